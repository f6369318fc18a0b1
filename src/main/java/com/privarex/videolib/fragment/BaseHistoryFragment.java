package com.privarex.videolib.fragment;

import android.os.Bundle;

import com.privarex.videolib.bean.CallHistoryInfo;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.event.ContactEvent;
import com.privarex.videolib.event.RecordEvent;
import com.privarex.videolib.utils.CLCommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseHistoryFragment extends CLDIParentFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. A type of 1 removes the record; any other type adds it. Events
     * with a null record are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordEvent event) {
        if (event != null && event.record != null) {
            if (event.type == 1) {
                //删除一条记录
                onRecordRemoved(event.record);
            } else {
                //添加一条记录
                onRecordAdded(event.record);
            }
        }
    }

    /**
     * Events with a null contact are dropped; the type is passed through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactEvent event) {
        if (event != null && event.contact != null) {
            onContactChanged(event.type, event.contact);
        }
    }

    /**
     * 同步一条通讯录变更记录
     */

    protected void onContactChanged(int type, ContactInfo oneInfo) {

    }

    /**
     * 删除一条通话历史记录
     */
    protected abstract void onRecordRemoved(CallHistoryInfo history);

    /**
     * 新增一条通话历史记录
     */
    protected abstract void onRecordAdded(CallHistoryInfo history);

    /**
     * 设置数据,刷新UI
     */
    protected abstract void showRecords(List<CallHistoryInfo> infoList);


    /**
     * Unregisters in onDestroy to match the registration in onCreate, so a fragment whose
     * view is recreated without a new onCreate stays registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void loadData() {
        //加载本地记录
        showRecords(CLCommonUtils.getCallHistory());
    }
}
