/*
 * Stand-in for the host configuration tool: its XPath over the configuration, the JDK's
 * javax.xml.xpath with the functions as:modconf, node:path, node:ref, node:current, ecu:get and
 * those of the classes registered for a prefix.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunctionException;

import org.apache.commons.jxpath.studio.ri.EvalContext;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XPathEngine {
	private static final Map<String, Class<?>> FUNCTIONS = new ConcurrentHashMap<String, Class<?>>();

	/**
	 * Makes the public static methods of the class the XPath functions of the prefix: a method takes a
	 * CurrentContext of the calling node first where its first parameter is one, then the arguments.
	 */
	public static void register(String prefix, Class<?> functions) {
		FUNCTIONS.put(prefix, functions);
	}

	/** @return an XPath whose node:current() is the given node */
	public static XPath newXPath(DCtxt current) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			@Override
			public String getNamespaceURI(String prefix) {
				return "urn:" + prefix;
			}

			@Override
			public String getPrefix(String namespaceURI) {
				return null;
			}

			@Override
			public Iterator<String> getPrefixes(String namespaceURI) {
				return Collections.emptyIterator();
			}
		});
		xpath.setXPathFunctionResolver((name, arity) -> args -> call(current,
				name.getNamespaceURI().substring(4) + ":" + name.getLocalPart(), args));
		return xpath;
	}

	private static Object call(DCtxt current, String function, List<?> args) throws XPathFunctionException {
		CurrentContext context = new CurrentContext(current);
		List<Object> values = new ArrayList<Object>();
		for (Object arg : args) {
			List<Node> nodes = new ArrayList<Node>();
			for (int i = 0; arg instanceof NodeList && i < ((NodeList) arg).getLength(); i++) {
				nodes.add(((NodeList) arg).item(i));
			}
			values.add(arg instanceof NodeList ? new EvalContext.SimpleNodeSet(nodes) : arg);
		}
		switch (function) {
		case "as:modconf":
			return AbstractXPathFunctions.getReturnValue(context,
					current.xpath.getAll("/*/*[local-name()='" + AbstractXPathFunctions.toString(values.get(0)) + "']"));
		case "node:path":
			DCtxt first = AbstractXPathFunctions.toDCtxt(values.get(0));
			return first == null ? "" : first.getPath();
		case "node:ref":
			String reference = AbstractXPathFunctions.toString(values.get(0));
			return AbstractXPathFunctions.getReturnValue(context,
					reference.isEmpty() ? List.of() : current.xpath.getAll(reference));
		case "node:current":
			return AbstractXPathFunctions.getReturnValue(context, List.of(current));
		case "ecu:get":
			String value = ECUConfigContext.getInstance().getAttribute(AbstractXPathFunctions.toString(values.get(0)));
			return value == null ? "" : value;
		default:
			return invoke(context, function, values);
		}
	}

	private static Object invoke(CurrentContext context, String function, List<Object> values)
			throws XPathFunctionException {
		Class<?> functions = FUNCTIONS.get(function.substring(0, function.indexOf(':')));
		for (Method method : functions == null ? new Method[0] : functions.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			boolean withContext = types.length > 0 && types[0] == CurrentContext.class;
			if (method.getName().equals(function.substring(function.indexOf(':') + 1))
					&& Modifier.isStatic(method.getModifiers()) && types.length == values.size() + (withContext ? 1 : 0)) {
				List<Object> parameters = new ArrayList<Object>();
				if (withContext) {
					parameters.add(context);
				}
				for (Object value : values) {
					parameters.add(types[parameters.size()] == String.class ? AbstractXPathFunctions.toString(value) : value);
				}
				try {
					Object result = AbstractXPathFunctions.getReturnValue(context, method.invoke(null, parameters.toArray()));
					return result == null ? "" : result instanceof Number || result instanceof Boolean
							|| result instanceof NodeList ? result : result.toString();
				} catch (InvocationTargetException ex) {
					throw new XPathFunctionException(ex.getCause());
				} catch (IllegalAccessException | IllegalArgumentException ex) {
					throw new XPathFunctionException(ex);
				}
			}
		}
		throw new XPathFunctionException("unknown function " + function + " with " + values.size() + " arguments");
	}
}
