package com.teltario.davinci.TranslationApp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the phrase of CJK ideographs around a selected character by asking the chineseinput
 * library, loaded by reflection, which words can follow a given context. All state is static; the
 * instance only marks that setup has run.
 */
public class PhraseSelection {
	private static String sDefaultPhrases[];
	private static SpannableStringBuilder sDefaultWord;
	// Language id passed to the chineseinput library's setLanguage()
	private static final int LANGUAGE_ID = 224;
	private static final String STRING_CLASS_NAME = "java.lang.String";
	private static final String SPANNABLESTRINGBUILDER_CLASS_NAME = "android.text.SpannableStringBuilder";
	private static final String CHARSEQUENCE_CLASS_NAME = "java.lang.CharSequence";
	private static final String DICTIONARY_PACKAGE_NAME = "com.teltario.ime";
	private static final String DICTIONARY_CLASS_NAME = "com.teltario.ime.ChineseInput";
	private static final String INT_CLASS_NAME = "com.teltario.ime.Int";
	private static final String CREATE_METHOD_NAME = "create";
	private static final String START_METHOD_NAME = "start";
	private static final String DESTROY_METHOD_NAME = "destroy";
	private static final String GETINSTANCE_METHOD_NAME = "getInstance";
    private static final String FINISH_METHOD_NAME = "finish";
    private static final String SETLANGUAGE_METHOD_NAME = "setLanguage";
    private static final String GETWORDS_METHOD_NAME = "getWords";
    private static final String UPDATECONTEXT_METHOD_NAME = "updateContext";
    
    private static final String DATABASE_CONF_PATH = "/system/usr/xt9/config/databases.conf";
    
    private static Method sCreateMethod;
    private static Method sStartMethod;
    private static Method sDestroyMethod;
    private static Method sFinishMethod;
    private static Method sSetLanguageMethod;
    private static Method sGetWordsMethod;
    private static Method sUpdateContextMethod;
    private static Object sChineseInput;
    private static Class<?> sInt;
    private static Object sDefaultWordIndex;
    private static final String MY_PACKAGE_NAME = "com.teltario.davinci.TranslationApp";

    
    private static PhraseSelection sPhraseSelection = null;
 
    /**
     * Number of getInstance calls not yet matched by clean(). The library is finished and
     * destroyed only when this drops back to zero.
     */
    private static int sRefCount = 0;
  
    /**
     * Non-null once reflective setup has run; the constructor skips all setup while it is set.
     */
    private static PathClassLoader sClassLoader = null;
    
	/**
	 * Exactly one CJK unified ideograph. It is matched one character at a time to find where a run
	 * of ideographs ends.
	 */
	private static final String PATTERN = "[\\p{InCJKUnifiedIdeographs}]{1}";
	
	private static final Pattern MY_PATTERN = Pattern.compile(PATTERN);
	
	/**
	 * Together with MAX_WORDLENGTH_OF_CONTEXT this bounds the backward scan: a phrase start is
	 * tried only down to rightEndIndex - 8, that is a two-character context plus a prediction of
	 * at most six characters.
	 */
	private static final int MAX_WORDLENGTH_OF_SELECTIONLIST = 6;
	
	private static final int MAX_WORDLENGTH_OF_CONTEXT = 2;
	
