/*
 * Supplies rows for a list of scanned Wi-Fi networks held by WifiScanFragment. It reads each row
 * straight from the host's cameraSection list and draws it into a possibly recycled wifi_item
 * view. For each row it sets the name, a signal icon, a description and a text colour. Signal
 * icons come from getSignalBitmap, which decodes each one on first use and keeps it in one of ten
 * fields, one per lock state and level bucket, so every icon is decoded at most once per adapter.
 */
package com.cmcc.hemuyi.discovery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.data.WifiNetworkItem;
import com.cmcc.hemuyi.R;

class WifiListAdapter extends BaseAdapter {
	/**
	 * The host supplies the network list, the resources used for icons and colours, and the
	 * activity whose inflater builds rows.
	 */
	final WifiScanFragment host;

	public WifiListAdapter(WifiScanFragment wifiScanFragment) {
		this.host = wifiScanFragment;
		// showContent(false) is called on the host as soon as the adapter is built, before any row
		// is drawn.
		wifiScanFragment.showContent(false);
	}


	@Override
	public int getCount() {
		// The count is read from the host's list on every call rather than from a copy, so rows
		// follow whatever that list holds when the list view asks.
		return host.cameraSection.size();
	}

	public WifiNetworkItem getNetwork(int position) {
		return host.cameraSection.get(position);
	}

	@Override
	public Object getItem(int position) {
		
		return getNetwork(position);
	}

	
	@Override
    public long getItemId(int position) {  
        // Row ids are just positions, so they do not stay with a network when the list is
        // reordered.
        return position;  
    }  

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		WifiNetworkItem network = getNetwork(index);
		if(network == null)
			return null;
		// A recycled view is reused as it is. Every field below is therefore set on every call, in
		// both branches, so no state carries over from an earlier row.
		if(view == null){
			view = host.launchingActivity.getLayoutInflater().inflate(R.layout.wifi_item, null);
		}
		
        TextView name = (TextView)view.findViewById(R.id.wifi_item_tv_name);
        name.setText(network.ssid);
        
       	ImageView signal = (ImageView)view.findViewById(R.id.wifi_item_iv_signal_strength);
       	// A network counts as locked when its security type is non-empty. An empty or null type
       	// gives the unlocked icon set.
       	signal.setImageBitmap(this.getSignalBitmap(!TextUtils.isEmpty(network.getSecurityType()), network.signalLevel));
       	
        TextView desc = (TextView)view.findViewById(R.id.wifi_item_tv_description);
        desc.setText(network.getConnectionLabel());
        // The description is hidden when the label is empty. For example, a label of "" sets empty
        // text and also sets the view to GONE.
        if(TextUtils.isEmpty(network.getConnectionLabel()))
        	desc.setVisibility(View.GONE);
        else
        	desc.setVisibility(View.VISIBLE);
        if(network.connected)
        	name.setTextColor(host.getResources().getColorStateList(R.color.text_menu_detail_style));
        else
        	name.setTextColor(host.getResources().getColorStateList(R.color.text_menu_style));

		return view;
	}

	/**
	 * @param isLocked is locked signal
	 * @param level signal level
	 * @return the cached icon for the signal level
	 */
	private Bitmap getSignalBitmap(boolean isLocked, int level) {
		// Levels 0 to 3 each have their own icon, and levels 4 and 5 share the level-4 icon. Any
		// other value, such as -1 or 7, falls back to the level-0 icon. For example, a locked
		// network at level 5 decodes wifi4e into signalIconLocked4 on first use, and later calls
		// return that same Bitmap.
		Bitmap signal_bitmap;
		if (isLocked == true) {
			switch (level) {
			case 0:
				if (signalIconLocked0 == null)
					signalIconLocked0 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi0e);
				signal_bitmap = signalIconLocked0;
				break;
			case 1:
				if (signalIconLocked1 == null) {
					signalIconLocked1 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi1e);
				}
				signal_bitmap = signalIconLocked1;
				break;
			case 2:
				if (signalIconLocked2 == null) {
					signalIconLocked2 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi2e);
				}
				signal_bitmap = signalIconLocked2;
				break;
			case 3:
				if (signalIconLocked3 == null) {
					signalIconLocked3 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi3e);
				}
				signal_bitmap = signalIconLocked3;
				break;
			case 4:
			case 5:
				if (signalIconLocked4 == null) {
					signalIconLocked4 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi4e);
				}
				signal_bitmap = signalIconLocked4;
				break;
			default:
				if (signalIconLocked0 == null)
					signalIconLocked0 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi0e);
				signal_bitmap = signalIconLocked0;
				break;
			}

		} else {
			switch (level) {

			case 0:
				if (signalIcon0 == null) {
					signalIcon0 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi0);
				}
				signal_bitmap = signalIcon0;
				break;
			case 1:
				if (signalIcon1 == null) {
					signalIcon1 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi1);
				}
				signal_bitmap = signalIcon1;
				break;
			case 2:
				if (signalIcon2 == null) {
					signalIcon2 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi2);
				}
				signal_bitmap = signalIcon2;
				break;
			case 3:
				if (signalIcon3 == null) {
					signalIcon3 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi3);
				}
				signal_bitmap = signalIcon3;
				break;
			case 4:
			case 5:
				if (signalIcon4 == null) {
					signalIcon4 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi4);
				}
				signal_bitmap = signalIcon4;
				break;
			default:
				if (signalIcon0 == null)
					signalIcon0 = BitmapFactory.decodeResource(host.getResources(), R.drawable.wifi0);
				signal_bitmap = signalIcon0;
				break;
			}
		}
		return signal_bitmap;
	}

	/**
	 * These are lazily filled caches for unlocked icons. A field stays null until getSignalBitmap
	 * first needs that level.
	 */
	private Bitmap signalIcon0;
	private Bitmap signalIcon1;
	private Bitmap signalIcon2;
	private Bitmap signalIcon3;
	private Bitmap signalIcon4;
	
	/**
	 * These are the matching caches for locked icons, filled the same way.
	 */
	private Bitmap signalIconLocked0;
	private Bitmap signalIconLocked1;
	private Bitmap signalIconLocked2;
	private Bitmap signalIconLocked3;
	private Bitmap signalIconLocked4;
}
