/*
 * Holds a point's azimuth and distance, and derives inclination in radians as the arctangent of
 * the altitude difference from currentAltitude over distance. For example, alt 110,
 * currentAltitude 10 and distance 100 give atan(1) ≈ 0.785.
 */
package com.daldadex.ra;

public class SphericalPoint {
	   
	
    public float azimuth;
    public float distance;
    public float inclination;

    /**
     * Shared by all points and read only at construction, so it must be set before the points are
     * created.
     */
    public static float currentAltitude = 0;


    public SphericalPoint(float azimuth, float distance, float alt) {
            super();

            this.azimuth = azimuth;
            this.distance = distance;

            float delta;

            boolean neg = false;
            if(alt > currentAltitude) {
                    neg = false;
                    delta = alt - currentAltitude;
            } else {
                    neg = true;
                    delta = currentAltitude - alt;
            }

            this.inclination = (float)Math.atan((double) delta/distance);

            if(neg)
                    delta *= -1;
    }
}
