package unnamed;

/**
 * Thrown when a product key list entry has no IPMI ID or password and no default was given.
 */
public class EmptyCredentialsException extends Exception {
	private static final long serialVersionUID = 1L;

	public EmptyCredentialsException(String message) {
		super(message);
	}
}
