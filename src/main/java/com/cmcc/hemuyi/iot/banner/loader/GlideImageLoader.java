/*
 * Banner image loader that loads any Glide-supported path into an ImageView with center crop. It
 * shows the same default banner drawable while loading and on failure. Both failures and successes
 * are logged.
 */
package com.cmcc.hemuyi.iot.banner.loader;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cmcc.hemuyi.R;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        //Glide 加载图片简单用法
        Glide.with(context.getApplicationContext())
                .load(path)
                .centerCrop().placeholder(R.drawable.iot_discovery_banner_default)
                .listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.e("loaderdev", "onException  e " + e);
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {

                        Log.e("loaderdev", "onResourceReady  ");
                        // Returning false lets Glide set the loaded image on the view itself.
                        return false;
                    }
                })
                .error(R.drawable.iot_discovery_banner_default)
                .into(imageView);

    }

}
