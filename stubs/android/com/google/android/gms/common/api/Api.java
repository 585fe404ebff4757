/*
 * Stand-in for Google Play services' Api (play-services-base): an API a GoogleApiClient is built
 * with (LocationServices.API, Auth.CREDENTIALS_API); the stand-ins serve them all.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
