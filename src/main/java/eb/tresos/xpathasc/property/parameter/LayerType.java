package eb.tresos.xpathasc.property.parameter;

/**
 * The side of a module that an interface lies on, as the ECU properties name it.
 */
public enum LayerType {
	UPPER_LAYER("UpperLayer"), LOWER_LAYER("LowerLayer");

	private final String text;

	LayerType(String text) {
		this.text = text;
	}

	public String asString() {
		return text;
	}
}
