package com.teltario.davinci.TranslationApp;

public final class R {
    public static final class string {
    	public static final int search_title = 0x7f020000;
		public static final int xdict_word_not_exist = 0x7f020001;
		public static final int dictionaryT = 0x7f020002;
		public static final int dictionaryS = 0x7f020003;
		public static final int dictionaryJ = 0x7f020004;
		public static final int dictionaryE = 0x7f020005;
		public static final int language_selected = 0x7f020006;
		public static final int ok = 0x7f020007;
		public static final int tip = 0x7f020008;
		public static final int dictionary = 0x7f020009;
		public static final int httpErrorTimeout = 0x7f02000a;
		public static final int open_connection_failed = 0x7f02000b;
		public static final int lookup_in_MyDictionary = 0x7f02000c;
		public static final int online_translation = 0x7f02000d;
    }
    
    public static final class attr {
    }
    
    public static final class array {
        public static final int default_words = 0x7f030000;
    }
}
