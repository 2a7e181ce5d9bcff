// STAND-IN, NOT THE REAL FACEBOOK SDK: NO LOGIN SCREEN. logInWithReadPermissions SIGNS IN THE
// IDENTITY OF THE SETTING (signin.SignInIdentity: stubs/signin.properties, OVERRIDDEN BY
// signin.<key> SYSTEM PROPERTIES) AND, ON THE MAIN LOOPER, CALLS THE LAST REGISTERED CALLBACK:
// onSuccess WITH A LoginResult (ALSO FOR AN ACCOUNT THAT SHARES NO EMAIL), OR onCancel WHEN THE
// SETTING HAS NO id.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import signin.SignInIdentity;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final SignInIdentity who = SignInIdentity.load();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb;
                synchronized (LoginManager.this) {
                    cb = callback;
                }
                if (cb == null) {
                    return;
                }
                if (who.id.length() > 0) {
                    cb.onSuccess(new LoginResult(new AccessToken(who)));
                } else {
                    cb.onCancel();
                }
            }
        });
    }

    //NOTHING IS KEPT BETWEEN LOGINS; A REQUEST ALREADY MADE WITH THE TOKEN STILL ANSWERS
    public void logOut() {
    }
}
