/*
 * Static checks for account, password, verification-code and email/account input. Each check
 * returns true on success; on failure it first shows a tip dialog, whose title and message are
 * looked up by resource key, and then returns false. The length rules live in validateLength, and
 * the EditText-based helpers call it after reading the field's text and context. Registration runs
 * the length checks in sequence and then the match check, so one call shows at most one dialog.
 */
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
    public static boolean validateField(int mode, EditText editText) {
        Context context = editText.getContext();
        String content = editText.getText().toString();

        // Reads the current text, so an empty field fails the length check and shows the matching
        // tip.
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
    public static boolean validateRegistration(EditText passwordInput, EditText rePasswordInput) {
        Context context = passwordInput.getContext();
        String password = passwordInput.getText().toString();
        Context reContext = rePasswordInput.getContext();
        String rePassword = rePasswordInput.getText().toString();

        // The second length check runs only if the first passed, so a short first password shows
        // one tip rather than two.
        boolean passwordValid = validateLength(context, 1, password);
        boolean rePasswordValid = passwordValid && validateLength(reContext, 1, rePassword);

        if (passwordValid && rePasswordValid) {
            return validatePasswordMatch(context, password, rePassword);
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
        // Mode 0 (account) needs at least 8 characters and any other mode at least 6. For example,
        // a 7-character input passes as a password but fails as an account.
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
        // Exact, case-sensitive comparison; password1 must be non-null.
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
        // Each failed check opens a new dialog titled from the bk_dialog_title resource.
        BKTipDialog dialog = new BKTipDialog(context, ResUtils.getString(context, "bk_dialog_title"), msg);
        dialog.show();
    }
}
