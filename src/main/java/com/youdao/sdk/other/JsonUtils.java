/*
 * Reads a typed value from a JSONObject and returns the caller's default in three cases: the
 * object, key or class is null; the key holds no value; or the value is not an instance of the
 * requested class.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.common.logging.YouDaoLog;

import org.json.JSONObject;

public class JsonUtils
{
  public static <T> T getJsonValue(JSONObject jsonObject, String key, Class<T> valueClass, T defaultValue)
  {
    if ((jsonObject == null) || (key == null) || (valueClass == null)) {
      return defaultValue;
    }
    Object value = jsonObject.opt(key);
    if (value == null)
    {
      YouDaoLog.w("Tried to get Json value with key: " + key + ", but it was null");
      return defaultValue;
    }
    // A mismatch returns the default and does not convert. For example, asking for Integer.class
    // where the stored value is a String yields defaultValue.
    if (!valueClass.isInstance(value))
    {
      YouDaoLog.w("Tried to get Json value with key: " + key + ", of type: " + valueClass.toString() + ", its type did not match");
      return defaultValue;
    }
    return valueClass.cast(value);
  }
}
