// STAND-IN, NOT THE REAL FACEBOOK SDK: THE ANSWER OF A GRAPH REQUEST.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: 200, graphObject: " + object + ", error: null}";
    }
}
