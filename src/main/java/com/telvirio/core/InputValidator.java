package com.telvirio.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.telvirio.ui.util.ResUtils;
import com.telvirio.ui.dialog.BKTipDialog;

public class InputValidator {
    /**
     * 输入框普通验证
     */
    public static boolean validateField(int mode, EditText mTextView) {
        Context context = mTextView.getContext();
        String content = mTextView.getText().toString();

        return validateLength(context, mode, content);
    }


    /**
     * 验证码验证
     */
    public static boolean validateCode(Context context, String vCode) {
        if (!TextUtils.isEmpty(vCode)) {
            return true;
        } else {
            showTip(context, ResUtils.getString(context, "bk_input_code"));
            return false;
        }
    }

    /**
     * 注册界面两次输入密码的验证
     */
    public static boolean validateRegistration(EditText mPassword, EditText mRePassword) {
        Context context = mPassword.getContext();
        String content = mPassword.getText().toString();
        Context context1 = mRePassword.getContext();
        String content1 = mRePassword.getText().toString();

        boolean validateFlag1 = validateLength(context, 1, content);
        boolean validateFlag2 = validateFlag1 && validateLength(context1, 1, content1);

        if (validateFlag1 && validateFlag2) {
            return validatePasswordMatch(context, content, content1);
        } else {
            return false;
        }
    }

    /**
     * 长度验证
     *
     * @param mode 验证的输入框类型:0->帐号输入框；其他->密码输入框
     * @param data 输入的数据
     */
    public static boolean validateLength(Context context, int mode, String data) {
        int minLength = 6;
        switch (mode) {
            //帐号长度大于等于8
            case 0:
                minLength = 8;
                break;
            //密码长度大于等于6
            case 1:
            default:
                minLength = 6;
                break;
        }

        if (!TextUtils.isEmpty(data) && data.length() >= minLength) {
            return true;
        } else {
            showTip(context, ResUtils.getString(context, mode == 0 ? "bk_account_small" : "bk_pwd_small"));
            return false;
        }
    }

    /**
     * 两次密码验证
     */
    public static boolean validatePasswordMatch(Context context, String password1, String password2) {
        if (password1.equals(password2)) {
            return true;
        } else {
            showTip(context, ResUtils.getString(context, "bk_pwd_defferent"));
            return false;
        }
    }

    /**
     * 邮箱账号验证
     */

    public static boolean validateEmailOrAccount(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            return true;
        } else {
            showTip(context, ResUtils.getString(context, "bk_input_email_and_acount"));
            return false;
        }
    }

    /**
     * 提示语弹窗
     *
     * @param msg 内容
     */
    public static void showTip(Context context, String msg) {
        BKTipDialog dialog = new BKTipDialog(context, ResUtils.getString(context, "bk_dialog_title"), msg);
        dialog.show();
    }
}
