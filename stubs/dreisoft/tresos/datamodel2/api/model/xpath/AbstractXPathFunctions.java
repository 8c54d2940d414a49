/*
 * Stand-in for the host configuration tool: the base of a class of XPath functions, with the
 * conversions of their arguments and results.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.jxpath.studio.ri.EvalContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractXPathFunctions {
	/** @return a string as is, a node set's first value ("" for none), a whole number without ".0" */
	public static String toString(Object value) {
		if (value instanceof EvalContext.SimpleNodeSet) {
			Node first = ((EvalContext.SimpleNodeSet) value).item(0);
			String text = first instanceof Element ? new DCtxt((Element) first).var.getString()
					: first == null ? null : first.getNodeValue();
			return text == null ? "" : text;
		}
		if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
			return Long.toString(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	public static long toInt(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(toString(value).trim());
	}

	/** @return the first node of a node set, else null */
	public static DCtxt toDCtxt(Object value) {
		List<DCtxt> dCtxts = toDCtxts(null, value);
		return dCtxts.isEmpty() ? null : dCtxts.get(0);
	}

	/** @return the nodes of a node set, or those that a string selects from the context */
	public static List<DCtxt> toDCtxts(CurrentContext context, Object value) {
		if (value instanceof EvalContext.SimpleNodeSet) {
			return DCtxt.of((EvalContext.SimpleNodeSet) value);
		}
		return value instanceof String && context != null ? context.getDCtxt().xpath.getAll((String) value)
				: new ArrayList<DCtxt>();
	}

	/** @return a Collection as a node set of its DCtxts' nodes and of text nodes for other items */
	public static Object getReturnValue(CurrentContext context, Object value) {
		if (!(value instanceof Collection)) {
			return value;
		}
		Document document = context.getDCtxt().getNode().getElement().getOwnerDocument();
		List<Node> nodes = new ArrayList<Node>();
		for (Object item : (Collection<?>) value) {
			nodes.add(item instanceof DCtxt ? ((DCtxt) item).getNode().getElement()
					: document.createTextNode(String.valueOf(item)));
		}
		return new EvalContext.SimpleNodeSet(nodes);
	}
}
