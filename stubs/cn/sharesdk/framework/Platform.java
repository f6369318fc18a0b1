// Stand-in for ShareSDK, which no Maven registry serves: share() opens the share sheet
// (ACTION_SEND, sent to the platform's app when it is installed) with the params' title, text,
// link and image; the listener hears onComplete once it is open, or onError.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        String title, text, url, imageUrl, imagePath;
        Bitmap imageData;

        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setUrl(String url) { this.url = url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
    }

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() { return name; }

    public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

    /**
     * No path here ever calls onCancel, even when the user backs out of the chooser, while
     * ShareSDK reports a cancelled share through onCancel.
     */
    public void share(ShareParams params) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.text, params.url, params.imageUrl}) {
            if (part != null && !part.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(part);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title).putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            Bitmap image = params.imageData != null ? params.imageData
                    : params.imagePath != null ? BitmapFactory.decodeFile(params.imagePath) : null;
            String stored = image == null ? null
                    : MediaStore.Images.Media.insertImage(context.getContentResolver(), image, params.title, null);
            if (stored != null) send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
            String app = name.startsWith("Wechat") ? "com.tencent.mm" : name.equals("QQ") ? "com.tencent.mobileqq" : "com.sina.weibo";
            Intent start = isInstalled(app) ? send.setPackage(app) : Intent.createChooser(send, null);
            if (!(context instanceof Activity)) start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(this, ACTION_SHARE, e);
            return;
        }
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    private boolean isInstalled(String app) {
        try {
            context.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
