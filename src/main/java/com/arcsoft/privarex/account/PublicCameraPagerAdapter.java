/*
 * Serves the fragment's grid pages to the ViewPager, using each page's grid view itself as the
 * page key. The count reads the fragment's list live, and notifyDataSetChanged also refreshes
 * every page's grid, so slice changes show after one call.
 */
package com.arcsoft.privarex.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.widget.OutlineContainer;

class PublicCameraPagerAdapter extends PagerAdapter {
    final PublicCameraFragment fragment;

    PublicCameraPagerAdapter(PublicCameraFragment f) {
        fragment = f;
    }

    @Override
    public int getCount() {
        return fragment.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < fragment.pages.size()) {
            View view = fragment.pages.get(position).getView();
            if (null != view) {
                // Added with -1, -1, which are MATCH_PARENT for both width and height.
                container.addView(view, -1, -1);
                return view;
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragment.pages.get(position).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view may be wrapped in an OutlineContainer; its first child is then the key that
        // instantiateItem returned.
        if (view instanceof OutlineContainer)
            return ((OutlineContainer)view).getChildAt(0) == object;
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (CameraGridPage page : fragment.pages)
            page.refresh();
    }
}
