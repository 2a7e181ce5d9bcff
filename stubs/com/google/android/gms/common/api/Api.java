// STAND-IN, NOT THE REAL GOOGLE PLAY SERVICES: AN API A CLIENT CAN ADD.
package com.google.android.gms.common.api;

public final class Api<O> {
}
