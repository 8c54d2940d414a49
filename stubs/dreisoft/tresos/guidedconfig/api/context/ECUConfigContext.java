/*
 * Stand-in for the host configuration tool: the ECU that is configured, loaded from its
 * configuration XML and its ECU properties file.
 */
package dreisoft.tresos.guidedconfig.api.context;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ECUConfigContext {
	private static final ECUConfigContext INSTANCE = new ECUConfigContext();
	private final Properties attributes = new Properties();
	private final List<ModuleDescription> moduleDescriptions = new ArrayList<ModuleDescription>();

	public static ECUConfigContext getInstance() {
		return INSTANCE;
	}

	/**
	 * Loads the configuration and the ECU properties in place of the ones loaded before.
	 *
	 * @return the root node of the configuration, the ECU
	 */
	public DCtxt load(File configuration, File properties) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DCtxt root = new DCtxt(factory.newDocumentBuilder().parse(configuration).getDocumentElement());
		moduleDescriptions.clear();
		for (DCtxt module : root.getChildren()) {
			String moduleId = module.attr.getString("moduleId", null);
			if (moduleId != null) {
				moduleDescriptions.add(new ModuleDescription(moduleId));
			}
		}
		attributes.clear();
		try (Reader reader = new FileReader(properties)) {
			attributes.load(reader);
		}
		return root;
	}

	/** @return a description for each module configuration with a moduleId, in document order */
	public List<ModuleDescription> getModuleDescriptions() {
		return moduleDescriptions;
	}

	/** @return the names of the ECU properties, sorted */
	public Set<String> getAttributeNames() {
		return new TreeSet<String>(attributes.stringPropertyNames());
	}

	/** @return the value of an ECU property, null where it is absent */
	public String getAttribute(String name) {
		return attributes.getProperty(name);
	}
}
