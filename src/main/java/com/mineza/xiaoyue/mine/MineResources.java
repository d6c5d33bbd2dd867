/*
 * Mirrors ids from the mine module's generated R into three nested classes, so screens can refer
 * to MineResources.Layout, Id and Strings instead of R. Each field simply holds the R value of the
 * same name. The nested class names differ from R's own (layout, id, string), so code moving
 * between the two must change both the class and the import.
 */
package com.mineza.xiaoyue.mine;

/**
 * Resource ids of the Mine screens (layouts, view ids, titles).
 */
public final class MineResources {

    /**
     * Layouts for the mine fragment, the feedback fragment and seven activities, each named
     * exactly as in R.layout.
     */
    public static final class Layout {
        public static final int activity_about = R.layout.activity_about;
        public static final int activity_contact_us = R.layout.activity_contact_us;
        public static final int activity_edit_info = R.layout.activity_edit_info;
        public static final int activity_feedback = R.layout.activity_feedback;
        public static final int activity_reset_password = R.layout.activity_reset_password;
        public static final int activity_setting = R.layout.activity_setting;
        public static final int activity_user_info = R.layout.activity_user_info;
        public static final int fragment_feedback = R.layout.fragment_feedback;
        public static final int fragment_mine = R.layout.fragment_mine;
    }

    /**
     * Twenty-two view ids; every field name is the same as its R.id name, including btnContactsUs.
     */
    public static final class Id {
        public static final int titleBar = R.id.titleBar;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int editText = R.id.editText;
        public static final int btnAbout = R.id.btnAbout;
        public static final int btnContactsUs = R.id.btnContactsUs;
        public static final int btnRating = R.id.btnRating;
        public static final int btnHelp = R.id.btnHelp;
        public static final int btnEdit = R.id.btnEdit;
        public static final int btnRelevance = R.id.btnRelevance;
        public static final int layoutRelevanceStatus = R.id.layoutRelevanceStatus;
        public static final int btnDlna = R.id.btnDlna;
        public static final int btnRemote = R.id.btnRemote;
        public static final int layoutUser = R.id.layoutUser;
        public static final int textNickname = R.id.textNickname;
        public static final int textSignature = R.id.textSignature;
        public static final int imageAvatar = R.id.imageAvatar;
        public static final int layoutRelevanceOn = R.id.layoutRelevanceOn;
        public static final int layoutRelevanceOff = R.id.layoutRelevanceOff;
        public static final int deviceName = R.id.deviceName;
        public static final int deviceWifi = R.id.deviceWifi;
        public static final int btnFeedback = R.id.btnFeedback;
        public static final int btnSetting = R.id.btnSetting;
    }

    /**
     * Seven string resource ids named exactly as in R.string, including contract_us and usingHelp.
     */
    public static final class Strings {
        public static final int about = R.string.about;
        public static final int contract_us = R.string.contract_us;
        public static final int feedback = R.string.feedback;
        public static final int change_password = R.string.change_password;
        public static final int setting = R.string.setting;
        public static final int edit_profile = R.string.edit_profile;
        public static final int usingHelp = R.string.usingHelp;
    }
}
