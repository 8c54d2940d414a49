package eb.tresos.xpathasc.property;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.parameter.ApiType;
import eb.tresos.xpathasc.property.parameter.LayerType;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * The properties of a module's interfaces to the modules beside it, read from the ECU properties.
 * An absent mandatory property throws APIInvalidOperationException with MANDATORY_PROPERTY_NOT_FOUND.
 */
public class ModuleProperties {
	public String getApiFunctionName(String caller, String callee, String genericFunctionName,
			IScalarPropertyRepository repository) throws APIInvalidOperationException {
		return repository.getMandatoryProperty(String.join(".", callee, caller, genericFunctionName, "ApiFunctionName"));
	}

	public String getHandleIDPolicyVersion(IScalarPropertyRepository repository, String module)
			throws APIInvalidOperationException {
		return repository.getMandatoryProperty(module + ".HandleIDPolicyVersion");
	}

	/**
	 * @return the headers that the caller includes for the callee's interface, empty where none are listed
	 */
	public Collection<String> getIncludes(String caller, String callee, String layer, String apiType,
			IListPropertyRepository repository) {
		return repository.getProperty(String.join(".", callee, caller, layer, apiType, "Includes"));
	}

	/**
	 * @return MANDATORY, OPTIONAL, UNSUPPORTED or another text; null where it is absent
	 */
	public String getLayerServiceSupport(IScalarPropertyRepository repository, String module, String layer,
			String apiType) {
		return repository.getProperty(String.join(".", module, layer, apiType, "Support"));
	}

	public String getProvidedApiFeatureSupport(String module, String layer, String apiFeature,
			IScalarPropertyRepository repository) {
		return repository.getProperty(String.join(".", module, layer, apiFeature, "ProvidedApiFeatureSupport"));
	}

	public String getRequiredApiFeatureSupport(String module, String layer, String apiFeature,
			IScalarPropertyRepository repository) {
		return repository.getProperty(String.join(".", module, layer, apiFeature, "RequiredApiFeatureSupport"));
	}

	/**
	 * @return the path of a PDU's id, relative to a PDU reference node
	 */
	public String getXPathPduId(IScalarPropertyRepository repository, String layer, String module, String apiType,
			String direction) throws APIInvalidOperationException {
		return repository.getMandatoryProperty(String.join(".", module, layer, apiType, direction, "XPathPduId"));
	}

	/**
	 * @return the absolute path of the PDU reference nodes in the module configuration configIndex (from 0)
	 */
	public String getXPathPduRef(IScalarPropertyRepository repository, String layer, String module, String apiType,
			String direction, long configIndex) throws APIInvalidOperationException {
		return getModuleConfiguration(module, configIndex)
				+ repository.getMandatoryProperty(String.join(".", module, layer, apiType, direction, "XPathPduRef"));
	}

	/**
	 * @return the absolute path of the named nodes in the module configuration configIndex (from 0), null
	 *         where the property is absent
	 */
	public String getXPathGeneric(IScalarPropertyRepository repository, String module, String name, long configIndex) {
		String path = repository.getProperty(String.join(".", module, name, "XPathGeneric"));
		return path == null ? null : getModuleConfiguration(module, configIndex) + path;
	}

	/**
	 * Checks the support of each layer and API type of the module: a support other than MANDATORY, OPTIONAL
	 * or UNSUPPORTED is invalid, and so are absent includes of the caller for a MANDATORY or OPTIONAL one.
	 *
	 * @return the name of the first invalid property, null where all are valid
	 */
	public String getInvalidPropertyName(IScalarPropertyRepository scalars, IListPropertyRepository lists,
			String module, String caller) {
		for (LayerType layer : LayerType.values()) {
			for (ApiType apiType : ApiType.values()) {
				String supportName = String.join(".", module, layer.asString(), apiType.asString(), "Support");
				String support = scalars.getProperty(supportName);
				String includesName = String.join(".", module, caller, layer.asString(), apiType.asString(), "Includes");
				if (support == null) {
					continue;
				} else if (Stream.of("MANDATORY", "OPTIONAL", "UNSUPPORTED").noneMatch(support::equalsIgnoreCase)) {
					return supportName;
				} else if (!"UNSUPPORTED".equalsIgnoreCase(support) && lists.getProperty(includesName).isEmpty()) {
					return includesName;
				}
			}
		}
		return null;
	}

	private static String getModuleConfiguration(String module, long configIndex) {
		return "as:modconf('" + module + "')[" + (configIndex + 1) + "]/";
	}
}
