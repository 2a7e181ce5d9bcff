package com.david.extreme_trip.network;

/**
 * GETs a URL and hands back the answer's text for the caller to parse.
 */
public class HttpHandler {

	//RETURNS THE RESPONSE TEXT, OR NULL WHEN THE REQUEST FAILS
	public String makeServiceCall(String reqUrl) {
		return JSONParser.request(reqUrl, null);
	}
}
