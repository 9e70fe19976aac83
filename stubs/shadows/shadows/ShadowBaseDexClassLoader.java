/*
 * Stand-in for Android loading another installed APK's code: under Robolectric a PathClassLoader
 * loads the classes of the folder that its dexPath names. The loaded classes see the Android
 * classes of Robolectric's sandbox.
 */
package shadows;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
	private URLClassLoader mLoader;

	@Implementation
	protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws MalformedURLException {
		// Unlike Android's BaseDexClassLoader, this ignores the parent argument and takes dexPath
		// as one folder rather than a list of paths.
		mLoader = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() }, ShadowBaseDexClassLoader.class.getClassLoader());
	}

	@Implementation
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		return mLoader.loadClass(name);
	}
}
