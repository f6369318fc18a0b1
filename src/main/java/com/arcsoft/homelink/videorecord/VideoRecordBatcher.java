/*
 * Collects RecordData items and hands them in batches to a dedicated background thread, which
 * saves them through RecordDatabaseUtils and broadcasts progress intents. Every 100 pending
 * records, or when isLast is passed, the pending list is swapped for a fresh one and posted to the
 * worker. The worker writes in chunks of at most 100 and deletes matching entries; after a
 * successful final batch it also removes stale videos and photos, announces completion and shuts
 * the thread down.
 */
package com.arcsoft.homelink.videorecord;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.arcsoft.privarex.Logger;
import com.arcsoft.engine.data.RecordData;
import com.arcsoft.homelink.database.RecordDatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordBatcher {
	
	final Context context;
	final String deviceId;
	/**
	 * Passed unchanged to every RecordDatabaseUtils call made for this batcher.
	 */
	final long timestamp;
    
    private HandlerThread handlerThread;
	private Handler handler;
	/**
	 * Only addRecord reads or replaces this list; once a list is flushed it belongs to the worker
	 * and is no longer touched here.
	 */
	private ArrayList<RecordData> pendingRecords;
	
	public VideoRecordBatcher(Context context, String deviceId, long timestamp) {
		handlerThread = new HandlerThread("VideoRecordDBTask");
		pendingRecords = new ArrayList<RecordData>();
		
		this.context = context;
		this.deviceId = deviceId;
		this.timestamp = timestamp;
		
    	handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
	}
	
	/**
	 * Returns true only when this call flushed a batch. A null record with isLast false does
	 * nothing; a null record with isLast true still flushes whatever is pending, even an empty
	 * list, so the final broadcasts and release still happen. Example: 250 records, the last sent
	 * with isLast true, flush at 100, at 200 and then the remaining 50.
	 */
	public boolean addRecord(RecordData record, boolean isLast, boolean endWithSuccess, boolean noRecords) {
		boolean result = false;
		if(isLast || record != null) {
			if(record != null) {
				fillEmptyStrings(record);
				pendingRecords.add(record);
			}
			
			// flush on the last record or once 100 records are pending
			if(isLast || pendingRecords.size() >= 100) {
				List<RecordData> records = pendingRecords;
				pendingRecords = new ArrayList<RecordData>();
				postBatch(records, isLast, endWithSuccess, noRecords);	
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Replaces a null nasId, macId, itemId or fileTime with an empty string before the record is
	 * queued; other fields are left as they are.
	 */
	private void fillEmptyStrings(RecordData record) {
		String nasid = record.nasId;
        String macid = record.macId;
        String itemid = record.itemId;
        String fileTime = record.fileTime;
        
        if(nasid == null) {
        	record.nasId = "";
        }
        
        if(macid == null) {
        	record.macId = "";
        }
        
        if(itemid == null) {
        	record.itemId = "";
        }
        
        if(fileTime == null) {
        	record.fileTime = "";
        }
	}

	/**
	 * Once release has cleared the handler, any further batch is dropped silently.
	 */
	private void postBatch(final List<RecordData> records, final boolean isLast, final boolean endWithSuccess, final boolean noRecords) {
		if(handler == null)
			return;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				final Context context = VideoRecordBatcher.this.context;
	        	final int nTotal = records.size();
        		// Example: 250 records are saved as indexes 0-99, 100-199 and 200-249.
        		for(int i = 0; i < nTotal; i += 100) {
        			int toIndex = Math.min(i + 100, nTotal);
        			List<RecordData> subList = records.subList(i, toIndex);
					RecordDatabaseUtils.saveEntries(context, deviceId, subList, timestamp);
        		}
        		
        		//It's OK, when insert some record failed in a batch.
        		if(RecordDatabaseUtils.deleteEntries(context, deviceId, records, timestamp)) {
        			Intent intent = new Intent("com.cmcc.hemuyi.checknew");
            		intent.putExtra("com.cmcc.hemuyi.devid", deviceId);
            		context.sendBroadcast(intent);
            	}
        		
        		Logger.info("VideoRecordToDBTask", "insertMVPFileToDB: isLast=" + isLast + ", endWithSuccess=" + endWithSuccess);
        		// A non-final batch, or a final batch that did not end with success, only reports
        		// a change; stale videos and photos are pruned only after a successful final
        		// batch.
        		if(!isLast || !endWithSuccess) {
        			Intent intent = new Intent("com.cmcc.hemuyi.videochanged");
        			intent.putExtra("com.cmcc.hemuyi.devid", deviceId);
        			context.sendBroadcast(intent);
        		} else {
        			Logger.error("VideoRecordToDBTask", "deleteNoExistsRecordedVideo: " + RecordDatabaseUtils.deleteStaleVideos(context, deviceId, timestamp) + " m_TimeStamp : " + timestamp);
        			Logger.error("VideoRecordToDBTask", "deleteNoExistsRecordedPhoto: " + RecordDatabaseUtils.deleteStalePhotos(context, deviceId, timestamp) + " m_TimeStamp : " + timestamp);
        				
        			Intent intent = new Intent("com.cmcc.hemuyi.videocompleted");
        			intent.putExtra("com.cmcc.hemuyi.devid", deviceId);
        			context.sendBroadcast(intent);
        		}
        		
        		// Runs on the worker itself, after all of this batch's work is done; quitting the
        		// looper discards any tasks still queued behind this one.
        		if(isLast) {
        			release();
        		}
			}

		});
	}
    
	/**
	 * Each field is nulled after use, so a second call does nothing, and postBatch drops every
	 * batch that arrives afterwards.
	 */
	final void release() {
		if(handler != null) {
			handler.removeCallbacks(null);
			handler = null;
		}
		
        if(handlerThread != null) {
        	handlerThread.quit();
			handlerThread.interrupt();
			handlerThread = null;
        }
    }

}
