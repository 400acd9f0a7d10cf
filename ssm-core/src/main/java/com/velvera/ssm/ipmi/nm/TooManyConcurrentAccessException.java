package com.velvera.ssm.ipmi.nm;

/**
 * The Node Manager rejected a request because too many requests run at once (reservation
 * canceled); the caller may try again.
 */
public class TooManyConcurrentAccessException extends NMException {

	private static final long serialVersionUID = 1L;

	public TooManyConcurrentAccessException() {
		super("Too many concurrent accesses to the Node Manager.");
	}
}
