/*
 * Click handler for the footer's buy link that calls the owning page's store-opening method
 * through the adapter.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class BuyClickListener implements View.OnClickListener
{
    final CameraListAdapter adapter;

    BuyClickListener(CameraListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        adapter.owner.openSimplicamStore();
    }
}
