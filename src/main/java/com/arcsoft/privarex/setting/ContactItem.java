/*
 * Holds one phone contact row (id, display name, number and sort key) together with the
 * ContactLoader that created it.
 */
package com.arcsoft.privarex.setting;

public class ContactItem {
	
	 private int id;
	 private String name;
	 private String number;
	 private String sortKey;
	 /**
	  * Set once by the constructor and never changed.
	  */
	 final  ContactLoader owner;
	 
	 public ContactItem(ContactLoader  owner){
		 this.owner = owner;
	 }
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	} 
	 
	 
}
