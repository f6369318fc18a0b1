/*
 * Static helpers that read and write the camera table through a ContentResolver, with rows keyed
 * by account email and resource id. getCameras takes the cursor from queryByEmail and turns each
 * row into a CameraInfo with CameraDbAdapter. syncCameras compares that stored list with an
 * incoming list and picks, for each incoming camera, an update from buildUpdateOperation or an
 * insert from buildInsertOperation. It then applies all of them in one batch against the cache
 * provider authority. The delete helpers remove a single camera, rows whose timestamp differs from
 * a given value, or, through a BaseAsyncTask, every row of an account.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * camera表的 ContentResolver 操作
 */
public class CameraDao {

    /**
     * Returns the account's rows ordered by sortindex ascending. The caller owns the returned
     * cursor and must close it. ContentResolver.query may return null, which getCameras checks
     * for.
     */
    public static Cursor queryByEmail(ContentResolver resolver, String email) {
        String[] args = new String[] {email};
        return resolver.query(CameraDbAdapter.CONTENT_URI,null, "email=?", args, "sortindex ASC");
    }


    /**
     * Deletes the rows for one account and resource pair. Returns true when at least one row
     * matched, so false means nothing was stored for that pair.
     */
    public static boolean deleteCamera(ContentResolver resolver, String email, String resourceid) {
        String[] args = new String[] {email, resourceid};
        int num = resolver.delete(CameraDbAdapter.CONTENT_URI, "email=? AND resourceid=?", args);
        return num > 0;
    }

    /**
     * Keeps only the account's rows stamped with the given time and removes the rest. For example,
     * with time "T2", rows stamped "T1" are deleted and rows stamped "T2" stay. Returns true if
     * any row was removed.
     */
    public static boolean deleteStaleCameras(ContentResolver resolver, String email, String time) {
        String[] args = new String[] { email, time };
        int rows = resolver.delete(CameraDbAdapter.CONTENT_URI, "email=? AND timestamp<>?", args);
        return rows > 0;
    }

    /**
     * Returns void, so the number of deleted rows is never reported. The delete itself runs inside
     * the task's doInBackground.
     */
    public static void deleteAllCameras(final ContentResolver resolver, final String email) {
        new BaseAsyncTask<Void, Void, Void>() {
            // Body called from doInBackground. Its varargs are ignored; only the captured email
            // selects the rows.
            protected Void clearByEmail(Void... args) {
                String[] selectionArgs = {email};
                resolver.delete(CameraDbAdapter.CONTENT_URI, "email=?", selectionArgs);
                return null;
            }
            
            @Override
            protected Void doInBackground(Void... params) {
                return clearByEmail(params);
            }
        }.execute();
    }



