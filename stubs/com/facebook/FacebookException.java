// STAND-IN, NOT THE REAL FACEBOOK SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
