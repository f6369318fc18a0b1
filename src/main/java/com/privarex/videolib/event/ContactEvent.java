/*
 * Carries one contact and what happened to it on the EventBus.
 */
package com.privarex.videolib.event;

import com.privarex.videolib.bean.ContactInfo;

/** EventBus message for a contact change; type 0 added, 1 deleted, 2 updated. */
public class ContactEvent {
    public int type;
    public ContactInfo contact;
}
