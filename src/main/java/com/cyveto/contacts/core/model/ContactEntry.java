/*
 * Mutable holder for one contact's name and phone list, both null until set; toString prints both
 * fields.
 */
package com.cyveto.contacts.core.model;

import java.util.List;

/**
 * <p>Class:ContactEntry<p>
 * <p>Description: 一个联系人：姓名与其全部号码</p>
 */
public class ContactEntry {

    private String name;
    private List<String> phones;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    /**
     * The list is stored by reference, so later changes by the caller show through getPhones.
     */
    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    @Override
    public String toString() {
        return "ContactEntry{name='" + name + "', phones=" + phones + "}";
    }
}
