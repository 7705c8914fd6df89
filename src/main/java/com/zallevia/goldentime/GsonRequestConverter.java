/*
 * Turns a Retrofit request body into a UTF-8 JSON RequestBody, using the Gson the caller supplies,
 * so that instance's settings decide naming and null handling.
 */
package com.zallevia.goldentime;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

/**
 * Sends a request body as JSON.
 */
public class GsonRequestConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Gson gson;

    GsonRequestConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(JSON, gson.toJson(value));
    }
}
