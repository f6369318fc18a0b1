/*
 * A titled list of checkable images, tied to the manager that created it.
 */
package com.arcsoft.privarex.setting;

import java.util.ArrayList;

public class SettingGroup {
    public String title;
    public ArrayList<CheckedImage> items;

    final SettingGroupManager owner;

    public SettingGroup(SettingGroupManager owner) {
        this.owner = owner;
    }
}
