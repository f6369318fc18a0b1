/*
 * Runs the account screen as a swipeable pager of panels: sign-up at index 0, login at index 1,
 * and, unless AppConfig.DefaultVideoSize is Operator.ChinaMobile, forget-password at index 2. Each
 * panel has a create/bind pair that wires its inputs to UserSession, PurchaseManager and the
 * "GeneralInfo" preferences. onCreate has to run initViewPager before it picks the start page or
 * tries auto-login, because bindLoginPanel is what loads the saved username, phone number,
 * password and cloud token into the shared fields. Network requests put up one shared loading
 * dialog. saveAccountInfo persists a successful account, and openMainScreen hands off to the phone
 * or tablet main activity. A single Handler drives one-second countdown ticks and hides or shows
 * panel decoration when the soft keyboard resizes a panel.
 */
package com.arcsoft.privarex.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.cloud.SendActivateMailListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseErrors;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.ContactInfoCleaner;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordRules;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.SessionInfo;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.OnResizeListener;
import com.arcsoft.privarex.widget.ResizedRelativeLayout;
import com.arcsoft.common.widget.ViewPagerScroller;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * bindLoginPanel fills the credential fields username, phoneNumber, password and cloudToken, and
 * the login button overwrites them from user input. showActivatePrompt and saveAccountInfo read
 * them later, so their values depend on which of these ran last.
 */
public class LoginActivity extends BaseFragmentActivity {
    /**
     * Message codes for handler. Codes 0, 1 and 3 have names. The password countdown uses the
     * literal 2 and the captcha countdown uses the literal 4.
     */
    private static final int MSG_RESEND_COUNTDOWN = 0;
    private static final int MSG_DISPLAY_UPDATE = 3;
    private static final String TAG = "LoginActivity";
    private static final int MSG_VERIFY_COUNTDOWN = 1;
    String username;
    String phoneNumber;
    String password;
    String cloudToken;
    private String lastLoginWith;
    private LoginPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    ImageView appLogo;
    View newsletterLayout;
    Button signUpExperienceButton;
    View signUpTipsLayout;
    Button loginExperienceButton;
    TextView registerPolicyText;
    EditText signUpUsernameInput;
    EditText forgetUsernameInput;
    View signUpView;
    View signUpBackView;
    TextView resendCodeText;
    TextView captchaStatusText;
    Button verifyCodeButton;
    Button sendPasswordButton;
    CheckBox newsletterCheckBox;
    EditText usernameInput;
    EditText passwordInput;
    View captchaLayout;
    TextView captchaButtonText;
    /**
     * Set to true when SessionInfo has credentials, otherwise read from the "AutoLogin"
     * preference, which defaults to true. It decides whether bindLoginPanel loads the stored
     * password and token and whether onCreate logs in without a tap.
     */
    boolean autoLogin;
    /**
     * Gates rescheduling of the resend and verify ticks only. Clearing it through stopCountdown
     * lets those countdowns lapse at their next tick. The password and captcha ticks ignore it.
     */
    boolean countingDown;
    /**
     * Registered in onResume and unregistered in onPause. Every network-dependent button uses it
     * to show the connection error when NetworkUtils reports no network.
     */
    final NetworkDialogHandler loginHelper = new NetworkDialogHandler(
        this);
    /**
     * Single reused progress dialog. It is built on first use by showLoadingDialog and set back to
     * null by dismissLoadingDialog, so the next request builds a fresh one.
     */
    private MaterialDialog loadingDialog = null;
    private boolean accountDeleted;
    /**
     * Filled by initViewPager in pager order: sign-up, login, then forget-password when that panel
     * exists. showSignUpPage reads index 0 from here.
     */
    final ArrayList<View> pageViews = new ArrayList<View>();
    boolean experienceEnabled;
    /**
     * Each counter starts at 60 and drops by one per one-second handler tick. For captcha and
     * password, the value 60 also means no countdown is running, because their tick branches reset
     * to 60 when they finish.
     */
    int captchaCountdown = 60;
    int passwordCountdown = 60;
    int verifyCountdown = 60;
    int resendCountdown = 60;
    /**
     * While this fragment is non-null and visible, the login and non-ChinaMobile sign-up buttons
     * ignore clicks, and onKeyDown offers each key to it first.
     */
    ConfirmEmailFragment loginFragment;
    CaptchaPanel backPressHandler;
    ViewPager pager;
    protected MaterialDialog progressDialog;
    /**
     * Attached to the login and activation-mail loading dialogs. A first (non-repeated) back press
     * tears down the application, session and push registration, then ends the process rather than
     * only closing the dialog.
     */
    final DialogInterface.OnKeyListener loadingKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                IPCamApplication.exit();
                UserSession.shutdown();
                UpnsManager.logout();
                finish();
                System.exit(0);

