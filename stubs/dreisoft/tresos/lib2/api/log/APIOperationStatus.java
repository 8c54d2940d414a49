/*
 * Stand-in for the host configuration tool: a status whose message comes from a registered bundle.
 */
package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;

public abstract class APIOperationStatus {
	private final String code;
	private final int severity;
	private final Object[] parameters;

	public APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
		this.code = code;
		this.severity = severity;
		this.parameters = parameters;
	}

	public APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
		this(code, severity, parameters, userStatus);
	}

	/** @return the key that the message bundle is registered under */
	public abstract String getResourceBundleName();

	public int getSeverity() {
		return severity;
	}

	/** @return the entry of the code in the bundle, formatted with the parameters */
	public String getMessage() {
		return MessageFormat.format(ResourceHandler.getString(getResourceBundleName(), code), parameters);
	}
}
