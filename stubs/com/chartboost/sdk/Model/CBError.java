// Stand-in for the Chartboost ad SDK's CBError: why an ad failed to load.
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError { INTERNET_UNAVAILABLE }
}
