package com.arcsoft.homelink.database;

/**
 * One row per peer device, keyed by devid and p2pdevid, with no indexed columns.
 */
@Table(name = "peer")
public class PeerEntry extends BaseEntry {
	public static final Schema SCHEMA = new Schema(PeerEntry.class);
	
	@Column(name="category")
	public int category;
	
	@Column(name="devid")
	public String devID;
	
	@Column(name="location")
	public int location;
	
	@Column(name="name")
	public String name;
	
	@Column(name="p2pdevid")
	public String p2pDevID;

	@Column(name="platform")
	public int platform;

}
