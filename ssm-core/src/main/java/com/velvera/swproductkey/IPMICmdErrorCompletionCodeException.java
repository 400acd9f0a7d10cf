/*
 * Checked exception holding an IPMI completion code, which is appended to its message in two-digit
 * hex.
 */
package com.velvera.swproductkey;

public class IPMICmdErrorCompletionCodeException extends Exception {		
	byte completionCode;
	
	public IPMICmdErrorCompletionCodeException(byte completionCode, String message) {
		super(message + " (Completion code[" + String.format("%02X ", completionCode) + "])");
		this.completionCode = completionCode;
	}
}