	/* Used for creating PhraseSelection object. If the object has been created, then just to activate chineseinput library again.
	 * @param context - the context from which the request is coming from 
	 */
	public synchronized static PhraseSelection getInstance(Context context)
    throws PackageManager.NameNotFoundException, SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
		if (sPhraseSelection == null) {
			sPhraseSelection = new PhraseSelection(context);
		}
		// Runs on every call, not just the first, so the library is started again after clean()
		// destroyed it. Every call must be matched by one clean().
		sCreateMethod.invoke(sChineseInput, (Object[]) null);
		sStartMethod.invoke(sChineseInput, (Object[]) null);
		sSetLanguageMethod.invoke(sChineseInput, PhraseSelection.LANGUAGE_ID);
		sRefCount++;
		return sPhraseSelection;
	}
	
	/**
	 * Initializing some objects which needs to invoke chineseinput library, loaded by reflection from package "com.teltario.ime".
	 */
	private PhraseSelection(Context context) throws ClassNotFoundException, NoSuchMethodException, PackageManager.NameNotFoundException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
		if (sClassLoader == null) {
			// Loads classes from the installed APK of DICTIONARY_PACKAGE_NAME. Throws
			// NameNotFoundException when that package is absent.
			PathClassLoader classLoader = new PathClassLoader(context.getPackageManager().getApplicationInfo(DICTIONARY_PACKAGE_NAME, 0).sourceDir,ClassLoader.getSystemClassLoader());
			Class<?> c = Class.forName(DICTIONARY_CLASS_NAME, true, classLoader);
			sInt = Class.forName(INT_CLASS_NAME,true, classLoader);
			
			sCreateMethod = c.getDeclaredMethod(CREATE_METHOD_NAME);
			sStartMethod = c.getDeclaredMethod(START_METHOD_NAME);
			sSetLanguageMethod = c.getDeclaredMethod(SETLANGUAGE_METHOD_NAME, int.class);
			sUpdateContextMethod = c.getDeclaredMethod(UPDATECONTEXT_METHOD_NAME, Class.forName(CHARSEQUENCE_CLASS_NAME));
			sGetWordsMethod = c.getDeclaredMethod(GETWORDS_METHOD_NAME, Class.forName(SPANNABLESTRINGBUILDER_CLASS_NAME), sInt, boolean.class);
			Method getInstanceMethod = c.getDeclaredMethod(GETINSTANCE_METHOD_NAME, Class.forName(STRING_CLASS_NAME));
    	    sChineseInput = getInstanceMethod.invoke(null, DATABASE_CONF_PATH);  // We are in static context
    	    sFinishMethod = c.getDeclaredMethod(FINISH_METHOD_NAME);
    	    sDestroyMethod = c.getDeclaredMethod(DESTROY_METHOD_NAME);
    	    Resources res = context.getPackageManager().getResourcesForApplication(MY_PACKAGE_NAME);
    	    // deleteDefaultWords depends on this array: its first entry marks where the trailing
    	    // default words begin.
    	    sDefaultPhrases = res.getStringArray(R.array.default_words);
    	    // This builder and the Int instance below are shared by every getWords call.
    	    sDefaultWord = new SpannableStringBuilder();
    	    sDefaultWordIndex = sInt.newInstance();
    	    sClassLoader = classLoader;
		}
	}
	
    /** 
     * Delete the default words from the end of the word list.
     * @param wordList
     * @return the new word list
     */
    private static List<CharSequence> deleteDefaultWords(List<CharSequence> wordList) {
    	// The last element is never inspected or removed. A run starts at sDefaultPhrases[0] and
    	// grows while each next word appears later in sDefaultPhrases than the previous match. A
    	// word not found there resets counter to 0. Removal is by position: counter elements
    	// ending just before the last one. Example, with Dn for sDefaultPhrases[n]: [a, b, D0, D2,
    	// D3, z] gives counter 3, removes indices 4, 3, 2 and leaves [a, b, z]. The list is
    	// changed in place.
    	int w_size = wordList.size();
    	int counter = 0;
    	int delete_index = 0;
    	int no_last = w_size - 1;
    	int length = sDefaultPhrases.length;
    	boolean firstDefaultWordFound = false;
    	String word;
    	
    	for (int i = 0; i < no_last; i++) {
    		word = wordList.get(i).toString();
    		if (!firstDefaultWordFound && word.equals(sDefaultPhrases[0])) {
    			firstDefaultWordFound = true;
    			counter = 1;
    			continue;
    		}
    		
    		if (firstDefaultWordFound) {
    			int j = delete_index + 1;
    			for (; j < length; j++) {
					if (word.equals(sDefaultPhrases[j])) {
						counter++;
						delete_index = j;
						break;
					}
    			}
    			if (j == length) {
    				delete_index = 0;
    				counter = 0;
    			}
    		}
    	}
    	
    	if (counter > 0) {
    		int min = w_size - 1 - counter;
    		for (int j = w_size - 2; j >= min; j--) {
    			wordList.remove(j);
    		}
    	}
    	return wordList;
    }
    
    /**
     * The core logic to calculate the user selected the phrase.
     * @param fullTextContext , - input text
     * @param selectedTextIndex - the selected text index
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static String selectPhrase(String fullTextContext,int selectedTextIndex)
    throws SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
	Matcher matcher;
	int i,j;
	String word, context;
	int startIndex,endIndex,length;
	List<CharSequence> wordList;
	int fullTextContextLength = fullTextContext.length();
	// charAt throws when selectedTextIndex is outside the text. A selected character that is not
	// an ideograph returns the whole text unchanged.
	String thePhrase = String.valueOf(fullTextContext.charAt(selectedTextIndex));
	matcher = MY_PATTERN.matcher(thePhrase);
	if (!matcher.find()) {
		return fullTextContext;
	}
	
	int max_word_length = 0;
	
	/// Cut the fullTextContext
	/// Right direction
	
	for (i = selectedTextIndex + 1; i < fullTextContextLength; i++) {
		matcher = MY_PATTERN.matcher(fullTextContext.substring(i, i + 1));
		if (!matcher.find()) {
			break;
		}
	}
	// i is now the first non-ideograph after the selection, or the text length.
	fullTextContext = fullTextContext.substring(0, i);
	fullTextContextLength = fullTextContext.length();
	
	/// Left direction
	for (i = selectedTextIndex - 1; i >= 0; i--) {
		matcher = MY_PATTERN.matcher(fullTextContext.substring(i, i + 1));
		if (!matcher.find()) {
			break;
		}
	}
	// i is now the first non-ideograph before the selection, or -1. Example: "ab中文字c" with index 3
	// becomes "中文字" with index 1.
	fullTextContext = fullTextContext.substring(i + 1, fullTextContextLength);
	fullTextContextLength = fullTextContext.length();
	selectedTextIndex -= (i + 1);
	
	/// Avoid getting double words with the second word list. 
	boolean onlyForSecond = false;  
	List<CharSequence> secondWordList = null;
	int second_w_size = 0;

	/// Check the word on the user selected position. 
	/// Example: 123456 >> 1 2 not merge. 3 4 merge, you can spread to
	/// 5 6 which near to position.
	startIndex = selectedTextIndex;
	endIndex = selectedTextIndex + 1;
	int lastMatchStatIndex = fullTextContextLength;
	int rightEndIndex = endIndex;
	// Each lookup passes a context to updateContext and takes getWords as candidate continuations.
	// A candidate counts only if context plus word equals the text at that place. A candidate
	// running past the end throws StringIndexOutOfBoundsException and is skipped.
	// lastMatchStatIndex and rightEndIndex hold the start and exclusive end of the best phrase;
	// without a match lastMatchStatIndex stays at the text length.
	context = fullTextContext.substring(startIndex,endIndex);
	sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context));
	wordList = deleteDefaultWords((List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false));

	int w_size = wordList.size();
	for (i = 0; i < w_size; i++) {
		word = wordList.get(i).toString();
		length = word.length();
		
		if (length > max_word_length) {
			try {
				if ((context + word).equals(fullTextContext.substring(startIndex, endIndex + length))) {
					max_word_length = length;
					thePhrase = context + word;
					
					lastMatchStatIndex = startIndex;
					rightEndIndex = endIndex + length;
				}
			} catch (StringIndexOutOfBoundsException iobe) {
				continue;
			}
		}
	} 
	// From here max_word_length is measured against a two-character context, so a new phrase wins
	// only if its total length beats the best one. Example: best "文字" is 1 + 1, the limit becomes
	// 0, and any 2 + 1 match beats it.
	max_word_length--;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	/// Check the word on the user selected position.
	/// Example: 123456 >> 12 1 2 not merge. 3 4 merge, you can spread to
	/// 5 6 which near to position. Also merge a additional character of
	/// chineseinput maximum number which means with 3 characters.
	endIndex = selectedTextIndex + MAX_WORDLENGTH_OF_CONTEXT;
	// Only when a character follows the selection.
	if (endIndex <= fullTextContextLength) {
		startIndex = selectedTextIndex;
		context = fullTextContext.substring(startIndex,endIndex);
		sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context));
		wordList = deleteDefaultWords((List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false));
		
		w_size = wordList.size();
		for (i = 0; i < w_size; i++) {
			word = wordList.get(i).toString();
			length = word.length();
			
			// avoid getting double words with the second word list
			if (length > max_word_length) {
				try {
					if ((context + word).equals(fullTextContext.substring(startIndex, endIndex + length))) {
						// Predictions for the second character alone, fetched once and not passed
						// through deleteDefaultWords. A word also predicted from that character is
						// rejected.
						if (secondWordList == null) {
							sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context.substring(1)));

							secondWordList = (List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false);
							second_w_size = secondWordList.size();
		
						}
				
						for (j = 0; j < second_w_size; j++) {
							if (word.equals(secondWordList.get(j).toString())) {
								onlyForSecond = true;
								break;
							}
						}
						
						if (!onlyForSecond) {
							max_word_length = length;
							thePhrase = context + word;
							
							lastMatchStatIndex = startIndex;
							rightEndIndex = endIndex + length;
						}
						onlyForSecond = false;
					}
				} catch (StringIndexOutOfBoundsException iobe) {
					continue;	
				} 
			}
		}
	}
	
	/**
	 * Before check the word of the user selected position and if the max_word_length is over than
	 * PhraseSelection.MAX_WORDLENGTH_OF_CONTEXT.
	 * Ex: Text context is 1234567 and user selected the text index 3(on 4).
	 * We need to check 1 2, 2 3, 4 5, 5 6 word exist on the dictionary(or word with user selected position).
	 */
	boolean no_excess = false;
	// Slides a two-character context one step left per pass. endIndex starts at selectedTextIndex
	// + 2 even when the block above was skipped. A match must reach at least rightEndIndex, so the
	// phrase keeps covering the selection and its end never moves left. A match ending further
	// right also raises the lower bound of the scan.
	while ((--startIndex) >= 0 && startIndex >= rightEndIndex - MAX_WORDLENGTH_OF_CONTEXT - MAX_WORDLENGTH_OF_SELECTIONLIST) {
		endIndex--;
		context = fullTextContext.substring(startIndex, endIndex);
		sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context));
		wordList = deleteDefaultWords((List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false));
		
		w_size = wordList.size();
		for (i = 0; i < w_size; i++) {
			word = wordList.get(i).toString();
			length = word.length();
			if ((endIndex + length) >= rightEndIndex && length > max_word_length) {
				try {
					if ((context + word).equals(fullTextContext.substring(startIndex, endIndex + length))) {
						max_word_length = length;
						thePhrase = context + word;
						lastMatchStatIndex = startIndex;
						rightEndIndex = endIndex + length;
					}
				} catch (StringIndexOutOfBoundsException iobe) {
					continue;
				}
			}
		}
	}
	
	/** if the left side still exist the character then to right for one character. */
	if (selectedTextIndex != 0 && startIndex > (rightEndIndex - MAX_WORDLENGTH_OF_CONTEXT - MAX_WORDLENGTH_OF_SELECTIONLIST)) {
		
		startIndex = 0;
		endIndex = 1;
		max_word_length++;
		context = fullTextContext.substring(startIndex, endIndex);
		sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context));
		wordList = deleteDefaultWords((List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false));
		
		w_size = wordList.size();
		for (i = 0; i < w_size; i++) {
			word = wordList.get(i).toString();
			length = word.length();
			if ((endIndex + length) >= rightEndIndex && length > max_word_length) {
				try  {
					if ((context + word).equals(fullTextContext.substring(startIndex, endIndex + length))) {
						
							// Only thePhrase changes here. lastMatchStatIndex, rightEndIndex and
							// max_word_length keep the earlier match, and no_excess skips the
							// trimming below.
							thePhrase = context + word;
							no_excess = true;
						
					}
				} catch (StringIndexOutOfBoundsException iobe) {
					continue;
				}
			}
		}
		max_word_length--;
	}
	// If no phrase matched, this is the text length and the block below is skipped.
	startIndex = lastMatchStatIndex;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Find the user selected the one word on the right. 
	 * Example: 12345 char = xy. We need to select the char = x(2) will check x y with wordlist exist and x show on the selection list.
	 */
	
	if (selectedTextIndex > startIndex && !no_excess) {
		// Only a phrase found by the backward scan can start left of the selection. Its first
		// character is kept if the rest of the phrase is a prediction after that character, at
		// most MAX_WORDLENGTH_OF_SELECTIONLIST long. Otherwise it is dropped when the remainder
		// past the second character is a prediction after the second character. Example: "ABCD" is
		// kept if "BCD" follows "A", else becomes "BCD" if "CD" follows "B".
		endIndex = startIndex + 1;
		context = fullTextContext.substring(startIndex,endIndex);
		sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context));
		wordList = deleteDefaultWords((List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false));
		
		w_size = wordList.size();
		max_word_length++;
		if (max_word_length <= MAX_WORDLENGTH_OF_SELECTIONLIST) {
			for (i = 0; i < w_size; i++) {
				word = wordList.get(i).toString();
				length = word.length();
				if (length == max_word_length) {
					if ((context + word).equals(thePhrase)) {
						no_excess = true;
						break;
					}
				}
			}
		}

		if (!no_excess) {
			startIndex = endIndex;
			endIndex = endIndex + 1;
			context = fullTextContext.substring(startIndex,endIndex);
			sUpdateContextMethod.invoke(sChineseInput, new StringBuilder(context));
			wordList = deleteDefaultWords((List<CharSequence>)sGetWordsMethod.invoke(sChineseInput, sDefaultWord, sDefaultWordIndex, false));
			w_size = wordList.size();
			
			max_word_length--;
			no_excess = true;
			String thePhrase2 = thePhrase.substring(1);
			for (i = 0; i < w_size; i++) {
				word = wordList.get(i).toString();
				length = word.length();
				if (length == max_word_length) {
					if ((context + word).equals(thePhrase2)) {
						no_excess = false;
						break;
					}
				}
			}
			
			if (!no_excess) {
				thePhrase = thePhrase2;
			}					
		}
	}
	// With no match at all, this is still the selected character alone.
	return thePhrase;
}

    /**
     * Clean up resources.
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public synchronized static void clean() throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Each getInstance must be matched by exactly one call here. The reflected methods and
		// class loader are kept, so a later getInstance creates and starts the library again.
		if (--sRefCount == 0) {
			/// destroy the chineseinput when the last user releases it.
			try {
				sFinishMethod.invoke(sChineseInput, (Object[]) null);
				sDestroyMethod.invoke(sChineseInput, (Object[]) null);
			} catch (NullPointerException e) {
				// Do nothing
			}
		}
	}
}
