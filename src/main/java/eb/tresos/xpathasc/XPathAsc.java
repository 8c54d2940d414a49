/*
 * Provides static XPath functions that the host data model calls with a CurrentContext and loosely
 * typed arguments. Each public function converts its arguments with the inherited toString, toInt
 * and toDCtxt helpers, then either reads the configuration through XPath on the current node, or
 * asks one of three shared property holders, given repository adapters built on the same context.
 * Results are wrapped by makeReturnValue or getReturnValue before they go back to the caller. The
 * config signature functions collect the descendants of one root node, filter them, sort them by
 * path and hash them down to 32 bits. Other helpers resolve plugin folders through OSGi bundles,
 * read vendor data from the AUTOSAR model and append text to files.
 */
package eb.tresos.xpathasc;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.internal.ContextHelper;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import dreisoft.tresos.datamodel2.data.node.IDataNode;
import dreisoft.tresos.datamodel2.data.node.INode;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;
import dreisoft.tresos.lib2.api.internal.Assert;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;
import dreisoft.tresos.lib2.util.InvalidOperationException;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation.IBswImplementation;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.adapter.ListPropertyRepositoryAdapter;
import eb.tresos.xpathasc.adapter.ScalarPropertyRepositoryAdapter;
import eb.tresos.xpathasc.functional.BiConsumerThrowing;
import eb.tresos.xpathasc.generated.operationstatus.XPathOperationStatus;
import eb.tresos.xpathasc.property.CpuProperties;
import eb.tresos.xpathasc.property.DataTypeProperties;
import eb.tresos.xpathasc.property.ModuleProperties;
import eb.tresos.xpathasc.property.parameter.AlignmentType;
import eb.tresos.xpathasc.property.parameter.ApiType;
import eb.tresos.xpathasc.property.parameter.LayerType;
import eb.tresos.xpathasc.tools.HashCode;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.jxpath.studio.ri.EvalContext;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * AS/C Xpath functions for use in tresos
 */
public final class XPathAsc extends AbstractXPathFunctions {
	/**
	 * Keeps only the low 32 bits of a hash. For example, an int hash of -1 widened to a long is
	 * all ones, and after masking it becomes 4294967295, so signatures are never negative.
	 */
	private static final long MASK_32_BIT = 0x00000000ffffffffL;
	/**
	 * Created once when the class loads and shared by every call; each function passes in its own
	 * context or repository.
	 */
	private static final DataTypeProperties DATA_TYPE_PROPERTIES = new DataTypeProperties();
	private static final CpuProperties CPU_PROPERTIES = new CpuProperties();
	private static final ModuleProperties MODULE_PROPERTIES = new ModuleProperties();
	/**
	 * The only strings extractParameter accepts as a configuration class. List.contains matches
	 * them exactly, so "postbuild" is not recognised.
	 */
	private static final List<String> CONFIGCLASS_LIST = Arrays.asList("PublishedInformation", "PreCompile", "Link","PostBuild");
	
	/**
	 * Appends text plus a line separator, because FileWriter is opened with append set to true.
	 * Nothing is written when either argument is null or empty. The writer is closed by
	 * try-with-resources, and an IOException reaches the caller of writeToFile.
	 */
	private static BiConsumerThrowing<String,String,IOException> writeToFileConsumerLambda =  (filePath,text) -> {
		if(filePath != null && !filePath.isEmpty() && text != null && !text.isEmpty()) {
			try (PrintWriter pw = new PrintWriter(new FileWriter(filePath, true))){
				  pw.println(text);
				  pw.flush();
			}
		}
	};
	
	/**
	 * Returns the alignment at a zero-based index. With three entries, index 3 or -1 throws
	 * INDEX_OUT_OF_RANGE with "asc:" plus the method name. An entry without an alignment gives
	 * null, and makeReturnValue turns that into a null result.
	 */
	private static Long getAlignment(List<AlignmentType> alignmentTypes, int index, String method)
									throws APIInvalidOperationException {
		if (index < 0 || index >= alignmentTypes.size()) {
			throw new APIInvalidOperationException(
					XPathOperationStatus.INDEX_OUT_OF_RANGE("asc:" + method, Integer.toString(index)));
		}
		return alignmentTypes.get(index).alignment;
	}

	/**
	 * Produces one string per entry, in list order. A missing alignment becomes "" instead of
	 * being dropped, so position i still matches index i of getAlignment.
	 */
	private static List<String> getAlignments(List<AlignmentType> alignmentTypes) {
		List<String> alignments = new ArrayList<String>(alignmentTypes.size());
		for (AlignmentType alignmentType : alignmentTypes) {
			alignments.add(null == alignmentType.alignment ? "" : alignmentType.alignment.toString());
		}
		return alignments;
	}

