package com.cmcc.hemuyi.iot.view.badger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.MenuItem;
import android.widget.ImageView;

import com.cmcc.hemuyi.R;

/**
 * Badger decorates supported {@link Drawable Drawables} with {@link BadgeDrawable}.
 */
public class Badger<T extends BadgeDrawable> {
    /**
     * Apply a new badge to the given {@link Drawable}.
     * The drawable can have an existing badge if the drawable is a {@link LayerDrawable}.
     *
     * @param drawable the drawable to decorate
     * @param factory the badge factory used to create the badge instance
     * @param <T> the badge type
     *
     * @return the {@link Badger} decorating the drawable with a badge
     *
     * @throws IllegalStateException if the layer with id R.id.badger_drawable is not a {@link BadgeDrawable}
     */
    @SuppressLint("ResourceType")
    @SuppressWarnings("ConstantConditions")
    public static <T extends BadgeDrawable> Badger<T> sett(Drawable drawable, BadgeDrawable.Factory<? extends T> factory) {
        // Returns a wrapper holding both the drawable to install and the badge, so callers must
        // replace the original drawable with the returned one.
        Drawable decorated;
        T badge;
        if (!(drawable instanceof LayerDrawable)) {
            // Create a layer drawable as root if the drawable is not a layer drawable
            badge = factory.createBadge();
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, badge});
            // Layer 1 is the badge, since the original drawable occupies layer 0.
            layerDrawable.setId(1, R.id.badger_drawable);
            decorated = layerDrawable;
        } else {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable layer = layerDrawable.findDrawableByLayerId(R.id.badger_drawable);
            if (layer == null) {
                // Create a new badge and add it to the layer list if there is no existing badge
                badge = factory.createBadge();
                // The badge is appended last so it draws above every existing layer; e.g. a
                // three-layer drawable gets the badge at index 3.
                int insertIndex = layerDrawable.getNumberOfLayers();

                // We can't resize a LayerDrawable or add a Drawable so we need to create an array of existing drawables and add the badge
                Drawable[] drawables = new Drawable[insertIndex + 1];
                for (int i = 0; i < insertIndex; i++) {
                    drawables[i] = layerDrawable.getDrawable(i);
                }
                drawables[insertIndex] = badge;

                // A new LayerDrawable is created, so the caller must install the returned
                // drawable; the original one is left without the badge.
                layerDrawable = new LayerDrawable(drawables);
                layerDrawable.setId(insertIndex, R.id.badger_drawable);
                decorated = layerDrawable;
            } else {
                // Otherwise use the found badge. This will throw a ClassCastException if the layer
                // with id R.id.badger_drawable is not a badge, e.g. when another library
                // is accidentally using R.id.badger_drawable as the id for its own drawable
                try {
                    // Generic cast is unchecked, so only a layer that is not a BadgeDrawable at
                    // all fails here; a BadgeDrawable of another subtype passes and fails later
                    // where T is used.
                    badge = (T) layer;
                    decorated = layerDrawable;
                } catch (ClassCastException e) {
                    // A throwaway badge is created only to report the expected class name.
                    String name = factory.createBadge().getClass().getSimpleName();
                    throw new IllegalStateException("layer with id R.id.badger_drawable must be an instance of " + name);
                }
            }
        }

        return new Badger<>(decorated, badge);
    }

    /**
     * Apply a new badge to the given {@link MenuItem}'s icon.
     * The icon can have an existing badge if the icon is a {@link LayerDrawable}.
     *
     * @param item the item to decorate
     * @param factory the badge factory used to create the badge instance
     * @param <T> the badge type
     *
     * @return the {@link BadgeDrawable} decorating the menu item icon
     *
     * @throws IllegalStateException if the layer with id R.id.badger_drawable is not a {@link BadgeDrawable}
     *
     * @see #sett(Drawable, BadgeDrawable.Factory)
     */
    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T extends BadgeDrawable> T sett(MenuItem item, BadgeDrawable.Factory<? extends T> factory) {
        // If the icon already holds a badge, the same badge is returned and reused rather than
        // stacked.
        Badger<T> badger = sett(item.getIcon(), factory);
        item.setIcon(badger.drawable);
        return badger.badge;
    }

    /**
     * Apply a new badge to the given {@link ImageView}'s drawable.
     * The drawable can have an existing badge if the drawable is a {@link LayerDrawable}.
     *
     * @param view the view to decorate
     * @param factory the badge factory used to create the badge instance
     * @param <T> the badge type
     *
     * @return the {@link BadgeDrawable} decorating the image view drawable
     *
     * @throws IllegalStateException if the layer with id R.id.badger_drawable is not a {@link BadgeDrawable}
     *
     * @see #sett(Drawable, BadgeDrawable.Factory)
     */
    public static <T extends BadgeDrawable> T sett(ImageView view, BadgeDrawable.Factory<? extends T> factory) {
        // Same reuse rule as for menu items; the view's drawable is always replaced by the
        // decorated one.
        Badger<T> badger = sett(view.getDrawable(), factory);
        view.setImageDrawable(badger.drawable);
        return badger.badge;
    }

    /**
     * The drawable with a badge attached to it
     */
    public final Drawable drawable;

    /**
     * The {@link BadgeDrawable} instance used to decorate the drawable
     */
    public final T badge;

    private Badger(Drawable drawable, T badge) {
        this.drawable = drawable;
        this.badge = badge;
    }
}
