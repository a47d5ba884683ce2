/*
 * Parses JSON text into a model class using one shared Gson instance, which is thread-safe.
 */
package com.taltavel.net.ck;

import com.google.gson.Gson;

/**
 * Turns the JSON text of a stored file into its model, as the server calls' converter does.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
