/*
 * Callbacks for cancel, a single typed account, or picked contacts.
 */
package com.arcsoft.privarex.setting;

import java.util.ArrayList;

public interface AddMemberListener {
    public void onCancel();
    public void onAddAccount(String account);
    public void onAddContacts(ArrayList<ContactItem> contacts);
}
