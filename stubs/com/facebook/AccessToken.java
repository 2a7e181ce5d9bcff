// STAND-IN, NOT THE REAL FACEBOOK SDK: THE TOKEN OF THE IDENTITY THE LOGIN STAND-IN SIGNED IN.
package com.facebook;

import signin.SignInIdentity;

public final class AccessToken {

    private final SignInIdentity who;

    //MADE BY THE LOGIN STAND-IN
    public AccessToken(SignInIdentity who) {
        this.who = who;
    }

    public String getToken() {
        return "stand-in-token-" + who.id;
    }

    SignInIdentity getIdentity() {
        return who;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + getToken() + "}";
    }
}
