package com.calnonor.qlauncher.contact;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Splits a name into tokens: each Chinese character becomes a PINYIN token whose target is its
 * pinyin in capitals without tones ("张" gives "ZHANG"); runs of other characters stay as LATIN or
 * UNKNOWN tokens with the text itself.
 */
public class HanziToPinyin {
	private static HanziToPinyin sInstance;
	private final Transliterator mTransliterator;

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** The original text. */
		public String source;
		/** The pinyin for PINYIN tokens, else the original text. */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (TextUtils.isEmpty(input)) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		int runType = 0;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				addRun(tokens, run, runType);
				String s = String.valueOf(c);
				tokens.add(new Token(Token.PINYIN, s, mTransliterator.transliterate(s).trim()));
				continue;
			}
			int type = c < 128 ? Token.LATIN : Token.UNKNOWN;
			if (type != runType) {
				addRun(tokens, run, runType);
				runType = type;
			}
			run.append(c);
		}
		addRun(tokens, run, runType);
		return tokens;
	}

	private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
		if (run.length() > 0) {
			tokens.add(new Token(type, run.toString(), run.toString()));
			run.setLength(0);
		}
	}
}
