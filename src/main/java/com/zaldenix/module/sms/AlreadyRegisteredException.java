package com.zaldenix.module.sms;

/**
 * 手机号已经注册异常
 */

public class AlreadyRegisteredException extends Throwable {
}
