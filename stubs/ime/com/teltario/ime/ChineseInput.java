/*
 * Stand-in for the chineseinput library of the installed package com.teltario.ime, which can't be
 * had here: only the members that PhraseSelection calls. It predicts from a plain dictionary, the
 * file that the system property chineseinput.databases names (stubs/ime/databases.conf) in place
 * of the device's path.
 */
package com.teltario.ime;

import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ChineseInput {
	private final List<String> mWords;
	private final List<String> mDefaultWords;
	private final String mClosing;
	private String mContext = "";
	private boolean mStarted = false;

	private ChineseInput(Properties dictionary) {
		mWords = split(dictionary.getProperty("words"));
		mDefaultWords = split(dictionary.getProperty("defaults"));
		mClosing = dictionary.getProperty("closing");
	}

	private static List<String> split(String words) {
		return Arrays.asList(words.trim().split("\\s+"));
	}

	public static ChineseInput getInstance(String path) throws IOException {
		Properties dictionary = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("chineseinput.databases", path)), StandardCharsets.UTF_8)) {
			dictionary.load(reader);
		}
		return new ChineseInput(dictionary);
	}

	public void create() {
		mContext = "";
	}

	public void start() {
		mStarted = true;
	}

	/** The dictionary holds one language only. */
	public void setLanguage(int language) {
	}

	public void finish() {
		mContext = "";
	}

	public void destroy() {
		mStarted = false;
	}

	public void updateContext(CharSequence context) {
		checkStarted();
		mContext = context.toString();
	}

	/**
	 * The rest of each dictionary word that begins with the context, in dictionary order, then the
	 * default words and the closing entry. The two out-parameters are not filled.
	 */
	public List<CharSequence> getWords(SpannableStringBuilder defaultWord, Int defaultWordIndex, boolean more) {
		checkStarted();
		List<CharSequence> words = new ArrayList<>();
		for (String word : mWords) {
			if (word.length() > mContext.length() && word.startsWith(mContext)) {
				words.add(word.substring(mContext.length()));
			}
		}
		words.addAll(mDefaultWords);
		words.add(mClosing);
		return words;
	}

	private void checkStarted() {
		if (!mStarted) {
			throw new IllegalStateException("chineseinput is not started");
		}
	}
}
