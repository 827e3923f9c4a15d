/*
 * An EditText with a clear icon in its right compound drawable slot, shown only while the field
 * has focus and text. The constructor picks the icon, and every text or focus change calls
 * updateClearIcon to put it in or take it out. A touch released over the right padding while the
 * icon shows empties the text, which in turn hides the icon.
 */
package com.quatalio.emulator.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText showing a clear icon on its right while it has focus and text; tapping the icon
 * empties it. The icon is the layout's drawableRight, else the system's clear icon.
 */
public class ClearEditText extends EditText {
    private Drawable clear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right slot, filled when the layout gives a drawableRight.
        clear = getCompoundDrawables()[2];
        if (clear == null) {
            clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) getTextSize();
            // setCompoundDrawables needs bounds, so the fallback icon is made a square of the text
            // size, e.g. 42x42 px for 42 px text.
            clear.setBounds(0, 0, size, size);
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The super constructor can report text changes before clear is assigned; this check skips
        // those early calls.
        if (clear != null) {
            Drawable[] d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? clear : null, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The total right padding includes the icon's width, so the hit zone runs from there to
        // the right edge.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
