/* Stand-in for the Chartboost ad SDK's error types (an ad service; see Chartboost.java). */
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError { INTERNET_UNAVAILABLE, NO_AD_FOUND }

	public enum CBClickError { URI_INVALID }
}
