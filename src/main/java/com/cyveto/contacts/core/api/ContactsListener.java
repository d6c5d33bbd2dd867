package com.cyveto.contacts.core.api;

import com.cyveto.contacts.core.model.ContactEntry;

import java.util.List;

/**
 * <p>Class:ContactsListener<p>
 * <p>Description: 联系人读取完成监听（主线程回调）</p>
 */
public interface ContactsListener {

    /**
     * @param contacts 读取到的联系人，跳过读取时为 null
     */
    void onContactsLoaded(List<ContactEntry> contacts);
}
