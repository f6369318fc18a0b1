/*
 * Shows two sensor models picked from the current status and, when one is tapped, passes its model
 * id and device-type id to the inherited add-device flow. onCreateView inflates the layout and
 * calls initViews, which creates the adapter, so loadData must run after it; before that, loadData
 * builds the models and then drops them. loadData maps the status from getStatus2 to a fixed pair
 * of model ids, builds a SensorModel for each, and replaces the adapter's contents. SensorModel
 * turns an id into a name, icon and device-type string, and SensorModelAdapter shows each as a
 * text row with a leading icon.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class AddDeviceSelectSensorModelFragment extends AddDeviceBaseFragment {

	private SensorModelAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_device_select_sensor_model, null);
		initViews();
		return rootView;
	}

	@Override
	public void setConnected(boolean isConnected) {
		// Empty
	}

	private void initViews() {
		ListView list = (ListView) findViewById(R.id.add_device_select_sensor_type_lv);
		adapter = new SensorModelAdapter(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The item comes from the adapter's getItem, which reads the same list that
				// getView draws.
				SensorModel model = (SensorModel) parent.getItemAtPosition(position);
				if (model != null) {
					// The three calls run in this order: model id first, then device-type id, then
					// the "prepare" step.
					setStatus(model.getModelId());
					setDeviceName(model.getDeviceTypeId());
					checkDeviceAndAdd("prepare");
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	@Override
	public void loadData() {

		int status = getStatus2();
		int[] modelIds;

		// pick the pair of sensor models that belongs to the current status
		if (status == 1001 || status == 210 || status == 205) {
			// A status equal to either id of a pair, or to its four-digit group code, gives that
			// pair. For example, 205 gives {210, 205}.
			modelIds = new int[] {210, 205};
		} else if (status == 1004 || status == 213 || status == 207) {
			modelIds = new int[] {213, 207};
		} else if (status == 1002 || status == 211 || status == 206) {
			modelIds = new int[] {211, 206};
		} else {
			// Any status not matched above, such as 0, gets the same pair as the first branch.
			modelIds = new int[] {210, 205};
		}

		List<SensorModel> models = new ArrayList<SensorModel>();

		for (int modelId : modelIds) {
			models.add(new SensorModel(modelId));
		}

		// The adapter is null until initViews has run, and in that case the built list is
		// discarded.
		if (adapter != null) {
			adapter.setItems(models);
		}
	}

	@Override
	public void setLoadingState(boolean loading) {
		// Empty
	}

	/**
	 * Ids outside the six cases leave name and deviceTypeId null and iconRes 0. loadData only ever
	 * passes ids from the six cases.
	 */
	private class SensorModel {
		private String name;
		private int modelId;
		private int iconRes;
		private String deviceTypeId;

		public SensorModel(int modelId) {
			this.modelId = modelId;
			switch (modelId) {
			case 210:
				name = getString(R.string.sensor_model_hw11_1);
				iconRes = R.drawable.ruiying_person_n;
				deviceTypeId = "9a183b17a19511e68b820050569d3255";
				break;
			case 211:
				name = getString(R.string.sensor_model_ws11_1);
				iconRes = R.drawable.ruiying_humidity_n;
				deviceTypeId = "9a291888a19511e68b820050569d3255";
				break;
			case 213:
				name = getString(R.string.sensor_model_mc11_1);
				iconRes = R.drawable.ruiying_door1_n;
				deviceTypeId = "9a13a2dca19511e68b820050569d3255";
				break;
			case 205:
				name = getString(R.string.sensor_model_hw12_1);
				iconRes = R.drawable.lvmi_person_n;
				deviceTypeId = "b1218ce5bd1311e69e2e000000143522";
				break;
			case 206:
				name = getString(R.string.sensor_model_ws12_1);
				iconRes = R.drawable.lvmi_temperature_n;
				deviceTypeId = "bd8ff39fbd1311e69e2e000000143522";
				break;
			case 207:
				name = getString(R.string.sensor_model_mc12_1);
				iconRes = R.drawable.lvmi_door_n;
				deviceTypeId = "83446dd4bd1311e69e2e000000143522";
				break;
			}
		}

		public String getName() {
			return name;
		}

		public int getModelId() {
			return modelId;
		}

		public int getIconRes() {
			return iconRes;
		}

		public String getDeviceTypeId() {
			return deviceTypeId;
		}
	}

	private class SensorModelAdapter extends BaseAdapter {

		private List<SensorModel> items = new ArrayList<SensorModel>();
		private LayoutInflater inflater;

		public SensorModelAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setItems(List<SensorModel> models) {
			// The list is locked while it is cleared and refilled. A null argument keeps the
			// current rows, but observers are still notified.
			synchronized (items) {
				if (models != null) {
					items.clear();
					items.addAll(models);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public SensorModel getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids follow the order of the list rather than
			// the model.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as it is, and only a missing one is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_hub_list, parent, false);
			}

			TextView name = (TextView) convertView.findViewById(R.id.item_hub_name);
			SensorModel model = getItemAt(position);
			// If the row layout has no such text view, the row is returned without a name or icon.
			if (name != null) {
				name.setText(model.getName());
				// The icon goes on the left side of the text, at the drawable's own size.
				name.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(model.getIconRes()), null, null, null);
			}
			return convertView;
		}

	}
}
