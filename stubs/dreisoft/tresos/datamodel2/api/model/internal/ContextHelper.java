/*
 * Stand-in for the host configuration tool: from a DCtxt to its data node.
 */
package dreisoft.tresos.datamodel2.api.model.internal;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.data.node.INode;

public final class ContextHelper {
	public static INode getNode(DCtxt dCtxt) {
		return dCtxt.getNode();
	}

	/** @return the pointer to the node: the DCtxt itself, whose getNode() gives the node */
	public static DCtxt getPathPointer(DCtxt dCtxt) {
		return dCtxt;
	}
}
