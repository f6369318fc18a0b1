/*
 * A Handler bound to one device IP that sends HTTP POST requests to it on a five-thread pool and
 * reports each outcome to the caller's handler. An HttpTask runs on the pool, posts its bytes,
 * reads the whole response, and always sends a Message back to this Handler. handleMessage then
 * either resends the command while its repeat count is above zero, or forwards the command and
 * status code to mResultHandler. destroy must be called when finished so the pool threads stop.
 */
package com.cmcc.hemuyi.iot.network.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LocalServer extends Handler{
	/**
	 * Points at this Handler, so task results come back through handleMessage on the looper this
	 * object was created on, not on a pool thread.
	 */
	private Handler mResponseHandler = this;
	private Handler mResultHandler;
	private String ip;
	private ExecutorService mPoolService;
	
	public LocalServer(Handler handler,String ip){
		mPoolService =  Executors.newFixedThreadPool(5);
		mResultHandler = handler;
		this.ip = ip;
	}
	
	/**
	 * After shutdown, the pool accepts no new tasks.
	 */
	public void destroy(){
		mPoolService.shutdown();
	}

	/**
	 * The shorter overloads pass zero for the repeat count and the timeout.
	 */
	public Future sendHttpReq(int cmd){
		Future future = sendHttpReq(cmd, 0, 0);
		return future;
	}
	
	public Future  sendHttpReq(int cmd,int repeatTime){
		Future	future = sendHttpReq(cmd,repeatTime,0);
		return future;
	}
	
	public Future sendHttpReq(int cmd, int repeatTime, int timeout){
		String mUrl = "http://"; 
					
		mUrl +=ip+":80/";
		
		// The request is only logged here; no task is scheduled.
		try{
			
			Logger.error("_SEND_head", "");
			Logger.debug("_SEND_body", "handleMessage_HTTP REQ=" + "");
			
		}catch(Exception e){
			e.printStackTrace();			
		}
		
		return null;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		int cmd = msg.arg1;
		int code = msg.arg2;
		try{			
			// arg2 holds the HTTP status code. It is 0 when HttpTask failed before reading a
			// response, and in that case the bundle is empty.
			switch(code){
			case 200:
				byte[] data =  bundle.getByteArray("DATA");
				if(data!=null){
					
				}					
				break;
			default:
				// A missing key reads as 0. With a repeat count of 2, the request is resent with 1
				// and nothing is forwarded yet; only when the count reaches 0 does the result fall
				// through to mResultHandler.
				int repeatTime = bundle.getInt("REPEATTIME");
				int conTimeout = bundle.getInt("CONNECTTIMEOUT");
				// The early return after a resend keeps the caller from getting a result for each
				// attempt.
				if(repeatTime > 0){
					sendHttpReq(cmd,--repeatTime,conTimeout);
					super.handleMessage(msg);
					return;
				}
			}		
		}catch(Exception e){
			e.printStackTrace();
			// Carries only the command and no status code; execution then continues into the
			// forwarding block below.
			Message _msg = Message.obtain();
			_msg.arg1 = msg.arg1;
			mResultHandler.sendMessage(_msg);
		}
		
		if(mResultHandler != null){
			// Tells the caller which command finished (arg1) and with what status (arg2); 0 means
			// no response was received.
			Message _msg = Message.obtain();
			_msg.arg1 = msg.arg1;
			_msg.arg2 = msg.arg2;
			mResultHandler.sendMessage(_msg);
		}
		
		super.handleMessage(msg);
	}
	
	@NBSInstrumented
	private class HttpTask implements Runnable{
		private int mCmd;
		private int repeatTime = 0;
		private String mUrl;
		private byte[] mData;
		/**
		 * Connection and streams are fields so the finally block can close whichever of them were
		 * opened.
		 */
		private HttpURLConnection httpConn = null;
		private OutputStream os = null;
		private InputStream is = null;
		private ByteArrayOutputStream bos=null;
		private int timeout = 0;
		public HttpTask(int cmd,String url,byte[] data){
			mCmd = cmd;
			mUrl = url;
			mData = data;
		}
		
		public void setRepeatTime(int time){
			repeatTime = time;
		}
		
		public void setTimeout(int timeout){
			this.timeout = timeout;
		}

		@Override
		public void run() {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			try {
				httpConn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(mUrl).openConnection());
				httpConn.setDoInput(true);
				httpConn.setDoOutput(true);
				httpConn.setRequestMethod("POST");
				httpConn.setRequestProperty("Connection", "close");
				// A timeout of 1000 ms or more becomes the connect timeout, and the read timeout
				// is at least 10000 ms. For example, 3000 gives connect 3000 and read 10000, and
				// 30000 gives 30000 for both. Anything below 1000, including the default 0, gives
				// 5000 and 10000.
				if (timeout >= 1000) {
					httpConn.setConnectTimeout(timeout);
					httpConn.setReadTimeout(Math.max(timeout, 10000));
				} else {
					httpConn.setConnectTimeout(5000);
					httpConn.setReadTimeout(10000);
				}
				httpConn.connect();

				os = httpConn.getOutputStream();
				if (os != null) {
					os.write(mData);
					os.flush();
				}
				
				// For a non-200 status the body is read from the error stream, so the caller still
				// receives the server's reply bytes.
				int code = httpConn.getResponseCode();
				if(code==200)
					is = httpConn.getInputStream();
				else 
					is=httpConn.getErrorStream();
				bos=new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				
				int length;
				while ((length = is.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
				
				byte[] responseData = bos.toByteArray();
				
				msg.arg1 = mCmd;
				msg.arg2 = code;
				bundle.putByteArray("DATA", responseData);
				bundle.putInt("REPEATTIME", repeatTime);
				// handleMessage reuses this value as the timeout for a resend, so retries keep the
				// same connect timeout.
				bundle.putInt("CONNECTTIMEOUT", httpConn.getConnectTimeout());
				bundle.putInt("READTIMEOUT", httpConn.getReadTimeout());
				msg.setData(bundle);	
				Logger.error("_ResponseCode", Integer.toString(code));
				Logger.error("_Response data", new String(responseData));
				
			}catch (SocketTimeoutException e) {	
				// On any failure only the command is set; arg2 stays 0 and no bundle is attached.
				msg.arg1 = mCmd;
				e.printStackTrace();
			}catch(SocketException e){
				msg.arg1 = mCmd;
				e.printStackTrace();
			}catch (IOException e) {
				msg.arg1 = mCmd;
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
				msg.arg1 = mCmd;
			}finally {
				// Sent in finally, so the Handler hears back exactly once per run whether it
				// succeeded or failed.
				mResponseHandler.sendMessage(msg);
				try {
					if (bos != null)
						bos.close();
					if (os != null)
						os.close();
					if (is != null)
						is.close();
					if (httpConn != null)
						httpConn.disconnect();
					bos=null;
					os = null;
					is = null;
					httpConn = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		
	}
		

}
