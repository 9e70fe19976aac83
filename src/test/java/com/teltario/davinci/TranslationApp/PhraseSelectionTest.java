/*
 * Tests PhraseSelection against a library package installed through Robolectric's package manager.
 * getInstance finds the package and loads its classes from the sourceDir folder, selectPhrase
 * grows one character into the dictionary word around it, and clean releases the library.
 * PhraseSelection's state is static and outlives each test, so every test balances its getInstance
 * calls with clean calls. The name order lets test a see a PhraseSelection that has never been set
 * up.
 */
package com.teltario.davinci.TranslationApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PhraseSelection keeps its state once getInstance succeeded, so the test without the library
 * runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhraseSelectionTest {
	/** Installs com.teltario.ime with sourceDir as its code; target/ime holds the stand-in (stubs/ime). */
	static void installIme(Context context, String sourceDir) {
		PackageInfo ime = new PackageInfo();
		ime.packageName = "com.teltario.ime";
		ime.applicationInfo = new ApplicationInfo();
		ime.applicationInfo.packageName = ime.packageName;
		// The path is made absolute so the class loader finds the folder from any working
		// directory; test a installs again under the same package name to switch folders.
		ime.applicationInfo.sourceDir = new File(sourceDir).getAbsolutePath();
		shadowOf(context.getPackageManager()).installPackage(ime);
	}

	@Test
	public void a_getInstanceFailsUntilTheLibraryIsThere() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No package is installed yet, so the lookup fails.
		assertThrows(PackageManager.NameNotFoundException.class, () -> PhraseSelection.getInstance(app));
		installIme(app, "stubs/ime");
		// stubs/ime holds Java sources, not compiled classes, so the library class can't be loaded
		// from it.
		assertThrows(ClassNotFoundException.class, () -> PhraseSelection.getInstance(app));
		// Once the library is there, setup runs again.
		installIme(app, "target/ime");
		PhraseSelection.getInstance(app);
		// This works only if the two failed attempts left no half-built state behind.
		assertEquals("中国", PhraseSelection.selectPhrase("中国", 0));
		PhraseSelection.clean();
	}

	@Test
	public void b_selectsThePhraseAroundACharacter() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		installIme(app, "target/ime");
		PhraseSelection.getInstance(app);
		// After the selected character.
		assertEquals("北京大学", PhraseSelection.selectPhrase("在北京大学读书", 1));
		// Only the backward scan finds this; the first character of the phrase is kept.
		assertEquals("北京大学", PhraseSelection.selectPhrase("在北京大学读书", 3));
		// A word from the first character of the text up to the selection.
		assertEquals("北京", PhraseSelection.selectPhrase("北京天安门", 1));
		// No word: the character alone; the default words are no predictions.
		assertEquals("读", PhraseSelection.selectPhrase("在北京大学读书", 5));
		assertEquals("中", PhraseSelection.selectPhrase("中的国", 0));
		// Only ideographs around the selection count.
		assertEquals("中国人", PhraseSelection.selectPhrase("ab中国人c", 3));
		// Index 1 is the Latin b, which is not an ideograph, so the text comes back unchanged.
		assertEquals("ab中国人c", PhraseSelection.selectPhrase("ab中国人c", 1));
		PhraseSelection.clean();
	}

	@Test
	public void b_dropsOnlyTheTrailingDefaultWords() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		installIme(app, "target/ime");
		PhraseSelection.getInstance(app);
		// deleteDefaultWords is private and static, so it is reached through reflection with a
		// null receiver.
		Method delete = PhraseSelection.class.getDeclaredMethod("deleteDefaultWords", List.class);
		delete.setAccessible(true);
		// Lists without the default words keep all their entries.
		assertEquals(Arrays.asList("京", "大学", "。"), delete.invoke(null, new ArrayList<CharSequence>(Arrays.asList("京", "大学", "。"))));
		// A list with a single entry also stays whole.
		assertEquals(Arrays.asList("。"), delete.invoke(null, new ArrayList<CharSequence>(Arrays.asList("。"))));
		PhraseSelection.clean();
	}

	@Test
	public void c_theLastCleanReleasesTheLibrary() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		installIme(app, "target/ime");
		PhraseSelection selection = PhraseSelection.getInstance(app);
		// While the library is held, getInstance returns the same object.
		assertSame(selection, PhraseSelection.getInstance(app));
		PhraseSelection.clean();
		// After the first of two clean calls the library still answers.
		assertEquals("中国", PhraseSelection.selectPhrase("中国", 0));
		PhraseSelection.clean();
		// The second clean stops the library. selectPhrase reaches the library through reflection,
		// so the library's IllegalStateException arrives wrapped in an InvocationTargetException.
		InvocationTargetException released = assertThrows(InvocationTargetException.class, () -> PhraseSelection.selectPhrase("中国", 0));
		assertTrue(released.getCause() instanceof IllegalStateException);
		// A later getInstance sets everything up again.
		PhraseSelection.getInstance(app);
		assertEquals("中国", PhraseSelection.selectPhrase("中国", 0));
		PhraseSelection.clean();
	}
}
