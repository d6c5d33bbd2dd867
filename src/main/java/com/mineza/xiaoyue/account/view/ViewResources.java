/*
 * Exposes int values from com.mineza.xiaoyue.account.R as static constants in nested holder
 * classes: LayoutIds and layout hold layouts, RawIds holds a raw entry, and WidgetIds and id hold
 * view ids.
 */
package com.mineza.xiaoyue.account.view;

import com.mineza.xiaoyue.account.R;

/**
 * 账号页面使用的资源 id
 */
public final class ViewResources {

    /**
     * Private, and the class never creates an instance, so it serves only as a holder for the
     * nested constants.
     */
    private ViewResources() {
    }

    /**
     * Holds the two login layouts; the reset-password and sign-up layouts are in layout instead.
     */
    public static final class LayoutIds {
        public static final int activity_account_login = R.layout.activity_account_login;
        public static final int activity_login_introduce = R.layout.activity_login_introduce;
    }

    public static final class layout {
        public static final int activity_account_reset_password = R.layout.activity_account_reset_password;
        public static final int activity_account_sign_up = R.layout.activity_account_sign_up;
    }

    /**
     * Holds a single raw entry named login.
     */
    public static final class RawIds {
        public static final int login = R.raw.login;
    }

    /**
     * Seven of these ids (btnClose, btnClearUsername, btnClearPassword, btnSubmit, btnEye,
     * editUsername, editPassword) also appear in id with the same source value, so either holder
     * serves for them.
     */
    public static final class WidgetIds {
        public static final int editUsername = R.id.editUsername;
        public static final int editPassword = R.id.editPassword;
        public static final int btnClearUsername = R.id.btnClearUsername;
        public static final int btnClearPassword = R.id.btnClearPassword;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int btnRegister = R.id.btnRegister;
        public static final int btnForget = R.id.btnForget;
        public static final int btnClose = R.id.btnClose;
        public static final int btnEye = R.id.btnEye;
        public static final int tvLogin = R.id.tvLogin;
        public static final int tvSignUp = R.id.tvSignUp;
        public static final int tvClause = R.id.tvClause;
        public static final int tvPrivacy = R.id.tvPrivacy;
        public static final int tvBack = R.id.tvBack;
        public static final int playerRootView = R.id.playerRootView;
    }

    /**
     * Adds the captcha field and its buttons, plus btnLogin and guestLogin, which WidgetIds lacks.
     */
    public static final class id {
        public static final int btnClose = R.id.btnClose;
        public static final int btnLogin = R.id.btnLogin;
        public static final int btnClearUsername = R.id.btnClearUsername;
        public static final int btnClearPassword = R.id.btnClearPassword;
        public static final int btnCaptcha = R.id.btnCaptcha;
        public static final int btnClearCaptcha = R.id.btnClearCaptcha;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int btnEye = R.id.btnEye;
        public static final int guestLogin = R.id.guestLogin;
        public static final int editUsername = R.id.editUsername;
        public static final int editPassword = R.id.editPassword;
        public static final int editCaptcha = R.id.editCaptcha;
    }
}
