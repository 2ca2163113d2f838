/*
 * Maps error codes 1000–1007 to short English messages; any other code, including negatives, gets
 * "unspecific error".
 */
package com.youdao.sdk.other;

public class ErrorMessages
{
  public static String getErrorMessage(int errorCode)
  {
    switch (errorCode)
    {
    default: 
      return "unspecific error";
    case 1000: 
      return "server error";
    case 1001: 
      return "invalid json";
    case 1002: 
      return "sdk not init";
    case 1003: 
      return "net unavailable";
    case 1004: 
      return "both server and cache failed";
    case 1005: 
      return "weight index ad is empty";
    case 1006: 
      return "offline ad info is not cached";
    case 1007: 
      return "ad expired";
    }
  }
}
