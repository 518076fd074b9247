/*
 * Lets Retrofit send and receive bodies as plain Strings: a String request body becomes
 * text/plain, and a String response is read whole. Returning null for any other type makes
 * Retrofit try the next converter factory, or fail if none is left.
 */
package app.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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
     * Parsed once; every String request body is tagged with this media type.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

    public static MediaType getMediaType() {
        return MEDIA_TYPE;
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only the exact type String is accepted, so every other body type is left to later
        // factories.
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(getMediaType(), value);
                }
            };
        }

        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                  Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody responseBody) throws IOException {
                    // string() reads the entire body into memory and closes it, decoding with the
                    // charset from the Content-Type or UTF-8 by default.
                    return responseBody.string();
                }
            };
        }
        return null;
    }
}
