/*
 * Footer row for a list that loads more items: a content area holding a hint text and a progress
 * view. setState picks which of the two shows and with what text. show and hide expand or collapse
 * the content's height, and the content's bottom margin can be read and set, with negative values
 * refused.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class XListViewFooter
  extends LinearLayout
{
  private View contentView;
  private Context context;
  private TextView hintView;
  private View progressBar;
  
  public XListViewFooter(Context context)
  {
    super(context);
    init(context);
  }
  
  public int getBottomMargin()
  {
    return ((LinearLayout.LayoutParams)contentView.getLayoutParams()).bottomMargin;
  }
  
  private void init(Context context)
  {
    this.context = context;
    // Inflated without a parent, so the root's layout attributes from XML are not applied;
    // match-parent width and wrap-content height are set explicitly after addView.
    LinearLayout footerLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
    addView(footerLayout);
    footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    contentView = footerLayout.findViewById(R.id.xlistview_footer_content);
    progressBar = footerLayout.findViewById(R.id.xlistview_footer_progressbar);
    hintView = ((TextView)footerLayout.findViewById(R.id.xlistview_footer_hint_textview));
  }
  
  public void hide()
  {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
    // Height 0 collapses the content while the footer view stays in the list; show restores
    // wrap-content.
    params.height = 0;
    contentView.setLayoutParams(params);
  }
  
  public void setBottomMargin(int margin)
  {
    // A negative margin is ignored and the previous margin stays.
    if (margin < 0) {
      return;
    }
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
    params.bottomMargin = margin;
    contentView.setLayoutParams(params);
  }
  
  public void setState(int state)
  {
    // Everything starts invisible, and exactly one view is then made visible.
    hintView.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    hintView.setVisibility(View.INVISIBLE);
    // State 1 shows the ready hint, 2 the progress view, and any other value the normal hint.
    if (state == 1)
    {
      hintView.setVisibility(View.VISIBLE);
      hintView.setText(R.string.xlistview_footer_hint_ready);
      return;
    }
    if (state == 2)
    {
      progressBar.setVisibility(View.VISIBLE);
      return;
    }
    hintView.setVisibility(View.VISIBLE);
    hintView.setText(R.string.xlistview_footer_hint_normal);
  }
  
  public void show()
  {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    contentView.setLayoutParams(params);
  }
}
