/*
 * Runs the startup splash inside a ShareDialogController and reports completion through the
 * navigator callback at most once, guarded by advertiseDone. onInit reads stored settings and
 * starts a login. For the China Mobile operator it also creates an AdvertiseHandler, schedules a 5
 * s fallback finish and fetches an ad from the server. runStartupTasks migrates old databases on a
 * worker thread, and for other operators it then finishes the splash. A successful ad fetch leads
 * to dismissProgress, which loads the image and starts the handler-driven skip countdown. A failed
 * fetch finishes the splash at once.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.arcsoft.privarex.callback.ResultCallback;
import com.arcsoft.privarex.cloud.AccountResultListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.database.LegacyDbMigrator;
import com.arcsoft.privarex.download.DownloadDbMigrator;
import com.arcsoft.privarex.ui.AdvertiseWebViewActivity;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.DonutProgress;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_CourseInfo;
import com.arcsoft.homelink.database.LinkDbMigrator;
import com.arcsoft.ui.ShareDialogController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cmcc.hemuyi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 *
 * 1. 初始化应用
 * 2. 显示启动画面
 * <p>
 * <ul>
 * <li> 中国移动客户：获取广告，显示广告
 * <li> 不显示广告时：至少停留2秒
 * </ul>
 * </p>
 *
 * 3. 结束后通过回调通知外部
 *
 */
public class SplashActivity2 extends ShareDialogController {

    private View advertiseLayout; // 广告
    private final ResultCallback navigator; // 回调

    ImageView advertiseImage; // 广告图片
    DonutProgress skipProgress; // 跳过按钮

    Handler handler;

    boolean loginInProgress = false;    // 登录中
    boolean showAdvertise = true;       // 显示广告
    /**
     * Ad length and countdown tick, both in milliseconds; fetchBootstrapPage may replace both.
     * adDurationMs must stay between 1000 and 100999 so that 100 / (adDurationMs / 1000) never
     * divides by zero.
     */
    int adDurationMs = 3000;
    int adStepMs = 40;
    /**
     * Set once the callback has fired or the ad link has been opened. Later finishSplash calls
     * then do nothing.
     */
    boolean advertiseDone=false;	// 广告结束标识

    /**
     * Written on the worker thread in fetchBootstrapPage and read on the main thread in
     * dismissProgress.
     */
    String advertiseRedirectUrl;
    String advertiseImageUrl;

    View loadingView;

    /**
     * @param activity
     * @param contentView
     * @param navigator 结束回调，供外部做下一步跳转
     */
    public SplashActivity2(Activity activity, View contentView, ResultCallback navigator) {
        super(activity, contentView);
        this.navigator = navigator;
    }

    /**
     * 以下根据不同的运营商，显示不同的logo
     */
    @Override
    protected void onInit() {
        super.onInit();

        loadingView = findView(R.id.splash_loading);
        loadingView.setVisibility(View.GONE);

        findView(R.id.ll_poweredby).setVisibility(AppConfig.showPoweredBy ? View.VISIBLE : View.GONE);

        PrefsHelper sp = PrefsHelper.open(activity, "GeneralInfo");
        // Defaults to true when nothing has been stored yet.
        AppConfig.receiveNotification = sp.get("com.cmcc.hemuyi.RecvNotification", true);

        if (!AppConfig.DefaultVideoSize.isEnabled()) {
            loadingView.setVisibility(View.VISIBLE);
        }

        loginInProgress = true;

        String username = sp.get("com.cmcc.hemuyi.username", "");
        String password = sp.get("com.cmcc.hemuyi.password", "");
        String cloudToken = sp.get("com.cmcc.hemuyi.cloudtoken", "");
        String unifiedId = sp.get("com.cmcc.hemuyi.unifiedID", "");

        // Logs in with the stored credentials, any of which may be empty. The splash does not wait
        // for the result before finishing.
        UserSession.login(activity, username, password, cloudToken, unifiedId, new AccountResultListener(){
            @Override
            public void onAccountResult(int ret, AccountBean account) {
                loginInProgress = false;
            }
        });

        if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
            findView(R.id.splash_iv_china_mobile_logo).setVisibility(View.VISIBLE);
            ((ImageView) findView(R.id.splash_iv_image)).setImageResource(R.drawable.china_mobile_logo_splash);

            // The handler is created only on this branch. Everything that sends to it, including
            // the ad fetch result, also runs only for China Mobile.
            handler = new AdvertiseHandler(this, activity);
            // Fallback: if the fetch has not answered within 5 s, message 0x111 ends the splash. A
            // fetch result removes this message.
            handler.sendEmptyMessageDelayed(0x111, 5000);

            Logger.debug("SplashPage", "showAdvertise1 is " + showAdvertise);
            advertiseLayout = findView(R.id.splash_rl_advertise);
            // showAdvertise starts out true, so the ad layout is normally made visible here.
            if (showAdvertise) {
                advertiseLayout.setVisibility(View.VISIBLE);
            } else {
                advertiseLayout.setVisibility(View.GONE);
            }

            advertiseImage = (ImageView) findView(R.id.iv_splash_advertise);
            skipProgress = (DonutProgress) findView(R.id.dp_splash_skip);

            fetchBootstrapPage();
        }

