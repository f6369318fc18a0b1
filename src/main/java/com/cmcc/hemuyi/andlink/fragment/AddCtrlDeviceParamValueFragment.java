/*
 * Lets the user choose or set the value of one device parameter, then saves it into the mode's
 * controlled-device list on the server. updateData takes the device, the parameter and any command
 * already holding a value for it from the shared strategy state. updateViews then shows either a
 * list of fixed values or, for one parameter ID, a seek bar with a save action. Both paths end in
 * updateCtrlDevice, which edits the local controlled-device model in the background, uploads the
 * whole serialized list, and undoes that local edit on failure. At most one upload task is held at
 * a time, and onStop cancels it.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamValueAdapter;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamValueAdapter.DeviceParamValueListCallback;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo.Command;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCtrlDeviceParamValueFragment extends StrategyBaseFragment {
	private static final String TAG = "AddCtrlDeviceParamValue";

	AndLinkDeviceInfo mDeviceInfo;

	/**
	 * Read from the shared current parameter, which the previous list screen sets or which
	 * updateData sets when an existing command is being edited.
	 */
	AndLinkDeviceInfo.DeviceParam mDeviceParam;

	/**
	 * Controlled-device entry for mDeviceInfo that the mode already has, or null if the device is
	 * not controlled yet.
	 */
	ModeControlledDeviceInfo existedCtrlInfo;

	private RecyclerView rvParamValue;

	private DeviceParamValueAdapter paramValueListAdapter;

	private View llParamRange;

	private DrawSeekBar lightSeekBar;

	BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage> updateCtrlDeviceTask = null;

	private List<AndLinkDeviceInfo.ParamValueRangeUnit> paramValueList = new ArrayList<AndLinkDeviceInfo.ParamValueRangeUnit>();

	/**
	 * The command being edited; when it is non-null, saving overwrites its value instead of adding
	 * a command.
	 */
	ModeControlledDeviceInfo.Command ctrlCommand = null;
	/**
	 * newCommand, oldValue and newCtrlInfo record what the background step changed, so that
	 * onPostExecute can undo exactly that change.
	 */
	ModeControlledDeviceInfo.Command newCommand;
	String oldValue;

	ModeControlledDeviceInfo newCtrlInfo;

	/**
	 * Bounds of the parameter's numeric range, used to convert between seek bar progress and a
	 * value; initHubLightView resets them before use.
	 */
	private int lower = 0;
	private int upper = 99;

	private DeviceParamValueListCallback paramValueListCallback = new DeviceParamValueListCallback() {
		@Override
		public void onItemClick(int position) {
			updateCtrlDevice(position);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.al_fragment_add_ctrl_device_param_value, container, false);

		rvParamValue = (RecyclerView) view.findViewById(R.id.rv_al_add_ctrl_device_param_value);

		paramValueListAdapter = new DeviceParamValueAdapter(mContext, paramValueList, paramValueListCallback);
		rvParamValue.setAdapter(paramValueListAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		rvParamValue.setLayoutManager(layoutManager);

		llParamRange = view.findViewById(R.id.ll_al_ctrl_device_param_value_range);
		lightSeekBar = (DrawSeekBar) llParamRange.findViewById(R.id.sb_al_ctrl_device_param_value);

		// Called after the views are bound because updateViews reads rvParamValue and
		// llParamRange.
		updateData();

		updateViews();

		return view;
	}

	@Override
	public void updateData() {
		mDeviceInfo = getCurrentDeviceInfo();
		ctrlCommand = getCurrentCtrlCommand();

		// A non-null current command means an existing command is being edited. Its parameter is
		// looked up on the device by ID and made current. If no parameter matches, a toast is
		// shown and the current parameter is left as it was.
		if (ctrlCommand != null) {
			boolean logicError = true;
			for (AndLinkDeviceInfo.DeviceParam param : mDeviceInfo.getParamList()) {
				if (ctrlCommand.getParamId().equals(param.getParamId())) {
					setCurrentDeviceParam(param);
					logicError = false;
					break;
				}
			}

			if (logicError) {
				Toast.makeText(mContext, R.string.al_mode_ctrl_device_command_empty, Toast.LENGTH_SHORT).show();
			}
		}

		mDeviceParam = getCurrentDeviceParam();

		existedCtrlInfo = null;
		// There is no break, so if the device ID appears more than once the last entry wins.
		for (ModeControlledDeviceInfo info : getControlledDeviceList()) {
			if (info.getDeviceId().equals(mDeviceInfo.getDeviceId())) {
				existedCtrlInfo = info;
			}
		}

		// Picking a parameter the device already has a command for reuses that command, so saving
		// updates it rather than adding a second command for the same parameter.
		if (ctrlCommand == null && mDeviceParam != null && existedCtrlInfo != null) {
			for (ModeControlledDeviceInfo.Command command : existedCtrlInfo.getCommands()) {
				if (command.getParamId().equals(mDeviceParam.getParamId())) {
					ctrlCommand = command;
					break;
				}
			}
		}

		paramValueList.clear();
		if (mDeviceInfo != null && mDeviceParam != null) {
			setTitle(mDeviceParam.getParamName());
			paramValueList.addAll(mDeviceParam.getParamValueRange());
		}

		if (paramValueListAdapter != null) {
			paramValueListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateViews() {
		rvParamValue.setVisibility(View.GONE);
		llParamRange.setVisibility(View.GONE);
		getTvSave().setVisibility(View.GONE);

		// Range type "0" shows the fixed-value list. Otherwise only one specific parameter ID gets
		// the seek bar and save action, and any other case leaves all three views hidden.
		if (mDeviceParam != null && mDeviceParam.getParamValueRangeType() != null) {
			if (mDeviceParam.getParamValueRangeType().equals("0")) {
				rvParamValue.setVisibility(View.VISIBLE);
			}else if ((mDeviceParam.getParamId() != null && mDeviceParam.getParamId().equals("461c12434edf474da51e514adce91350"))) {
				llParamRange.setVisibility(View.VISIBLE);
				getTvSave().setVisibility(View.VISIBLE);
				initHubLightView();
			}
		}
	}

	private void initHubLightView() {
		// These defaults apply when the bounds are missing or are not integers. If only the max
		// fails to parse, lower keeps the parsed min and upper stays 100.
		lower = 0;
		upper = 100;

		if (mDeviceParam != null) {
			try {
				lower = Integer.parseInt(mDeviceParam.getMinValue());
				upper = Integer.parseInt(mDeviceParam.getMaxValue());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

        // Without an existing command, the bar starts at the middle of the range.
        int value = (lower + upper) / 2;
        if (ctrlCommand != null) {
            try {
                value = Integer.parseInt(ctrlCommand.getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Maps the value to a 0 to 100 percentage. For example, min 10, max 30 and value 20 give
        // round(10*100/20) = 50. An empty or inverted range just centres the bar.
        if (upper - lower > 0) {
            lightSeekBar.setProgress(Math.round((value - lower) * 100.0f / (upper - lower)));
        }else {
            lightSeekBar.setProgress(50);
        }
	}

	/**
	 * Reverses the mapping used in initHubLightView. With min 10 and max 30, progress 50 saves
	 * round(50*20/100.0f + 10) = 20. When upper equals lower, every progress saves lower.
	 */
	@Override
	public void onMenuSaveClick() {
		// map the seek bar progress (0-100) back into the parameter's range
		updateCtrlDevice(Math.round(lightSeekBar.getProgress() * (upper - lower)/100.0f + lower));
	}

	@Override
	public void onBackKeyPress() {
		// A current command means the screen was opened to edit from the strategy list, so back
		// returns there; otherwise it returns to the parameter list.
		if (getCurrentCtrlCommand() != null) {
			showFragment("STRATEGY_LIST");
		}else {
			showFragment("ADD_CTRL_DEVICE_PARAM");
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Drops any upload still in flight when the fragment stops.
		if (updateCtrlDeviceTask != null) {
			updateCtrlDeviceTask.cancel(true);
			updateCtrlDeviceTask = null;
		}
	}

	/**
	 * The argument is an index into paramValueList in list mode and the value itself in range
	 * mode, as setCommandValue decides. A previous task is cancelled first so that only the latest
	 * selection is uploaded.
	 */
	final void updateCtrlDevice(final int position) {
		if (updateCtrlDeviceTask != null) {
			updateCtrlDeviceTask.cancel(true);
			updateCtrlDeviceTask = null;
		}

		updateCtrlDeviceTask = new BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage>() {
			@Override
			protected void onPreExecute() {
				showProgressCircle(null, getString(R.string.loading_message), false);
			}

			@Override
			protected AndLinkManager.SimpleMessage doInBackground(Void... params) {
				List<ModeControlledDeviceInfo> controlledInfoList = getControlledDeviceList();

				// There are three cases: overwrite the edited command's value, add a command to
				// the device's existing entry, or create a new entry holding one command. Each
				// case changes the shared lists in place.
				if (ctrlCommand != null) {
					oldValue = ctrlCommand.getValue();
					setCommandValue(ctrlCommand, position);
				} else if (existedCtrlInfo != null) {
					List<Command> commandList = existedCtrlInfo.getCommands();
					newCommand = new ModeControlledDeviceInfo.Command();
					newCommand.setParamId(mDeviceParam.getParamId());
					setCommandValue(newCommand, position);
					commandList.add(newCommand);
				} else {
					newCtrlInfo = new ModeControlledDeviceInfo();
					newCtrlInfo.setDeviceId(mDeviceInfo.getDeviceId());

					List<Command> commandList = new ArrayList<ModeControlledDeviceInfo.Command>();
					ModeControlledDeviceInfo.Command command = new ModeControlledDeviceInfo.Command();
					command.setParamId(mDeviceParam.getParamId());
					setCommandValue(command, position);
					commandList.add(command);

					newCtrlInfo.setCommands(commandList);
					controlledInfoList.add(newCtrlInfo);
				}

				// The whole controlled-device list is serialized and sent, not just the changed
				// entry, keyed by the current mode's model ID.
				String commandContent = StrategyInfo.objectToStr(controlledInfoList);
				Logger.debug(TAG, "andlink add controlled device:" + commandContent);

				return AndLinkManager.updateDeviceControlList(getModeInfo().getModelId(), commandContent);
			}

			@Override
			protected void onPostExecute(AndLinkManager.SimpleMessage message) {
				hideProgressCircle();

				String errorMsg = null;

				// Result code 0 is success: a StatusResult event is posted and the strategy list
				// is shown. Any other result, or a null message, becomes an error, and the
				// server's own message is used when present.
				if (message != null) {
					if (message.resultCode == 0) {
						EventBus.getDefault().post(new StatusResult(11));
						showFragment("STRATEGY_LIST");
					}else if (message.resultMsg != null) {
						errorMsg = message.resultMsg;
					}else {
						errorMsg = getResources().getString(R.string.al_strategy_add_mode_controlled_device_failure);
					}
				}else {
					errorMsg = getResources().getString(R.string.al_strategy_add_mode_controlled_device_failure);
				}

				if (errorMsg != null) {
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();

					// roll back the local change made in doInBackground
					if (ctrlCommand != null) {
						if (oldValue != null) {
							ctrlCommand.setValue(oldValue);
						}
					}else if (existedCtrlInfo != null && newCommand != null) {
						existedCtrlInfo.getCommands().remove(newCommand);
					}else if (newCtrlInfo != null){
						getControlledDeviceList().remove(newCtrlInfo);
					}
				}

				// Releases the finished task so that onStop and the next call find nothing to
				// cancel.
				updateCtrlDeviceTask = null;
			}

		};

		updateCtrlDeviceTask.execute();
	}


	// in range mode the argument is the value itself, otherwise an index into paramValueList
	final void setCommandValue(    ModeControlledDeviceInfo.Command command, int position) {
		// The range panel's visibility, set by updateViews, serves as the mode flag here.
		if (llParamRange.getVisibility() == View.VISIBLE) {
			command.setValue(String.valueOf(position));
		}else {
			command.setValue(paramValueList.get(position).getParamValue());
		}
	}
}
