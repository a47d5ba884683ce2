/*
 * Stand-in for GsonFactory (com.hjq.gson), which no registry serves: a Gson that reads server
 * answers leniently. A value whose JSON kind does not fit its field (text where a number, list or
 * object is wanted, and so on) is skipped and reported to the callback instead of failing the
 * whole answer; numbers sent as text are read as numbers.
 */
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public final class GsonFactory {

    private static volatile Gson sGson;
    private static ParseExceptionCallback sCallback;

    private GsonFactory() {
    }

    public static void setJsonCallback(ParseExceptionCallback callback) {
        sCallback = callback;
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new LenientFactory()).create();
                }
            }
        }
        return sGson;
    }

    private static final class LenientFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            if (raw == Void.class) {
                // Void (e.g. HttpData<Void>) has no value: whatever is there is skipped
                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        out.nullValue();
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        in.skipValue();
                        return null;
                    }
                };
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    String path = in.getPath();
                    if (token == JsonToken.STRING && isNumber(raw)) {
                        // a number sent as text
                        String text = in.nextString();
                        try {
                            return delegate.fromJson(text);
                        } catch (RuntimeException e) {
                            report(type, path, token);
                            return null;
                        }
                    }
                    if (token == JsonToken.NULL || fits(raw, token)) {
                        return delegate.read(in);
                    }
                    in.skipValue();
                    report(type, path, token);
                    return null;
                }
            };
        }

        private static void report(TypeToken<?> type, String path, JsonToken token) {
            if (sCallback != null) {
                sCallback.onTypeException(type, path.substring(path.lastIndexOf('.') + 1), token);
            }
        }

        private static boolean isNumber(Class<?> raw) {
            return (raw.isPrimitive() && raw != boolean.class && raw != char.class) || Number.class.isAssignableFrom(raw);
        }

        private static boolean fits(Class<?> raw, JsonToken token) {
            if (raw == String.class || raw == CharSequence.class) {
                return token == JsonToken.STRING || token == JsonToken.NUMBER || token == JsonToken.BOOLEAN;
            }
            if (raw == boolean.class || raw == Boolean.class) {
                // A JSON number is not accepted for a boolean here: it is skipped and reported.
                // GsonFactory's own boolean adapter reads it instead, taking 1 as true and any
                // other number as false.
                return token == JsonToken.BOOLEAN || token == JsonToken.STRING;
            }
            if (isNumber(raw)) {
                return token == JsonToken.NUMBER;
            }
            if (raw.isArray() || Collection.class.isAssignableFrom(raw)) {
                return token == JsonToken.BEGIN_ARRAY;
            }
            if (Map.class.isAssignableFrom(raw)) {
                return token == JsonToken.BEGIN_OBJECT;
            }
            if (raw == Object.class || raw.isEnum() || raw.getName().startsWith("com.google.gson.")) {
                return true;
            }
            if (raw.isPrimitive() || raw.getName().startsWith("java.")) {
                return true;
            }
            return token == JsonToken.BEGIN_OBJECT;
        }
    }
}
