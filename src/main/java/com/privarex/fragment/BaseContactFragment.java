/*
 * Base for contact-list screens. It routes each ContactEvent posted on the EventBus to the
 * subclass hook for added, updated or deleted, and delivers it on the main thread. loadContacts
 * passes every contact from a ContactPresenter to onContactsLoaded. The presenter is created in
 * onCreate, so loadContacts must not run before that.
 */
package com.privarex.fragment;

import android.os.Bundle;

import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.event.ContactEvent;
import com.privarex.videolib.presenter.ContactPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on the EventBus in onCreate and unregisters in onDestroy, so the fragment stays
 * registered when its view is rebuilt without a new onCreate.
 */
public abstract class BaseContactFragment extends CLDIParentFragment {

    protected ContactPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        presenter = new ContactPresenter();
    }

    // event type: 0 = added, 1 = deleted, anything else = updated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactEvent event) {
        // Events without a contact are dropped silently.
        if (event != null && event.contact != null) {
            if (event.type == 1) {
                onContactDeleted(event.contact);
            } else if (event.type == 0) {
                onContactAdded(event.contact);
            } else {
                onContactUpdated(event.contact);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before super.onDestroy, so no event reaches a fragment that has
        // finished destroying.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void onContactsLoaded(List<ContactInfo> contacts);

    protected abstract void onContactAdded(ContactInfo contact);

    protected abstract void onContactUpdated(ContactInfo contact);

    protected abstract void onContactDeleted(ContactInfo contact);

    protected void loadContacts() {
        // The load is synchronous. getAllContacts runs on the calling thread, and its result goes
        // straight to the subclass.
        onContactsLoaded(presenter.getAllContacts());
    }
}
