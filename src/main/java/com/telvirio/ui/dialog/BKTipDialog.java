/*
 * Alert with a title, a message and one positive button. The button's label comes from the string
 * resource named bk_dialog_ok, looked up by ResUtils, and tapping the button dismisses the dialog.
 */
package com.telvirio.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telvirio.ui.util.ResUtils;

/**
 * 提示语弹窗
 */
public class BKTipDialog extends AlertDialog {

    public BKTipDialog(Context context, String title, String msg) {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, ResUtils.getString(context, "bk_dialog_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
