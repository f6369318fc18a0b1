/*
 * Contract that pairs creating an item view with loading an untyped path into it, and requires
 * every loader to be Serializable.
 */
package com.cmcc.hemuyi.iot.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
