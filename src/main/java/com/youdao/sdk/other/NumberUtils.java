/*
 * Converts a Number or a numeric String to a Double; anything else, including null or an
 * unparsable string, raises ClassCastException naming the value.
 */
package com.youdao.sdk.other;

public class NumberUtils
{
  public static Double toDouble(Object value)
  {
    if ((value instanceof Number)) {
      return Double.valueOf(((Number)value).doubleValue());
    }
    if ((value instanceof String)) {
      try
      {
        return Double.valueOf((String)value);
      }
      catch (NumberFormatException e) {}
    }
    throw new ClassCastException("Unable to parse " + value + " as double.");
  }
}
