/*
 * Maps one row of the peer table to annotated public fields; SCHEMA reads them so the database
 * helper can create and drop the table. No column here is indexed.
 */
package com.arcsoft.homelink.database;

@DbTable(tableName = "peer")
public class PeerEntry extends BaseEntry {
	public static final Schema SCHEMA = new Schema(PeerEntry.class);
	
	@DbColumn(columnName="category")
	public int category;
	
	@DbColumn(columnName="devid")
	public String devID;
	
	@DbColumn(columnName="location")
	public int location;
	
	@DbColumn(columnName="name")
	public String name;
	
	@DbColumn(columnName="p2pdevid")
	public String p2pDevID;

	@DbColumn(columnName="platform")
	public int platform;

}
