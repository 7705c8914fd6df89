/*
 * Turns a JSON envelope with a code and a data field into the requested type: a nonzero code
 * becomes an ApiException, otherwise data is parsed by Gson, while a String target receives the
 * raw body.
 */
package com.zallevia.goldentime;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallevia.goldentime.common.http.ApiException;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Converter;

import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonResponseConverter<T> implements Converter {

    @Override
    public Object convert(Object value) throws IOException {
        return parseBody((ResponseBody) value);
    }

    private final Gson gson;
    private final Type type;

    GsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    public T parseBody(ResponseBody body) throws IOException {
        // The body can be read only once, so its text is kept and reused for logging and parsing.
        String content = body.string();
        try {
            DebugLog.debug("OkHttp", "response:\n" + new JSONObject(content).toString(4));
        } catch (JSONException ignored) {
        }

        String dataContent = "{}";
        // An empty body yields an empty string for String targets, while other types get Gson's
        // parse of the default object below.
        if (TextUtils.isEmpty(content) && type == String.class) {
            return (T) content;
        }
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                // A missing code reads as 0 and counts as success; code 9035 is also posted on
                // EventBus before the throw.
                if (object.optInt("code") != 0) {

                    ApiException e = new ApiException(new Throwable(), object.optInt("code"), object.optString("error"));

                    if (object.optInt("code") == 9035) {
                        EventBus.getDefault().post(e);
                    }
                    throw e;
                }
                if (type == String.class) {
                    return (T) content;
                }
                dataContent = object.optString("data", "{}");
            } catch (JsonSyntaxException | JSONException e) {
                // Malformed JSON becomes ApiException code 8001 for typed targets; String targets
                // get the raw text.
                if (type != String.class) {
                    throw new ApiException(e, 8001, "data parse error " + e.getMessage());
                } else {
                    return (T) content;
                }
            }
        }
        return gson.fromJson(dataContent, type);
    }
}
