/*
 * Gallery adapter that serves the plan views the activity has already built in serviceViews. It
 * sizes each view to the gallery and fills it from the ServicePurInfo entries tagged on its yearly
 * and monthly subscribe buttons. getView relies on shared state in DVRPlanActivity: the cached
 * item size, density, the subscribe click listener, and setServiceBackground, which styles the
 * card from whatever ended up visible. Views the Gallery hands back are returned without
 * rebinding, so each card is filled once.
 */
package com.arcsoft.privarex.purchase;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.esd.ServicePurInfo;
import com.cmcc.hemuyi.R;

class ServiceGalleryAdapter extends BaseAdapter {
    final DVRPlanActivity activity;

    ServiceGalleryAdapter(DVRPlanActivity dvrPlanActivity)
    {
        super();
        activity = dvrPlanActivity;
    }

    @Override
    public int getCount()
    {
        // There is one gallery item per prebuilt view; the adapter creates none of its own.
        return activity.serviceViews.size();
    }

    @Override
    public Object getItem(int i)
    {
        if(i > activity.serviceViews.size())
            return null;
        else
            return activity.serviceViews.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        // The gallery size is read on the first call that finds either dimension still 0, and
        // every item after that takes the whole gallery's height and width.
        if(activity.itemHeight == 0 || activity.itemWidth == 0)
        {
            activity.itemHeight = activity.gallery.getHeight();
            activity.itemWidth = activity.gallery.getWidth();
        }
        // A non-null view was filled on an earlier call, so it is returned untouched.
        if(view != null) {
            return view;
        }
        view = activity.serviceViews.get(i);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Existing layout params are reused when present; otherwise Gallery.LayoutParams supply
        // the size.
        if(layoutParams != null)
        {
            layoutParams.height = activity.itemHeight;
            layoutParams.width = (int)((float)activity.itemWidth - 0.0F * activity.density);
            view.setLayoutParams(layoutParams);
        } else
        {
            view.setLayoutParams(new Gallery.LayoutParams((int)((float)activity.itemWidth - 0.0F * activity.density), activity.itemHeight));
        }
        // A negative Integer tag marks a card that is only sized, with no plan data filled in.
        if(((Integer)view.getTag()).intValue() < 0)
            return view;
        View yearView = view.findViewById(R.id.dvr_service_item_year_subscribe);
        View monthView = view.findViewById(R.id.dvr_service_item_month_subscribe);
        ServicePurInfo yearInfo = (ServicePurInfo)yearView.getTag();
        ServicePurInfo monthInfo = (ServicePurInfo)monthView.getTag();
        ServicePurInfo info;
        boolean showPoweredBy;
        // The yearly plan, when tagged, supplies the shared fields such as days and saved clips;
        // otherwise the monthly plan does.
        if(yearInfo == null)
            info = monthInfo;
        else
            info = yearInfo;
        // A negative service id leaves the card as it was built.
        if(info.iServiceID < 0)
            return view;
        TextView textView = (TextView)view.findViewById(R.id.dvr_service_item_days_title);
        textView.setText(String.format(activity.getString(R.string.service_days), new Object[] {
            Integer.valueOf(info.iDVRDays)
        }));
        // Powered-by is shown only when the device supports it and AppConfig enables it; the flag
        // also feeds the background choice at the end.
        if(DeviceUtils.isPoweredBySupported(activity))
        {
            view.findViewById(R.id.item_rl_poweredby).setVisibility(AppConfig.showPoweredBy ? View.VISIBLE : View.GONE);
            showPoweredBy = AppConfig.showPoweredBy;
        } else
        {
            showPoweredBy = false;
        }
        textView = (TextView)view.findViewById(R.id.dvr_service_item_tv_days);
        textView.setText(String.format(activity.getString(R.string.service_review_days), new Object[] {
            Integer.valueOf(info.iDVRDays)
        }));
        // An empty saved-clips value hides the hours line instead of showing an empty count.
        if(!TextUtils.isEmpty(info.sSavedclips))
        {
            textView = (TextView)view.findViewById(R.id.dvr_service_item_tv_hours);
            textView.setText(String.format(activity.getString(R.string.service_store_hours), new Object[] {
                info.sSavedclips
            }));
        } else
        {
            view.findViewById(R.id.dvr_service_item_tv_hours).setVisibility(View.GONE);
        }
        if(yearInfo != null)
        {
            textView = (TextView)view.findViewById(R.id.dvr_service_item_tv_year_price_cur);
            textView.setText(String.format(activity.getString(R.string.dvr_per_year), new Object[] {
                PurchaseUtils.formatPrice(yearInfo.sCurrency, Double.valueOf(yearInfo.dPrice))
            }));
            // The original price appears, struck through, only when it differs from the current
            // one. For example, 99 against 120 shows both prices, while equal prices hide the
            // original line.
            if(yearInfo.dPrice != yearInfo.dOriginalPrice)
            {
                textView = (TextView)view.findViewById(R.id.dvr_service_item_tv_year_price_org);
                String originalPrice = activity.getString(R.string.dvr_per_year, new Object[] {
                    PurchaseUtils.formatPrice(yearInfo.sCurrency, Double.valueOf(yearInfo.dOriginalPrice))
                });
                textView.setText(activity.getString(R.string.dvr_orignal_price, new Object[] {
                    originalPrice
                }));
                strikeThrough(textView);
            } else
            {
                view.findViewById(R.id.dvr_service_item_tv_year_price_org).setVisibility(View.GONE);
            }
            // A negative iStatus leaves the button visible but disabled.
            yearView.setEnabled(yearInfo.iStatus >= 0);
            yearView.setOnClickListener(activity.onSubscribeClickListener);
        } else
        {
            // Without a yearly plan the button is removed, and setServiceBackground sees that
            // below.
            yearView.setVisibility(View.GONE);
        }
        if(monthInfo != null)
        {
            textView = (TextView)view.findViewById(R.id.dvr_service_item_tv_month_price_cur);
            textView.setText(String.format(activity.getString(R.string.dvr_per_month), new Object[] {
                PurchaseUtils.formatPrice(monthInfo.sCurrency, Double.valueOf(monthInfo.dPrice))
            }));
            if(monthInfo.dPrice != monthInfo.dOriginalPrice)
            {
                textView = (TextView)view.findViewById(R.id.dvr_service_item_tv_month_price_org);
                String originalPrice = activity.getString(R.string.dvr_per_month, new Object[] {
                    PurchaseUtils.formatPrice(monthInfo.sCurrency, Double.valueOf(monthInfo.dOriginalPrice))
                });
                textView.setText(activity.getString(R.string.dvr_orignal_price, new Object[] {
                    originalPrice
                }));
                strikeThrough(textView);
            } else
            {
                view.findViewById(R.id.dvr_service_item_tv_month_price_org).setVisibility(View.GONE);
            }
            // Same rule as the yearly button: enabled only when iStatus is zero or more.
            monthView.setEnabled(monthInfo.iStatus >= 0);
            monthView.setOnClickListener(activity.onSubscribeClickListener);
        } else
        {
            monthView.setVisibility(View.GONE);
        }
        // The visibility of each button, decided above, picks the background layout, so this must
        // run after both buttons are set.
        activity.setServiceBackground(view.findViewById(R.id.dvr_service_bg), activity.itemHeight, showPoweredBy, yearView.getVisibility() == View.VISIBLE, monthView.getVisibility() == View.VISIBLE);
        return view;
    }

    // 17 = strike-through and anti-alias paint flags
    private void strikeThrough(TextView textView)
    {
        // setFlags replaces the paint's whole flag set rather than adding to it.
        textView.getPaint().setFlags(17);
    }
}
