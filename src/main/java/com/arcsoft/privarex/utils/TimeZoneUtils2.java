/*
 * Builds time zone lists from XML resources, each entry a map of id, display name, GMT text and
 * millisecond offset, and sorts them by name or offset with MapKeyComparator. Name lookup by id
 * either reparses the full list or reads a static cache that loadZoneCache fills. Other helpers
 * format a zone's current offset as GMT text, turn an hour offset into a GMT id, and pull the id
 * from a space-separated label.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class TimeZoneUtils2 {
    /**
     * Empty until loadZoneCache runs, so getZoneNameById returns "" for every id before that.
     */
    private static List<HashMap<String, Object>> zoneCache = new ArrayList();

    public static TimeZone toTimeZone(Object map) {
        // The map needs a String under "id"; an id TimeZone does not know yields GMT.
        return TimeZone.getTimeZone((String) ((Map) map).get("id"));
    }

    /**
     Get a list of all available time zones
     @param context - application context
     @return list of time zones
     */
    private static List<HashMap<String, Object>> loadZones(Context context) {
        ArrayList<HashMap<String, Object>> myData = new ArrayList<HashMap<String, Object>>();
        // One instant serves every entry, so all offsets, daylight saving included, are taken at
        // the same moment.
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);
            // Skips to the root element's start tag, then steps past it so the loop begins among
            // its children.
            while (xrp.next() != XmlResourceParser.START_TAG)
                continue;
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {

                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    // Reaching the end of the document while looking for the next element returns
                    // the list at once.
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return myData;
                    }
                    xrp.next();
                }

                if (xrp.getName().equals("timezone")) {

                    // The first attribute is taken as the id whatever its name.
                    String id = xrp.getAttributeValue(0);

                    // nextText leaves the parser on the element's end tag, which the loop below
                    // then finds at once.
                    String displayName = xrp.nextText();

                    addZone(myData, id, displayName, date);
                }
                // For any other element this skips forward to the next end tag.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            // On a parse or read error the entries added so far are still returned.
            Logger.error("ZonePicker", "Ill-formatted timezones.xml file");
        } catch (java.io.IOException ioe) {
            Logger.error("ZonePicker", "Unable to read timezones.xml file");
        }

        return myData;
    }

    /**
     Get a list of all US time zones
     @param context - application context
     @return list of time zones
     */
    private static List<HashMap<String, Object>> loadUsZones(Context context) {
        // Same walk as loadZones over the US-only resource.
        ArrayList<HashMap<String, Object>> myData = new ArrayList<HashMap<String, Object>>();
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones_us);
            while (xrp.next() != XmlResourceParser.START_TAG)
                continue;
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {

                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return myData;
                    }
                    xrp.next();
                }

                if (xrp.getName().equals("timezone")) {

                    String id = xrp.getAttributeValue(0);

                    String displayName = xrp.nextText();

                    addZone(myData, id, displayName, date);
                }
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            Logger.error("ZonePicker", "Ill-formatted timezones.xml file");
        } catch (java.io.IOException ioe) {
            Logger.error("ZonePicker", "Unable to read timezones.xml file");
        }

        return myData;
    }

    /**
     * Parses the full resource on each call. Returns "" for an empty id or an id not in the list.
     * A camera's zone label ("<id> <GMT> offset <seconds>") is looked up by its id.
     * getZoneNameById looks up the cache instead.
     */
    public static String getZoneName(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            List<HashMap<String, Object>> zones = loadZones(context);
            for (HashMap<String, Object> zone : zones) {
                // Only the text before the first space is compared, so "Asia/Tokyo GMT+9:00" is
                // looked up as Asia/Tokyo.
                if (id.split(" ")[0].equals(zone.get("id"))) {
                    return (String) zone.get("name");
                }
            }
            return "";
        } else {
            return "";
        }
    }

    public static List<HashMap<String, Object>> getSortedZones(Context context, boolean byName) {
        Comparator comparator;
        if (byName) {
            // Name order compares display strings; offset order compares Integer milliseconds,
            // e.g. -18000000 (GMT-5:00) before 28800000 (GMT+8:00).
            comparator = new MapKeyComparator("name");
        } else {
            comparator = new MapKeyComparator("offset");
        }

        List<HashMap<String, Object>> timeZones = loadZones(context);
        // Collections.sort is stable, so entries with equal keys keep their resource order;
        // entries lacking a comparable value go last.
        Collections.sort(timeZones, comparator);
        return timeZones;
    }

    public static List<HashMap<String, Object>> getSortedUsZones(Context context, boolean byName) {
        Comparator comparator;
        if (byName) {
            comparator = new MapKeyComparator("name");
        } else {
            comparator = new MapKeyComparator("offset");
        }

        List<HashMap<String, Object>> timeZones = loadUsZones(context);
        Collections.sort(timeZones, comparator);
        return timeZones;
    }

    /**
     Add a time zone to the array of time zones
     @param data - list of time zones
     @param id - time zone id
     @param displayName  -displayed name of the time zone
     @param date - current date
     */
    private static void addZone(List<HashMap<String, Object>> data, String id, String displayName, long date) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", displayName);
        TimeZone tz = TimeZone.getTimeZone(id);
        // The offset at the given instant, in milliseconds, includes daylight saving.
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        // Hours are not padded, minutes are: 19800000 ms gives 5 hours and 330 % 60 = 30 minutes,
        // so "GMT+5:30"; 0 gives "GMT+0:00".
        name.append(p / (1000 * 60 * 60));
        name.append(':');

        int min = p / (1000 * 60);
        min = min % 60;

        if (min < 10) {
            name.append('0');
        }

        name.append(min);
        map.put("gmt", name.toString());
        // Stored as a boxed int so MapKeyComparator can compare it as an Integer.
        map.put("offset", offset);

        data.add(map);
    }

    public static String getGmtString(TimeZone tz) {
        long date = Calendar.getInstance().getTimeInMillis();
        // Same formatting as addZone, at the current moment: 28800000 ms gives "GMT+8:00".
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);

        StringBuilder name = new StringBuilder();
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        name.append(p / (1000 * 60 * 60));
        name.append(':');

        int min = p / (1000 * 60);
        min = min % 60;

        if (min < 10) {
            name.append('0');
        }

        name.append(min);
        return name.toString();
    }

    public static String getZoneNameFromLabel(Context context, String label) {
        String name = "";
        if (!TextUtils.isEmpty(label)) {
            // A label starting with a space splits into an empty first token, and the result stays
            // "".
            String[] zoneIdNames = label.split(" ");
            if (zoneIdNames != null && zoneIdNames.length > 0) {
                String zoneId = zoneIdNames[0];
                if (!TextUtils.isEmpty(zoneId)) {
                    name = getZoneName(context, zoneId);
                }
            }
        }
        return name;
    }

    public static String getZoneIdFromLabel(Context context, String label) {
        String id = "";
        if (!TextUtils.isEmpty(label)) {
            String[] zoneIdNames = label.split(" ");
            if (zoneIdNames != null && zoneIdNames.length > 0) {
                // The first token is returned without checking it against the zone list; "abc"
                // with no space comes back as "abc".
                String zoneId = zoneIdNames[0];
                id = zoneId;
            }
        }
        return id;
    }

    public static String findZoneId(String found) {
        String[] all = TimeZone.getAvailableIDs();
        if (!TextUtils.isEmpty(found)) {

            for (String id : all) {
                // The first ID in getAvailableIDs order that prefixes the input wins, so when one
                // ID prefixes another that order decides.
                if (found.startsWith(id)) {
                    return id;
                }
            }
        }
        // Empty input or no match falls back to the device's default zone.
        return TimeZone.getDefault().getID();
    }

    /**
     * The zone id of a recording's time zone, given as its offset in hours ("8.0" gives GMT+08:00)
     * or as a zone id.
     */
    public static String getTimeZoneId(String timeZone) {
        try {
            // "-3.5" gives -210 minutes and "GMT-03:30"; "5.75" gives 345 and "GMT+05:45".
            int minutes = Math.round(Float.parseFloat(timeZone) * 60);
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
        } catch (RuntimeException notHours) {
            // Non-numbers such as "Asia/Tokyo", and null too, throw a RuntimeException and fall
            // through to the zone id search.
            return findZoneId(timeZone);
        }
    }

    public static String getTimeZoneLabel(String id) {
        // Unlike getTimeZoneId, hours are unpadded: id "GMT+08:00" gives "GMT+8:00", and an
        // unknown id gives "GMT+0:00".
        return getGmtString(TimeZone.getTimeZone(id));
    }

    public static String getTimeZoneOffsetText(String id) {
        return getTimeZoneLabel(id);
    }

    public static void loadZoneCache(Context context){
        // Replaces the cache with a fresh parse of the full resource.
        zoneCache = loadZones(context);
    }
    public static String getZoneNameById(String id) {
        if (!TextUtils.isEmpty(id)) {
            List<HashMap<String, Object>> zones = zoneCache;
            for (HashMap<String, Object> zone : zones) {
                // Exact match, unlike getZoneName: "Asia/Tokyo GMT+9:00" finds nothing here and
                // gives "".
                if (id.equals(zone.get("id"))) {
                    return (String) zone.get("name");
                }
            }
            return "";
        } else {
            return "";
        }
    }
    /** Drops the cached default zone so times follow a zone change made while the screen was away. */
    public static void updateTimeZone(Context context) {
        TimeZone.setDefault(null);
    }
}
