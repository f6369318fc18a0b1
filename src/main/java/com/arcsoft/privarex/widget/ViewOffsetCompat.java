/*
 * Shifts all children of a ViewGroup along one axis through an implementation chosen once, by API
 * level, in the static initialiser. It also writes an int field of View by name through
 * reflection.
 */
package com.arcsoft.privarex.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ViewOffsetCompat
{
  private static ViewOffsetImpl impl;
  
  static
  {
    impl = new ViewOffsetImplBase();
    if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
      impl = new ViewOffsetImplHoneycomb();
    } else {
      impl = new ViewOffsetImplPreHoneycomb();
    }
  }
  
  public static void offsetChildrenHorizontal(ViewGroup group, int offset)
  {
    impl.offsetChildrenHorizontal(group, offset);
  }
  
  public static void offsetChildrenVertical(ViewGroup group, int offset)
  {
    impl.offsetChildrenVertical(group, offset);
  }
  
  public static void setViewIntField(Object view, String fieldName, int value)
  {
    try
    {
      // The name is looked up on View itself, so fields declared only by subclasses are not found;
      // any failure prints a stack trace and leaves the view unchanged.
      Field field = View.class.getDeclaredField(fieldName);
      field.setAccessible(true);
      field.setInt(view, value);
      return;
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
  }
}
