/*
 * Stand-in for the host configuration tool: the configuration class of a node.
 */
package dreisoft.tresos.datamodel2.asc.attribute;

import dreisoft.tresos.datamodel2.data.node.IDataNode;

public final class ImplConfigClassAttribute {
	public enum ConfigClass {
		PublishedInformation, PreCompile, Link, PostBuild;

		/** Which of a node's config classes is read. */
		public enum TYPE {
			VALUE
		}
	}

	/** @return the node's configClass attribute, null without it */
	public static ConfigClass getConfigClass(IDataNode node, ConfigClass.TYPE type) {
		String name = node.getElement().getAttribute("configClass");
		return name.isEmpty() ? null : ConfigClass.valueOf(name);
	}
}
