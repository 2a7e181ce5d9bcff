// STAND-IN, NOT THE REAL FACEBOOK SDK: ONLY THE "me" REQUEST. IT ANSWERS, ON THE MAIN LOOPER,
// THE TOKEN'S IDENTITY (signin.SignInIdentity) AS THE GRAPH WOULD: THE FIELDS NAMED IN THE
// "fields" PARAMETER THAT THE IDENTITY HAS, BIRTHDAY AS MM/dd/yyyy (OR MM/dd, OR yyyy, WHEN ONLY
// THAT PART IS SHARED).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SignInIdentity;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        SignInIdentity who = token.getIdentity();
        String fields = parameters.getString("fields");
        JSONObject o = new JSONObject();
        try {
            for (String f : fields.split(",")) {
                String v;
                switch (f.trim()) {
                    case "id": v = who.id; break;
                    case "name": v = who.name; break;
                    case "first_name": v = who.name.split(" ")[0]; break;
                    case "email": v = who.email; break;
                    case "gender": v = who.gender.toLowerCase(); break;
                    case "birthday": v = facebookDate(who.birthday); break;
                    default: v = "";
                }
                if (v.length() > 0) {
                    o.put(f.trim(), v);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return o;
    }

    //yyyy-MM-dd TO MM/dd/yyyy; MM-dd AND yyyy AS MM/dd AND yyyy
    private static String facebookDate(String ymd) {
        String[] p = ymd.split("-");
        return p.length == 3 ? p[1] + "/" + p[2] + "/" + p[0] : ymd.replace('-', '/');
    }
}
