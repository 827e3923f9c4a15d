/*
 * Shows a list of BottomMenu entries in a dialog that is pinned to the bottom edge and stretched
 * to the display width. The constructor runs init, which inflates the layout, sizes the window,
 * turns on dismissal by outside touch and attaches a BottomMenuAdapter over the caller's list.
 * setData and notifyData later refresh that same adapter. showDialog sizes the list to fit its
 * rows and then toggles visibility. A generic resource value can be stored alongside the dialog,
 * and every dismiss clears it.
 */
package com.quatalio.emulator.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalio.emulator.R;
import com.quatalio.emulator.adapter.BottomMenuAdapter;
import com.quatalio.emulator.bean.BottomMenu;

import java.util.List;

public final class BottomMenuDialog<T> extends Dialog {

    protected Context               mContext;

    private List<BottomMenu>        mDatas;

    private ListView                lv_content;

    private BottomMenuAdapter       mAdapter;

    /**
     * Caller-supplied value set through setResource; dismiss resets it to null, so getResource
     * returns null after any dismiss.
     */
    private T resourceInfo;

    public BottomMenuDialog(Context context, List<BottomMenu> aDatas){
        super(context, R.style.BottomMenuDialog);
        init(context, aDatas);
    }

    /**
     * The order matters: initView assigns lv_content, and bindData then hands that view its
     * adapter.
     */
    private void init(Context context, List<BottomMenu> aDatas) {
        mContext = context;
        mDatas = aDatas;
        initView(context);
        bindListener();
        bindData();
    }

    private void initView(Context aContext) {
        View view;
        view = LayoutInflater.from(aContext).inflate(R.layout.dialog_bottom_menu, null);
        lv_content   =    (ListView) view.findViewById(R.id.lv_content);

        setContentView(view);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
         WindowManager.LayoutParams p = getWindow().getAttributes();
         // Uses the full display width so the menu spans edge to edge; BOTTOM gravity below places
         // it along the bottom of the screen.
         p.width = d.getWidth();

        p.gravity = Gravity.BOTTOM;

         getWindow().setAttributes(p);



    }

    private void bindListener() {
        setCanceledOnTouchOutside(true);
    }

    public void bindData() {
        mAdapter = new BottomMenuAdapter(mContext, mDatas);
        lv_content.setAdapter(mAdapter);
    }

    public void notifyData() {
        mAdapter.notifyDataSetChanged();
    }

    public List<BottomMenu> getMenus() {
        return mDatas;
    }

    public void showDialog() {
        int totalHeight = 0;
        // Inflates each row through the adapter and measures it with an unspecified spec, since 0
        // encodes UNSPECIFIED. The heights are summed so the list can be tall enough to show every
        // row without scrolling.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, lv_content);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Dividers sit only between rows, so three rows add two divider heights.
        totalHeight += lv_content.getDividerHeight() * (mAdapter.getCount() - 1);
        ViewGroup.LayoutParams params = lv_content.getLayoutParams();
        params.height = totalHeight;

        // Acts as a toggle: calling this while the dialog is visible hides it instead of showing
        // it again.
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * Copies the new entries into the list held since construction instead of replacing it, so the
     * adapter keeps reading the same list object. A null argument leaves the menu unchanged.
     */
    public void setData(List<BottomMenu> aDatas) {
        if (aDatas != null) {
            mDatas.clear();
            mDatas.addAll(aDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener aOnItemClickListener) {
        if (lv_content != null) {
            lv_content.setOnItemClickListener(aOnItemClickListener);
        }
    }

    @Override
    public void dismiss() {
        resourceInfo=null;
        super.dismiss();
    }

    public T getResource() {
        return resourceInfo;
    }

    public void setResource(T resourceInfo) {
        this.resourceInfo = resourceInfo;
    }


}
