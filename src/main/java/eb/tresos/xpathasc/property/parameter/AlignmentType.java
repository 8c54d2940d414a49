package eb.tresos.xpathasc.property.parameter;

/**
 * An alignment with its threshold; either may be missing.
 */
public class AlignmentType {
	/** The alignment, null where it is missing. */
	public final Long alignment;
	/** The threshold of the alignment, null where it is missing. */
	public final Long alignmentThreshold;

	public AlignmentType(Long alignment, Long alignmentThreshold) {
		this.alignment = alignment;
		this.alignmentThreshold = alignmentThreshold;
	}
}
