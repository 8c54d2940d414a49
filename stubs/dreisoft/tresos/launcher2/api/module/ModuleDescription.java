/*
 * Stand-in for the host configuration tool: a module of the configured ECU.
 */
package dreisoft.tresos.launcher2.api.module;

public class ModuleDescription {
	private final String id;

	public ModuleDescription(String id) {
		this.id = id;
	}

	/** @return the module id, e.g. CanIf_TS_T1 */
	public String getId() {
		return id;
	}
}
