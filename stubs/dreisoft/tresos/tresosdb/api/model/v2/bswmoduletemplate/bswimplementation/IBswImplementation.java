/*
 * Stand-in for the host configuration tool: a BSW-IMPLEMENTATION of the AUTOSAR model.
 */
package dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface IBswImplementation extends IEntity {
	/** @return the VENDOR-API-INFIX attribute, "" without it */
	default String getVendorApiInfix() {
		return getElement().getAttribute("VENDOR-API-INFIX");
	}

	/** @return the VENDOR-ID attribute, null without it */
	default Long getVendorId() {
		String vendorId = getElement().getAttribute("VENDOR-ID");
		return vendorId.isEmpty() ? null : Long.valueOf(vendorId);
	}
}
