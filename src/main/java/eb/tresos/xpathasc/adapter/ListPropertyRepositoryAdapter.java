package eb.tresos.xpathasc.adapter;

import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a list ECU property as one scalar property whose entries are separated by white space.
 */
public class ListPropertyRepositoryAdapter implements IListPropertyRepository {
	private final IScalarPropertyRepository scalars;

	public ListPropertyRepositoryAdapter(CurrentContext context) {
		this(new ScalarPropertyRepositoryAdapter(context));
	}

	public ListPropertyRepositoryAdapter(IScalarPropertyRepository scalars) {
		this.scalars = scalars;
	}

	@Override
	public List<String> getProperty(String name) {
		String value = scalars.getProperty(name);
		return value == null ? new ArrayList<String>() : Arrays.asList(value.trim().split("\\s+"));
	}
}
