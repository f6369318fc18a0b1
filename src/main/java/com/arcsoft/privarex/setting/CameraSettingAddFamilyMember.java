/*
 * Builds the screen for sharing a camera with new members, either by typing an account or by
 * picking people from the phone's contacts. initViews inflates the layout and wires its buttons. A
 * typed account is checked, then submitAccount wraps it in a one-element JSON array and passes it
 * to AddMemberListener.onAddMember. The address-list button opens a dialog and hands the handler
 * to ContactManager; the handler's message 0 runs initAddressList, which builds the contact list,
 * the search filter and the SelectedMembers chip row, and the dialog's confirm button sends the
 * picked contacts to onAddMembers. When AppConfig.isShareToAddPage is set, confirming also opens a
 * WeChat invite dialog. Both dialogs share the single dialog field, and the addingFromList flag
 * links the list flow to submitAccount.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.arcsoft.pinyin.PinyinUtils;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.ShareManager;
import com.arcsoft.privarex.account.AccountService;
import com.arcsoft.privarex.analytics.EventLogger;
import com.arcsoft.privarex.setting.ContactManager.Contact;
import com.arcsoft.privarex.utils.SystemUtils;
import com.arcsoft.share.core.platform.SharePlatform;
import com.arcsoft.share.wxapi.WxApiHelper;
import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.share.sdk.ShareSdkHelper;
import com.cmcc.hemuyi.share.sdk.ShareSender;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新增分享成员布局类
 */
public class CameraSettingAddFamilyMember extends LinearLayout{
    /**
     * The typed account, read by the done and confirm buttons, by submitAccount and by the invite
     * dialog's share link.
     */
    private EditText accountEditText;
    private Context context;
    private Activity activity;
    /**
     * One slot shared by the address-list dialog and the WeChat invite dialog; each show method
     * dismisses whatever is held here first, so at most one of them is open through this field.
     */
    private Dialog dialog;
    /**
     * Holds the open warning dialog; showMessageDialog replaces it and the OK callback sets it
     * back to null.
     */
    private MaterialDialog materialDialog;
    private PredicateLayout selectedContainer;
    private View filteredLayout;
    private CheckBox sharePermissionCheck;
    /**
     * Set true by the address-list confirm button just before it opens the invite dialog; the next
     * submitAccount call then skips the typed-account path and resets it to false.
     */
    private boolean addingFromList = false;
    /**
     * Root view of the address-list dialog; initAddressList does nothing while this is still null.
     */
    private View addressListView;
    /**
     * Created anew by each initAddressList run, so it stays null until contacts have loaded once,
     * which is why the confirm button checks it before use.
     */
    private SelectedMembers selectedMembers;
    private TextView addConfirmButton;
    /**
     * Set to null by release, so no callback can be delivered after that point.
     */
    private AddMemberListener listener;
    private ContactAlphaBar alphaBar;
    private ContactFilterAdapter filterAdapter;
    private ListView contactListView, filterListView;
    private TextView noDataMsg;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this view; message 0 builds the address list, and any other message is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initAddressList();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * onBack is fired by the title, onAddMember carries one typed account with its JSON payload,
     * and onAddMembers carries the contacts picked in the address-list dialog.
     */
    public interface AddMemberListener{
        void onBack();
        void onAddMember(String account, JSONArray jsonArray);
        void onAddMembers(ArrayList<Contact> selectedList);
    }

    /**
     * Only stores its arguments; no child views exist until initViews runs, so initViews must be
     * called before anything that touches the views.
     */
    public CameraSettingAddFamilyMember(Context c, Activity a, AddMemberListener l) {
        super(c);
        this.activity = a;
        context = c;
        listener = l;
    }

