/*
 * Checked exception for an unusable product key list; the two-argument form appends the file name
 * in parentheses.
 */
package com.velvera.swproductkey;

public class InvalidProductKeyListFormatException extends Exception {
	public InvalidProductKeyListFormatException(String message) {
		super(message);
	}
	
	public InvalidProductKeyListFormatException(String filename, String message) {
		super(message + " (" + filename + ")");
	}

}
