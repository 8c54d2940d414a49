/*
 * Stand-in for the host configuration tool: the AUTOSAR model, the AUTOSAR element of the
 * configuration XML, whose entities are found by the SHORT-NAMEs on their path.
 */
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation.IBswImplementation;

import org.w3c.dom.Element;

public final class DataModelAccess {
	/** @return the AUTOSAR model of the configuration that holds the node, null without one */
	public static <T extends IEntity> T getRootFromAutosarModel(Class<T> type, DCtxt node) {
		DCtxt autosar = node.xpath.get("/*/AUTOSAR");
		if (autosar == null) {
			return null;
		}
		Element element = autosar.getNode().getElement();
		return type.cast((IAUTOSAR) () -> element);
	}

	/** @return the entity at an AS path such as /Impl/CanIf below the root, null for none */
	public static IEntity getEntityByASPath(IEntity root, String asPath) {
		DCtxt entity = root == null ? null : new DCtxt(root.getElement());
		for (String shortName : asPath.split("/")) {
			if (entity != null && !shortName.isEmpty()) {
				entity = entity.xpath.get("*[@SHORT-NAME='" + shortName + "']");
			}
		}
		if (entity == null) {
			return null;
		}
		Element element = entity.getNode().getElement();
		return "BSW-IMPLEMENTATION".equals(element.getNodeName()) ? (IBswImplementation) () -> element
				: (IEntity) () -> element;
	}
}
