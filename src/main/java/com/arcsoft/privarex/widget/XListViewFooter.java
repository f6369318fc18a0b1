package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

/**
 * List footer whose content area is collapsed, expanded or pushed up through its layout params.
 */
public class XListViewFooter
  extends LinearLayout
{
  private View contentView;
  private Context context;
  private TextView hintView;
  private View progressBar;
  
  public XListViewFooter(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }
  
  public int getBottomMargin()
  {
    // This is the bottom margin of the inner content view, not of the footer itself.
    return ((LinearLayout.LayoutParams)contentView.getLayoutParams()).bottomMargin;
  }
  
  private void init(Context paramContext)
  {
    context = paramContext;
    LinearLayout localLinearLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
    addView(localLinearLayout);
    // The inflated layout fills the width and wraps its height.
    localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    contentView = localLinearLayout.findViewById(R.id.xlistview_footer_content);
    progressBar = localLinearLayout.findViewById(R.id.xlistview_footer_progressbar);
    hintView = ((TextView)localLinearLayout.findViewById(R.id.xlistview_footer_hint_textview));
  }
  
  public void hide()
  {
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
    // Height 0 collapses the content while keeping its views in place; show() restores
    // wrap_content.
    localLayoutParams.height = 0;
    contentView.setLayoutParams(localLayoutParams);
  }
  
  public void setBottomMargin(int paramInt)
  {
    // Negative values are ignored, so the margin never drops below 0.
    if (paramInt < 0) {
      return;
    }
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
    localLayoutParams.bottomMargin = paramInt;
    contentView.setLayoutParams(localLayoutParams);
  }
  
  /**
   * State 1 shows the ready hint and state 2 only the progress bar. Any other value shows the
   * normal hint.
   */
  public void setState(int paramInt)
  {
    // Everything starts invisible (4), and exactly one view is then made visible (0).
    hintView.setVisibility(4);
    progressBar.setVisibility(4);
    hintView.setVisibility(4);
    if (paramInt == 1)
    {
      hintView.setVisibility(0);
      hintView.setText(R.string.xlistview_footer_hint_ready);
      return;
    }
    if (paramInt == 2)
    {
      progressBar.setVisibility(0);
      return;
    }
    hintView.setVisibility(0);
    hintView.setText(R.string.xlistview_footer_hint_normal);
  }
  
  public void show()
  {
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
    localLayoutParams.height = -2;
    contentView.setLayoutParams(localLayoutParams);
  }
}
