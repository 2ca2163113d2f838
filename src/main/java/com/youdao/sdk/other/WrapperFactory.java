package com.youdao.sdk.other;

public class WrapperFactory {
	public static WrapperFactory instance = new WrapperFactory();

	public static Reflection.MethodInvoker wrap(Object instance, String className) {
		return WrapperFactory.instance.createWrapper(instance, className);
	}

	public Reflection.MethodInvoker createWrapper(Object instance, String className) {
		return new Reflection.MethodInvoker(instance, className);
	}
}
