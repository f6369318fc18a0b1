/*
 * Lists recorded video files from the cloud in pages on a background thread, handing each page to
 * a RecordedVideoListener. start() runs a loop that calls fetchPage with a cursor file id.
 * fetchPage builds a signed query, sends a GET (up to two attempts) and returns the raw body, or
 * "" on failure. The loop parses the body into RecordedVideoItem objects and moves the cursor to
 * the last item's fileId. Paging stops on an empty body, an error body, hasMore not "true", or
 * cancellation.
 */
package com.arcsoft.privarex.cloud;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.hash.Md5Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordedVideoFetcher {

	/**
	 * Four query variants, chosen in fetchPage by whether lastId and deviceId are empty. The same
	 * formatted string goes both into the URL and into the signed text, so any edit must keep the
	 * two identical.
	 */
	private final String fullParamsWithDeviceAndLastId = 
			"client_id=%s&device_id=%s&extra=%s&last_id=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
	private final String fullParamsWithLastId = 
			"client_id=%s&extra=%s&last_id=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
	private final String fullParamsWithDevice = 
			"client_id=%s&device_id=%s&extra=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
	private final String fullParams = 
			"client_id=%s&extra=%s&order=%s&page_size=%s&parent=0&recursion=1&token=%s&use_https=true";
	/**
	 * Filled with base server URL, formatted query and signature, in that order.
	 */
	private String listUrlFormat = "%s/core/v1/file/list?%s&sig=%s";
	
	private final String extraFields = "duration,thumbnail";
	private final String orderValue = "0";
	/**
	 * Sent as page_size on every request; it is not enforced when parsing.
	 */
	private final String pageSizeValue = "500";
	
	private String clientId = "";
	private String token = "";
	String deviceId = "";
	String startFileId = "";
	RecordedVideoListener listener = null;
	
	// null makes SSLContext.init use the platform's default trust managers.
	TrustManager[] trustManagers = null;
	/**
	 * Logs, then returns whatever the platform default verifier decides for this host and session.
	 */
	HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask do not verify host");
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	public RecordedVideoFetcher(String clientId, String token, String device, String lastId, RecordedVideoListener listener) {
		this.clientId = clientId;
		this.token = token;
		this.deviceId = device;
		this.startFileId = lastId;
		this.listener = listener;
	}
	
	/**
	 * Returns at once; all requests and listener callbacks happen on the new
	 * "GetRecordedVideoTask" thread.
	 */
	public void start() {
		
		Thread task = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask start");

				Logger.info("GetRecordedVideoTask", String.format(
						"GetRecordedVideoTask: %s, %s", startFileId, deviceId));

				// Paging cursor: it starts at the caller's lastId and becomes the fileId of each
				// parsed item, so the next request continues after the last item of this page.
				String fileId = startFileId;
				String respBody = "";
				boolean hasMore = true;
				
				ArrayList<RecordedVideoItem> result = new ArrayList<RecordedVideoItem>();
				
				while (hasMore) {
					respBody = fetchPage(fileId);
					
					// Checked after the request returns. result is still empty here because it is
					// cleared after every delivered page, so a cancelled run reports succeeded and
					// completed with an empty list.
					if (listener != null) {
						if (listener.isCancelled()) {
							Logger.error("GetRecordedVideoTask", "fetch video form cloud failed 111111111");
							listener.onResult(true, true, result);
							break;
						}
					}
					
					if (!TextUtils.isEmpty(respBody)) {
						// Cleared before parsing, so a parse exception or an error body ends
						// paging after this page is delivered.
						hasMore = false;
						try {
							JSONObject jsonObject = new JSONObject(respBody);
							String code = jsonObject.optString("code");
							String error = jsonObject.optString("error");
							// A body carrying code or error adds no items and ends paging.
							if (TextUtils.isEmpty(code) && TextUtils.isEmpty(error)) {
								// parse json
								String more = jsonObject.optString("hasMore");
								// getJSONArray throws when "list" is absent; the outer catch then
								// delivers whatever was added and stops.
								JSONArray arrayJson = jsonObject.getJSONArray("list");
								if (arrayJson != null) {
									if (arrayJson.length() == 0) {
										Logger.error("GetRecordedVideoTask", "no video arrayJson!!!!!");
									}
									for (int i = 0; i < arrayJson.length(); ++i) {
										JSONObject json = arrayJson.optJSONObject(i);
										if (json != null) {
											RecordedVideoItem item = new RecordedVideoItem();
											item.fileName = json.optString("fileName");
											item.fileId = json.optString("fileId");
											item.fileType = json.optInt("fileType");
											item.fileTime = json.optLong("fileTime");
											item.uploadStatus = json.optInt("uploadStatus");
											item.size = json.optLong("size");
											item.downloadServer = json.optString("downloadServer");
											item.thumbnailSize = json.optString("");
											item.path = json.optString("path");
											item.createTime = json.optLong("createTime");
											item.duration = json.optString("duration");
											item.comment = json.optString("comment");
											item.deviceId = json.optString("did");
											item.version = json.optInt("version");
											try {
												// A missing "thumbnail" array, or a non-object first
												// entry, throws here and is caught, so the item is
												// still added with its earlier thumbnailSize.
												JSONArray t = json.getJSONArray("thumbnail");
												if (t != null && t.length() > 0) {
													item.thumbnailSize = t.optJSONObject(0).optString("size");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											result.add(item);
											fileId = item.fileId;
										}
									}
								}
								// Only a case-insensitive "true" keeps paging; a missing key gives
								// "" and therefore false.
								hasMore = Boolean.parseBoolean(more);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// completed is !hasMore, so only the last page carries true. The same list
						// instance is cleared right after, so a listener that keeps items must
						// copy them before returning.
						if (listener != null && !listener.isCancelled()) {
							listener.onResult(true, !hasMore, result);
						}
						result.clear();
					} else {
						Logger.info("GetRecordedVideoTask", "postRequest return null");
						if (listener != null) {
							Logger.error("GetRecordedVideoTask", "fetch video form cloud failed 22222222");
							listener.onResult(false, true, result);
						}
						break;
					}
				}
				
				Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask end");
			}
		}, "GetRecordedVideoTask");
		
		task.start();
	}
	
	/**
	 * Returns the response body, with each line ending in "\n", or "" when every attempt fails.
	 * Because the finally block returns, any exception thrown inside ends up as the current result
	 * instead of propagating.
	 */
	final String fetchPage(String lastId) {
		String result = "";
		
		Logger.info("GetRecordedVideoTask", "post request for fileId: " + lastId);
		
		try {
			String paramsFmt = "";
			if (TextUtils.isEmpty(lastId)) {
				if (TextUtils.isEmpty(deviceId)) {
					paramsFmt = String.format(fullParams, clientId, extraFields, orderValue, pageSizeValue, token);
				} else {
					paramsFmt = String.format(fullParamsWithDevice, clientId, deviceId, extraFields, orderValue, pageSizeValue, token);
				}
			} else {
				if (TextUtils.isEmpty(deviceId)) {
					paramsFmt = String.format(fullParamsWithLastId, clientId, extraFields, lastId, orderValue, pageSizeValue, token);
				} else {
					paramsFmt = String.format(fullParamsWithDeviceAndLastId, clientId, deviceId, extraFields, lastId, orderValue, pageSizeValue, token);
				}
			}
			
			// The signature covers the secret sign key, then "&", then exactly the query string
			// sent, e.g. key + "&client_id=...&use_https=true".
			String clearTxt = AppConfig.DefaultVideoSize.getSignKey() + "&" + paramsFmt;
			String sign = Md5Util.md5(clearTxt);
			
			CameraManager cameraMgr = CameraManager.getInstance();
			// The server base URL comes from the camera info registered for deviceId (all cameras: the cloud server).
			CameraInfo cameraInfo = cameraMgr.getCameraInfo(deviceId);
			// Falls back to the cloud server when no camera is registered for deviceId, including
			// when deviceId is empty.
			String url = String.format(listUrlFormat, cameraInfo != null ? cameraInfo.getServerUrl() : ServerConfig.getAlgCloudServer(), paramsFmt, sign);			
			
			java.net.HttpURLConnection https = null;
			InputStreamReader reader = null;			
			
			// Two attempts in total: each exception increments retryTimes, so failures at 0 and 1
			// end the loop with result "".
			int retryTimes = 0;
			int retryCount = 2;
			while (retryTimes < retryCount) {
				try {
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask Retry times: " + retryTimes);
					https = null;
					// Reset on each attempt so text from a failed partial read is not carried into
					// the next attempt.
					result = "";
					URL urlConn = new URL(url);
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask open connection");						
					// The scheme comes from the server URL, not from the use_https=true parameter;
					// an http base uses a plain connection.
					if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
						Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask https protocol");
						https = (HttpsURLConnection) urlConn.openConnection();
						if (!ServerConfig.isTestBuild()) {
							((HttpsURLConnection) https).setHostnameVerifier(hostnameVerifier);
						}
					} else {
						https = (java.net.HttpURLConnection) urlConn.openConnection();								
					}
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask set connect timeout: 30000");
					// Each timeout is 30 s, so one attempt can take about 60 s before a
					// SocketTimeoutException triggers the next attempt.
					https.setConnectTimeout(30000);	
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask set read timeout: 30000");
					https.setReadTimeout(30000);
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask get input stream");						
					InputStream in = https.getInputStream();
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask create buffering stream");								
					reader = new InputStreamReader(in);
					BufferedReader bufReader = new BufferedReader(reader);
					String t;
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask read buffer");										
					while ((t = bufReader.readLine()) != null) {
						// readLine strips line terminators, so each line gets "\n" back and a
						// non-empty body always ends with one.
						result = result + t + "\n";
					}
					
					Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask results: " + result);
					
					if (https != null) {
						https.disconnect();
					}
					if (reader != null) {
						reader.close();
					}
					break;
				} catch (SocketTimeoutException e) {
					++retryTimes;
					Logger.error("GetRecordedVideoTask", "GetRecordedVideoTask timeout, try times: " + retryTimes);
					e.printStackTrace();
				}
				catch (Exception e) {
					++retryTimes;
					Logger.error("GetRecordedVideoTask", "GetRecordedVideoTask occur unexpected error: " + e.getMessage());
					// Reads the HTTP status for the log only; getResponseCode can itself throw,
					// which the inner catch absorbs.
					if (https != null) {
						try {
							Logger.error("GetRecordedVideoTask", 
									String.format("GetRecordedVideoTask exception: ResponseCode=[%s], ResponseMsg=[%s]", 
											https.getResponseCode(), https.getResponseMessage()));
						} catch (Exception e2) {
							Logger.error("GetRecordedVideoTask", 
									"GetRecordedVideoTask exception when try to get response code: " + e.getMessage());
							e.printStackTrace();								
						}
					} else {
						Logger.error("GetRecordedVideoTask", 
								"GetRecordedVideoTask exception: can not get the respose code and msg");
					}
					e.printStackTrace();
				}
			}
			
			Logger.info("GetRecordedVideoTask", "GetRecordedVideoTask end");
		} catch (Exception e) {
			Logger.error("GetRecordedVideoTask", "GetRecordedVideoTask occur unknown exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			Logger.info("GetRecordedVideoTask", "end request for fileId: " + lastId);
			return result;
		}
	}
	
	/**
	 * Builds a TLS context from trustManagers (null selects the platform defaults) and installs it
	 * as the process-wide default factory for every later HttpsURLConnection.
	 */
	private void trustAllHosts() {
		try {
			Logger.info("GetRecordedVideoTask", "trust all hosts");
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Logger.error("GetRecordedVideoTask", 
					"trust all hosts occur exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
}
