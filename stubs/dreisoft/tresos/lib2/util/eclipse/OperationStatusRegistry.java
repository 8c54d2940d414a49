/*
 * Stand-in for the host configuration tool: the severity of each status code.
 */
package dreisoft.tresos.lib2.util.eclipse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IStatus;

public final class OperationStatusRegistry {
	private static final Map<String, Integer> SEVERITIES = new ConcurrentHashMap<String, Integer>();

	/** @return the code */
	public static String register(Class<?> statusClass, String name, String code, int severity) {
		SEVERITIES.put(statusClass.getName() + "/" + code, severity);
		return code;
	}

	/** @return the registered severity, ERROR for a code not registered */
	public static int getSeverity(Class<?> statusClass, String code) {
		return SEVERITIES.getOrDefault(statusClass.getName() + "/" + code, IStatus.ERROR);
	}
}
