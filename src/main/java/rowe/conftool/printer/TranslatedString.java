/*
 * Pairs a raw value with its Language translation for display, and compares instances by the raw
 * value only.
 */
package rowe.conftool.printer;

import rowe.conftool.Language;

public class TranslatedString {
	private String original    = "";
	private String translated  = "";
	/**
	 * "0", "50" and "100" are looked up as quality keys, so "50" uses "quality_50". If the result
	 * equals the raw value and an upper-case translation exists, that translation is used instead.
	 */
	public TranslatedString(String arg){
		translated = Language.__(arg);
		if(arg.equals("0") || arg.equals("50") || arg.equals("100"))
			translated = Language.__("quality_"+arg);
		original = arg;
		if(original.equals(translated) &&  !Language.__(original.toUpperCase()).equals(original.toUpperCase())){
			translated = Language.__(original.toUpperCase());
		}
	}
	public String getOriginal(){
		return original;
	}
	public String toString(){
		if(translated.equals("")) 
			return original;
		else 
			return translated;	
	}
	/**
	 * Two instances are equal when their raw values match, whatever their translations are.
	 */
	public boolean equals(Object arg){
		if(this == arg) 
			return true;
		if(!(arg instanceof TranslatedString)) 
			return false;

		TranslatedString obj = (TranslatedString)arg;
		return obj.original.equals(this.original);
	}
}