    public void initViews(){
        // The share-add analytics event is logged only when the region's channel equals that one
        // string.
        if("Umeng".equals(AppConfig.region.getChannel())) {
            EventLogger.logEvent("private_share_add");
        }
        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflator.inflate(R.layout.camera_setting_add_family_member, null);
        addView(view);

        // Its checked state decides the privView value that submitAccount sends.
        sharePermissionCheck = (CheckBox) view.findViewById(R.id.cb_share_permission);
        findViewById(R.id.add_member_tv_title).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                listener.onBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The done button strips spaces before validating, so "ab c" is checked as "abc"; an empty
        // or invalid result shows a warning dialog and submits nothing.
        findViewById(R.id.add_member_tv_done).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                String account = accountEditText.getText().toString().replace(" ", "");
                if(!TextUtils.isEmpty(account) && SystemUtils.isValidAccount(account)) {
                    submitAccount();
                }  else{
                    String title = getResources().getString(R.string.heads_up);
                    String message = getResources().getString(R.string.setting_share_warning_content_wrong_number);
                    showMessageDialog(title, message);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        accountEditText = (EditText)findViewById(R.id.cameraSetting_addFamilyMember_editText);
        // Opens the keyboard on the account field as soon as the screen is built.
        SystemUtils.showKeyboard(accountEditText);

        ImageButton b = (ImageButton) findViewById(R.id.cameraSetting_addFamilyMember_btn_address_list);
        // The button is only ever made visible here; when the flag is off it keeps whatever
        // visibility the layout gives it.
        if(AppConfig.showAddressListButton) b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                showAddressListDialog();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // In this mode the done button and bottom bar are hidden and a confirm button takes over,
        // leading to the WeChat invite dialog instead of submitting straight away.
        if(AppConfig.isShareToAddPage) {
            accountEditText.setHint(R.string.setting_share_to_add_page_et_hint);
            findViewById(R.id.add_member_tv_done).setVisibility(View.GONE);
            TextView topText = (TextView) findViewById(R.id.cameraSetting_addFamilyMember_top_content);
            topText.setText(context.getString(R.string.setting_share_to_add_page));
            View layoutBottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            if(layoutBottom != null) layoutBottom.setVisibility(View.GONE);
            TextView confirmBtn = (TextView) findViewById(R.id.cameraSetting_addFamilyMember_btn_confirm);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(new OnClickListener(){
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // The raw text, spaces included, is what gets validated here.
                    String account = accountEditText.getText().toString();
                    if(!TextUtils.isEmpty(account) && SystemUtils.isValidAccount(account)) {
                        showWeChatInviteDialog();
                    }  else{
                        String title = getResources().getString(R.string.setting_share_warning_title,
                                AppConfig.region.getAppName(context));
                        String message = getResources().getString(R.string.setting_share_warning_content_wrong_number);
                        showMessageDialog(title, message);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Submits the typed account unless addingFromList is set, in which case it only clears the
     * flag. An empty account shows a toast; the user's own account or phone is refused with a
     * failure toast; otherwise a JSON array such as [{"mobile":"abc","privView":"1"}] is handed to
     * onAddMember.
     */
    private void submitAccount() {
        if (!addingFromList) {
            addingFromList = false;
            IPCamApplication.getStatistic().recordEvent("1_Settings_AddPrivateShare");
            String account = accountEditText.getText().toString().replace(" ", "");
            Logger.debug("CameraSettingAddFamily", "account : "+account);
            // Reached only if nothing but spaces was typed, since the text was stripped just
            // above.
            if (TextUtils.isEmpty(account)) {
                SystemUtils.showToast(getContext(), R.string.setting_familyManger_enterAccount_empty);
                return;
            }
            if(!isNotSelf(account)){
                SystemUtils.showToast(context, R.string.setting_familyManger_add_failed);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json;
                    json = new JSONObject();
                    json.put("mobile", account);
                    // Checked permission box sends "3", unchecked sends "1".
                    String privView = sharePermissionCheck.isChecked() ? "3" : "1";
                    json.put("privView", privView);
                    jsonArray.put(json);
                    // The keyboard is hidden before the listener runs, because the listener may
                    // leave this screen.
                    SystemUtils.hideKeyboard(getContext(), accountEditText);
                    listener.onAddMember(account, jsonArray);
                } catch (JSONException e) {
                    Logger.error("CameraSettingAddFamily", "JSONException ", e);
                }
            }
            if(!isNotSelf(accountEditText.getText().toString()))
                SystemUtils.showToast(context, R.string.setting_familyManger_add_failed);
        } else {
            // A list-driven submission already sent its members through submitSelectedMembers, so
            // the typed account is not sent; the flag is just consumed.
            addingFromList = false;
        }
    }

    /**
     * Passes the same list object that SelectedMembers keeps, not a copy.
     */
    private void submitSelectedMembers() {
        listener.onAddMembers(selectedMembers.getSelectedList());
    }

    /**
     * Detaches all child views and drops the context and listener; nothing that uses either of
     * them may run after this.
     */
    public void release(){
        this.removeAllViews();
        if(context != null) {
            context = null;
        }
        if(listener != null) listener = null;
    }

    /**
     * Returns false when the account matches, ignoring case, either the signed-in account or the
     * signed-in user's phone.
     */
    private boolean isNotSelf(String account){
        if(account.equalsIgnoreCase(AccountService.ownAccount) || account.equalsIgnoreCase(AccountService.getOwnPhone())) return false;
        else return true;
    }

    /**
     * Shows the invite dialog. Both of its buttons run submitAccount; the tell button also sends a
     * WeChat link. WeChat counts as available only when ShareManager has a "weixin" platform and
     * the share helper reports WeChat usable.
     */
    private void showWeChatInviteDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflator.inflate(R.layout.xunpuyi_add_family_member_warnning_dialog, null);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        VdsAgent.showDialog(dialog);
        boolean weChatAvailable = false;
        ShareManager shareManager = new ShareManager(context);
        SharePlatform platform = shareManager.getPlatform("weixin");
        // The WeChat helper is set up only when the platform is configured; otherwise
        // weChatAvailable stays false.
        if(platform != null) {
            WxApiHelper.init(activity);
            WxApiHelper.setPlatform(platform);
            ShareSdkHelper shareHelper = ShareSdkHelper.getInstance(activity);
            weChatAvailable = shareHelper.isPlatformAvailable(Wechat.NAME);
        }

        TextView contentTv = (TextView) view.findViewById(R.id.xunpuyi_add_family_member_warning_tv_message);
        contentTv.setText(context.getString(R.string.setting_share_to_add_page_xunpuyi_content,
                AppConfig.region.getAppName(context)));
        TextView tellBtn = (TextView) view.findViewById(R.id.xunpuyi_add_family_member_warning_btn_tell);
        tellBtn.setOnClickListener(new OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // The account is submitted before the link is shared, so the member is added even
                // if sharing fails or is cancelled.
                submitAccount();
                String account = accountEditText.getText().toString();
                String url;
                // For one region the link is a fixed string resource; for the rest the typed
                // account is formatted into the URL template.
                if (AppConfig.region == AppConfig.Region.ChinaMobile) {
                    url = getResources().getString(R.string.setting_share_to_add_page_hemu_url);
                }   else {
                    url = String.format(getResources().getString(R.string.setting_share_to_add_page_xunpuyi_url), account);
                }

                String title = getResources().getString(R.string.setting_share_to_add_page_xunpuyi_title);
                String description = getResources().getString(R.string.setting_share_to_add_page_xunpuyi_description,
                        AppConfig.region.getAppName(context));
                // The app icon is decoded as the share thumbnail, and a fixed file under the
                // upload folder is given to ShareSender as the image path.
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.app);
                String imagePath = ExtraConstantCode.FULLPATH_UPLOAD_IMAGES + "temp_hemu_sharefamilymember.png";
                // All three callbacks are empty, so the outcome of the share is ignored.
                ShareSender.share(context, Wechat.NAME, title, description, bitmap, url, imagePath, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                // Runs right after the share is started, without waiting for any callback.
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        TextView cancelBtn = (TextView) view.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel);
        cancelBtn.setOnClickListener(new OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // Cancel skips only the invite message; the account is still submitted.
                submitAccount();
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Without WeChat the tell button is hidden and cancel reads OK, leaving a single button
        // that just submits.
        if(!weChatAvailable) {
            tellBtn.setVisibility(View.GONE);
            cancelBtn.setText(getResources().getString(R.string.btn_ok));
        }
        // Called after the dialog is shown, so the width change is applied to the window of the
        // visible dialog.
        adjustDialogWidth();
    }

    /**
     * Shows one non-cancelable warning, replacing any earlier one; only its OK button closes it.
     */
    private void showMessageDialog(String title, String content) {
        if(materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        materialDialog = new MaterialDialog.MaterialDialogBuilder(activity)
                .title(title)
                .content(content)
                .positiveText(R.string.btn_ok)
                .cancelable(false)
                .callback(new MaterialDialog.MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        materialDialog = null;
                    }
                })
                .show();
    }

    /**
     * Opens the contact-picker dialog right away with no list in it; the list is filled in later
     * by initAddressList once the handler gets its message.
     */
    private void showAddressListDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addressListView = inflater.inflate(R.layout.hemu_share_address_list_dialog, null);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(addressListView);
        VdsAgent.showDialog(dialog);
        ImageButton closeBtn = (ImageButton) addressListView.findViewById(R.id.hemu_share_address_list_dialog_btn_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        addConfirmButton = (TextView) addressListView.findViewById(R.id.address_list_add_member_tv_done);
        // Confirm closes the picker. In share-to-add mode with at least one pick it raises
        // addingFromList and opens the invite dialog. Whenever the chip row exists it then sends
        // the selection, even an empty one.
        addConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if(selectedMembers != null && selectedMembers.count() > 0 && AppConfig.isShareToAddPage) {
                    addingFromList = true;
                    showWeChatInviteDialog();
                }
                if (selectedMembers != null) {
                    submitSelectedMembers();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // the handler builds the list once the contacts are loaded
        ContactManager.getInstance().loadContacts(context, handler);
        // Sized after show, like adjustDialogWidth, so the new attributes apply to the visible
        // window.
        setDialogSize();
    }

    /**
     * Makes the picker nearly full width with a 15 dp margin on each side and 4/5 of the screen
     * height; on a 1080x1920 screen at density 3 that is 1080 - 90 = 990 by 1536 pixels.
     */
    private void setDialogSize() {
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            params.width = metrics.widthPixels - (int)(15f * 2 * metrics.density);
            params.height = metrics.heightPixels * 4 / 5;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Sizes the invite dialog to 4/5 of the screen width on tablets and 45% elsewhere; a
     * 1080-pixel-wide phone gives int(486.0) = 486 pixels.
     */
    public void adjustDialogWidth() {
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if(SystemUtils.isTablet(context)) {
                params.width = metrics.widthPixels * 4 / 5;
            } else {
                params.width = (int)(0.45 * metrics.widthPixels);
            }
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Builds the picker contents each time message 0 arrives, with a new search box, new
     * SelectedMembers and new adapters over ContactManager's contacts, so earlier picks are not
     * kept between loads.
     */
    private void initAddressList() {
        if (addressListView != null) {
            // The search box is added to the chip container; chips are inserted ahead of it, so it
            // stays after every chip.
            final EditText searchEditText = (EditText) LayoutInflater.from(context).inflate(R.layout.family_member_add_et_search_view, null);

            noDataMsg = (TextView) addressListView.findViewById(R.id.hemu_share_address_list_dialog_search_no_data_msg);

            // On focus the box widens, drops its icon and, if it is empty, runs an empty filter,
            // which yields zero results and so shows the no-data view. On blur it narrows,
            // restores the icon, clears its text, hides the keyboard and brings back the full
            // list.
            searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if(focus){
                        searchEditText.setCompoundDrawables(null, null, null, null);
                        searchEditText.setEms(12);
                        String searchString = searchEditText.getText().toString();
                        if (searchString.length() == 0) {
                            filterAdapter.getFilter().filter("");
                        }
                        SystemUtils.showKeyboard(searchEditText);
                    }   else {
                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nav_seatch_s), null, null, null);
                        searchEditText.setEms(6);
                        searchEditText.setText("");
                        SystemUtils.hideKeyboard(activity, searchEditText);
                        updateSearchVisibility(-1);
                    }
                }
            });

            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Filtering only while focused means the setText("") on blur does not bring
                    // the filtered view back.
                    if (searchEditText.hasFocus()) {
                        filterAdapter.getFilter().filter(s);
                    }
                }
            });

            // Tapping the no-data message drops search focus, which runs the blur path and returns
            // to the full list.
            noDataMsg.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    VdsAgent.onClick(this, view);
                    searchEditText.clearFocus();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            selectedContainer = (PredicateLayout)addressListView.findViewById(R.id.hemu_share_address_list_selected_item_container);
            selectedContainer.addView(searchEditText);

            // Its constructor does not add the search box; initAddressList does that just above,
            // so the box is the container's child before any chip.
            selectedMembers = new SelectedMembers(selectedContainer, context);

            contactListView = (ListView) addressListView.findViewById(R.id.hemu_share_address_list_dialog_lv_list);
            // Both adapters read the same contact list from ContactManager, and both read and
            // write the one shared SelectedMembers.
            final ContactAdapter contactAdapter = new ContactAdapter(context, ContactManager.getInstance().getContacts());
            contactListView.setAdapter(contactAdapter);
            // Toggles the tapped contact in and out of the selection, flips its row checkbox, and
            // relabels the confirm button with the new count.
            contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    CheckBox cb = (CheckBox) view
                            .findViewById(R.id.hemu_share_address_list_item_cb);
                    Contact contact = (Contact) contactAdapter.getItem(position);
                    if (selectedMembers.isSelected(contact)) {
                        selectedMembers.remove(contact);
                        cb.setChecked(false);
                    } else {
                        selectedMembers.add(contact);
                        cb.setChecked(true);
                    }
                    // With two picks the button text is the counted string formatted with "2";
                    // with none it goes back to the plain label.
                    if (selectedMembers.count() > 0) {
                        addConfirmButton
                                .setText(context.getString(
                                        R.string.hemu_share_address_list_dialog_add_confirm_num,
                                        "" + selectedMembers.count()));
                    } else {
                        addConfirmButton
                                .setText(context
                                        .getString(R.string.hemu_share_address_list_dialog_add_confirm));
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
            alphaBar = (ContactAlphaBar) addressListView.findViewById(R.id.hemu_share_address_list_dialog_alpha_bar);
            alphaBar.setmListView(contactListView);
            // The alpha bar jumps using the map of section letter to first row position that the
            // adapter built.
            alphaBar.setAlphaIndexer(contactAdapter.getAlphaIndexer());
            filteredLayout = addressListView.findViewById(R.id.hemu_share_address_list_dialog_ll_filtered);
            filterListView = (ListView) addressListView.findViewById(R.id.hemu_share_address_list_dialog_lv_filter_list);
            filterAdapter = new ContactFilterAdapter(ContactManager.getInstance().getContacts());
            filterListView.setAdapter(filterAdapter);
            filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    VdsAgent.onItemClick(this, adapterView, view, position, id);
                    ContactManager.Contact contact = filterAdapter.getMemberAt(position);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.hemu_share_address_list_item_cb);
                    if (selectedMembers.isSelected(contact)) {
                        selectedMembers.remove(contact);
                        checkBox.setChecked(false);
                    } else {
                        selectedMembers.add(contact);
                        checkBox.setChecked(true);
                    }
                    if (selectedMembers.count() > 0) {
                        addConfirmButton.setText(context.getString(R.string.hemu_share_address_list_dialog_add_confirm_num,
                                "" + selectedMembers.count()));
                    } else {
                        addConfirmButton.setText(context.getString(R.string.hemu_share_address_list_dialog_add_confirm));
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
            // Hides the keyboard on any touch of the filtered list; returning false lets scrolling
            // and item clicks proceed as usual.
            filterListView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    SystemUtils.hideKeyboard(activity, searchEditText);
                    return false;
                }
            });
        }
    }

    /**
     * A count of zero or more shows the filtered list and hides the full list and alpha bar, with
     * the no-data message shown only when the count is 0; the -1 passed on blur restores the full
     * list.
     */
    private void updateSearchVisibility(int count) {
        if(count >= 0) {
            contactListView.setVisibility(View.GONE);
            filteredLayout.setVisibility(View.VISIBLE);
            alphaBar.setVisibility(View.GONE);
            if(count == 0) {
                noDataMsg.setVisibility(View.VISIBLE);
            }   else {
                noDataMsg.setVisibility(View.GONE);
            }
        }   else {
            noDataMsg.setVisibility(View.GONE);
            filteredLayout.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            alphaBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps three views of the selection in step: selectedList and selectedViews share one order,
     * so index i holds a contact and its chip, while selectedIds gives id lookups for isSelected.
     */
    private class SelectedMembers {
        private PredicateLayout container;
        private ArrayList<Contact> selectedList = new ArrayList<Contact>();
        private ArrayList<TextView> selectedViews = new ArrayList<TextView>();
        private Set<Integer> selectedIds = new HashSet<Integer>();
        private Context context;

        public SelectedMembers(PredicateLayout container, Context context) {
            this.container = container;
            this.context = context;
        }

        public void add(Contact member) {
            selectedList.add(member);
            TextView tv = (TextView)LayoutInflater.from(context).inflate(R.layout.family_member_add_item_tv, null);
            tv.setText(member.getName());
            // Inserting at the number of chips puts each new chip after the previous ones and
            // before the search box at the end.
            container.addView(tv, selectedViews.size());
            selectedViews.add(tv);
            selectedIds.add(member.getId());
        }

        /**
         * The member must already be in selectedList, because an indexOf result of -1 would make
         * the get call throw; the callers check isSelected first.
         */
        public void remove(Contact member) {
            int position = selectedList.indexOf(member);
            TextView tv = selectedViews.get(position);
            selectedList.remove(position);
            container.removeView(tv);
            selectedViews.remove(position);
            selectedIds.remove(member.getId());
        }

        /**
         * Selection is judged by contact id, so two contacts with the same id count as one.
         */
        public boolean isSelected(Contact member) {
            return selectedIds.contains(member.getId());
        }

        public ArrayList<Contact> getSelectedList() {
            return selectedList;
        }

        public int count() {
            return selectedList.size();
        }
    }

    /**
     * Lists all contacts in their given order, with a letter header at the start of each run of
     * equal section keys and checkboxes that mirror SelectedMembers.
     */
    public class ContactAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Contact> contacts;
        private String[] sections;
        private HashMap<String, Integer> alphaIndexer;

        public HashMap<String, Integer> getAlphaIndexer(){
            return alphaIndexer;
        }

        /**
         * Records the first position of each section key and then sorts the keys; for sort keys
         * "alice", "amy", "bob" the map is A to 0 and B to 2, and the sections are A and B.
         */
        public ContactAdapter(Context c, List<Contact> list) {
            inflater = LayoutInflater.from(c);
            this.contacts = list;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String key = getSectionKey(list.get(i).getSortKey());
                if (!alphaIndexer.containsKey(key)) {
                    alphaIndexer.put(key, i);
                }
            }
            Set<String> sectionLetters = alphaIndexer.keySet();
            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }

        public int getCount() {
            return contacts.size();
        }

        public Object getItem(int position) {
            return contacts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Row holders are reused through the view tag. The header shows when this row's key
         * differs from the previous row's; row 0 is compared with " ", which never equals a
         * section key, so it gets a header. The divider shows only when the next row is in the
         * same section.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder;
            Contact mContact;

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.hemu_share_address_list_dialog_list_item, null);
                holder = new ContactViewHolder();

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_title);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_name);
                holder.phoneView = (TextView) convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_phone);
                holder.dividerView = convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_divider);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.hemu_share_address_list_item_cb);

                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            mContact = contacts.get(position);
            String name = mContact.getName();
            holder.nameView.setText(name);
            String phone = mContact.getPhone();
            holder.phoneView.setText(phone);
            if (selectedMembers.isSelected((Contact) getItem(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            String sortKey = getSectionKey(mContact.getSortKey());
            String lastSortKey;
            if (position - 1 >= 0) {
                lastSortKey = getSectionKey(contacts.get(position - 1).getSortKey());
            } else {
                lastSortKey = " ";
            }
            if (lastSortKey.equals(sortKey)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(sortKey);
            }
            // The last row takes the else-if branch and has no divider, since no row follows it.
            if (position < contacts.size() - 1) {
                String nextSortKey =  getSectionKey(contacts.get(position + 1).getSortKey());
                if (!nextSortKey.equals(sortKey)) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else if (position == contacts.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Returns "#" for a null or blank key; otherwise the first non-space character, uppercased
         * if it is an ASCII letter and "#" if not. So " bob" gives "B" and "3m" gives "#".
         */
        private String getSectionKey(String name) {
            String sectionKey;
            if (name == null) {
                sectionKey = "#";
                return sectionKey;
            }
            if (name.trim().length() == 0) {
                sectionKey = "#";
            } else {
                // Takes the first character of the trimmed key.
                char firstChar = name.trim().substring(0, 1).charAt(0);
                String regEx = "^[A-Za-z]+$";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(firstChar + "");
                if (matcher.matches()) {
                    sectionKey = (firstChar + "").toUpperCase();
                } else {
                    sectionKey = "#";
                }
            }
            return sectionKey;
        }

            private class ContactViewHolder {
            TextView titleView, nameView, phoneView;
            View dividerView;
            CheckBox checkBox;
        }
    }

    /**
     * Holds the search results, starting with none, so the list stays empty until a filter result
     * is published.
     */
    private class ContactFilterAdapter extends BaseAdapter implements Filterable {
        private List<Contact> contacts;
        private ArrayList<Contact> filteredContacts;
        private ContactFilter filter;

        public ContactFilterAdapter(ArrayList<Contact> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            // Reports 0 before the first filter run, while filteredContacts is still null.
            return filteredContacts != null ? filteredContacts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getMemberAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Contact getMemberAt(int position) {
            return filteredContacts != null ? filteredContacts.get(position) : null ;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.hemu_share_address_list_dialog_list_item, null);
                holder = new FilterViewHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_title);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_name);
                holder.phoneView = (TextView) convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_phone);
                holder.dividerView = convertView
                        .findViewById(R.id.hemu_share_address_list_dialog_list_item_divider);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.hemu_share_address_list_item_cb);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }
            // Filtered rows never show a section header; every row has a divider except the last.
            Contact mContact = filteredContacts.get(position);
            String name = mContact.getName();
            holder.nameView.setText(name);
            String phone = mContact.getPhone();
            holder.phoneView.setText(phone);
            if (selectedMembers.isSelected(getMemberAt(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.titleView.setVisibility(View.GONE);
            if (position != filteredContacts.size() - 1){
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            else {
                holder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One filter is created on first use and reused, so all searches go through the same
            // ContactFilter.
            if(filter == null) {
                filter = new ContactFilter();
            }
            return filter;
        }

        private class FilterViewHolder {
            TextView titleView, nameView, phoneView;
            View dividerView;
            CheckBox checkBox;
        }

        private class ContactFilter extends  Filter {
            private final Object lock = new Object();

            /**
             * Android's Filter runs this method off the main thread. An empty query returns an
             * empty list with count 0, not all contacts; otherwise a contact matches when its
             * lowercased name, the string built from each character's getPinyinChar, or its full
             * pinyin contains the lowercased query.
             */
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                synchronized (lock) {
                    if(TextUtils.isEmpty(prefix)) {
                        ArrayList<Contact> list = new ArrayList<Contact>();
                        results.values = list;
                        results.count = 0;
                    }   else {
                        ArrayList<Contact> temp = new ArrayList<Contact>();
                        String lowerFilterString = prefix.toString().toLowerCase();
                        // Iterates the full contact list given to the constructor, not the
                        // previous results, so each query starts fresh.
                        for(Contact contact : contacts) {
                            String contactName = contact.getName().toLowerCase();
                            String pinyinName = PinyinUtils.getPinyin(contactName).toLowerCase();
                            StringBuilder builder = new StringBuilder();
                            for (int n = 0; n < contactName.length(); n++) {
                                builder.append(PinyinUtils.getPinyinChar(contactName.substring(n, n + 1)).toLowerCase());
                            }
                            String firstLetters = builder.toString();
                            // For a contact named "Anna", the query "NN" is lowercased to "nn" and
                            // matches on the name itself.
                            if (contactName.contains(lowerFilterString) || firstLetters.contains(lowerFilterString)
                                    || pinyinName.contains(lowerFilterString)) {
                                temp.add(contact);
                            }
                        }
                        results.values = temp;
                        results.count = temp.size();
                    }
                }
                return results;
            }

            /**
             * Android's Filter runs this on the main thread; it swaps in the new results,
             * refreshes the rows and switches to the filtered view, showing the no-data message
             * when the count is 0.
             */
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredContacts = (ArrayList<Contact>) results.values;
                notifyDataSetChanged();

                //update no search
                updateSearchVisibility(results.count);
            }
        }
    }
}
