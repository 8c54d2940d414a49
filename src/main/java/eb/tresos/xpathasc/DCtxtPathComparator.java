/*
 * Orders configuration nodes by comparing their path strings lexicographically, through one shared
 * comparator instance.
 */
package eb.tresos.xpathasc;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.Comparator;

/**
 * Orders nodes by their path.
 */
enum DCtxtPathComparator implements Comparator<DCtxt> {
	INSTANCE;

	@Override
	public int compare(DCtxt first, DCtxt second) {
		return first.getPath().compareTo(second.getPath());
	}
}
