/*
 * Reads phone-number rows through the ContentResolver, sorted by sort_key, and groups them into
 * one ContactEntry per distinct display name. Each entry holds that name's numbers in row order.
 * It implements ContactsSource so that ContactsLoadTask can call readContacts on a background
 * thread; the Context is used only to get the resolver. Any exception during the query or the loop
 * is swallowed, so the caller gets the entries built before the error. If the cursor is null the
 * list is empty, but it is never null.
 */
package com.cyveto.contacts.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.cyveto.contacts.core.ContactsQuery;
import com.cyveto.contacts.core.model.ContactEntry;
import com.cyveto.contacts.core.api.ContactsSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Class:ContactsReader<p>
 * <p>Description: 读取联系人信息</p>
 */
public class ContactsReader implements ContactsSource {

    List<ContactEntry> contacts;
    private Context context;

    public ContactsReader(Context context) {
        this.context = context;
    }


    /**
     * 读取联系人数据
     *
     * @return 联系人列表
     */
    @Override
    public List<ContactEntry> readContacts() {
        List<ContactEntry> list = new ArrayList<>();
        Map<String, ContactEntry> map = new HashMap<>();
        Cursor cursor = null;
        String name, number;

        ContentResolver resolver = context.getContentResolver();

        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsQuery.PROJECTION, null, null, "sort_key");
            if (cursor != null) {
                int indexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int indexNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (cursor.moveToNext()) {
                    name = cursor.getString(indexName);
                    number = cursor.getString(indexNumber);
                    // A new phones list and entry are built for every row but kept only when the
                    // name is new. For example, rows (Ann, 111), (Bob, 222), (Ann, 333) give [Ann:
                    // 111, 333] and [Bob: 222].
                    List<String> phones = new ArrayList<>();
                    ContactEntry contact = new ContactEntry();
                    contact.setName(name);
                    // Rows merge by display name alone, so two contacts with the same name become
                    // one entry. HashMap accepts a null key, so rows with no name also merge into
                    // one entry.
                    if (map.containsKey(name)) {
                        map.get(name).getPhones().add(number);
                    } else {
                        phones.add(number);
                        contact.setPhones(phones);
                        map.put(name, contact);
                        list.add(contact);
                    }
                }
            }

        } catch (Exception e) {
            // 出错时返回已读取到的联系人
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


}
