// STAND-IN, NOT THE REAL GOOGLE PLAY SERVICES: A NAMED API A CLIENT CAN ADD.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
