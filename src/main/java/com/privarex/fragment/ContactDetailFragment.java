/*
 * Shows a contact's name and phone taken from the "KEY_CONTACT_DATA" argument. The edit button
 * reports action 2 to the listener, and the back button finishes the activity. The contact is
 * shown from both setArguments and initView, because arguments may arrive before or after the
 * views are bound.
 */
package com.privarex.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.bean.ContactInfo;

public class ContactDetailFragment extends BaseContactEditFragment {

    @BindView(R.id.txtName)
    TextView txtName;

    @BindView(R.id.txtPhone)
    TextView txtPhone;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.btnRight)
    TextView btnRight;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // If the views are not bound yet, showContact does nothing and initView repeats this step
        // later.
        showContact((ContactInfo) getArguments().getParcelable("KEY_CONTACT_DATA"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_detail;
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        showContact((ContactInfo) getArguments().getParcelable("KEY_CONTACT_DATA"));
    }

    private void showContact(ContactInfo contact) {
        // txtName being null means the views are unbound. Once they are bound, a missing contact
        // closes the whole activity.
        if (txtName != null) {
            if (contact == null) {
                getActivity().finish();
            } else {
                txtTitle.setText("联系人详情");
                btnRight.setText("编辑");
                txtName.setText(contact.getName());
                txtPhone.setText(contact.getPhone());
            }
        }
    }

    @OnClick(R.id.btnRight)
    public void onClickEdit() {
        if (listener != null) {
            // No contact is passed, so the receiver must already hold the one being shown.
            listener.onContactAction(2, null);
        }
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        getActivity().finish();
    }
}
