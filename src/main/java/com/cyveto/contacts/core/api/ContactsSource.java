package com.cyveto.contacts.core.api;

import com.cyveto.contacts.core.model.ContactEntry;

import java.util.List;

/**
 * <p>Class:ContactsSource<p>
 * <p>Description: 联系人数据来源</p>
 */
public interface ContactsSource {

    /**
     * 读取联系人（在后台线程调用）
     *
     * @return 联系人列表
     */
    List<ContactEntry> readContacts();
}
