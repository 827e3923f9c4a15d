/*
 * Builds a confirm/cancel prompt on a plain Dialog and reports button taps to a ConfirmListener.
 * Construction creates the dialog and inflates its view, but the view is only attached, along with
 * the click handlers, when show runs while the dialog is hidden. Taps are matched by view id in
 * onClick, which passes the dialog to onCancel or onOK and leaves any dismissal to the listener.
 */
package com.quatalio.emulator.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatalio.emulator.R;

@SuppressLint("InflateParams")
public class ConfirmDialog implements View.OnClickListener {

    private boolean isCanceledOnTouchOutside = true;

    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private View viewBind;
    private TextView tvOK;
    private TextView tvCancel;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listene) {
        this.context = context;
        this.listener = listene;
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.Dialog_style);
        // On cancellation by back press or outside touch, the dialog is dismissed only when a
        // listener was supplied. The listener is not notified of this kind of cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (ConfirmDialog.this.listener != null) {
                    dialog.dismiss();
                }
            }
        });

        viewBind = inflater.inflate(R.layout.confirm_dialog, null);
        tvOK = (TextView) viewBind.findViewById(R.id.tvOK);
        tvCancel = (TextView) viewBind.findViewById(R.id.tv_cancel);

    }

    private ConfirmDialog setDialog() {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        return this;
    }


    /**
     * Repeated calls while the dialog is visible do nothing beyond returning this for chaining.
     */
    public ConfirmDialog show() {
        if (!dialog.isShowing()) {
            setDialog();
            dialog.setContentView(viewBind);
            dialog.show();
        }
        return this;
    }

    public interface ConfirmListener {
        void onCancel(Dialog dialog);
        void onOK(Dialog dialog);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel(dialog);
                }
                break;
            case R.id.tvOK:
                if (listener != null) {
                    listener.onOK(dialog);
                }
                break;

            default:
                break;
        }

    }

}
