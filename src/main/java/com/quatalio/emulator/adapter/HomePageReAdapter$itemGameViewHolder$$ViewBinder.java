/*
 * Wires the ten view fields of the adapter's game-row holder to views in the inflated row.
 * ButterKnife.bind, called in the holder's constructor, reaches bind, which looks up each id as a
 * required view and casts it to the field's type. unbind sets the same ten fields back to null.
 */
package com.quatalio.emulator.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;
import com.quatalio.emulator.widget.HorizontalListView;
import com.quatalio.emulator.widget.RoundImageView;

public class HomePageReAdapter$itemGameViewHolder$$ViewBinder<T extends HomePageReAdapter.itemGameViewHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes a "field '...'" description that ButterKnife puts in its error if the id
     * is absent from the row, so a layout missing any of these ids fails at bind time rather than
     * later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The layout id and the field name differ here, as they also do for game_down and
        // game_down_text.
        view = finder.findRequiredView(source, R.id.hlvCustomList, "field 'horizontalListView'");
        target.horizontalListView = finder.castView(view, R.id.hlvCustomList, "field 'horizontalListView'");
        view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
        target.layout = finder.castView(view, R.id.layout, "field 'layout'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        // R.id.game_down fills game_down_text, the label that onBindViewHolder sets to each
        // download status.
        view = finder.findRequiredView(source, R.id.game_down, "field 'game_down_text'");
        target.game_down_text = finder.castView(view, R.id.game_down, "field 'game_down_text'");
        view = finder.findRequiredView(source, R.id.rl_down, "field 'rl_down'");
        target.rl_down = finder.castView(view, R.id.rl_down, "field 'rl_down'");
        view = finder.findRequiredView(source, R.id.game_name, "field 'game_name'");
        target.game_name = finder.castView(view, R.id.game_name, "field 'game_name'");
        view = finder.findRequiredView(source, R.id.game_emulator_type, "field 'game_emulator_type'");
        target.game_emulator_type = finder.castView(view, R.id.game_emulator_type, "field 'game_emulator_type'");
        view = finder.findRequiredView(source, R.id.game_type, "field 'game_type'");
        target.game_type = finder.castView(view, R.id.game_type, "field 'game_type'");
        view = finder.findRequiredView(source, R.id.game_size, "field 'game_size'");
        target.game_size = finder.castView(view, R.id.game_size, "field 'game_size'");
        view = finder.findRequiredView(source, R.id.game_icon, "field 'game_icon'");
        // castView returns the view as the field's declared type, here the custom RoundImageView,
        // so a layout element of another class fails at this point.
        target.game_icon = finder.castView(view, R.id.game_icon, "field 'game_icon'");
    }

    /**
     * Clears the ten fields set in bind, so the holder stops referencing the views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.horizontalListView = null;
        target.layout = null;
        target.progress = null;
        target.game_down_text = null;
        target.rl_down = null;
        target.game_name = null;
        target.game_emulator_type = null;
        target.game_type = null;
        target.game_size = null;
        target.game_icon = null;
    }
}
