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
  private int mLastChildLayout;
  private int mExpandedGroupLayout;
  private LayoutInflater mInflater;
  private int mChildLayout;
  private int mCollapsedGroupLayout;
  
  /**
   * The four ints are layout ids in this order: collapsed group, expanded group, child, last child.
   */
  public LayoutCursorAdapter(Context context, Cursor cursor, int collapsedGroupLayout, int expandedGroupLayout, int childLayout, int lastChildLayout)
  {
    super(cursor, context);
    this.mCollapsedGroupLayout = collapsedGroupLayout;
    this.mExpandedGroupLayout = expandedGroupLayout;
    this.mChildLayout = childLayout;
    this.mLastChildLayout = lastChildLayout;
    this.mInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }
  
  /**
   * The group layout serves both collapsed and expanded groups, and the child layout serves the
   * last child too.
   */
  public LayoutCursorAdapter(Context context, Cursor cursor, int groupLayout, int childLayout)
  {
    this(context, cursor, groupLayout, groupLayout, childLayout, childLayout);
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
  public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent)
  {
    // attachToRoot is false, so the parent only supplies layout params and the caller adds the
    // view.
    return mInflater.inflate(isLastChild ? mLastChildLayout : mChildLayout, parent, false);
  }
  
  @Override
  public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent)
  {
    return mInflater.inflate(isExpanded ? mExpandedGroupLayout : mCollapsedGroupLayout, parent, false);
  }
}
