package app.network;

import g.b0;
import g.d0;
import g.v;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter for Retrofit that supports {@link String} request and response bodies as text/plain.
 */
public class StringConverterFactory extends Converter.Factory {
    /**
     * No charset is given in the media type string.
     */
    public static final v MEDIA_TYPE = v.d("text/plain");

    public static v getMediaType() {
        return MEDIA_TYPE;
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<?, b0> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so the next
        // registered factory is tried.
        if (String.class.equals(type)) {
            return new Converter<String, b0>() {
                @Override
                public b0 convert(String value) throws IOException {
                    // Every String request body is tagged with the text/plain value from
                    // getMediaType().
                    return b0.create(getMediaType(), value);
                }
            };
        }

        return null;
    }

    @Override
    public Converter<d0, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                  Retrofit retrofit) {
        // Only a declared String response type is converted here; any other type falls through to
        // other factories.
        if (String.class.equals(type)) {
            return new Converter<d0, String>() {
                @Override
                public String convert(d0 responseBody) throws IOException {
                    return responseBody.string();
                }
            };
        }
        return null;
    }
}
