/*
 * Builds a loading dialog from the Dialog_style theme and the dialog_loading layout; the
 * constructor is private, so instance is the only way to make one.
 */
package com.quatalio.emulator.widget;

import android.app.Dialog;
import android.content.Context;

import com.quatalio.emulator.R;

/**
 * A small "please wait" dialog with a spinner.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context, R.style.Dialog_style);
        setContentView(R.layout.dialog_loading);
    }

    public static CustomDialog instance(Context context) {
        return new CustomDialog(context);
    }
}
