/*
 * Stand-in for the Places SDK's PlaceLikelihood.
 */
package com.google.android.libraries.places.api.model;

public abstract class PlaceLikelihood {

    public abstract Place getPlace();
}
