package eb.tresos.xpathasc.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Operation status codes and factory methods of the XPath functions.
 */
public class XPathOperationStatus extends APIOperationStatus
{
	// @begin types
	/** the prefix of the status code. */
	public static final String CODEPREFIX = "XPATHASC";
	// @end types

	static
	{
		// load the resource bundle
		ResourceHandler.registerResourceBundle(XPathOperationStatus.class.getSimpleName(),
				"eb.tresos.xpathasc.generated.resources.XPathOperationStatus",
				XPathOperationStatus.class.getClassLoader());
	}
	// create a status factory to create status objects
	public static class XPathOperationStatusFactory implements IOperationStatusFactory<XPathOperationStatus>
	{
		@Override
		public XPathOperationStatus newStatus(final String code, final Object[] params)
		{
			// The severity is read from the registry for the given code, so a code not registered
			// above depends on what the registry returns for unknown codes. Statuses made here are
			// never user statuses.
			return new XPathOperationStatus(code, OperationStatusRegistry.getSeverity(XPathOperationStatus.class, code), params, false);
		}

		@Override
		public XPathOperationStatus newStatus(final String code, final Object[] params, final Date timestamp)
		{
			// This does the same as the overload without a timestamp, but keeps the given time
			// instead of the default one.
			return new XPathOperationStatus(code, OperationStatusRegistry.getSeverity(XPathOperationStatus.class, code), params, false, timestamp);
		}

		// @begin XPathOperationStatusFactory
		public Class<XPathOperationStatus> getOperationStatusClass()
		{
			return XPathOperationStatus.class;
		}
		// @end XPathOperationStatusFactory
	}

	// unique status codes
	// @begin codes
	/**
	 * Unique code for Error Message.
	 * <br><i>ERROR</i>
	 * <p><b><i>{0}</i></b>: Semantic of missing property
	 * @see #MANDATORY_PROPERTY_NOT_FOUND(String) to get an OperationStatus from this code
	 */
	public static final String CODE_MANDATORY_PROPERTY_NOT_FOUND = OperationStatusRegistry.register(
			XPathOperationStatus.class, "MANDATORY_PROPERTY_NOT_FOUND", CODEPREFIX + "_1", IStatus.ERROR);

	/**
	 * Unique code for Error Message.
	 * <br><i>ERROR</i>
	 * <p><b><i>{0}</i></b>: Called function
	 * @see #NODE_NOT_FOUND(String) to get an OperationStatus from this code
	 */
	public static final String CODE_NODE_NOT_FOUND = OperationStatusRegistry.register(
			XPathOperationStatus.class, "NODE_NOT_FOUND", CODEPREFIX + "_2", IStatus.ERROR);

	/**
	 * Unique code for Error Message.
	 * <br><i>ERROR</i>
	 * <p><b><i>{0}</i></b>: Called function
	 * <p><b><i>{1}</i></b>: Index
	 * @see #INDEX_OUT_OF_RANGE(String, String) to get an OperationStatus from this code
	 */
	public static final String CODE_INDEX_OUT_OF_RANGE = OperationStatusRegistry.register(
			XPathOperationStatus.class, "INDEX_OUT_OF_RANGE", CODEPREFIX + "_3", IStatus.ERROR);

	/**
	 * Unique code for Error Message.
	 * <br><i>ERROR</i>
	 * @see #INVALID_ROOT_NODE() to get an OperationStatus from this code
	 */
	public static final String CODE_INVALID_ROOT_NODE = OperationStatusRegistry.register(
			XPathOperationStatus.class, "INVALID_ROOT_NODE", CODEPREFIX + "_4", IStatus.ERROR);

	/**
	 * Unique code for Error Message.
	 * <br><i>ERROR</i>
	 * @see #INVALID_CONFIGCLASS() to get an OperationStatus from this code
	 */
	public static final String CODE_INVALID_CONFIGCLASS = OperationStatusRegistry.register(
			XPathOperationStatus.class, "INVALID_CONFIGCLASS", CODEPREFIX + "_5", IStatus.ERROR);

	// @end codes

	/**
	 * @see dreisoft.tresos.lib2.api.log.APIOperationStatus#APIOperationStatus(String, int, Object[], boolean)
	 */
	protected XPathOperationStatus(final String code, final int severity, final Object[] parameters, final boolean userStatus)
	{
		// This constructor is protected, so other callers go through the factory, the creators or
		// the public constructor that takes a timestamp.
		super(code, severity, parameters, userStatus);
	}

	/**
	 * @see dreisoft.tresos.lib2.api.log.APIOperationStatus#APIOperationStatus(String, int, Object[], boolean, Date)
	 */
	public XPathOperationStatus(final String code, final int severity, final Object[] parameters, final boolean userStatus, final Date timestamp)
	{
		super(code, severity, parameters, userStatus, timestamp);
	}

	// @begin methods
	public String getResourceBundleName(){
		// This name must equal the key the static block registers the bundle under, which is the
		// class's simple name; renaming the class changes that key but not this literal.
		return "XPathOperationStatus";
	}
	// @end methods

	// creator methods for status (convenience)

	public static final XPathOperationStatus MANDATORY_PROPERTY_NOT_FOUND(final String semantics)
	{
		final boolean userStatus = false;
		// Unlike the factory, the creators fix the severity to ERROR, so it must stay equal to the
		// severity registered for each code.
		return new XPathOperationStatus(CODE_MANDATORY_PROPERTY_NOT_FOUND, IStatus.ERROR, new Object[] { semantics }, userStatus);
	}

	public static final XPathOperationStatus NODE_NOT_FOUND(final String function)
	{
		final boolean userStatus = false;
		return new XPathOperationStatus(CODE_NODE_NOT_FOUND, IStatus.ERROR, new Object[] { function }, userStatus);
	}

	public static final XPathOperationStatus INDEX_OUT_OF_RANGE(final String function, final String index)
		{
		final boolean userStatus = false;
		// The array order sets the message placeholders: the function fills {0} and the index
		// fills {1}.
		return new XPathOperationStatus(CODE_INDEX_OUT_OF_RANGE, IStatus.ERROR, new Object[] { function, index }, userStatus);
	}

	public static final XPathOperationStatus INVALID_ROOT_NODE()
	{
		final boolean userStatus = false;
		// The array is empty because this message has no placeholders.
		return new XPathOperationStatus(CODE_INVALID_ROOT_NODE, IStatus.ERROR, new Object[] {  }, userStatus);
	}

	public static final XPathOperationStatus INVALID_CONFIGCLASS()
	{
		final boolean userStatus = false;
		return new XPathOperationStatus(CODE_INVALID_CONFIGCLASS, IStatus.ERROR, new Object[] {  }, userStatus);
	}
}
