/*
 * Takes snapshots of a stream session and writes them as PNG files through a two-stage pipeline on
 * two background HandlerThreads. takeSnapshot starts the threads on first use, queues a capture
 * request (what 0) and plays a shutter sound. The capture thread grabs a bitmap and forwards it as
 * a save request (what 1) to the save thread. That thread writes the file, prompts a media rescan,
 * recycles the bitmap and reports a SnapshotResult. close stops the threads at once when both
 * queues are idle; otherwise it queues a what-2 marker that the save thread checks after each
 * save.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StreamSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FileMediaScanner;
import com.cmcc.hemuyi.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotManager {

	/**
	 * Created lazily on the first getInstance call and never reset.
	 */
	private static SnapshotManager instance;
	
	/**
	 * True between startThread and stopThread; takeSnapshot reads it to decide whether to rebuild
	 * the threads and the shutter player.
	 */
	private boolean running = false;
	
	private MediaPlayer shutterPlayer;
	
	private HandlerThread captureThread;
	private Handler captureHandler;
	
	private HandlerThread saveThread;
	private Handler saveHandler;
	
	private SnapshotManager(){
		
	}
	
	public static SnapshotManager getInstance(){
		
		if (instance == null) {
			instance = new SnapshotManager();
		}
		return instance;
		
	}
	
	public void takeSnapshot(Context context, StreamSession source, String path, SnapshotCallback callback){
		
		Logger.debug("SnapshotManager", "enqueueTask");
		// MediaPlayer.create can return null, which is why the start call below is guarded; the
		// player is recreated on every restart because stopThread releases it.
		if (!running) {
			shutterPlayer = MediaPlayer.create(context, R.raw.snapshutter);
			startThread();
		}
		
		// 2: pending thread-kill request
		captureHandler.removeMessages(2);
		// The removal just above cancels a close that was waiting on queued work, so this new
		// request keeps the threads alive.
		CaptureRequest request = new CaptureRequest();
		request.context = context;
		request.source = source;
		request.path = path;
		request.callback = callback;

		// 0: capture request
		Message msg = captureHandler.obtainMessage(0);
		msg.obj = request;
		msg.sendToTarget();
		
		// The shutter sounds as soon as the request is queued, before the capture itself has run.
		if (shutterPlayer != null) {
			shutterPlayer.start();
		}
		
	}
	
	public void pause(){
		
		Logger.debug("SnapshotManager", "pause");
		// Only capture requests still waiting in the queue are dropped, and their callbacks are
		// never called; a capture in progress and any queued saves still finish.
		if (captureHandler != null && captureHandler.hasMessages(0)) {
			captureHandler.removeMessages(0);
		}
	
	}
	
	public void close(){
		
		Logger.debug("SnapshotManager", "close");
		if (running) {
			// still busy: let the save thread stop the threads once done
			if (captureHandler.hasMessages(0) || saveHandler.hasMessages(1)) {
				// handleMessage has no case for 2, so this message only serves as a marker that
				// saveToFile checks with hasMessages(2) while it is still queued.
				captureHandler.sendEmptyMessage(2);
			} else {
				stopThread();
			}
		}
		
	}
	
	private synchronized void startThread(){

		Logger.debug("SnapshotManager", "starting thread...");
		
		if (!running) {
			
			running = true;
		
			captureThread = new HandlerThread("CaptureBitmapThread", Process.THREAD_PRIORITY_BACKGROUND);
			captureThread.start();
		
			captureHandler = new Handler(captureThread.getLooper()) {
			
				@Override
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case 0:
						captureBitmap((CaptureRequest) msg.obj);
						break;
					}
					
				}
			
			};

			// A separate save thread lets the next capture start while the previous bitmap is
			// still being compressed and written.
			saveThread = new HandlerThread("SaveToFileThread", Process.THREAD_PRIORITY_BACKGROUND);
			saveThread.start();
			
			saveHandler = new Handler(saveThread.getLooper()) {
			
				@Override
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case 1:
						saveToFile((SaveRequest) msg.obj);
						break;
					}
					
				}
				
			};
		
		}
		
		Logger.debug("SnapshotManager", "starting thread end.");
		
	}
	
	private synchronized void stopThread(){
		
		Logger.debug("SnapshotManager", "closing thread...");
		
        if (running) {
            running = false;
            
            captureHandler = null;
            saveHandler = null;
            
            HandlerThread lCaptureThread = captureThread;
            HandlerThread lSaveThread = saveThread;
            // Looper quit discards messages still queued, so pending captures or saves are dropped
            // without their callbacks.
            lCaptureThread.quit();
            lSaveThread.quit();
            
            if (shutterPlayer != null) {
            	shutterPlayer.release();
				shutterPlayer = null;
            }
		}
        
        Logger.debug("SnapshotManager", "closing thread end.");
        
	}
	
	/**
	 * A capture that throws is logged and reported to its callback as a failed result.
	 */
	private void captureBitmap(CaptureRequest request){
		
		try {

			Logger.debug("SnapshotManager", "capture bitmap start.");
			
			// Runs on the capture thread; whatever this returns, null included, is handed to the
			// save thread, which recycles it.
			Bitmap bitmap = request.source.captureBitmap();
			
			SaveRequest saveRequest = new SaveRequest();
			saveRequest.context = request.context;
			saveRequest.path = request.path;
			saveRequest.callback = request.callback;
			saveRequest.bitmap = bitmap;
			
			// 1: save request
			Message msg = saveHandler.obtainMessage(1);
			msg.obj = saveRequest;
			msg.sendToTarget();
			
			Logger.debug("SnapshotManager", "capture bitmap end.");
			
		} catch (Exception e) {
			e.printStackTrace();
			if (request.callback != null) {
				request.callback.onResult(new SnapshotResult(1));
			}
		}
		
	}
	
	private void saveToFile(SaveRequest request) {
		
		Logger.debug("SnapshotManager", "save to file start.");

		Context context = request.context;
		String path = request.path;
		SnapshotCallback callback = request.callback;
		Bitmap bitmap = request.bitmap;
		// Each path below assigns a code: 0 with the path and a display folder on success, 1 on
		// failure, 2 when the path is empty.
		SnapshotResult result = null;
		
        try {

        	if (bitmap == null) {
        		result = new SnapshotResult(1);
        	}

        	File file = new File(path);
            // Opening fails for an unusable path and lands in the outer catch; for example, path
            // "" throws here and yields code 2 instead of 1.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            try {

                bos.flush();
                bos.close();
                // 更新相册
                try {
                	// This broadcast asks the system to rescan the whole external storage root; if
                	// it is refused with a SecurityException, a FileMediaScanner is built for just
                	// this file instead.
                	Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                    		.parse("file://"
                    				+ Environment.getExternalStorageDirectory().getAbsolutePath()));
                    context.sendBroadcast(intent);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    new FileMediaScanner(context, file);
                }
                
                // space is a display string, not the file location: '/' + storage label + '/' +
                // folder name + '/Snapshot/', with the label chosen by whether primary external
                // storage is removable.
                String space = null;
                if (Environment.isExternalStorageRemovable()) {
                    space = '/'
                            + context.getString(R.string.sdcard) + '/'
                     		+ DeviceUtils.getStorageFolderName(context) + "/Snapshot/";
                } else {
                    space = '/'
                            + context.getString(R.string.internal_storage) + '/'
                     		+ DeviceUtils.getStorageFolderName(context) + "/Snapshot/";
                }
                
                result = new SnapshotResult(0, path, space);
                
            } catch (IOException ex) {
                ex.printStackTrace();
                result = new SnapshotResult(1);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        	if ("".equals(path)) {
        		// an empty path gets its own result code
            	result = new SnapshotResult(2);
			} else {
				result = new SnapshotResult(1);
			}
        } finally {

        	// The bitmap is recycled on every path, so neither the callback nor later code may use
        	// it afterwards.
        	if (bitmap != null) {
            	bitmap.recycle();
			}

        	// Callbacks run on the save thread, not on the thread that called takeSnapshot.
        	if (callback != null) {
        		callback.onResult(result);
			}
            
        }
        
        // A close deferred by the marker is completed here, after this save's callback has run.
        if (running) {
			if (captureHandler.hasMessages(2)) {
				stopThread();
			}
		}
        
        Logger.debug("SnapshotManager", "save to file end.");
        
	}

}
