package com.raldator.intelligentrecorder.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.raldator.intelligentrecorder.R;

/**
 * A dialog with a spinner and one line of text; it cannot be cancelled by the user.
 */
public class WaitDialog extends Dialog {
    private final TextView tv_message;

    public WaitDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_wait);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_message = findViewById(R.id.tv_message);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }
}
