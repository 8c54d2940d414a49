/*
 * The example: it plays the host tool's part for XPathAsc. It starts the Eclipse platform with
 * this project's classes and the module plugins as bundles, loads a configuration and its ECU
 * properties into the stand-in host and prints a line for each asc: expression.
 *
 * Usage: example/run CONFIG.xml ECU.properties PLUGINS 'EXPRESSION'...
 */
import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.XPathEngine;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;

import eb.tresos.xpathasc.XPathAsc;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.xml.xpath.XPathEvaluationResult;
import javax.xml.xpath.XPathNodes;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPathAscExample {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: example/run CONFIG.xml ECU.properties PLUGINS 'EXPRESSION'...");
			System.exit(2);
		}
		run(args, System.out);
	}

	/**
	 * Starts the platform: the platform jars of the class path, the classes of this project as the
	 * bundle eb.tresos.xpathasc and each module plugin folder. Evaluates the expressions inside that
	 * bundle, then shuts the platform down.
	 */
	public static void run(String[] args, PrintStream out) throws Exception {
		List<String> bundles = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			String name = null;
			if (entry.endsWith(".jar")) {
				try (JarFile jar = new JarFile(entry)) {
					Manifest manifest = jar.getManifest();
					name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
				}
			}
			// the platform's bundles, but for the framework itself, which runs them
			if (name != null && name.matches("(org\\.eclipse|org\\.osgi)\\.[^;]*(;.*)?")
					&& !name.matches("org\\.eclipse\\.osgi(;.*)?")) {
				bundles.add("reference:file:" + new File(entry).getAbsolutePath() + "@start");
			}
		}
		File classes = new File(XPathAscExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		bundles.add("reference:file:" + classes.getAbsolutePath() + "@start");
		for (File plugin : new File(args[2]).listFiles(File::isDirectory)) {
			bundles.add("reference:file:" + plugin.getAbsolutePath() + "@start");
		}
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.configuration.area", Files.createTempDirectory("xpathasc").toUri().toString());
		properties.put("osgi.bundles", String.join(",", bundles));
		properties.put("org.osgi.framework.bootdelegation", "javax.*,org.w3c.*,org.xml.*");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			for (Bundle bundle : context.getBundles()) {
				if ("eb.tresos.xpathasc".equals(bundle.getSymbolicName())) {
					bundle.loadClass(XPathAscExample.class.getName())
							.getMethod("evaluate", String[].class, PrintStream.class).invoke(null, args, out);
				}
			}
		} catch (InvocationTargetException ex) {
			throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
		} finally {
			EclipseStarter.shutdown();
		}
	}

	/**
	 * Inside the bundle: loads the configuration and the ECU properties into the host, registers
	 * XPathAsc for asc: and prints each expression's value with the ECU as context: a node set as
	 * its nodes' paths (a text node as its text), a failure as "error: " and the function's message.
	 */
	public static void evaluate(String[] args, PrintStream out) throws Exception {
		DCtxt root = ECUConfigContext.getInstance().load(new File(args[0]), new File(args[1]));
		XPathEngine.register("asc", XPathAsc.class);
		for (String expression : Arrays.copyOfRange(args, 3, args.length)) {
			try {
				XPathEvaluationResult<?> result = root.xpath.evaluate(expression);
				if (result.value() instanceof XPathNodes) {
					List<String> nodes = new ArrayList<String>();
					for (Node node : (XPathNodes) result.value()) {
						nodes.add(node instanceof Element ? new DCtxt((Element) node).getPath() : node.getNodeValue());
					}
					out.println(String.join(" ", nodes));
				} else {
					out.println(AbstractXPathFunctions.toString(result.value()));
				}
			} catch (Exception ex) {
				Throwable cause = ex;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				out.println("error: " + cause.getMessage());
			}
		}
	}
}