	/**
	 * Same bounds rule as getAlignment, but returns the entry's alignment threshold, which may be
	 * null.
	 */
	private static Long getThreshold(List<AlignmentType> alignmentTypes, int index, String method)
									throws APIInvalidOperationException {
		if (index < 0 || index >= alignmentTypes.size()) {
			throw new APIInvalidOperationException(
					XPathOperationStatus.INDEX_OUT_OF_RANGE("asc:" + method, Integer.toString(index)));
		}
		return alignmentTypes.get(index).alignmentThreshold;
	}

	/**
	 * Same as getAlignments for thresholds: a missing threshold becomes "" so the positions stay
	 * aligned.
	 */
	private static List<String> getThresholds(List<AlignmentType> alignmentTypes) {
		List<String> thresholds = new ArrayList<String>(alignmentTypes.size());
		for (AlignmentType alignmentType : alignmentTypes) {
			thresholds
					.add(null == alignmentType.alignmentThreshold ? "" : alignmentType.alignmentThreshold.toString());
		}
		return thresholds;
	}

	/**
	 * Builds a scalar repository over the current context and lets the module properties resolve
	 * the function name from the caller, the callee and the generic name.
	 */
	public static Object getApiFunctionName(CurrentContext context, Object caller, Object callee,
			Object genericFunctionName)
					throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getApiFunctionName(toString(caller), toString(callee),
				toString(genericFunctionName), repository);
		return makeReturnValue(context, result);
	}

	public static Object getArrayAlignment(CurrentContext context) {		
		return makeReturnValue(context,
				DATA_TYPE_PROPERTIES.getArrayAlignment(context.getDCtxt().xpath));
	}

	/**
	 * The converted index is narrowed with an int cast before getAlignment checks its range.
	 */
	public static Object getArrayAlignment(CurrentContext context, Object index)
			throws APIInvalidOperationException {		
		return makeReturnValue(context, getAlignment(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath),
				(int) toInt(index), "getArrayAlignment()"));
	}

	public static Object getArrayAlignments(CurrentContext context) {				
		return makeReturnValue(context, getAlignments(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath)));
	}

	/**
	 * Reads from the same array alignment list as getArrayAlignment, so a given index names the
	 * same entry in both.
	 */
	public static Object getArrayAlignmentThreshold(CurrentContext context, Object index)
			throws APIInvalidOperationException {
		return makeReturnValue(context, getThreshold(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath),
				(int) toInt(index), "getArrayAlignmentThreshold()"));
	}

	public static Object getArrayAlignmentThresholds(CurrentContext context) {
		return makeReturnValue(context, getThresholds(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath)));
	}
	
	/**
	 * Only when ProjectType equals "Master" are the entries of VariantNameList joined, each
	 * followed by a space. For example, A and B give "A B ". Any other project type, or an empty
	 * list, gives "".
	 */
	public static Object getVariants(CurrentContext context){
		String variantName = ""; 		
		if (context.getDCtxt().xpath.getValue("as:modconf('Base')/PostBuildSelectable/ProjectType").equals("Master")) {
			Collection<DCtxt> dCtxts=context.getDCtxt().xpath.getAll("as:modconf('Base')/PostBuildSelectable/VariantNameList/*");
			if(dCtxts.size() > 0) {
				StringBuilder variants = new StringBuilder();
				for (DCtxt dCtxt : dCtxts) {
					variants.append(dCtxt.var.getString()).append(" ");
				}	
				variantName =  variants.toString();
			}					
		} 		
		return makeReturnValue(context,variantName);
	}
	
	/**
	 * Returns the configured VariantName only when ProjectType equals "Slave"; otherwise the
	 * result is "".
	 */
	public static Object getVariantName(CurrentContext context) {	
		String variantName = ""; 		
		if (context.getDCtxt().xpath.getValue("as:modconf('Base')/PostBuildSelectable/ProjectType").equals("Slave")) {						
			variantName=context.getDCtxt().xpath.getValue("as:modconf('Base')/PostBuildSelectable/VariantName");
		}
		return makeReturnValue(context,variantName);
	}
	
	/** Returns a signature for the given list of nodes, computed over the nodes sorted by path.
	 * <br>The result is in the lower 32 bit of a long. The high 32 bit of the long are zero. 
	 * 
	 * @param context
	 * @param nodes
	 * @return A signature for the given list of nodes
	 * @throws APIInvalidOperationException if the nodes cannot be converted
	 */	
	public static Object getConfigSignature(CurrentContext context, Object nodes)
			throws APIInvalidOperationException {
		// The list returned by the conversion is sorted in place by path, so the hash does not
		// depend on the order in which the nodes were given.
		List<DCtxt> dCtxts = toDCtxts(context, nodes);
		Collections.sort(dCtxts, DCtxtPathComparator.INSTANCE);
		long result = HashCode.newHash().add(dCtxts).hashCode();
		return makeReturnValue(context, Long.valueOf(result & MASK_32_BIT));
	}
	
	/** Returns a signature for all nodes below the given root node.<br>
	 * 1. Nodes given in excludenodes are left out.<br>
	 * 2. If configclass is given, only nodes with that configuration class are considered.<br>
	 * 3. Unless childlessnodesOnly is "false", only nodes without children are considered.
	 * <br>The result is in the lower 32 bit of a long. The high 32 bit of the long are zero. 
	 * 
	 * @param context
	 * @param rootNode
	 * @param configclass
	 * @param excludenodes
	 * @param childlessnodesOnly
	 * @return A signature for the given root node
	 * @throws InvalidOperationException if the root node is not a single node
	 */	
	public static Object calculateConfigSignature(CurrentContext context, Object rootNode, Object configclass,
			Object excludenodes, Object childlessnodesOnly) throws InvalidOperationException {	
		// An empty root is handed to getConfigSignature with the string "null" instead of going
		// through the root checks below.
		List<DCtxt> dCtxts = toDCtxts(context, rootNode);
		if (dCtxts.isEmpty()) {
			return getConfigSignature(context, "null");
		}
		// More than one root node throws INVALID_ROOT_NODE.
		checkForValidRootNode(dCtxts);
		// Only the descendants of the root are collected; the root itself is not part of the hash.
		dCtxts = getAllNodes(dCtxts.get(0));
		// The filters run in a fixed order: excluded nodes are removed in place first, then the
		// list is narrowed by configuration class, then by childlessness. Removing in place needs
		// the mutable list that getAllNodes returns.
		processExcludenodes(context, excludenodes, dCtxts);
		dCtxts = processConfigClass(configclass, dCtxts);
		// getHashCode sorts the filtered list by path before hashing it.
		long result = getHashCode(processChildLessNodesOnly(childlessnodesOnly, dCtxts));
		return makeReturnValue(context, Long.valueOf(result & MASK_32_BIT));
	}
	
	/**
	 * Takes two optional parameters in either order; extractParameter decides from its value what
	 * each one is.
	 */
	public static Object calculateConfigSignature(CurrentContext context, Object rootNode, Object parameter1,Object parameter2) throws InvalidOperationException {
		List<Object> parameters = new ArrayList<>();
		parameters.add(parameter1);
		parameters.add(parameter2);
		return extractParameter(context, rootNode, parameters);
	}
	
	/**
	 * Takes one optional parameter, which extractParameter classifies as an exclusion set, a
	 * configuration class or the "false" flag.
	 */
	public static Object calculateConfigSignature(CurrentContext context, Object rootNode, Object parameter) throws InvalidOperationException {
		List<Object> parameters = new ArrayList<>();
		parameters.add(parameter);				
		return extractParameter(context, rootNode, parameters);
	}
	
	/**
	 * Hashes every collected descendant with no filtering. The overloads routed through
	 * extractParameter default to childless nodes only, so their results can differ from this one
	 * for the same root.
	 */
	public static Object calculateConfigSignature(CurrentContext context, Object rootNode) throws InvalidOperationException {
		List<DCtxt> dCtxts = toDCtxts(context, rootNode);
		if (dCtxts.isEmpty()) {
			return getConfigSignature(context, "null");
		}
		checkForValidRootNode(dCtxts);
		dCtxts = getAllNodes(dCtxts.get(0));
		long result = getHashCode(dCtxts);
		return makeReturnValue(context, Long.valueOf(result & MASK_32_BIT));
	}
	
	/**
	 * Works on a copy and removes each node whose earliest configuration class, read as
	 * TYPE.VALUE, is missing or has a different name. The node behind each context is cast to
	 * IDataNode. A configclass that is not a non-empty String keeps every node.
	 */
	private static List<DCtxt> handleParameterConfigClass(Object configclass, List<DCtxt> dCtxts) {			
		List<DCtxt> nodeList = new ArrayList<>(dCtxts);
		for( DCtxt dCtxtnode : dCtxts ) 
		{				
           if(configclass instanceof String && !((String)configclass).isEmpty())
           {        
		       INode node = ContextHelper.getNode(dCtxtnode);
               ImplConfigClassAttribute.ConfigClass earliestConfigClass=ImplConfigClassAttribute.getConfigClass((IDataNode)node,
                       ImplConfigClassAttribute.ConfigClass.TYPE.VALUE);
               if(earliestConfigClass == null || !configclass.equals(earliestConfigClass.name())) {
        	      nodeList.remove(dCtxtnode);	
               }
           }	    
        }					
		return nodeList ;
	}
	
	/**
	 * Classifies each parameter. The exact text "false" turns childless-only off. A non-empty node
	 * set becomes the exclusion set. A String from CONFIGCLASS_LIST becomes the configuration
	 * class. Anything else is ignored, and a later parameter of the same kind overwrites an
	 * earlier one. For example, ("PostBuild", "false") selects PostBuild and keeps nodes that have
	 * children.
	 */
	private static Object extractParameter(CurrentContext context, Object rootNode, List<Object> parameters) throws InvalidOperationException {
		EvalContext.SimpleNodeSet excludeNodeParam = null;
		// Starts as true, so childless-only filtering is on unless a parameter says "false".
		Boolean childlessnodesOnly = true;
		String configclass = null;
		for( Object parameter : parameters ) 
		{
			if(Boolean.valueOf(parameter.toString()) != null && Boolean.FALSE.toString().equals(parameter.toString())) 
			{
				childlessnodesOnly = false;
			} 
			else if(parameter instanceof EvalContext.SimpleNodeSet&& !toDCtxts(context, parameter).isEmpty()) 
			{
				excludeNodeParam = (EvalContext.SimpleNodeSet) parameter;
			}
			else {
				if(parameter instanceof String && CONFIGCLASS_LIST.contains(parameter.toString())) {
					configclass = parameter.toString();
				}
			}
		}		
		return calculateConfigSignature(context, rootNode, configclass, excludeNodeParam, childlessnodesOnly);		
	}

	/**
	 * Filtering is skipped for null or the string "false". A Boolean false is not equal to that
	 * string, so it reaches handleParameterchildlessnodesOnly, which parses it again and removes
	 * nothing.
	 */
	private static List<DCtxt> processChildLessNodesOnly(Object childlessnodesOnly, List<DCtxt> dCtxts) {
		List<DCtxt> nodeList;
		if(childlessnodesOnly != null && !childlessnodesOnly.equals(Boolean.FALSE.toString()))
		{
			nodeList = handleParameterchildlessnodesOnly(childlessnodesOnly,dCtxts);
		}
		else
		{
			nodeList = dCtxts;
		}
		return nodeList;
	}

	/**
	 * A node set, null or a value whose text is empty leaves the list unchanged.
	 */
	private static List<DCtxt> processConfigClass(Object configclass, List<DCtxt> dCtxts) throws APIInvalidOperationException {
		if(configclass != null && !(configclass instanceof EvalContext.SimpleNodeSet) && !configclass.toString().isEmpty())
		{
			dCtxts = handleParameterConfigClass(configclass , dCtxts);										
		}
		return dCtxts;
	}
	
	/**
	 * removeAll relies on DCtxt equality and changes the caller's list in place.
	 */
	private static void processExcludenodes(CurrentContext context, Object excludenodes, List<DCtxt> dCtxts)
			throws APIInvalidOperationException {
		if(excludenodes != null)
		{
			List<DCtxt> excludeNodeList = toDCtxts(context,excludenodes);
			dCtxts.removeAll(excludeNodeList);
		}
	}
	
	/**
	 * Walks the tree depth first and adds each child before its own descendants. A child whose
	 * node text starts with "ChoiceDataNode" is left out, but its descendants are still collected.
	 */
	protected static List<DCtxt> getAllNodes(DCtxt node) throws InvalidOperationException {
		ArrayList<DCtxt> nodes = new ArrayList<DCtxt>();
		for (DCtxt child : node.getChildren()) {
			if (!ContextHelper.getPathPointer(child).getNode().toString().startsWith("ChoiceDataNode")) {
				nodes.add(child);
			}
			nodes.addAll(getAllNodes(child));
		}
		return nodes;
	}

	/**
	 * Sorting in place by path makes the hash independent of traversal order, and both signature
	 * paths rely on this.
	 */
	private static long getHashCode(List<DCtxt> nodeList) {
		Collections.sort(nodeList, DCtxtPathComparator.INSTANCE);
		return HashCode.newHash().add(nodeList).hashCode();
	}
	
	/**
	 * Keeps only nodes without children when the parameter's text parses as true. Boolean.valueOf
	 * ignores case, so "TRUE" also works, while any other text, such as "yes", keeps every node.
	 */
	private static List<DCtxt> handleParameterchildlessnodesOnly(Object childlessnodesOnly, List<DCtxt> dCtxts) {		
		List<DCtxt> nodeList = new ArrayList<>(dCtxts);
		for( DCtxt dCtxtnode : dCtxts )
		{
			if(childlessnodesOnly != null && Boolean.TRUE.equals(Boolean.valueOf(childlessnodesOnly.toString()))) 				
			{
				if(!dCtxtnode.getChildren().isEmpty()) {
				  nodeList.remove(dCtxtnode);
				}
			}
		    
		}					
		return nodeList;
	}
	
	/**
	 * A root expression must resolve to exactly one node.
	 */
	private static void checkForValidRootNode(List<DCtxt> dctxts) throws APIInvalidOperationException {
		if (dctxts.size() != 1) {
			throw new APIInvalidOperationException(XPathOperationStatus.INVALID_ROOT_NODE());
		}
	}
	
	/**
	 * The type is looked up through the XPath of the current node.
	 */
	public static Object getDataTypeAlignment(CurrentContext context, Object typename)
			throws APIInvalidOperationException {
		Long result = DATA_TYPE_PROPERTIES.getDataTypeAlignment(toString(typename), context.getDCtxt().xpath);
		return makeReturnValue(context, result);
	}

	public static Object getDataTypeSize(CurrentContext context, Object typename)
			throws APIInvalidOperationException {
		Long result = DATA_TYPE_PROPERTIES.getDataTypeSize(toString(typename), context.getDCtxt().xpath);
		return makeReturnValue(context, result);
	}

	/**
	 * Endianness comes from the scalar properties visible from the current context.
	 */
	public static Object getEndianness(CurrentContext context)
			throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		CpuProperties.Endianness result = CPU_PROPERTIES.getEndianness(repository);
		return makeReturnValue(context, result);
	}

	/**
	 * Delegates with the module name converted to a string.
	 */
	public static Object getHandleIDPolicyVersion(CurrentContext context, Object module)
			throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getHandleIDPolicyVersion(repository, toString(module));
		return makeReturnValue(context, result);
	}

	/**
	 * Uses the list repository because the include set is a list-valued property.
	 */
	public static Object getIncludes(CurrentContext context, Object caller, Object callee, Object layer,
			Object apiType) throws APIInvalidOperationException {		
		IListPropertyRepository repository = new ListPropertyRepositoryAdapter(context);
		Collection<String> result = MODULE_PROPERTIES.getIncludes(toString(caller), toString(callee), toString(layer), toString(apiType), repository);
		return makeReturnValue(context, result);
	}

	/**
	 * Picks the strongest support level over all layers using SUPPORT_TYPE_COMPARATOR. Because the
	 * start value is null, any non-null level wins the first comparison. For example, layer
	 * results null, "OPTIONAL" and "UNSUPPORTED" give "OPTIONAL".
	 */
	public static Object getInterfaceSupport(CurrentContext context, Object module, Object apiType)
			throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String moduleName = toString(module);
		String apiTypeName = toString(apiType);
		String result = null;
		for (LayerType layer : LayerType.values()) {
			String support = MODULE_PROPERTIES.getLayerServiceSupport(repository, moduleName, layer.asString(),
					apiTypeName);
			if (SUPPORT_TYPE_COMPARATOR.compare(result, support) < 0) {
				result = support;
			}
		}
		return makeReturnValue(context, result);
	}

	/**
	 * Returns the support level for one layer and one API type, without any ranking.
	 */
	public static Object getLayerServiceSupport(CurrentContext context, Object module, Object layer,
			Object apiType) throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getLayerServiceSupport(repository, toString(module), toString(layer),
				toString(apiType));
		return makeReturnValue(context, result);
	}

	/**
	 * Same ranking as getInterfaceSupport, but over all API types of one layer.
	 */
	public static Object getLayerSupport(CurrentContext context, Object module, Object layer)
			throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String moduleName = toString(module);
		String layerName = toString(layer);
		String result = null;
		for (ApiType apiType : ApiType.values()) {
			String support = MODULE_PROPERTIES.getLayerServiceSupport(repository, moduleName, layerName,
					apiType.asString());
			if (SUPPORT_TYPE_COMPARATOR.compare(result, support) < 0) {
				result = support;
			}
		}
		return makeReturnValue(context, result);
	}

	/**
	 * Returns a plain int, not a value wrapped by makeReturnValue.
	 */
	public static int getNumberOfArrayAlignments(CurrentContext context) {
		return DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath).size();
	}

	public static int getNumberOfStructAlignments(CurrentContext context) {
		
		return DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath).size();
	}

	/**
	 * The ID path is evaluated relative to the referenced PDU node. The value is used only if it
	 * exists, is enabled, is valid and is an integer. Text that Long cannot parse gives null, and
	 * makeReturnValue then returns null.
	 */
	public static Object getPduId(CurrentContext context, Object module, Object layer, Object apiType,
			Object direction, Object pduRef) throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);	
		String idPath = MODULE_PROPERTIES.getXPathPduId(repository, toString(layer), toString(module),
				toString(apiType), toString(direction));	
		DCtxt reference = toDCtxt(pduRef);	
		Long id = null;	
		if (reference.var.isExisting(idPath) && reference.var.isEnabled(idPath) && reference.var.isValid(idPath)&& reference.var.isInt(idPath)) 
		   {
			    String result = reference.var.getValue(idPath);
				if(result != null) {
					try {
						id = Long.valueOf(result);
					} catch (NumberFormatException ex) {
						id = null;
					}
				}
			}
		return makeReturnValue(context, id);
	}

	/**
	 * Keeps only the entries under the configured reference path whose reference resolves to the
	 * same node path as the reference reached from node:current(), using the referenced node as
	 * the evaluation context.
	 */
	public static Object getPdus(CurrentContext context, Object module, Object layer, Object apiType,
			Object communicationDirection, Object configIndex, Object pduRef) throws APIInvalidOperationException {
				IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);			
				String pduPath = MODULE_PROPERTIES.getXPathPduRef(repository, toString(layer), toString(module),
				toString(apiType), toString(communicationDirection), toInt(configIndex));
			    DCtxt reference = toDCtxt(pduRef);
			    String path = String.format(
						"%s[node:path(node:ref(.))=node:path(node:ref(node:current()))]",
						pduPath);
				Collection<DCtxt> result = reference.xpath.getAll(path);
				return makeReturnValue(context, result);
	}

	public static Object getPlatformSignature(CurrentContext context) {		
		// bit 31 is always set; each type adds log2 of its alignment at its own offset
		long result = 0x80000000L;
		for (PlatformSignatureType type : PlatformSignatureType.values()) { 
			long alignment = type.getAlignment(context.getDCtxt().xpath);			
			// Floor of log2 of the alignment. For example, 8 gives 64 - 60 - 1 = 3, 1 gives 0 and
			// 6 gives 2.
			long alignmentLog2 = Long.SIZE - Long.numberOfLeadingZeros(alignment) - 1;
			result |= alignmentLog2 << type.getSignatureOffset();
			
		}
		return makeReturnValue(context, Long.valueOf(result & MASK_32_BIT));
	}
	
	/**
	 * Delegates to the module properties, which resolve the provided feature support from module,
	 * layer and feature.
	 */
	public static Object getProvidedApiFeatureSupport(CurrentContext context, Object module, Object layer,
			Object apiFeature) throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getProvidedApiFeatureSupport(toString(module), toString(layer),
				toString(apiFeature), repository);
		return makeReturnValue(context, result);
	}
	
	/**
	 * Same as the provided variant, but for required features.
	 */
	public static Object getRequiredApiFeatureSupport(CurrentContext context, Object module, Object layer,
			Object apiFeature) throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getRequiredApiFeatureSupport(toString(module), toString(layer),
				toString(apiFeature), repository);
		return makeReturnValue(context, result);
	}

	/**
	 * Both arguments must be non-null. A node that cannot be resolved throws NODE_NOT_FOUND.
	 */
	public static Object getShortName(CurrentContext context, Object pathOrNode)
			throws APIInvalidOperationException {
		Assert.assertNotNull("context", context);
		Assert.assertNotNull("pathOrNode", pathOrNode);
		DCtxt node = getNode(context, pathOrNode);

		if (node == null) {
			throw new APIInvalidOperationException(XPathOperationStatus.NODE_NOT_FOUND("asc:getShortName()"));
		}

		// Without a SHORT-NAME attribute the result is "".
		String result = node.attr.getString("SHORT-NAME", null);

		if (result != null) {
			// A SHORT-NAME equal to the last schema path segment is treated as no name. For
			// example, a schema path ending in "/Foo" with SHORT-NAME "Foo" gives "", and
			// SHORT-NAME "Bar" gives "Bar".
			String schemaPath=node.getSchemaPath();
			String nodeName=schemaPath.substring(schemaPath.lastIndexOf("/")+1);
			if (!result.equals(nodeName)) {
				return makeReturnValue(context, result);
			}
		}
		return makeReturnValue(context, "");
	}

	/**
	 * First tries the argument as an XPath relative to the current node. If the text is empty or
	 * nothing matches, it falls back to converting the original argument directly.
	 */
	private static DCtxt getNode(CurrentContext context, Object pathOrNode) throws APIInvalidOperationException {
		String path = toString(pathOrNode);

		if (path != null && !path.isEmpty()) {
			DCtxt ctx = context.getDCtxt().xpath.get(path);
			if (ctx != null) {
				return ctx;
			}
		}

		return toDCtxt(pathOrNode);
	}

	/**
	 * The single struct alignment, the struct counterpart of getArrayAlignment.
	 */
	public static Object getStructAlignment(CurrentContext context) throws APIInvalidOperationException {
		return makeReturnValue(context, DATA_TYPE_PROPERTIES.getStructAlignment(context.getDCtxt().xpath));
	}

	/**
	 * Indexes the struct alignment list with the same bounds rule as the array variant.
	 */
	public static Object getStructAlignment(CurrentContext context, Object index)
			throws APIInvalidOperationException {
		return makeReturnValue(context, getAlignment(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath),
				(int) toInt(index), "getStructAlignment()"));
	}

	public static Object getStructAlignments(CurrentContext context) {
		return makeReturnValue(context, getAlignments(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath)));
	}

	/**
	 * Reads the threshold of the struct entry at the given index.
	 */
	public static Object getStructAlignmentThreshold(CurrentContext context, Object index)
			throws APIInvalidOperationException {
		return makeReturnValue(context, getThreshold(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath),
				(int) toInt(index), "getStructAlignmentThreshold()"));
	}

	public static Object getStructAlignmentThresholds(CurrentContext context) {
		return makeReturnValue(context, getThresholds(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath)));
	}

	/**
	 * Returns the relative path of the PDU ID, which getPduId and isPduIdValid also use.
	 */
	public static Object getXPathPduId(CurrentContext context, Object layer, Object module, Object apiType,
			Object communicationDirection) throws APIInvalidOperationException {
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getXPathPduId(repository, toString(layer), toString(module),
				toString(apiType), toString(communicationDirection));
		return makeReturnValue(context, result);
	}

	/**
	 * Returns the reference path for one configuration index, which getPdus also builds its filter
	 * from.
	 */
	public static Object getXPathPduRef(CurrentContext context, Object layer, Object module, Object apiType,
			Object communicationDirection, Object configIndex) throws APIInvalidOperationException {
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String ref = MODULE_PROPERTIES.getXPathPduRef(repository, toString(layer), toString(module),
				toString(apiType), toString(communicationDirection), toInt(configIndex));
		return makeReturnValue(context, ref);
	}

	/**
	 * A missing or empty generic path, or a null result from getAll, gives an empty list instead
	 * of null.
	 */
	public static Object getNodesFromAbsXPathGeneric(CurrentContext context, Object module, Object name,
			Object configIndex) throws APIInvalidOperationException {
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
		String genericXPath = MODULE_PROPERTIES.getXPathGeneric(repository, toString(module), toString(name), toInt(configIndex));

		if (genericXPath != null && !genericXPath.isEmpty()) {
			Collection<DCtxt> result = context.getDCtxt().xpath.getAll(genericXPath);
			if (result != null) {
				return makeReturnValue(context, result);
			}
		}
		return makeReturnValue(context, new ArrayList<DCtxt>(0));
	}

	/**
	 * Returns the name of the first property found invalid, or "" when the module properties
	 * report none.
	 */
	public static Object isAdjacentLayerValid(CurrentContext context, Object module, Object caller)
			throws APIInvalidOperationException {		
		IScalarPropertyRepository scalars = new ScalarPropertyRepositoryAdapter(context);
		IListPropertyRepository lists = new ListPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getInvalidPropertyName(scalars, lists, toString(module),
				toString(caller));
		return makeReturnValue(context, result == null ? "" : result);
	}
	
	/**
	 * True only when the ID exists, is enabled, valid and an integer, and parses to a value of at
	 * least zero. For example, "-1" gives false.
	 */
	public static Object isPduIdValid(CurrentContext context, Object module, Object layer, Object apiType,
			Object direction, Object pduRef) throws APIInvalidOperationException {		
		IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);			
		String idPath = MODULE_PROPERTIES.getXPathPduId(repository, toString(layer), toString(module),
				toString(apiType), toString(direction));			
		DCtxt reference = toDCtxt(pduRef);			
		Boolean valid = Boolean.FALSE;			
		if (reference.var.isExisting(idPath) && reference.var.isEnabled(idPath) && reference.var.isValid(idPath)&& reference.var.isInt(idPath)) 
		   {
				String id = reference.var.getValue(idPath);					
				try {
					if(Long.valueOf(id) >= 0) {
						valid = Boolean.TRUE;
					}
				} catch (NumberFormatException ex) {
					valid = Boolean.FALSE;
				}			}
		return makeReturnValue(context, valid);
}
	
	/**
	 * Same check as isAdjacentLayerValid, but the result is reduced to true when no invalid
	 * property is named.
	 */
	@Deprecated
	public static Object isPropertyFileValid(CurrentContext context, Object module, Object caller)
			throws APIInvalidOperationException {		
		IScalarPropertyRepository scalars = new ScalarPropertyRepositoryAdapter(context);
		IListPropertyRepository lists = new ListPropertyRepositoryAdapter(context);
		String result = MODULE_PROPERTIES.getInvalidPropertyName(scalars, lists, toString(module), toString(caller));
		return makeReturnValue(context, Boolean.valueOf(result == null));
	}

	/**
	 * Chosen when the argument's static type is a Collection. Null becomes an empty list, so list
	 * results are never null.
	 */
	private static <T> Object makeReturnValue(CurrentContext context, Collection<T> param) {
		return getReturnValue(context, param == null ? new ArrayList<T>(0) : param);
	}

	/**
	 * Chosen for every other static type. Null stays null instead of being wrapped.
	 */
	private static <T> Object makeReturnValue(CurrentContext context, T param) {
		return param == null ? null : getReturnValue(context, param);
	}
	
	/**
	 * Resolves the name to a module id first; an empty name gives id "".
	 */
	public static Object getPluginLocationByName(CurrentContext context, Object moduleName) throws APIInvalidOperationException {
		return getReturnValue(context, getPluginLocationById(getPluginIdByName(toString(moduleName))));
	}
	
	public static Object getPluginLocationById(CurrentContext context, Object moduleId) throws APIInvalidOperationException {
		return getReturnValue(context, getPluginLocationById(toString(moduleId)));
	}

	private static String getPluginIdByName(String moduleName) {
		// An empty name yields "". Otherwise the first id in list order that starts with the name
		// followed by "_TS", or equals the name exactly, is returned.
		if (!moduleName.equals("")) {
			for (String moduleId : getModuleIds()) {
				// The id must continue with "_TS" directly after the name. For example, "Can"
				// matches "Can_TS1" but not "CanIf_TS1".
				if (moduleId.startsWith(moduleName + "_TS") || moduleId.equals(moduleName)) {
					return moduleId;
				}
			}
		}
		return "";
	}
	
	/**
	 * Reads the module descriptions of the current ECU configuration instance.
	 */
	private static List<String> getModuleIds() {
		return getAllModuleIdsFromConfiguration(ECUConfigContext.getInstance().getModuleDescriptions());
	}
	
	/**
	 * When there are no module descriptions, ids are taken from configuration attributes named
	 * "moduleId." plus the id. For example, "moduleId.Foo" gives "Foo".
	 */
	public static List<String> getAllModuleIdsFromConfiguration(List<ModuleDescription> moduleDescriptions) {		
		List<String> moduleIds = new ArrayList<>();
		if (moduleDescriptions.isEmpty()) {
			for (String attrName :  ECUConfigContext.getInstance().getAttributeNames()) {
				if (attrName.startsWith("moduleId.")) {
					moduleIds.add(attrName.substring("moduleId.".length()));
				}
			}
		} else {
			for (ModuleDescription moduleDesc : moduleDescriptions) {
				moduleIds.add(moduleDesc.getId());
			}
		}		
		return moduleIds;
	}
	
	/**
	 * Resolves the root entry of the bundle to a file URL and returns its OS-specific path without
	 * a trailing separator. The result is "" when no bundle has that id or when resolution throws
	 * an IOException.
	 */
	private static Object getPluginLocationById(String moduleId) {
		String path = "";
		Bundle bundle = Platform.getBundle(moduleId);
		if (bundle != null) {
			try {
				URL pathUrl = bundle.getEntry("/");
				path = new Path(FileLocator.toFileURL(pathUrl).getPath()).removeTrailingSeparator().toOSString();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return path;
	}
	
	/**
	 * Public entry point for the append lambda; see writeToConsumerLambda's rules on empty input.
	 */
	public static void writeToFile(String filePath, String text) throws IOException   {
		writeToFileConsumerLambda.accept(filePath,text); 
	}	
	
	/**
	 * Returns the raw infix without wrapping it, or "" when the path does not name a
	 * BswImplementation.
	 */
	public static Object getVendorApiInfix(CurrentContext context, Object asPath) throws APIInvalidOperationException {
		IEntity bswImplementation = getBswImplementation(context, asPath);
		if (bswImplementation instanceof IBswImplementation) {
			return ((IBswImplementation) bswImplementation).getVendorApiInfix();
		} 
		return "";		
	}
	
	/**
	 * Same lookup as getVendorApiInfix, but returns null when the path does not name a
	 * BswImplementation.
	 */
	public static Object getVendorId(CurrentContext context, Object asPath) throws APIInvalidOperationException {
		IEntity bswImplementation = getBswImplementation(context, asPath);
		if (bswImplementation instanceof IBswImplementation) {
			return ((IBswImplementation) bswImplementation).getVendorId();
		}
		return null;
	}	
	
	/**
	 * Gets the AUTOSAR root from the current node's model, then looks up the entity by its AUTOSAR
	 * path string.
	 */
	private static IEntity getBswImplementation(CurrentContext context, Object asPath) throws APIInvalidOperationException {
		IAUTOSAR root = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, context.getDCtxt());
		return DataModelAccess.getEntityByASPath(root, toString(asPath));
	}
	
	/**
	 * Orders support levels from weakest to strongest: null, then unknown strings, then
	 * "UNSUPPORTED", "OPTIONAL" and "MANDATORY", matched without regard to case. The equals test
	 * comes first, so two identical strings are equal before any ranking applies.
	 */
	public final static Comparator<String> SUPPORT_TYPE_COMPARATOR = new Comparator<String>() {
		@Override
		public int compare(String first, final String second) {
			if (null == first) {
				return null == second ? 0 : -1;
			} else if (null == second) {
				return 1;
			} else if (first.equals(second)) {
				return 0;
			} else if ("MANDATORY".equalsIgnoreCase(first)) {
				return 1;
			} else if ("MANDATORY".equalsIgnoreCase(second)) {
				return -1;
			} else if ("OPTIONAL".equalsIgnoreCase(first)) {
				return 1;
			} else if ("OPTIONAL".equalsIgnoreCase(second)) {
				return -1;
			} else if ("UNSUPPORTED".equalsIgnoreCase(first)) {
				return 1;
			} else if ("UNSUPPORTED".equalsIgnoreCase(second)) {
				return -1;
			} else {
				// Unknown strings compare in reverse lexicographic order, so "A" ranks above "B",
				// and a maximum search keeps the lexicographically smallest one.
				return second.compareTo(first);
			}
		}
	};	
}
