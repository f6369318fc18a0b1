/*
 * Base loader that supplies a plain ImageView for each banner item and leaves displayImage to
 * subclasses.
 */
package com.cmcc.hemuyi.iot.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        return imageView;
    }
}
