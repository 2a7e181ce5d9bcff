// STAND-IN, NOT THE REAL GOOGLE PLAY SERVICES: AN OAUTH SCOPE A CLIENT CAN ASK FOR.
package com.google.android.gms.common.api;

public final class Scope {
}
