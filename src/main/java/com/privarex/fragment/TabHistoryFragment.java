/*
 * Lists call history records and supports an edit mode for deleting them. initView builds the list
 * and the adapter and then calls loadData. The base class then delivers records through
 * showRecords, onRecordAdded and onRecordRemoved, and contact changes through onContactChanged;
 * each of these updates the adapter's list. Edit mode is held in two places, the title buttons'
 * tags and the deleteMode flag. toggleEditMode switches both, and HistoryHolder.bind reads
 * deleteMode to show the delete flag. While editing, the back button clears all records after a
 * confirm dialog instead of closing the activity.
 */
package com.privarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privarex.activity.CallHistoryDetailActivity;
import com.privarex.videolib.R;
import com.privarex.videolib.adapter.BaseViewHolder;
import com.privarex.videolib.adapter.RecyclerAdapter;
import com.privarex.videolib.bean.CallHistoryInfo;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.callSession.CLCallSessionActivity;
import com.privarex.videolib.fragment.BaseHistoryFragment;
import com.privarex.videolib.fragment.LogOutTipFrag;
import com.privarex.videolib.listener.LogoutListener;
import com.privarex.videolib.utils.CLCommonUtils;
import com.privarex.videolib.utils.EmptyRecyclerView;
import com.privarex.videolib.utils.SwipeItemLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;
import java.util.Locale;

/**
 * 通话记录
 *
 */
public class TabHistoryFragment extends BaseHistoryFragment implements TabHeaderHandler {

    /**
     * Read by every HistoryHolder.bind. It changes only in toggleDeleteMode, which also rebinds
     * all rows.
     */
    private boolean deleteMode;
    //删除所有记录对话框
    private LogOutTipFrag clearDialog;
    private RecyclerAdapter<CallHistoryInfo, HistoryHolder> adapter;
    private TextView backButton;
    @BindView(R.id.recyclerView)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    
    private TextView editButton;

    @Override
    protected void showRecords(List<CallHistoryInfo> result) {
        adapter.setData(result, true);
    }

