/*
 * Stand-in for the host configuration tool: the message bundles, by key.
 */
package dreisoft.tresos.lib2.util;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceHandler {
	private static final Map<String, ResourceBundle> BUNDLES = new ConcurrentHashMap<String, ResourceBundle>();

	public static void registerResourceBundle(String key, String baseName, ClassLoader loader) {
		BUNDLES.put(key, ResourceBundle.getBundle(baseName, Locale.ROOT, loader));
	}

	public static String getString(String key, String entry) {
		return BUNDLES.get(key).getString(entry);
	}
}
