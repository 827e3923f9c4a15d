/*
 * Binds the title-row holder's single text field to the floor_name view, and clears it on unbind.
 */
package com.quatalio.emulator.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;

public class HomePageReAdapter$itemTitleViewHolder$$ViewBinder<T extends HomePageReAdapter.itemTitleViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The layout id floor_name fills the field title_name; a row without that id fails here
        // with the given description.
        view = finder.findRequiredView(source, R.id.floor_name, "field 'title_name'");
        target.title_name = finder.castView(view, R.id.floor_name, "field 'title_name'");
    }

    @Override
    public void unbind(T target) {
        target.title_name = null;
    }
}
