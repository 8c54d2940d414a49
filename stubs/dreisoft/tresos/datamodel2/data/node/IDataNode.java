/*
 * Stand-in for the host configuration tool: a node of the configuration data.
 */
package dreisoft.tresos.datamodel2.data.node;

import org.w3c.dom.Element;

public interface IDataNode extends INode {
	/** @return the element of the configuration XML that this node stands for */
	Element getElement();
}
