package eb.tresos.xpathasc.adapter;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.generated.operationstatus.XPathOperationStatus;

/**
 * The scalar ECU properties, by name.
 */
public interface IScalarPropertyRepository {
	/**
	 * @return the value of the property, null where it is absent
	 */
	String getProperty(String name);

	/**
	 * @return the value of a property that must be present
	 * @throws APIInvalidOperationException MANDATORY_PROPERTY_NOT_FOUND with the name, where it is absent
	 */
	default String getMandatoryProperty(String name) throws APIInvalidOperationException {
		String value = getProperty(name);
		if (value == null) {
			throw new APIInvalidOperationException(XPathOperationStatus.MANDATORY_PROPERTY_NOT_FOUND(name));
		}
		return value;
	}
}
