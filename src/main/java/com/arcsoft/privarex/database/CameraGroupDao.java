/*
 * Static helpers that keep the camera group table in step with DeviceGroup objects through a
 * ContentResolver. Rows are keyed by the groupId column, which every write fills from
 * getGroupName, while the groupName column takes getGroupId. syncGroups reads every stored group
 * with getAllGroups and builds updates, inserts and deletes until the table matches the given
 * list, then applies them in one batch. saveGroup does the same for a single group, asking
 * hasGroup whether to update or insert.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.arcsoft.closeli.data.DeviceGroup;

import java.util.ArrayList;

/**
 * 群组信息列表
 */
public class CameraGroupDao {

    /**
     * Does nothing for a null resolver or group. groupId is added to values only on the insert
     * path, because on the update path the selection already names it.
     */
    public static void saveGroup(ContentResolver resolver, DeviceGroup group) {
        if (resolver == null || group == null) {
            return;
        }
        String groupselect = String.format("%s=?", "groupId");
        String[] groupargs = new String[] { String.valueOf(group.getGroupName()) };
        ContentValues values = new ContentValues();
        values.put("groupName", group.getGroupId());
        values.put("groupDetailJsonString", group.syncDeviceListJson());

        if (hasGroup(resolver, group.getGroupName())) {
            resolver.update(CameraGroupTable.CONTENT_URI, values, groupselect, groupargs);
        } else {
            values.put("groupId", group.getGroupName());
            resolver.insert(CameraGroupTable.CONTENT_URI, values);
        }
    }

    /**
     * Matching ignores case, so a stored "Home" and an incoming "home" pair up as one update
     * rather than an insert plus a delete.
     */
    public static void syncGroups(ContentResolver resolver, ArrayList<DeviceGroup> groups) {
        final ArrayList<DeviceGroup> storedGroups = getAllGroups(resolver);

        // groups must not be null, or the size call throws. An empty list produces only delete
        // operations, which removes every stored group.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(groups.size());

        for (final DeviceGroup newgrp : groups) {
            boolean isUpdate = false;
            for (DeviceGroup dbgrp : storedGroups) {
                if (newgrp.getGroupName().equalsIgnoreCase(dbgrp.getGroupName())) {
                    batch.add(buildUpdateOperation(newgrp));
                    isUpdate = true;
                    break;
                }
            }
            if (!isUpdate) {
                batch.add(buildInsertOperation(newgrp));
            }
        }

        // Second pass: every stored group with no match in the input is deleted. For example,
        // stored [A, B] with input [B, C] gives update B, insert C and delete A.
        for (DeviceGroup dbgrp : storedGroups) {
            boolean isExists = false;
            for (final DeviceGroup newgrp : groups) {
                if (newgrp.getGroupName().equalsIgnoreCase(dbgrp.getGroupName())) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                batch.add(buildDeleteOperation(dbgrp));
            }
        }
        // Failures are printed and swallowed, so the caller gets no sign that the batch failed.
        try {
            resolver.applyBatch("com.cmcc.hemuyi.provider.cache", batch);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so that LegacyDbMigrator can reuse it when copying groups out of the legacy database.
     */
    public static ContentProviderOperation buildInsertOperation(DeviceGroup grp) {
        return ContentProviderOperation.newInsert(CameraGroupTable.CONTENT_URI).withValue("groupId", grp.getGroupName()).withValue("groupName", grp.getGroupId()).withValue("groupDetailJsonString", grp.syncDeviceListJson()).build();
    }

    private static ContentProviderOperation buildUpdateOperation(DeviceGroup grp) {
        return ContentProviderOperation.newUpdate(CameraGroupTable.CONTENT_URI).withSelection("groupId=?", new String[] { grp.getGroupName() }).withValue("groupName", grp.getGroupId()).withValue("groupDetailJsonString", grp.syncDeviceListJson()).build();
    }

    private static ContentProviderOperation buildDeleteOperation(DeviceGroup dbgrp) {
        return ContentProviderOperation.newDelete(CameraGroupTable.CONTENT_URI).withSelection("groupId=?", new String[] { dbgrp.getGroupName() }).build();
    }

    /**
     * Index 2 is groupId in CameraGroupTable's default projection, which applies because the query
     * passes a null projection. The loop also rechecks the match ignoring case. The cursor is
     * closed in finally, including on the early return.
     */
    public static boolean hasGroup(ContentResolver resolver, String groupName) {
        Cursor cursor = queryGroupById(resolver, groupName);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (groupName.equalsIgnoreCase(cursor.getString(2))) { //2:groupId
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Despite its parameter name, this filters on the groupId column. It passes a null projection,
     * so all default columns come back.
     */
    public static Cursor queryGroupById(ContentResolver resolver, String groupName) {
        final String select = String.format("%s=?", "groupId");
        final String args[] = new String[] { groupName };
        return resolver.query(CameraGroupTable.CONTENT_URI, null, select, args, null);
    }

    public static void deleteGroup(ContentResolver resolver, String groupName) {
        final String select = String.format("%s=?", "groupId");
        final String args[] = new String[] { groupName };
        resolver.delete(CameraGroupTable.CONTENT_URI, select, args);
    }

    /**
     * A null selection deletes every group row.
     */
    public static void deleteAllGroups(ContentResolver resolver) {
        resolver.delete(CameraGroupTable.CONTENT_URI, null, null);
    }

    /**
     * Rows that DeviceGroup.fromCursor cannot parse are skipped silently, so the returned list can
     * be shorter than the table.
     */
    public static ArrayList<DeviceGroup> getAllGroups(ContentResolver resolver) {
        ArrayList<DeviceGroup> list = new ArrayList<DeviceGroup>();
        Cursor cursor = resolver.query(CameraGroupTable.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        DeviceGroup group = DeviceGroup.fromCursor(cursor);
                        list.add(group);
                    } catch (Exception ex) {

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the first row whose groupId equals the argument, ignoring case. Returns null when
     * nothing matches or the cursor is null. An exception from fromCursor reaches the caller after
     * finally has closed the cursor.
     */
    public static DeviceGroup getGroup(ContentResolver resolver, String groupId) {
        Cursor cursor = queryGroupById(resolver, groupId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (groupId.equalsIgnoreCase(cursor.getString(2))) { //2:groupId
                        return DeviceGroup.fromCursor(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
