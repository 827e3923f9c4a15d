/*
 * Generated ButterKnife binder for FindCategoryAdapter.ViewHolder. bind looks up the tv_category
 * view in the row and stores it in the holder's tvCategory field, and unbind sets that field back
 * to null.
 */
package com.quatalio.emulator.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;

public class FindCategoryAdapter$ViewHolder$$ViewBinder<T extends FindCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the string names the field for that error
    // message.
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
  }

  @Override public void unbind(T target) {
    target.tvCategory = null;
  }
}
