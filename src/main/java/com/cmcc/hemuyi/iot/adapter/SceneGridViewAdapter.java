/*
 * Feeds HomeScene entries to a grid and, while collapsed, shows at most MODE_HIDE_COUNT of them.
 * The mode field decides what getCount reports, and setMode and updateList both notify so the grid
 * asks for its cells again. getView inflates a ScenceView for each new cell and caches its child
 * views in a holder stored as the view tag. It then loads the on and off icon URLs through ImgUtil
 * with fallback drawables and puts the scene on the name view's tag.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.widget.CustomGridView;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.widget.ScenceView;
import com.cmcc.hemuyi.iot.db.tables.HomeScene;
import com.cmcc.hemuyi.iot.utils.ImgUtil;

import java.util.ArrayList;

public class SceneGridViewAdapter extends BaseAdapter {
    private Context mContext;
	private ArrayList<HomeScene> sceneList=null;
	public static final int[] res = new int[] { 
			 R.drawable.level_backhome_ic,
			 R.drawable.level_lefthome_ic,
			 R.drawable.level_goodmorning_ic,
			 R.drawable.level_goodnight_ic, 
			 R.drawable.level_custom_ic
			};
	/**
	 * Starts collapsed, so a new adapter shows at most four scenes until setMode(MODE_SCENE_SHOW)
	 * is called.
	 */
	private int mode = MODE_SCENE_HIDE;
	public static final int MODE_SCENE_HIDE = 0;
	public static final int MODE_SCENE_SHOW = 1;
	public static final int MODE_HIDE_COUNT = 4;
	
	public SceneGridViewAdapter(Context c, ArrayList<HomeScene> list){
		this.mContext = c;
		this.sceneList = list;
	}
	public void updateList(ArrayList<HomeScene> list){
		// Keeps the caller's list reference, so later changes the caller makes to it appear on the
		// next notify.
		this.sceneList = list;
		this.notifyDataSetChanged();
	}
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();//数据更新，通知adapter
	}
	

	@Override
	public int getCount() {
		int result=0;
		if(sceneList != null){
			
			if(mode == MODE_SCENE_HIDE){
				// Collapsed example: 7 scenes give 4 cells and 3 scenes give 3; a null list gives
				// 0 in either mode.
				result = (sceneList.size()<=MODE_HIDE_COUNT)?sceneList.size():MODE_HIDE_COUNT;
			}else{
				result = sceneList.size();
			}
			
			
		}
		return result;
	}

	@Override
	public HomeScene getItem(int position) {
		// Indexes sceneList directly, so a null list throws here.
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SenceViewHolder holder ;
		HomeScene tmpScene = sceneList.get(position);
		if(convertView == null){
			holder=new SenceViewHolder();
			// The layout's root must be a ScenceView, because every cast below depends on it.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.iot_item_sence_grid, null);
			holder.senceIconIV=((ScenceView) convertView).getmSenceIconIV();
			holder.senceNameIV=((ScenceView) convertView).getmSenceNameTV();
			holder.senceRunningIV=((ScenceView) convertView).getmSenceRunningIV();
			convertView.setTag(holder);
		}else{
			holder=(SenceViewHolder)convertView.getTag();
			
		}
		// The on URL fills the icon view and the off URL fills the running view, each with its own
		// fallback drawable.
		ImgUtil.setImageViewIcon(tmpScene.getIconOnUrl(), ((ScenceView) convertView).getmSenceIconIV(), R.drawable.iot_custom_normal);
		ImgUtil.setImageViewIcon(tmpScene.getIconOffUrl(), ((ScenceView) convertView).getmSenceRunningIV(), R.drawable.iot_custom_req);
		HomeScene currentScene = getItem(position);
		((ScenceView) convertView).getmSenceNameTV().setText(currentScene.getSceneName());
		((ScenceView) convertView).getmSenceNameTV().setTag(currentScene);
		if(parent instanceof CustomGridView){
			boolean running=((CustomGridView) parent).isMeasuring();
			if(running){
			}else{
			}
		}
		return convertView;
	}
	private class SenceViewHolder{
		ImageView senceIconIV;
		TextView senceNameIV;
		ImageView senceRunningIV;
	}

}
