/*
 * Stand-in for the host configuration tool: an operation that can't be done, told by a status.
 */
package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.InvalidOperationException;

public class APIInvalidOperationException extends InvalidOperationException {
	private static final long serialVersionUID = 1L;

	/** The message is that of the status. */
	public APIInvalidOperationException(APIOperationStatus status) {
		super(status.getMessage());
	}
}
