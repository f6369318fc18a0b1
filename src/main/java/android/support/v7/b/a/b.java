/*
 * Resolves color state lists and drawables by resource id. On API 23 and up, color lookups go
 * straight to Context.getColorStateList. Below that, a() checks a per-Context cache, then inflates
 * the XML through a_2 with the context's theme and caches the result, and finally falls back to
 * ContextCompat. The cache is shared by all threads, guarded by the lock c, and each entry is tied
 * to the Configuration it was made under. Drawables are handed to AppCompatDrawableManager.
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    /**
     * Holds one TypedValue per thread, reused by e so that each check neither allocates nor shares
     * the object across threads.
     */
    private static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    /**
     * Keys are held weakly, so a Context that is otherwise unreachable drops out together with its
     * cached entries; each value maps resource ids to entries.
     */
    private static final WeakHashMap<Context, SparseArray<c>> b = new WeakHashMap<>(0);
    /**
     * Lock for b. The lookup d and the store a both hold it, since neither WeakHashMap nor
     * SparseArray is synchronized.
     */
    private static final Object c = new Object();

    /**
     * Order matters: cache first, then a local XML parse that is stored only on success, then
     * android.support.v4.content.ContextCompat.getColorStateList.
     */
    public static ColorStateList a(Context context, int resId) {
        // On these versions the cache and the local parse are both bypassed.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        } else {
            ColorStateList csl = d(context, resId);
            if (csl != null) {
                return csl;
            } else {
                csl = c(context, resId);
                if (csl != null) {
                    a(context, resId, csl);
                    return csl;
                } else {
                    return android.support.v4.content.ContextCompat.getColorStateList(context, resId);
                }

            }
        }
    }

    public static Drawable b(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList c(Context context, int resId) {
        // When the resolved value's type is in the range 28 to 31, no XML parse is tried, and null
        // sends a() to the ContextCompat fallback.
        if (e(context, resId)) {
            return null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);

            try {
                return a_2.a(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            }
        }
    }

    private static ColorStateList d(Context context, int resId) {
        synchronized (c) {
            SparseArray<c> entries = b.get(context);
            if (entries != null && entries.size() > 0) {
                c entry = entries.get(resId);
                if (entry != null) {
                    // An entry made under a different configuration is removed and treated as a
                    // miss, so a() inflates and stores a fresh one.
                    if (entry.b.equals(context.getResources().getConfiguration())) {
                        return entry.a;
                    }

                    entries.remove(resId);
                }
            }

            return null;
        }
    }

    private static void a(Context context, int resId, ColorStateList csl) {
        synchronized (c) {
            SparseArray<c> entries = b.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                b.put(context, entries);
            }

            entries.append(resId, new c(csl, context.getResources().getConfiguration()));
        }
    }

    private static boolean e(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = a();
        // Passing true resolves references, so a resource that points at another one is judged by
        // its final value.
        r.getValue(resId, value, true);
        return value.type >= 28 && value.type <= 31;
    }

    private static TypedValue a() {
        TypedValue tv = a.get();
        if (tv == null) {
            tv = new TypedValue();
            a.set(tv);
        }

        return tv;
    }
}
