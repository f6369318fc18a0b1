/*
 * Builds the add-member screen: an account input, a done button, an optional contact-picker dialog
 * and, when invite-by-share is on, a confirm flow that opens a share prompt dialog. Typed numbers
 * are checked by isValidPhone, and addAccount then hands one account to the AddMemberListener. The
 * contact picker collects ContactItem picks in a SelectedContactList, and notifySelectedContacts
 * passes them on. The picker fills asynchronously: showAddressListDialog starts ContactLoader with
 * the handler, and message 0 calls initAddressList, which wires ContactsAdapter, the search box
 * and the filter list. The share prompt and the contact picker share one Dialog field, so opening
 * either dismisses the other.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppKeyManager;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.ShareManager;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.action.appkey.ShareAppKey;
import com.arcsoft.share.wechat.WeixinShare;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.cmcc.hemuyi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A LinearLayout that inflates its content in init rather than in the constructor, so callers must
 * call init after construction and before any click can reach the handlers.
 */
public class AddFamilyMemberView extends LinearLayout {
    Context context;
    /**
     * Used for dialogs, share calls and hiding the keyboard; kept apart from context, which
     * inflates layouts and is cleared by release.
     */
    Activity activity;
    AddMemberListener listener;

    /**
     * Gate read by addAccount, which only proceeds while it is false. The done and confirm
     * handlers reset it to false, while the contact picker's confirm sets it to true, so the
     * addAccount calls from the share prompt buttons do nothing after a picker confirm.
     */
    boolean confirmed = false;

    public AddFamilyMemberView(Context context, Activity activity, AddMemberListener listener) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates the layout, attaches the listeners and switches to the share-invite variant when
     * AppConfig.INVITE_BY_SHARE is set; each call adds another inflated copy as a child.
     */
    public void init() {
    	
        // Page tracking is reported only when the configured statistics type equals the literal
        // checked here.
        if ("Umeng".equals(AppConfig.DefaultVideoSize.getStaticsType())) {
        	com.arcsoft.privarex.analytics.EventReporter.startPage("private_share_add");
        }
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addFamilyMemberLayoutView = mInflater.inflate(R.layout.camera_setting_add_family_member, null);
        addView(addFamilyMemberLayoutView);
        // Tapping the title acts as back: it only tells the listener to cancel, and nothing is
        // validated or added.
        findViewById(R.id.add_member_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        findViewById(R.id.add_member_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped first, so "139 1234 5678" becomes "13912345678" and passes
                // isValidPhone.
                String account = accountEditText.getText().toString().replace(" ", "");
                if (!TextUtils.isEmpty(account) && isValidPhone(account)) {
                    // Reset so that addAccount is not skipped after an earlier contact-picker
                    // confirm set the flag.
                    confirmed = false;
                    addAccount();
                } else {
                    // This warning uses a plain heads-up title, while the confirm button's warning
                    // formats the app name into its title.
                    String title = getResources().getString(R.string.heads_up);
                    String content = getResources().getString(R.string.setting_share_warning_content_wrong_number);
                    showAlert(title, content);
                }
            }
        });

