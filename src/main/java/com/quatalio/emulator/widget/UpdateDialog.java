/*
 * Builds the update dialog in the manner of AlertDialog.Builder. The builder collects a message
 * and two button texts with their listeners. create inflates dialog_update, fills its message view
 * and both buttons, and sets it as the content of a new Dialog_style dialog. Each button hands its
 * listener the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.quatalio.emulator.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatalio.emulator.R;

/**
 * The "new version" dialog: the update log with a confirm and a cancel button.
 */
public class UpdateDialog extends Dialog {

    private UpdateDialog(Context context) {
        super(context, R.style.Dialog_style);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public UpdateDialog create() {
            UpdateDialog dialog = new UpdateDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            ((TextView) view.findViewById(R.id.update_message)).setText(message);
            // Texts and listeners are applied here, so setters called after create do not change
            // that dialog.
            bindButton(dialog, view.findViewById(R.id.update_ok), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, view.findViewById(R.id.update_cancel), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            return dialog;
        }

        private static void bindButton(final Dialog dialog, View button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            ((TextView) button).setText(text);
            // A click does not close the dialog by itself; the listener must dismiss the dialog it
            // receives.
            button.setOnClickListener(v -> listener.onClick(dialog, which));
        }
    }
}
