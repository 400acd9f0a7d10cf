package unnamed;

/**
 * Thrown when the IPMI interface of a BMC cannot be logged in with the given ID and password.
 */
public class LoginFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoginFailedException(String message) {
		super(message);
	}
}
