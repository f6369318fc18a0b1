package com.arcsoft.privarex.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds cursor columns to views by id, with separate column and view mappings for groups and
 * children.
 */
public abstract class ExpandableCursorAdapter
  extends LayoutCursorAdapter
{
  private String[] childFrom;
  private int[] childFromIndices;
  private int[] childTo;
  private String[] groupFrom;
  private int[] groupFromIndices;
  private int[] groupTo;
  private ViewBinder viewBinder;
  
  /**
   * paramInt1 is the group layout and paramInt2 the child layout. Each column-name array must be
   * at least as long as its matching view-id array.
   */
  public ExpandableCursorAdapter(Context paramContext, Cursor paramCursor, int paramInt1, String[] paramArrayOfString1, int[] paramArrayOfInt1, int paramInt2, String[] paramArrayOfString2, int[] paramArrayOfInt2)
  {
    super(paramContext, paramCursor, paramInt1, paramInt2);
    setMappings(paramArrayOfString1, paramArrayOfInt1, paramArrayOfString2, paramArrayOfInt2);
  }
  
  /**
   * Views missing from the layout are skipped. Every other view is either claimed by the binder or
   * bound by default.
   */
  private void bindChildViews(View paramView, Context paramContext, Cursor paramCursor, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    ViewBinder localViewBinder = viewBinder;
    // The loop runs over the view ids and indexes the column array with the same i. A shorter
    // column array throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < paramArrayOfInt2.length; i++)
    {
      View localView = paramView.findViewById(paramArrayOfInt2[i]);
      // a binder that handled the view takes over the default binding
      if ((localView != null) && ((localViewBinder == null) || (!localViewBinder.setViewValue(localView, paramCursor, paramArrayOfInt1[i]))))
      {
        String str = paramCursor.getString(paramArrayOfInt1[i]);
        // A null column value binds as an empty string rather than null.
        if (str == null) {
          str = "";
        }
        if ((localView instanceof TextView))
        {
          setTextValue((TextView)localView, str);
        }
        else
        {
          // Only TextView and ImageView have default binding; any other view type throws.
          if (!(localView instanceof ImageView)) {
            throw new IllegalStateException("SimpleCursorTreeAdapter can bind values only to TextView and ImageView!");
          }
          setImageValue((ImageView)localView, str);
        }
      }
    }
  }
  
  /**
   * Maps column names to indices. An unknown name throws IllegalArgumentException from
   * getColumnIndexOrThrow.
   */
  private void resolveColumnIndices(Cursor paramCursor, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    int i = paramArrayOfString.length - 1;
    while (i >= 0)
    {
      paramArrayOfInt[i] = paramCursor.getColumnIndexOrThrow(paramArrayOfString[i]);
      i -= 1;
    }
  }
  
  private void setMappings(String[] paramArrayOfString1, int[] paramArrayOfInt1, String[] paramArrayOfString2, int[] paramArrayOfInt2)
  {
    groupFrom = paramArrayOfString1;
    groupTo = paramArrayOfInt1;
    childFrom = paramArrayOfString2;
    childTo = paramArrayOfInt2;
  }
  
  @Override
  protected void bindChildView(View paramView, Context paramContext, Cursor paramCursor, boolean paramBoolean)
  {
    // Indices are resolved from the first cursor bound and then reused for every later bind.
    if (childFromIndices == null)
    {
      childFromIndices = new int[childFrom.length];
      resolveColumnIndices(paramCursor, childFrom, childFromIndices);
    }
    bindChildViews(paramView, paramContext, paramCursor, childFromIndices, childTo);
  }
  
  @Override
  protected void bindGroupView(View paramView, Context paramContext, Cursor paramCursor, boolean paramBoolean)
  {
    // Group indices are cached separately from child indices, using the same rule.
    if (groupFromIndices == null)
    {
      groupFromIndices = new int[groupFrom.length];
      resolveColumnIndices(paramCursor, groupFrom, groupFromIndices);
    }
    bindChildViews(paramView, paramContext, paramCursor, groupFromIndices, groupTo);
  }
  
  /**
   * A numeric string such as "42" is used as a drawable resource id. Anything else, including "",
   * is parsed as a URI.
   */
  protected void setImageValue(ImageView paramImageView, String paramString)
  {
    try
    {
      paramImageView.setImageResource(Integer.parseInt(paramString));
      return;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      paramImageView.setImageURI(Uri.parse(paramString));
    }
  }
  
  public void setTextValue(TextView paramTextView, String paramString)
  {
    paramTextView.setText(paramString);
  }
}
