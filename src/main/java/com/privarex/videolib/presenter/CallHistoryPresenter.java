/*
 * Stores call records through a per-application SQLite helper and reads them back as
 * CallHistoryInfo rows. add inserts, query lists one number's calls, queryLatestPerNumber folds
 * them into one row per number, and the delete methods remove by number or remove all. Only
 * number, direction, start and duration text are stored; names are joined in at read time from
 * ContactPresenter, so renaming or deleting a contact changes the names shown on past calls.
 */
package com.privarex.videolib.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privarex.videolib.bean.CallHistoryInfo;

import org.webrtc.ContextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The call history, kept in the local SQLite table "call_history"; names come from the contacts. */
public class CallHistoryPresenter {
    private static CallHistoryPresenter instance;

    public static synchronized CallHistoryPresenter getInstance() {
        if (instance == null) instance = new CallHistoryPresenter();
        return instance;
    }

    private SQLiteDatabase db() {
        // The helper caches its open database, so calling this for each operation does not reopen
        // the file.
        return Db.get(ContextUtils.getApplicationContext()).getWritableDatabase();
    }

    public void add(CallHistoryInfo record) {
        ContentValues v = new ContentValues();
        v.put("phone", record.phone);
        v.put("outgoing", record.outgoing ? 1 : 0);
        v.put("start_millis", record.startMillis);
        v.put("duration", record.duration);
        // The new row id goes back into the record; SQLite's insert gives -1 when the row could
        // not be written.
        record.id = db().insert("call_history", null, v);
    }

    /** The calls with one number, newest first. */
    public List<CallHistoryInfo> query(String phone) {
        return read(db().query("call_history", null, "phone=?", new String[]{phone}, null, null, "start_millis DESC"));
    }

    /** One row per number: its newest call, with the number of calls in count. */
    public List<CallHistoryInfo> queryLatestPerNumber() {
        Map<String, CallHistoryInfo> latest = new LinkedHashMap<>();
        // Rows arrive newest first, so the first row seen for a number is its newest and later
        // ones only raise its count; the LinkedHashMap keeps first-seen order. Rows A at 10:05, B
        // at 10:03 and A at 9:00 give A with count 2, then B with count 1.
        for (CallHistoryInfo info : read(db().query("call_history", null, null, null, null, null, "start_millis DESC"))) {
            CallHistoryInfo first = latest.get(info.phone);
            if (first == null) latest.put(info.phone, info);
            else first.count++;
        }
        return new ArrayList<>(latest.values());
    }

    public void delete(String phone) {
        db().delete("call_history", "phone=?", new String[]{phone});
    }

    /** A history row stands for all calls with its number, so all of them go. */
    public void deleteRecord(CallHistoryInfo record) {
        delete(record.phone);
    }

    public void clearAll() {
        db().delete("call_history", null, null);
    }

    private static List<CallHistoryInfo> read(Cursor c) {
        List<CallHistoryInfo> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                CallHistoryInfo info = new CallHistoryInfo();
                info.id = c.getLong(c.getColumnIndex("_id"));
                info.phone = c.getString(c.getColumnIndex("phone"));
                info.outgoing = c.getInt(c.getColumnIndex("outgoing")) != 0;
                info.startMillis = c.getLong(c.getColumnIndex("start_millis"));
                info.duration = c.getString(c.getColumnIndex("duration"));
                // One contact lookup runs per row; a number with no contact gets a null name.
                info.name = ContactPresenter.getInstance().findContactName(info.phone);
                list.add(info);
            }
        } finally {
            // The cursor is closed even if reading a column throws.
            c.close();
        }
        return list;
    }

    static class Db extends SQLiteOpenHelper {
        private static Db db;
        private static Context dbContext;

        // A new application (as in each test) gets its own helper.
        static synchronized Db get(Context context) {
            // The helper is rebuilt whenever the context object differs from the one it was made
            // with.
            if (db == null || dbContext != context) {
                db = new Db(context);
                dbContext = context;
            }
            return db;
        }

        private Db(Context context) {
            super(context, "video_call_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // There is no name column; names come from the contact table on every read.
            db.execSQL("CREATE TABLE call_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, outgoing INTEGER, start_millis INTEGER, duration TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
