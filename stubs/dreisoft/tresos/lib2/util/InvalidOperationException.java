/*
 * Stand-in for the host configuration tool: an operation that can't be done.
 */
package dreisoft.tresos.lib2.util;

public class InvalidOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
