/*
 * Breaks text into lines that fit a pixel width for a given Paint, and cuts words wider than a
 * line into pieces. It also has small helpers for line breaks and a leading underscore.
 */
package app.player.ui;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextWrapUtils {

	public static List<String> wrapText(String text, float width, Paint paint) {

		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> oneWord = new ArrayList<String>();

		// Splitting on single whitespace characters means two spaces in a row give an empty word.
		for(String word : text.split("\\s"))  //$NON-NLS-1$
		if(paint.measureText(word) < width) {
			addWord(width, paint, result, oneWord, word);
		} else {
			for(String wordPart : splitWord(word, width, paint)) {
				addWord(width, paint, result, oneWord, wordPart);
			}
		}

		// The last unfinished line is added only here, after every word is placed.
		if(!oneWord.isEmpty()){
			result.add(TextUtils.join(" ", oneWord)); //$NON-NLS-1$
		}
		
		return result;
	}

	private static List<String> splitWord(String word, float width, Paint paint) {

		if(TextUtils.isEmpty(word) || paint.measureText(word) <= width) {
			return Arrays.asList(word);
		}

		ArrayList<String> parts = new ArrayList<String>();

		int i = 0;

		// With every character 10 wide and a width of 25, "ab" is cut when "abc" reaches 30, then
		// "cd" is cut, and the last "ef" is added when j reaches the end.
		for(int j=1;j<=word.length();j++){
			if(paint.measureText(word.substring(i, j)) >= width){
				parts.add(word.substring(i, j - 1));
				i = j - 1;
			}

			if(j == word.length())
				parts.add(word.substring(i, j));
		}

		return parts;
	}

	private static void addWord(float width, Paint paint,
			ArrayList<String> result, ArrayList<String> oneWord, String wordPart) {
		oneWord.add(wordPart);												
		// A word that makes the joined line reach the width is taken back off; the line so far is
		// emitted, and the word starts the next line.
		if(paint.measureText(TextUtils.join(" ", oneWord)) >= width)  { //$NON-NLS-1$
			oneWord.remove(oneWord.size() - 1);							
			result.add(TextUtils.join(" ", oneWord)); //$NON-NLS-1$
			oneWord.clear();											
			oneWord.add(wordPart);										
		}
	}

	public static String newlinesToBr(String result) {
		if(!TextUtils.isEmpty(result))
			result = result.replaceAll("\n", "<br/>"); //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	public static String addPrefix(String result) {
		// Applied only once, so "_x" stays "_x".
		if(!TextUtils.isEmpty(result) && !result.startsWith("_")) //$NON-NLS-1$
			result = "_" + result; //$NON-NLS-1$
		return result;
	}

	public static String removePrefix(String result) {
		// Only one underscore is removed, so "__x" becomes "_x".
		if(!TextUtils.isEmpty(result) && result.startsWith("_")) //$NON-NLS-1$
			result = result.substring(1);
		return result;
	}

}
