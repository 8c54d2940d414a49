/*
 * Answers scalar ECU property lookups by evaluating an ecu:get call through a node's XPath access
 * and mapping an empty result to null.
 */
package eb.tresos.xpathasc.adapter;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

/**
 * Reads the ECU properties with ecu:get('NAME'); an empty value counts as absent.
 */
public class ScalarPropertyRepositoryAdapter implements IScalarPropertyRepository {
	private final DCtxt.XPathAccess xpath;

	public ScalarPropertyRepositoryAdapter(CurrentContext context) {
		this(context.getDCtxt().xpath);
	}

	public ScalarPropertyRepositoryAdapter(DCtxt.XPathAccess xpath) {
		this.xpath = xpath;
	}

	@Override
	public String getProperty(String name) {
		String value = xpath.getValue("ecu:get('" + name + "')");
		// getValue yields the expression's string value, which is "" when nothing matches, so an
		// absent property and an empty one both return null.
		return value.isEmpty() ? null : value;
	}
}
