package com.sylerel.medical.app.data.models;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Values shared by the whole app: the device's language and the user's consent to the privacy
 * policy.
 */
public class StaticData {

	private static final String CONSENT_PRIVACY_POLICY = "consent_privacy_policy";

	public static String lang = Locale.getDefault().getLanguage();

	public static boolean isConsentPrivacyPolicy = false;

	/**
	 * Reads the stored consent back, when the app starts.
	 */
	public static void load(Context context) {
		isConsentPrivacyPolicy = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(CONSENT_PRIVACY_POLICY, false);
	}

	/**
	 * Stores the user's consent to the privacy policy.
	 */
	public static void setConsentPrivacyPolicy(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(CONSENT_PRIVACY_POLICY, true).apply();
		isConsentPrivacyPolicy = true;
	}
}
