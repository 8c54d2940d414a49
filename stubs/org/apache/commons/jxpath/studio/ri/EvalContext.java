/*
 * Stand-in for the host configuration tool's XPath engine: the node set that an XPath function gets.
 */
package org.apache.commons.jxpath.studio.ri;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class EvalContext {
	/** The nodes of a node set, in document order. */
	public static class SimpleNodeSet implements NodeList {
		private final List<Node> nodes;

		public SimpleNodeSet(List<Node> nodes) {
			this.nodes = nodes;
		}

		@Override
		public Node item(int index) {
			return index < nodes.size() ? nodes.get(index) : null;
		}

		@Override
		public int getLength() {
			return nodes.size();
		}
	}
}
