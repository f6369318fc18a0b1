/*
 * Collects the Wi-Fi name, password and, for hidden networks, a security type for the device being
 * added, and writes them into the callback's setup info when Next is pressed. On resume it reads
 * the latest scan results, collapses them to one entry per SSID, and preselects the network the
 * phone is connected to. The picker dialog rescans and lets the user choose a different network.
 * The chosen item's signalIndex carries the access point frequency, which Next uses to refuse 5
 * GHz networks, and it is zeroed once the typed SSID stops matching. Every confirmation dialog
 * goes through the base class's loadingDialog slot, dismissing the previous one first.
 */
package com.cmcc.hemuyi.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.WifiSetupInfo;
import com.arcsoft.privarex.data.WifiNetworkItem;
import com.arcsoft.privarex.discovery.DiscoveryMessage;
import com.arcsoft.privarex.utils.ConfigUtils;
import com.arcsoft.privarex.utils.SystemUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceInputWifiFragment extends AddDeviceBaseFragment
{
	private final String logTag = "AddDeviceInputWifiFragment";
	
	private EditText ssidEdit;
	private EditText pwdEdit;
	private CheckBox hideNetworkCheck;
	private WifiManager wifiManager;
	/**
	 * Snapshot taken by scanWifiList; toWifiInfo and refreshSsid compare SSIDs against it, so a
	 * scan must run before either of them.
	 */
	private WifiInfo connectionInfo;
	/**
	 * Allocated once and cleared on every scan, so the picker adapter always reads the latest
	 * deduplicated results.
	 */
	private List<WifiNetworkItem> wifiList;
	/**
	 * Network picked in the dialog or detected as connected; its signalIndex holds the scan
	 * frequency rather than a signal level.
	 */
	private WifiNetworkItem selectedWifi;
	private ImageView visibleIcon;
	private Drawable showPwdIcon;
	private Drawable hidePwdIcon;

	private View securityLayout;
	private AlertDialog securityDialog;
	/**
	 * Code produced by parseSecurityType ("0" to "3"), reset to an empty string whenever the
	 * hidden-network box is unchecked.
	 */
	private String securityCode;
	/**
	 * Name currently ticked in the security dialog; it only reaches the label and securityCode
	 * when OK is pressed.
	 */
	private String securityTypeName;
	private TextView securityTypeView;
	
	/**
	 * Link span inside the warning text that opens the system Wi-Fi settings screen, drawn without
	 * an underline.
	 */
	private class WifiSettingsSpan extends ClickableSpan
	{
        @Override
        public void updateDrawState(TextPaint ds)
        {
			super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
        
        @Override
        public void onClick(View widget)
        {
        	Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // The activity is started from appContext, not an Activity, so Android requires a new
            // task flag here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
	};
	
	public AddDeviceInputWifiFragment()
	{
		wifiList = new ArrayList<WifiNetworkItem>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_add_device_input_wifi, null);

		initViews();

		// Raises the keyboard on the SSID field only when it starts empty; onResume later fills it
		// and moves focus to the password.
		if (ssidEdit.getText().length() <= 0)
		{
			SystemUtils.showSoftInput(ssidEdit);
		}

		return rootView;
	}

	@Override
	public void refreshState()
	{

	}

	@Override
	public void setLoadingVisible(boolean isLoading)
	{

	}

	@Override
	public void setNextEnabled(boolean isConnected)
	{
		// Losing the connection hides the keyboard so it does not stay over a screen the user can
		// no longer submit.
		if(!isConnected && pwdEdit != null)
		{
			SystemUtils.hideSoftInput(appContext, pwdEdit);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The scan must come first: it sets connectionInfo for refreshSsid. Re-applying
		// selectedWifi afterwards lets a network chosen in the picker override the connected SSID.
		scanWifiList(true);
		refreshSsid();
		if (ssidEdit != null && selectedWifi != null){
			ssidEdit.setText(selectedWifi.ssid);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v){
			switch (v.getId()){
			case R.id.add_device_wifi_iv_wifi_icon:
				showWifiPicker();
				break;
			case R.id.add_device_wifi_iv_visible_icon:
				// The icon currently shown decides the mode. Each branch swaps the icon and the
				// input type together and keeps the default typeface. It then puts the caret back
				// at the end of the text.
				if(visibleIcon.getDrawable() == showPwdIcon){
					visibleIcon.setImageDrawable(hidePwdIcon);
					pwdEdit.setInputType(128| InputType.TYPE_CLASS_TEXT);
					pwdEdit.setTypeface(Typeface.DEFAULT);
					pwdEdit.setSelection(pwdEdit.getText().length());
				}
				else{
					visibleIcon.setImageDrawable(showPwdIcon);
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwdEdit.setTypeface(Typeface.DEFAULT);
					pwdEdit.setSelection(pwdEdit.getText().length());
				}
				break;
			case R.id.add_device_wifi_btn_next:
				// Writes straight into the setup info object owned by the callback, so the values
				// persist even if a later check stops the flow.
				WifiSetupInfo wifidata = getCallback().getWifiInfo();
				wifidata.setWifiName(ssidEdit.getText().toString().trim());
				wifidata.setWifiPassword(pwdEdit.getText().toString().trim());
				// Security only applies to hidden networks; otherwise an empty code is sent.
				if (!hideNetworkCheck.isChecked()){
					securityCode = "";
				}
				wifidata.setWifiSecurity(securityCode);
				
				// Logs the password only as a mask, or as empty when none was entered.
				Logger.debug(logTag, "wifiName is " + wifidata.getWifiName() + ", wifiPassword is " + (TextUtils.isEmpty(wifidata.getWifiPassword()) ? "" : "******") + " ,mstrWiFiSecurity is " + securityCode);
				if (TextUtils.isEmpty(wifidata.getWifiName())){
					SystemUtils.showToast(hostActivity, R.string.network_empty);
					break;
				}
				// A 5 GHz selection stops here with a tip dialog and does not continue to the
				// password check.
				if (is5gSelected()){
					show5gTipDialog();
					break;
				}
				SystemUtils.hideSoftInput(appContext, hostActivity.getCurrentFocus());
				// An empty password is allowed only after the user confirms it in a dialog; a
				// non-empty one proceeds at once.
				if (TextUtils.isEmpty(wifidata.getWifiPassword())){
					showNoPasswordDialog();
				}
				else{
					showTipMessage("connecting");
					showMessage("connecting");
				}
				break;
			}
		}
	};

	private TextWatcher ssidWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void afterTextChanged(Editable s)
		{
			if (s != null){
				String ssid = s.toString();
				// Typing a name other than the selected network's zeroes its stored frequency. For
				// example 5180 becomes 0, so is5gSelected no longer blocks a manually edited SSID.
				if (selectedWifi != null && !selectedWifi.ssid.equals(ssid)){
					selectedWifi.signalIndex = 0;
				}
			}
		}
	};

	private void initViews()
	{
		showPwdIcon = getResources().getDrawable(R.drawable.add_mima_s);
		hidePwdIcon = getResources().getDrawable(R.drawable.add_mima_n);
		ssidEdit = (EditText) findView(R.id.add_device_wifi_et_ssid);
		ssidEdit.addTextChangedListener(ssidWatcher);
		visibleIcon = (ImageView) findView(R.id.add_device_wifi_iv_visible_icon);
		visibleIcon.setOnClickListener(clickListener);
		pwdEdit = (EditText) findView(R.id.add_device_wifi_et_pwd);
		// The field starts in the same mode that the show-password icon later toggles back to.
		pwdEdit.setInputType(128| InputType.TYPE_CLASS_TEXT);
		pwdEdit.setTypeface(Typeface.DEFAULT);
		View nextBtn = findView(R.id.add_device_wifi_btn_next);
		nextBtn.setOnClickListener(clickListener);
		findView(R.id.add_device_wifi_iv_wifi_icon).setOnClickListener(clickListener);

		String content = getString(R.string.setup_hub_connect_5g_change);
		SpannableString content_sp = new SpannableString(content);
		// Only the substring matching the "click to change" string becomes a coloured, sized link.
		// If it is not found (-1), the hint is shown as plain text.
		int start = content.indexOf(getString(R.string.setup_connect_click_change));
		if (start != -1){
			int end = start + getString(R.string.setup_connect_click_change).length();
			content_sp.setSpan(new WifiSettingsSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			content_sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			content_sp.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.testSize14)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		TextView hint = (TextView) findView(R.id.tv_warning_change_wifi);
		hint.setText(content_sp);
		// ClickableSpan only receives taps when the TextView uses a link movement method.
		hint.setMovementMethod(LinkMovementMethod.getInstance());
		
		securityLayout = findView(R.id.fragment_add_device_input_wifi_rl_security);
		securityLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				showSecurityDialog();
			}
		});
		securityTypeView = (TextView) findView(R.id.fragment_add_device_input_wifi_wifi_security_type);
		hideNetworkCheck = (CheckBox) findView(R.id.add_device_wifi_cb_whether_hide_network);
		// The security row is shown only for hidden networks; unchecking also drops any chosen
		// security code.
		hideNetworkCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if (isChecked){
					securityLayout.setVisibility(View.VISIBLE);
				}
				else{
					securityLayout.setVisibility(View.GONE);
					securityCode = "";//if hide network unchecked, security set none
				}
			}
		});
	}

	private void showWifiPicker()
	{
		// Creating the adapter rescans with setSelected false, so opening the picker refreshes the
		// list without changing the current selection.
		final WifiListAdapter adapter = new WifiListAdapter();
		AlertDialog.Builder builderSingle = UiCompatUtils.createAlertDialogBuilder(hostActivity);
		// -1 means no row starts checked; choosing a row fills the SSID, moves focus to the
		// password and shows the keyboard.
		builderSingle.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				selectedWifi = adapter.getWifiAt(which);
				ssidEdit.setText(selectedWifi.ssid);
				pwdEdit.requestFocus();
				pwdEdit.setSelection(pwdEdit.getText().toString().length());
				SystemUtils.showSoftInput(pwdEdit);
			}
		});
		builderSingle.setTitle(getResources().getString(R.string.change_wifi_network));
		builderSingle.setCancelable(true);
		AlertDialog dialog = builderSingle.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Caps the dialog at three quarters of the screen height. For example 1920 pixels gives
		// 1440, so long lists scroll inside it.
		lp.height = dm.heightPixels * 3/4;

		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setAttributes(lp);
	}

	private void showNoPasswordDialog()
	{
		// Only one dialog is tracked in loadingDialog, so any earlier one is dismissed before it
		// is replaced.
		if (loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Not cancelable: the user must explicitly confirm or abort connecting without a password,
		// and both buttons clear the shared slot.
		MaterialDialog.MaterialDialogBuilder builder = new MaterialDialog.MaterialDialogBuilder(hostActivity).title(R.string.careful).content(R.string.setup_wifi_not_input_wifi_password).positiveText(R.string.btn_ok).negativeText(R.string.btn_cancel).cancelable(false).callback(new MaterialDialog.MaterialDialogCallback()
		{

			@Override
			public void onPositive(MaterialDialog dialog){
				dialog.dismiss();
				AddDeviceInputWifiFragment.this.loadingDialog = null;
				showTipMessage("connecting");
				showMessage("connecting");
			}

			@Override
			public void onNegative(MaterialDialog dialog){
				dialog.dismiss();
				AddDeviceInputWifiFragment.this.loadingDialog = null;
			}
		});
		loadingDialog = builder.show();
	}

	private void show5gTipDialog(){

		if (loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Unlike the no-password dialog this one can be cancelled, and it has only an OK button.
		loadingDialog = new MaterialDialog.MaterialDialogBuilder(hostActivity).title(R.string.careful).content(R.string.setup_connect_5g_tip).positiveText(R.string.btn_ok).cancelable(true).callback(new MaterialDialog.MaterialDialogCallback()
		{

			@Override
			public void onPositive(MaterialDialog tipDialog){
				tipDialog.dismiss();
				AddDeviceInputWifiFragment.this.loadingDialog = null;
			}
		}).show();
	}

	private boolean is5gSelected()
	{
		if (selectedWifi != null){
			// With nothing selected, for example a typed SSID, the 5 GHz check passes.
			return is5gFrequency(selectedWifi.signalIndex);
		}
		return false;
	}

	private boolean is5gFrequency(int frequency)
	{
		// Compares a frequency in MHz: 5180 gives true, 2437 gives false, and the 0 set by
		// ssidWatcher gives false.
		return frequency > 4000;
	}

	private void scanWifiList(boolean setSelected)
	{
		// Clears the list first, so results never pile up across scans.
		wifiList.clear();
		wifiManager = (WifiManager) hostActivity.getSystemService(Context.WIFI_SERVICE);
		// startScan only requests a new scan; getScanResults returns whatever results the system
		// currently holds.
		wifiManager.startScan();
		List<ScanResult> scanResults = wifiManager.getScanResults();
		connectionInfo = wifiManager.getConnectionInfo();

		Map<String, DiscoveryMessage.WifiInfo> map = new HashMap<String, DiscoveryMessage.WifiInfo>();
		Map<String, Integer> frequencyMap = new HashMap<String, Integer>();
		if (scanResults != null)
		{
			for (ScanResult scanResult : scanResults)
			{
				try
				{
					Logger.info(logTag, "Wi-Fi: " + scanResult.toString());
					boolean containsDev = false;
					// Scan results whose SSID contains this configured value, compared
					// case-insensitively, are excluded from the list.
					String cameraWiFiFile = ConfigUtils.getString(hostActivity, AppConfig.DefaultVideoSize);
					if (cameraWiFiFile != null && scanResult.SSID.toUpperCase().contains(cameraWiFiFile.toUpperCase()))
					{
						containsDev = true;
					}
					// Empty SSIDs are skipped as well, so hidden networks can only be entered by
					// typing.
					if (!containsDev && !TextUtils.isEmpty(scanResult.SSID))
					{
						// Deduplicates by SSID and keeps the entry with the higher 0 to 4 signal
						// level. frequencyMap stores that same entry's frequency, so both maps
						// always describe the same access point.
						if (map.containsKey(scanResult.SSID))
						{
							DiscoveryMessage.WifiInfo existWifi = map.get(scanResult.SSID);
							DiscoveryMessage.WifiInfo thisWifi = toWifiInfo(scanResult);
							if (existWifi != null)
							{
								if (existWifi.signalLevel < thisWifi.signalLevel)
								{
									map.put(scanResult.SSID, thisWifi);
									frequencyMap.put(scanResult.SSID, scanResult.frequency);
								}
							}
							else
							{
								map.put(scanResult.SSID, toWifiInfo(scanResult));
								frequencyMap.put(scanResult.SSID, scanResult.frequency);
							}
						}
						else
						{
							map.put(scanResult.SSID, toWifiInfo(scanResult));
							frequencyMap.put(scanResult.SSID, scanResult.frequency);
						}
					}
				}
				catch (Exception ex)
				{
					Logger.error(logTag, "Get Wi-Fi list occur unexpected error: " + ex.getMessage());
					ex.printStackTrace();
				}
			}
		}

		// HashMap values have no defined order, so the picker's row order is not sorted by name or
		// strength.
		Collection<DiscoveryMessage.WifiInfo> wifiInfoes = map.values();
		for (DiscoveryMessage.WifiInfo wifiInfo : wifiInfoes)
		{
			WifiNetworkItem item = new WifiNetworkItem(hostActivity, wifiInfo);
			// Each SSID in map also has an entry in frequencyMap, so this lookup finds a value.
			item.signalIndex = frequencyMap.get(item.ssid).intValue();
			// Auto-selection happens only on the onResume scan, only for the connected network,
			// and only if nothing is selected yet or the current selection is itself the connected
			// one. A network the user picked is therefore kept.
			boolean selected = (wifiInfo.connected == 1) && setSelected && (selectedWifi == null || selectedWifi.connected);
			if (selected)
			{
				selectedWifi = item;
				ssidEdit.setText(wifiInfo.ssid);
				pwdEdit.requestFocus();
				SystemUtils.showSoftInput(pwdEdit);
			}
			wifiList.add(item);
		}
	}

	private DiscoveryMessage.WifiInfo toWifiInfo(ScanResult scanResult)
	{
		DiscoveryMessage.WifiInfo info = null;
		if (scanResult != null)
		{
			info = new DiscoveryMessage.WifiInfo();
			info.bssid = scanResult.BSSID;
			info.security = scanResult.capabilities;
			// Reduces the raw RSSI to five buckets, 0 to 4, which getSignalBitmap maps to icons.
			info.signalLevel = WifiManager.calculateSignalLevel(scanResult.level, 5);
			info.ssid = scanResult.SSID;
			// Marks the entry connected when its SSID equals the unquoted SSID of the current
			// connection.
			if (scanResult.SSID.equals(getRealSsid(connectionInfo)))
			{
				info.connected = 1;
			}
			else
			{
				info.connected = 0;
			}
		}
		return info;
	}

	private String getRealSsid(WifiInfo wifiInfo)
	{
		Logger.debug(logTag, String.format("get real SSID for: %s", new Object[] { wifiInfo }));

		String realSsid = "";
		// No connection info or an empty BSSID yields an empty string, which matches no scan SSID.
		if ((wifiInfo == null) || (TextUtils.isEmpty(wifiInfo.getBSSID())))
		{
			return realSsid;
		}

		String ssid = wifiInfo.getSSID();

		// Strips surrounding quotes, e.g. "\"Home\"" becomes "Home", unless the quoted form also
		// appears in the WifiInfo text. Any other non-empty value is returned unchanged.
		if ((!TextUtils.isEmpty(ssid)) && (ssid.startsWith("\"")) && (ssid.endsWith("\"")) && (!wifiInfo.toString().contains(ssid)))
		{
			int begin = 1;
			int end = ssid.length() - 1;
			realSsid = ssid.substring(begin, end);

			Logger.debug(logTag, String.format("SSID is surrounded by double quotation, real SSID=[%s]", new Object[] { realSsid }));
		}
		else if (!TextUtils.isEmpty(ssid))
		{
			realSsid = ssid;
		}
		return realSsid;
	}

	private void refreshSsid()
	{
		if (connectionInfo != null)
		{
			String ssidStr = ssidEdit.getText().toString();
			String ssidStrTmp = getRealSsid(connectionInfo);
			// Replacing the SSID with the connected one also clears the password, since that
			// password belonged to another network.
			if (!ssidStr.equals(ssidStrTmp))
			{
				ssidEdit.setText(ssidStrTmp);
				pwdEdit.setText("");
				pwdEdit.requestFocus();
			}
			// If either the connected or the typed SSID is empty, the SSID field takes focus so
			// the user can type it.
			if ((TextUtils.isEmpty(ssidStrTmp)) || (TextUtils.isEmpty(ssidStr)))
			{
				if (!ssidEdit.isFocused())
				{
					ssidEdit.requestFocus();
				}
			}
		}
	}

	private class WifiListAdapter extends BaseAdapter
	{
		/**
		 * Icons are decoded lazily and cached per adapter; a new adapter is built each time the
		 * picker opens.
		 */
		private Bitmap signalIconEncrypted0;
		private Bitmap signalIconEncrypted1;
		private Bitmap signalIconEncrypted2;
		private Bitmap signalIconEncrypted3;
		private Bitmap signalIconEncrypted4;
		private Bitmap signalIcon0;
		private Bitmap signalIcon1;
		private Bitmap signalIcon2;
		private Bitmap signalIcon3;
		private Bitmap signalIcon4;

		public WifiListAdapter()
		{
			scanWifiList(false);
		}

		public int getCount()
		{
			return wifiList.size();
		}

		public WifiNetworkItem getWifiAt(int pos)
		{
			return wifiList.get(pos);
		}

		public Object getItem(int pos)
		{
			return getWifiAt(pos);
		}

		public long getItemId(int pos)
		{
			// Row position doubles as the id because the list is rebuilt, not edited, between
			// dialogs.
			return pos;
		}

		public View getView(int pos, View view, ViewGroup parent)
		{
			WifiNetworkItem item = getWifiAt(pos);
			if (item == null)
			{
				view = null;
			}
			else
			{
				if (view == null)
				{
					LayoutInflater inflater = hostActivity.getLayoutInflater();
					view = inflater.inflate(R.layout.wifi_item, null);
				}
				TextView nameTV = (TextView) view.findViewById(R.id.wifi_item_tv_name);
				nameTV.setText(item.ssid);
				ImageView signalIV = (ImageView) view.findViewById(R.id.wifi_item_iv_signal_strength);
				// A network counts as encrypted whenever its security string is non-empty, which
				// selects the locked icon set.
				boolean encrypted = !TextUtils.isEmpty(item.getSecurity());

				Bitmap bitmap = getSignalBitmap(encrypted, item.signalLevel);
				signalIV.setImageBitmap(bitmap);

				TextView descTV = (TextView) view.findViewById(R.id.wifi_item_tv_description);
				descTV.setText(item.getConnectionLabel());
				if (TextUtils.isEmpty(item.getConnectionLabel()))
				{
				}
				// The description is filled in but the view is always hidden, whatever the empty
				// check above finds.
				descTV.setVisibility(View.GONE);
				// The connected network's name uses a separate colour list so it stands out in the
				// picker.
				if (item.connected)
				{
					nameTV.setTextColor(getResources().getColorStateList(R.color.text_menu_detail_style));
				}
				else
				{
					nameTV.setTextColor(getResources().getColorStateList(R.color.text_menu_style));
				}
			}
			return view;
		}

		private Bitmap getSignalBitmap(boolean encrypted, int signalLevel)
		{
			Bitmap bitmap = null;
			if (encrypted)
			{
				switch (signalLevel)
				{
				case 0:
					if (signalIconEncrypted0 == null)
					{
						signalIconEncrypted0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
					}
					bitmap = signalIconEncrypted0;
					break;
				case 1:
					if (signalIconEncrypted1 == null)
					{
						signalIconEncrypted1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.wifi1e);
					}
					bitmap = signalIconEncrypted1;
					break;
				case 2:
					if (signalIconEncrypted2 == null)
					{
						signalIconEncrypted2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.wifi2e);
					}
					bitmap = signalIconEncrypted2;
					break;
				case 3:
					if (signalIconEncrypted3 == null)
					{
						signalIconEncrypted3 = BitmapFactory.decodeResource(getResources(),
								R.drawable.wifi3e);
					}
					bitmap = signalIconEncrypted3;
					break;
				// calculateSignalLevel gives at most 4; 5 shares the strongest icon and any other
				// value falls back to the weakest.
				case 4:
				case 5:
					if (signalIconEncrypted4 == null)
					{
						signalIconEncrypted4 = BitmapFactory.decodeResource(getResources(),
								R.drawable.wifi4e);
					}
					bitmap = signalIconEncrypted4;
					break;
				default:
					if (signalIconEncrypted0 == null)
					{
						signalIconEncrypted0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
					}
					bitmap = signalIconEncrypted0;
					break;
				}
			}
			else
			{
				switch (signalLevel)
				{
				case 0:
					if (signalIcon0 == null)
					{
						signalIcon0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
					}
					bitmap = signalIcon0;
					break;
				case 1:
					if (signalIcon1 == null)
					{
						signalIcon1 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
					}
					bitmap = signalIcon1;
					break;
				case 2:
					if (signalIcon2 == null)
					{
						signalIcon2 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
					}
					bitmap = signalIcon2;
					break;
				case 3:
					if (signalIcon3 == null)
					{
						signalIcon3 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
					}
					bitmap = signalIcon3;
					break;
				case 4:
				case 5:
					if (signalIcon4 == null)
					{
						signalIcon4 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
					}
					bitmap = signalIcon4;
					break;
				default:
					if (signalIcon0 == null)
					{
						signalIcon0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
					}
					bitmap = signalIcon0;
					break;
				}
			}
			return bitmap;
		}
	}
	
	private void showSecurityDialog(){
		// Any previous instance is dismissed so repeated taps on the row never stack dialogs.
		if (securityDialog != null){
			securityDialog.dismiss();
			securityDialog = null;
		}
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.fragment_add_camera_input_wifi_security_dialog, null);
		// Not cancelable, so only the OK and Cancel buttons close it.
		securityDialog = UiCompatUtils.createAlertDialogBuilder(hostActivity).setView(view).setCancelable(false).create();
		securityDialog.show();
		fitDialogWidth(securityDialog);
		// Radios are synced before the listener is attached, so restoring the previous choice does
		// not run the change handler.
		syncSecurityRadio(view);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rg);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId){
				String securityStr = null;
				if (checkedId == R.id.fragment_add_camera_input_wifi_security_dialog_rb_none){
					securityStr = hostActivity.getResources().getString(R.string.wifi_security_none);
				}
				else if (checkedId == R.id.fragment_add_camera_input_wifi_security_dialog_rb_wpa){
					securityStr = hostActivity.getResources().getString(R.string.wifi_security_wpa);
				}
				else if (checkedId == R.id.fragment_add_camera_input_wifi_security_dialog_rb_wpa2){
					securityStr = hostActivity.getResources().getString(R.string.wifi_security_wpa2);
				}
				else if (checkedId == R.id.fragment_add_camera_input_wifi_security_dialog_rb_wep){
					securityStr = hostActivity.getResources().getString(R.string.wifi_security_wep);
				}
				securityTypeName = securityStr;
			}
		});
		
		TextView okButton = (TextView) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_tv_ok);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// OK commits the ticked name to the label and converts it to the code sent with
				// the setup info. Cancel commits nothing, and the next sync re-reads the label.
				securityTypeView.setText(securityTypeName);
				securityCode = parseSecurityType(securityTypeName);
				securityDialog.dismiss();
			}
		});
		
		TextView cancelButton = (TextView) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_tv_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				securityDialog.dismiss();
			}
		});
		
	}
	
	private String parseSecurityType(String name){
		// Defaults to "0" when no known keyword matches. name must not be null, since it is
		// lowercased before the emptiness checks.
		String securityType = "0";
		Logger.debug(logTag, "getSecurityType input is " + name);
		String lowerName = name.toLowerCase();
		// "wpa2" is tested before "wpa" because every WPA2 name also contains "wpa". For example
		// "WPA2-PSK" gives "2", "WPA" gives "1" and "WEP" gives "3".
		if (!TextUtils.isEmpty(lowerName) && lowerName.contains("wpa2")){
			securityType = "2";
		}
		else if(!TextUtils.isEmpty(lowerName) && lowerName.contains("wpa")){
			securityType = "1";
		}
		else if(!TextUtils.isEmpty(lowerName) && lowerName.contains("wep")){
			securityType = "3";
		}
		return securityType;
	}
	
	private void syncSecurityRadio(View v){
		// Starts the pending choice from the label's current text, so reopening the dialog shows
		// the last confirmed type.
		securityTypeName = ((TextView) findView(R.id.fragment_add_device_input_wifi_wifi_security_type)).getText().toString();
		RadioButton noneSecurityRadioBtn = (RadioButton)v.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_none);
		RadioButton wpaSecurityRadioBtn = (RadioButton)v.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_wpa);
		RadioButton wpa2SecurityRadioBtn = (RadioButton)v.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_wpa2);
		RadioButton wepSecurityRadioBtn = (RadioButton)v.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_wep);
		// Matching ignores case. If the label matches none of the four options, for example when
		// it is still empty, no radio is checked.
		if (securityTypeName.equalsIgnoreCase(hostActivity.getResources().getString(R.string.wifi_security_none))){
			noneSecurityRadioBtn.setChecked(true);
		}
		else if (securityTypeName.equalsIgnoreCase(hostActivity.getResources().getString(R.string.wifi_security_wpa))){
			wpaSecurityRadioBtn.setChecked(true);
		}
		else if (securityTypeName.equalsIgnoreCase(hostActivity.getResources().getString(R.string.wifi_security_wpa2))){
			wpa2SecurityRadioBtn.setChecked(true);
		}
		else if (securityTypeName.equalsIgnoreCase(hostActivity.getResources().getString(R.string.wifi_security_wep))){
			wepSecurityRadioBtn.setChecked(true);
		}
	}
}
