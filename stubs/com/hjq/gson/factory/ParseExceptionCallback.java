/*
 * Stand-in for GsonFactory (com.hjq.gson), which no registry serves: told when a JSON value does
 * not fit the field it is read into (the value is then skipped).
 */
package com.hjq.gson.factory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

public interface ParseExceptionCallback {

    /**
     * @param typeToken the type the field wanted
     * @param fieldName the field (the JSON key)
     * @param jsonToken what the JSON had there
     */
    void onTypeException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken);
}
