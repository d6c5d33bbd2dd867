/*
 * Projection of the two Phone data columns, display name and number, for a contacts query; the
 * private constructor blocks instantiation.
 */
package com.cyveto.contacts.core;

import android.provider.ContactsContract;

/**
 * <p>Class:ContactsQuery<p>
 * <p>Description: 读取手机号码时查询的列（联系人姓名、号码）</p>
 */
public final class ContactsQuery {

    /** "display_name" 与 "data1" */
    public static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    private ContactsQuery() {
    }
}
