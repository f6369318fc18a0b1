/*
 * Loads the image list for the camera named by activity.imagePath from the cloud on a background
 * task, groups the images by calendar day, and shows the groups in the activity's expandable list.
 * reload cancels any task still held in activity.helper before it starts a new one. The new task
 * parses the JSON reply into ImageGroup and CheckedImage objects and gives each image a thumbnail
 * URL and a download URL, both signed with an MD5 hash. The groups list is returned by getGroups,
 * is cleared when reload starts, and is refilled in onPostExecute on the UI thread.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.hash.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClipImageManager {
	/**
	 * Supplies imagePath, the helper task slot, the adapter, the list and the views whose
	 * visibility reload switches.
	 */
	final CameraSettingClipImagesActivity activity;
	/**
	 * Holds one ImageGroup per distinct day, in the order each day first appears in the server
	 * reply.
	 */
	ArrayList<ImageGroup> groups;
	/**
	 * The signed query string; its parameter order matches the first three parameters of both
	 * built URLs.
	 */
	private String paramFormat;
	
	public ArrayList<ImageGroup> getGroups() {
		return groups;
	}
	/**
	 * Keeps only the "yyyy-MM-dd" part of the formatted time, in the default time zone; a missing
	 * fileTime (optLong gives 0) yields "", and the caller then skips that image.
	 */
	private String formatDate(long time)
	{
		if(time <= 0)
			return "";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String vals[] = fmt.format(new Date(time)).split(" ");
		return vals[0];
	}
	/**
	 * Linear, case-insensitive scan over the titles, so images from the same day share one group;
	 * returns null when no group matches.
	 */
	private ImageGroup findGroup(ArrayList<ImageGroup> list, String d)
	{
		for(int i=0;i<list.size();i++)
		{
			if(d.equalsIgnoreCase(list.get(i).title))
			{
				return list.get(i);
			}
		}
		return null;
	}
	public ClipImageManager(CameraSettingClipImagesActivity activity) {
		this.activity = activity;
		groups = new ArrayList<ImageGroup>();
		paramFormat = "client_id=%s&device_id=%s&token=%s";
	}

	/**
	 * Clears the shown groups at once and drops the previous task, so activity.helper only ever
	 * refers to the newest load.
	 */
	public void reload()
	{
		if (groups != null) {
			groups.clear();
		}

		if (activity.helper != null) {
			activity.helper.cancel(true);
			activity.helper = null;
		}
		
		activity.showProgressDialog();
		activity.helper = (BaseAsyncTask) new BaseAsyncTask<Void, Void, Integer>() {
			// The task's own list, so the background thread never touches groups.
			final ArrayList<ImageGroup> loaded = new ArrayList<ImageGroup>();
			// True only when the reply parsed as JSON; only then is SettingGroupManager updated.
			boolean parsed;
			@Override
			protected Integer doInBackground(Void... params) {
				
				// Results are collected in this task's own list and published on the UI thread.
				loaded.clear();
				
				// Needs a non-empty imagePath and a known camera; otherwise the task returns -1
				// with nothing loaded.
				if(!TextUtils.isEmpty(activity.imagePath) && CameraManager.getInstance().getCameraInfo(activity.imagePath) != null)
				{
					CameraInfo info = CameraManager.getInstance().getCameraInfo(activity.imagePath); 
					
					String strResult = CoreCloudAPI.getInstance().GetImageList(activity.imagePath, null, null, info.getServerUrl());
					// An empty reply ends the task with -1, and onPostExecute then shows the empty
					// state.
					if (TextUtils.isEmpty(strResult)) {
						return -1;
					}
					
					Logger.debug("CameraSettingClipImagesActivity", "get image list result is " + strResult);
					
					try {
						JSONObject result = new JSONObject(strResult);
						String downloadServer = result.optString("downloadServer");
						JSONArray imageArray = result.optJSONArray("images");
						
						if (imageArray != null && imageArray.length() > 0) {
							int nSize = imageArray.length();
							Logger.debug("CameraSettingClipImagesActivity", "imageArray size is " + imageArray.length());
							for (int i = 0; i < nSize; ++i) {
								JSONObject imageObjtct = imageArray.optJSONObject(i);
								String fileName = imageObjtct.optString("name");
								long fileTime = imageObjtct.optLong("fileTime");
								String fileId = imageObjtct.optString("id");
								
								String image_date = formatDate(fileTime);
								Logger.debug("CameraSettingClipImagesActivity", "image_date is : " + image_date);
								if(TextUtils.isEmpty(image_date))
									continue;
								// A new group is appended only after its first image is added; a
								// later image from the same day joins the existing group.
								ImageGroup group = findGroup(loaded, image_date);
								boolean needAdd = false;
								if (group == null) {
									needAdd = true;
									group = new ImageGroup(activity);
									group.title = image_date;
								}

								CheckedImage childImage = new CheckedImage(activity);
								
								childImage.name = fileName;
								childImage.id = fileId;
								
								// Both URLs carry the same signature; file_id is not part of the
								// signed parameters.
								childImage.thumbnailUrl = buildThumbnailUrl(downloadServer, fileId);
								childImage.photoUrl = buildDownloadUrl(downloadServer, fileId);
								childImage.selected = false;
								
								group.addItem(childImage);

								if (needAdd) {
									loaded.add(group);
								}
							}
						}
						
						parsed = true;
					} catch (JSONException e) {
						Logger.debug("CameraSettingClipImagesActivity", "JSONObject parase error");
					}
				} else {
					Logger.debug("CameraSettingClipImagesActivity", "msrcId is " + activity.imagePath);
					Logger.debug("CameraSettingClipImagesActivity", "CameraManager.getInstance().getCameraInfo(msrcId) is " + CameraManager.getInstance().getCameraInfo(activity.imagePath));
					return -1;
				}
				
				// Null marks success, but onPostExecute ignores the result and uses parsed
				// instead.
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// groups is replaced even after a failure, so a failed load leaves an empty list.
				groups.clear();
				groups.addAll(loaded);
				if (parsed) {
					// On failure SettingGroupManager keeps its previous groups.
					SettingGroupManager.getInstance().clearGroups();
					for (int i = 0; i < groups.size(); i++ ) {
						final ImageGroup group = groups.get(i);
						SettingGroupManager.getInstance().addGroup(group.title, group.items);
					}
				}
				activity.dismissProgressDialog();
				activity.adapter.notifyDataSetChanged();
				// Expands every group so that all images are visible right away.
				for (int i = 0; i < activity.adapter.getGroupCount(); ++i) {
					if (!activity.listView.isGroupExpanded(i)) {
						activity.listView.expandGroup(i);
					}
				}
				if(activity.adapter.getGroupCount() <= 0)
				{ // 没有图片
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.puzzleButton.setVisibility(View.GONE);
					activity.listView.setVisibility(View.GONE);
				}
				else
				{
					activity.emptyView.setVisibility(View.GONE);
					// The puzzle button appears only when there are images and the config enables
					// it.
					if( AppConfig.puzzleEnabled )
					activity.puzzleButton.setVisibility(View.VISIBLE);
					else
					activity.puzzleButton.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}
	
	/**
	 * sig is md5(secret + "&" + "client_id=K&device_id=D&token=T"); for example, with secret s,
	 * K=k1, D=d1 and T=t1 the hashed text is "s&client_id=k1&device_id=d1&token=t1".
	 */
	final String buildThumbnailUrl(String downloadServer, String fileId)
	{
		String params = String.format(paramFormat, AppConfig.operator.getKey(), activity.imagePath, UserSession.getToken());
		String sig = Md5Util.md5(AppConfig.operator.getSecret() + "&" + params);
		String url = String.format("%s/core/v1/image/tn/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s", downloadServer,
				AppConfig.operator.getKey(), activity.imagePath, UserSession.getToken(), sig, fileId);
		
		return url;
	}
	
	/**
	 * Same signing as the thumbnail URL, but it points at the full-size image endpoint.
	 */
	final String buildDownloadUrl(String downloadServer, String fileId)
	{
		String params = String.format(paramFormat, AppConfig.operator.getKey(), activity.imagePath, UserSession.getToken());
		String sig = Md5Util.md5(AppConfig.operator.getSecret() + "&" + params);
		String url = String.format("%s/core/v1/image/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s", downloadServer,
				AppConfig.operator.getKey(), activity.imagePath, UserSession.getToken(), sig, fileId);
		
		return url;
	}
}
