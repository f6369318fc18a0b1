/*
 * Shows the address book as a vertical list with the user's own number first and the other
 * contacts ordered by nameSpell. initView adds an own-number entry through the presenter when one
 * is missing, builds the adapter and then loads the contacts. The base class's callbacks for
 * loaded, added, deleted and updated contacts keep the adapter in step, and the list is re-sorted
 * after each add and update. Tapping a row starts a call for a result. In the title bar, the back
 * button closes the activity and the edit button opens ContactEditActivity.
 */
package com.privarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privarex.activity.ContactEditActivity;
import com.privarex.videolib.R;
import com.privarex.videolib.adapter.BaseViewHolder;
import com.privarex.videolib.adapter.RecyclerAdapter;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.callSession.CLCallSessionActivity;
import com.privarex.videolib.utils.CLCommonUtils;
import com.privarex.videolib.utils.UserInfoManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.webrtc.ContextUtils;

public class TabContactListFragment extends BaseContactFragment implements TabHeaderHandler {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private RecyclerAdapter<ContactInfo, ContactHolder> adapter;
    private TextView backButton;
    /**
     * The signed-in user's number, read in initView. The comparator and the holder both compare
     * against it, so it must be set before any sort or bind.
     */
    private String ownNumber;


    /**
     * Shared by both title bar buttons. A click on backButton finishes the activity, and any other
     * click opens the editor with KEY_CONTACT_TYPE 1, the same value the dial tab's add button
     * uses. backButton must already be stored by setupTitleBar.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            if (v.getId() == backButton.getId())
                getActivity().finish();
            else {
                Intent intent = new Intent(getActivity(), ContactEditActivity.class);
                intent.putExtra("KEY_CONTACT_TYPE", 1);
                startActivity(intent);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.tab_fragment_contact;
    }

    @Override
    protected void initView(ViewGroup view, Bundle savedInstanceState) {

        // Without an application context the fragment gives up. It closes the host activity when
        // there is one and returns before it touches the presenter or the list.
        if (ContextUtils.getApplicationContext() == null) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }
        ownNumber = UserInfoManager.getInstance().getPhoneNumber();
        // make sure the user's own number is in the contact list
        if (!presenter.hasContact(ownNumber)) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setName(getString(R.string.contact_own_tv));
            contactInfo.setPhone(ownNumber);
            presenter.addContact(contactInfo);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerAdapter<>(getActivity(), new RecyclerAdapter.HolderCreator() {

            @Override
            public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
                return new ContactHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_contact, parent, false));
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Contacts are requested only after the adapter is attached, because onContactsLoaded
        // writes straight into it.
        loadContacts();
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object bean) {
                // The phone comes from the adapter item at the clicked position, not from bean.
                // Request code 888 is the same one the history tab uses for its calls.
                Intent intent = CLCallSessionActivity.makeCall(getActivity(),
                        adapter.getItem(position).getPhone(),
                        true);
                startActivityForResult(intent, 888);
            }

            @Override
            public void onItemLongClick(View v, int position, Object bean) {

            }
        });
    }


    @Override
    protected void onContactsLoaded(List<ContactInfo> contacts) {

        // Sorts the incoming list in place before handing it over, so the own number sits at index
        // 0, where ContactHolder.bind looks for it.
        Collections.sort(contacts, new OwnFirstComparator());
        adapter.setData(contacts, true);
    }

	@Override
	protected void onContactAdded(ContactInfo contactInfo) {
		adapter.addItem(contactInfo, new RecyclerAdapter.ListCallback<ContactInfo>() {

			@Override
			public void onListUpdated(List<ContactInfo> beans) {
				// The adapter passes its list back after the insertion, and sorting it here
				// restores own-first, then nameSpell, order.
				Collections.sort(beans, new OwnFirstComparator());	
			}
		});
	}

    @Override
    public void setupTitleBar(TextView backButton, TextView editButton, TextView title) {
        // Keeps backButton so clickListener can tell the two buttons apart. It also sets the back
        // arrow and the add icon, shows the edit button and routes both buttons to one listener.
        this.backButton = backButton;
        CLCommonUtils.setDrawableLeft(backButton, R.drawable.arrow_left_style_suite);
        CLCommonUtils.setDrawableLeft(editButton, R.drawable.btn_phone_add);
        title.setText("通讯录");
        editButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

	@Override
	protected void onContactDeleted(ContactInfo contactInfo) {
		adapter.removeItem(contactInfo);
	}

	@Override
	protected void onContactUpdated(ContactInfo contactInfo) {
		adapter.updateItem(contactInfo, new RecyclerAdapter.ListCallback<ContactInfo>() {
			
			@Override
			public void onListUpdated(List<ContactInfo> beans) {
				Collections.sort(beans, new OwnFirstComparator());	
			}
		});
	}
    class ContactHolder extends BaseViewHolder<ContactInfo> {

        @BindView(R.id.imgDetail)
        ImageView imgDetail;
        @BindView(R.id.txtPhone)
        TextView txtPhone;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.viewDivideBottom)
        View viewDivideBottom;

        public ContactHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position, final ContactInfo o) {
            super.bind(position, o);
            // The own entry counts only when it is first and its phone equals ownNumber. For
            // example, the own number at position 3 still gets no divider.
            boolean isOwn = (0 == position && o.getPhone().equals(ownNumber));


            viewDivideBottom.setVisibility(isOwn ? View.VISIBLE : View.GONE);

            txtPhone.setText(o.getPhone());
            txtName.setText(o.name);

            // A new listener is set on every bind and captures the current contact. The detail
            // icon then opens the editor with KEY_CONTACT_TYPE 0 and that contact as
            // KEY_CONTACT_DATA.
            imgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getActivity(), ContactEditActivity.class);
                    intent.putExtra("KEY_CONTACT_TYPE", 0);
                    intent.putExtra("KEY_CONTACT_DATA", o);
                    startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Raw comparator that casts both items to ContactInfo. If either phone is ownNumber, that item
     * goes first; otherwise the order is nameSpell order. For example, compare(x, own) returns 1,
     * so the own entry sorts ahead of x.
     */
    class OwnFirstComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            ContactInfo sc1 = (ContactInfo) o1;
            ContactInfo sc2 = (ContactInfo) o2;
            if (sc2.getPhone().equals(ownNumber))
                return 1;
            if (sc1.getPhone().equals(ownNumber))
                return -1;
            return sc1.nameSpell.compareTo(sc2.nameSpell);
        }
    }
}