        accountEditText = (EditText) findViewById(R.id.cameraSetting_addFamilyMember_editText);
        DeviceUtils.initEditText(accountEditText);
        ImageButton addressListBtn = (ImageButton) findViewById(R.id.cameraSetting_addFamilyMember_btn_address_list);
        // The address-list button is only made visible here; when the flag is off it keeps the
        // visibility from the layout, but its click listener is attached either way.
        if (AppConfig.SHOW_ADDRESS_LIST) {
            addressListBtn.setVisibility(View.VISIBLE);
        }
        addressListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressListDialog();
            }
        });
        // In invite-by-share mode the done button is hidden and the confirm button in the lower
        // layout takes over, routing through showShareDialog instead of calling addAccount
        // directly.
        if (AppConfig.INVITE_BY_SHARE) {
            accountEditText.setHint(R.string.setting_share_to_add_page_et_hint);
            findViewById(R.id.add_member_tv_done).setVisibility(View.GONE);// 隐藏确定按钮
            // 修改显示内容
            TextView topContent = (TextView) findViewById(R.id.cameraSetting_addFamilyMember_top_content);
            topContent.setText(context.getString(R.string.setting_share_to_add_page_xunpuyi_content
                    , AppConfig.DefaultVideoSize.getAppName(context)));
            // 显示下面的布局
            findViewById(R.id.cameraSetting_addFamilyMember_ll_confirm).setVisibility(View.VISIBLE);
            View cameraSetting_familyManger_linearLayout_bottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            // This bottom layout may be absent from the inflated layout, so it is hidden only when
            // found.
            if (cameraSetting_familyManger_linearLayout_bottom != null) {
                cameraSetting_familyManger_linearLayout_bottom.setVisibility(View.GONE);
            }
            View confirm = findViewById(R.id.cameraSetting_addFamilyMember_btn_confirm);
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the done button, spaces are not removed here, so input that contains
                    // spaces fails isValidPhone and shows the warning.
                    String account = accountEditText.getText().toString();
                    if (!TextUtils.isEmpty(account) && isValidPhone(account)) {
                        confirmed = false;
                        // Both buttons of the share prompt call addAccount, so the account is
                        // added from there.
                        showShareDialog();
                    } else {
                        String title = getResources().getString(R.string.setting_share_warning_title,
                                AppConfig.DefaultVideoSize.getAppName(context));
                        String content = getResources().getString(R.string.setting_share_warning_content_wrong_number);
                        showAlert(title, content);
                    }
                }
            });

        }
    }

    /**
     * Assigned in init; every handler that reads it depends on init having run.
     */
    EditText accountEditText;

    /**
     * Adds the single typed account. Once past the confirmed gate it records an analytics event
     * and strips spaces. It shows a toast when the account is empty or matches the signed-in user
     * name, ignoring case. Otherwise it hides the keyboard and passes the account to
     * listener.onAddAccount.
     */
    final void addAccount() {
        if (!confirmed) {
            boolean result = false;
            confirmed = result;

            IPCamApplication.getInstance().trackEvent("1_Settings_AddPrivateShare");

            String account = accountEditText.getText().toString().replace(" ", "");
            Log.i("CameraSettingAddFamily", "account : " + account);
            if (TextUtils.isEmpty(account)) {
                DeviceUtils.showToast(getContext(), R.string.setting_familyManger_enterAccount_empty);
            } else {
                if (!isNotSelfAccount(account)) {
                    DeviceUtils.showToast(context, R.string.setting_familyManger_add_failed);
                } else {
                    DeviceUtils.hideKeyboard(getContext(), accountEditText);
                    listener.onAddAccount(account);
                }
                String newAccount = accountEditText.getText().toString();
                if (!isNotSelfAccount(newAccount)) {
                    DeviceUtils.showToast(context, R.string.setting_familyManger_add_failed);
                }
            }
        }
    }


    /**
     * Passes the SelectedContactList's own list, not a copy, to the listener; selectedList must be
     * non-null, which the picker's confirm handler checks before calling.
     */
    final void notifySelectedContacts() {
        listener.onAddContacts(selectedList.getItems());
    }

    /**
     * Removes the inflated children and clears context and listener, so no method that uses them
     * should run afterwards.
     */
    public void release() {
        this.removeAllViews();
        if (context != null) {
            context = null;
        }
        if (listener != null){
            listener = null;
        }
    }

    /**
     * True when the account differs from UserSession.userName ignoring case, so "abc" and "ABC"
     * count as the same account; a null user name never matches, so every account passes.
     */
    private boolean isNotSelfAccount(String account) {
        return (!account.equalsIgnoreCase(UserSession.userName)) &&
                (!account.equalsIgnoreCase(UserSession.userName));
    }

    /**
     * Shared by the share prompt and the contact picker; each show method dismisses and replaces
     * whatever it holds.
     */
    Dialog dialog;

    /**
     * 显示分享到微信的提示对话框
     */
    final void showShareDialog() {
        // Any open prompt or picker is closed first, so the field holds only one dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View dialogView = mInflater.inflate(R.layout.xunpuyi_add_family_member_warnning_dialog, null);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        dialog.show();

        // The tell button is offered only when an app key named for the platform exists and
        // ShareManager reports the app installed; with no key, WeixinShare is not set up and
        // installed stays false.
        AppKeyManager manager = new AppKeyManager(context);
        ShareAppKey weixin = manager.get("weixin");
        boolean installed;
        if (weixin != null) {
            WeixinShare.getInstance(activity);
            WeixinShare.setApp(weixin);
            installed = ShareManager.getInstance(activity).isAppInstalled(SharePlatform.WeiXin);
        } else {
            installed = false;
        }

        TextView message = (TextView) dialogView.findViewById(R.id.xunpuyi_add_family_member_warning_tv_message);
        message.setText(context.getString(R.string.setting_share_to_add_page_xunpuyi_content,
                AppConfig.DefaultVideoSize.getAppName(context)));
        final TextView btnTell = (TextView) dialogView.findViewById(R.id.xunpuyi_add_family_member_warning_btn_tell);
        btnTell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // addAccount runs before sharing, so the account reaches the listener, unless
                // confirmed is already true, regardless of the share that follows.
                addAccount();
                // Read again without stripping spaces, so the URL template receives the text as
                // typed.
                String account = accountEditText.getText().toString();
                String shareUrl;
                // 移动版单独处理
                if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
                    // Region.ChinaMobile uses a fixed URL that carries no account; other regions
                    // format the account into their URL template.
                    shareUrl = getResources().getString(R.string.setting_share_to_add_page_hemu_url);
                } else {
                    shareUrl = String.format(getResources().getString(R.string.setting_share_to_add_page_xunpuyi_url), account);
                }
                String title = getResources().getString(R.string.setting_share_to_add_page_xunpuyi_title);
                String content = getResources().getString(R.string.setting_share_to_add_page_xunpuyi_description
                        , AppConfig.DefaultVideoSize.getAppName(context));
                // The app icon is decoded on each tap and passed to the share as its image.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app);
                ShareManager.getInstance(activity).shareImage(shareUrl, title, content, bmp, SharePlatform.WeiXin);
                dialog.dismiss();
            }
        });
        final TextView btnCancel = (TextView) dialogView.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still adds the account; it only skips the share.
                addAccount();
                dialog.dismiss();
            }
        });

        // With no share target the tell button is hidden and cancel is relabelled as OK, which
        // still adds the account.
        if (!installed) {
            // 无法分享到微信
            btnTell.setVisibility(View.GONE);
            btnCancel.setText(getResources().getString(R.string.btn_ok));
        }
        // Called after show so the window attributes exist to be resized.
        setDialogWidth();
    }

    /**
     * Accepts exactly eleven digits where the first is 1 and the second is 3 to 8: "13912345678"
     * passes, while "12912345678" and "1391234567" fail. The pattern is compiled again on each
     * call.
     */
    final boolean isValidPhone(String userPhone) {
        String rePhone = "^[1][3-8]\\d{9}$";
        Pattern p = Pattern.compile(rePhone);
        Matcher m = p.matcher(userPhone);
        return m.matches();
    }

    /**
     * Holds the open alert so that a new alert can replace it; cleared when its positive button is
     * tapped.
     */
    MaterialDialog materialDialog;

    /**
     * 显示提示框
     */
    final void showAlert(String title, String body) {
        // An older alert is dismissed first, so alerts do not stack.
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        // Not cancelable, so the positive button is the way out, and its callback also clears the
        // field.
        materialDialog = new MaterialDialogBuilder(activity).title(title).content(body).positiveText(R.string.btn_ok).cancelable(false)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dlg) {
                        dlg.dismiss();
                        materialDialog = null;
                    }
                }).show();
    }

    // 手机通讯录部分
    private View dialogView;
    private ContactAlphaBar alphaBar;
    private View filteredLayout;
    private ListView contactListView;
    private PredicateLayout selectedContainer;
    /**
     * Created in initAddressList, so it stays null until contacts finish loading; the picker's
     * confirm button checks for that.
     */
    SelectedContactList selectedList;
    private ListView filterListView;
    /**
     * Searches the same ContactLoader list as the main adapter; its filter is driven by the search
     * box listeners.
     */
    AddressListAdapter filterAdapter;

    /**
     * Opens the picker at once with no list yet and asks ContactLoader to load; the list is built
     * later, when handler receives message 0.
     */
    final void showAddressListDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        dialogView = mInflater.inflate(R.layout.hemu_share_address_list_dialog, null);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        dialog.show();
        ImageButton close = (ImageButton) dialogView.findViewById(R.id.hemu_share_address_list_dialog_btn_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog; the selection and the confirmed flag stay as
                // they are.
                dialog.dismiss();
            }
        });
        confirmButton = (TextView) dialogView.findViewById(R.id.address_list_add_member_tv_done);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting confirmed to true blocks addAccount, so the share prompt shown next only
                // shares and does not also add the typed account.
                dialog.dismiss();
                confirmed = true;
                // The share prompt opens only with at least one pick in invite-by-share mode; the
                // contacts then go to the listener in either mode whenever the list exists, even
                // when it is empty.
                if (selectedList != null&&selectedList.getCount()>0&&AppConfig.INVITE_BY_SHARE){
                	showShareDialog();
                }
                if (selectedList != null) {
                    notifySelectedContacts();
                }
            }
        });
        // Contact loader
        ContactLoader.getInstance().load(context, handler);
        setDialogSize();
    }

    /**
     * Bound to the looper of the thread that constructs this view, so initAddressList runs on that
     * thread; other message codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initAddressList();
                    break;
            }
        }
    };

    /**
     * 设置列表对话框的高度为屏幕高度的4/5
     */
    private void setDialogSize() {
        // Does nothing when no dialog is open.
        if (dialog == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is the screen width minus 15 dp on each side: at density 3 on a 1080 px screen,
        // 1080 - 90 = 990 px. Height is four fifths, so 1920 px gives 1536 px.
        p.width = dm.widthPixels - (int) (15 * dm.density * 2);
        p.height = dm.heightPixels * 4 / 5;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Sets only the dialog width and leaves the height to its layout: four fifths of the screen
     * width in portrait and 45 percent in landscape, so 1080 px and 1920 px both give 864 px.
     */
    public void setDialogWidth() {
        if (dialog == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        if (DeviceUtils.isPortrait(context)) {
            p.width = dm.widthPixels * 4 / 5;
        } else {
            p.width = (int) (dm.widthPixels * 0.45);
        }
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(p);
    }

    private TextView noDataMessage;
    /**
     * Kept as a field so that both list click handlers can write the pick count into its label.
     */
    TextView confirmButton;

    /**
     * 初始化通讯录
     */
    final void initAddressList() {
        // Skipped when no picker has been opened, since every view wired here comes from
        // dialogView; each run builds a fresh SelectedContactList, which drops earlier picks.
        if (dialogView != null) {
            // 搜索按钮
            final EditText text = (EditText) LayoutInflater.from(context).inflate(
                    R.layout.family_member_add_et_search_view, null);
            // 无数据提示
            noDataMessage = (TextView) dialogView.findViewById(R.id.hemu_share_address_list_dialog_search_no_data_msg);
            // 当搜索框获取焦点或失去焦点时，更新上面布局状态
            text.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 有焦点
                        // 隐藏搜索图标
                        text.setCompoundDrawables(null, null, null, null);
                        // The box is wider while focused (12 ems) and narrower, with its search
                        // icon, when not (6 ems).
                        text.setEms(12);
                        // An empty box is filtered with the empty string, so the filtered view
                        // lists every contact.
                        if (text.getText().length() == 0) {
                            // 搜索框为空时，直接显示所有的数据
                            filterAdapter.getFilter().filter("");
                        }
                        // 弹出键盘
                        DeviceUtils.showSoftInput((View)text);
                    } else {
                        // 失去焦点
                        // 显示搜索图标
                        Drawable d = getResources().getDrawable(R.drawable.nav_seatch_s);
                        text.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        text.setEms(6);
                        // Clearing the text fires afterTextChanged, but focus is already gone, so
                        // no new filter runs.
                        text.setText("");
                        // 隐藏键盘
                        DeviceUtils.hideKeyboard(activity, text);
                        // -1 returns to the full list and the alphabet bar.
                        updateVisibility(-1);
                    }
                }
            });

            // 为搜索框添加监听, 搜索框中文本变化时，动态更新autosuggest list
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // s是当前搜索框中的文本
                    if (text.hasFocus()) {
                        // Filtering runs only while the box has focus, so the clear done on focus
                        // loss does not trigger it.
                        filterAdapter.getFilter().filter(s);
                    }
                }
            });

            // 添加点击无数据提示按钮，不传递到 listview
            noDataMessage.setOnClickListener(new OnClickListener() {
                // Tapping the empty-result message ends the search, and the focus listener then
                // restores the full list.
                @Override
                public void onClick(View v) {
                    // 取消搜索框焦点
                    text.clearFocus();
                }
            });

            // 通讯录列表
            selectedContainer = (PredicateLayout) dialogView
                    .findViewById(R.id.hemu_share_address_list_selected_item_container);
            // The search box sits inside the chip container; chips are inserted at an index equal
            // to the chip count, so they stay ahead of the box.
            selectedContainer.addView(text);
            selectedList = new SelectedContactList(this, selectedContainer, context);
            contactListView = (ListView) dialogView.findViewById(R.id.hemu_share_address_list_dialog_lv_list);
            // Both lists check picks against the same selectedList, so check marks match in either
            // list.
            final ContactsAdapter adapter = new ContactsAdapter(this, context, ContactLoader.getInstance()
                    .getContacts());
            contactListView.setAdapter(adapter);
            contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's checkbox is set directly here; getView reads the selection again
                    // whenever the row is rebound.
                    CheckBox imageView = (CheckBox) view.findViewById(R.id.hemu_share_address_list_item_cb);
                    ContactItem item = (ContactItem) adapter.getItem(position);
                    if (selectedList.isSelected(item)) {
                        selectedList.removeItem(item);
                        imageView.setChecked(false);
                    } else {
                        selectedList.addItem(item);
                        imageView.setChecked(true);
                    }
                    // The label carries the count, so three picks use the numbered string with
                    // "3", and zero falls back to the plain label.
                    if (selectedList.getCount() > 0) {
                        confirmButton.setText(context.getString(
                                R.string.hemu_share_address_list_dialog_add_confirm_num, "" + selectedList.getCount()));
                    } else {
                        confirmButton
                                .setText(context.getString(R.string.hemu_share_address_list_dialog_add_confirm));
                    }
                }
            });

            // 右边的字母表
            alphaBar = (ContactAlphaBar) dialogView.findViewById(R.id.hemu_share_address_list_dialog_alpha_bar);
            // The alphabet bar receives the list and the map from each letter to the first
            // position in its group.
            alphaBar.setmListView(contactListView);
            alphaBar.setAlphaIndexer(adapter.getSectionIndexer());

            // 搜索框中文本不为空时显示的布局
            filteredLayout = dialogView.findViewById(R.id.hemu_share_address_list_dialog_ll_filtered);
            filterListView = (ListView) dialogView.findViewById(R.id.hemu_share_address_list_dialog_lv_filter_list);
            filterAdapter = new AddressListAdapter(this, ContactLoader.getInstance().getContacts());
            filterListView.setAdapter(filterAdapter);
            filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions here refer to the filtered results, so the contact comes from
                    // getContact and not from the full list.
                    ContactItem item = filterAdapter.getContact(position);
                    CheckBox imageView = (CheckBox) view.findViewById(R.id.hemu_share_address_list_item_cb);
                    if (selectedList.isSelected(item)) {
                        selectedList.removeItem(item);
                        imageView.setChecked(false);
                    } else {
                        selectedList.addItem(item);
                        imageView.setChecked(true);
                    }
                    if (selectedList.getCount() > 0) {
                        confirmButton.setText(context.getString(
                                R.string.hemu_share_address_list_dialog_add_confirm_num, "" + selectedList.getCount()));
                    } else {
                        confirmButton
                                .setText(context.getString(R.string.hemu_share_address_list_dialog_add_confirm));
                    }
                }
            });

            // Returns false, so the list still handles the touch after the keyboard is hidden.
            filterListView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 隐藏键盘
                    DeviceUtils.hideKeyboard(activity, text);
                    return false;
                }
            });
        }
    }

    /**
     * @param mutext 小于 0 时显示完整通讯录，否则显示过滤列表，为 0 时显示无数据提示
     */
    void updateVisibility(int mutext) {
        // Requires initAddressList to have run, since it sets all four views changed here.
        if (mutext >= 0) {
            // 搜索框中有文字
            contactListView.setVisibility(View.GONE);
            filteredLayout.setVisibility(View.VISIBLE);
            alphaBar.setVisibility(View.GONE);
            if (mutext == 0) {
                noDataMessage.setVisibility(View.VISIBLE);
            } else {
                noDataMessage.setVisibility(View.GONE);
            }
        } else {
            noDataMessage.setVisibility(View.GONE);
            filteredLayout.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            alphaBar.setVisibility(View.VISIBLE);
        }
    }
}
