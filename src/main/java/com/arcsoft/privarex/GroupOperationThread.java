/*
 * Runs one group change against the server on a background thread and mirrors the result locally.
 * Mode 1 adds the group, mode 0 updates it and mode 2 deletes it. On success the local group table
 * is updated through CameraGroupDao and the activity is refreshed and either closed or sent a
 * handler message. On failure a toast is posted to the UI thread and the activity reloads its
 * data.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.Ret_CourseInfo;
import com.cmcc.hemuyi.R;

class GroupOperationThread extends Thread
{
    final CameraGroupActivity activity;
    private DeviceGroup group;
    private int mode;//0 修改 1 添加 2删除

    GroupOperationThread(CameraGroupActivity activity, DeviceGroup group, int mode) {
        this.activity = activity;
        this.group = group;
        this.mode = mode;
    }

    /** Toasts need the main thread. */
    private void showToast(final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showToast(activity, activity.getString(resId));
            }
        });
    }

    @Override
    public void run()
    {
        super.run();
        if (mode == 1)//添加
        {
            // A null group name makes this call an add; the server returns the new id in iData.
            Ret_CourseInfo rci = PurchaseManager.groupAddOrUpdate(UserSession.getUserId(), null, group.getGroupId(), group.syncDeviceListJson());
            if (rci.ret == 0)
            {
                int newGroupId = rci.iData;
                // An id of -1 with ret 0 ends the thread with no save, refresh, toast or finish.
                if (newGroupId != -1) {
                    // The server id is stored as the group name, e.g. iData 12 becomes "12". That
                    // name is returned through setResultGroupId and is the name later passed for
                    // update and delete.
                    group.setGroupName(String.valueOf(newGroupId));
                    CameraGroupDao.saveGroup(this.activity.contentResolver, group);
                    this.activity.refreshData();
                    this.activity.setResultGroupId(this.group.getGroupName());
                    activity.finish();
                }
            } else {
                showToast(R.string.hemu_group_add_failed);
                this.activity.refreshData();
            }
        }
        else if (mode == 0)//编辑
        {
            Ret_CourseInfo editGroup = PurchaseManager.groupAddOrUpdate(UserSession.getUserId(), this.group.getGroupName(), this.group.getGroupId(), this.group.syncDeviceListJson());
            if (editGroup.ret == 0)
            {
                // The activity's selectedGroup, not this.group, is what gets written locally, and
                // its group id starts the version refresh.
                CameraGroupDao.saveGroup(this.activity.contentResolver, this.activity.selectedGroup);
                this.activity.refreshData();
                this.activity.startRefreshVersion(this.activity.selectedGroup.getGroupId());
                this.activity.setResultGroupId(this.group.getGroupName());
                activity.finish();
                return;
            }
            showToast(R.string.hemu_group_update_failed);
            this.activity.refreshData();
        }
        else if(mode == 2)
        {
            int res = PurchaseManager.deleteGroup(UserSession.getUserId(),this.group.getGroupName());
            Logger.debug("CameraGroupActivity", String.format("groupDelete result: %d" ,  res));
            if (res == 0) {
                CameraGroupDao.deleteGroup(this.activity.contentResolver,this.group.getGroupName());
                // A successful delete skips refreshData and finish; the activity's handler
                // receives message 2 instead.
                this.activity.handler.sendEmptyMessage(2);
                return;
            }

            showToast(R.string.hemu_group_delete_failed);
            this.activity.refreshData();
        }
    }
}