    /**
     * Reads the cursor from first to last row and converts each row with
     * CameraDbAdapter.cursorToCameraInfo. Returns an empty list when the cursor is null or has no
     * rows. The finally block closes the cursor even if a conversion throws; that exception still
     * reaches the caller.
     */
    public static List<CameraInfo> getCameras(ContentResolver resolver, String email) {
        List<CameraInfo> list = new ArrayList<CameraInfo>();
        Cursor csr = null;
        try {
            csr = queryByEmail(resolver, email);
            // moveToFirst returns false for an empty cursor. That skips the do-while, so no row is
            // ever read from an empty result.
            if (csr != null && csr.moveToFirst()) {
                do {
                    list.add(CameraDbAdapter.cursorToCameraInfo(csr));
                } while (csr.moveToNext());
            }
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        return list;
    }

    /**
     * Returns true only when at least one incoming camera was new to the table. An update-only
     * batch, a null or empty input, or any exception all return false, so false does not mean
     * nothing was written. Stored cameras that are absent from the input are left untouched.
     */
    public static boolean syncCameras(ContentResolver resolver, List<CameraInfo> cameras, String email) {
        if (cameras == null || cameras.size() <= 0) {
            return false;
        }
        boolean isInsert = false;

        try {
            // Stored rows are matched by serial number, which is kept in the resourceid column.
            // For example, stored [A, B] with input [B, C] gives an update for B and an insert for
            // C, and returns true.
            List<CameraInfo> outcache = getCameras(resolver, email);
            List<String> outids = new ArrayList<String>();
            for (CameraInfo outcamera : outcache) {
                outids.add(outcamera.getSerialNumber());
            }

            // Exactly one operation is added per input camera, so the batch ends up with
            // cameras.size() entries.
            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(cameras.size());
            for (CameraInfo camera : cameras) {
                // List.contains scans the list linearly, so matching costs stored count times
                // incoming count.
                if (outids.contains(camera.getSerialNumber())) {
                    batch.add(buildUpdateOperation(email, camera));
                } else {
                    batch.add(buildInsertOperation(camera));
                    isInsert = true;
                }
            }
            // The whole batch goes to the provider in one call. Any exception from it, including a
            // failed operation, is caught below and reported as false.
            resolver.applyBatch("com.cmcc.hemuyi.provider.cache", batch);
            return isInsert;
        } catch(Exception e) {
            return false;
        }
    }


    /**
     * Builds an insert that fills every column, including email and resourceid, from the camera's
     * getters. getSmbInfo is dereferenced many times, so a camera without SMB info throws
     * NullPointerException here.
     */
    public static ContentProviderOperation buildInsertOperation(CameraInfo cam) {
        return ContentProviderOperation.newInsert(CameraDbAdapter.CONTENT_URI)
                .withValue("email", cam.getInternalId())
                .withValue("name", cam.getAddress())
                .withValue("resourceid", cam.getSerialNumber())
                .withValue("deviceid", cam.getDid())
                .withValue("livepreviewurl", cam.getOrderId())
                .withValue("thumbnailurl", cam.getThumbnailUrl())
                .withValue("latestdvrcheckedtime", cam.getOwnerName())
                .withValue("feature", cam.getFeatureFlags())
                .withValue("serviceid", cam.getServiceId())
                .withValue("timezone", cam.getModelName())
                .withValue("dvrdays", cam.getDvrDays())
                .withValue("dvrstatus", cam.getStatus())
                .withValue("dvrservicename", cam.getServiceName())
                .withValue("sortindex", cam.getSourceType())
                .withValue("timestamp", cam.getNickname())
                .withValue("hdvideo", cam.getHdVideo())
                .withValue("storeId", cam.getSmbInfo().getType())
                .withValue("storeName", cam.getSmbInfo().getIp())
                .withValue("cityName", cam.getSmbInfo().getUsername())
                .withValue("provinceName", cam.getSmbInfo().getPassword())
                .withValue("followType", cam.getSmbInfo().getIndex())
                .withValue("friendlyId", cam.getSmbInfo().getMac())
                .withValue("provinceId", cam.getSmbInfo().getPort())
                .withValue("cityId", cam.getSmbInfo().getHttpPort())
                .withValue("countryId", cam.getSmbInfo().getRtspPort())
                .withValue("companyId", cam.getSmbInfo().getMode())
                .withValue("sharestatus",cam.getShareStatus())
                .withValue("shareid",cam.getType())
                .withValue("hemu_smb_store_token", cam.getAlias())
                .build();
    }

    /**
     * Selects the row by the email argument plus the camera's serial number. Compared with the
     * insert, it leaves email, resourceid, deviceid, livepreviewurl and latestdvrcheckedtime
     * unchanged.
     */
    public static ContentProviderOperation buildUpdateOperation(String email, CameraInfo cam) {
        return ContentProviderOperation.newUpdate(CameraDbAdapter.CONTENT_URI)
                .withSelection("email =? AND resourceid =?", new String[] { email, cam.getSerialNumber() })
                .withValue("name", cam.getAddress())
                .withValue("thumbnailurl", cam.getThumbnailUrl())
                .withValue("feature", cam.getFeatureFlags())
                .withValue("serviceid", cam.getServiceId())
                .withValue("timezone", cam.getModelName())
                .withValue("dvrdays", cam.getDvrDays())
                .withValue("dvrstatus", cam.getStatus())
                .withValue("dvrservicename", cam.getServiceName())
                .withValue("sortindex", cam.getSourceType())
                .withValue("timestamp", cam.getNickname())
                .withValue("hdvideo", cam.getHdVideo())
                .withValue("storeId", cam.getSmbInfo().getType())
                .withValue("storeName", cam.getSmbInfo().getIp())
                .withValue("cityName", cam.getSmbInfo().getUsername())
                .withValue("provinceName", cam.getSmbInfo().getPassword())
                .withValue("followType", cam.getSmbInfo().getIndex())
                .withValue("friendlyId", cam.getSmbInfo().getMac())
                .withValue("provinceId", cam.getSmbInfo().getPort())
                .withValue("cityId", cam.getSmbInfo().getHttpPort())
                .withValue("countryId", cam.getSmbInfo().getRtspPort())
                .withValue("companyId", cam.getSmbInfo().getMode())
                .withValue("sharestatus",cam.getShareStatus())
                .withValue("shareid",cam.getType())
                .withValue("hemu_smb_store_token", cam.getAlias())
                .build();
    }

    /**
     * The selection uses resourceid alone, with no email condition, so every row with that serial
     * number receives these values, whatever its account. Returns the number of rows changed, or 0
     * when none match.
     */
    public static int updateCamera(ContentResolver resolver, CameraInfo info) {
        String selection = "resourceid=?";
        String[] args = new String[] { info.getSerialNumber() };

        ContentValues values = new ContentValues();
        values.put("name", info.getAddress());
        values.put("thumbnailurl", info.getThumbnailUrl());
        values.put("feature", info.getFeatureFlags());
        values.put("serviceid", info.getServiceId());
        values.put("timezone", info.getModelName());
        values.put("dvrdays", info.getDvrDays());
        values.put("dvrstatus", info.getStatus());
        values.put("dvrservicename", info.getServiceName());
        values.put("sortindex", info.getSourceType());
        values.put("timestamp", info.getNickname());
        values.put("hdvideo", info.getHdVideo());
        values.put("storeId", info.getSmbInfo().getType());
        values.put("storeName", info.getSmbInfo().getIp());
        values.put("cityName", info.getSmbInfo().getUsername());
        values.put("provinceName", info.getSmbInfo().getPassword());
        values.put("followType", info.getSmbInfo().getIndex());
        values.put("friendlyId", info.getSmbInfo().getMac());
        values.put("provinceId", info.getSmbInfo().getPort());
        values.put("cityId", info.getSmbInfo().getHttpPort());
        values.put("countryId",info.getSmbInfo().getRtspPort());
        values.put("companyId", info.getSmbInfo().getMode());
        values.put("sharestatus",info.getShareStatus());
        values.put("shareid",info.getType());
        values.put("hemu_smb_store_token", info.getAlias());
        return resolver.update(CameraDbAdapter.CONTENT_URI, values, selection, args);
    }
}
