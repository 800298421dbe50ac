// Stand-in for the Chartboost ad SDK's CBLocation: the names of places where ads are shown.
package com.chartboost.sdk;

public class CBLocation {
	public static final String LOCATION_DEFAULT = "Default";
}
