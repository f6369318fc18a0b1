/*
 * Chooses a locale tag for the device's default locale, in dash or underscore form, from a fixed
 * list of supported tags. If no tag matches, it falls back to the US English tag in the requested
 * form.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;

import java.util.Locale;

public class LanguageCodes {

	/**
	 * The dash and underscore arrays list the same locales in the same order. The first tag that
	 * matches wins, so order matters.
	 */
	final private static String DASH_LANG_CODES[] = { "en-us", "zh-cn", "zh-tw",
			"de-de", "it-it", "ja-jp", "fr-fr", "es-es" };

	private static final String[] UNDERSCORE_LANG_CODES = { "en_US", "zh_CN",
			"zh_TW", "de_DE", "it_IT", "ja_JP", "fr_FR", "es_ES" };

	/**
	 * A tag is chosen when its lowercased form contains both the lowercased country and the
	 * lowercased language. For example, language "ja" with country "jp" gives "ja-jp". Any
	 * exception is logged and falls through to the default.
	 */
	public static String getLangCode(boolean isUnderscoreMode) {
		try {
			String[] langCodes = DASH_LANG_CODES;

			if (isUnderscoreMode) {
				langCodes = UNDERSCORE_LANG_CODES;
			}
			String country = Locale.getDefault().getCountry().toLowerCase();
			String language = Locale.getDefault().getLanguage().toLowerCase();
			Logger.info("PurchaseHelper", String.format("current country: %s, language: %s", country, language));

			for (String langCode : langCodes) {
				if (langCode.toLowerCase().contains(country)
						&& langCode.toLowerCase().contains(language)) {
					Logger.info("PurchaseHelper", "find lang code: " + langCode);
					return langCode;
				}
			}
		} catch (Exception e) {
			Logger.error("PurchaseHelper", "getLangCode occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}
		Logger.info("PurchaseHelper", "nonsupported lang, return default");
		return isUnderscoreMode ? "en_US" : "en-us";
	}

}
