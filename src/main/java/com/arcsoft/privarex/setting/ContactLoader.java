/*
 * Loads the phone's contacts in the background into a static shared list. load saves the context
 * and handler and starts an AsyncQueryHandler query over phone entries. ContactQueryHandler fills
 * ContactLoader.contacts and then posts message 0 to the saved handler. Callers read the result
 * through getContacts after that message arrives.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactLoader {
	
	private static  ContactLoader  instance = new ContactLoader();
	/**
	 * Static and created lazily by getInstance; the private constructor forces every caller of
	 * load through getInstance, so the list exists before the query handler fills it.
	 */
	static   ArrayList<ContactItem>  contacts;
	private AsyncQueryHandler queryHandler;
	private Context   context;
	Handler  handler;
	/**
	 * Each call returns the same eagerly created instance.
	 */
	public static  ContactLoader getInstance(){
		if(contacts  == null){
			contacts = new ArrayList<ContactItem>();
		}
		return instance;
	}
	
	private ContactLoader(){
	}
	 
	@SuppressLint("InlinedApi")
	public void load(Context context,Handler  handler){
		/**得到手机通讯录联系人信息**/   
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;  
        // The column order here fixes the indices 0 to 3 that ContactQueryHandler reads.
        String[] projection = {  
        ContactsContract.CommonDataKinds.Phone._ID,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,   
        ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };  
        this.context = context;
        // Must be set before the query starts, because the completion callback posts to it.
        this.handler = handler;
        queryHandler  =   new ContactQueryHandler(this,context.getContentResolver()); 
        // Token 0 and no selection return every phone entry, sorted ascending by sort key with
        // localized collation.
        queryHandler.startQuery(0, null, uri, projection, null, null,"sort_key COLLATE LOCALIZED asc");  

	}

	/**
	 * Returns the shared list itself, which a later load clears and refills.
	 */
	public ArrayList<ContactItem> getContacts() {
		return contacts;
	}
	
	
}
