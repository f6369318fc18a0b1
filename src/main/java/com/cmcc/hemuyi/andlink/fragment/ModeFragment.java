/*
 * Shows the user's automation modes as a pull-to-refresh list and lets each mode be switched on or
 * off or opened for detail. Loading runs on a background task that first takes the list cached in
 * AndLinkModeManager and falls back to the server, while a pull always goes to the server; results
 * are copied into mModeInfoList, which backs ModeListAdapter. The manager's selected mode id, not
 * each item's own flag, decides which row is shown as on. Switching sends an update on another
 * task, reverts the local flag on failure, and posts StatusResult(7), which handleMainEventBus
 * answers by redrawing; codes 8 and 10 show a settings prompt or patch a description.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.activity.AndLinkSettingActivity;
import com.arcsoft.privarex.andlink.camerahome.BaseExitActivity;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.PullRefreshListener;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager.SimpleMessage;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.ModeDetailActivity;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ModeFragment  extends BaseExitActivity {
	private static final String TAG = "ModeFragment";
	protected MaterialDialog mGeneralDialog;
	private RecyclerView rvModeList = null;	
	
	/**
	 * Pending on/off update started by updateModeInfo; it is reset to null in that task's
	 * onPostExecute.
	 */
	BaseAsyncTask<Void, Void, SimpleMessage> updateModeTask = null;
	private MaterialDialog loadingProgressCircle = null;
	PullRefreshLayout pullRefreshLayout = null;
	/**
	 * Backing list for the adapter; loaders refill it with clear and addAll, so the adapter's
	 * reference stays the same and rows are read by position.
	 */
	List<AndLinkModeInfo> mModeInfoList = new ArrayList<AndLinkModeInfo>();
	/**
	 * At most one load task is tracked; both loaders and onStop cancel the previous one before
	 * replacing or dropping it.
	 */
	BaseAsyncTask<Void, Void, List<AndLinkModeInfo>> mGetModeTask = null;
	
	/**
	 * A pull always goes to the server, skipping the manager's cached list that the first load
	 * prefers.
	 */
	private PullRefreshListener mOnRefreshListener = new PullRefreshListener() {

		@Override
		public void onRefresh() {
			getModeInfoListFromServer();
		}

		@Override
		public void onRefreshEnd() {
			
		}
	};
	
	ModeListAdapter mModeListAdapter = new ModeListAdapter();

	@Override
	public Object getTitle() {
		return R.string.al_automation;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.al_fragment_mode, null);
		rvModeList = (RecyclerView) ret.findViewById(R.id.rv_al_mode_list);
		LinearLayoutManager ms= new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);  
		rvModeList.setLayoutManager(ms);
		
		rvModeList.setAdapter(mModeListAdapter);
		
		
		pullRefreshLayout = (PullRefreshLayout)ret.findViewById(R.id.srl_al_mode_list);
		pullRefreshLayout.setRefreshStyle(1);
		pullRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		
		// Runs on each onCreateView, so recreating the view reloads the list.
		initData();
		return ret;
	}
	
	
	private void initData() {
		getModeInfoList();
	}
	
	/**
	 * 从本地获取modelist，如果本地没有获取到，就从服务器获取
	 */
	private void getModeInfoList() {
		// Cancelling first keeps an older load from overwriting the list after a newer one has
		// started.
		if (mGetModeTask != null) {
			mGetModeTask.cancel(true);
			mGetModeTask = null;
		}
		mGetModeTask = new BaseAsyncTask<Void, Void, List<AndLinkModeInfo>>() {
			@Override
			protected void onPreExecute() {
				// pullRefreshLayout is assigned in onCreateView before initData runs, so the
				// refresh spinner is the usual path and the progress circle is shown only when the
				// layout is null.
				if (pullRefreshLayout != null) {
					pullRefreshLayout.setRefreshing(true);
				}else {
					showProgressCircle(null, getString(R.string.loading_message), false);
				}
			}

			@Override
			protected List<AndLinkModeInfo> doInBackground(Void... params) {
				AndLinkModeManager manager = AndLinkModeManager.getInstance();
				List<AndLinkModeInfo> modeInfoList = manager.getModeInfoList();
				// The server is asked only when the cache is null or empty, and only then is the
				// selected id taken from the items: the first item whose onOff is "1" wins, so for
				// flags "2","1","1" the second item becomes selected.
				if (modeInfoList == null || modeInfoList.isEmpty()) {
					modeInfoList = AndLinkModeManager.getInstance().loadModeInfoListFromServer();
					if (modeInfoList != null) {
						for (AndLinkModeInfo mode : modeInfoList) {
							if (!TextUtils.isEmpty(mode.getOnOff()) && mode.getOnOff().equals("1")) {
								manager.setSelectedModeId(mode.getModelId());
								break;
							}
						}
					}
				}
				
				// A null result from the server passes through, and onPostExecute then keeps the
				// list already shown.
				return modeInfoList;
			}

			@Override
			protected void onPostExecute(List<AndLinkModeInfo> modeInfoList) {
				hideProgressCircle();
				if (pullRefreshLayout != null) {
					pullRefreshLayout.setRefreshing(false);
				}
				
				// Null leaves the current rows in place, while an empty list clears them.
				if (modeInfoList != null) {
					mModeInfoList.clear();
					mModeInfoList.addAll(modeInfoList);
					mModeListAdapter.notifyDataSetChanged();
				}
				mGetModeTask = null;
			}
		};
	
		mGetModeTask.execute();
		
	}
	
	/**
	 * 从服务器获取
	 */
	final void getModeInfoListFromServer() {
		// Same steps as getModeInfoList without the cache lookup, so the selected id is always
		// re-derived from the server's onOff flags.
		if (mGetModeTask != null) {
			mGetModeTask.cancel(true);
			mGetModeTask = null;
		}
		mGetModeTask = new BaseAsyncTask<Void, Void, List<AndLinkModeInfo>>() {

			@Override
			protected void onPreExecute() {
				if (pullRefreshLayout != null) {
					pullRefreshLayout.setRefreshing(true);
				}else {
					showProgressCircle(null, getString(R.string.loading_message), false);
				}
			}

			@Override
			protected List<AndLinkModeInfo> doInBackground(Void... params) {
				AndLinkModeManager manager = AndLinkModeManager.getInstance();
				List<AndLinkModeInfo> modeInfoList = AndLinkModeManager
						.getInstance().loadModeInfoListFromServer();
				if (modeInfoList != null) {
					for (AndLinkModeInfo mode : modeInfoList) {
						if (!TextUtils.isEmpty(mode.getOnOff()) && mode.getOnOff().equals("1")) {
							manager.setSelectedModeId(mode.getModelId());
							break;
						}
					}
				}
				
				return modeInfoList;
			}

			@Override
			protected void onPostExecute(List<AndLinkModeInfo> modeInfoList) {
				hideProgressCircle();
				if (pullRefreshLayout != null) {
					pullRefreshLayout.setRefreshing(false);
				}
				
				if (modeInfoList != null) {
					mModeInfoList.clear();
					mModeInfoList.addAll(modeInfoList);
					mModeListAdapter.notifyDataSetChanged();
				}
				mGetModeTask = null;
			}
		};
	
		mGetModeTask.execute();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancelling here stops a load from touching the list or dialogs after the screen stops;
		// the general dialog is dismissed for the same reason.
		if (mGetModeTask != null) {
			mGetModeTask.cancel(true);
			mGetModeTask = null;
		}
		
		if (mGeneralDialog != null) {
			mGeneralDialog.dismiss();
			mGeneralDialog = null;
		}
	}
	
	
	private void refreshModeList() {
		if (mModeListAdapter != null) {
			mModeListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Any circle already showing is dismissed first so loadingProgressCircle refers to the only
	 * one on screen.
	 */
	final void showProgressCircle(String title, String msg , boolean cancelable) {
		hideProgressCircle();
		
		loadingProgressCircle = new MaterialDialogBuilder(mActivity).progress(
			true, 0).show();
	}
	
	final void hideProgressCircle() {
		// When the activity is null or finishing the dialog is left alone and the field keeps its
		// reference.
		if (mActivity == null || mActivity.isFinishing() || loadingProgressCircle == null) {
			return;
		} else {
			loadingProgressCircle.dismiss();
			loadingProgressCircle = null;
		}
	}


	/**
	 * Redraws from the current list so rows pick up a selected id that changed while hidden.
	 */
	@Override
	protected void onShow() {
		refreshModeList();
	}


	@Override
	protected void onHide() {
		hideProgressCircle();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Looks up the manager's own mode object by id and updates it in place before the request, so
	 * the list shows the new state at once; onPostExecute restores it if the server refuses. An
	 * unknown id only shows a toast.
	 */
	final void updateModeInfo(final String modeId, final boolean modeOn) {
		final AndLinkModeManager modeManager = AndLinkModeManager.getInstance();
		final AndLinkModeInfo modeInfo = modeManager.getModeInfo(modeId);
		
		if (modeInfo == null) {
			Toast.makeText(mActivity, R.string.al_no_mode_this_user, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// "1" means on and "2" means off, the same values the loaders test when picking the
		// selected mode.
		if (modeOn) {
			modeInfo.setOnOff("1");
		}else {
			modeInfo.setOnOff("2");
		}
		
		updateModeTask = new BaseAsyncTask<Void, Void, SimpleMessage>() {
			
			@Override
			protected void onPreExecute() {
				showProgressCircle(null, getString(R.string.loading_message), false);
			}

			@Override
			protected SimpleMessage doInBackground(Void... params) {
				String modelId = modeInfo.getModelId();
				String modelName = modeInfo.getModelName();
				String onOff = modeInfo.getOnOff();
				String description = modeInfo.getDescription();
				String backgroundPicUrlOn = modeInfo.getBackgroundPicUrlOn();
				String backgroundPicUrlOff = modeInfo.getBackgroundPicUrlOff();
				
				// Null or empty text fields are sent as empty strings; onOff needs no such step
				// because it was just set above.
				modelId = TextUtils.isEmpty(modelId) ? "" : modelId;
				modelName = TextUtils.isEmpty(modelName) ? "" : modelName;
				description = TextUtils.isEmpty(description) ? "" : description;
				backgroundPicUrlOn = TextUtils.isEmpty(backgroundPicUrlOn) ? "" : backgroundPicUrlOn;
				backgroundPicUrlOff = TextUtils.isEmpty(backgroundPicUrlOff) ? "" : backgroundPicUrlOff;
				return AndLinkModeManager.getInstance().updateModeInfo(modelId, modelName, onOff, description, backgroundPicUrlOn, backgroundPicUrlOff);
			}

			@Override
			protected void onPostExecute(SimpleMessage result) {
				hideProgressCircle();
				// Result code 0 counts as success: the selected id becomes this mode, or null when
				// switching off, and only one mode is selected at a time.
				if (result != null && result.resultCode == 0) {
					AndLinkModeManager modeMan = AndLinkModeManager.getInstance();
					if (modeOn) {
						modeMan.setSelectedModeId(modeId);
					}else {
						modeMan.setSelectedModeId(null);
					}
					
					// mode status changed
					EventBus.getDefault().post(new StatusResult(7));
				}else {
					//没有成功恢复原来的状态
					if (modeOn) {
						modeInfo.setOnOff("2");
					}else {
						modeInfo.setOnOff("1");
					}
					String message = getResources().getString(R.string.al_mode_switch_failure);
					if (result != null && !TextUtils.isEmpty(result.resultMsg)) {
						message = result.resultMsg;
					}
					Toast.makeText(IPCamApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
				}
				
				// Redrawn in both outcomes so every toggle again matches the selected id, e.g. a
				// toggle the user flipped on springs back off after a failure.
				if (mModeListAdapter !=null) {
					mModeListAdapter.notifyDataSetChanged();
				}
				updateModeTask = null;
			}
		};
		
		updateModeTask.execute();
	}
	
	/**
	 * Copies the description into the first list item with the same model id; the list is redrawn
	 * even when no item matches.
	 */
	private void updateModeDesc(AndLinkModeInfo modeInfo) {
		for (AndLinkModeInfo m : mModeInfoList) {
			if (m.getModelId().equals(modeInfo.getModelId())) {
				m.setDescription(modeInfo.getDescription());
				break;
			}
		}
		refreshModeList();
	}
	
	
	@Override
	public void handleMainEventBus(StatusResult event) {
		// 7 redraws, 8 shows a prompt leading to settings, and 10 carries an AndLinkModeInfo whose
		// description is copied into the list; other codes are ignored.
		int code = event.getCode();
		switch (code) {
		case 7: // mode status changed
			refreshModeList();
			break;
		case 8: // switching the mode failed
			// Any earlier general dialog is dismissed so only one prompt stays open and onStop can
			// close it.
			if (mGeneralDialog != null) {
				mGeneralDialog.dismiss();
				mGeneralDialog = null;
			}
			mGeneralDialog = new MaterialDialogBuilder(mActivity).title(mActivity.getResources().getString(R.string.info_title)).content(R.string.setting_display_switch_mode_tips)
					.positiveText(
					mActivity.getResources().getString(R.string.move_to_configure))
					.autoDismiss(true).onPositive(new DialogCallback() {

						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							Intent in = new Intent(mContext, AndLinkSettingActivity.class);
							startActivity(in);
						}
						
					})
					.negativeText(
							R.string.btn_cancel).show();
			
			break;
		case 10: // mode description changed
			// Code 10 must carry an AndLinkModeInfo as its data, or this cast fails.
			AndLinkModeInfo modeInfo = (AndLinkModeInfo) event.getData();
			updateModeDesc(modeInfo);
			break;
		default:
			break;
		}
	}
	
	GuideView mGuideView;
	/**
	 * Shows the guide only while the stored step is 2; the next-step button stores 3 so later
	 * binds skip it, then clicks the highlighted row, which opens that mode's detail. It is called
	 * while row 0 is bound, so each bind re-checks the preference.
	 */
	final void showAutomationNewbieGuide(final View targetView) {
		final PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
		int order = prefs.get("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
		if(order == 2) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.al_guide_view_auto_mode, null);
		    mGuideView = GuideViewBuilder.from(getActivity())
					.target(targetView)
					.contentView(contentView)
					.alignment(GuideAlignment.BOTTOM)
					.shape(GuideShape.RECTANGULAR)
					.cornerRadius(10)
					.offset(0, getResources().getDimensionPixelSize(R.dimen.al_tip_auto_mode_offsetY))
					.dismissOnClick(true)
					.build();
		    
		    View ivToConfig = contentView.findViewById(R.id.iv_next_step);
		    ivToConfig.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View noUse) {
					mGuideView.dismiss();
					prefs.put("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 3).commit();
					targetView.performClick();
				}
		    	
		    });
		    
		    mGuideView.show();
		}
	}
	
	/**
	 * Binds each mode to a row, showing on or off art and toggle state from the manager's selected
	 * id.
	 */
	class ModeListAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
			ModeViewHolder holder = (ModeViewHolder)viewHolder;
			
			final AndLinkModeInfo info =  mModeInfoList.get(pos);
			// On/off art is chosen by comparing with the manager's selected id, not from
			// info.getOnOff().
			String curId = AndLinkModeManager.getInstance().getSelectedModeId();
			Drawable picture;
			String url;
			if (curId != null && curId.equals(info.getModelId())) {
				picture = getResources().getDrawable(LocalDrawable.getLocalModeOnBackground(info.getModelName()));
				url = info.getBackgroundPicUrlOn();
				getResources().getDrawable(LocalDrawable.getLocalModeThumb(info.getModelName()));
				info.getIconOnUrl();
			}else {
				picture = getResources().getDrawable(LocalDrawable.getLocalModeOffBackground(info.getModelName()));
				url = info.getBackgroundPicUrlOff();
				getResources().getDrawable(LocalDrawable.getLocalModeThumb(info.getModelName()));
				info.getIconOffUrl();
			}
			
			// The local drawable serves as placeholder and error image; with no url the pending
			// load is cleared so a recycled row does not later receive another mode's image.
			if (!TextUtils.isEmpty(url)) {
				Glide.with(mContext).load(url).placeholder(picture).error(picture).into(holder.ivBg);
			}else {
				Glide.clear(holder.ivBg);
				holder.ivBg.setImageDrawable(picture);
			}
			
			// The listener is attached before setChecked below, so setChecked calls it as well;
			// the id checks turn that into a no-op, e.g. checking the already selected row or
			// unchecking a row that is not selected sends nothing.
			holder.tbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isCheck) {
					String curId = AndLinkModeManager.getInstance().getSelectedModeId();
					
					if (isCheck) {						
						if (curId == null || !curId.equals(info.getModelId())) {
							updateModeInfo(info.getModelId(), true);
						}					
					}else {//关闭情景模式，如果本身就关闭了，不发消息
						if (curId != null && curId.equals(info.getModelId())) {
							updateModeInfo(info.getModelId(), false);
						} 
					}
				}				
			});
			
			if (curId != null && curId.equals(info.getModelId())) {
				holder.tbSwitch.setChecked(true);
			}else {
				holder.tbSwitch.setChecked(false);
			}
			
			holder.title.setText(info.getModelName());

			holder.description.setText(info.getDescription());
			
			holder.rootView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, ModeDetailActivity.class);
					// Reads the list with the position captured at bind time, when the row is
					// clicked.
					AndLinkModeInfo modeInfo = mModeInfoList.get(pos);					
					in.putExtra(ModeDetailActivity.MODE_INFO, modeInfo);
					startActivity(in);
				}
			});

            // Row 0 is the anchor for the automation guide.
            if(pos == 0) {
                showAutomationNewbieGuide(holder.rootView);
            }
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
			// Inflated without a parent; all rows use this one layout.
			View view = LayoutInflater.from(mContext).inflate(R.layout.al_mode_list_view_item_large, null);			
			return new ModeViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return mModeInfoList.size();
		}
		
		/**
		 * Ids are the row positions.
		 */
		@Override
		public long getItemId(int pos) {
			return pos;
		}
	}
	
	/**
	 * Holds the row's views and sizes its background to the screen width.
	 */
	class ModeViewHolder extends RecyclerView.ViewHolder {
		View bgView;
		View rootView;
		ImageView ivBg;
		ImageView thumbnail;
		TextView title;
		ImageView tvRunning;
		ToggleButton tbSwitch;
		TextView description;
		
		public ModeViewHolder(View view) {
			super(view);
			
			rootView = view;
			bgView = view.findViewById(R.id.al_mode_list_item_bg);
			ivBg = (ImageView)view.findViewById(R.id.al_mode_list_item_iv_bg);
			thumbnail = (ImageView) view.findViewById(R.id.al_mode_thumb);
			title = (TextView) view.findViewById(R.id.al_mode_title);
			tvRunning = (ImageView) view.findViewById(R.id.iv_al_mode_is_running);
			tbSwitch = (ToggleButton) view.findViewById(R.id.tb_al_mode_switch);
			description = (TextView)view.findViewById(R.id.al_mode_desc);
			
			ViewGroup.LayoutParams param = bgView.getLayoutParams();
			int width = DeviceUtils.getScreenWidth(mActivity);
			// Background height is 9/25 of the screen width with integer division, e.g. width 1080
			// gives 9720 / 25 = 388.
			int height = (width * 9) / 25;
			
			// A background view without layout params gets new ones of this size; otherwise the
			// existing ones are resized.
			if (param == null) {
				param = new ViewGroup.LayoutParams(width, height);
			}else {
				param.width = width;
				param.height = height;
			}
			Logger.debug(TAG, String.format("andlink modeList item width:%s,height:%s", param.width, param.height));
			bgView.setLayoutParams(param);
			
		}		
	}

}
