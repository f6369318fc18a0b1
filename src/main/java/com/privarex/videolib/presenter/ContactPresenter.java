/*
 * Keeps the address book through a per-application SQLite helper and maps rows to ContactInfo both
 * ways: values builds a row from a contact, and read builds a contact from a cursor row. Saving
 * chooses update or insert by the contact's row id, and insert writes the new id back, so a later
 * save of the same object updates the row instead of adding a second one. Removal and lookups go
 * by phone number, which the call history relies on for its names.
 */
package com.privarex.videolib.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privarex.videolib.bean.ContactInfo;

import org.webrtc.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/** The video-call address book, kept in the local SQLite table "contact". */
public class ContactPresenter {
    private static ContactPresenter instance;

    public static synchronized ContactPresenter getInstance() {
        if (instance == null) instance = new ContactPresenter();
        return instance;
    }

    private SQLiteDatabase db() {
        return Db.get(ContextUtils.getApplicationContext()).getWritableDatabase();
    }

    public List<ContactInfo> getAllContacts() {
        List<ContactInfo> list = new ArrayList<>();
        // Ordered by name_spell, so the list comes back sorted by that spelling.
        Cursor c = db().query("contact", null, null, null, null, null, "name_spell");
        try {
            while (c.moveToNext()) list.add(read(c));
        } finally {
            c.close();
        }
        return list;
    }

    /** Updates the saved contact (by row id) or adds a new one. */
    public void saveContact(ContactInfo contact) {
        // A positive id means the row exists; 0, or -1 left by a failed insert, adds a new row.
        if (contact.id > 0) {
            db().update("contact", values(contact), "_id=?", new String[]{String.valueOf(contact.id)});
        } else {
            addContact(contact);
        }
    }

    public void addContact(ContactInfo contact) {
        // insert gives the new row id, or -1 if the row could not be written.
        contact.id = db().insert("contact", null, values(contact));
    }

    public void deleteContact(String phone) {
        // Removes every row with this number, should several exist.
        db().delete("contact", "phone=?", new String[]{phone});
    }

    public boolean hasContact(String phone) {
        Cursor c = db().query("contact", new String[]{"_id"}, "phone=?", new String[]{phone}, null, null, null);
        try {
            // True when at least one row has the number.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The saved name of the number, or null when it is no contact. */
    public String findContactName(String phone) {
        Cursor c = db().query("contact", new String[]{"name"}, "phone=?", new String[]{phone}, null, null, null);
        try {
            // With several rows for the number, the first one returned wins.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static ContentValues values(ContactInfo contact) {
        ContentValues v = new ContentValues();
        v.put("name", contact.name);
        v.put("phone", contact.phone);
        // A missing spelling is stored as an empty string, never as NULL.
        v.put("name_spell", contact.nameSpell == null ? "" : contact.nameSpell);
        return v;
    }

    private static ContactInfo read(Cursor c) {
        ContactInfo info = new ContactInfo();
        info.id = c.getLong(c.getColumnIndex("_id"));
        info.name = c.getString(c.getColumnIndex("name"));
        info.phone = c.getString(c.getColumnIndex("phone"));
        // selected is not stored, so a contact read back always has it false.
        info.nameSpell = c.getString(c.getColumnIndex("name_spell"));
        return info;
    }

    static class Db extends SQLiteOpenHelper {
        private static Db db;
        private static Context dbContext;

        // A new application (as in each test) gets its own helper.
        static synchronized Db get(Context context) {
            // Rebuilt when handed a different context object, so each application gets its own
            // helper.
            if (db == null || dbContext != context) {
                db = new Db(context);
                dbContext = context;
            }
            return db;
        }

        private Db(Context context) {
            super(context, "video_contact.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, name_spell TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
