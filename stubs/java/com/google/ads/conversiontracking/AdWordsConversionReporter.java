// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (AdWords conversion tracking
// SDK, not served by a registry). An ad service: the conversion is written to Logcat and not reported.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		android.util.Log.d("AdWords", "conversion " + conversionId + " " + label + " " + value + " " + isRepeatable);
	}
}
