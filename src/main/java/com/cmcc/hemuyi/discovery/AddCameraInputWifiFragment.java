/*
 * Collects the Wi-Fi name, password and optional security type a camera should join, and pre-fills
 * them from the phone's current connection. scanWifiList scans, collapses access points by SSID
 * and picks the connected one as currentWifi; update5gMark, updateWifiName and updatePasswordViews
 * then shape the form from currentWifi and connectionInfo. The dialog field holds whichever of the
 * network list, location-service and security dialogs is open, and each show method dismisses the
 * previous one first. onShown registers the network receiver. cleanup must run before leaving: it
 * unregisters the receiver, closes the dialog and hides the keyboard, and NextButtonClickListener
 * calls it before saving the entered values to the host.
 */
package com.cmcc.hemuyi.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.WifiNetworkItem;
import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.arcsoft.privarex.discovery.DiscoveryMessage;
import com.arcsoft.privarex.utils.ConfigUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({"DefaultLocale"})
public class AddCameraInputWifiFragment extends BaseCameraFragment {
    static String TAG = "AddCameraInputWiFiFragment";
    EditText wifiNameEdit;
    EditText passwordEdit;
    ImageView wifiIcon;
    ImageView passwordVisibleIcon;
    ListView wifiListView;
    View securityLayout;
    // Rebuilt by every scanWifiList call, with one entry per distinct non-empty SSID; the adapter
    // is notified after each rebuild.
    List<WifiNetworkItem> wifiList = new ArrayList<>();
    // The connected network found by the last scan run with selectConnected true. It is null until
    // one is found, and it is not cleared when a later scan finds none.
    WifiNetworkItem currentWifi;
    TextView securityTypeText;
    // Holds at most one warning or no-password dialog, because each show method cancels the
    // earlier one first.
    MaterialDialog materialDialog;
    // Shared by the network list, location-service and security dialogs; cleanup dismisses
    // whichever is open.
    AlertDialog dialog;
    private Button nextButton;
    private View hideWifiLayout;
    private View mark5gView;
    private View generateQrcodeMark;
    // Guards unregisterReceiver, which throws if the receiver is not registered, so cleanup can
    // run more than once.
    private boolean receiverRegistered = false;
    private WifiManager wifiManager;
    // Connection info from the last scan; toWifiInfo and updateWifiName compare against its SSID.
    private WifiInfo connectionInfo;
    private WifiListAdapter2 wifiListAdapter;
    // Signal icons decoded on first use and reused afterwards; the e variants are for encrypted
    // networks.
    private Bitmap wifi0eBitmap;
    private Bitmap wifi1eBitmap;
    private Bitmap wifi2eBitmap;
    private Bitmap wifi3eBitmap;
    private Bitmap wifi4eBitmap;
    private Bitmap wifi0Bitmap;
    private Bitmap wifi1Bitmap;
    private Bitmap wifi2Bitmap;
    private Bitmap wifi3Bitmap;
    private Bitmap wifi4Bitmap;
    CheckBox hideWifiCheckBox;
    // Security code from getSecurityType ("0" to "3") or empty; NextButtonClickListener sends it
    // only when the hidden-network box is checked.
    String wifiSecurity;
    // The security text shown on the form at the moment the security dialog opened, read before
    // any radio changes.
    String previousSecurityText;
    BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_add_camera_input_wifi, null);
        initViews();
        return this.rootView;
    }

    private void initViews() {
        this.wifiNameEdit = (EditText) findViewById(R.id.fragment_add_camera_input_wifi_wifi_name);
        this.passwordEdit = (EditText) findViewById(R.id.fragment_add_camera_input_wifi_wifi_password);
        this.nextButton = (Button) findViewById(R.id.fragment_add_camera_input_wifi_btn_next);
        this.mark5gView = findViewById(R.id.fragment_add_camera_input_wifi_rl_mark_5g);
        // The 5 GHz mark stays hidden until a scan finds the chosen network is
        // above 4000 MHz.
        this.mark5gView.setVisibility(View.GONE);
        this.generateQrcodeMark = findViewById(R.id.fragment_add_camera_input_wifi_rl_mark_generate_qrcode);
        setHostDeviceName("generate_qrcode");
        if (AppConfig.smartConfigEnabled) {
            setHostDeviceName("smart_config_connecting");
        }
        this.nextButton.setOnClickListener(new NextButtonClickListener(this));
        this.wifiIcon = (ImageView) findViewById(R.id.fragment_add_camera_input_wifi_wifi_icon);
        this.wifiIcon.setOnClickListener(new WifiIconClickListener(this));
        this.passwordVisibleIcon = (ImageView) findViewById(R.id.fragment_add_camera_input_wifi_password_visible);
        // These two instances go to the visibility listener, which compares the icon's drawable
        // with them by identity, so the icon is set from the same instance here.
        final Drawable visibleDrawable = getResources().getDrawable(R.drawable.password_visible);
        final Drawable invisibleDrawable = getResources().getDrawable(R.drawable.password_invisible);
        this.passwordVisibleIcon.setImageDrawable(invisibleDrawable);
        this.passwordVisibleIcon.setOnClickListener(new PasswordVisibilityClickListener(this, visibleDrawable, invisibleDrawable));
        this.securityLayout = findViewById(R.id.fragment_add_camera_input_wifi_rl_security);
        this.securityLayout.setOnClickListener(new SecurityTypeClickListener(this));
        this.securityTypeText = (TextView) findViewById(R.id.fragment_add_camera_input_wifi_wifi_security_type);
        this.hideWifiCheckBox = (CheckBox) findViewById(R.id.fragment_add_camera_input_wifi_cb_hide_wifi);
        this.hideWifiCheckBox.setOnCheckedChangeListener(new HideWifiCheckedChangeListener(this));
        this.hideWifiLayout = findViewById(R.id.fragment_add_camera_input_wifi_ll_hide_wifi);
        if (AppConfig.hideWifiEnabled) {
            this.hideWifiLayout.setVisibility(View.VISIBLE);
        }
        this.wifiNameEdit.addTextChangedListener(new WifiNameTextWatcher(this));
        String changeText = getString(R.string.setup_connect_5g_change);
        SpannableString spannableString = new SpannableString(changeText);
        int phraseIndex = changeText.indexOf(getString(R.string.setup_connect_click_change));
        // phraseIndex is -1 when the clickable phrase is missing from the translated sentence; the
        // text is then shown with no link or styling.
        if (phraseIndex != -1) {
            phraseIndex += getString(R.string.setup_connect_click_change).length();
            // The span covers exactly the phrase: after the shift phraseIndex is its end, so
            // phraseIndex minus its length is its start.
            spannableString.setSpan(new Change5gClickSpan(this), phraseIndex - getString(R.string.setup_connect_click_change).length(), phraseIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), phraseIndex - getString(R.string.setup_connect_click_change).length(), phraseIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.testSize16)), phraseIndex - getString(R.string.setup_connect_click_change).length(), phraseIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView textView = (TextView) findViewById(R.id.fragment_add_camera_change_5g);
        textView.setText(spannableString);
        // LinkMovementMethod lets the click span receive taps; without it the phrase would only be
        // coloured and sized.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onShown() {
        // A new adapter is made each time the page is shown, and scanWifiList notifies it once it
        // exists.
        this.wifiListAdapter = new WifiListAdapter2(this);
        this.receiverRegistered = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        intentFilter.addAction("com.cmcc.hemuyi.NetworkConnectedChanged");
        // Balanced by cleanup, which unregisters only while receiverRegistered is true.
        this.activity.registerReceiver(this.networkReceiver, intentFilter);
        this.receiverRegistered = true;
        // Cleared so an earlier security choice does not carry over; updatePasswordViews sets it
        // again for a secured connected network during refreshWifiViews.
        this.wifiSecurity = "";
        refreshWifiViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void cleanup() {
        if (this.receiverRegistered) {
            this.activity.unregisterReceiver(this.networkReceiver);
            this.receiverRegistered = false;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
    }

    // Both branches show the network icon, enable the name field and show the QR-code mark; only
    // states other than 6 also report result 2 to the host.
    private void updateViewsForMode() {
        if (6 == getHostState()) {
            this.wifiIcon.setVisibility(View.VISIBLE);
            this.wifiNameEdit.setEnabled(true);
            this.generateQrcodeMark.setVisibility(View.VISIBLE);
            return;
        }
        PrefsHelper.open(this.activity, "GeneralInfo");
        this.wifiIcon.setVisibility(View.VISIBLE);
        this.wifiNameEdit.setEnabled(true);
        this.generateQrcodeMark.setVisibility(View.VISIBLE);
        setHostResult(2);
    }

    // scanWifiList must run first because it sets currentWifi and connectionInfo, which every
    // later step reads. resetSecurityViews then returns the hidden-network controls to "none".
    private void refreshWifiViews() {
        scanWifiList(true);
        update5gMark(this.currentWifi);
        updateWifiName();
        updateViewsForMode();
        updatePasswordViews(this.currentWifi);
        resetSecurityViews();
    }

    // Does the same as refreshWifiViews without updateViewsForMode and resetSecurityViews, so the
    // hidden-network box and the chosen security are kept.
    final void refreshWifiInfo() {
        scanWifiList(true);
        update5gMark(this.currentWifi);
        updateWifiName();
        updatePasswordViews(this.currentWifi);
    }

    void update5gMark(WifiNetworkItem wifiNetworkItem) {
        // a frequency above 4000 MHz means a 5 GHz network
        if (wifiNetworkItem == null || wifiNetworkItem.signalIndex <= 4000) {
            this.mark5gView.setVisibility(View.GONE);
        } else {
            this.mark5gView.setVisibility(View.VISIBLE);
        }
        // State 6 hides the mark whatever the frequency, which matches the next button skipping
        // its 5 GHz check in that state.
        if (6 == getHostState()) {
            this.mark5gView.setVisibility(View.GONE);
        }
    }

    private void updateWifiName() {
        String realSsid;
        boolean hasName = true;
        // Does nothing without connection info.
        if (this.connectionInfo != null) {
            // currentName is the text from before any replacement, so a blank field that is filled
            // from the connection here still counts as having no name at the focus check.
            String currentName = this.wifiNameEdit.getText().toString();
            realSsid = getRealSsid(this.connectionInfo);
            // Example: the field holds Home and the phone is connected to Office. The field
            // becomes Office, the password is cleared and focus moves to it; both names are
            // non-empty, so focus stays there.
            if (!currentName.equals(realSsid)) {
                this.wifiNameEdit.setText(realSsid);
                this.passwordEdit.setText("");
                this.passwordEdit.requestFocus();
            }
            if (TextUtils.isEmpty(realSsid) || TextUtils.isEmpty(currentName)) {
                hasName = false;
            }
            if (!hasName && !this.wifiNameEdit.isFocused()) {
                this.wifiNameEdit.requestFocus();
            }
        }
    }

    // Does nothing for null. An empty security type means an open network, so the field gets a
    // placeholder sentence shown disabled as plain text (145). NextButtonClickListener treats that
    // exact sentence as an empty password.
    void updatePasswordViews(WifiNetworkItem wifiNetworkItem) {
        if (wifiNetworkItem != null) {
            Drawable visibleDrawable = getResources().getDrawable(R.drawable.password_visible);
            Drawable invisibleDrawable = getResources().getDrawable(R.drawable.password_invisible);
            if (TextUtils.isEmpty(wifiNetworkItem.getSecurityType())) {
                this.passwordEdit.setText(getString(R.string.setup_input_wifi_page_edittext_without_wifi_password));
                this.passwordEdit.setEnabled(false);
                this.passwordVisibleIcon.setImageDrawable(visibleDrawable);
                this.passwordVisibleIcon.setVisibility(View.GONE);
                this.passwordEdit.setInputType(145);
                return;
            }
            // Secured network: the code is remembered, the field is emptied for fresh input and
            // masked.
            this.wifiSecurity = getSecurityType(wifiNetworkItem.getSecurityType());
            this.passwordEdit.setText("");
            this.passwordEdit.setEnabled(true);
            this.passwordEdit.requestFocus();
            this.passwordVisibleIcon.setImageDrawable(invisibleDrawable);
            this.passwordVisibleIcon.setVisibility(View.VISIBLE);
            this.passwordEdit.setInputType(129);
        }
    }

    // showWifiListDialog passes false so that opening the list leaves currentWifi unchanged;
    // refresh paths pass true to reselect the connected network.
    private void scanWifiList(boolean selectConnected) {
        this.wifiList.clear();
        this.wifiManager = (WifiManager) this.activity.getSystemService("wifi");
        // startScan is asynchronous, so getScanResults returns the results the system already
        // holds, which may come from an earlier scan.
        this.wifiManager.startScan();
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        // Read before the loop because toWifiInfo compares each SSID with the connected one.
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        Map<String, DiscoveryMessage.WifiInfo> wifiBySsid = new HashMap<>();
        Map<String, Integer> frequencyBySsid = new HashMap<>();

        if (scanResults != null) {
            Iterator<ScanResult> it = scanResults.iterator();
            while (it.hasNext()) {
                ScanResult scanResult = it.next();
                try {
                    Logger.info(TAG, "Wi-Fi: " + scanResult.toString());
                    boolean excluded = false;
                    // SSIDs containing the configured string, ignoring case, are left out; a null
                    // setting excludes nothing.
                    String excludedName = ConfigUtils.getString(this.activity, AppConfig.DefaultVideoSize);
                    if (!(excludedName == null || !scanResult.SSID.toUpperCase().contains(excludedName.toUpperCase()))) {
                        excluded = true;
                    }
                    // Results with an empty SSID are skipped.
                    if (!excluded && !TextUtils.isEmpty(scanResult.SSID)) {
                        DiscoveryMessage.WifiInfo wifiInfo;
                        // Access points sharing an SSID collapse into one entry. The frequency
                        // kept in frequencyBySsid always belongs to the entry kept in wifiBySsid.
                        if (wifiBySsid.containsKey(scanResult.SSID)) {
                            // Example: Home seen at level 2 and then at level 4 keeps the level-4
                            // entry and its frequency; equal levels keep the first one seen.
                            wifiInfo = wifiBySsid.get(scanResult.SSID);
                            DiscoveryMessage.WifiInfo newInfo = toWifiInfo(scanResult);
                            if (wifiInfo != null) {
                                // keep the entry with the stronger signal
                                if (wifiInfo.signalLevel < newInfo.signalLevel) {
                                    wifiBySsid.put(scanResult.SSID, newInfo);
                                    frequencyBySsid.put(scanResult.SSID, Integer.valueOf(scanResult.frequency));
                                }
                            } else {
                                wifiBySsid.put(scanResult.SSID, toWifiInfo(scanResult));
                                frequencyBySsid.put(scanResult.SSID, Integer.valueOf(scanResult.frequency));
                            }
                        } else {
                            wifiBySsid.put(scanResult.SSID, toWifiInfo(scanResult));
                            frequencyBySsid.put(scanResult.SSID, Integer.valueOf(scanResult.frequency));
                        }
                    }
                } catch (Exception e) {
                    // A failure on one result is logged, and the loop goes on to the next result.
                    Logger.error(TAG, "Get Wi-Fi list occur unexpected error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // List order follows HashMap iteration, so the list is in no particular order.
        for (DiscoveryMessage.WifiInfo keptWifi : wifiBySsid.values()) {
            WifiNetworkItem wifiNetworkItem = new WifiNetworkItem(this.activity, keptWifi);
            // signalIndex takes the frequency kept for this SSID; update5gMark and
            // NextButtonClickListener compare it with 4000.
            wifiNetworkItem.signalIndex = frequencyBySsid.get(wifiNetworkItem.ssid).intValue();
            // Every access point with the connected SSID was marked connected, but only one entry
            // per SSID survives, so at most one entry becomes currentWifi here.
            if (keptWifi.connected == 1 && selectConnected) {
                this.currentWifi = wifiNetworkItem;
            }
            this.wifiList.add(wifiNetworkItem);
        }
        if (this.wifiListAdapter != null) {
            this.wifiListAdapter.notifyDataSetChanged();
        }
    }

    // The "none" text set here is what initSecurityRadioButtons later reads back to check the
    // matching radio.
    private void resetSecurityViews() {
        this.hideWifiCheckBox.setChecked(false);
        this.securityLayout.setVisibility(View.GONE);
        this.securityTypeText.setText(this.activity.getResources().getString(R.string.wifi_security_none));
    }

    // Returns null for null input. The signal level is bucketed into 0 to 4, and connected is 1
    // when the SSID equals the unquoted connected SSID.
    private DiscoveryMessage.WifiInfo toWifiInfo(ScanResult scanResult) {
        if (scanResult != null) {
            DiscoveryMessage.WifiInfo wifiInfo = new DiscoveryMessage.WifiInfo();
            wifiInfo.bssid = scanResult.BSSID;
            wifiInfo.security = scanResult.capabilities;
            wifiInfo.signalLevel = WifiManager.calculateSignalLevel(scanResult.level, 5);
            wifiInfo.ssid = scanResult.SSID;
            if (scanResult.SSID.equals(getRealSsid(this.connectionInfo))) {
                wifiInfo.connected = 1;
            } else {
                wifiInfo.connected = 0;
            }
            return wifiInfo;
        }
        return null;
    }

    // Returns empty when the info or its BSSID is empty. One pair of surrounding double quotes is
    // stripped, so "Home" with quotes becomes Home; an SSID without both quotes comes back
    // unchanged.
    private String getRealSsid(WifiInfo wifiInfo) {
        Logger.debug(TAG, String.format("get real SSID for: %s", new Object[]{wifiInfo}));
        String ssid;
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getBSSID())) {
            return "";
        }
        ssid = wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid) || !ssid.startsWith("\"") || !ssid.endsWith("\"")) {
            return TextUtils.isEmpty(ssid) ? "" : ssid;
        } else {
            String unquoted = ssid.substring(1, ssid.length() - 1);
            Logger.debug(TAG, String.format("SSID is surrounded by double quotation, real SSID=[%s]", new Object[]{unquoted}));
            return unquoted;
        }
    }

    // Rescans with selectConnected false, replaces any open dialog, and shows the list bound to
    // wifiListAdapter.
    private void showWifiListDialog() {
        scanWifiList(false);
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        View dialogView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.fragment_add_camera_input_wifi_list_dialog, null);

        this.wifiListView = (ListView) dialogView.findViewById(R.id.fragment_add_camera_input_wifi_list_dialog_lv);
        // Fallback used when the layout has no list with this id, so the setup below always has a
        // view to configure.
        if (this.wifiListView == null) {
            this.wifiListView = new ListView(this.activity);
        }
        this.wifiListView.setDivider(null);
        this.wifiListView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        this.wifiListView.setBackgroundColor(getResources().getColor(R.color.clr_white));
        this.wifiListView.setOnItemClickListener(new WifiListItemClickListener(this));
        this.wifiListView.setAdapter(this.wifiListAdapter);
        this.wifiListAdapter.notifyDataSetChanged();
        ((TextView) dialogView.findViewById(R.id.fragment_add_camera_input_wifi_list_dialog_btn_cancel)).setOnClickListener(new WifiListCancelClickListener(this));
        AlertDialog.Builder builder = UiCompatUtils.createAlertDialogBuilder(this.activity);
        // The dialog is built non-cancelable and made cancelable only after it is shown and its
        // dismiss listener is attached.
        builder.setView(dialogView).setCancelable(false);
        this.dialog = builder.create();
        this.dialog.show();
        this.dialog.setOnDismissListener(new WifiListDismissListener(this));
        this.dialog.setCancelable(true);
        resizeDialog(this.dialog);
    }

    // On phones the dialog takes the reference drawable's width, and its height is capped at twice
    // the drawable's height only when the screen is taller than that. Example: a 600x400 drawable
    // on a 1920-pixel-high screen gives a 600-wide, 800-high dialog. Tablets, and drawables with
    // no intrinsic width, keep the default size.
    private void resizeDialog(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        int height = window.getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Drawable drawable = getResources().getDrawable(R.drawable.hemu_c11_connection_1);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (!DeviceUtils.isTablet(this.activity) && intrinsicWidth > 0) {
            attributes.width = intrinsicWidth;
            if (height > intrinsicHeight * 2) {
                attributes.height = intrinsicHeight * 2;
            }
            window.setAttributes(attributes);
        }
    }

    // Each icon is decoded on first use and reused afterwards. Levels 4 and 5 share the strongest
    // icon, and any value outside 0 to 5 falls back to the level-0 icon.
    final Bitmap getWifiSignalBitmap(boolean encrypted, int level) {
        Bitmap bitmap;
        switch (level) {
            case 0:
                if (encrypted) {
                    if (this.wifi0eBitmap == null) {
                        this.wifi0eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
                    }
                    bitmap = this.wifi0eBitmap;
                    break;
                }
                if (this.wifi0Bitmap == null) {
                    this.wifi0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
                }
                bitmap = this.wifi0Bitmap;
                break;
            case 1:
                if (encrypted) {
                    if (this.wifi1eBitmap == null) {
                        this.wifi1eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1e);
                    }
                    bitmap = this.wifi1eBitmap;
                    break;
                }
                if (this.wifi1Bitmap == null) {
                    this.wifi1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
                }
                bitmap = this.wifi1Bitmap;
                break;
            case 2:
                if (encrypted) {
                    if (this.wifi2eBitmap == null) {
                        this.wifi2eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2e);
                    }
                    bitmap = this.wifi2eBitmap;
                    break;
                }
                if (this.wifi2Bitmap == null) {
                    this.wifi2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
                }
                bitmap = this.wifi2Bitmap;
                break;
            case 3:
                if (encrypted) {
                    if (this.wifi3eBitmap == null) {
                        this.wifi3eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3e);
                    }
                    bitmap = this.wifi3eBitmap;
                    break;
                }
                if (this.wifi3Bitmap == null) {
                    this.wifi3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
                }
                bitmap = this.wifi3Bitmap;
                break;
            case 4:
            case 5:
                if (encrypted) {
                    if (this.wifi4eBitmap == null) {
                        this.wifi4eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4e);
                    }
                    bitmap = this.wifi4eBitmap;
                    break;
                }
                if (this.wifi4Bitmap == null) {
                    this.wifi4Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
                }
                bitmap = this.wifi4Bitmap;
                break;
            default:
                if (encrypted) {
                    if (this.wifi0eBitmap == null) {
                        this.wifi0eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
                    }
                    bitmap = this.wifi0eBitmap;
                    break;
                }
                if (this.wifi0Bitmap == null) {
                    this.wifi0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
                }
                bitmap = this.wifi0Bitmap;
                break;

        }
        return bitmap;
    }

    // Cancels any earlier dialog first, so materialDialog tracks only the one on screen.
    protected void showWarningDialog(String message) {
        if (this.materialDialog != null) {
            this.materialDialog.cancel();
            this.materialDialog = null;
        }
        this.materialDialog = new MaterialDialogBuilder(this.activity).title(R.string.careful).content(message).positiveText(R.string.btn_ok).cancelable(false).callback(new WarningDialogCallback(this)).show();
    }

    // Same replacement rule as showWarningDialog, but this dialog offers both OK and Cancel.
    protected void showNoPasswordDialog() {
        if (this.materialDialog != null) {
            this.materialDialog.cancel();
            this.materialDialog = null;
        }
        this.materialDialog = new MaterialDialogBuilder(this.activity).title(R.string.careful).content(R.string.setup_wifi_not_input_wifi_password).positiveText(R.string.btn_ok).negativeText(R.string.btn_cancel).cancelable(false).callback(new NoPasswordDialogCallback(this)).show();
    }

    // State 5 always goes to QR generation. Otherwise smart config is chosen only when it is
    // enabled, the host state is a special model type, and either this setup is flagged as smart
    // config or the controller is not connected. Example: enabled, special type, flag false and
    // controller connected gives generate_qrcode.
    final void goToNextStep() {
        if (5 == getHostState()) {
            notifyHostMessage("generate_qrcode");
            return;
        }
        boolean isSmartConfig = PrefsHelper.open(this.activity, "GeneralInfo").get("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false);
        boolean isConnected = getController().isConnected();
        if (AppConfig.smartConfigEnabled && ((isSmartConfig || !isConnected) && DeviceModelUtils.isSpecialType(getHostState()))) {
            notifyHostMessage("smart_config_connecting");
        } else {
            notifyHostMessage("generate_qrcode");
        }
    }

    // wpa2 is checked before wpa because any wpa2 string also contains wpa. Examples:
    // [WPA2-PSK-CCMP][ESS] gives "2", [WPA-PSK] gives "1", [WEP][ESS] gives "3", and [ESS] or
    // empty gives "0".
    final String getSecurityType(String security) {
        Logger.debug(TAG, "getSecurityType input is " + security);
        // A null security throws here.
        String lowerCase = security.toLowerCase();
        return (TextUtils.isEmpty(lowerCase) || !lowerCase.contains("wpa2")) ? (TextUtils.isEmpty(lowerCase) || !lowerCase.contains("wpa")) ? (TextUtils.isEmpty(lowerCase) || !lowerCase.contains("wep")) ? "0" : "3" : "1" : "2";
    }

    // Reuses the failure-reason layout with a location title, location text and a go-to-settings
    // button, and makes the divider and cancel button visible.
    private void showLocationServiceDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        View dialogView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.fragment_add_camera_failed_reason_dialog, null);
        AlertDialog.Builder builder = UiCompatUtils.createAlertDialogBuilder(this.activity);
        builder.setView(dialogView).setCancelable(false);
        this.dialog = builder.create();
        this.dialog.show();
        adjustDialogWidth(this.dialog);
        ((TextView) dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_title)).setText(this.activity.getResources().getString(R.string.location_service_deny_title));
        ((TextView) dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_content)).setText(this.activity.getResources().getString(R.string.location_service_deny_content));
        TextView textView = (TextView) dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_close);
        textView.setText(this.activity.getResources().getString(R.string.permission_go_to_set));
        textView.setOnClickListener(new LocationSettingsClickListener(this));
        dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_divider_vertical).setVisibility(View.VISIBLE);
        textView = (TextView) dialogView.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_cancel);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new LocationDialogCancelClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 0 and 1 the GPS provider is checked again: if it is enabled the
        // network list opens, otherwise the location-service dialog is shown again. Other codes
        // are ignored.
        if (requestCode == 0 || requestCode == 1) {
            if (((LocationManager) this.activity.getSystemService("location")).isProviderEnabled("gps")) {
                this.wifiIcon.setEnabled(false);
                showWifiListDialog();
                return;
            }
            showLocationServiceDialog();
        }
    }

    // Does nothing when the permission helper returns false. On Android 6.0 and later with GPS
    // off, the location dialog is shown instead of the list; on older versions GPS is not checked.
    final void checkLocationAndShowWifiList() {
        if (PermissionUtils.requestPermissionsIfNeeded(this.activity, PermissionUtils.locationPermissions, 4)) {
            LocationManager locationManager = (LocationManager) this.activity.getSystemService("location");
            // scan results need the location service from Android 6.0 on
            if (DeviceUtils.getSdkVersion() >= 23 && !locationManager.isProviderEnabled("gps")) {
                showLocationServiceDialog();
            } else {
                this.wifiIcon.setEnabled(false);
                showWifiListDialog();
            }
        }
    }

    // Replaces any open dialog and presets the radio group from the form's current security text
    // before attaching the group, OK and cancel listeners.
    final void showSecurityDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        View dialogView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.fragment_add_camera_input_wifi_security_dialog, null);
        AlertDialog.Builder builder = UiCompatUtils.createAlertDialogBuilder(this.activity);
        builder.setView(dialogView).setCancelable(false);
        this.dialog = builder.create();
        this.dialog.show();
        adjustDialogWidth(this.dialog);
        initSecurityRadioButtons(dialogView);
        ((RadioGroup) dialogView.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rg)).setOnCheckedChangeListener(new SecurityRadioCheckedListener(this));
        ((TextView) dialogView.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_tv_ok)).setOnClickListener(new SecurityOkClickListener(this));
        ((TextView) dialogView.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_tv_cancel)).setOnClickListener(new SecurityCancelClickListener(this));
    }

    // The match ignores case; text matching none of the four labels leaves every radio unchecked.
    private void initSecurityRadioButtons(View view) {
        this.previousSecurityText = ((TextView) findViewById(R.id.fragment_add_camera_input_wifi_wifi_security_type)).getText().toString();
        RadioButton noneButton = (RadioButton) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_none);
        RadioButton wpaButton = (RadioButton) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_wpa);
        RadioButton wpa2Button = (RadioButton) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_wpa2);
        RadioButton wepButton = (RadioButton) view.findViewById(R.id.fragment_add_camera_input_wifi_security_dialog_rb_wep);
        if (this.previousSecurityText.equalsIgnoreCase(this.activity.getResources().getString(R.string.wifi_security_none))) {
            noneButton.setChecked(true);
        } else if (this.previousSecurityText.equalsIgnoreCase(this.activity.getResources().getString(R.string.wifi_security_wpa))) {
            wpaButton.setChecked(true);
        } else if (this.previousSecurityText.equalsIgnoreCase(this.activity.getResources().getString(R.string.wifi_security_wpa2))) {
            wpa2Button.setChecked(true);
        } else if (this.previousSecurityText.equalsIgnoreCase(this.activity.getResources().getString(R.string.wifi_security_wep))) {
            wepButton.setChecked(true);
        }
    }
}
