/*
 * Prints the language index and dictionary path that TranslationApp chose from the product name
 * when Robolectric created the application. Given -Dtext, it also installs the library package
 * from target/ime, prints the phrase around the chosen index and releases the library with clean.
 */
package com.teltario.davinci.TranslationApp;

import android.app.Application;
import android.os.SystemProperties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: mvn -q test -Dtest=Example -Dproduct=NAME -Dtext=TEXT -Dindex=N. Runs the app as
 * Android would, on the product name, then selects the phrase around text[index]. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@BeforeClass
	public static void setProductName() {
		// Without -Dproduct the product name stays as Robolectric sets it.
		if (System.getProperty("product") != null) {
			SystemProperties.set("ro.product.name", System.getProperty("product"));
		}
	}

	@Test
	public void run() throws Exception {
		// Entry 0 holds the choice made when the application started.
		int language = TranslationApp.sLanguageIndices[0];
		System.out.println("language: " + TranslationApp.SUPPORT_LANGUAGES[language] + " (index " + language + ")");
		System.out.println("dictionary path: " + TranslationApp.sDictPaths[0]);
		if (System.getProperty("text") != null) {
			Application app = RuntimeEnvironment.getApplication();
			PhraseSelectionTest.installIme(app, "target/ime");
			PhraseSelection.getInstance(app);
			// Integer.getInteger gives 0 when -Dindex is missing or is not a number.
			System.out.println("phrase: " + PhraseSelection.selectPhrase(System.getProperty("text"), Integer.getInteger("index", 0)));
			PhraseSelection.clean();
		}
	}
}
