/*
 * Reads and writes int fields by name through reflection; on failure getIntField returns 0 and
 * setIntField prints the stack trace, and neither throws.
 */
package com.arcsoft.privarex.widget;

import java.lang.reflect.Field;

public class ReflectUtils
{
  public static int getIntField(Object target, Class clazz, String fieldName)
  {
    int value = 0;
    try
    {
      // getDeclaredField finds fields of any visibility, but only those declared on clazz itself,
      // not inherited ones.
      Field field = clazz.getDeclaredField(fieldName);
      field.setAccessible(true);
      value = field.getInt(target);
    }
    catch (NoSuchFieldException e)
    {
      return 0;
    }
    catch (IllegalArgumentException e)
    {
      return value;
    }
    catch (IllegalAccessException e)
    {
      value = 0;
    }
    return value;
  }
  
  public static void setIntField(Class clazz, String fieldName, int value)
  {
    try
    {
      // getField finds only public fields, inherited ones included; the class object is passed as
      // the target, which setInt ignores when the field is static.
      clazz.getField(fieldName).setInt(clazz, value);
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
