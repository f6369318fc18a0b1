/*
 * Click listener for the tip text that opens the fragment's red-light help dialog, replacing any
 * dialog already shown.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class RedLightTipClickListener
  implements View.OnClickListener
{
  final SmartConfigConnectingFragment fragment;
  
  RedLightTipClickListener(SmartConfigConnectingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.showRedLightDialog();
  }
}
