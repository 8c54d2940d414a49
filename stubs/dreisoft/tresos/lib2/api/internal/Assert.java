/*
 * Stand-in for the host configuration tool: argument checks.
 */
package dreisoft.tresos.lib2.api.internal;

public final class Assert {
	public static void assertNotNull(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
	}
}
