/*
 * Copies the ten views of one row layout into a PlayGameAdapter.ViewHolder and clears them again.
 * bind looks up each view by resource id in source and casts it to the field's type. unbind nulls
 * the same ten fields so the holder stops referencing the views. ButterKnife.bind in the holder's
 * constructor is what runs bind.
 */
package com.quatalio.emulator.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;
import com.quatalio.emulator.widget.RoundImageView;

public class PlayGameAdapter$ViewHolder$$ViewBinder<T extends com.quatalio.emulator.adapter.PlayGameAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a layout that lacks any of these ids makes
     * binding fail with an error that uses the quoted field description. castView then converts
     * the view to the type of the receiving field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
        target.gameIcon = finder.castView(view, R.id.game_icon, "field 'gameIcon'");
        view = finder.findRequiredView(source, R.id.icon_layout, "field 'iconLayout'");
        target.iconLayout = finder.castView(view, R.id.icon_layout, "field 'iconLayout'");
        view = finder.findRequiredView(source, R.id.game_name, "field 'gameName'");
        target.gameName = finder.castView(view, R.id.game_name, "field 'gameName'");
        view = finder.findRequiredView(source, R.id.game_emulator_type, "field 'gameEmulatorType'");
        target.gameEmulatorType = finder.castView(view, R.id.game_emulator_type, "field 'gameEmulatorType'");
        view = finder.findRequiredView(source, R.id.game_type, "field 'gameType'");
        target.gameType = finder.castView(view, R.id.game_type, "field 'gameType'");
        view = finder.findRequiredView(source, R.id.game_size, "field 'gameSize'");
        target.gameSize = finder.castView(view, R.id.game_size, "field 'gameSize'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.game_down, "field 'gameDown'");
        target.gameDown = finder.castView(view, R.id.game_down, "field 'gameDown'");
        view = finder.findRequiredView(source, R.id.rlyt_down, "field 'rlytDown'");
        target.rlytDown = finder.castView(view, R.id.rlyt_down, "field 'rlytDown'");
        view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
        target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    }

    /**
     * Nulls the fields in the same order that bind set them, and leaves the views themselves
     * untouched.
     */
    @Override public void unbind(T target) {
        target.gameIcon = null;
        target.iconLayout = null;
        target.gameName = null;
        target.gameEmulatorType = null;
        target.gameType = null;
        target.gameSize = null;
        target.progress = null;
        target.gameDown = null;
        target.rlytDown = null;
        target.layout = null;
    }
}
