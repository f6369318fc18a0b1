/*
 * Plain address entry: an int ID with name and code strings.
 */
package com.arcsoft.esd;

public class AddressInfo {
	public int ID ; 
	public String name ;
	public String code ;
	public AddressInfo(){
		ID = 0;
		name = null;
		code = null;
	}
}
