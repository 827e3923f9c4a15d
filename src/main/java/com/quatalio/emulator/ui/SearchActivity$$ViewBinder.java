/*
 * Connects SearchActivity's annotated fields and click methods to its inflated layout. bind
 * resolves each id against source through the ButterKnife finder, casts the view to the field's
 * declared type and stores it on target. It then attaches debouncing click listeners that call
 * target's getAgainData, back, search and clear methods. unbind only nulls the field references
 * that bind set; the click listeners stay on their views. Every lookup is a required one, so bind
 * can only succeed once the layout holding all these ids exists.
 */
package com.quatalio.emulator.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;

public class SearchActivity$$ViewBinder<T extends com.quatalio.emulator.ui.SearchActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for each lookup; the quoted descriptions appear only in
        // the exception that a failed required lookup or cast reports.
        View view;
        view = finder.findRequiredView(source, R.id.autoline_history, "field 'autoline_history'");
        target.autoline_history = finder.castView(view, R.id.autoline_history, "field 'autoline_history'");
        view = finder.findRequiredView(source, R.id.autoline_recommend, "field 'autoline_recommend'");
        target.autoline_recommend = finder.castView(view, R.id.autoline_recommend, "field 'autoline_recommend'");
        view = finder.findRequiredView(source, R.id.search_edit, "field 'search_edit'");
        target.search_edit = finder.castView(view, R.id.search_edit, "field 'search_edit'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.search_result_rv, "field 'search_result_rv'");
        target.search_result_rv = finder.castView(view, R.id.search_result_rv, "field 'search_result_rv'");
        // The id search_result feeds the field search_result_layout, so the id and the field name
        // differ here.
        view = finder.findRequiredView(source, R.id.search_result, "field 'search_result_layout'");
        target.search_result_layout = finder.castView(view, R.id.search_result, "field 'search_result_layout'");
        view = finder.findRequiredView(source, R.id.search_result_empty, "field 'search_result_empty'");
        target.search_result_empty = finder.castView(view, R.id.search_result_empty, "field 'search_result_empty'");
        view = finder.findRequiredView(source, R.id.search_result_empty_title, "field 'search_result_empty_title'");
        target.search_result_empty_title = finder.castView(view, R.id.search_result_empty_title, "field 'search_result_empty_title'");
        view = finder.findRequiredView(source, R.id.search_homepage, "field 'search_homepage'");
        target.search_homepage = finder.castView(view, R.id.search_homepage, "field 'search_homepage'");
        view = finder.findRequiredView(source, R.id.lately_search, "field 'lately_search'");
        target.lately_search = finder.castView(view, R.id.lately_search, "field 'lately_search'");
        view = finder.findRequiredView(source, R.id.llyt_failure, "field 'llyt_failure'");
        target.llyt_failure = finder.castView(view, R.id.llyt_failure, "field 'llyt_failure'");
        // This view is both stored in a field and given a click handler, so its description names
        // both; the listener goes on the same view that was just cast.
        view = finder.findRequiredView(source, R.id.search_update_again, "field 'search_update_again' and method 'getAgainData'");
        target.search_update_again = finder.castView(view, R.id.search_update_again, "field 'search_update_again'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap calls getAgainData once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.getAgainData();
            }
        });
        // back, search and clear have no field; their views are looked up only to attach a
        // listener.
        view = finder.findRequiredView(source, R.id.back, "method 'back'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.search, "method 'search'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.search();
            }
        });
        view = finder.findRequiredView(source, R.id.clear, "method 'clear'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.clear();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared, which drops the activity's references to its views; ids
        // bound only to a method have nothing to clear here.
        target.autoline_history = null;
        target.autoline_recommend = null;
        target.search_edit = null;
        target.title = null;
        target.search_result_rv = null;
        target.search_result_layout = null;
        target.search_result_empty = null;
        target.search_result_empty_title = null;
        target.search_homepage = null;
        target.lately_search = null;
        target.llyt_failure = null;
        target.search_update_again = null;
    }
}
