package com.arcsoft.privarex.widget;

import java.lang.reflect.Field;

public class ReflectUtils
{
  /**
   * Reads a declared int field, private ones included. Each of the three caught failures yields 0.
   */
  public static int getIntField(Object paramObject, Class paramClass, String paramString)
  {
    int i = 0;
    try
    {
      Field localField = paramClass.getDeclaredField(paramString);
      localField.setAccessible(true);
      int j = localField.getInt(paramObject);
      i = j;
    }
    catch (NoSuchFieldException localNoSuchFieldException)
    {
      return 0;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      return i;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      i = 0;
    }
    return i;
  }
  
  /**
   * Writes a public int field found with getField, so inherited public fields count. Failures only
   * print a stack trace, and the caller gets no signal.
   */
  public static void setIntField(Class paramClass, String paramString, int paramInt)
  {
    try
    {
      paramClass.getField(paramString).setInt(paramClass, paramInt);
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
