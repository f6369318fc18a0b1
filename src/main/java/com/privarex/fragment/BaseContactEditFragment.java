/*
 * Base for contact detail and edit screens that report user actions to a single settable listener.
 */
package com.privarex.fragment;

import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.common.CLDIParentFragment;

public abstract class BaseContactEditFragment extends CLDIParentFragment {

    protected ContactActionListener listener;

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Action ids used by subclasses are 2 from the detail screen's edit button and 0 from the edit
     * screen.
     */
    public interface ContactActionListener {
        void onContactAction(int actionId, ContactInfo contact);
    }
}
