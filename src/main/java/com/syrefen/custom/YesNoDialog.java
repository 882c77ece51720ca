/*
 * Title-less dialog built from dialog_yes_no; callers set the message text and a listener before
 * showing it.
 */
package com.syrefen.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrefen.R;

/**
 * A question with "Ya" and "Tidak". Tapping either closes the dialog and hands the listener the
 * tapped view's id, R.id.tv_yes or R.id.tv_no.
 */
public class YesNoDialog extends Dialog implements View.OnClickListener {

    private TextView tvMessage;
    private DialogInterface.OnClickListener listener;

    public YesNoDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        tvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setDialogListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog or screen does not find this one still showing; with no listener a tap only
        // closes it.
        dismiss();
        if (listener != null) {
            listener.onClick(this, v.getId());
        }
    }
}
