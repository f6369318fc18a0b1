package com.cmcc.hemuyi.iot.banner.loader;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.f.b.j;
import com.bumptech.glide.f.d_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.a.b_2;
import com.cmcc.hemuyi.R;

/**
 * Loads banner images, using the default banner drawable while loading and on failure.
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * The application context keeps the load from holding a reference to an activity.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        //Glide 加载图片简单用法
        i.b(context.getApplicationContext())
                .a(path)
                .c().a(R.drawable.iot_discovery_banner_default)
                .a(new d_2<Object, b_2>() {
                    @Override
                    public boolean onException(Exception e, Object model, j<b_2> target, boolean isFirstResource) {
                        // Failures are only logged; returning false lets the loader show the
                        // failure drawable.
                        Log.e("loaderdev", "onException  e " + e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(b_2 resource, Object model, j<b_2> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {

                        Log.e("loaderdev", "onResourceReady  ");
                        // Returning false lets the loader put the image into the view as usual.
                        return false;
                    }
                })
                .b(R.drawable.iot_discovery_banner_default)
                .a(imageView);

    }

}
