/*
 * Shows the owning fragment's shareUsers, one row per user with its address, and masks the row
 * whose index equals selectedPosition. Every call reads the list through owner, so a replaced list
 * appears on the next redraw.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.esd.ShareDeviceUserInfo;
import com.cmcc.hemuyi.R;

class FamilyMemberAdapter2 extends BaseAdapter
{
    private LayoutInflater inflater;
    
    private FamilyManagerFragment owner;
    
    /**
     * -1 means nothing is selected and normal mode; the fragment writes this field directly.
     */
    int selectedPosition = -1;
    
    FamilyMemberAdapter2(FamilyManagerFragment owner)
    {
        this.owner = owner;
        inflater = LayoutInflater.from(owner.getActivity());
    }
    
    public Object getItem(int position)
    {
        return getShareUser(position);
    }
    
    public int getCount()
    {
        return owner.shareUsers != null ? owner.shareUsers.size() : 0;
    }
    
    /**
     * Returns null for a null list or any index outside 0 to size - 1.
     */
    public ShareDeviceUserInfo getShareUser(int position)
    {
        return ((owner.shareUsers != null) && (position >= 0)
                        && (position < owner.shareUsers.size()) ? owner.shareUsers.get(position)
                        : null);
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("ModeViewHolder")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a new row on every call instead of reusing convertView, so no old mask state
        // carries over.
        View view = null;
        ShareDeviceUserInfo item = getShareUser(position);
        if (item != null)
        {
            view = inflater.inflate(R.layout.item_share, null);
            TextView tvTitle = (TextView)view.findViewById(R.id.item_tv_title);
            tvTitle.setText(item.userEmail);
            
            if (selectedPosition == position)
            {
                view.findViewById(R.id.item_ov_mask).setVisibility(View.VISIBLE);
            }
        }
        
        return view;
    }
}
