package eb.tresos.xpathasc.property;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.ListPropertyRepositoryAdapter;
import eb.tresos.xpathasc.adapter.ScalarPropertyRepositoryAdapter;
import eb.tresos.xpathasc.property.parameter.AlignmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes and alignments of the data types, read from the ECU properties.
 */
public class DataTypeProperties {
	public Long getDataTypeSize(String typeName, DCtxt.XPathAccess xpath) throws APIInvalidOperationException {
		return getMandatoryLong("DataType." + typeName + ".Size", xpath);
	}

	public Long getDataTypeAlignment(String typeName, DCtxt.XPathAccess xpath) throws APIInvalidOperationException {
		return getMandatoryLong("DataType." + typeName + ".Alignment", xpath);
	}

	public Long getStructAlignment(DCtxt.XPathAccess xpath) throws APIInvalidOperationException {
		return getMandatoryLong("Struct.Alignment", xpath);
	}

	/**
	 * @return the value of Array.Alignment, null where it is absent
	 */
	public Long getArrayAlignment(DCtxt.XPathAccess xpath) {
		String alignment = new ScalarPropertyRepositoryAdapter(xpath).getProperty("Array.Alignment");
		return alignment == null ? null : Long.valueOf(alignment);
	}

	public List<AlignmentType> getStructAlignments(DCtxt.XPathAccess xpath) {
		return getAlignmentTypes("Struct", xpath);
	}

	public List<AlignmentType> getArrayAlignments(DCtxt.XPathAccess xpath) {
		return getAlignmentTypes("Array", xpath);
	}

	private static Long getMandatoryLong(String name, DCtxt.XPathAccess xpath) throws APIInvalidOperationException {
		return Long.valueOf(new ScalarPropertyRepositoryAdapter(xpath).getMandatoryProperty(name));
	}

	/**
	 * The i-th entry pairs the i-th of KIND.Alignments with the i-th of KIND.AlignmentThresholds. The
	 * list is as long as the longer of the two; the shorter one gives null at the missing places.
	 */
	private static List<AlignmentType> getAlignmentTypes(String kind, DCtxt.XPathAccess xpath) {
		ListPropertyRepositoryAdapter lists = new ListPropertyRepositoryAdapter(new ScalarPropertyRepositoryAdapter(xpath));
		List<String> alignments = lists.getProperty(kind + ".Alignments");
		List<String> thresholds = lists.getProperty(kind + ".AlignmentThresholds");
		List<AlignmentType> alignmentTypes = new ArrayList<AlignmentType>();
		for (int i = 0; i < Math.max(alignments.size(), thresholds.size()); i++) {
			alignmentTypes.add(new AlignmentType(i < alignments.size() ? Long.valueOf(alignments.get(i)) : null,
					i < thresholds.size() ? Long.valueOf(thresholds.get(i)) : null));
		}
		return alignmentTypes;
	}
}
