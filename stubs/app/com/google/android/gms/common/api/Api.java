/*
 * Stand-in for Google Play services' Api token, which names a service a GoogleApiClient uses.
 */
package com.google.android.gms.common.api;

public final class Api {
}
