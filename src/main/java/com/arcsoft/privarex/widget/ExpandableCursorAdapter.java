/*
 * Binds cursor columns to views in the group and child rows of an expandable list, pairing column
 * names with view ids by position. The names are resolved to column indices on the first bind of
 * each kind and cached. Each bind looks up every mapped view, offers it to the optional
 * ViewBinder, and otherwise writes the column's string into a TextView or ImageView. Layout
 * inflation and child cursors come from LayoutCursorAdapter.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
   * Each column-name array must be at least as long as its matching view-id array.
   */
  public ExpandableCursorAdapter(Context context, Cursor cursor, int groupLayout, String[] groupColumns, int[] groupViewIds, int childLayout, String[] childColumns, int[] childViewIds)
  {
    super(context, cursor, groupLayout, childLayout);
    setMappings(groupColumns, groupViewIds, childColumns, childViewIds);
  }
  
  private void bindChildViews(View view, Context context, Cursor cursor, int[] columnIndices, int[] viewIds)
  {
    ViewBinder binder = viewBinder;
    // The loop follows the view-id array and reads the column array with the same i, so column i
    // feeds view i.
    for (int i = 0; i < viewIds.length; i++)
    {
      View boundView = view.findViewById(viewIds[i]);
      // a binder that handled the view takes over the default binding
      if ((boundView != null) && ((binder == null) || (!binder.setViewValue(boundView, cursor, columnIndices[i]))))
      {
        String value = cursor.getString(columnIndices[i]);
        // A SQL NULL is bound as an empty string.
        if (value == null) {
          value = "";
        }
        if ((boundView instanceof TextView))
        {
          setTextValue((TextView)boundView, value);
        }
        else
        {
          // Any view that is neither a TextView nor an ImageView fails the bind with an exception.
          if (!(boundView instanceof ImageView)) {
            throw new IllegalStateException("SimpleCursorTreeAdapter can bind values only to TextView and ImageView!");
          }
          setImageValue((ImageView)boundView, value);
        }
      }
    }
  }
  
  private void resolveColumnIndices(Cursor cursor, String[] columns, int[] indices)
  {
    // getColumnIndexOrThrow throws when a name is not in the cursor, so a wrong mapping fails on
    // the first bind.
    int i = columns.length - 1;
    while (i >= 0)
    {
      indices[i] = cursor.getColumnIndexOrThrow(columns[i]);
      i -= 1;
    }
  }
  
  private void setMappings(String[] groupColumns, int[] groupViewIds, String[] childColumns, int[] childViewIds)
  {
    groupFrom = groupColumns;
    groupTo = groupViewIds;
    childFrom = childColumns;
    childTo = childViewIds;
  }
  
  @Override
  protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild)
  {
    // Resolved once, from the cursor of the first child bind, and reused afterwards.
    if (childFromIndices == null)
    {
      childFromIndices = new int[childFrom.length];
      resolveColumnIndices(cursor, childFrom, childFromIndices);
    }
    bindChildViews(view, context, cursor, childFromIndices, childTo);
  }
  
  @Override
  protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded)
  {
    // Kept apart from the child indices because groups and children are read from different
    // cursors.
    if (groupFromIndices == null)
    {
      groupFromIndices = new int[groupFrom.length];
      resolveColumnIndices(cursor, groupFrom, groupFromIndices);
    }
    bindChildViews(view, context, cursor, groupFromIndices, groupTo);
  }
  
  protected void setImageValue(ImageView imageView, String value)
  {
    try
    {
      // A value that parses as an integer is used as a drawable resource id; any other string is
      // parsed as a URI instead.
      imageView.setImageResource(Integer.parseInt(value));
      return;
    }
    catch (NumberFormatException e)
    {
      imageView.setImageURI(Uri.parse(value));
    }
  }
  
  public void setTextValue(TextView textView, String text)
  {
    textView.setText(text);
  }
}