    @Override
    protected void onRecordAdded(CallHistoryInfo record) {
    	// The new record is merged into the adapter's own list, so a full refresh follows.
    	CLCommonUtils.addHistoryRecord(adapter.getData(), record);
        
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRecordRemoved(CallHistoryInfo record) {

        // Removes only the first entry whose call number matches. The break also keeps the loop
        // from going on over the list it has just changed.
        List<CallHistoryInfo> infos = adapter.getData();
        for (CallHistoryInfo info : infos) {
        	if(info.getCallNumber().equals(record.getCallNumber())) {
        		infos.remove(info);
        		adapter.notifyDataSetChanged();
        		break;
        	}
        }
        // When the last row goes, toggleEditMode flips the mode, which takes the screen out of
        // edit mode if it was editing.
        if (0 == adapter.getItemCount())
            toggleEditMode();
    }

    @Override
    protected void onContactChanged(int code, ContactInfo contactInfo) {
        super.onContactChanged(code, contactInfo);

        for (CallHistoryInfo info : adapter.getData()) {
            if (info.phone.equals(contactInfo.getPhone())) {
                // Code 1 blanks the name, so the row falls back to showing the number; any other
                // code copies the contact's name. Only the first record with that phone is
                // changed.
                info.name = 1 == code ? "" : contactInfo.name;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initView(ViewGroup view, Bundle savedInstanceState) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        adapter = new RecyclerAdapter<>(getActivity(), new RecyclerAdapter.HolderCreator() {
            @Override
            public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
                return new HistoryHolder(LayoutInflater.from(getActivity()).inflate(R.layout.history_item, parent, false));
            }
        });
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);

        // load data
        loadData();
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(View v, int position, Object bean) {

            }

            @Override
            public void onItemClick(View v, int position, Object bean) {
                // Calls the number of the adapter item at the clicked position with request code
                // 888, the same call a tap on layItem starts.
                Intent intent = CLCallSessionActivity.makeCall(getActivity(),
                        adapter.getItem(position).getCallNumber(),
                        true);
                startActivityForResult(intent, 888);
            }

        });
    }

    /**
     * backButton's tag decides what happens. A null tag (not editing) closes the activity, and any
     * tag asks to clear everything. The dialog is created once and reused; confirming clears the
     * presenter's records, empties the adapter and leaves edit mode.
     */
    public void showClearAllDialog() {
        if (null == backButton.getTag()) {
            getActivity().finish();
        } else {
            if (null == clearDialog) {
                clearDialog = new LogOutTipFrag();
                clearDialog.setTexts("确定清除所有通话记录吗?", "清除");
                clearDialog.setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutClick() {
                        com.privarex.videolib.presenter.CallHistoryPresenter.getInstance().clearAll();
                        adapter.clear();
                        toggleEditMode();
                    }
                });
            }

            LogOutTipFrag fragment = clearDialog;
            // Both branches show the same dialog under the tag LogOutTipFrag_clearAll; the
            // instanceof check picks the traced path.
            if (fragment instanceof DialogFragment) {
            	VdsAgent.showDialogFragment((DialogFragment) fragment, getActivity().getSupportFragmentManager(), "LogOutTipFrag_clearAll");
            } else {
            	fragment.show(getActivity().getSupportFragmentManager(), "LogOutTipFrag_clearAll");
            }
        }
    }

    public void toggleEditMode() {
    	// editButton's tag is the edit-mode flag, and null means normal mode. Entering edit mode
    	// sets it to "del", relabels both buttons and tags backButton "clear". Leaving it restores
    	// the label and arrow and nulls both tags.
    	editButton.setCompoundDrawables(null, null, null, null);
        if (editButton.getTag() == null) {
            editButton.setText("完成");
            editButton.setTag("del");
            backButton.setCompoundDrawables(null, null, null, null);
            backButton.setText("清除");
            backButton.setTag("clear");
        } else {
            editButton.setText("编辑");
            editButton.setTag(null);
            backButton.setText("");
            CLCommonUtils.setDrawableLeft(backButton, R.drawable.arrow_left_style_suite);
            backButton.setTag(null);
        }
        // deleteMode flips on every call, so it matches the tags only as long as every mode change
        // goes through this method.
        toggleDeleteMode();
    }

    private void toggleDeleteMode() {
        deleteMode = !deleteMode;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupTitleBar(TextView backButton, TextView editButton, TextView title) {
        this.backButton = backButton;
        this.editButton = editButton;
        title.setText("最近通话");
        editButton.setVisibility(View.VISIBLE);
        editButton.setCompoundDrawables(null, null, null, null);

        // Rebuilding the title bar keeps the current mode. A non-null editButton tag restores the
        // editing labels; otherwise the arrow and the edit label are shown.
        if (null != editButton.getTag()) {
            backButton.setCompoundDrawables(null, null, null, null);
            editButton.setText("完成");
            backButton.setText("清除");
        } else {
            editButton.setText("编辑");
            CLCommonUtils.setDrawableLeft(backButton, R.drawable.arrow_left_style_suite);
        }
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            // Both ids come from the buttons stored in setupTitleBar, which must therefore run
            // before any click.
            if (v.getId() == backButton.getId())
                showClearAllDialog();
            else if (v.getId() == editButton.getId())
                toggleEditMode();
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Row for one call record. record holds the bean from the last bind and is what all three
     * click handlers act on.
     */
    class HistoryHolder extends BaseViewHolder<CallHistoryInfo> {

    	private CallHistoryInfo record;
        @BindView(R.id.imgFlag)
        ImageView imgFlag;
    	
        @BindView(R.id.imgDelFlag)
        ImageView imgDelFlag;
        @BindView(R.id.txtPhone)
        TextView txtPhone;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtStartTime)
        TextView txtStartTime;
        @BindView(R.id.imgDetail)
        View imgDetail;

        public HistoryHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


        @OnClick({R.id.imgDelFlag, R.id.btnDel})
        public void onClickDel() {
        	// Deletes the record in the presenter first and then in the adapter. If that empties
        	// the list, the mode is toggled as in onRecordRemoved.
        	com.privarex.videolib.presenter.CallHistoryPresenter.getInstance().deleteRecord(record);
        	adapter.removeItem(record);
            if(adapter.getItemCount() == 0)
            	toggleEditMode();
        }

        @OnClick(R.id.layItem)
        public void onClickItem() {
        	startActivityForResult(CLCallSessionActivity.makeCall(getActivity(),
          		  record.phone, true), 888);
        }
        
        @OnClick(R.id.imgDetail)
        public void onClickDetail() {
        	// The detail screen gets a new ContactInfo built from this record's name and phone.
        	ContactInfo contactInfo = new ContactInfo();
        	contactInfo.setName(record.name);
        	contactInfo.setPhone(record.phone);
        	Intent intent = new Intent(getActivity(), CallHistoryDetailActivity.class);
        	intent.putExtra("KEY_CONTACT_DATA", contactInfo);
            startActivity(intent);
        }
        
        @Override
        public void bind(int position, final CallHistoryInfo bean) {
            super.bind(position, bean);
            record = bean;
            imgDelFlag.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

        	imgFlag.setBackgroundResource(bean.isOutgoing() ? R.drawable.recent_icon_callout_n : R.drawable.recent_icon_call_n);
           
            String nameText = TextUtils.isEmpty(bean.name) ? bean.phone : bean.name;
            // One call shows the name, or the number when the name is empty. Repeated calls add
            // the count, so count 3 gives name(3).
            if (bean.count == 1)
                txtName.setText(nameText);
            else
                txtName.setText(String.format(Locale.CHINA, "%s(%s)", nameText, bean.count));

            // Red marks incoming records whose status starts with "0"; outgoing records are never
            // red.
            boolean isRed = !bean.isOutgoing() && bean.getStatus().startsWith("0");

            txtName.setTextColor(getResources().getColor(isRed ? R.color.main_red_bg : R.color.fragment_history_contacts_item_phone));
            txtPhone.setTextColor(getResources().getColor(isRed ? R.color.main_red_bg : R.color.black_6));
            // The number line is hidden when there is no name, because the name line already shows
            // the number then.
            txtPhone.setVisibility(TextUtils.isEmpty(bean.name) ? View.GONE : View.VISIBLE);
            txtStartTime.setText(String.format(Locale.CHINA, "%s %s", bean.getDate(), bean.getTime()));
            txtPhone.setText(bean.phone);
        }
    }
}
