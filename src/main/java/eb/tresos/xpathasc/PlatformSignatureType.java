package eb.tresos.xpathasc;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.xpathasc.adapter.ScalarPropertyRepositoryAdapter;

/**
 * The types of the platform signature: each puts log2 of its alignment at its offset.
 */
enum PlatformSignatureType {
	UINT8("DataType.uint8.Alignment", 0),
	UINT16("DataType.uint16.Alignment", 3),
	UINT32("DataType.uint32.Alignment", 6),
	UINT64("DataType.uint64.Alignment", 9),
	FLOAT32("DataType.float32.Alignment", 12),
	FLOAT64("DataType.float64.Alignment", 15),
	STRUCT("Struct.Alignment", 18),
	ARRAY("Array.Alignment", 21);

	private final String property;
	private final int signatureOffset;

	PlatformSignatureType(String property, int signatureOffset) {
		this.property = property;
		this.signatureOffset = signatureOffset;
	}

	/**
	 * @return the alignment of the type, 1 where it is missing
	 */
	long getAlignment(DCtxt.XPathAccess xpath) {
		String alignment = new ScalarPropertyRepositoryAdapter(xpath).getProperty(property);
		return alignment == null ? 1 : Long.parseLong(alignment);
	}

	int getSignatureOffset() {
		return signatureOffset;
	}
}
