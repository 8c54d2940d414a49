package eb.tresos.xpathasc.functional;

/**
 * A consumer of two arguments that may throw the exception E.
 */
@FunctionalInterface
public interface BiConsumerThrowing<T, U, E extends Exception> {
	void accept(T first, U second) throws E;
}
