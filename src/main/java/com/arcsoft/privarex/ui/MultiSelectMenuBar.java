/*
 * Drives the top multi-select menu bar over the recorded-clips list. It keeps the selected clips,
 * shows their count in the title, shows or enables the download, delete, rename and More buttons,
 * and starts delete, download, rename, share and edit actions. The listener and task classes in
 * this package keep a reference back to this object and read or write its package-private fields,
 * such as selectedItems, listener, context, oldName and newName. enterMultiSelect shows the bar
 * and stores the callback. hideBar hides it, drops both callbacks, clears the selection and
 * broadcasts the closed state. AppConfig.ENABLE_SHARE decides whether rename sits on the bar or
 * inside the More popup.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.download.DownloadManager3;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MultiSelectMenuBar implements View.OnClickListener {
	private View menuBar;
	View selectAllView;

	private ImageButton downSaveButton;
	private ImageButton deleteButton;
	private ImageButton renameButton;
	private ImageButton moreButton;
	private LinearLayout moreLayout;

	private View cancelButton;
	private Animation showAnimation;
	private Animation hideAnimation;

	/**
	 * Select-all popup, built once in initDialog and shown again on each showPopup call.
	 */
	AlertDialog popupDialog;

	/**
	 * Receives share and edit requests. It is set by setActionListener and cleared by hideBar.
	 */
	RecordActionListener actionListener;

	private View popupView;
	private RecordedVideosPage statusProvider;
	/**
	 * While this is null, updateSelectionState leaves download disabled.
	 */
	DownloadManager3 downloader;
	/**
	 * Clips in the order they were selected. Rename, share and edit act on the first entry.
	 */
	ArrayList<RecordVideoInfo> selectedItems = new ArrayList<RecordVideoInfo>();
	private boolean multiSelect = false;
	/**
	 * Zero or less means no limit in showPopup.
	 */
	private int selectLimit = 0;
	CameraInfo cameraInfo;
	final Context context;

	/**
	 * Multi-select callback for progress, select-all and menu-closed events. It is set by
	 * enterMultiSelect and cleared by hideBar.
	 */
	MultiSelectCallback listener;
	/**
	 * Set by showRenameDialog and compared by the confirm listener so that an unchanged name is
	 * not sent.
	 */
	String oldName;
	String newName;

	/**
	 * The activity layout must contain the menu bar, the select-all view and the done button,
	 * since they are looked up and used without null checks.
	 */
	public MultiSelectMenuBar(Activity launchingActivity, String cameraId) {
		this.context = launchingActivity;
		// Null when CameraManager does not know the id.
		cameraInfo = CameraManager.getInstance().getCameraInfo(cameraId);

		// Fades in from 10% opacity and fades out to fully transparent, each over 300 ms.
		showAnimation = new AlphaAnimation(0.1f, 1.0f);
		showAnimation.setDuration(300);
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(300);
		menuBar = launchingActivity.findViewById(R.id.topmultiselectmenu);
		selectAllView = launchingActivity.findViewById(R.id.selectallmenu);
		selectAllView.setOnClickListener(this);

		downSaveButton = (ImageButton) menuBar.findViewById(R.id.actiondownsave);
		downSaveButton.setOnClickListener(this);
		deleteButton = (ImageButton) menuBar.findViewById(R.id.actiondowndelete);
		deleteButton.setOnClickListener(this);
		renameButton = (ImageButton) menuBar.findViewById(R.id.actiondownrename);
		renameButton.setOnClickListener(this);
		moreButton = (ImageButton) menuBar.findViewById(R.id.actionmore);
		moreButton.setImageResource(DeviceUtils.isPortrait(context) ? R.drawable.btn_menu_more : R.drawable.btn_menu_more_land);
		moreButton.setOnClickListener(this);
		moreLayout = (LinearLayout) menuBar.findViewById(R.id.actionmore_ll);

		cancelButton = menuBar.findViewById(R.id.cancel_multi);
		cancelButton.setOnClickListener(this);

		// Without sharing, rename sits directly on the bar; with sharing, it moves into the More
		// popup.
		if (!AppConfig.ENABLE_SHARE) {
			moreLayout.setVisibility(View.GONE);
			renameButton.setVisibility(View.VISIBLE);
		} else {
			moreLayout.setVisibility(View.VISIBLE);
			renameButton.setVisibility(View.GONE);
		}
		launchingActivity.findViewById(R.id.done_multi).setVisibility(View.GONE);

		initDialog();
	}

	public void setDownloader(DownloadManager3 downloader) {
		this.downloader = downloader;
	}

	public void setStatusProvider(RecordedVideosPage provider) {
		statusProvider = provider;
	}

	private void initDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		popupView = layoutInflater.inflate(R.layout.multi_select_list, null);
		popupView.findViewById(R.id.btnselectall).setOnClickListener(new SelectAllClickListener(this));
		popupView.findViewById(R.id.btnunselectall).setOnClickListener(new UnselectAllClickListener(this));
		AlertDialog.Builder builder;

		if (DeviceUtils.getSdkVersion() < android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context);
		} else {
			// From Honeycomb on, the builder applies the PopupDialog style.
			builder = new AlertDialog.Builder(context, R.style.PopupDialog);
		}
		popupDialog = builder.create();
		// Dismissing the popup resets the checked state of the title view.
		popupDialog.setOnDismissListener(new PopupDismissListener(this));
	}

	public void showPopup() {
		if (selectAllView != null) {
			popupView.setBackgroundResource(R.drawable.more_bg_camera_list);

			// Once the selection reaches a positive limit, only unselect-all is offered. Example:
			// a limit of 20 with 20 clips selected.
			if (selectedItems.size() >= selectLimit && selectLimit > 0) {
				popupView.findViewById(R.id.btnselectall).setVisibility(View.GONE);
				popupView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
			} else {
				// With nothing selected, only select-all shows, and it is disabled when the page
				// reports an empty view. With some clips selected, both buttons show.
				if (selectedItems.size() <= 0) {
					popupView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
					if (null != statusProvider && statusProvider.isEmptyView()) {

						popupView.findViewById(R.id.txtselectall).setEnabled(false);
						popupView.findViewById(R.id.btnselectall).setEnabled(false);
					} else {

						popupView.findViewById(R.id.txtselectall).setEnabled(true);
						popupView.findViewById(R.id.btnselectall).setEnabled(true);
					}
					popupView.findViewById(R.id.btnunselectall).setVisibility(View.GONE);
				} else {
					popupView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
					popupView.findViewById(R.id.txtselectall).setEnabled(true);
					popupView.findViewById(R.id.btnselectall).setEnabled(true);
					popupView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
				}
			}

			if (popupDialog != null) {
				popupDialog.show();
				// The view is set after show because AlertDialog installs its own content when it
				// is first shown.
				popupDialog.setContentView(popupView);
				popupDialog.setCanceledOnTouchOutside(true);

				DisplayMetrics displayMetrics = new DisplayMetrics();
				popupDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				WindowManager.LayoutParams lp = popupDialog.getWindow().getAttributes();
				// Converts dp to pixels with rounding. At density 2.0, 222*2+0.5 = 444.5 becomes
				// 444, and y becomes 100.
				lp.width = (int) (222 * displayMetrics.density + 0.5f);
				// TOP|LEFT gravity makes x and y offsets from the top-left corner, so the popup
				// lines up with the select-all view's left edge.
				lp.x = selectAllView.getLeft();
				lp.y = (int) (50 * displayMetrics.density + 0.5f);
				popupDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
				popupDialog.getWindow().setAttributes(lp);
			}
		}
	}

	public boolean isMenuVisible() {
		return menuBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Same as hideBar, so the selection is cleared as well.
	 */
	public void closeMenu() {
		hideBar();
	}

	/**
	 * Null is ignored. Each added clip refreshes the title and the buttons.
	 */
	public void addItem(RecordVideoInfo item) {
		if (item != null) {
			selectedItems.add(item);
			updateSelectionState();
		}
	}

	/**
	 * Removal matches by id, so a different object for the same clip still works. When the last
	 * clip goes, the whole bar closes.
	 */
	public void removeItemAndRefresh(RecordVideoInfo item) {
		if (item != null) {
			removeItemById(item.getId());
		}

		if (getSelectedCount() == 0) {
			closeMenu();
		} else {
			updateSelectionState();
		}
	}

	/**
	 * Unlike addItem, this neither refreshes the view nor skips duplicates, so call
	 * updateSelectionState afterwards.
	 */
	public void addItems(List<RecordVideoInfo> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				selectedItems.add(items.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Download, delete and More first refuse an empty selection with
		// the count toast.
		if (v.getId() == R.id.cancel_multi) {
			hideBar();
		} else if (v.getId() == R.id.actiondownsave) {

			if (selectedItems.size() <= 0) {
				DeviceUtils.showToast(
						context,
						String.format(context.getResources().getString(R.string.multi_item_select),
								selectedItems.size()));
				return;
			}

			// A missing download directory is reported with the no-storage message before any task
			// starts.
			if (!DownloadService.getDownloadDir().exists()) {
				DeviceUtils.showToast(context, context.getResources().getString(R.string.no_sdcard_img));
				return;
			}
			downloadSelected();
		} else if (v.getId() == R.id.actiondowndelete) {

			if (selectedItems.size() <= 0) {
				DeviceUtils.showToast(
						context,
						String.format(context.getResources().getString(R.string.multi_item_select),
								selectedItems.size()));
				return;
			}
			// Always uses the multi-clip wording, formatted with the current count.
			confirmDelete(true);
		} else if (v.getId() == R.id.actiondownrename) {

			showRenameDialog();

		} else if (v.getId() == R.id.actiondownshare) {

			// Share and edit act on the first selected clip only.
			RecordVideoInfo info = selectedItems.get(0);
			if (null != actionListener) {
				actionListener.onShare(info);
			}
		} else if (v.getId() == R.id.actiondownedit) {
			RecordVideoInfo info = selectedItems.get(0);
			if (null != actionListener) {
				actionListener.onEdit(info);
			}
		} else if (v.getId() == R.id.actionmore) {

			if (selectedItems.size() <= 0) {
				DeviceUtils.showToast(
						context,
						String.format(context.getResources().getString(R.string.multi_item_select),
								selectedItems.size()));
				return;
			}

			// The More popup is built anew on each click. Its listeners get the window so they can
			// dismiss it.
			View mView = LayoutInflater.from(context).inflate(R.layout.popup_menu_more, null);
			PopupWindow mPopupWindow = new PopupWindow(context);

			LinearLayout shareLayout = (LinearLayout) mView.findViewById(R.id.ll_more_share);
			if (AppConfig.ENABLE_SHARE) {
				shareLayout.setVisibility(View.VISIBLE);
			} else {
				shareLayout.setVisibility(View.GONE);
			}

			View shareButton = mView.findViewById(R.id.more_share);
			shareButton.setOnClickListener(new ShareClickListener(this, mPopupWindow));

			LinearLayout editLayout = (LinearLayout) mView.findViewById(R.id.ll_more_edit);
			// The edit row is hidden whatever the configuration.
			editLayout.setVisibility(View.GONE);
			View editButton = mView.findViewById(R.id.more_edit);
			editButton.setOnClickListener(new EditClickListener(this, mPopupWindow));

			View renameButton = mView.findViewById(R.id.more_rename);
			renameButton.setOnClickListener(new RenameClickListener(this, mPopupWindow));

			mPopupWindow.setContentView(mView);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			// Opens directly below the More button with no offset.
			mPopupWindow.showAsDropDown(v, 0, 0);
		} else if (v.getId() == R.id.selectallmenu) {
			showPopup();
		}
	}

	/**
	 * Compares by id rather than by reference, so every id involved must be non-null.
	 */
	public boolean containsItem(RecordVideoInfo item) {
		for (RecordVideoInfo selectedItem : selectedItems) {
			if (selectedItem.getId().equals(item.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first clip with a matching id. Breaking right after the removal keeps the
	 * iterator from advancing over the changed list.
	 */
	public void removeItemById(String id) {
		if (selectedItems != null) {
			Iterator<RecordVideoInfo> iter = selectedItems.iterator();
			while (iter.hasNext()) {
				RecordVideoInfo item = iter.next();
				if (item.getId().equals(id)) {
					selectedItems.remove(item);
					break;
				}
			}
		}
	}

	/**
	 * Called by the delete confirmation dialog. The task reads selectedItems as it runs.
	 */
	public void deleteSelected() {
		new DeleteTask(this).execute();
	}

	private void downloadSelected() {
		// An empty selection closes the menu instead of starting a task.
		if (null != selectedItems && selectedItems.size() > 0) {
			new DownloadTask(this).execute();
		} else {
			closeMenu();
		}
	}

	public int getSelectedCount() {
		return selectedItems.size();
	}

	public void setSelectLimit(int maxLimit) {
		selectLimit = maxLimit;
	}

	/**
	 * Stores the callback even when the bar is already visible, but only a hidden bar is reset.
	 * The reset sets the title count to zero, disables the actions, sends the open broadcast and
	 * starts the fade-in.
	 */
	public void enterMultiSelect(MultiSelectCallback listener) {

		if (menuBar != null) {
			this.listener = listener;
			if (!isMenuVisible()) {
				this.showActionButtons();
				menuBar.setVisibility(View.VISIBLE);
				TextView textView = (TextView) selectAllView.findViewById(R.id.titlename);
				textView.setText(String.format(context.getResources().getString(R.string.multi_item_select), 0));
				// The actions stay disabled until updateSelectionState runs for the first selected
				// clip.
				disableActionButtons();
				sendStatusBroadcast(true);
				menuBar.startAnimation(this.showAnimation);
			}
		}
	}

	private void disableActionButtons() {
		this.downSaveButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		this.renameButton.setEnabled(false);
		this.moreButton.setEnabled(false);
	}

	public void setActionListener(RecordActionListener actionListener) {
		this.actionListener = actionListener;
	}

	private void showActionButtons() {
		this.downSaveButton.setVisibility(View.VISIBLE);
		if (!AppConfig.ENABLE_SHARE) {
			moreLayout.setVisibility(View.GONE);
		} else {
			moreLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setDownloadEnabled(boolean enabled) {
		downSaveButton.setEnabled(enabled);
	}

	public boolean isDownloadEnabled() {
		return downSaveButton.isEnabled();
	}

	/**
	 * Rebuilds the title and button states from the current selection. Call it after any change
	 * made outside addItem and removeItemAndRefresh.
	 */
	public void updateSelectionState() {
		int selectedCount = getSelectedCount();
		if (selectedCount < 0) {
			selectedCount = 0;
		}
		TextView textView = (TextView) selectAllView.findViewById(R.id.titlename);
		// Zero or one clip uses the singular format and more use the plural one. For example, 3
		// formats multi_items_select with 3.
		if (selectedCount > 1) {
			textView.setText(String.format(context.getResources().getString(R.string.multi_items_select),
					selectedCount));
		} else {
			textView.setText(String
					.format(context.getResources().getString(R.string.multi_item_select), selectedCount));
		}
		// With more than one clip, rename and More are hidden because their actions use only the
		// first clip; delete stays enabled.
		if (selectedCount > 1) {
			moreLayout.setVisibility(View.GONE);
			renameButton.setVisibility(View.GONE);
			deleteButton.setEnabled(true);
		} else {
			if (!AppConfig.ENABLE_SHARE) {
				moreLayout.setVisibility(View.GONE);
				renameButton.setVisibility(View.VISIBLE);
				deleteButton.setEnabled(true);
				renameButton.setEnabled(true);
			} else {
				moreLayout.setVisibility(View.VISIBLE);
				renameButton.setVisibility(View.GONE);
				deleteButton.setEnabled(true);
				moreButton.setEnabled(true);
			}
		}
		// Download stays enabled while at least one selected clip is not downloaded yet
		boolean enabled = false;
		// Example: with three clips where only the second has no local copy, the loop stops at the
		// second and download is enabled.
		for (RecordVideoInfo recordItem : selectedItems) {
			if (recordItem != null) {
				if (downloader == null)
					continue;
				String url = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), recordItem, true);
				boolean bDownloaded = downloader.isDownloaded(url);
				if (!bDownloaded) {
					enabled = true;
					break;
				}
			}
		}
		setDownloadEnabled(enabled);
	}

	/**
	 * Announces the open or closed state under the action recordedvideo.statuschanged, with a
	 * boolean openstatus extra.
	 */
	private void sendStatusBroadcast(boolean mOpen) {
		Intent itstatusChange = new Intent("recordedvideo.statuschanged");
		itstatusChange.putExtra("openstatus", mOpen);
		context.sendBroadcast(itstatusChange);
	}

	public void hideBar() {
		menuBar.startAnimation(hideAnimation);
		menuBar.setVisibility(View.GONE);
		if (null != listener) {
			// onMenuClosed runs before the selection is cleared, so the callback can still read
			// it.
			listener.onMenuClosed();
		}
		// Both callbacks must be set again through enterMultiSelect and setActionListener for the
		// next session.
		listener = null;
		actionListener = null;
		selectedItems.clear();
		sendStatusBroadcast(false);
	}

	private void confirmDelete(boolean isSelected) {
		// isSelected picks between the multi-clip text with the count and the single-clip text.
		new MaterialDialogBuilder(context)
				.title(R.string.btn_delete)
				.content(isSelected ? String.format(
						context.getResources().getString(R.string.delete_multi_clips_confirm),
						selectedItems.size()) : context.getString(R.string.delete_clip_confirm))
				.positiveText(R.string.btn_delete).negativeText(R.string.btn_cancel)
				.callback(new DeleteConfirmCallback(this)).cancelable(false).show();
	}

	/**
	 * Renames the first selected clip. oldName is saved here so the confirm listener can skip an
	 * unchanged name.
	 */
	final void showRenameDialog() {
		if (null == selectedItems) {
			return;
		}
		final RecordVideoInfo item = selectedItems.get(0);
		oldName = item.getName();
		Context ctx = context;
		final View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.rename_dialog, null);
		final EditText input = (EditText) view.findViewById(R.id.rename_dlg_input_new_name);
		input.setTypeface(Typeface.DEFAULT);
		input.setText(oldName);

		// Before Honeycomb, the dialog view gets a white background.
		if (DeviceUtils.getSdkVersion() < android.os.Build.VERSION_CODES.HONEYCOMB) {
			view.setBackgroundColor(context.getResources().getColor(R.color.clr_white));
		}

		AlertDialog alert = UiCompatUtils
				.createAlertDialogBuilder(context)
				.setTitle(context.getResources().getString(R.string.rename))
				.setView(view)
				.setPositiveButton(context.getResources().getString(R.string.btn_ok),
						new RenameConfirmListener(this, input, item, view))
				.setNegativeButton(context.getResources().getString(R.string.btn_cancel),
						new RenameCancelListener(this, view)).create();
		alert.setOnShowListener(new RenameShowListener(this, input));

		// With cancelable set to false, the back key does not close the dialog.
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Shows progress, then sends the rename with the clip's file id and device id.
	 * RenameResultListener hides the progress and closes the menu when the result arrives.
	 */
	protected void renameRemote(RecordVideoInfo item, final String newname) {
		if (null == item) {
			return;
		}
		String rid = item.getFileId();
		final String oldname = item.getDeviceId();
		if (null != listener) {
			listener.showProgress(true, R.string.connecting_message);
		}
		UserSession.renameFile(rid, oldname, newname, new RenameResultListener(this, item, newname));
	}

}
