/*
 * Routes Retrofit body conversion to one of several delegate converter factories, chosen by an
 * annotation on the service method. The Builder maps annotation classes to factories, and build
 * copies that map, so later add calls leave a built factory unchanged. For each request or
 * response body, the method's annotations are scanned and the first one with a registered factory
 * decides. When none matches, null is returned, so Retrofit tries its next converter factory.
 */
package com.zaldenix.retrofit2.converter.mixed;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * One converter factory for a service whose methods answer in different formats: each method names its format
 * with an annotation ({@link JSON}, {@link XML}), and the factory added for that annotation converts it.
 */
public final class MixedConverterFactory extends Converter.Factory {

    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JSON {
    }

    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface XML {
    }

    private final Map<Class<? extends Annotation>, Converter.Factory> mFactories;

    private MixedConverterFactory(Map<Class<? extends Annotation>, Converter.Factory> factories) {
        mFactories = factories;
    }

    /**
     * The scan follows the order of the given annotation array, not registration order. So if a
     * method carries both JSON and XML, whichever comes first in the array wins.
     */
    private Converter.Factory factoryFor(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            Converter.Factory factory = mFactories.get(annotation.annotationType());
            if (factory != null) {
                return factory;
            }
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter.Factory factory = factoryFor(annotations);
        return factory == null ? null : factory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Requests are routed by the method's annotations, not the parameter's, so one JSON or XML
        // mark on the method picks the converter for both directions.
        Converter.Factory factory = factoryFor(methodAnnotations);
        return factory == null ? null
                : factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    public static final class Builder {
        private final Map<Class<? extends Annotation>, Converter.Factory> mFactories = new LinkedHashMap<>();

        public Builder add(Class<? extends Annotation> annotation, Converter.Factory factory) {
            // Adding the same annotation class again replaces its earlier factory, while keeping
            // its original insertion position.
            mFactories.put(annotation, factory);
            return this;
        }

        public MixedConverterFactory build() {
            return new MixedConverterFactory(new LinkedHashMap<>(mFactories));
        }
    }
}
