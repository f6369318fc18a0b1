/*
 * Describes one row of the "download" database table: each public field is bound to a column named
 * by its DbColumn annotation. SCHEMA is built from this class and is what DownloadDataProvider
 * registers for its "downs" table, so adding or renaming a field here changes that stored row
 * layout.
 */
package com.arcsoft.privarex.download;

import com.arcsoft.homelink.database.BaseEntry;
import com.arcsoft.homelink.database.DbColumn;
import com.arcsoft.homelink.database.DbTable;
import com.arcsoft.homelink.database.Schema;

@DbTable(tableName = "download")
public class DownInfoEntry extends BaseEntry {
    /**
     * Built once from this class's annotated fields and shared by every use of the entry type.
     */
    public static final Schema SCHEMA = new Schema(DownInfoEntry.class);

    @DbColumn(columnName = "d_name")
    public String name;

    @DbColumn(columnName = "d_downurl")
    public String downUrl;

    @DbColumn(columnName = "d_token")
    public String token;

    @DbColumn(columnName = "d_servername")
    public int servername;

    @DbColumn(columnName = "d_serverid")
    public String serverID;

    @DbColumn(columnName = "d_type")
    public int typeFlag;

    @DbColumn(columnName = "d_status")
    public int status;

    @DbColumn(columnName = "d_step")
    public int step;

    @DbColumn(columnName = "d_donesize")
    public long donesize;

    @DbColumn(columnName = "d_donetime")
    public long donetime;

    @DbColumn(columnName = "d_convertsize")
    public long convertsize;

    @DbColumn(columnName = "d_totalsize")
    public long totalsize;

    @DbColumn(columnName = "d_starttime")
    public long starttime;

    @DbColumn(columnName = "d_savepath")
    public String savepath;

    @DbColumn(columnName = "d_thumbpath")
    public String thumbnailPath;
}
