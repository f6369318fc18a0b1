package com.arcsoft.privarex.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates separate layouts for groups and children, each with its own drop-down variant.
 */
public abstract class LayoutCursorAdapter
  extends android.widget.CursorTreeAdapter
{
  private int mDropDownItemLayout;
  private int mDropDownLayout;
  private LayoutInflater mInflater;
  private int mItemLayout;
  private int mLayout;
  
  /**
   * The four ints are layout ids in this order: group, drop-down group, child, drop-down child.
   */
  public LayoutCursorAdapter(Context paramContext, Cursor paramCursor, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramCursor, paramContext);
    this.mLayout = paramInt1;
    this.mDropDownLayout = paramInt2;
    this.mItemLayout = paramInt3;
    this.mDropDownItemLayout = paramInt4;
    this.mInflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
  }
  
  /**
   * The group layout doubles as the drop-down group layout, and the child layout as the drop-down
   * child layout.
   */
  public LayoutCursorAdapter(Context paramContext, Cursor paramCursor, int paramInt1, int paramInt2)
  {
    this(paramContext, paramCursor, paramInt1, paramInt1, paramInt2, paramInt2);
  }
  
  /**
   * Returns the cursor of the children of the group at the group cursor's current row, or null
   * for a group without children.
   */
  public Cursor wrapGroupCursor(Cursor groupCursor)
  {
    return null;
  }
  
  @Override
  protected Cursor getChildrenCursor(Cursor groupCursor)
  {
    return wrapGroupCursor(groupCursor);
  }
  
  public Cursor getGroupsCursor()
  {
    return getCursor();
  }
  
  public Cursor getGroupCursor(int groupPosition)
  {
    return getGroup(groupPosition);
  }
  
  public Cursor getChildCursor(int groupPosition, int childPosition)
  {
    return getChild(groupPosition, childPosition);
  }
  
  @Override
  public void changeCursor(Cursor cursor)
  {
    onCursorChanged(cursor);
  }
  
  /**
   * Replaces the group cursor; subclasses hook here to reset their per-group state.
   */
  public void onCursorChanged(Cursor cursor)
  {
    super.changeCursor(cursor);
  }
  
  @Override
  public View newChildView(Context paramContext, Cursor paramCursor, boolean paramBoolean, ViewGroup paramViewGroup)
  {
    // attachToRoot is false, so the parent only supplies layout params and the caller adds the
    // view.
    return mInflater.inflate(paramBoolean ? mDropDownItemLayout : mItemLayout, paramViewGroup, false);
  }
  
  @Override
  public View newGroupView(Context paramContext, Cursor paramCursor, boolean paramBoolean, ViewGroup paramViewGroup)
  {
    return mInflater.inflate(paramBoolean ? mDropDownLayout : mLayout, paramViewGroup, false);
  }
}
