/*
 * At application start, picks one dictionary language from the device's product-name system
 * property and stores its dictionary directory and language index in static arrays for the rest of
 * the package. onCreate calls initialize, which calls getSKU. The returned code must equal a
 * LANGUAGE_TYPES constant name, because valueOf resolves it, and sFlag is cleared once both arrays
 * are set.
 */
package com.teltario.davinci.TranslationApp;

import android.app.Application;
import android.os.SystemProperties;

public class TranslationApp extends Application {
	/**
	 * Debugging tag for the application.
	 */
	public static final String TAG = TranslationApp.class.getSimpleName();

	/**
	 * Declaration order fixes each language's ordinal, which the *_INDEX fields and
	 * sLanguageIndices carry; reordering changes those numbers, e.g. tc is now 2.
	 */
	enum LANGUAGE_TYPES {
		de, en, tc, ja, sc, pt, fr, it, es, ru, ko 
	};

	private static final String SLASH = "/";

	static final String IFO = ".ifo";
	static final String DEUTSCH = "de";
	static final int DEUTSCH_INDEX = LANGUAGE_TYPES.de.ordinal();
	static final String ENGLISH = "en";
	static final int ENGLISH_INDEX = LANGUAGE_TYPES.en.ordinal();
	static final String TRADITIONAL_CHINESE = "tc";
	static final int TRADITIONAL_CHINESE_INDEX = LANGUAGE_TYPES.tc.ordinal();
	static final String JAPANESE = "ja";
	static final int JAPANESE_INDEX = LANGUAGE_TYPES.ja.ordinal();
	static final String SIMPLIFIED_CHINESE = "sc";
	static final int SIMPLIFIED_CHINESE_INDEX = LANGUAGE_TYPES.sc.ordinal();
	static final String PORTUGUESE = "pt";
	static final int PORTUGUESE_INDEX = LANGUAGE_TYPES.pt.ordinal();
	static final String FRENCH = "fr";
	static final int FRENCH_INDEX = LANGUAGE_TYPES.fr.ordinal();
	static final String ITALIAN = "it";
	static final int ITALIAN_INDEX = LANGUAGE_TYPES.it.ordinal();
	static final String SPANISH = "es";
	static final int SPANISH_INDEX = LANGUAGE_TYPES.es.ordinal();
	static final String RUSSIAN = "ru";
	static final int RUSSIAN_INDEX = LANGUAGE_TYPES.ru.ordinal();
	static final String KOREAN = "ko";
	static final int KOREAN_INDEX = LANGUAGE_TYPES.ko.ordinal();

	private static final String XDICT_PATH = "/system/etc/dict/";
	/**
	 * Listed in the same order as LANGUAGE_TYPES, so a code's position here equals its index.
	 */
	static final String[] SUPPORT_LANGUAGES = new String [] {  // The language that has the dictionary database to use.
		DEUTSCH, ENGLISH, TRADITIONAL_CHINESE, JAPANESE, SIMPLIFIED_CHINESE, 
		PORTUGUESE, FRENCH, ITALIAN, SPANISH, RUSSIAN, KOREAN
	};
	
	/**
	 * Stay null until initialize runs, then each holds one element for the selected language.
	 */
	static String[] sDictPaths = null;
	static int[] sLanguageIndices = null;
	/**
	 * True until initialize has finished.
	 */
	static boolean sFlag = true;
	
	static void initialize() {
		sDictPaths = new String[1];
		sLanguageIndices = new int[1];
		
		String language = getSKU();
		
		// For example, "tc" gives "/system/etc/dict/tc/".
		sDictPaths[0] = XDICT_PATH+language+SLASH;
		// valueOf throws IllegalArgumentException for a code with no matching constant; every code
		// getSKU returns has one.
		sLanguageIndices[0] = LANGUAGE_TYPES.valueOf(language).ordinal();
		
		sFlag = false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initialize();
	}

	/**
	 * A null property or any product name not listed below falls back to English.
	 */
	private static String getSKU() {
		String productName;
		productName = SystemProperties.get("ro.product.name");
		
		if ( productName == null )
			return ENGLISH;
		else if ( (productName.equals("CHT_PadFone")) || (productName.equals("TWM_PadFone")) || (productName.equals("TW_PadFone")) || (productName.equals("HK_PadFone")) )
			return TRADITIONAL_CHINESE;
		else if ( productName.equals("RU_PadFone") )
			return RUSSIAN;
		else if ( productName.equals("WWE_PadFone") )
			return ENGLISH;
		else if ( productName.equals("EPLUS_PadFone") )
			return DEUTSCH;
		else if ( productName.equals("StarHub_PadFone ") )
			return ENGLISH;
		else if ( productName.equals("TIM_PadFone") )
			return ITALIAN;
		else if ( productName.equals("JP_PadFone") )
			return JAPANESE;
		else if ( (productName.equals("CN_PadFone")) || (productName.equals("CUCC_PadFone")) )
			return SIMPLIFIED_CHINESE;
		
		return ENGLISH; // If default, English.
	}
}
