/*
 * Clickable text span on the login screen that opens EULAActivity when tapped.
 */
package com.arcsoft.privarex.ui.login;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.arcsoft.privarex.setting.EULAActivity;

class EulaSpan extends ClickableSpan
{
  final LoginActivity activity;
  String text;

  public EulaSpan(
    LoginActivity activity,
    String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void updateDrawState(
    TextPaint ds )
  {
    super.updateDrawState(ds);
    // Runs after the default link styling, so only the underline is removed and the link color
    // stays.
    ds.setUnderlineText( false );
  }

  @Override
  public void onClick(
    View view )
  {
    Intent intent = new Intent();
    intent.setClass(activity, EULAActivity.class);
    activity.startActivity(intent);
  }
}
