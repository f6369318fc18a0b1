/*
 * Renders session data as QR codes on a background thread and shows them in an ImageView, with an
 * optional ProgressBar visible while the codes are built. generate picks a single code or a pair
 * by the length of sessionInfo.toString(). With a pair, the handler swaps the image between the
 * two bitmaps every 2000 ms by re-posting a message to itself. release stops that loop, recycles
 * the bitmaps and drops the view.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.SessionInfo;
import com.arcsoft.privarex.utils.QRCodeUtils;
import com.arcsoft.privarex.utils.DeviceUtils;

public class QrCodeManager {

    /**
     * The only message kind; each one shows a bitmap and queues the next swap.
     */
    private final int MSG_REFRESH = 1;
    private final int REFRESH_INTERVAL_MS = 2000;

    /**
     * Texts longer than this go to generateTwo: a toString of 77 characters yields two codes,
     * while one of 76 yields a single code.
     */
    private final int LONG_TEXT_LENGTH = 76;

    Context context;
    ImageView imageView;
    ProgressBar progressBar;

    /**
     * Set only by generateTwo on its worker thread and read by the handler. While either one is
     * null, the swap loop does nothing.
     */
    Bitmap firstBitmap;
    Bitmap secondBitmap;

    /**
     * Checked by the handler so that a message already queued when release runs shows nothing and
     * queues no further message.
     */
    boolean released = false;
    /**
     * When true, the view is resized to a square of its current width before the image is set.
     */
    boolean keepSquare = true;

    public QrCodeManager(Context context, ImageView imageView, ProgressBar progressBar) {
        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    /**
     * arg1 holds the bitmap to show: 1 shows secondBitmap and queues arg1 2, and 2 shows
     * firstBitmap and queues arg1 1. generateTwo starts the loop with arg1 1, so the first image
     * is followed by the second one 2000 ms later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (released || firstBitmap == null || secondBitmap == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH:
                    int status = msg.arg1;
                    imageView.setImageBitmap(status == 1 ? secondBitmap : firstBitmap);

                    Message message = new Message();
                    message.what = MSG_REFRESH;
                    message.arg1 = status == 1 ? 2 : 1;
                    handler.sendMessageDelayed(message, REFRESH_INTERVAL_MS);

                    break;
            }
        }
    };

    /**
     * The length test always uses toString, even when isCustomSubText selects other payload
     * methods in the generators.
     */
    public void generate(SessionInfo sessionInfo, boolean isCustomSubText) {
        if (sessionInfo.toString().length() > LONG_TEXT_LENGTH) {
            generateTwo(sessionInfo, isCustomSubText);
        } else {
            generateOne(sessionInfo, isCustomSubText);
        }
    }

    private void generateOne(final SessionInfo info, final boolean preferPlain) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Cancels a swap loop left from an earlier two-code run so that it cannot replace the new
        // image.
        handler.removeMessages(MSG_REFRESH);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Codes are built at 200 when the screen height is at least 1280 or the width
                    // is at least 720; otherwise at 100.
                    int minSize = 100;
                    if (DeviceUtils.getScreenHeight(context) >= 1280
                            || DeviceUtils.getScreenWidth(context) >= 720)
                        minSize = 200;

                    String text = preferPlain ? info.toString() : info.toFullPayload();

                    Logger.debug("QRCodeManager", "start create one qrcode");

                    final Bitmap bitmap = QRCodeUtils.createQrCode(text, minSize);

                    Logger.debug("QRCodeManager", "end create one qrcode");

                    // The bitmap is built off the handler's thread, and all view changes are
                    // posted back to it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            if (imageView != null) {
                                if (keepSquare) {
                                    int width = imageView.getWidth();
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    layoutParams.height = width;
                                    layoutParams.width = width;
                                    imageView.setLayoutParams(layoutParams);
                                }

                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure nothing is posted, so the progress bar stays visible and the view
                    // keeps its previous image.
                    Logger.debug("QRCodeManager",
                            "create one qrcode exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, "GenOneQrcodeThread").start();
    }

    private void generateTwo(final SessionInfo info, final boolean preferPlain) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        handler.removeMessages(MSG_REFRESH);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int minSize;

                    if (DeviceUtils.getScreenHeight(context) >= 1280
                            || DeviceUtils.getScreenWidth(context) >= 720)
                        minSize = 200;
                    else
                        minSize = 100;

                    // isCustomSubText (preferPlain) picks the payload pair: toV1Payload and
                    // toV2Payload, or toShortPayload and toExtendedPayload.
                    String firstCode = preferPlain ? info.toV1Payload() : info.toShortPayload();

                    Logger.debug("QRCodeManager", "start create first qrcode");

                    firstBitmap = QRCodeUtils.createQrCode(firstCode, minSize);

                    Logger.debug("QRCodeManager", "start create second qrcode");

                    String secondCode = preferPlain ? info.toV2Payload() : info.toExtendedPayload();

                    Logger.debug("QRCodeManager", "end create qrcode");

                    secondBitmap = QRCodeUtils.createQrCode(secondCode, minSize);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            if (imageView != null) {
                                if (keepSquare) {
                                    int width = imageView.getWidth();
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    layoutParams.height = width;
                                    layoutParams.width = width;
                                    imageView.setLayoutParams(layoutParams);
                                }

                                // The first code is shown at once, and the message with arg1 1
                                // makes the handler show the second one after the interval. No
                                // loop starts if imageView is null.
                                imageView.setImageBitmap(firstBitmap);

                                Message message = new Message();
                                message.what = MSG_REFRESH;
                                message.arg1 = 1;
                                handler.sendMessageDelayed(message, REFRESH_INTERVAL_MS);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("QRCodeManager",
                            "create two qrcode exception: " + e.getMessage());
                }
            }
        }, "GenTwoQrcodeThread").start();
    }

    /**
     * Clears the view's image as well, so it does not keep drawing a recycled bitmap. This must
     * run while imageView is still set.
     */
    private void recycleBitmaps() {
        if (firstBitmap != null) {
            firstBitmap.recycle();
            firstBitmap = null;
        }

        if (secondBitmap != null) {
            secondBitmap.recycle();
            secondBitmap = null;
        }

        imageView.setImageBitmap(null);
    }

    /**
     * Sets released first so that a message already being handled stops. Bitmaps are recycled
     * before imageView is nulled because recycleBitmaps uses the view.
     */
    public void release() {
        released = true;
        recycleBitmaps();

        handler.removeMessages(MSG_REFRESH);

        if (imageView != null) {
            imageView = null;
        }
    }
}
