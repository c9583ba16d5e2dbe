// Stand-in for com.google.ads.conversiontracking.AdWordsRemarketingReporter (AdWords conversion tracking
// SDK, not served by a registry). An ad service: the remarketing hit is written to Logcat and not reported.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.Map;

public class AdWordsRemarketingReporter {

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
		android.util.Log.d("AdWords", "remarketing " + conversionId + " " + customParameters);
	}
}
