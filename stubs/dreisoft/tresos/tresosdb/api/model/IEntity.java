/*
 * Stand-in for the host configuration tool: an entity of the AUTOSAR model.
 */
package dreisoft.tresos.tresosdb.api.model;

import org.w3c.dom.Element;

public interface IEntity {
	/** @return the element below AUTOSAR in the configuration XML that this entity stands for */
	Element getElement();
}
