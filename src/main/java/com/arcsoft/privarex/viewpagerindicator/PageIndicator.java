/*
 * Marks indicator views that receive ViewPager scroll, selection and state callbacks.
 */
package com.arcsoft.privarex.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
