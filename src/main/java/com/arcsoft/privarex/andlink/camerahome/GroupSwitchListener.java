/*
 * Opens and closes the group dialog as the group toggle is checked or unchecked, logging an
 * analytics event in both cases. On opening, it merges the groups read from the database into the
 * fragment's list, shows the dialog, and then positions it relative to the anchor view.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraGroupDao;

import java.util.ArrayList;

class GroupSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final HomePageFragment owner;
    final View anchorView;
    final ListView listView;

    GroupSwitchListener(HomePageFragment parent, View anchor, ListView list) {
        owner = parent;
        anchorView = anchor;
        listView = list;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        IPCamApplication.getInstance().trackEvent("1_Main_List_Group");
        if (checked) {
            // A null group list skips the merge, but the dialog still opens.
            ArrayList<DeviceGroup> groups = CameraGroupDao.getAllGroups(owner.mActivity.getContentResolver());
            if (groups != null) {
                owner.mergeGroups(groups);
            }
            owner.groupDialog.show();
            // The height limit is 40% of the display height. On a 1920-pixel display that is (int)
            // 768.0 = 768.
            owner.positionGroupDialog(anchorView, owner.groupDialog, listView, (int) (owner.mActivity.getWindowManager().getDefaultDisplay().getHeight() * 0.4d));
        } else {
            owner.groupDialog.dismiss();
        }
    }
}
