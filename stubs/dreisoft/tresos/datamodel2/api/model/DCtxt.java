/*
 * Stand-in for the host configuration tool: a node of the ECU configuration, an element of its XML.
 */
package dreisoft.tresos.datamodel2.api.model;

import dreisoft.tresos.datamodel2.api.model.xpath.XPathEngine;
import dreisoft.tresos.datamodel2.data.node.IDataNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathEvaluationResult;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node of the configuration. Two DCtxts are equal when they stand for the same element.
 */
public class DCtxt {
	/** XPath with this node as context node. */
	public final XPathAccess xpath = new XPathAccess();
	/** The value of this node and of the nodes at paths relative to it. */
	public final VarAccess var = new VarAccess();
	/** The attributes of this node. */
	public final AttrAccess attr = new AttrAccess();
	private final Element element;

	public DCtxt(Element element) {
		this.element = element;
	}

	public IDataNode getNode() {
		return new IDataNode() {
			@Override
			public Element getElement() {
				return element;
			}

			@Override
			public String toString() {
				return ("true".equals(element.getAttribute("choice")) ? "ChoiceDataNode " : "DataNode ") + getPath();
			}
		};
	}

	/** @return the element names from the document root, e.g. /ECU/EcuC/Pdus/Pdu_1 */
	public String getPath() {
		StringBuilder path = new StringBuilder();
		for (Node node = element; node instanceof Element; node = node.getParentNode()) {
			path.insert(0, "/" + node.getNodeName());
		}
		return path.toString();
	}

	public String getSchemaPath() {
		return getPath();
	}

	public List<DCtxt> getChildren() {
		return of(element.getChildNodes());
	}

	/** @return the element nodes of the list */
	public static List<DCtxt> of(NodeList nodes) {
		List<DCtxt> dCtxts = new ArrayList<DCtxt>();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				dCtxts.add(new DCtxt((Element) nodes.item(i)));
			}
		}
		return dCtxts;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof DCtxt && ((DCtxt) other).element == element;
	}

	@Override
	public int hashCode() {
		return element.hashCode();
	}

	public class XPathAccess {
		public XPathEvaluationResult<?> evaluate(String expression) throws XPathExpressionException {
			return XPathEngine.newXPath(DCtxt.this).evaluateExpression(expression, element, XPathEvaluationResult.class);
		}

		/** @return the string value of the expression, "" for nothing */
		public String getValue(String expression) {
			try {
				return XPathEngine.newXPath(DCtxt.this).evaluate(expression, element);
			} catch (XPathExpressionException ex) {
				throw new IllegalArgumentException(ex);
			}
		}

		public List<DCtxt> getAll(String expression) {
			try {
				return of((NodeList) XPathEngine.newXPath(DCtxt.this).evaluate(expression, element, XPathConstants.NODESET));
			} catch (XPathExpressionException ex) {
				throw new IllegalArgumentException(ex);
			}
		}

		/** @return the first node that the expression selects, null for none or where it doesn't parse */
		public DCtxt get(String expression) {
			try {
				List<DCtxt> all = getAll(expression);
				return all.isEmpty() ? null : all.get(0);
			} catch (IllegalArgumentException ex) {
				return null;
			}
		}
	}

	public class VarAccess {
		/** @return the trimmed text of a leaf, null for a container */
		public String getString() {
			return of(element.getChildNodes()).isEmpty() ? element.getTextContent().trim() : null;
		}

		public String getValue(String path) {
			DCtxt node = xpath.get(path);
			return node == null ? null : node.var.getString();
		}

		public boolean isExisting(String path) {
			return xpath.get(path) != null;
		}

		public boolean isEnabled(String path) {
			return !"false".equals(attribute(path, "enabled"));
		}

		public boolean isValid(String path) {
			return !"false".equals(attribute(path, "valid"));
		}

		public boolean isInt(String path) {
			try {
				Long.parseLong(getValue(path));
				return true;
			} catch (NumberFormatException ex) {
				return false;
			}
		}

		private String attribute(String path, String name) {
			DCtxt node = xpath.get(path);
			return node == null ? null : node.attr.getString(name, null);
		}
	}

	public class AttrAccess {
		public String getString(String name, String defaultValue) {
			return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
		}
	}
}
