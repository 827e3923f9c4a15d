/*
 * Binds FeedBackActivity's contact, content, commit and title views to its fields, and routes
 * clicks on the commit and back views to onClickCommit and back. The binding fields hold views
 * until unbind sets them to null.
 */
package com.quatalio.emulator.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatalio.emulator.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description when the id is missing from the bound
		// layout.
		view = finder.findRequiredView(source, R.id.tx_contact, "field 'tx_contact'");
		target.tx_contact = finder.castView(view, R.id.tx_contact, "field 'tx_contact'");
		view = finder.findRequiredView(source, R.id.tx_content, "field 'tx_content'");
		target.tx_content = finder.castView(view, R.id.tx_content, "field 'tx_content'");
		view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClickCommit'");
		target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
		// The debouncing listener ignores a click that arrives before the previous one has been
		// handled, which limits double submissions.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View p0
			) {
				target.onClickCommit(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.title_type, "field 'txTitle'");
		target.txTitle = finder.castView(view, R.id.title_type, "field 'txTitle'");
		view = finder.findRequiredView(source, R.id.back, "method 'back'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View p0
			) {
				target.back(p0);
			}
		});
	}

	/**
	 * Only the four fields are cleared; the click listeners stay attached to their views.
	 */
	@Override
	public void unbind(T target) {
		target.tx_contact = null;
		target.tx_content = null;
		target.btn_commit = null;
		target.txTitle = null;
	}
}
