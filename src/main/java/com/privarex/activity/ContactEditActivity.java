/*
 * Hosts the contact detail, add and edit screens as fragments placed straight into the window's
 * content view, with no layout of its own. The starting type comes from KEY_CONTACT_TYPE in the
 * intent. Each fragment gets the intent's extras as arguments and reports back through one shared
 * listener, which either switches fragments or closes the activity. The detail fragment and the
 * single add/edit fragment are each created once and reused.
 */
package com.privarex.activity;

import android.os.Bundle;

import com.privarex.fragment.BaseContactEditFragment;
import com.privarex.fragment.ContactDetailFragment;
import com.privarex.fragment.ContactEditFragment;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.common.CLDIParentAcvitity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class ContactEditActivity extends CLDIParentAcvitity implements TraceFieldInterface {
    /**
     * A fragment reports a type to move to. If it asks for detail when the activity was started as
     * add or edit, the activity closes. For example, a start with 2 that reports 0 finishes.
     * Otherwise the new type, and for detail any returned contact, is written into the intent's
     * extras so the next fragment reads them as arguments.
     */
    BaseContactEditFragment.ContactActionListener listener = new BaseContactEditFragment.ContactActionListener() {
        @Override
        public void onContactAction(int contactType, ContactInfo contact) {
            if (contactType == ContactEditActivity.CONTACT_TYPE_DETAIL && contactType != ContactEditActivity.this.contactType) {
                ContactEditActivity.this.finish();
            } else {
                if (contactType == ContactEditActivity.CONTACT_TYPE_DETAIL && contact != null)
                    ContactEditActivity.this.getIntent().putExtra("KEY_CONTACT_DATA", contact);
                ContactEditActivity.this.getIntent().putExtra("KEY_CONTACT_TYPE", contactType);
                ContactEditActivity.this.showFragment(contactType);
            }
        }
    };
    /**
     * Values for KEY_CONTACT_TYPE: 0 shows the detail fragment, and 1 and 2 both use the edit
     * fragment.
     */
    public static final int CONTACT_TYPE_DETAIL = 0;
    public static final int CONTACT_TYPE_ADD = 1;
    public static final int CONTACT_TYPE_EDIT = 2;

    /**
     * Type the activity was started with; it is read once and not changed when the fragments
     * switch.
     */
    private int contactType;
    private ContactDetailFragment detailFragment;
    private ContactEditFragment editFragment;


    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The intent must carry extras here. A missing KEY_CONTACT_TYPE reads as 0, which is
        // detail.
        contactType = this.getIntent().getExtras().getInt("KEY_CONTACT_TYPE");
        showFragment(contactType);
    }

    private void showFragment(int contactType) {
        BaseContactEditFragment fragment = this.getFragmentByType(contactType);
        // The listener and arguments are set on each show, since a cached fragment can be shown
        // again.
        fragment.setListener(listener);
        fragment.setArguments(this.getIntent().getExtras());
        // Replace swaps out whatever fragment fills the content view, so only one is on screen.
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public BaseContactEditFragment getFragmentByType(int type) {
        BaseContactEditFragment fragment;
        // Add and edit return the same ContactEditFragment instance, so they differ only by the
        // type in the arguments.
        if (type == ContactEditActivity.CONTACT_TYPE_DETAIL) {
            if (detailFragment == null) detailFragment = new ContactDetailFragment();
            fragment = detailFragment;
        } else {
            if (editFragment == null) editFragment = new ContactEditFragment();
            fragment = editFragment;
        }
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        // No layout is used; the fragment fills the content view instead.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * This and the lifecycle overrides below only report each stage to the imported tracing
     * classes around the parent's work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