                return true;
            }

            return false;
        }
    };
    /**
     * One handler serves every countdown and the keyboard-driven layout change. All branches run
     * on the main thread, so they can touch the views directly.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESEND_COUNTDOWN) {
                // Resend countdown. It shows the current count, decrements, and reschedules one
                // second later only while countingDown is set. At 0 it re-enables the text with
                // the plain underlined label.
                if (resendCountdown > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("%s %s");
                    sb.append(getString(R.string.smb_login_resend_check_code));
                    sb.append("%s");
                    // The pattern becomes "%s %s<label>%s", filled with the count and the
                    // underline tags. With resendCountdown at 42 the result is "42 <u>label</u>",
                    // rendered by Html.fromHtml with only the label underlined.
                    String text = String.format(sb.toString(), Integer.valueOf(resendCountdown), "<u>", "</u>");
                    resendCodeText.setText(Html.fromHtml(text));
                    // Unlike the password and captcha branches, this branch does not put the
                    // counter back to 60 when it reaches 0.
                    resendCountdown--;
                    if (countingDown)
                        sendEmptyMessageDelayed(MSG_RESEND_COUNTDOWN, 1000L);
                } else {
                    resendCodeText.setEnabled(true);
                    resendCodeText.setText(Html.fromHtml((new StringBuilder()).append("<u>").append(getString(R.string.smb_login_resend_check_code)).append("</u>").toString()));
                }
            } else if (msg.what == MSG_VERIFY_COUNTDOWN) {
                // Verify countdown, built the same way as the resend branch. It differs in that,
                // when finished, the button is re-enabled only if captchaStatusText currently
                // holds text.
                if (verifyCountdown > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("%s %s");
                    sb.append(getString(R.string.smb_login_verify_check_code));
                    sb.append("%s");
                    String text = String.format(sb.toString(), Integer.valueOf(verifyCountdown), "<u>", "</u>");
                    verifyCodeButton.setText(Html.fromHtml(text));
                    verifyCountdown--;
                    if (countingDown)
                        sendEmptyMessageDelayed(MSG_VERIFY_COUNTDOWN, 1000L);
                } else {
                    verifyCodeButton.setText(getString(R.string.smb_login_verify_check_code));
                    verifyCodeButton.setEnabled(!TextUtils.isEmpty(captchaStatusText.getText().toString()));
                }
            } else if (msg.what == 2) {
                // Password-send countdown. It keeps the button disabled and shows "<count>
                // <label>". It reschedules without checking countingDown, so stopCountdown does
                // not cut it short.
                if (passwordCountdown > 0) {
                    sendPasswordButton.setEnabled(false);
                    sendPasswordButton.setText(String.format((new StringBuilder()).append("%s ").append(getString(R.string.smb_login_send_passwrod)).toString(), Integer.valueOf(passwordCountdown)));
                    passwordCountdown--;
                    sendEmptyMessageDelayed(2, 1000L);
                } else {
                    // Resetting to 60 here makes the next run start from a full minute.
                    passwordCountdown = 60;
                    sendPasswordButton.setText(getString(R.string.smb_login_send_passwrod));
                    sendPasswordButton.setEnabled(true);
                }
            } else if (msg.what == MSG_DISPLAY_UPDATE) {
                // arg1 comes from the resize listeners. A value of 1 means the panel grew back or
                // changed only slightly, so logo, policy text, tips and optional rows are shown
                // again. Any other value means a keyboard-sized shrink, so they are hidden to
                // leave room for the inputs.
                if (msg.arg1 == 1) {
                    appLogo.setVisibility(View.VISIBLE);
                    registerPolicyText.setVisibility(View.VISIBLE);
                    signUpTipsLayout.setVisibility(View.VISIBLE);
                    newsletterLayout.setVisibility(AppConfig.newsletter ? View.VISIBLE : View.GONE);
                    // Shown only when both AppConfig.experienceVideo and the stored experience
                    // preference allow it. Unlike bindLoginPanel, this path does not also check
                    // the operator or phoneAccount.
                    loginExperienceButton.setVisibility((!AppConfig.experienceVideo || !experienceEnabled) ? View.GONE : View.VISIBLE);
                } else {
                    appLogo.setVisibility(View.GONE);
                    registerPolicyText.setVisibility(View.GONE);
                    signUpTipsLayout.setVisibility(View.GONE);
                    newsletterLayout.setVisibility(View.GONE);
                    signUpExperienceButton.setVisibility(View.GONE);
                    loginExperienceButton.setVisibility(View.GONE);
                }
            } else if (msg.what == 4) {
                // Captcha countdown on the sign-up panel. While it runs, the get-captcha row is
                // disabled and greyed. For example, a count of 42 is passed as the string "42"
                // into the countdown format resource.
                if (captchaCountdown > 0) {
                    captchaLayout.setEnabled(false);
                    String text = String.format(getResources().getString(R.string.activity_forget_password_countdown_time), ("" + captchaCountdown));
                    captchaButtonText.setTextColor(getResources().getColor(R.color.al_sensor_item_text_grey_color));
                    captchaButtonText.setText(text);
                    captchaCountdown--;
                    sendEmptyMessageDelayed(msg.what, 1000L);
                } else {
                    // On finishing, the counter goes back to 60, which is also the idle value the
                    // account watcher checks. The row is enabled only if the sign-up account field
                    // holds text.
                    captchaCountdown = 60;
                    captchaLayout.setEnabled(!TextUtils.isEmpty(signUpUsernameInput.getText().toString()));
                    captchaButtonText.setTextColor(getResources().getColor(R.color.app_base));
                    captchaButtonText.setText(getResources().getString(R.string.activity_forget_password_get_auth_code_again));
                }
            }
        }
    };
    AlertDialog activationDialog;
    /**
     * Handles actions raised from the captcha panel. Each action shows the connecting dialog
     * first; the callback object passed along receives the outcome.
     */
    final CaptchaActionListener loginListener = new CaptchaActionListener() {
        @Override
        public void resendCheckCode(String username, String phone, String command) {
            showAlertDialog(R.string.connecting_message);
            // The command string matches the "Register" tag set in createSignUpView. Sign-up
            // requests use check-code type 1 and everything else uses type 2, the same types the
            // sign-up and forget-password panels use directly.
            if ("Register".equalsIgnoreCase(command)) {
                UserSession.requestCheckCode(username, phone, 1, new CheckCodeCallback(LoginActivity.this));
            } else {
                UserSession.requestCheckCode(username, phone, 2, new CheckCodeCallback(LoginActivity.this));
            }
        }

        @Override
        public void submitRegistration(String username, String verification, String command) {
            showAlertDialog(R.string.connecting_message);
            UserSession.registerWithCheckCode(username, verification, command, newsletterCheckBox.isChecked() ? 1 : 0, new RegisterResultCallback(LoginActivity.this));
        }

        @Override
        public void submitPasswordReset(String userName, String checkCode, String newPassowrd) {
            showAlertDialog(R.string.connecting_message);
            UserSession.resetPassword(userName, checkCode, newPassowrd, new PasswordChangeCallback(LoginActivity.this));
        }
    };
    /**
     * Default key listener for the loading dialog. It consumes the first back press so the request
     * cannot be abandoned by back; repeated presses return false.
     */
    private final DialogInterface.OnKeyListener blockBackKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount()) {
                return true;
            }

            return false;
        }
    };
    /**
     * Default positive-button action for alert dialogs: dismiss only, with no navigation.
     */
    private final DialogCallback dialogDismissListener = new DialogCallback() {

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    };

    /**
     * Runs in this order: application init and orientation lock, then the logged-in shortcut, then
     * panel construction, then start page, auto-login and intent-driven dialogs. A logged-in
     * session skips setContentView entirely.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        IPCamApplication.init();
        // Phones are locked to portrait and other devices to sensor landscape.
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Configuration config = getResources().getConfiguration();

        // When the current configuration does not yet match the requested orientation (a phone in
        // landscape or a tablet in portrait), onCreate returns before any view or field below is
        // set up in this pass.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DeviceUtils.isPhone(this)) return;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                !DeviceUtils.isPhone(this)) {
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Defaults to true when the preference has never been written. It feeds the
        // experience-button visibility on the login panel and in the handler's layout branch.
        experienceEnabled = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo").get("com.cmcc.hemuyi.ExperienceHemuRecordedVideo", true);
        P2pManager.startP2p(getApplicationContext());
        // An existing session goes straight to the main screen. openMainScreen finishes this
        // activity, so no login UI is built.
        if (UserSession.isLoggedIn()) {
            openMainScreen();
            return;
        } else {
            setContentView(R.layout.activity_login);
            initViewPager();
            // The 4dp gap between pages is converted to pixels for the current density; at a
            // density of 2.0 it becomes 8 pixels.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            // username and lastLoginWith are filled at this point only because initViewPager ran
            // bindLoginPanel. If either is present the pager opens on login (index 1); otherwise
            // it opens on sign-up (index 0).
            if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(lastLoginWith)) {
                pager.setCurrentItem(1);
            } else {
                pager.setCurrentItem(0);
            }
            // Set on the launching intent. It shows an informational alert over the login panel
            // without blocking the rest of setup.
            if (getIntent().getBooleanExtra("com.cmcc.hemuyi.passwordchanged", false)) {
                String title = getResources().getString(R.string.uh_oh);
                String message = getString(R.string.password_changed);
                showAlertDialog(title, message);
            }
            boolean autoLoginEnabled = autoLogin;
            // Auto-login needs all of these: the flag on, a network, an account id (username or
            // phone), and a secret (password or cloud token). Missing any one leaves the user on
            // the panel to log in by hand.
            if (autoLoginEnabled && NetworkUtils.isNetworkAvailable() && (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(phoneNumber)) && (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(cloudToken))) {
                // The phone number is used only when it equals the last login id. For example, a
                // stored phone that differs from lastLoginWith sends username instead.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(lastLoginWith)) {
                    loginWithCredentials(phoneNumber, password, cloudToken);
                } else {
                    loginWithCredentials(username, password, cloudToken);
                }
            }
            // Kept in a field as well as being checked here. When true, a non-cancelable info
            // dialog confirms the deletion.
            accountDeleted = getIntent().getBooleanExtra("com.cmcc.hemuyi.DeleteAccountSuccess", false);
            if (accountDeleted == true) {
                showInfoDialog(getString(R.string.delete_account_success_dialog_title), getString(R.string.delete_account_success_dialog_content));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes the innermost state first: a running resend/verify countdown, then an active captcha
     * panel, and only after that the default back behaviour.
     */
    public void onBackPressed() {
        if (countingDown) {
            stopCountdown();
        } else if (backPressHandler != null && backPressHandler.isActive()) {
            backPressHandler.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run after setContentView because it looks up R.id.pager. The panel order it builds is
     * the index contract behind showSignUpPage (0), showLoginPage (1) and showForgetPasswordPage
     * (2).
     */
    private void initViewPager() {
        inflater = LayoutInflater.from(this);
        pageViews.add(createSignUpView());
        pageViews.add(createLoginView());
        // The forget-password panel is skipped for Operator.ChinaMobile. In that configuration
        // bindLoginPanel sends the reset link to a separate activity instead, so index 2 is never
        // requested.
        if (AppConfig.DefaultVideoSize != Operator.ChinaMobile)
            pageViews.add(createForgetPasswordView());
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new LoginPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Keeps the account id in step between panels. Arriving on sign-up copies a non-empty
        // login username into it. Arriving on any other page copies a non-empty sign-up account
        // back into the login field.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (usernameInput != null && usernameInput.getText() != null && !TextUtils.isEmpty(usernameInput.getText().toString())
                            && signUpUsernameInput != null) {
                        signUpUsernameInput.setText(usernameInput.getText().toString());
                    }
                } else {
                    // signUpUsernameInput is assigned only when AppConfig.phoneAccount is set, so
                    // in other configurations this copy never happens.
                    if (signUpUsernameInput != null && signUpUsernameInput.getText() != null && !TextUtils.isEmpty(signUpUsernameInput.getText().toString()))
                        usernameInput.setText(signUpUsernameInput.getText().toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Reflection swaps ViewPager's private mScroller for a ViewPagerScroller with an
        // accelerate-decelerate curve. If the field is missing or inaccessible, the exceptions are
        // swallowed and the pager keeps its default scroller.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            ViewPagerScroller scroller = new ViewPagerScroller(pager.getContext(), sInterpolator);
            mScroller.set(pager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private View createLoginView() {
        View loginView = inflater.inflate(R.layout.loginpanel_login, (ViewGroup) null);
        bindLoginPanel(loginView);
        loginView.setTag("Login");
        return loginView;
    }

    private View createSignUpView() {
        View signUpView = inflater.inflate(R.layout.loginpanel_signup, (ViewGroup) null);
        bindSignUpPanel(signUpView);
        // The tag "Register" is the same command string loginListener.resendCheckCode compares
        // against.
        signUpView.setTag("Register");
        return signUpView;
    }

    private View createForgetPasswordView() {
        View forgetPasswordView = inflater.inflate(R.layout.loginpanel_setpass, (ViewGroup) null);
        bindForgetPasswordPanel(forgetPasswordView);
        forgetPasswordView.setTag("ForgetPassword");
        return forgetPasswordView;
    }

    /**
     * Besides wiring the views, this method loads the saved credentials into the shared fields,
     * and onCreate depends on them. Listener attachment order matters: see the username prefill
     * below.
     */
    private void bindLoginPanel(View loginView) {
        appLogo = (ImageView) loginView.findViewById(R.id.app_logo);
        View signUpView = loginView.findViewById(R.id.signup_view);
        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().logEvent("1_Login_EnterRegister");
                showSignUpPage();
            }
        });

        View resetPasswordView = loginView.findViewById(R.id.resetpw_view);
        // For Operator.ChinaMobile, forget-password is a separate activity looked up by class
        // name. If that class is absent, the click only logs and does nothing visible.
        if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
            resetPasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IPCamApplication.getInstance().logEvent("1_Login_EnterForgetPwd");
                    try {
                        Class<?> forgetPassword = Class.forName("com.cmcc.hemuyi.discovery.ActivityForgetPassword");
                        Intent intent = new Intent(LoginActivity.this, forgetPassword);
                        if (usernameInput != null && usernameInput.getText() != null && !TextUtils.isEmpty(usernameInput.getText().toString()))
                            intent.putExtra("com.cmcc.hemuyi.username", usernameInput.getText().toString());
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        Logger.debug("initSmbLoginPanel", "ActivityForgetPassword not found");
                    }
                }
            });
        } else {
            resetPasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showForgetPasswordPage();
                }
            });
        }

        final PrefsHelper prefs = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
        // With SessionInfo credentials present, username, phoneNumber and lastLoginWith all become
        // the same session account name. Otherwise each comes from its own preference key,
        // defaulting to "".
        username = SessionInfo.hasCredentials() ? SessionInfo.getAccountName() : prefs.get("com.cmcc.hemuyi.username", "");
        phoneNumber = SessionInfo.hasCredentials() ? SessionInfo.getAccountName() : prefs.get("SmbPhoneNumber", "");

        // In phone-account mode a stored phone number replaces the username. For example, a saved
        // email and a saved phone leave username holding the phone.
        if(!TextUtils.isEmpty(phoneNumber) && AppConfig.phoneAccount) {
            username = phoneNumber;
        }

        lastLoginWith = SessionInfo.hasCredentials() ? SessionInfo.getAccountName() : prefs.get("com.cmcc.hemuyi.LoginWith", "");
        autoLogin = SessionInfo.hasCredentials() ? true : prefs.get("AutoLogin", true);
        if (autoLogin) {
            // The stored secret is loaded only when auto-login is on; otherwise password and
            // cloudToken stay null. Session credentials provide an account token as the password
            // and an empty cloud token.
            password = SessionInfo.hasCredentials() ? SessionInfo.getAccountToken() : prefs.get("com.cmcc.hemuyi.password", "");
            cloudToken = SessionInfo.hasCredentials() ? "" : prefs.get("com.cmcc.hemuyi.cloudtoken", "");
        }
        // The checkbox exists only when not hidden by config. Each toggle is written to
        // preferences immediately, so it affects the next launch's auto-login.
        if (AppConfig.hideAutoLogin == false) {
            CheckBox cb = (CheckBox) loginView.findViewById(R.id.login_cb_auto_login);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    autoLogin = isChecked;
                    prefs.put("AutoLogin", autoLogin).commit();
                }
            });
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(autoLogin);
        }
        final Button button = (Button) loginView.findViewById(R.id.btn_login);
        // When empty-input checking is off the button starts enabled and the watchers below keep
        // it enabled. When it is on, the button starts disabled until the watchers see input.
        button.setEnabled(!AppConfig.checkEmptyInput);

        final TextWatcher inputWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables login when checking is off, or when there is an account id and either
                // typed text or a saved cloud token. A saved token lets the password field stay
                // empty.
                boolean emailLogin = AppConfig.checkEmptyInput;
                String accountNameValue = usernameInput.getText().toString();
                String passwordValue = passwordInput.getText().toString();
                button.setEnabled(!emailLogin || ((!TextUtils.isEmpty(cloudToken) || !TextUtils.isEmpty(passwordValue)) && !TextUtils.isEmpty(accountNameValue)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordInput = (EditText) loginView.findViewById(R.id.et_password);
        passwordInput.setTypeface(Typeface.DEFAULT); // when type password, set font default firstly.
        passwordInput.setSelectAllOnFocus(true);
        passwordInput.addTextChangedListener(inputWatcher);
        // Added after inputWatcher, and afterTextChanged runs after onTextChanged. So any password
        // edit first re-evaluates the button with the old token, then discards the saved cloud
        // token and restores the normal hint.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cloudToken = null;
                passwordInput.setHint(R.string.password);
            }
        });

        final ImageView showPasswordIcon = (ImageView)
        loginView.findViewById(R.id.login_iv_showpassword);
        final Drawable visibleDrawable = getResources().getDrawable(R.drawable.password_visible);
        final Drawable invisibleDrawable = getResources().getDrawable(R.drawable.password_invisible);
        showPasswordIcon.setImageDrawable(invisibleDrawable);
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether a token existed is captured before the input type changes.
                boolean hasCloudToken = !TextUtils.isEmpty(cloudToken);
                // The two drawables are compared by identity to tell the current state, so the
                // icon must only ever hold one of these two instances.
                if (showPasswordIcon.getDrawable() == visibleDrawable) {
                    showPasswordIcon.setImageDrawable(invisibleDrawable);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setTypeface(Typeface.DEFAULT); // must after above
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    showPasswordIcon.setImageDrawable(visibleDrawable);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTypeface(Typeface.DEFAULT); // must after above
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                // If a token existed before the toggle, it is reloaded from preferences rather
                // than from memory and the "unchanged" hint is restored, so toggling visibility
                // keeps a saved token usable.
                if (hasCloudToken) {
                    cloudToken = prefs.get("com.cmcc.hemuyi.cloudtoken", "");
                    passwordInput.setHint(R.string.unchanged);
                }
            }
        });

        loginExperienceButton = (Button) loginView.findViewById(R.id.login_login_page_btn_experience_hemu);
        loginExperienceButton.setVisibility(View.GONE);
        loginExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().logEvent("1_Login_EnterExperienceVideo");
                Intent intent = new Intent(LoginActivity.this, ExperienceHemuRecordedVideoActivity.class);
                startActivity(intent);
            }
        });
        usernameInput = (EditText) loginView.findViewById(R.id.et_username);
        usernameInput.addTextChangedListener(inputWatcher);
        if (AppConfig.phoneAccount) {
            if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
                usernameInput.setHint(R.string.smb_login_phone_number);
                usernameInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                // The login-panel experience button is made visible only in phone-account mode
                // under Operator.ChinaMobile with both experience flags on.
                if (AppConfig.experienceVideo && experienceEnabled) {
                    loginExperienceButton.setVisibility(View.VISIBLE); //china mobile specified
                }
            } else {
                usernameInput.setHint(R.string.register_email_phone);
            }
        }

        if (AppConfig.DefaultVideoSize != Operator.ChinaMobile) {
            button.setBackgroundResource(R.drawable.statebg_btn_login);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible ConfirmEmailFragment blocks new login attempts.
                if (loginFragment != null && loginFragment.isVisible()) {
                    return;
                }

                // The network check comes first, so an offline tap records no statistic and makes
                // no input changes.
                if (!NetworkUtils.isNetworkAvailable()) {
                    loginHelper.showConnectionError();
                    return;
                }
                StatisticUtils.record(EventType.CloudLogin, ConnectionStep.Step1);
                DeviceUtils.hideSoftInput(LoginActivity.this, button);
                String accountName = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Both values are trimmed before checking. A missing password is accepted only
                // when a saved cloud token can stand in.
                if (TextUtils.isEmpty(accountName)
                        || (TextUtils.isEmpty(password) && TextUtils.isEmpty(cloudToken))) {
                    DeviceUtils.showToast(LoginActivity.this, R.string.username_password_empty);
                } else {
                    //check the account type
                    if (DeviceUtils.isPhoneNumber(accountName))
                        phoneNumber = accountName;
                    else
                        username = accountName;
                    // The trimmed password is kept in the field for later use by
                    // showActivatePrompt. cloudToken is passed as is, and loginWithCredentials
                    // prefers it when non-empty.
                    LoginActivity.this.password = password;
                    LoginActivity.this.loginWithCredentials(accountName, password, cloudToken);
                }
            }
        });

        // The prefill runs after inputWatcher is attached, so the button state is evaluated, but
        // before the watcher below is attached, so filling in the saved id does not wipe the saved
        // cloud token.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(lastLoginWith))
            usernameInput.setText(phoneNumber);
        else
            usernameInput.setText(username);
        usernameInput.setSelection(usernameInput.getText().toString().length());

        // Added last, so only later user edits reach it. Changing the account id drops the saved
        // cloud token, because it belongs to the previous account.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cloudToken = null;
                passwordInput.setHint(R.string.password);

                boolean emailLogin = AppConfig.checkEmptyInput;
                String accountNameValue = usernameInput.getText().toString();
                String passwordValue = passwordInput.getText().toString();
                // cloudToken was just set to null, so after any username edit only a typed
                // password can enable the button.
                button.setEnabled(!emailLogin || ((!TextUtils.isEmpty(cloudToken) || !TextUtils.isEmpty(passwordValue)) && !TextUtils.isEmpty(accountNameValue)));
            }
        });

        // The password text is never filled with the stored secret. The "unchanged" hint is the
        // only sign that a saved password or token will be used.
        if (TextUtils.isEmpty(cloudToken) && TextUtils.isEmpty(password)) {
            passwordInput.setHint(R.string.password);
        } else {
            passwordInput.setHint(R.string.unchanged);
        }

        ResizedRelativeLayout rootView = (ResizedRelativeLayout) loginView.findViewById(R.id.resize_area);
        rootView.setOnResizeListener(new OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // oldh of 0 marks the first layout, which is ignored.
                if (oldh != 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;
                    int resizeType = 1;
                    // The status-bar height, taken from the visible frame's top, is the threshold.
                    // For example, a shrink from 1800 to 1100 pixels with a 60-pixel top gives 700
                    // > 60, which counts as a keyboard opening and sends type 2; growing back
                    // sends type 1.
                    if (h < oldh && oldh - h > statusBarHeight) {
                        resizeType = 2;
                    }
                    Message msg = new Message();
                    msg.what = MSG_DISPLAY_UPDATE;
                    msg.arg1 = resizeType;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Builds the sign-up panel in two forms. Phone-account mode is a captcha-first flow that uses
     * the "next" button text as a step marker. Otherwise it is a single-step email/password form.
     */
    private void bindSignUpPanel(View signUpView) {
        signUpView.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPage();
            }
        });

        TextView tipsText = (TextView) signUpView.findViewById(R.id.sign_up_tv_tips);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // The field keeps this panel so the handler and other methods can reach it after binding.
        this.signUpView = signUpView;
        signUpTipsLayout = signUpView.findViewById(R.id.ll_signup_tips);

        newsletterLayout = signUpView.findViewById(R.id.ll_book_newsletter);
        newsletterLayout.setVisibility(AppConfig.newsletter ? View.VISIBLE : View.GONE);
        newsletterCheckBox = (CheckBox) signUpView.findViewById(R.id.signup_checkbox);
        newsletterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsletterCheckBox.setChecked(!newsletterCheckBox.isChecked());
            }
        });

        TextView newsletterCheckText = (TextView) signUpView.findViewById(R.id.signup_tv_newsletter);
        newsletterCheckText.setText(getString(R.string.register_book_newsletter, DeviceUtils.getBrandName(this.getApplicationContext())));

        signUpView.findViewById(R.id.tv_register_policy).setVisibility(View.VISIBLE);
        String sourceString;
        if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
            sourceString = getString(R.string.register_policy_hemu);
        } else {
            sourceString = getString(R.string.register_policy);
        }
        // Clickable ranges are found by searching the localized sentence for the localized link
        // words. If a phrase is not found (indexOf returns -1), that link is simply left out.
        SpannableString linkString = new SpannableString(sourceString);
        int startPrivacyPolicy;
        if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
            startPrivacyPolicy = sourceString.indexOf((getString(R.string.privacy_policy_hemu)));
        } else {
            startPrivacyPolicy = sourceString.indexOf((getString(R.string.privacy_policy)));
        }
        if (startPrivacyPolicy != -1) {
            int endPrivacyPlolicy;
            if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
                // The span covers exactly the phrase. For example, a phrase found at index 19 with
                // length 14 spans 19 up to 33, end-exclusive.
                endPrivacyPlolicy = startPrivacyPolicy + getString(R.string.privacy_policy_hemu).length();
                linkString.setSpan(new EulaSpan(this, "https://www.partner.example/privacy_policy.jsp"), startPrivacyPolicy, endPrivacyPlolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                endPrivacyPlolicy = startPrivacyPolicy + getString(R.string.privacy_policy).length();
                linkString.setSpan(new EulaSpan(this, "https://www.vendor.example/about-privacy-policy.html"), startPrivacyPolicy, endPrivacyPlolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            linkString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), startPrivacyPolicy, endPrivacyPlolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        int startTermsService = sourceString.indexOf((getString(R.string.terms_of_service)));
        if (startTermsService != -1) {
            int endTermsServer = startTermsService + getString(R.string.terms_of_service).length();
            linkString.setSpan(new EulaSpan(this, "https://www.vendor.example/about-terms-of-service.html"), startTermsService, endTermsServer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_share_clickable_text)), startTermsService, endTermsServer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        registerPolicyText = (TextView) signUpView.findViewById(R.id.tv_register_policy);
        registerPolicyText.setText(linkString);
        // LinkMovementMethod is required for the EulaSpan ranges to receive taps.
        registerPolicyText.setMovementMethod(LinkMovementMethod.getInstance());


        signUpBackView = (ImageView) signUpView.findViewById(R.id.login_sign_up_iv_back);
        signUpBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the phone-account flow to its first step. It restores the sign-up title
                // and "next" button text, shows the account and captcha rows, and hides the
                // password row.
                signUpBackView.setVisibility(View.GONE);
                ((TextView) signUpView.findViewById(R.id.sign_up_tv_tips)).setText(R.string.btn_sign_up);
                ((Button) signUpView.findViewById(R.id.btn_ok)).setText(R.string.next);
                signUpView.findViewById(R.id.login_ll_account).setVisibility(View.VISIBLE);
                signUpView.findViewById(R.id.ll_password_area).setVisibility(View.GONE);
                signUpView.findViewById(R.id.ll_captcha_area).setVisibility(View.VISIBLE);
            }

         });
        final EditText accountInput = (EditText) signUpView.findViewById(R.id.et_account);
        final EditText passwordField = (EditText) signUpView.findViewById(R.id.et_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        final EditText confirmPasswordInput = (EditText) signUpView.findViewById(R.id.et_confirm_password);
        confirmPasswordInput.setTypeface(Typeface.DEFAULT);

        final Button button = (Button) signUpView.findViewById(R.id.btn_ok);
        // Same initial enable rule as the login button.
        button.setEnabled(!AppConfig.checkEmptyInput);
        if (AppConfig.DefaultVideoSize != Operator.ChinaMobile) {
            button.setBackgroundResource(R.drawable.statebg_btn_login);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
            		// Under Operator.ChinaMobile, the button text selects the step. "next"
            		// verifies the entered captcha with check-code type 1. The sign-up label
            		// submits the password together with the captcha.
            		if (button.getText().equals(getResources().getString(R.string.next))) {
    	            	DeviceUtils.hideSoftInput(LoginActivity.this, button);
    	            	showAlertDialog(R.string.connecting_message);
    	                EditText captchaInput = (EditText) signUpView.findViewById(R.id.et_captcha);
    	                UserSession.verifyCheckCode(accountInput.getText().toString(), captchaInput.getText().toString(), 1, new RegisterCodeCallback(LoginActivity.this));
            		} else if (button.getText().equals(getResources().getString(R.string.btn_sign_up))) {
            			// Checks run in order and stop at the first failure: empty fields,
            			// confirmation mismatch, length outside the PasswordRules min–max range
            			// (inclusive), then the complexity rule. For example, a password one
            			// character shorter than the minimum gets the length toast, not the
            			// complexity one.
            			String accountName = accountInput.getText().toString().trim();
                        String password = passwordField.getText().toString().trim();
                        String confirmPassword = confirmPasswordInput.getText().toString().trim();
                        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
                            DeviceUtils.showToast(LoginActivity.this, R.string.username_password_empty);
                        } else if (!password.equals(confirmPassword)) {
                            DeviceUtils.showToast(LoginActivity.this, R.string.invalidconfirmpassword);
                        } else if (password.length() < PasswordRules.getMinPasswordLength() || password.length() > PasswordRules.getMaxPasswordLength()) {
                            String message = getString(R.string.wrong_password_length, PasswordRules.getMinPasswordLength() + "", PasswordRules.getMaxPasswordLength() + "");
                            DeviceUtils.showLongToast(getApplicationContext(), message);
                        } else if(!PasswordRules.isValidPassword(password)) {
                            String message = getString(R.string.wrong_password_reg, PasswordRules.getMinPasswordLength() + "", PasswordRules.getMaxPasswordLength() + "");
                            DeviceUtils.showLongToast(getApplicationContext(), message);
                        } else {
                            DeviceUtils.hideSoftInput(LoginActivity.this, button);
                            showAlertDialog(R.string.connecting_message);
                            EditText captchaInput = (EditText) signUpView.findViewById(R.id.et_captcha);
                            UserSession.registerWithCheckCode(accountName, password, captchaInput.getText().toString(), newsletterCheckBox.isChecked() ? 1 : 0, new RegisterResultCallback(LoginActivity.this));
                        }
            		}
            	} else {
	            	// Taps are ignored while the confirm-email fragment is visible, and they never
	            	// reach the network while it is offline.
	            	if (loginFragment == null || !loginFragment.isVisible()) {
		            	if (!NetworkUtils.isNetworkAvailable()) {
		                    loginHelper.showConnectionError();
		                    return;
		                }
		            	// Phone-account mode outside Operator.ChinaMobile goes straight to captcha
		            	// verification with no password checks here.
		            	if (AppConfig.phoneAccount) {
		                	DeviceUtils.hideSoftInput(LoginActivity.this, button);
		                	showAlertDialog(R.string.connecting_message);
			                EditText captchaInput = (EditText) signUpView.findViewById(R.id.et_captcha);
			                UserSession.verifyCheckCode(accountInput.getText().toString(), captchaInput.getText().toString(), 1, new RegisterCodeCallback(LoginActivity.this));
		                } else {
		                    String accountName = accountInput.getText().toString().trim();
		                    String password = passwordField.getText().toString().trim();
		                    String confirmPassword = confirmPasswordInput.getText().toString().trim();
		                    if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
		                        DeviceUtils.showToast(LoginActivity.this, R.string.username_password_empty);
		                    } else if (!password.equals(confirmPassword)) {
		                        DeviceUtils.showToast(LoginActivity.this, R.string.invalidconfirmpassword);
		                    } else if (password.length() < PasswordRules.getMinPasswordLength() || password.length() > PasswordRules.getMaxPasswordLength()) {
		                        String message = getString(R.string.wrong_password_length, PasswordRules.getMinPasswordLength() + "", PasswordRules.getMaxPasswordLength() + "");
		                        DeviceUtils.showLongToast(getApplicationContext(), message);
		                    } else if(!PasswordRules.isValidPassword(password)) {
                                // Unlike the Operator.ChinaMobile branch, a complexity failure
                                // here opens an alert dialog instead of a toast.
                                showAlertDialog(getString(R.string.hmm), R.string.not_match_complex_password);
                            } else {
		                        DeviceUtils.hideSoftInput(LoginActivity.this, button);
		                        showAlertDialog(R.string.connecting_message);
		                        // confirmPassword is sent; after the equality check above it has
		                        // the same value as password.
		                        UserSession.register(accountName, confirmPassword, newsletterCheckBox.isChecked() ? 1 : 0, new RegisterResultCallback(LoginActivity.this));
		                    }
		                }
	            	}
            	}
            }
        });

        // Shared by the account, password and confirm fields.
        final TextWatcher accountInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AppConfig.phoneAccount) {
                    // In phone-account mode the get-captcha row is enabled only while no captcha
                    // countdown runs, because 60 is the idle value. This happens even if the
                    // account field is empty, and the click handler then rejects invalid numbers.
                    captchaLayout.setEnabled(captchaCountdown == 60 ? true : false);
                } else {
                    // In email mode the button needs all three fields non-empty when empty-input
                    // checking is on.
                    button.setEnabled(!AppConfig.checkEmptyInput || (!TextUtils.isEmpty(accountInput.getText().toString()) &&
                            !TextUtils.isEmpty(passwordField.getText().toString()) && !TextUtils.isEmpty(confirmPasswordInput.getText().toString())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        accountInput.addTextChangedListener(accountInputWatcher);
        passwordField.addTextChangedListener(accountInputWatcher);
        confirmPasswordInput.addTextChangedListener(accountInputWatcher);
        ResizedRelativeLayout rootView = (ResizedRelativeLayout) signUpView.findViewById(R.id.signup_resize_area);
        rootView.setOnResizeListener(new OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (oldh != 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;
                    int resizeType = 1;
                    if (h < oldh && oldh - h > statusBarHeight) {
                        resizeType = 2;
                    }
                    Message msg = new Message();
                    msg.what = MSG_DISPLAY_UPDATE;
                    msg.arg1 = resizeType;
                    handler.sendMessage(msg);
                }
            }
        });

        signUpExperienceButton = (Button) signUpView.findViewById(R.id.login_signup_page_btn_experience_hemu);
        signUpExperienceButton.setVisibility(View.GONE);
        signUpExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ExperienceHemuRecordedVideoActivity.class);
                startActivity(intent);
            }
        });

        // Setting signUpUsernameInput is what turns on the account copying in onPageSelected and
        // the emptiness check at the end of the captcha countdown.
        if (AppConfig.phoneAccount) {
            signUpUsernameInput = accountInput;
            if (AppConfig.DefaultVideoSize != Operator.ChinaMobile) {
                TextView tipsText1 = (TextView) signUpView.findViewById(R.id.sign_up_tv_tips);
                tipsText1.setText(R.string.register_tips);
            }
            if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
                accountInput.setHint(R.string.smb_login_phone_number);
                accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                accountInput.setHint(R.string.register_email_phone);
            }

            // Starts the two-step flow: the button reads "next" and only the captcha row is shown
            // until verification advances it.
            button.setText(R.string.next);
            signUpView.findViewById(R.id.ll_password_area).setVisibility(View.GONE);
            signUpView.findViewById(R.id.ll_captcha_area).setVisibility(View.VISIBLE);

            final EditText captchaInput = (EditText) signUpView.findViewById(R.id.et_captcha);
            captchaInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // In this mode the button needs both the account and the captcha when
                    // empty-input checking is on.
                    button.setEnabled(!AppConfig.checkEmptyInput || (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(captchaInput.getText().toString())));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            captchaButtonText = (TextView) signUpView.findViewById(R.id.tv_get_captcha);
            captchaLayout = signUpView.findViewById(R.id.ll_get_captcha);
            captchaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        loginHelper.showConnectionError();
                        return;
                    }
                    String accountName = accountInput.getText().toString().trim();

                    // Only a number that passes DeviceUtils.isValidMobileNumber is sent. Any other
                    // value gets a toast and no loading dialog.
                    if (!DeviceUtils.isValidMobileNumber(accountName)) {
                        DeviceUtils.showToast(LoginActivity.this, R.string.setting_share_warning_content_wrong_number);
                    } else {
                        DeviceUtils.hideSoftInput(LoginActivity.this, button);
                        showAlertDialog(R.string.connecting_message);
                        // Requests a registration code (type 1) with no separate phone argument.
                        UserSession.requestCheckCode(accountName, null, 1, new CheckCodeCallback(LoginActivity.this));
                    }
                }
            });
        }
    }

    /**
     * The forget-password panel exists only outside Operator.ChinaMobile. loginWithCredentials
     * writes into its account field under the same condition.
     */
    private void bindForgetPasswordPanel(View forgetPasswordView) {
        forgetPasswordView.findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPage();
            }
        });

        TextView tipsText = (TextView) forgetPasswordView.findViewById(R.id.forget_pwd_tv_tips);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        final Button button = (Button) forgetPasswordView.findViewById(R.id.btn_send);

        forgetUsernameInput = (EditText) forgetPasswordView.findViewById(R.id.et_account);
        forgetUsernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached before the prefill below, so setting the text also sets
                // the button's initial enabled state.
                button.setEnabled(!AppConfig.checkEmptyInput || !TextUtils.isEmpty(forgetUsernameInput.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uses the same prefill rule as the login panel: the phone number only when it matches the
        // last login id.
        if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(lastLoginWith))
            forgetUsernameInput.setText(phoneNumber);
        else
            forgetUsernameInput.setText(username);
        forgetUsernameInput.setSelection(forgetUsernameInput.getText().length());

        button.setBackgroundResource(R.drawable.statebg_btn_login);
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    loginHelper.showConnectionError();
                    return;
                }
                // Trimmed and final so the background task can capture it.
                final String accountName = forgetUsernameInput.getText().toString().trim();
                if (TextUtils.isEmpty(accountName)) {
                    // The empty-input toast names a phone number in phone-account mode and an
                    // email otherwise.
                    DeviceUtils.showToast(LoginActivity.this, AppConfig.phoneAccount ? R.string.smb_login_phone_number_empty : R.string.invalid_email);
                } else {
                    DeviceUtils.hideSoftInput(LoginActivity.this, button);
                    showAlertDialog(R.string.connecting_message);

                    if (DeviceUtils.isPhoneNumber(accountName))
                        UserSession.requestCheckCode(accountName, null, 2, new CheckCodeCallback(LoginActivity.this));
                    else {
                    	// Phone numbers get a reset code (type 2). Anything else is treated as an
                    	// email: the reset call runs in doInBackground off the main thread, and
                    	// its integer result is handled in onPostExecute on the main thread.
                    	BaseAsyncTask<Void, Void, Integer> task = new BaseAsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                return runForgotPassword(params);
                            }

                            @Override
                            protected void onPostExecute(Integer resultCode) {
                                handleResult(resultCode);
                            }

                            protected Integer runForgotPassword(Void... params) {
                                return PurchaseManager.forgotPassword(accountName);
                            }

                            protected void handleResult(Integer resultCode) {
                                dismissLoadingDialog();
                                // A result of 0 means success: the loading dialog closes and an
                                // alert appears whose OK returns to the login page. Any other code
                                // is turned into a message by PurchaseErrors, falling back to a
                                // generic reset error.
                                if (resultCode == 0) {
                                    final String title = getString(R.string.resetpw_suc);
                                    final String message = getString(R.string.hang_tight);
                                    showAlertDialog(title, false, new DialogCallback() {
										@Override
										public void onClick(MaterialDialog dialog, DialogAction which) {
											dialog.dismiss();
											showLoginPage();
										}
									}, message);
                                } else {
                                    String originalMessage = PurchaseErrors.getErrorMessageWithDefault(LoginActivity.this, resultCode, R.string.reset_unknow_error);
                                    DeviceUtils.showToastText(LoginActivity.this, originalMessage);
                                }

                            }
                        };
                    	task.execute((Void[]) null);
                    }
                }
            }
        });

        // Phone-account mode swaps the tips text and the field's hint. It also restricts input to
        // digits only under Operator.ChinaMobile.
        if (AppConfig.phoneAccount) {
            TextView tipsText1 = (TextView) forgetPasswordView.findViewById(R.id.forget_pwd_tv_tips);
            tipsText1.setText(R.string.forget_password_message_tips);
            if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
                forgetUsernameInput.setHint(R.string.smb_login_phone_number);
                forgetUsernameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                forgetUsernameInput.setHint(R.string.register_email_phone);
            }
        }
    }

    /**
     * Stops only the resend and verify countdowns, by clearing the flag and removing their queued
     * ticks. Messages 2 and 4 keep running.
     */
    private void stopCountdown() {
        countingDown = false;
        handler.removeMessages(MSG_RESEND_COUNTDOWN);
        handler.removeMessages(MSG_VERIFY_COUNTDOWN);
    }

    /**
     * Dismisses all three dialogs that may still be showing before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (activationDialog != null) {
            activationDialog.dismiss();
            activationDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so the helper only listens while the
        // screen is in the foreground.
        loginHelper.register();
        loginHelper.registerWithCurrentState();
    }

    protected void onPause() {
        super.onPause();
        loginHelper.unregister();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = true;
        // The confirm-email fragment gets first refusal on every key; when it consumes one, the
        // event ends here as handled.
        if (loginFragment != null && loginFragment.handleKeyEvent(keyCode, event))
            return retVal;
        // Back not consumed by the login fragment first cancels a running resend/verify countdown,
        // then closes the captcha panel if active, otherwise shuts down the app and exits the
        // process. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countingDown) {
                stopCountdown();
            } else if (backPressHandler != null && backPressHandler.isActive()) {
                backPressHandler.hide();
            } else {
                IPCamApplication.exit();
                UserSession.shutdown();
                UpnsManager.logout();
                finish();
                System.exit(0);
            }
        } else {
            retVal = false;
        }
        return retVal;
    }

    public void showLoginPage() {
        // Login is index 1 in the order built by initViewPager.
        pager.setCurrentItem(1, true);
        focusUsernameField();
    }
    
    public void showForgetPasswordPage() {
        pager.setCurrentItem(2, true);
    }

    public void showSignUpPage() {
    	// The screen start is reported only when the configured analytics name equals the value
    	// compared here.
    	if (AppConfig.DefaultVideoSize.getAnalyticsName().equals("Umeng")) {
    		EventReporter.startPage("1st_registration_screen");
    	}
        pager.setCurrentItem(0, true);
        // pageViews index 0 is always the sign-up panel, because createSignUpView is added first.
        focusAccountField(pageViews.get(0));
    }

    private void focusUsernameField() {
        usernameInput.requestFocus();
        usernameInput.setSelection(usernameInput.getText().length());
    }

    private void focusAccountField(View signUpView) {
        EditText accountInput = (EditText) signUpView
                .findViewById(R.id.et_account);
        // Guards against a panel that lacks the account field.
        if (accountInput != null) {
            accountInput.requestFocus();
            accountInput.setSelection(accountInput.getText().length());
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled, where back exits the app, then starts the
     * login. Completion is delivered to LoginErrorCallback.
     */
    public void loginWithCredentials(String id, String password,
                                     String cloudToken) {
        showLoadingDialog(R.string.loggin_in, false, loadingKeyListener);
        // A non-empty cloud token takes priority and the password is sent empty. Otherwise the
        // password is sent with an empty token.
        if (!TextUtils.isEmpty(cloudToken)) {
            UserSession.login(this, id, "", cloudToken, "",
                    new LoginErrorCallback(this));
        } else {
            UserSession.login(this, id, password, "", "",
                    new LoginErrorCallback(this));
        }
        // The forget-password field only exists outside Operator.ChinaMobile, so it is updated
        // only then.
        if (AppConfig.DefaultVideoSize != Operator.ChinaMobile)
            forgetUsernameInput.setText(id);
        PrefsHelper prefs = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
        // The id is saved as the last login before the result is known, so it is written even if
        // the login later fails.
        prefs.put("com.cmcc.hemuyi.LoginWith", id).commit();
    }

    /**
     * Compares the account email with the stored username, case-insensitively. A different account
     * has its contact info, cloud token, push device id and per-account settings reset before the
     * new values are written.
     */
    void saveAccountInfo(AccountBean bean) {
        final PrefsHelper prefs = PrefsHelper.open(this, "GeneralInfo");
        String storedUsername = prefs.get( "com.cmcc.hemuyi.username", "");
        if (!bean.getEmail().equalsIgnoreCase(storedUsername)) {
            ContactInfoCleaner.clearContactInfo(this);
            PasswordRules.clearCloudToken(this);
            UpnsManager.clearDeviceId(this);
            prefs.put("com.cmcc.hemuyi.ConfigFileItemId", -100L);
            prefs.put("com.cmcc.hemuyi.ConfigFileVersion", 1L);
            prefs.put("com.cmcc.hemuyi.FirstLaunch", true);
            prefs.put("com.cmcc.hemuyi.StorageDestination", "");
            prefs.put("com.cmcc.hemuyi.RecvNotification", true);
        }
        // Runs after the reset above, so when storage is not selectable this value replaces the
        // empty destination.
        if (!AppConfig.storageSelectable) {
            prefs.put("com.cmcc.hemuyi.StorageDestination", "ArcSoftCloud");
        }
        // The stored secret changes only after a password login, when no cloud token was used.
        // Enterprise mode keeps both key and short token. Otherwise a short token replaces the
        // password unless keepPasswordWithToken is set and a key exists. With no short token, only
        // the password is kept.
        if (TextUtils.isEmpty(cloudToken)) {
            if (AppConfig.enterprise) {
                prefs.put("com.cmcc.hemuyi.password", bean.getAccountKey());
                prefs.put("com.cmcc.hemuyi.shorttoken", bean.getShortToken());
            } else if (!TextUtils.isEmpty(bean.getShortToken())) {
                prefs.put("com.cmcc.hemuyi.shorttoken", bean.getShortToken());
                if (AppConfig.keepPasswordWithToken && !TextUtils.isEmpty(bean.getAccountKey())) {
                    prefs.put("com.cmcc.hemuyi.password", bean.getAccountKey());
                } else {
                    prefs.remove("com.cmcc.hemuyi.password");
                }
            } else {
                prefs.remove("com.cmcc.hemuyi.shorttoken");
                prefs.put("com.cmcc.hemuyi.password", bean.getAccountKey());
            }
        }
        // These profile values are written on every call, whichever branch ran above.
        prefs.put("com.cmcc.hemuyi.username", bean.getEmail());
        prefs.put("SmbPhoneNumber", bean.getMobile());
        prefs.put("com.cmcc.hemuyi.cloudtoken", bean.getToken());
        prefs.put("com.cmcc.hemuyi.unifiedID", bean.getUnifiedId());
        prefs.put("SubscribeNewsletters", bean.getSubscribeLevel());
        prefs.put("VipNumber", bean.getVipNum());
        // One commit writes all the puts and removes above together.
        prefs.commit();
        Logger.info(TAG, "saveSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(bean.getToken()));
    }

    /**
     * Forwards the launch reason to the main screen. startresult 1 carries the source and event
     * start time (default -1), and 2 carries a device id and sensor name. Any other value passes
     * only startresult.
     */
    @SuppressWarnings({"rawtypes"})
    final void openMainScreen() {
        Intent intent = getIntent();
        final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
        final int startResult = intent.getIntExtra("com.cmcc.hemuyi.startresult", 0);
        long eventStartTime = intent.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1);
        Intent mainIntent = new Intent();
        mainIntent.putExtra("com.cmcc.hemuyi.startresult", startResult);
        Class cls = null;
        if (startResult == 1) {
            mainIntent.putExtra("com.cmcc.hemuyi.src", src);
            mainIntent.putExtra("com.cmcc.hemuyi.EventStartTime", eventStartTime);
        } else if (startResult == 2) {
            mainIntent.putExtra("com.cmcc.hemuyi.deviceId", intent.getStringExtra("com.cmcc.hemuyi.deviceId"));
            mainIntent.putExtra("com.cmcc.hemuyi.sensorName", intent.getStringExtra("com.cmcc.hemuyi.sensorName"));
        }
        boolean isPhone = DeviceUtils.isPhone(this);
        // Phones get the drawer activity in this package; other devices get the tablet variant.
        cls = isPhone ? DrawerMainActivity.class : com.arcsoft.ipcameratablet.DrawerMainActivity.class;
        mainIntent.setClass(this, cls);
        startActivity(mainIntent);
        // Finishing removes the login screen, so back from the main screen does not return here.
        finish();
    }

    /**
     * Despite the name, this opens the loading dialog with the given message and no title. The
     * back key is blocked.
     */
    public void showAlertDialog(int msgId) {
        showLoadingDialog("", getString(msgId), false, null);
    }

    public void showLoadingDialog(int stringID, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
        showLoadingDialog("", getString(stringID), cancelable, keyListener);
    }

    /**
     * A null key listener falls back to blocking the back key.
     */
    public void showLoadingDialog(String title, String content, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
        if (keyListener == null) {
            keyListener = blockBackKeyListener;
        }
        // The dialog is built once and re-shown on later calls, so cancelable only takes effect
        // when it is first built.
        if (loadingDialog == null) {
        	loadingDialog = new MaterialDialogBuilder(this)
    			.progress(true, 0)
    			.cancelable(cancelable)
    			.show();
        	
        } else {
            loadingDialog.show();
        }
        
        // The key listener is replaced on every call, so the most recent caller decides what back
        // does.
        loadingDialog.setOnKeyListener(keyListener);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showAlertDialog(String title, int msgId) {
        showAlertDialog(title, getString(msgId), true, null);
    }

    public void showAlertDialog(String title, String msg) {
        showAlertDialog(title, msg, true, null);
    }

    /**
     * A null callback falls back to dismiss-only.
     */
    public void showAlertDialog(String title, String msg, boolean cancelable, DialogCallback positiveClickListener) {
        if (positiveClickListener == null) {
            positiveClickListener = dialogDismissListener;
        }
        // Any earlier alert is cancelled first, so only one alert shows at a time.
        if (progressDialog != null) {
        	progressDialog.cancel();
        	progressDialog = null;
        }

        progressDialog = new MaterialDialogBuilder(LoginActivity.this)
        		.title(title)
        		.content(msg)
        		.positiveText(R.string.btn_ok)
        		.cancelable(cancelable)
        		.onPositive(positiveClickListener)
    			.show();
    }
    
    /**
     * Same single-alert rule, but the earlier alert is dismissed rather than cancelled. The
     * parameters are in a different order: message first, title last.
     */
    private void showAlertDialog(String msg, boolean cancelable, DialogCallback listener, String title) {
        if (progressDialog != null) {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
        
        if(listener == null) {
        	listener = dialogDismissListener;
        }

        progressDialog = new MaterialDialogBuilder(LoginActivity.this)
        		.title(title)
        		.content(msg)
        		.positiveText(R.string.btn_ok)
        		.cancelable(cancelable)
        		.onPositive(listener)
    			.show();
    }

    /**
     * Replaces any open activation prompt. Its positive button sends the activation mail for the
     * current username; the negative button only closes and clears the reference.
     */
    final void showActivatePrompt() {

        if (null != activationDialog) {
            activationDialog.dismiss();
            activationDialog = null;
        }

        activationDialog = UiCompatUtils.createAlertDialogBuilder(this)
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.remind_active_account)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.activate_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activationDialog = null;

                        showLoadingDialog(R.string.sending_email, false, loadingKeyListener);
                        UserSession.sendActivateMail(username, new SendActivateMailListener() {
                            @Override
                            public void onResult(int result) {
                                dismissLoadingDialog();
                                // A result of 0 mounts a ConfirmEmailFragment carrying the current
                                // username and password. One specific non-zero code gets an
                                // informational alert, and every other code is reported as a
                                // failure.
                                if (result == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("com.cmcc.hemuyi.username", username);
                                    bundle.putString("com.cmcc.hemuyi.password", password);
                                    // When the fragment reports its bundle ready it adds itself,
                                    // and the reference is cleared. A null loginFragment lets the
                                    // login and sign-up buttons respond again.
                                    loginFragment = new ConfirmEmailFragment(new BundleListener() {
                                        @Override
                                        public void onBundleReady(Bundle bundle) {
                                            if (loginFragment != null) {
                                                loginFragment.addFragment();
                                                loginFragment = null;
                                            }
                                        }
                                    }, LoginActivity.this);
                                    loginFragment.setArguments(bundle);
                                    loginFragment.replaceContainer(R.id.loginpanel_login_container);
                                } else if (result == 11226) {
                                    showAlertDialog(getResources().getString(R.string.info_title), R.string.user_activate);
                                } else {
                                    showAlertDialog(getResources().getString(R.string.signup_failed), R.string.send_email_failed);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activationDialog = null;
                    }
                }).create();
        activationDialog.show();
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it.
     */
    private void showInfoDialog(String infoTitle, String infoMsg) {
        AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(this)
                .setTitle(infoTitle)
                .setMessage(infoMsg)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                ).create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
