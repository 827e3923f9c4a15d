/*
 * Wraps a plain Dialog that holds a two-button prompt and forwards its clicks to a RemoveListener.
 * The constructor builds the dialog and inflates the layout but attaches neither. The first show
 * call made while the dialog is hidden installs the click handlers and content view. onClick then
 * routes by view id to onCancel or onOK and passes the dialog along, so the listener decides
 * whether to dismiss it.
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
public class ClearHistroyDialog implements View.OnClickListener {

    private boolean isCanceledOnTouchOutside = true;

    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private View viewBind;
    private TextView tvOK;
    private TextView tvCancel;
    private RemoveListener listener;

    public ClearHistroyDialog(Context context, RemoveListener listene) {
        this.context = context;
        this.listener = listene;
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.Dialog_style);
        // A back press or outside touch cancels the dialog. It is dismissed here only when a
        // listener exists, and the listener's onCancel is not invoked on this path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (ClearHistroyDialog.this.listener != null) {
                    dialog.dismiss();
                }
            }
        });

        viewBind = inflater.inflate(R.layout.clear_histroy_dialog, null);
        tvOK = (TextView) viewBind.findViewById(R.id.tvOK);
        tvCancel = (TextView) viewBind.findViewById(R.id.tv_cancel);

    }

    private ClearHistroyDialog setDialog() {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        return this;
    }


    /**
     * Skips setup when the dialog is already visible, and returns this so calls can be chained.
     */
    public ClearHistroyDialog show() {
        if (!dialog.isShowing()) {
            setDialog();
            dialog.setContentView(viewBind);
            dialog.show();
        }
        return this;
    }

    public interface RemoveListener {
        void onCancel(Dialog dialog);
        void onOK(Dialog dialog);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog itself, so the listener must call dismiss on the
        // dialog it receives.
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
