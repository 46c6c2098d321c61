/*
 * Splits a parameter string into tokens at any delimiter character, whitespace by default. A
 * double-quoted span joins its text to the current token, delimiters included, and the quotes
 * themselves are dropped. hasMoreTokens and nextToken share one cursor, current_position, and both
 * first skip delimiters. countTokens scans ahead with the same rules and then restores the cursor.
 * parseUserParameters depends on this: it sizes its array by countTokens and then drains the
 * tokens.
 */
package belvidor.realtime.redebanmulticolor;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class ParameterParser implements Enumeration {
	private String string = null;

	private static final String const_delimiters = " \t\n\r";

	private String delimiters;

	private int current_position, string_length;

	private char QUOTE = '"';

	public ParameterParser(String string, String delimiters) {
		current_position = 0;

		this.string = string;
		string_length = string.length();
		this.delimiters = delimiters;
	}

	public ParameterParser(String string) {
		this(string, const_delimiters);
	}

	/**
	 * Advances the cursor past a run of delimiters, so it stops on the next token's first
	 * character, or at string_length if only delimiters remain.
	 */
	private void moveToNextToken() {
		while (current_position < string_length ) {
			if (delimiters.indexOf(string.charAt(current_position)) >= 0)
				current_position++;
			else
				break;
			
		} // end-while
	} // end moveToNextToken

	public boolean hasMoreTokens() {
		moveToNextToken();
		return current_position < string_length;
	}

	public String nextToken() {
		moveToNextToken();

		// Without a token left, this throws NoSuchElementException rather than returning an empty
		// string, which keeps the Enumeration contract.
		if (current_position >= string_length)
			throw new NoSuchElementException();

		String token = "";
		char current_char;

		while (current_position < string_length) {
			if (delimiters.indexOf(string.charAt(current_position)) >= 0)
				break;

			current_char = string.charAt(current_position);
			// A quote starts a span copied up to the next quote, so abcd" "def yields the single
			// token "abcd def". An unclosed quote runs to the end. Stepping past it can leave the
			// cursor at string_length + 1, which the < checks still treat as the end.
			if (current_char == QUOTE) { // check quoted string
				current_position++;

				while (current_position < string_length
						&& (current_char = string.charAt(current_position)) != QUOTE) {
					token += current_char; // collect the quoted text
					current_position++;
				}
				current_position++;

			} else {

				if (delimiters.indexOf(string.charAt(current_position)) < 0) {
					token += current_char;
					current_position++;
				}
			}
		} // end-while

		return token;
	}

	public int countTokens() {
		int token_count = 0;
		// The scan moves the shared cursor, so it is saved here and restored before returning,
		// leaving the next nextToken call unaffected.
		int current_position_backup = current_position;

		moveToNextToken();

		char current_char;
		while (current_position < string_length) {
			while (current_position < string_length
					&& delimiters.indexOf(string.charAt(current_position)) < 0) {
				current_char = string.charAt(current_position);
				if (current_char == QUOTE) { // check quoted string
					current_position++;

					while (current_position < string_length
							&& (current_char = string.charAt(current_position)) != QUOTE)
						current_position++;
					current_position++;

				} else {

					if (delimiters.indexOf(string.charAt(current_position)) < 0)
						current_position++;
				}
			}
			token_count++;
			moveToNextToken();
		} // end-while

		current_position = current_position_backup;

		return token_count;
	}

	public Object nextElement() {
		return nextToken();
	}

	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public static String[] parseUserParameters(String params)	{
		ParameterParser parameter_parser = new ParameterParser(params);
		// Counting first makes the array fit exactly, because countTokens follows the same quote
		// and delimiter rules as nextToken.
		String[] ret = new String[parameter_parser.countTokens()];

		int i = 0;
		while (parameter_parser.hasMoreTokens()) {
			ret[i] = parameter_parser.nextToken();
			i++;
		}

		return ret;
	}

	public static void main(String[] args)
	{
		String test_strings[] =
		{
			"1234 abcd 28n347 asdfjkl",
			"1234 abcd 28347 asdfjkl  ",
			"  1234 abcd 28347 asdfjkl",
			"abcd\" \"def ghi jkl ",
			"abcd\" \"def ghi jkl \"",
			"\"abcd\" \"def ghi jkl \"",
			"\"     \"\t \t\"asfdasf    asdfasf\""
		};	

		ParameterParser p = null;

		for (int i = 0; i < test_strings.length; i++)
		{
			p = new ParameterParser(test_strings[i]);
			System.out.println("String: " + test_strings[i]);
System.out.println("Number of Tokens: " + p.countTokens());
			System.out.println("Tokens are: ");
			while (p.hasMoreTokens())
				System.out.print(p.nextToken() + "|");

			System.out.println();
			System.out.println();
		}
	}
} // end class ParameterParser
