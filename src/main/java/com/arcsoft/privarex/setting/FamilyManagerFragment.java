/*
 * Lists the users this camera is privately shared with and lets the user add people, either by one
 * typed address or by a batch of picked contacts, and remove a share after a long press selects a
 * row. Every server call runs in an AsyncTask: the background step calls LeCam or PurchaseManager
 * and changes shareUsers, and onPostExecute refreshes the list, the progress dialog and the invite
 * overlay on the UI thread. FamilyMemberAdapter2 reads shareUsers directly through its owner, and
 * memberAdapter.selectedPosition doubles as the delete-mode flag, with -1 for normal mode and any
 * value of zero or more for a selected row. onCreate must resolve cameraInfo before bindViews or
 * any server call, because they all dereference it.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_PrivateShareList;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.esd.ShareDeviceUserInfo;
import com.arcsoft.ipcameratablet.ConfirmDialogHelper;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FamilyManagerFragment extends SettingFragment
{
    private View rootView;
    
    private TextView titleView;
    
    private View deleteButton;
    
    private RelativeLayout container;
    
    /**
     * Invite overlay placed inside container while adding people; null whenever it is not shown.
     */
    private AddFamilyMemberView inviteView;
    
    /**
     * One reused progress dialog; dismissProgress sets it to null, so the next showProgress builds
     * a new one.
     */
    private ProgressDialog progressDialog2;
    
    /**
     * Replaced as a whole by loadShareUsers and appended to by the add tasks; the adapter reads
     * whichever list this field holds at draw time.
     */
    ArrayList<ShareDeviceUserInfo> shareUsers;
    
    /**
     * Valid, not yet shared numbers gathered by onAddContacts; the batch task joins the entries of
     * this field when it runs.
     */
    ArrayList<String> pendingEmails = new ArrayList<String>();
    
    FamilyMemberAdapter2 memberAdapter;
    
    ListView memberList;
    
    /**
     * Stays null until onCreate finds the camera named by the arguments; bindViews and every
     * server call dereference it.
     */
    CameraInfo cameraInfo = null;
    
    /**
     * At most one confirm dialog exists, because showConfirmDialog dismisses the previous one
     * first.
     */
    Dialog dialog;
    
    /**
     * Set only by the two-argument constructor and used as the context for dialogs, preferences
     * and keyboard hiding.
     */
    Activity activity;
    
    public FamilyManagerFragment()
    {
        // Starts empty, so the adapter and the duplicate checks see an empty list until the first
        // load returns.
        shareUsers = new ArrayList<ShareDeviceUserInfo>();
    }
    
    public FamilyManagerFragment(BundleCallback callback, FragmentActivity fm)
    {
        super(callback, fm);
        shareUsers = new ArrayList<ShareDeviceUserInfo>();
        activity = fm;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The page event is sent only when the configured analytics platform equals this name.
        if ("Umeng".equals(AppConfig.instance.getAnalyticsPlatform()))
        {
            EventReporter.startPage("private_share_enter");
        }
        
        Bundle args = getArguments();
        if (args != null)
        {
            // The camera is looked up by the "src" argument; with no arguments cameraInfo stays
            // null.
            cameraInfo = CameraManager.getInstance().getCameraInfo(args.getString("com.cmcc.hemuyi.src"));
        }
       
        // The load starts before any view exists; showMemberList, which runs when it finishes,
        // finds its views through rootView.
        refreshShareUsers();
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.camera_setting_family_manger, null);
        bindViews();
        return rootView;
    }
    
    private void refreshShareUsers()
    {
        loadShareUsers(true);
    }
    
    /**
     * Wires the title as a back control, the bottom bar as the invite opener and the delete icon
     * as share removal.
     */
    private void bindViews()
    {
        container = (RelativeLayout)rootView.findViewById(R.id.cameraSetting_familyManger_container);
        titleView = (TextView)rootView.findViewById(R.id.cameraSetting_familyManger_title);
        titleView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                handleBack();
            }
        });
        
        rootView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom)
            .setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Leaving delete mode first clears the selection, so no row stays masked
                    // behind the invite overlay.
                    if (hasSelection())
                    {
                        exitDeleteMode();
                    }
                    
                    showInviteView();
                }
            });
        
        TextView tvTo = (TextView)rootView.findViewById(R.id.share_tv_to_tips);
        // The hint names the camera by its address, so cameraInfo must be set by now.
        tvTo.setText(FamilyManagerFragment.this.getString(R.string.setting_share_to, cameraInfo.getAddress()));
        
        deleteButton = rootView.findViewById(R.id.share_iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IPCamApplication.getInstance().trackEvent("1_Settings_DeletePrivateShare");
                // Both checks guard against a stale index: after a reload selectedPosition can
                // point past the end, and getShareUser then returns null.
                if (memberAdapter.selectedPosition >= 0
                                && memberAdapter.getShareUser(memberAdapter.selectedPosition) != null)
                {
                    removeShareUser(memberAdapter.selectedPosition);
                }
            }
        });
    }
    
    /**
     * Fetches the share list for this camera's serial number with the session token. When the
     * server returns a list, shareUsers is replaced by a new list holding its entries in server
     * order; when the list is null the current entries are kept. showProgressView decides whether
     * a progress dialog covers the load.
     */
    private void loadShareUsers(final boolean showProgressView)
    {
        if (showProgressView)
        {
            showProgress();
        }
        
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                final Ret_PrivateShareList shareList =
                                LeCam.GetPrivateShareList(UserSession.getToken(), cameraInfo.getSerialNumber());
                if (shareList.shareUserList != null)
                {
                    if (shareUsers != null)
                    {
                        shareUsers.clear();
                        shareUsers = null;
                    }
                    // A new list rather than an in-place refill; the adapter picks it up through
                    // owner.shareUsers on its next draw.
                    shareUsers = new ArrayList<ShareDeviceUserInfo>(shareList.shareUserList.length);
                    
                    for (ShareDeviceUserInfo si : shareList.shareUserList)
                    {
                        shareUsers.add(si);
                    }
                }
                return null;
            }
            
            // Runs on the UI thread, so the list may be built and the progress dialog closed here.
            protected void onPostExecute(Void v)
            {
                showMemberList();
                if (showProgressView)
                {
                    dismissProgress();
                }
            }
        }.execute();
    }
    
    /**
     * Builds the ListView only once; the null check makes later calls return at once, and the
     * bottom bar becomes visible only after the first load.
     */
    final void showMemberList()
    {
        if (memberList == null)
        {
            memberList = (ListView)rootView.findViewById(R.id.cameraSetting_familyManger_familyMemberList);
            if (memberAdapter == null)
            {
                memberAdapter = new FamilyMemberAdapter2(this);
            }
            memberList.setAdapter(memberAdapter);
            
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // A tap moves the mask only while delete mode is active; in normal mode
                    // selectedPosition is -1 and taps do nothing.
                    if (memberAdapter.selectedPosition >= 0)
                    {
                        memberAdapter.selectedPosition = position;
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            });
            
            memberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The selection must be set before enterDeleteMode redraws the rows, so the
                    // mask lands on the pressed row.
                    memberAdapter.selectedPosition = position;
                    enterDeleteMode();
                    return true;
                }
            });
            
            onMembersUpdated();
            rootView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).setVisibility(View.VISIBLE);
        }
    }
    
    final void onMembersUpdated()
    {
    
    }
    
    /**
     * Receives the invite overlay's results: cancel, one typed account or a list of picked
     * contacts.
     */
    private AddMemberListener shareListener = new AddMemberListener()
    {
        public void onCancel()
        {
            // Hides the keyboard while the focused field is still attached, before the overlay is
            // removed.
            DeviceUtils.hideKeyboard(activity,
                            activity.getWindow().getCurrentFocus());
            hideInviteView();
            onMembersUpdated();
        }
        
        // Rejects the signed-in login name, compared without regard to case, and any address
        // already in shareUsers, compared exactly; anything else starts addShareUser.
        public void onAddAccount(String email)
        {
            PrefsHelper sp = PrefsHelper.open(activity, "GeneralInfo");
            String loginName = sp.getString("com.cmcc.hemuyi.LoginWith", "");
            
            if (loginName.equalsIgnoreCase(email))
            {
                String info = activity.getString(R.string.setting_familyManger_add_failed_same_account);
                showErrorDialog(info);
                return;
            }
            
            boolean isSame = false;
            
            // Exact, case-sensitive match, unlike the login-name check above.
            for (int i = 0; i < shareUsers.size(); i++)
            {
                if (shareUsers.get(i).userEmail.equals(email))
                {
                    isSame = true;
                    break;
                }
            }
            
            if (isSame)
            {
                String info =
                                activity.getString(R.string.setting_familyManger_has_shared)
                                                + email;
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            }
            else
            {
                addShareUser(email);
                memberAdapter.notifyDataSetChanged();
                memberList.invalidate();
            }
        }
        
        // Each contact's number, with all whitespace removed, lands in exactly one bucket: empty,
        // not a valid mobile number, repeated in this batch, already shared, or accepted into
        // pendingEmails. For example "139 0000 0000" becomes "13900000000", passes the pattern and
        // is accepted; a second contact with the same number then goes to the duplicate message.
        @Override
        public void onAddContacts(ArrayList<ContactItem> contacts)
        {
            String noEmail = "";
            String noPhone = "";
            String sameEmail = "";
            
            String isHaveShared = "";
            
            // Reset on every call, so only this selection is sent.
            if (pendingEmails != null)
            {
                pendingEmails.clear();
            }
            else
            {
                pendingEmails = new ArrayList<String>();
            }
            
            for (ContactItem item : contacts)
            {
                String emailToAdd = item.getNumber().replaceAll("\\s+", "");
                if (TextUtils.isEmpty(emailToAdd))
                {
                    noEmail += getString(R.string.hemu_share_address_empty_msg, item.getName(), item.getNumber());
                    noEmail += "\n";
                }
                else if (!isValidPhone(emailToAdd))
                {
                    noPhone += getString(R.string.hemu_share_address_invalid_msg, item.getName(), item.getNumber());
                    noPhone += "\n";
                }
                else if (pendingEmails.contains(emailToAdd))
                {
                    sameEmail += getString(R.string.hemu_share_address_duplicated_msg, item.getName(), item.getNumber());
                    sameEmail += "\n";
                }
                else
                {
                    if (isAlreadyShared(emailToAdd))
                    {
                        isHaveShared +=
                                        getString(R.string.hemu_share_address_already_shared_msg, emailToAdd);
                        isHaveShared += "\n";
                    }
                    else
                    {
                        pendingEmails.add(emailToAdd);
                    }
                }
            }
            
            // The four problem texts are joined; if all are empty the whitespace-stripped message
            // is empty and the batch is sent at once.
            String message = noEmail + noPhone + sameEmail + isHaveShared;
            
            if (!TextUtils.isEmpty(message.replaceAll("\\s+", "")))
            {
                String title = getResources().getString(R.string.heads_up);
                // With problems, the accepted numbers are sent only when OK is tapped; closing the
                // dialog any other way sends nothing.
                showConfirmDialog(title, message, new ConfirmCallback()
                {
                    @Override
                    public void onConfirm()
                    {
                        if (pendingEmails != null && !pendingEmails.isEmpty())
                            addShareUsers(pendingEmails);
                    }
                });
            }
            else
            {
                if (pendingEmails != null && !pendingEmails.isEmpty())
                    addShareUsers(pendingEmails);
            }
        }
        
        // 11-digit mobile number starting with 13-18
        private boolean isValidPhone(String email)
        {
            String regex = "^[1][3-8]\\d{9}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        }
        
        // Uses the same exact comparison against shareUsers as onAddAccount.
        private boolean isAlreadyShared(String email)
        {
            boolean shared = false;
            for (int i = 0; i < shareUsers.size(); i++)
            {
                if (shareUsers.get(i).userEmail.equals(email))
                {
                    shared = true;
                    break;
                }
            }
            
            return shared;
        }
        
    };
    
    /**
     * Callers set selectedPosition first; long press is turned off while in the mode, the delete
     * icon appears and the redraw masks the selected row.
     */
    final void enterDeleteMode()
    {
        memberList.setLongClickable(false);
        memberAdapter.notifyDataSetChanged();
        deleteButton.setVisibility(View.VISIBLE);
        onMembersUpdated();
    }
    
    /**
     * Setting -1 both clears the selection and ends delete mode, since hasSelection reads the same
     * field.
     */
    final void exitDeleteMode()
    {
        memberAdapter.selectedPosition = -1;
        memberList.setLongClickable(true);
        deleteButton.setVisibility(View.GONE);
        memberAdapter.notifyDataSetChanged();
        onMembersUpdated();
    }
    
    final boolean hasSelection()
    {
        return memberAdapter.selectedPosition >= 0;
    }
    
    /**
     * Shares the camera with one address. The token and serial are read on the UI thread before
     * the task starts; a null result counts as failure and a non-null one adds a local entry.
     * Afterwards the overlay closes on success, an error naming the app appears on failure, and in
     * both cases the list is reloaded from the server.
     */
    private void addShareUser(final String email)
    {
      showProgress();
        final String userId = UserSession.getToken();
        final String devSn = cameraInfo.getSerialNumber();
        new AsyncTask<Void, Void, Void>()
        {
            private int resultCode = -1;
            
            @Override
            protected Void doInBackground(Void... params)
            {
                ShareDeviceInfo shareInfo = PurchaseManager.sharePrivateDevice(userId,
                    devSn,
                    email);
                if (shareInfo == null)
                {
                    resultCode = -1;
                }
                else
                {
                    resultCode = 0;
                    ShareDeviceUserInfo shareItem = new ShareDeviceUserInfo();
                    shareItem.deviceId = shareInfo.deviceId;
                    shareItem.deviceName = shareInfo.deviceName;
                    shareItem.shareId = shareInfo.shareId;
                    shareItem.userEmail = email;
                    // Added locally so the row shows before the reload returns; the reload then
                    // replaces the whole list.
                    shareUsers.add(shareItem);
                }
                
                return null;
            }
            
            protected void onPostExecute(Void v)
            {
                memberAdapter.notifyDataSetChanged();
                memberList.invalidate();
                
                if (resultCode == 0)
                {
                    hideInviteView();
                }
                else
                {
                    String message =
                        getString( 
                            R.string.setting_familyManger_add_failed_2,DeviceUtils.getAppName(activity));
                    showErrorDialog(message);
                }
                
                // The dialog is closed and set to null before the reload opens a new one.
                dismissProgress();
                
                onMembersUpdated();
                loadShareUsers(true);
                
            
                if (resultCode == 0)
                {
                    // The one-time hint on long-press deletion follows only a successful add.
                    showDeleteHintOnce();
                }
                
            }
        }.execute();
        
    }
    
    /**
     * Sends every accepted number in one call. The entries of pendingEmails are joined with
     * commas, so ["a","b","c"] gives "a,b,c" and a single entry gives just that entry; the list
     * must not be empty, which both callers check, or the last get fails.
     */
    private void addShareUsers(final ArrayList<String> emails)
    {
      showProgress();
        final String userId = UserSession.getToken();
        final String devSn = cameraInfo.getSerialNumber();
        new AsyncTask<Void, Void, Void>()
        {
            private int resultCode = -1;
            
            @Override
            protected Void doInBackground(Void... params)
            {
                String emailJoin = "";
                for (int i = 0; i < pendingEmails.size() - 1; i++)
                {
                    emailJoin += pendingEmails.get(i) + ",";
                }
                emailJoin += pendingEmails.get(pendingEmails.size() - 1);
                
                // A non-null array counts as success even when single entries fail; only entries
                // with errorCode 0 are added, using their mobile field as the address.
                ShareDeviceInfo[] shareInfo = PurchaseManager.sharePrivateDeviceBatch(userId, devSn, emailJoin);
                if (shareInfo == null)
                {
                    resultCode = -1;
                }
                else
                {
                    resultCode = 0;
                    for (ShareDeviceInfo info : shareInfo)
                    {
                        if(info.errorCode==0){
                            ShareDeviceUserInfo item = new ShareDeviceUserInfo();
                            item.deviceId = info.deviceId;
                            item.deviceName = info.deviceName;
                            item.shareId = info.shareId;
                            item.userEmail = info.mobile;
                            shareUsers.add(item);
                        }
                    }
                }
                
                return null;
            }
            
            protected void onPostExecute(Void v)
            {
                memberAdapter.notifyDataSetChanged();
                memberList.invalidate();
                
                if (resultCode == 0)
                {
                    hideInviteView();
                }
                else
                {
                    String message =
                        getString( 
                            R.string.setting_familyManger_add_failed_2,DeviceUtils.getAppName(activity));
                    showErrorDialog(message);
                }
                
                dismissProgress();
                
                onMembersUpdated();
                loadShareUsers(true);
                
           
                if (resultCode == 0)
                {
                    showDeleteHintOnce();
                }
                
            }
        }.execute();
        
    }
    
    /**
     * Message dialog with the error title and no button callback.
     */
    final void showErrorDialog(String message)
    {
        ConfirmDialogHelper.showMessageDialog(activity,
            getString(R.string.uh_oh),
            message,
            null);
    }
    
    /**
     * Deletes the share at this position. Its device and share ids are read on the UI thread when
     * the call starts; the row leaves shareUsers only after the server confirms, and on failure a
     * toast appears and delete mode stays on.
     */
    private void removeShareUser(final int position)
    {
      showProgress();
        final String deviceId = shareUsers.get(position).deviceId;
        final String shareId = shareUsers.get(position).shareId;
        new AsyncTask<Void, Void, Void>()
        {
            private boolean succeeded = false;
            
            @Override
            protected Void doInBackground(Void... params)
            {
                succeeded =
                    PurchaseManager.cancelShare(deviceId,
                        shareId,
                        5);
                return null;
            }
            
            protected void onPostExecute(Void v)
            {
                dismissProgress();
                
                if (!succeeded)
                {
                    // Returning here keeps the row and its selection, so the user can try again.
                    DeviceUtils.showToast(getActivity(),R.string.setting_shareCancelFailed);
                    return;
                }
                
                shareUsers.remove(position);
                memberAdapter.notifyDataSetChanged();
                memberList.invalidate();
                // Leaves delete mode so the removed index is not kept as the selection.
                exitDeleteMode();
            }
        }.execute();
        
    }
    
    /**
     * Releases any earlier overlay first, so only one is attached at a time. The new overlay fills
     * container, and the bottom bar and list are hidden, but only when the bar is found through
     * the activity.
     */
    final void showInviteView()
    {
        if (this.inviteView != null)
        {
            this.inviteView.release();
            this.inviteView = null;
        }
        
        if (this.container != null)
        {
            this.inviteView =
                new AddFamilyMemberView(this.getActivity(),activity,
                    this.shareListener);
            this.inviteView.init();
            ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(this.inviteView, params);
            
            View viewToHidden =
                this.getActivity()
                    .findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            if (viewToHidden != null)
            {
                viewToHidden.setVisibility(View.GONE);
                memberList.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Returns early unless the overlay is a current child of container, so a second call does
     * nothing. Otherwise it removes and releases the overlay and shows the bar and list again.
     */
    final void hideInviteView()
    {
        if ((this.inviteView == null) || (this.container == null)
                        || (this.container.indexOfChild(this.inviteView) == -1))
        {
            return;
        }
        this.container.removeView(this.inviteView);
        this.inviteView.release();
        this.inviteView = null;
        
        View viewToShow =
            this.getActivity()
                .findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        if (viewToShow != null)
        {
            viewToShow.setVisibility(View.VISIBLE);
            memberList.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The dialog is built once with an indeterminate spinner; setCancelable(false) overrides the
     * cancelable flag passed to show, so the user cannot dismiss it.
     */
    @Override
    protected void showProgress()
    {
        if (progressDialog2 == null)
        {
            progressDialog2 =
                ProgressDialog.show(this.getActivity(),
                    null,
                    this.getString(R.string.connecting_message),
                    true,
                    true);
            progressDialog2.setCancelable(false);
            progressDialog2.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
        else
        {
            progressDialog2.show();
        }
    }
    
    /**
     * Any exception thrown by dismiss is printed and swallowed, and the reference is cleared only
     * when dismiss returns normally.
     */
    @Override
    protected void dismissProgress()
    {
        try
        {
            if (progressDialog2 != null)
            {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the long-press hint until it is acknowledged: the flag is saved only when OK is
     * tapped, so closing the dialog otherwise shows it again after the next successful add.
     */
    final void showDeleteHintOnce()
    {
        final PrefsHelper sp = PrefsHelper.open(activity, "GeneralInfo");
        boolean hasShowTip =
            sp.getBoolean("com.cmcc.hemuyi.Setting_has_added_family_member", false);
        
        if (!hasShowTip)
        {
            showConfirmDialog(getResources().getString(R.string.hemu_dialog_address_list_long_click_to_delete_title),
                getString(R.string.hemu_dialog_address_list_long_click_to_delete_content),
                new ConfirmCallback()
                {
                    @Override
                    public void onConfirm()
                    {
                        sp.putBoolean("com.cmcc.hemuyi.Setting_has_added_family_member",
                            true);
                        sp.commit();
                    }
                });
        }
    }
    
    /**
     * Replaces any open dialog with a new one built from the common warning layout; OK dismisses
     * it and then runs the callback, which may be null.
     */
    final void showConfirmDialog(String title,
                    String content,
                    final ConfirmCallback callback)
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        
        LayoutInflater inflater =
            (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_layout =
                        inflater.inflate(R.layout.xunpuyi_warning_dialog_common,
                            null);
        
        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(dialog_layout);
        dialog.show();
        
        TextView dialog_title =
            (TextView)dialog_layout.findViewById(R.id.xunpuyi_warning_dialog_title);
        dialog_title.setText(title);
        
        TextView dialog_content =
            (TextView)dialog_layout.findViewById(R.id.xunpuyi_warning_dialog_content);
        dialog_content.setText(content);
        
        TextView dialog_btn_ok =
            (TextView)dialog_layout.findViewById(R.id.xunpuyi_warning_dialog_btn_ok);
        dialog_btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (callback != null)
                {
                    callback.onConfirm();
                }
            }
        });
        // Sized after show, once the window exists and the content is set.
        adjustDialogSize();
    }
    
    /**
     * Width is four fifths of the screen on a phone and 45 percent otherwise, centered; for a 1080
     * px wide screen that is 864 px on a phone and (int)486.0 = 486 px on a tablet.
     */
    public void adjustDialogSize()
    {
        if (dialog != null)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            dialog.getWindow()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width =
                DeviceUtils.isPhone(activity) ? displayMetrics.widthPixels * 4 / 5
                                : (int)(displayMetrics.widthPixels * 0.45);
            
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setAttributes(params);
        }
    }
    
    @Override
    protected boolean handleKey(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // Back is always reported as handled; other keys go to the parent class.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
            default:
                handled = super.handleKey(keyCode, event);
        }
        
        return handled;
    }
    
    /**
     * Back undoes one level at a time: it closes the invite overlay, then leaves delete mode, and
     * only then hands an empty bundle to the callback.
     */
    final void handleBack()
    {
        // isShown is true only while the overlay and every ancestor are visible.
        if (this.inviteView != null && this.inviteView.isShown())
        {
            hideInviteView();
            return;
        }
        
        if (this.hasSelection())
        {
            this.exitDeleteMode();
            return;
        }
        
        Bundle args = new Bundle();
        if (this.callback != null)
        {
            this.callback.onResult(args);
        }
    }
    
}
