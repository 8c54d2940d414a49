package eb.tresos.xpathasc.adapter;

import java.util.List;

/**
 * The list ECU properties, by name.
 */
public interface IListPropertyRepository {
	/**
	 * @return the entries of the property, empty where it is absent
	 */
	List<String> getProperty(String name);
}
