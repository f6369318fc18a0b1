/*
 * Screen that asks the user to confirm their email and offers two actions: log in with the stored
 * credentials, or resend the activation mail. The credentials arrive as fragment arguments in
 * onCreate. onCreateView inflates the layout, and bindViews wires the back label, the login and
 * resend buttons, and the support view. A resend shows a progress dialog and calls
 * UserSession.sendActivateMail; on success a confirmation dialog appears, and its OK starts a
 * 60-second countdown, driven by resendHandler, that keeps the resend button disabled. One
 * AlertDialog and one ProgressDialog are kept in fields and reused between calls, and onDestroy
 * clears any pending countdown messages.
 */
package com.arcsoft.privarex.ui.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.cloud.SendActivateMailListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ConfirmEmailFragment extends LoginBaseFragment {
    /**
     * Length of the countdown in seconds; the handler processes one message per second.
     */
    private static final int resendCountdownSeconds = 60;
    private View rootView;
    private String userName;
    private String password;
    private View supportView;
    private Button loginButton;
    private Button resendButton;
    /**
     * Number of messages handled so far in the current countdown; reset to 0 each time a countdown
     * starts.
     */
    private int resendCount = 0;
    /**
     * Id that countdown messages must carry; the delayed messages are sent with what 0, which
     * matches this value.
     */
    private int resendWhat = 0;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    public ConfirmEmailFragment() {
    }

    public ConfirmEmailFragment(BundleListener listener, FragmentActivity activity) {
        super(listener, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Either value may be missing; the click handlers then return early without acting.
            userName = args.getString("com.cmcc.hemuyi.username");
            password = args.getString("com.cmcc.hemuyi.password");
            Logger.info("", "ConfirmEmailFragment: userName=" + userName);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView is kept because bindViews looks up every child view through it.
        rootView = inflater.inflate(R.layout.confirm_email, null);

        bindViews();

        return rootView;
    }

    private void bindViews() {
        // Back
        final View closeView = rootView.findViewById(R.id.confirm_email_tv_title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                goBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Login Button
        loginButton = (Button) rootView.findViewById(R.id.confirm_email_btn_login);
        loginButton.setBackgroundResource(R.drawable.statebg_btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Login needs both values, so a missing one turns the click into a no-op.
                if (userName == null || password == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                login(userName, password);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Resend Email button
        resendButton = (Button) rootView.findViewById(R.id.confirm_email_btn_resend);
        resendButton.setBackgroundResource(R.drawable.statebg_btn_login);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (userName == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The support view is revealed on every resend attempt, whatever the send result
                // turns out to be.
                resendEmail(userName);

                if (supportView != null) {
                    supportView.setVisibility(View.VISIBLE);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Email Support
        supportView = rootView.findViewById(R.id.confirm_email_support);
        // Hidden until the user has asked for a resend at least once.
        supportView.setVisibility(View.GONE);
        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                Intent it = new Intent(Intent.ACTION_SENDTO);
                it.setData(Uri.parse("mailto:support@helpdesk.example"));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra(Intent.EXTRA_SUBJECT, "");
                it.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    // Opens a chooser for an email with an empty subject and body; if no app can
                    // handle it, the error is only logged.
                    startActivity(Intent.createChooser(it, getString(R.string.share_email_chooser_title)));
                } catch (ActivityNotFoundException ex) {
                    Logger.error("ConfirmEmailFragment", "ActivityNotFound !");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    // Counts down once per second until the resend button is enabled again
    @SuppressLint("HandlerLeak")
    private Handler resendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Stops the countdown once the fragment is leaving, so the button is never touched
            // after that.
            if (isDetached() || isRemoving())
                return;

            if (msg.what != resendWhat)
                return;

            // Example: the first message makes the count 1 and shows 59s, and the 59th shows 1s.
            // The 60th reaches 60, restores the plain label and enables the button, and no further
            // message is queued.
            resendCount++;
            if (resendCount < resendCountdownSeconds) {
                resendButton.setText(getString(R.string.confirm_email_resend) + "(" + (resendCountdownSeconds - resendCount) + "s)");
                sendEmptyMessageDelayed(0, 1000);
            } else {
                resendButton.setText(getString(R.string.confirm_email_resend));
                resendButton.setEnabled(true);
            }
        }
    };

    /**
     * Default positive-button action for showDialog when no listener is given: it only closes the
     * dialog.
     */
    private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(final DialogInterface dialog, final int which) {
            VdsAgent.onClick(this, dialog, which);
            dialog.dismiss();
        }
    };

    protected void resendEmail(String strResendEmail) {
        // With exitKeyListener, pressing Back during the send tears down the session and leaves
        // the screen.
        showProgress(R.string.resend_email, false, exitKeyListener);

        UserSession.sendActivateMail(strResendEmail, new SendActivateMailListener() {
            @Override
            public void onResult(int nResult) {
                dismissProgress();

                // Result 0 is success; any code other than 0 and 11226 shows the generic failure
                // message.
                if (nResult == 0)    // OK
                    showSentDialog();
                else if (nResult == 11226)       // already activated
                    showMessage(getResources().getString(R.string.info_title), R.string.user_activate);
                else
                    showMessage(getResources().getString(R.string.signup_failed), R.string.resend_email_failed);
            }
        });
    }

    /**
     * Hands an empty Bundle to the listener, so this screen is left without any result data;
     * nothing happens if no listener is set.
     */
    protected void goBack() {
        Bundle data = new Bundle();
        if (listener != null) {
            listener.onBundleReady(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops any queued countdown message so that handleMessage doesn't run after destroy.
        resendHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and routed through goBack instead of the default handling.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.handleKeyEvent(keyCode, event);
        }
    }

    public void login(final String strAccount, final String strPassword) {
        showProgress(R.string.loggin_in, false, exitKeyListener);

        // The progress dialog is shown first; the login result goes to LoginSaveCallback, which
        // receives this fragment.
        UserSession.login(getActivity(), strAccount, strPassword, "", "", new LoginSaveCallback(this));
    }

    /**
     * Starts DrawerMainActivity, carrying over three extras from the current activity's intent,
     * with defaults of 0 and -1 when they are absent. It then finishes the current activity, so
     * Back doesn't return here.
     */
    void openMain() {
        Intent curIntent = getActivity().getIntent();
        String strSrc = curIntent.getStringExtra("com.cmcc.hemuyi.src");
        int nStartResult = curIntent.getIntExtra("com.cmcc.hemuyi.startresult", 0);
        long lEventStartTime = curIntent.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1);

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", strSrc);
        intent.putExtra("com.cmcc.hemuyi.startresult", nStartResult);
        intent.putExtra("com.cmcc.hemuyi.EventStartTime", lEventStartTime);
        intent.setClass(getActivity(), DrawerMainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Disables the button and sends the first message at once, so the label shows 59s immediately
     * and each later step arrives one second apart.
     */
    private void startResendCountdown() {
        resendButton.setEnabled(false);
        resendCount = 0;
        Message msg = new Message();
        msg.what = resendWhat;
        resendHandler.sendMessage(msg);
    }

    private void showSentDialog() {
        // Any previous dialog is closed first, so only this confirmation is on screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = UiCompatUtils.createAlertDialogBuilder(getActivity())
                .setTitle(R.string.qrscan_dialog_title_congratulations)
                .setMessage(R.string.send_email_success_message)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // Clearing the field makes the next showDialog build a new dialog instead
                        // of reusing this one.
                        alertDialog = null;
                        startResendCountdown();
                    }
                }).create();
        // The dialog is not cancelable, so the countdown starts only when OK is pressed.
        alertDialog.setCancelable(false);

        VdsAgent.showDialog(alertDialog);
    }

    public void showMessage(String strTitle, int resId) {
        showDialog(strTitle, getString(resId), true, null);
    }

    /**
     * If a dialog already exists, it is reused with its button action and message replaced; a new
     * one is built only when the field is null.
     */
    public void showDialog(String strTitle, String msg, boolean cancelable, DialogInterface.OnClickListener listener) {
        DialogInterface.OnClickListener acceptListener = listener != null ? listener : dismissListener;
        if (alertDialog == null) {
            alertDialog = UiCompatUtils.createAlertDialogBuilder(getActivity()).setTitle(strTitle)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), acceptListener).create();
        } else {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.btn_ok), acceptListener);
        }
        alertDialog.setCancelable(cancelable);
        alertDialog.setMessage(msg);

        VdsAgent.showDialog(alertDialog);
    }

    public void showProgress(int resId, boolean cancelable, DialogInterface.OnKeyListener listener) {
        showProgressDialog("", getString(resId), cancelable, listener);
    }

    public void showProgressDialog(String title, String message, boolean cancelable, DialogInterface.OnKeyListener deactiveListener) {
        // With no listener given, blockKeyListener is used; it swallows the first Back press, so
        // the dialog stays up.
        DialogInterface.OnKeyListener deactivateKeyListener = deactiveListener != null ? deactiveListener : blockKeyListener;
        // Created once; later calls reuse it and update only the message and cancelable flag,
        // because dismissProgress keeps the reference.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), title, message, true, cancelable);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(message);
        }

        progressDialog.setOnKeyListener(deactivateKeyListener);

        VdsAgent.showDialog(progressDialog);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private final DialogInterface.OnKeyListener blockKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Returning true marks the key as handled; repeat events and other keys fall through.
            return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        }
    };

    private final DialogInterface.OnKeyListener exitKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On a first Back press, the app-close hook runs, the user session is shut down,
            // UpnsManager logs out, and goBack leaves the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                IPCamApplication.AppWillClose();
                UserSession.shutdown();
                UpnsManager.logout();
                goBack();
                return true;
            }
            return false;
        }
    };
}
