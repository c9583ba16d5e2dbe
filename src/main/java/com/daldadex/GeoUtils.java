package com.daldadex;

import com.google.android.maps.GeoPoint;

/**
 * Utilities to help geolocation computation
 *
 */
public class GeoUtils {
	/**
	 * Earth radius in KM
	 */
	private static int EARTH_RADIUS_KM = 6371;
	/**
	 * Scale between GeoPoint's integer microdegrees and degrees, e.g. 45500000 / MILLION = 45.5.
	 */
	public static int MILLION = 1000000;
		
	/**
	 * Return distance between two points in meters, truncated to a whole
	 * number, based on the spherical law of cosines
	 * d = R.acos(sin(lat1).sin(lat2) + cos(lat1).cos(lat2).cos(Δlong))
	 * @param lat1 Point 1 lat in degrees 
	 * @param lon1 Point 1 lon in degrees
	 * @param lat2 Point 2 lat in degrees
	 * @param lon2 Point 2 lon in degrees
	 * @return distance in meters
	 */
	public static double distanceKm(double lat1,double lon1,double lat2,double lon2) {
		double lat1Rad = Math.toRadians(lat1);
		double lat2Rad = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		
		double a = Math.sin(lat1Rad) * Math.sin(lat2Rad) +
		        Math.cos(lat1Rad) * Math.cos(lat2Rad) *
		        Math.cos(dLon);
		
		// The result is meters despite the method name, truncated to an int and widened back to
		// double. One degree of latitude apart gives acos(cos 1°) = 0.0174533 rad times 6371000,
		// about 111194. For identical points rounding can push a just above 1; acos then returns
		// NaN and the int cast gives 0.
		return (int) (Math.acos(a) * EARTH_RADIUS_KM * 1000 );
	}
	
	public static double distanceKm(GeoPoint geoPoint1, GeoPoint geoPoint2) {
		double lat1 = geoPoint1.getLatitudeE6() / (double) MILLION;
		double lon1 = geoPoint1.getLongitudeE6() / (double) MILLION;
		double lat2 = geoPoint2.getLatitudeE6() / (double) MILLION;
		double lon2 = geoPoint2.getLongitudeE6() / (double) MILLION;
		
		return distanceKm(lat1,lon1,lat2,lon2);
	}

	//Returns angle in degrees
	public static double bearing(GeoPoint gp1, GeoPoint gp2) {
		double lat1 = gp1.getLatitudeE6() / (double) MILLION;
		double lon1 = gp1.getLongitudeE6() / (double) MILLION;
		double lat2 = gp2.getLatitudeE6() / (double) MILLION;
		double lon2 = gp2.getLongitudeE6() / (double) MILLION;
		
		return bearing(lat1, lon1, lat2, lon2);
	}
	
	/**
	 * Return the bearing of the segment described by two geopoints,
	 * converted with radToBearing
	 * @param lat1 Path point 1 latitude
	 * @param lon1 Path point 1 longitude
	 * @param lat2 Path point 2 latitude
	 * @param lon2 Path point 2 longitude
	 * @return Angle in degrees as given by radToBearing
	 */
	public static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double lat1Rad = Math.toRadians(lat1);
		double lat2Rad = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2-lon1);

		double y = Math.sin(dLon) * Math.cos(lat2Rad);
		double x = Math.cos(lat1Rad)*Math.sin(lat2Rad) -
		        Math.sin(lat1Rad)*Math.cos(lat2Rad)*Math.cos(dLon);
		// atan2 gives radians in (-π, π], measured clockwise from north.
		double brng = Math.atan2(y, x);

		return radToBearing(brng);
	}

	//Convert radians to degrees, offset by 270 and kept within 360
	public static double radToBearing(double brng){
		// Adding 270 keeps the sum non-negative, since the lowest input gives -180 + 270 = 90, so
		// % yields 0 up to 360. North (0) becomes 270, east (90) becomes 0, and 180 becomes 90.
		return (Math.toDegrees(brng)+270) % 360;
	}
}
