package com.arcsoft.privarex.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Shifts all children of a group by a pixel amount. The implementation is chosen once by API
 * level.
 */
public class ViewOffsetCompat
{
  private static ViewOffsetImpl impl;
  
  static
  {
    // This base instance is always replaced by one of the two branches below.
    impl = new ViewOffsetImplBase();
    if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
      impl = new ViewOffsetImplHoneycomb();
    } else {
      impl = new ViewOffsetImplPreHoneycomb();
    }
  }
  
  public static void offsetChildrenHorizontal(ViewGroup paramViewGroup, int paramInt)
  {
    impl.offsetChildrenHorizontal(paramViewGroup, paramInt);
  }
  
  public static void offsetChildrenVertical(ViewGroup paramViewGroup, int paramInt)
  {
    impl.offsetChildrenVertical(paramViewGroup, paramInt);
  }
  
  /**
   * Sets an int field declared on View itself, private ones included. Fields declared only by
   * subclasses are not found, and failures only print a stack trace.
   */
  public static void setViewIntField(Object paramObject, String paramString, int paramInt)
  {
    try
    {
      Field localField = View.class.getDeclaredField(paramString);
      localField.setAccessible(true);
      localField.setInt(paramObject, paramInt);
      return;
    }
    catch (NoSuchFieldException localNoSuchFieldException)
    {
      localNoSuchFieldException.printStackTrace();
      return;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
      return;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    }
  }
}
