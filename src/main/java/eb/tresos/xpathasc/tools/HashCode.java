package eb.tresos.xpathasc.tools;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A hash over the paths and values of nodes.
 */
public final class HashCode {
	private final List<String> strings = new ArrayList<String>();

	public static HashCode newHash() {
		return new HashCode();
	}

	/** Adds the path, then the value, of each node in order. */
	public HashCode add(Collection<DCtxt> dCtxts) {
		for (DCtxt dCtxt : dCtxts) {
			strings.add(dCtxt.getPath());
			strings.add(dCtxt.var.getString());
		}
		return this;
	}

	/** @return java.util.Arrays.hashCode over the added strings; a null value counts 0 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(strings.toArray());
	}
}
