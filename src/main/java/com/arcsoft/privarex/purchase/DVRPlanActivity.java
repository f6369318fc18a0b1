/*
 * Loads one camera's purchasable plans and its cloud storage use when created, then shows one
 * gallery page per plan. A 4097 message on the main-thread handler builds the pages from
 * purchaseList. Subscribing goes through access$3300, which may ask for confirmation first, and
 * then through access$5200, which opens DVRPlanPurchaseActivity.
 */
package com.arcsoft.privarex.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;

import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserStorageTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

/**
 * Cloud-DVR plan screen of one camera (extra "com.cmcc.hemuyi.src"): lists the purchasable plans
 * in a gallery, shows the cloud storage use, and opens the purchase page for a chosen plan or a
 * renewal.
 */
public class DVRPlanActivity extends Activity {
    CameraInfo camera;
    boolean allowNoPurchase;
    boolean showExpired;
    /**
     * The plan the camera has now; subscribing to a plan with a different iServiceID asks before
     * buying.
     */
    ServiceInfo currentService;
    int basicDvrDays;
    /**
     * showServices makes one page per entry, in this order.
     */
    final ArrayList<ServicePurInfo> purchaseList = new ArrayList<ServicePurInfo>();
    /**
     * Pages in gallery order; each page's tag is its index in this list.
     */
    final ArrayList<View> serviceViews = new ArrayList<View>();
    View storageLayout;
    Gallery gallery;
    int itemHeight;
    int itemWidth;
    float density;
    final View.OnClickListener onSubscribeClickListener = new DVRPlanActivity$3(this);
    /**
     * The plan chosen by the last subscribe; access$5200 goes on only while it is set.
     */
    private ServicePurInfo pendingService;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 4097 carries the result of the plan list load: arg1 > 0 on success.
            if (msg.what == 4097 && msg.arg1 > 0) {
                showServices();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        // An unknown camera ends the screen before any layout is set or any load is started.
        camera = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.cmcc.hemuyi.src"));
        if (camera == null) {
            finish();
            return;
        }
        setContentView(R.layout.dvr_plan);
        findViewById(R.id.dvr_plan_tv_back_logo).setOnClickListener(new DVRPlanActivity$3(this));
        findViewById(R.id.dvr_plan_renew).setOnClickListener(new DVRPlanActivity$5(this));
        storageLayout = findViewById(R.id.dvr_plan_storage_layout);
        gallery = (Gallery) findViewById(R.id.dvr_plan_gallery);
        gallery.setAdapter(new ServiceGalleryAdapter(this));
        new PrivarexServiceInfoTask(new DVRPlanActivity$6(this)).start(camera, false);
        new UserStorageTask(camera.getDid(), camera, new DVRPlanActivity$7(this)).execute();
    }

    /** One gallery page per purchasable plan, its ServicePurInfo on the yearly subscribe button. */
    void showServices() {
        // Clearing first keeps a repeated load from adding the pages twice.
        serviceViews.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (ServicePurInfo info : purchaseList) {
            View view = inflater.inflate(R.layout.dvr_service_item, gallery, false);
            view.setTag(Integer.valueOf(serviceViews.size()));
            // The subscribe button carries its plan, so a click on it can find which plan was
            // chosen.
            view.findViewById(R.id.dvr_service_item_year_subscribe).setTag(info);
            serviceViews.add(view);
        }
        ((ServiceGalleryAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Only the height is applied, as the background's minimum height; a null view is skipped.
     */
    void setServiceBackground(View background, int height, boolean poweredBy, boolean hasYear, boolean hasMonth) {
        if (background != null) {
            background.setMinimumHeight(height);
        }
    }

    static void access$3100(DVRPlanActivity activity, int position) {
        // Moves the gallery to the page at position.
        activity.gallery.setSelection(position);
    }

    /** Subscribing while another plan is active asks first; otherwise the purchase page opens. */
    static void access$3300(DVRPlanActivity activity, ServicePurInfo info) {
        activity.pendingService = info;
        // Example: a current iServiceID of 2 and a chosen one of 5 shows the dialog, while a
        // chosen 2, or no current plan, goes straight on; a null choice reaches access$5200, which
        // then returns.
        if (activity.currentService != null && info != null && info.iServiceID != activity.currentService.iServiceID) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.dvr_change_plan_confirm)
                    .setPositiveButton(android.R.string.ok, new DVRPlanActivity$8(activity))
                    .setNegativeButton(android.R.string.cancel, new DVRPlanActivity$9(activity))
                    .show();
        } else {
            access$5200(activity, true);
        }
    }

    static void access$5200(DVRPlanActivity activity, boolean confirmed) {
        // A declined dialog or no chosen plan leaves the screen as it is.
        if (!confirmed || activity.pendingService == null) {
            return;
        }
        Intent intent = new Intent(activity, DVRPlanPurchaseActivity.class);
        intent.putExtra("com.cmcc.hemuyi.src", activity.camera.getSerialNumber());
        // Only the camera's serial number is passed, and the result comes back under request code
        // 1001.
        activity.startActivityForResult(intent, 1001);
    }
}
