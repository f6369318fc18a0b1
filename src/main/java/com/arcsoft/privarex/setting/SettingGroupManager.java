/*
 * A process-wide store of titled image groups and a list of puzzle pieces, reached through
 * getInstance. The group list is static and created lazily by getInstance, so getInstance must run
 * before addGroup or resetGroups. addGroup copies the given items into a new list and skips an
 * empty title or a null list.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingGroupManager{
    private static SettingGroupManager instance = new SettingGroupManager();
    private static ArrayList<SettingGroup> groups = null;
    private ArrayList<PuzzlePiece> extras;

    public static SettingGroupManager getInstance(){
        if(groups == null){
            groups = new ArrayList<>();
        }
        return instance;
    }

    // 重置video列表中勾选状态
    public ArrayList<SettingGroup> resetGroups() {
        // Clears every item's selected flag in place and returns the shared list itself, not a
        // copy.
        for (int position = 0; position < groups.size(); position++) {
            SettingGroup group = groups.get(position);
            if (group != null) {
                for (int i = 0; i < group.items.size(); i++) {
                    CheckedImage videoItem = group.items.get(i);
                    videoItem.selected = false;
                }
            }
        }
        return groups;
    }

    public void clearGroups() {
        if (groups != null) {
            // The list object is kept, so anyone holding it sees it empty.
            groups.clear();
        }
    }

    public void addGroup(String title, List<CheckedImage> items) {
        if (TextUtils.isEmpty(title) ||items == null) return;
        SettingGroup group = new SettingGroup(this);
        group.title = title;
        group.items = new ArrayList<>();
        for (CheckedImage img : items){
            group.items.add(img);
        }
        groups.add(group);
    }

    /**
     * Stored by reference; later changes to the caller's list show up here.
     */
    public void setExtras(ArrayList<PuzzlePiece> extras) {
        this.extras = extras;
    }

    public ArrayList<PuzzlePiece> getExtras() {
        return extras;
    }

    private SettingGroupManager() {
    }
}
