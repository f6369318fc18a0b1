/*
 * Builds content-resolver queries and deletes against the record-video table of LinkDataProvider
 * as static methods, sharing no state beyond constant projections and one sort string. Most
 * selections restrict rows to the account value from P2pManager.buildFullUserId. The grouped
 * queries append GROUP BY to the selection, so each returned row summarizes one date or one
 * namefirstspell value. Query methods return cursors that the caller must close, and
 * toRecordVideoInfo turns a row read with RECORD_PROJECTION into a RecordVideoInfo by column
 * position. Deletions run either directly or as operation batches sent through applyBatch.
 */
package com.arcsoft.homelink.helper;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.StorageUtils;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RecordQuery {
    /**
     * Summary columns for date grouping: column 1 (gpdate) is the group key and column 2 the row
     * count per group, positions that countByDate reads directly; SQLite fills the ungrouped
     * columns such as thumbpath and idkey from one row of each group.
     */
    private static final String[] DATE_PROJECTION = {
        "_id",
        "datename as gpdate",
        "count(*)",
        "helppath as thumbpath",
        "timezone",
        "nasid",
        "helppath",
        "starttime as idkey",
        "namefullspell"
    };

    /**
     * Same layout as DATE_PROJECTION, but column 1 is namefirstspell under the alias gpname, which
     * the name queries group on.
     */
    private static final String[] NAME_PROJECTION = {
        "_id",
        "namefirstspell as gpname",
        "count(*)",
        "helppath as thumbpath",
        "timezone",
        "nasid",
        "helppath",
        "starttime as idkey",
        "namefullspell"
    };

    // Orders by start time shifted from the record's time zone to the local one.
    private static final String SORT_BY_START_TIME =
        "starttime-(" + TimeZone.getDefault().getRawOffset() + "/3600000-"
            + "timezone)*3600 DESC,starttime DESC";

    private static final String[] DEVICE_PROJECTION = { 
        "_id",
        "count(*)",
        "macid",
        "macname",
        "nasid"
    };

    private static final String[] FILE_PROJECTION = {
        "_id",
        "name",
        "macid",
        "nasid",
        "filesize",
        "originapath",
        "starttime",
        "timestamp",
        "thumbpath",
        "mode",
        "timezone",
        "account",
        "filetype"
    };

    /**
     * Column order is a contract with toRecordVideoInfo, which reads positions 0 to 21 in exactly
     * this order, and with listFullNames, which reads originapath at position 8; reordering or
     * inserting a column breaks both.
     */
    private static final String[] RECORD_PROJECTION = {
        "_id",
        "name",
        "macid",
        "macname",
        "nasid",
        "nasname",
        "duration",
        "filesize",
        "originapath",
        "starttime",
        "helppath",
        "thumbpath",
        "mode",
        "itemid",
        "version",
        "timezone",
        "filetype",
        "namefirstspell",
        "namefullspell",
        "datename",
        "timezoneid",
        "filetime"
    };

    /**
     * Returns one row per date for a NAS within the current account. The sort shifts each
     * starttime by the gap between the device's raw offset, which ignores daylight saving and is
     * fixed when the class loads, and the row's timezone: at UTC+8 the offset 28800000 divided by
     * 3600000 gives 8, so a row with timezone 0 sorts as starttime-(8-0)*3600, that is
     * starttime-28800.
     */
    public static Cursor queryDatesByNas(Context context,String nasid){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? ")
             .append("GROUP BY ").append("gpdate");

        // Argument order must follow the placeholders: nasid, then account.
        String[] args = {nasid,P2pManager.buildFullUserId(context)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,DATE_PROJECTION,
                                                          where.toString(),args,SORT_BY_START_TIME);
    }    

    /**
     * Adds a mode condition; the int is bound as text because selection arguments are strings.
     */
    public static Cursor queryDatesByNasMode(Context context,String nasid,int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("mode").append("=? ")
             .append("GROUP BY ").append("gpdate");

        String[] args = {nasid,P2pManager.buildFullUserId(context),String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,DATE_PROJECTION,
                                                          where.toString(),args,SORT_BY_START_TIME);
    }

    /**
     * Parameters arrive as (nasid, macid), but the placeholders start with macid, so args lists
     * macid first.
     */
    public static Cursor queryDatesByMacNas(Context context,String nasid,String macid){
        StringBuilder where = new StringBuilder();
        where.append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("nasid").append("=? ")
             .append("GROUP BY ").append("gpdate");

        String[] args = {macid,P2pManager.buildFullUserId(context),nasid};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,DATE_PROJECTION,
                                                          where.toString(),args,SORT_BY_START_TIME);
    }

    /**
     * Same as queryDatesByMacNas plus mode as the fourth placeholder.
     */
    public static Cursor queryDatesByMacNasMode(Context context,String nasid,String macid,int mode){
        StringBuilder where = new StringBuilder();
        where.append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("nasid").append("=? AND ")
             .append("mode").append("=? ")
             .append("GROUP BY ").append("gpdate");

        String[] args = {macid,P2pManager.buildFullUserId(context),nasid,String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,DATE_PROJECTION,
                                                          where.toString(),args,SORT_BY_START_TIME);
    }

     /**
      * Groups by namefirstspell instead of date and passes no sort order, so group order is
      * whatever the database returns.
      */
     public static Cursor queryNamesByNas(Context context,String nasid){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? ")
             .append("GROUP BY ").append("gpname");

        String[] args = {nasid,P2pManager.buildFullUserId(context)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,NAME_PROJECTION,
                                                          where.toString(),args,null);
    }

     /**
      * Name groups for a NAS limited to one mode.
      */
     public static Cursor queryNamesByNasMode(Context context,String nasid,int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("mode").append("=? ")
             .append("GROUP BY ").append("gpname");

        String[] args = {nasid,P2pManager.buildFullUserId(context),String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,NAME_PROJECTION,
                                                          where.toString(),args,null);
    }

    /**
     * Name groups for one device on a NAS; args again list macid first to match the placeholders.
     */
    public static Cursor queryNamesByMacNas(Context context,String nasid,String macid){
        StringBuilder where = new StringBuilder();
        where.append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("nasid").append("=? ")
             .append("GROUP BY ").append("gpname");

        String[] args = {macid,P2pManager.buildFullUserId(context),nasid};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,NAME_PROJECTION,
                                                          where.toString(),args,null);
    }
    
    /**
     * Adds mode as the fourth placeholder to queryNamesByMacNas.
     */
    public static Cursor queryNamesByMacNasMode(Context context,String nasid,String macid,int mode){
        StringBuilder where = new StringBuilder();
        where.append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("nasid").append("=? AND ")
             .append("mode").append("=? ")
             .append("GROUP BY ").append("gpname");

        String[] args = {macid,P2pManager.buildFullUserId(context),nasid,String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,NAME_PROJECTION,
                                                          where.toString(),args,null);
    }

    /**
     * Builds a map from each date group's gpdate string to a DateFileCount holding its row count
     * and its position in the sort order. With three dates returned newest first, they get indices
     * 0, 1 and 2; because the query groups by date, each key appears once and no entry is
     * overwritten.
     */
    public static HashMap<String, com.arcsoft.privarex.calendar.DateFileCount> countByDate(Context context, String nasId, int filemode,String macId){
    	int n = 0;
    	HashMap<String, com.arcsoft.privarex.calendar.DateFileCount> mapFileCount = new HashMap<String, com.arcsoft.privarex.calendar.DateFileCount>();
		Cursor cur = null;
	    // A filemode of -1 drops the mode condition; any other value must match the mode column.
	    if (filemode== -1){
	    	StringBuilder where = new StringBuilder();
	        where.append("nasid").append("=? AND ")
	             .append("account").append("=? AND ")
	             .append("macid").append("=? ")
	             .append("GROUP BY ").append("gpdate");

	        String[] args = {nasId,P2pManager.buildFullUserId(context),macId};

	        cur = context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,DATE_PROJECTION,
	                                                          where.toString(),args,SORT_BY_START_TIME);   	
	    }else{
	    	StringBuilder where = new StringBuilder();
	        where.append("nasid").append("=? AND ")
	        	 .append("account").append("=? AND ")
	             .append("mode").append("=? AND ")
	             .append("macid").append("=? ")
	             .append("GROUP BY ").append("gpdate");

	        // Placeholder order here is nasid, account, mode, macid, so the args follow that
	        // sequence.
	        String[] args = {nasId,P2pManager.buildFullUserId(context),String.valueOf(filemode),macId};

	        cur = context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,DATE_PROJECTION,
	                                                          where.toString(),args,SORT_BY_START_TIME);  
		    
	    }

		// A null cursor leaves the map empty; otherwise the cursor is closed after the loop reads
		// every row.
		if (cur != null) {
		    while (cur.moveToNext()) {
		               // Index n follows cursor order and so reflects SORT_BY_START_TIME; columns
		               // 1 and 2 are gpdate and count(*) from DATE_PROJECTION.
		               com.arcsoft.privarex.calendar.DateFileCount fc = new com.arcsoft.privarex.calendar.DateFileCount();
		               fc.setIndex(n);
		               fc.setDate(cur.getString(1));
		               fc.setCount(cur.getInt(2));
		               mapFileCount.put(cur.getString(1), fc);
		               n++;
		               System.out.println("mode:"+filemode+"--------" + fc.getDate() + "---" + fc.getCount());
		           }
		           cur.close();
		       }
		return mapFileCount;
    }

    /**
     * Returns the full records inside one date group of a NAS, sorted on upper(starttime)
     * descending with _id descending as tie-breaker.
     */
    public static Cursor queryByNasDateName(Context context,String nasid,String datename){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("datename").append("=?");

        String[] args = {nasid,P2pManager.buildFullUserId(context),datename};

        String sort = "upper(starttime) DESC,_id DESC";

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Date-group records narrowed to one mode.
     */
    public static Cursor queryByNasDateNameMode(Context context,String nasid,String datename,int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("datename").append("=? AND ")
             .append("mode").append("=?");

        String[] args = {nasid,P2pManager.buildFullUserId(context),datename,String.valueOf(mode)};

        String sort = "upper(starttime) DESC,_id DESC";

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Date-group records for one device; here nasid leads the placeholders, so args keep the
     * parameter order.
     */
    public static Cursor queryByMacDate(Context context,String nasid,String macid,String datename){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("datename").append("=?");

        String[] args = {nasid,macid,P2pManager.buildFullUserId(context),datename};

        String sort = "upper(starttime) DESC,_id DESC";

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Adds mode as the last placeholder to queryByMacDate.
     */
    public static Cursor queryByMacDateMode(Context context,String nasid,String macid,String datename,int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("datename").append("=? AND ")
             .append("mode").append("=?");

        String[] args = {nasid,macid,P2pManager.buildFullUserId(context),datename,String.valueOf(mode)};

        String sort = "upper(starttime) DESC,_id DESC";

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Returns the records inside one namefirstspell group, ordered by namefullspell ignoring case
     * through upper(), with ascending _id breaking ties.
     */
    public static Cursor queryByNasFirstSpell(Context context,String nasid,String firstspell){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("namefirstspell").append("=?");

        String[] args = {nasid,P2pManager.buildFullUserId(context),firstspell};
        
        String sort = "upper(namefullspell) ASC,_id ASC";
        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Name-group records narrowed to one mode.
     */
    public static Cursor queryByNasFirstSpellMode(Context context,String nasid,String firstspell,int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("namefirstspell").append("=? AND ")
             .append("mode").append("=?");

        String[] args = {nasid,P2pManager.buildFullUserId(context),firstspell,String.valueOf(mode)};
        
        String sort = "upper(namefullspell) ASC,_id ASC";
        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Name-group records for one device on a NAS, with nasid leading the placeholders.
     */
    public static Cursor queryByMacFirstSpell(Context context,String nasid,String macid,String firstspell){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("namefirstspell").append("=?");

        String[] args = {nasid,macid,P2pManager.buildFullUserId(context),firstspell};
        
        String sort = "upper(namefullspell) ASC,_id ASC";
        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Adds mode as the last placeholder to queryByMacFirstSpell.
     */
    public static Cursor queryByMacFirstSpellMode(Context context,String nasid,String macid,String firstspell,int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("namefirstspell").append("=? AND ")
             .append("mode").append("=?");

        String[] args = {nasid,macid,P2pManager.buildFullUserId(context),firstspell,String.valueOf(mode)};
        
        String sort = "upper(namefullspell) ASC,_id ASC";
        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Converts the row the cursor is currently on, which must come from a RECORD_PROJECTION query,
     * into a RecordVideoInfo. A null column skips its setter, so that field keeps whatever default
     * RecordVideoInfo gives it.
     */
    public static RecordVideoInfo toRecordVideoInfo(Cursor c) {
        RecordVideoInfo info = new RecordVideoInfo();
        // index rises by one after each column, so the blocks below must stay in the same order as
        // RECORD_PROJECTION.
        int index = 0;
        
        if (!c.isNull(index)) {
            info.setId(c.getInt(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setName(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setMacId(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setMacName(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setNasId(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setNasName(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setDuration(c.getLong(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setFileSize(c.getLong(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setOriginPath(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setStartTime(c.getLong(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setHelpPath(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setThumbPath(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setMode(c.getInt(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setItemId(c.getLong(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setVersion(c.getInt(index));
        }

        index++;
        if (!c.isNull(index)) {
            // timezone is read as a double, unlike the integer and long columns around it.
            info.setTimeZone(c.getDouble(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setFileType(c.getInt(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setNameFirstSpell(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setNameFullSpell(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setDateName(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setTimeZoneId(c.getString(index));
        }

        index++;
        if (!c.isNull(index)) {
            info.setFileTime(c.getLong(index));
        }

        return info;	
    }

    /**
     * All records of a NAS for the current account, sorted like the date-group record queries.
     */
    public static Cursor queryByNas(Context context, String nasid){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=?");

        String[] args = {nasid,P2pManager.buildFullUserId(context)};

        String sort = "upper(starttime) DESC,_id DESC";

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * queryByNas narrowed to one mode.
     */
    public static Cursor queryByNasMode(Context context, String nasid, int mode){
        StringBuilder where = new StringBuilder();
        where.append("nasid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("mode").append("=?");

        String[] args = {nasid,P2pManager.buildFullUserId(context),String.valueOf(mode)};

        String sort = "upper(starttime) DESC,_id DESC";

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * All records of one device on a NAS for the current account; args put macid first to match
     * the placeholders.
     */
    public static Cursor queryByMacNasAll(Context context, String nasid, 
                                                      String macid){
        StringBuilder where = new StringBuilder();
        where.append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("nasid").append("=?");

        String[] args = {macid,P2pManager.buildFullUserId(context),nasid};

        String sort = "upper(starttime) DESC,_id DESC";              

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Adds mode as the fourth placeholder to queryByMacNasAll.
     */
    public static Cursor queryByMacNasAllMode(Context context,String nasid,String macid, int mode){
        StringBuilder where = new StringBuilder();
        where.append("macid").append("=? AND ")
             .append("account").append("=? AND ")
             .append("nasid").append("=? AND ")
             .append("mode").append("=?");

        String[] args = {macid,P2pManager.buildFullUserId(context),nasid,String.valueOf(mode)};

        String sort = "upper(starttime) DESC,_id DESC";              

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }
    
    /**
     * The value passed as nasid is bound to the macid placeholder, and no account condition is
     * added, so rows of any account with that device and path match.
     */
    public static Cursor queryByOriginPath(Context context, String nasid, String path){
        StringBuilder where = new StringBuilder().append("macid").append("=? AND ")
                                 .append("originapath").append("=?");
        String[] args = {nasid, path};
        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, RECORD_PROJECTION, where.toString(), args,
                                        "upper(starttime) DESC,_id DESC");
    }

    /**
     * Returns the first row of queryByOriginPath, the one ranked highest by its descending sort,
     * or null when nothing matches.
     */
    public static RecordVideoInfo findByOriginPath(Context context,String nasid,String path){
        RecordVideoInfo info = null;
        Cursor c = queryByOriginPath(context,nasid,path);
        // Checking the count before moveToFirst means an empty result reads no columns and leaves
        // info null; the cursor is closed on both paths.
        if (c.getCount()>0){
            c.moveToFirst();
            info = toRecordVideoInfo(c);
        }
        c.close();
        
        return info;
    }    

    /**
     * Every record with filetype 1 across all accounts, newest timestamp first.
     */
    public static Cursor queryVideoFiles(Context context){
        StringBuilder where = new StringBuilder();
        where.append("filetype").append("=?");

        String[] args = {String.valueOf(1)};

        String sort = "timestamp DESC,_id DESC";              

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI,RECORD_PROJECTION,
                                                          where.toString(),args,sort);
    }

    /**
     * Collects originapath values from queryVideoFiles whose file StorageUtils.fileExists reports
     * as absent; rows with a null path are skipped, and a null cursor yields an empty list.
     */
    public static List<String> listFullNames(Context context){
        List<String> unexisted = new ArrayList<String>();
        Cursor c = queryVideoFiles(context);
        if (c!=null){
            while(c.moveToNext()){
                // Position 8 is originapath in RECORD_PROJECTION.
                if (!c.isNull(8)){
                    String path = c.getString(8);
                    if (!StorageUtils.fileExists(path))
                        unexisted.add(path);
                }
            }

            c.close();
        }

        return unexisted;        
    }

    /**
     * Removes only the rows whose files are missing, as found by listFullNames, and returns the
     * total number of rows deleted. If two paths are missing and each matches one row of the
     * current account, count ends at 2; rows of other accounts sharing a path stay, because
     * deleteByOriginPath also filters by account.
     */
    public static int deleteAllRecords(Context context){
        int count = 0;
        List<String> fullNames = listFullNames(context);
        for(String str:fullNames){
            count +=deleteByOriginPath(context,str);
        }
        return count;
    }

    /**
     * Deletes by itemid alone with no account condition and returns the number of rows removed.
     */
    public static int deleteByItemId(Context context,long itemId){
        StringBuilder where = new StringBuilder();
        where.append("itemid").append("=?");

        String[] args ={String.valueOf(itemId)};

        return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI,where.toString(),args);
    }

    /**
     * Deletes rows with this originapath that belong to the current account and returns the count
     * removed.
     */
    public static int deleteByOriginPath(Context context,String origin){
        StringBuilder where = new StringBuilder();
        where.append("originapath").append("=? AND ")
             .append("account").append("=?");

        String[] args ={origin,P2pManager.buildFullUserId(context)};
        return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI,where.toString(),args);
    }

    /**
     * Queues one delete per item's itemid and sends the batch to the provider authority, where
     * LinkDataProvider.applyBatch runs it in one transaction so the deletes succeed or fail
     * together. Any exception, including one from a null list, is caught with no action, and
     * nothing is returned.
     */
    public static void deleteBatch(Context context, List<RecordVideoInfo> infos) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                    infos.size());
            for (RecordVideoInfo info : infos) {
                operations.add(buildDeleteOperation(info.getItemId()));
            }
            // This authority string is the same one LinkDataProvider registers in its mappings and
            // AUTHORITY_URI.
            context.getContentResolver().applyBatch("com.cmcc.hemuyi.provider.data",
                    operations);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a single delete through the same batch path as deleteBatch, so it also runs inside the
     * provider's transaction.
     */
    public static void deleteItem(Context context, long itemId) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                    1);
            operations.add(buildDeleteOperation(itemId));
            context.getContentResolver().applyBatch("com.cmcc.hemuyi.provider.data",
                    operations);
        } catch (Exception e) {
        }
    }

    /**
     * Selects by itemid only, with no account condition; one operation removes every row that
     * carries that itemid.
     */
    public static ContentProviderOperation buildDeleteOperation(long itemId) {
        return ContentProviderOperation.newDelete(LinkDataProvider.RECORD_VIDEOS_URI)
                .withSelection("itemid=?",
                        new String[] { String.valueOf(itemId) }).build();
    }

}
