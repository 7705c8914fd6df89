/*
 * Holds two shared Gson instances, one set to serialize nulls; fromJson parses with that one.
 */
package com.zallevia.goldentime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {

    private static final Gson gsonWithNulls = createGson(true);

    private static final Gson gson = createGson(false);

    public static <T> T fromJson(final String json, final Class<T> clazz) {
        return gsonWithNulls.fromJson(json, clazz);
    }

    private static Gson createGson(final boolean serializeNulls) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls only changes how null fields are written, not how JSON is parsed.
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }

}
