/*
 * Applies a group chosen in the group dialog. It shows the group's name on the toggle and stores
 * its id in the toggle's tag for later filtering. It then filters the camera list, saves the id
 * under GroupId in the GeneralInfo preferences, and closes the dialog.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.utils.PrefsHelper;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final HomePageFragment owner;

    GroupItemClickListener(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String groupId = owner.groupAdapter.getGroupId(position);
        owner.groupToggle.setText(owner.groupAdapter.getGroupName(position));
        owner.groupToggle.setTag(groupId);
        owner.filterCamerasByGroup(groupId);
        PrefsHelper.open(owner.mActivity.getApplicationContext(), "GeneralInfo").put("GroupId", groupId).commit();
        owner.groupDialog.dismiss();
    }
}
