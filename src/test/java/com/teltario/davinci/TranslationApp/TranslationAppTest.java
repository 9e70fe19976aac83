/*
 * Checks that TranslationApp takes its language and dictionary path from the ro.product.name
 * property. The choice is checked both when Robolectric creates the application and when
 * initialize runs again after the property changes.
 */
package com.teltario.davinci.TranslationApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslationAppTest {
	@BeforeClass
	public static void setProductName() {
		// Robolectric creates the application after this.
		SystemProperties.set("ro.product.name", "CN_PadFone");
	}

	@Test
	public void startPicksLanguageFromProductName() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TranslationApp);
		assertEquals(TranslationApp.SIMPLIFIED_CHINESE_INDEX, TranslationApp.sLanguageIndices[0]);
		assertEquals("/system/etc/dict/sc/", TranslationApp.sDictPaths[0]);
	}

	@Test
	public void productNamesGiveTheirLanguages() {
		// Each row gives a product name and its expected SUPPORT_LANGUAGES entry. An unknown
		// prefix falls back to en. The prefix match is case-sensitive, so cn_padfone gives en
		// while CN_PadFone gives sc.
		String[][] cases = {
			{ "HK_PadFone", "tc" }, { "RU_PadFone", "ru" }, { "WWE_PadFone", "en" }, { "EPLUS_PadFone", "de" },
			{ "TIM_PadFone", "it" }, { "JP_PadFone", "ja" }, { "CUCC_PadFone", "sc" },
			{ "FR_PadFone", "en" }, { "cn_padfone", "en" },
		};
		for (String[] c : cases) {
			SystemProperties.set("ro.product.name", c[0]);
			// initialize reads the property again without creating a new application.
			TranslationApp.initialize();
			// c[0] is the failure message, so it names the product that failed.
			assertEquals(c[0], c[1], TranslationApp.SUPPORT_LANGUAGES[TranslationApp.sLanguageIndices[0]]);
		}
	}
}
