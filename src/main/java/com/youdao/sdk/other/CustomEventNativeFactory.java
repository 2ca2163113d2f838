/*
 * Builds native custom-event objects by class name through reflection, or returns the default
 * native implementation when the name is null; createNative routes through the shared factory
 * instance, so replacing that field changes how classes are instantiated.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.nativeads.CustomEventNative;
import com.youdao.sdk.nativeads.YouDaoCustomEventNative;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomEventNativeFactory {

	public static CustomEventNativeFactory factory = new CustomEventNativeFactory();

	public static CustomEventNative createNative(String className) throws ClassNotFoundException,
	IllegalAccessException, InstantiationException,
	NoSuchMethodException, InvocationTargetException {
		// A class that does not extend CustomEventNative makes asSubclass throw
		// ClassCastException.
		if (className != null) {
			Class<? extends CustomEventNative> customEventClass = Class
					.forName(className).asSubclass(CustomEventNative.class);
			return factory.instantiate(customEventClass);
		} else {
			return new YouDaoCustomEventNative();
		}
	}

	public CustomEventNative instantiate(
			Class<? extends CustomEventNative> customEventClass) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// Requires a no-argument constructor; setAccessible lets a non-public one be used.
		Constructor<? extends CustomEventNative> constructor = customEventClass
				.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

}
