/*
 * Lists a fixed set of device types, gateway (0) and sensor (3), each as a row with a label and a
 * coloured head strip. A tap records the chosen type through the inherited setStatus. TypeAdapter
 * builds its TypeItem entries once in its constructor, and onCreateView creates a new adapter each
 * time it runs. For both listed types, the click also calls saveDeviceName and setStatusText with
 * "prepare". loadData and the two state callbacks do nothing here.
 */
package com.cmcc.hemuyi.discovery;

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

@SuppressWarnings("all")
public class AddDeviceSelectTypeFragment extends AddDeviceBaseFragment {

	private TypeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_device_select_type, null);
		adapter = new TypeAdapter();
		ListView listView = (ListView) rootView.findViewById(R.id.select_type_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The position is looked up directly in the adapter's list. Every position the
				// list shows maps to a TypeItem.
				TypeItem item = (TypeItem) adapter.getItem(position);
				setStatus(item.type);
				// Only types 0 and 3 reach a case. Any other type would only have its status set.
				switch (item.type) {
				case 0:
					saveDeviceName("prepare");
					setStatusText("prepare");
					break;
				case 3:
					saveDeviceName("prepare");
					setStatusText("prepare");
					break;
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		return rootView;
	}

	@Override
	public void loadData() {
		// Empty
	}

	@Override
	public void setConnected(boolean isConnected) {
		// Empty
	}

	@Override
	public void setLoadingState(boolean loading) {
		// Empty
	}

	/**
	 * Maps a type code to its label and head colour. Codes 1 and 2 are handled too, though the
	 * adapter never creates them. Any other code gets an empty label and colour 0.
	 */
	class TypeItem {
		private int type;
		private String label;
		private int colorRes;

		private TypeItem(int type) {
			this.type = type;
			switch (this.type) {
			case 0:
				label = getString(R.string.select_device_type_gateway);
				colorRes = R.color.clr_add_device_item;
				break;
			case 1:
				label = getString(R.string.select_device_type_camera);
				colorRes = R.color.clr_add_device_item_dual;
				break;
			case 3:
				label = getString(R.string.select_device_type_sensor);
				colorRes = R.color.clr_add_device_item_dual;
				break;
			case 2:
				label = getString(R.string.select_device_type_camera_with_gateway);
				colorRes = R.color.clr_add_device_item;
				break;
			default:
				label = "";
				colorRes = 0;
				break;
			}
		}
	}

	class TypeAdapter extends BaseAdapter {

		private ArrayList<TypeItem> items = new ArrayList<TypeItem>();

		private TypeAdapter() {
			// gateway and sensor entries
			int[] types = new int[] {0, 3};
			for (int type : types) {
				items.add(new TypeItem(type));
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeItem item = items.get(position);
			// A new row is inflated on every call rather than reusing convertView, so each row
			// starts from the layout's defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.add_device_device_type_item, null);
			TextView nameLabel = (TextView) convertView.findViewById(R.id.add_device_item_tv_device_type);
			nameLabel.setText(item.label);
			// The head view's background is set from the type's colour resource. This is 0 only
			// for unknown types, which this adapter never builds.
			convertView.findViewById(R.id.add_device_item_head).setBackgroundResource(item.colorRes);
			return convertView;
		}
	}
}
