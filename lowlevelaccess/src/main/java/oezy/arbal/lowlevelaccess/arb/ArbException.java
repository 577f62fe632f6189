/*
 * Unchecked exception with a message and a cause, which may be null.
 */
package oezy.arbal.lowlevelaccess.arb;

public final class ArbException extends RuntimeException {

	public ArbException(String message, Throwable cause) {
		super(message, cause);
	}

}
