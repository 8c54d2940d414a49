/*
 * Stand-in for the host configuration tool: the node that an XPath function is called for.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public class CurrentContext {
	private final DCtxt dCtxt;

	public CurrentContext(DCtxt dCtxt) {
		this.dCtxt = dCtxt;
	}

	public DCtxt getDCtxt() {
		return dCtxt;
	}
}
