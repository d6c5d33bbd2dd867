/*
 * Runs a ContactsSource on a background thread and hands its list to a ContactsListener on the
 * main thread. doInBackground stores the list in the contacts field, and onPostExecute reads that
 * field, so the field carries the result between the two threads.
 */
package com.cyveto.contacts.task;

import android.os.AsyncTask;

import com.cyveto.contacts.core.model.ContactEntry;
import com.cyveto.contacts.core.api.ContactsListener;
import com.cyveto.contacts.core.api.ContactsSource;

import java.util.List;

/**
 * <p>Class:ContactsLoadTask<p>
 * <p>Description: 读取本机联系人线程</p>
 */
public class ContactsLoadTask extends AsyncTask<Void, Void, Void> {

    private List<ContactEntry> contacts;
    //任务依赖的数据加载源
    private ContactsSource source;
    //联系人数据监听器
    private ContactsListener listener;
    private String label;
    private boolean skipLoad;

    public ContactsLoadTask(ContactsSource source, ContactsListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void setSkipLoad(boolean skipLoad) {
        this.skipLoad = skipLoad;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadContacts(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        deliverResult(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * 读取联系人信息
     */
    protected Void loadContacts(Void... params) {
        // If setSkipLoad(true) is called before this runs, contacts stays null and the listener
        // receives null. A task cancelled before this point gets onCancelled instead of
        // onPostExecute, so the listener is not called.
        if (!isCancelled() && !skipLoad) {
            contacts = source.readContacts();
        }

        return null;
    }

    /**
     * 数据读取完成后回调
     */
    protected void deliverResult(Void v) {
        listener.onContactsLoaded(contacts);
    }
}
