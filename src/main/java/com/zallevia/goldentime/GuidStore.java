package com.zallevia.goldentime;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The push gateway's guid for this device, as ITApi keeps it: internal file "file_token" holding
 * {"GUID": ...}.
 */
public class GuidStore {

    /** The stored guid, or "" when none was stored yet. */
    public static String getGuid(Context context) {
        try (FileInputStream in = context.openFileInput("file_token")) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            JsonObject json = JsonParser.parseString(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8)).getAsJsonObject();
            return json.has("GUID") ? json.get("GUID").getAsString() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
