// STAND-IN, NOT THE REAL GOOGLE PLAY SERVICES. connect() SIGNS IN THE IDENTITY OF THE SETTING
// (signin.SignInIdentity: stubs/signin.properties, OVERRIDDEN BY signin.<key> SYSTEM PROPERTIES)
// AND THEN CALLS onConnected ON THE MAIN LOOPER; WITH NO EMAIL IN THE SETTING IT CALLS
// onConnectionFailed (SIGN_IN_REQUIRED, NO RESOLUTION) INSTEAD. SAFE TO CALL FROM ANY THREAD.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

import signin.SignInIdentity;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls this, as its connection is never lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        /**
         * The context is ignored.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The API is dropped, so build() accepts a builder with no API, while Play services
         * refuses to build one.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        /**
         * The scope is dropped; the identity signed in does not depend on it.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListeners);
        }
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting, connected;
    private int attempt;
    private SignInIdentity identity;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = new ArrayList<>(callbacks);
        this.failedListeners = new ArrayList<>(failedListeners);
    }

    public synchronized void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        final int thisAttempt = ++attempt;
        final SignInIdentity who = SignInIdentity.load();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    //A disconnect() OR A NEWER connect() SINCE THEN CANCELS THIS ONE
                    if (thisAttempt != attempt || !connecting) {
                        return;
                    }
                    connecting = false;
                    connected = who.isPresent();
                    identity = connected ? who : null;
                }
                if (who.isPresent()) {
                    for (ConnectionCallbacks c : callbacks) {
                        c.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public synchronized void disconnect() {
        attempt++;
        connecting = false;
        connected = false;
        identity = null;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    //THE SIGNED-IN IDENTITY WHILE CONNECTED, ELSE null (FOR THE PLUS STAND-IN)
    public synchronized SignInIdentity getSignedInIdentity() {
        return connected ? identity : null;
    }
}
