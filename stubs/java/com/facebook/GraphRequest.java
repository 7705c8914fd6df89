// Stand-in for the Facebook SDK (not served here): Graph /me request answered from the System properties facebook.user.id/name/email/picture.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

/**
 * Unlike the SDK, which queries the Graph API over the network, this reads the user locally, and
 * executeAsync returns nothing instead of a task object.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** Answers on the main thread after a short delay. */
    public void executeAsync() {
        StandIn.later(() -> {
            JSONObject json = null;
            String error = null;
            String id = System.getProperty("facebook.user.id");
            if (accessToken == null || accessToken.isExpired()) {
                error = "An active access token must be used to query information about the current user.";
            } else if (id == null || id.isEmpty() || !id.equals(accessToken.getUserId())) {
                error = "The access token does not belong to a known user.";
            } else {
                try {
                    json = me(id, parameters.getString("fields", "id,name"));
                } catch (JSONException e) {
                    error = e.getMessage();
                }
            }
            if (callback != null) {
                callback.onCompleted(json, new GraphResponse(json, error));
            }
        });
    }

    /**
     * A requested field other than id, name, email or picture is dropped without an error. Name or
     * email with no property set is left out rather than reported.
     */
    private static JSONObject me(String id, String fields) throws JSONException {
        JSONObject json = new JSONObject();
        for (String raw : fields.split(",")) {
            String field = raw.trim();
            switch (field) {
                case "id":
                    json.put("id", id);
                    break;
                case "name":
                    putIfSet(json, "name", System.getProperty("facebook.user.name"));
                    break;
                case "email":
                    putIfSet(json, "email", System.getProperty("facebook.user.email"));
                    break;
                case "picture": {
                    String picture = System.getProperty("facebook.user.picture");
                    if (picture != null && !picture.isEmpty()) {
                        json.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture)));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return json;
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (value != null && !value.isEmpty()) {
            json.put(key, value);
        }
    }
}