        // Runs in the same call as the VISIBLE setting above, before any background task has
        // finished.
        loadingView.setVisibility(View.GONE);

        // Started for every operator, but its completion finishes the splash only when there is no
        // ad flow.
        runStartupTasks();
    }

    /**
     * 获取广告
     */
    private void fetchBootstrapPage() {
        PrefsHelper sp = PrefsHelper.open(activity, "GeneralInfo");
        final String username = sp.get("com.cmcc.hemuyi.username", "");
        final String cloudToken = sp.get("com.cmcc.hemuyi.cloudtoken", "");

        BaseAsyncTask<Void, Void, Integer> task = new BaseAsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {


                // A blocking network call on the worker thread. onPostExecute tests only ret,
                // while sData carries the JSON body.
                Ret_CourseInfo result = LeCam.GetBootstrapPage(cloudToken, username);
                Logger.debug("SplashPage",
                        String.format("GetBootstrapPage result: %s, resultString: %s", result.ret, result.sData));

                String resultString = result.sData;
                if (!TextUtils.isEmpty(resultString)) {

                    try {
                        JSONObject root = new JSONObject(resultString);

                        // A missing code reads as 0. Like any value other than 200, it keeps the
                        // default timings but still returns ret unchanged.
                        int code = root.optInt("code");
                        if (code != 200) {
                            return result.ret;
                        }

                        JSONObject ads = root.optJSONObject("bootstrapPage");
                        if (ads == null) {
                            return result.ret;
                        }
                        advertiseImageUrl = ads.optString("imageUrl");
                        advertiseRedirectUrl = ads.optString("redirectUrl");

                        // A missing or non-positive duration keeps 3000 ms and 40 ms.
                        int duration = ads.optInt("duration");
                        Logger.debug("SplashPage", String.format("ads duration = [%s]", duration));
                        if (duration > 0) {
                            // The step is scaled so the tick count stays near 75. For 5 s,
                            // adDurationMs is 5000 and adStepMs becomes 5000 * 40 / 3000 = 66,
                            // giving 5000 / 66 = 75 ticks of 1% each.
                            adDurationMs = duration * 1000;

                            // 跳过按钮显示和3秒的时候一样(3000 * 40 / 3000)
                            adStepMs = 3000 * 40 / 3000;
                            // 根据广告的时间，适当调节跳过按钮灰色的显示比例
                            adStepMs = adDurationMs * adStepMs/3000;
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged; what happens next still depends on ret
                        // alone.
                        Logger.debug("SplashPage", "JSONException " + e.toString());
                    }
                }

                return result.ret;
            }

            @Override
            protected void onPostExecute(Integer ret) {
                // If the activity has gone while the request ran, neither the ad nor an immediate
                // finish is triggered, and the queued 0x111 fallback stays in place.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Only ret decides the outcome: zero shows the ad through message 274, and
                // anything else finishes at once. Both branches remove the 5 s fallback first.
                if (ret == 0) {
                    // 成功，显示广告图片
                    handler.removeMessages(0x111);
                    handler.sendEmptyMessage(274);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    handler.removeMessages(0x111);
                    finishSplash();
                }
            }
        };

        task.execute();
    }

    private void runStartupTasks() {
        // 启动其他工作

        BaseAsyncTask<Void, Void, Void> task = new BaseAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                long start = System.currentTimeMillis();
                long now = 0;

                migrateOldDatabases();

                // 不显示广告时，至少停留2秒
                if (!showAdvertise) {
                    // Migration time counts toward the 2 s minimum. For example, a 500 ms
                    // migration leaves a 1500 ms sleep.
                    now = System.currentTimeMillis();
                    long delay = now - start;

                    if (delay < 2000) {
                        SystemClock.sleep(2000 - delay);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // For China Mobile, finishing is left to the ad flow and its 5 s fallback.
                if (AppConfig.DefaultVideoSize != Operator.ChinaMobile) {
                    finishSplash();
                }
            }
        };

        task.execute();
    }

    final void migrateOldDatabases() {

        Context context = activity.getApplicationContext();

        // Runs on every launch, before the database checks.
        PrefsHelper.migrateEncryptedPrefs(context);

        File file = context.getDatabasePath("ipcamerainfos");
        // Each legacy database that still exists is migrated and its file deleted. A file already
        // gone on a later launch is skipped.
        if (file.exists()) {
            LegacyDbMigrator migrator = new LegacyDbMigrator(context);
            migrator.migrateLegacyDatabases(context);

            file.delete();
        }

        file = context.getDatabasePath("downloadinfos");
        if (file.exists()) {
            DownloadDbMigrator migrator = new DownloadDbMigrator(context);
            migrator.migrateDownloadDatabases(context);

            file.delete();
        }

        file = context.getDatabasePath("linkdbinfos");
        if (file.exists()) {
            LinkDbMigrator migrator = new LinkDbMigrator(context);
            migrator.migrateLinkDatabases(context);

            file.delete();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    /**
     * Back ends the whole process through System.exit, so the return value is never reached.
     */
    @Override
    protected boolean isBackEnabled() {
        // 按返回键，直接退出应用
        System.exit(0);
        return true;
    }

    /**
     * 结束广告，并回调
     */
    final void finishSplash() {
        // The flag is set before the callback runs, so later calls from the handler, the skip
        // button or the fetch result do nothing. Without a navigator the flag stays unset, and
        // later calls try again.
        if (!advertiseDone) {
            if (navigator != null) {
                advertiseDone = true;
                navigator.onResult(this);
            }
        }
    }

    /**
     * 显示广告图片，并开始跳过按钮的倒计时
     */
    final void dismissProgress() {
        // Called from message 274. It shows the ad image, fades out the background and starts the
        // countdown, and it returns early if the activity is gone.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 显示广告图片
        Glide.with(activity).load(advertiseImageUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                Logger.debug("SplashPage", "onException");
                // Returning false lets Glide carry on with its default handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Logger.debug("SplashPage", "onResourceReady");
                // The click listener is attached only once the image has loaded, so a failed load
                // leaves the ad unclickable. A click opens the redirect URL in
                // AdvertiseWebViewActivity and sets advertiseDone, which also stops the
                // countdown's finishSplash from firing the callback.
                advertiseImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!advertiseDone) {
                            Logger.debug("SplashPage", "iv_splash_advertise onClick");
                            String url = advertiseRedirectUrl;
                            Intent intent = new Intent(activity, AdvertiseWebViewActivity.class);
                            intent.putExtra("com.cmcc.hemuyi.AdvertiseUrl", url);
                            activity.startActivityForResult(intent, 0);
                            advertiseDone = true;
                        }
                    }
                });

                return false;
            }
        }).into(advertiseImage);

        View vBg = findView(R.id.splash_backgroud);
        fadeOutView(vBg);

        // 更新文字
        int count = 100 / (100 / (adDurationMs/1000));

        // The first label counts whole seconds: 3000 ms gives 100 / (100 / 3) = 100 / 33 = 3,
        // shown as 3s. The handler lowers it as ticks pass.
        skipProgress.setText(count + "s"); // 3s, 4s ...
        // Starts the tick loop at once. It relies on skipProgress and the handler, which are set
        // only on the China Mobile branch.
        handler.sendEmptyMessage(272);
        skipProgress.setVisibility(View.VISIBLE);

        // 点击跳过按钮
        skipProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishSplash();
            }
        });

        advertiseImage.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the view from opaque to clear over 1 s, speeding up toward the end. It then sets the
     * view GONE so it no longer takes up layout space.
     */
    private void fadeOutView(final View view) {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(1000);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(alpha);
    }
}
