package com.velvera.swproductkey;

/**
 * Thrown when the BMC has no SW FRU area, so product keys can be neither read nor written.
 */
public class NoSWFRUSupportException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoSWFRUSupportException(String message) {
		super(message);
	}
}
