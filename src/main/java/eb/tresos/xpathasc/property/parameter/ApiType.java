package eb.tresos.xpathasc.property.parameter;

/**
 * The type of a module interface, as the ECU properties name it.
 */
public enum ApiType {
	IF("If"), TP("Tp");

	private final String text;

	ApiType(String text) {
		this.text = text;
	}

	public String asString() {
		return text;
	}
}
