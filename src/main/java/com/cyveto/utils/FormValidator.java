/*
 * Checks trimmed EditText contents against fixed rules; the first failing check reports a RULE_
 * code and message through ValidationCallback and returns false, and true means every check
 * passed. validate chains the old-password check, validatePassword on the new one, then equality
 * with the confirmation. A null EditText reads as empty text.
 */
package com.cyveto.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 表单校验：不通过时通过 ValidationCallback 给出规则编号和提示文字。
 */
public class FormValidator {

    public static final int RULE_EMPTY = 1;
    public static final int RULE_FORMAT = 2;
    public static final int RULE_MISMATCH = 3;

    /**
     * Exactly eleven digits starting with 1: 10000000000 passes, a twelve-digit number fails.
     */
    private static final String PHONE = "^1\\d{10}$";
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    public interface ValidationCallback {
        void showToast(int rule, String msg);
    }

    private static String text(EditText edit) {
        // Trimming makes whitespace-only input count as empty.
        return edit == null ? "" : edit.getText().toString().trim();
    }

    /** 修改密码：原密码不能为空，新密码符合格式，两次新密码一致。 */
    public static boolean validate(EditText oldPwd, EditText newPwd, EditText confirmPwd, ValidationCallback callback) {
        // callback must be non-null whenever a check fails, since it is called without a null
        // check.
        if (TextUtils.isEmpty(text(oldPwd))) {
            callback.showToast(RULE_EMPTY, "请输入原密码");
            return false;
        }
        if (!validatePassword(newPwd, callback)) return false;
        // Both sides are trimmed, so trailing spaces in either field do not produce a mismatch.
        if (!text(newPwd).equals(text(confirmPwd))) {
            callback.showToast(RULE_MISMATCH, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /** 用户名：手机号或邮箱。 */
    public static boolean validateUsername(EditText edit, ValidationCallback callback) {
        String name = text(edit);
        if (TextUtils.isEmpty(name)) {
            callback.showToast(RULE_EMPTY, "请输入手机号或邮箱");
            return false;
        }
        if (!name.matches(PHONE) && !name.matches(EMAIL)) {
            callback.showToast(RULE_FORMAT, "请输入正确的手机号或邮箱");
            return false;
        }
        return true;
    }

    public static boolean validatePassword(EditText edit, ValidationCallback callback) {
        String password = text(edit);
        if (TextUtils.isEmpty(password)) {
            callback.showToast(RULE_EMPTY, "请输入密码");
            return false;
        }
        if (!CommonUtils.isValidPassword(password)) {
            callback.showToast(RULE_FORMAT, "密码为6-32位字母和数字的组合");
            return false;
        }
        return true;
    }

    /** 验证码等必填项。 */
    public static boolean validateInputFormat(EditText edit, ValidationCallback callback) {
        if (TextUtils.isEmpty(text(edit))) {
            callback.showToast(RULE_EMPTY, "请输入验证码");
            return false;
        }
        return true;
    }
}
