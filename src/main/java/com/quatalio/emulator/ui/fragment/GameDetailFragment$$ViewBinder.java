/*
 * Connects each view field of a GameDetailFragment to a view in an inflated layout, and later
 * clears those fields. ButterKnife's bind call invokes bind with a Finder and a source object.
 * Bind looks up twenty views by resource id, casts each one to its field's type where needed and
 * stores it on the target. Unbind sets the same twenty fields back to null. The fragment's null
 * checks on gameScrollview depend on that reset after its view is destroyed.
 */
package com.quatalio.emulator.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatalio.emulator.R;
import com.quatalio.emulator.widget.ExpandableTextView;
import com.quatalio.emulator.widget.HorizontalListView;
import com.quatalio.emulator.widget.StickyScrollView;

public class GameDetailFragment$$ViewBinder<T extends GameDetailFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every field goes through findRequiredView, so a layout that lacks any of these ids fails
     * during binding with the quoted field description rather than leaving a null field. The order
     * of the lookups does not matter, because each one stands alone and the local view is reused
     * only as scratch.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // placeHolder and viewPicLine are declared as plain View, so the found view is assigned
        // directly with no castView step.
        view = finder.findRequiredView(source, R.id.placeHolder, "field 'placeHolder'");
        target.placeHolder = view;
        view = finder.findRequiredView(source, R.id.view_pic_line, "field 'viewPicLine'");
        target.viewPicLine = view;
        view = finder.findRequiredView(source, R.id.game_pic_list, "field 'gamePicList'");
        // castView converts the generic View into the field's declared type, such as RecyclerView
        // here. If the layout puts a different widget type under this id, binding fails with the
        // field description.
        target.gamePicList = finder.castView(view, R.id.game_pic_list, "field 'gamePicList'");
        view = finder.findRequiredView(source, R.id.game_rec_list, "field 'gameRecList'");
        target.gameRecList = finder.castView(view, R.id.game_rec_list, "field 'gameRecList'");
        view = finder.findRequiredView(source, R.id.game_scrollview, "field 'gameScrollview'");
        target.gameScrollview = finder.castView(view, R.id.game_scrollview, "field 'gameScrollview'");
        view = finder.findRequiredView(source, R.id.tv_footer, "field 'tvFooter'");
        target.tvFooter = finder.castView(view, R.id.tv_footer, "field 'tvFooter'");
        view = finder.findRequiredView(source, R.id.expand_text_view, "field 'gameIntro'");
        target.gameIntro = finder.castView(view, R.id.expand_text_view, "field 'gameIntro'");
        view = finder.findRequiredView(source, R.id.game_down_count, "field 'gameDownCount'");
        target.gameDownCount = finder.castView(view, R.id.game_down_count, "field 'gameDownCount'");
        view = finder.findRequiredView(source, R.id.game_version, "field 'gameVersion'");
        target.gameVersion = finder.castView(view, R.id.game_version, "field 'gameVersion'");
        view = finder.findRequiredView(source, R.id.game_company, "field 'gameCompany'");
        target.gameCompany = finder.castView(view, R.id.game_company, "field 'gameCompany'");
        view = finder.findRequiredView(source, R.id.game_from, "field 'gameFrom'");
        target.gameFrom = finder.castView(view, R.id.game_from, "field 'gameFrom'");
        view = finder.findRequiredView(source, R.id.game_test, "field 'gameTest'");
        target.gameTest = finder.castView(view, R.id.game_test, "field 'gameTest'");
        view = finder.findRequiredView(source, R.id.game_language, "field 'gameLanguage'");
        target.gameLanguage = finder.castView(view, R.id.game_language, "field 'gameLanguage'");
        view = finder.findRequiredView(source, R.id.ll_game_more, "field 'llGameMore'");
        target.llGameMore = finder.castView(view, R.id.ll_game_more, "field 'llGameMore'");
        view = finder.findRequiredView(source, R.id.llyt_game_down_count, "field 'llytGameDownCount'");
        target.llytGameDownCount = finder.castView(view, R.id.llyt_game_down_count, "field 'llytGameDownCount'");
        view = finder.findRequiredView(source, R.id.llyt_game_version, "field 'llytGameVersion'");
        target.llytGameVersion = finder.castView(view, R.id.llyt_game_version, "field 'llytGameVersion'");
        view = finder.findRequiredView(source, R.id.llyt_game_company, "field 'llytGameCompany'");
        target.llytGameCompany = finder.castView(view, R.id.llyt_game_company, "field 'llytGameCompany'");
        view = finder.findRequiredView(source, R.id.llyt_game_language, "field 'llytGameLanguage'");
        target.llytGameLanguage = finder.castView(view, R.id.llyt_game_language, "field 'llytGameLanguage'");
        view = finder.findRequiredView(source, R.id.llyt_game_from, "field 'llytGmeFrom'");
        // The field name llytGmeFrom is bound to the id llyt_game_from; the unbind method below
        // clears that same field name.
        target.llytGmeFrom = finder.castView(view, R.id.llyt_game_from, "field 'llytGmeFrom'");
        view = finder.findRequiredView(source, R.id.llyt_game_test, "field 'llytGameTest'");
        target.llytGameTest = finder.castView(view, R.id.llyt_game_test, "field 'llytGameTest'");
    }

    /**
     * This method clears exactly the twenty fields that bind assigned. The fragment's methods can
     * then test gameScrollview for null to tell whether a view is currently bound.
     */
    @Override public void unbind(T target) {
        target.placeHolder = null;
        target.viewPicLine = null;
        target.gamePicList = null;
        target.gameRecList = null;
        target.gameScrollview = null;
        target.tvFooter = null;
        target.gameIntro = null;
        target.gameDownCount = null;
        target.gameVersion = null;
        target.gameCompany = null;
        target.gameFrom = null;
        target.gameTest = null;
        target.gameLanguage = null;
        target.llGameMore = null;
        target.llytGameDownCount = null;
        target.llytGameVersion = null;
        target.llytGameCompany = null;
        target.llytGameLanguage = null;
        target.llytGmeFrom = null;
        target.llytGameTest = null;
    }
}
