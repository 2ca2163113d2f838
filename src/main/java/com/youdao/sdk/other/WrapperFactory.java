/*
 * Builds a ReflectionUtils.MethodInvoker for an object and class name; the static wrap call goes
 * through the shared instance, so replacing that field changes what wrap returns.
 */
package com.youdao.sdk.other;

public class WrapperFactory {
	public static WrapperFactory instance = new WrapperFactory();

	public static ReflectionUtils.MethodInvoker wrap(Object instance, String className) {
		return WrapperFactory.instance.createWrapper(instance, className);
	}

	public ReflectionUtils.MethodInvoker createWrapper(Object instance, String className) {
		return new ReflectionUtils.MethodInvoker(instance, className);
	}
}
