// STAND-IN, NOT THE REAL FACEBOOK SDK: THE LOGIN STAND-IN ANSWERS WITHOUT AN ACTIVITY RESULT,
// SO onActivityResult HAS NOTHING TO HAND ON.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    //true WHEN THE RESULT WAS A FACEBOOK ONE: NEVER HERE
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
