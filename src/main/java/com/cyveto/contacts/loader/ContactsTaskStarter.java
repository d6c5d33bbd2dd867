package com.cyveto.contacts.loader;

import android.content.Context;

import com.cyveto.contacts.core.api.ContactsListener;
import com.cyveto.contacts.task.ContactsLoadTask;
import com.cyveto.contacts.task.TaskExecutors;

/**
 * <p>class:ContactsTaskStarter<p>
 * <p>Description: 开启读取联系人线程</p>
 */
public class ContactsTaskStarter {

    private Context context;

    public ContactsTaskStarter(Context context) {
        this.context = context;
    }

    /**
     * 读取联系人信息
     *
     * @param listener 联系人读取事件监听器
     */
    public void loadContacts(ContactsListener listener) {
        // Each call builds a new reader and task, because an AsyncTask can be executed only once
        // and a second execute throws.
        ContactsLoadTask task = new ContactsLoadTask(new ContactsReader(context), listener);
        // The cached pool is static and shared by all starters.
        task.executeOnExecutor(new TaskExecutors().cachedExecutor);
    }
}
