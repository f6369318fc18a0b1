/*
 * Receives the contacts query started by ContactLoader.load and turns each cursor row into a
 * ContactItem in the shared static list. When the query ends, the cursor is closed and message 0
 * is posted to the loader's handler. The handler gets that signal whether or not any rows came
 * back.
 */
package com.arcsoft.privarex.setting;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class ContactQueryHandler extends AsyncQueryHandler{
		final  ContactLoader owner;
		
		public ContactQueryHandler(ContactLoader owner,ContentResolver cr){  
	        super(cr);
	        this.owner = owner;
	    }   
		
		 @Override 
		 protected void onQueryComplete(int token,Object cookie,Cursor cursor){  
	         // Only a non-empty cursor replaces the list; a null or empty one leaves the earlier
	         // contacts in place.
	         if(cursor != null && cursor.getCount() > 0){
	        	 ContactLoader.contacts.clear();
	        	 cursor.moveToFirst();
	        	 for(int  i = 0; i < cursor.getCount(); i++){
	        		 cursor.moveToPosition(i);  
	        		 // Indices 0 to 3 match the projection order: _ID, DISPLAY_NAME, NUMBER,
	        		 // SORT_KEY_PRIMARY.
	        		 int id =cursor.getInt(0);
	        		 String name = cursor.getString(1);  
	        		 String number = cursor.getString(2);
	        		 String sortKey = cursor.getString(3);  
	        		 ContactItem  item = new ContactItem(owner);
	        		 item.setId(id);
	        		 item.setName(name);
	        		 item.setNumber(number);
	        		 item.setSortKey(sortKey);
	        		 ContactLoader.contacts.add(item);
	        	 }
	         }
	         if(cursor != null){
	        	 cursor.close();
	         }
	         // Sent in every case, including a null cursor, so the listener is always woken;
	         // owner.handler must already be set by load.
	         owner.handler.sendEmptyMessage(0);
	         super.onQueryComplete(token,cookie,cursor);  
	     }  
	}
