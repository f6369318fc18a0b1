/*
 * Turns the owning fragment's wifiList into list rows, each showing the SSID, a signal icon that
 * also shows whether the network is secured, and a name colour that marks the network typed into
 * the owner's name field.
 */
package com.cmcc.hemuyi.discovery;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.data.WifiNetworkItem;
import com.cmcc.hemuyi.R;

/**
 * Adapter for WiFi list displays.
 */
public class WifiListAdapter2 extends BaseAdapter {
   /**
    * Keeps no data of its own: count, items, inflater, icons, colours and the typed name all come
    * from this fragment.
    */
   final AddCameraInputWifiFragment owner;

   public WifiListAdapter2(AddCameraInputWifiFragment owner) {
      this.owner = owner;
   }

   @Override
   public int getCount() {
      return owner.wifiList.size();
   }

   @Override
   public Object getItem(int position) {
      // An out-of-range position throws inside the try, so this returns null instead.
      Object item = null;
      try {
         item = owner.wifiList.get(position);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      WifiNetworkItem network = (WifiNetworkItem) getItem(position);
      // A null item gives a null row view.
      if (network == null) {
         return null;

      }

      // Inflates a row only when there is no recycled view to reuse.
      if (convertView == null) {
         LayoutInflater inflater = owner.activity.getLayoutInflater();

         LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.wifi_item, null);
         convertView = itemView;
      }

      View parentView = convertView;
      TextView nameTextView = (TextView) parentView.findViewById(R.id.wifi_item_tv_name);
      nameTextView.setText(network.ssid);

      // A network counts as secured when its security type is non-empty, and this picks the icon
      // set.
      boolean encrypted = !TextUtils.isEmpty(network.getSecurityType());

      Bitmap bitmap = owner.getWifiSignalBitmap(encrypted, network.signalLevel);
      ImageView imageView = (ImageView) parentView.findViewById(R.id.wifi_item_iv_signal_strength);
      imageView.setImageBitmap(bitmap);

      TextView descTextView = (TextView) parentView.findViewById(R.id.wifi_item_tv_description);
      descTextView.setText(network.getConnectionLabel());
      if(TextUtils.isEmpty(network.getConnectionLabel())){
      }
      // The description is hidden on every row, whatever its label.
      descTextView.setVisibility(View.GONE);

      // An exact, case-sensitive match with the typed name gets the highlight colour.
      if(network.ssid.equals(owner.wifiNameEdit.getText().toString())){
         nameTextView.setTextColor(owner.getResources().getColorStateList(R.color.text_menu_detail_style));
      }else{
         nameTextView.setTextColor(owner.getResources().getColorStateList(R.color.text_menu_style));
      }

      return convertView;
   }
}
