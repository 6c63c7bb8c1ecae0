/*
 * Converts StaticParameter.language_type into a language code string, falling back to "zh" for
 * unknown values.
 */
package com.solmelor.data;

public class Lang {

	//language
	public static final int ZH = 0;
	public static final int ID = 2;
	public static final int TH = 3;
	public static final int EN = 4;
	/**
	 * THAI (1) maps to "thai", while TH (3) maps to "th".
	 */
	public static final int THAI = 1;
	
	public static String getLang() {
		String lang = "zh";
		
		switch (StaticParameter.language_type) {
		case ZH:
			lang = "zh";
			break;
		case THAI:
			lang = "thai";
			break;
		case TH:
			lang = "th";
			break;
		case ID:
			lang = "id";
			break;
		case EN:
			lang = "en";
			break;				

		default:
			break;
		}
		
		return lang;
	}

}
