/*
 * Drives XPathAscExample with the configuration and ECU properties in the resources and compares
 * each printed line with an expected string. Most tests go through evaluate, which calls the
 * example's evaluate directly in this class loader; pluginLocations alone uses run, which starts
 * the OSGi platform. Expected signatures are recomputed by signature, node sets appear as
 * space-separated paths, and failures appear as lines starting "error: ".
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import eb.tresos.xpathasc.XPathAsc;
import eb.tresos.xpathasc.generated.operationstatus.XPathOperationStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Evaluates asc: expressions as the host does, through the example, on the configuration and the ECU
 * properties in src/test/resources.
 */
class XPathAscTest {
	/**
	 * Relative to the working directory, so the tests must run from the project root.
	 */
	private static final String RESOURCES = "src/test/resources/";
	/**
	 * Left unclosed so that each test appends its own further arguments and the closing
	 * parenthesis.
	 */
	private static final String SIGNATURE = "asc:calculateConfigSignature(as:modconf('Sig')";

	/**
	 * JUnit gives each test a fresh temporary directory and deletes it afterwards.
	 */
	@TempDir
	Path temp;

	/** @return a line for each expression, from the example: on the platform or in this class loader */
	private static List<String> evaluateOn(String configuration, boolean platform, String... expressions)
			throws Exception {
		// The example's argument layout: configuration, ECU properties and plugin folder, with the
		// expressions starting at index 3.
		List<String> args = new ArrayList<String>(
				List.of(configuration, RESOURCES + "ecu.properties", RESOURCES + "plugins"));
		args.addAll(Arrays.asList(expressions));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// run starts and shuts down the platform for this one call, so only a test that needs the
		// installed bundles takes this path.
		if (platform) {
			XPathAscExample.run(args.toArray(new String[0]), new PrintStream(out, true, UTF_8));
		} else {
			XPathAscExample.evaluate(args.toArray(new String[0]), new PrintStream(out, true, UTF_8));
		}
		// Every printed line ends with a line break, so the split leaves a trailing empty string,
		// and the -1 limit keeps empty lines that an expression prints; e.g. two expressions
		// printing "a\n\n" split into [a, "", ""] and give [a, ""].
		return Arrays.asList(out.toString(UTF_8).split("\\R", -1)).subList(0, expressions.length);
	}

	/**
	 * The default configuration, evaluated outside the platform.
	 */
	private static List<String> evaluate(String... expressions) throws Exception {
		return evaluateOn(RESOURCES + "ecu.xml", false, expressions);
	}

	/** @return the signature of the nodes with these paths and values, as its rule gives it */
	private static String signature(String... pathsAndValues) {
		// Mirrors HashCode: Arrays.hashCode over the paths and values in order, with null for a
		// container, read as unsigned through the 32-bit mask; e.g. a hash of -1 becomes
		// 4294967295.
		return Long.toString(Arrays.hashCode(pathsAndValues) & 0xffffffffL);
	}

	private static String pdu(String function, String txPdu) {
		// Builds a call on CanIf's UpperLayer If Tx interface for the Ref node under the given
		// PDU, and only getPdus also takes config index 0; e.g. pdu("getPduId","A") gives
		// asc:getPduId('CanIf','UpperLayer','If','Tx',as:modconf('CanIf')/A/Ref).
		return "asc:" + function + "('CanIf','UpperLayer','If','Tx'," + (function.equals("getPdus") ? "0," : "")
				+ "as:modconf('CanIf')/" + txPdu + "/Ref)";
	}

	@Test
	void variants() throws Exception {
		assertEquals(List.of("A B ", ""), evaluate("asc:getVariants()", "asc:getVariantName()"));
		// A configuration with project type Slave, written to the temp folder, reverses the
		// outcome: the variant name is V1 and the variant list is empty.
		Path slave = temp.resolve("slave.xml");
		Files.writeString(slave, "<ECU><Base><PostBuildSelectable><ProjectType>Slave</ProjectType>"
				+ "<VariantName>V1</VariantName></PostBuildSelectable></Base></ECU>");
		assertEquals(List.of("V1", ""), evaluateOn(slave.toString(), false, "asc:getVariantName()", "asc:getVariants()"));
	}

	@Test
	void configSignatures() throws Exception {
		// The expected lists follow DCtxtPathComparator's string order, so /ECU/Sig/C/d comes
		// before /ECU/Sig/E, which comes before /ECU/Sig/a, because upper case sorts first; the
		// container E adds its path with a null value.
		assertEquals(List.of(signature("/ECU/Sig/a", "1", "/ECU/Sig/b", "2"),
				signature("/ECU/Sig/C/d", "4", "/ECU/Sig/E", null, "/ECU/Sig/E/f", "5", "/ECU/Sig/a", "1", "/ECU/Sig/b", "2"),
				signature("/ECU/Sig/C/d", "4", "/ECU/Sig/b", "2"), signature("/ECU/Sig/a", "1"),
				signature("/ECU/Sig/C/d", "4")),
				evaluate("asc:getConfigSignature(as:modconf('Sig')/b | as:modconf('Sig')/a)", SIGNATURE + ")",
						SIGNATURE + ",'PostBuild')", SIGNATURE + ",'false','PreCompile')",
						SIGNATURE + ",'PostBuild',as:modconf('Sig')/b,'false')"));
	}

	@Test
	void configSignatureLeavesOutExcludedNodesAndContainersWhateverTheOrder() throws Exception {
		// When a is excluded by node, it drops out of the hash wherever it stands; with 'false' in
		// either position the container E stays in, and without it E is left out.
		String withoutA = signature("/ECU/Sig/C/d", "4", "/ECU/Sig/E", null, "/ECU/Sig/E/f", "5", "/ECU/Sig/b", "2");
		assertEquals(List.of(signature("/ECU/Sig/C/d", "4", "/ECU/Sig/E/f", "5", "/ECU/Sig/b", "2"), withoutA, withoutA),
				evaluate(SIGNATURE + ",as:modconf('Sig')/a)", SIGNATURE + ",as:modconf('Sig')/a,'false')",
						SIGNATURE + ",'false',as:modconf('Sig')/a)"));
	}

	@Test
	void errors() throws Exception {
		// Each message is the innermost cause's message, because the example unwraps the exception
		// chain before it prints.
		assertEquals(List.of("error: asc:getStructAlignment(): the index -1 is out of range.",
				"error: asc:getStructAlignmentThreshold(): the index 3 is out of range.",
				"error: The root node must be exactly one node.",
				"error: The mandatory property Com.HandleIDPolicyVersion was not found.",
				"error: asc:getShortName(): no node was found."),
				evaluate("asc:getStructAlignment(-1)", "asc:getStructAlignmentThreshold(3)",
						"asc:calculateConfigSignature(as:modconf('Sig')/*)", "asc:getHandleIDPolicyVersion('Com')",
						"asc:getShortName('Nothing')"));
	}

	@Test
	void dataTypeSizeAndAlignment() throws Exception {
		assertEquals(List.of("2", "4"), evaluate("asc:getDataTypeSize('uint16')", "asc:getDataTypeAlignment('uint32')"));
	}

	@Test
	void arrayAndStructAlignmentsWithAnEmptyPlaceWhereAListIsShorter() throws Exception {
		// Struct alignments and thresholds pair up by index, and the threshold list is one entry
		// shorter, so its third place prints empty, giving "8 16 ". The plain array alignment
		// prints empty, while index 0 gives 2.
		assertEquals(List.of("8", "4", "1 2 4", "16", "8 16 ", "3", "", "2", "2", "32", "32", "1"),
				evaluate("asc:getStructAlignment()", "asc:getStructAlignment(2)", "asc:getStructAlignments()",
						"asc:getStructAlignmentThreshold(1)", "asc:getStructAlignmentThresholds()",
						"asc:getNumberOfStructAlignments()", "asc:getArrayAlignment()", "asc:getArrayAlignment(0)",
						"asc:getArrayAlignments()", "asc:getArrayAlignmentThreshold(0)",
						"asc:getArrayAlignmentThresholds()", "asc:getNumberOfArrayAlignments()"));
	}

	@Test
	void platformSignatureCountsAMissingAlignmentAsOneAndRoundsDown() throws Exception {
		// uint8 1, uint16 2, uint32 4, uint64 8, float32 4, float64 6 (as 4), struct 8, array missing (as 1)
		long expected = 0x80000000L | 1 << 3 | 2 << 6 | 3 << 9 | 2 << 12 | 2 << 15 | 3 << 18;
		// The expected value puts log2 of each alignment at its type's offset, 3 bits apart, below
		// bit 31; e.g. uint64 8 gives 3 << 9 = 1536, and uint8 and the missing array give 0 and
		// add nothing.
		assertEquals(List.of(Long.toString(expected)), evaluate("asc:getPlatformSignature()"));
	}

	@Test
	void endianness() throws Exception {
		assertEquals(List.of("BIG_ENDIAN"), evaluate("asc:getEndianness()"));
	}

	@Test
	void interfaceSupport() throws Exception {
		assertEquals(List.of("UNSUPPORTED", "MANDATORY", "OPTIONAL"),
				evaluate("asc:getLayerServiceSupport('CanIf','LowerLayer','Tp')", "asc:getLayerSupport('CanIf','UpperLayer')",
						"asc:getInterfaceSupport('CanIf','If')"));
	}

	@Test
	void supportRanking() {
		List<String> supports = new ArrayList<String>(Arrays.asList("MANDATORY", "b", null, "optional", "a", "UNSUPPORTED"));
		// null ranks lowest, then texts outside the three supports, then UNSUPPORTED, OPTIONAL and
		// MANDATORY ignoring case; "b" stays ahead of "a" because List.sort is stable and the two
		// rank equally.
		supports.sort(XPathAsc.SUPPORT_TYPE_COMPARATOR);
		assertEquals(Arrays.asList(null, "b", "a", "UNSUPPORTED", "optional", "MANDATORY"), supports);
	}

	@Test
	void apiFeatureSupport() throws Exception {
		assertEquals(List.of("OPTIONAL", "MANDATORY", ""),
				evaluate("asc:getProvidedApiFeatureSupport('CanIf','UpperLayer','Tx')",
						"asc:getRequiredApiFeatureSupport('CanIf','LowerLayer','Rx')",
						"asc:getRequiredApiFeatureSupport('CanIf','UpperLayer','Tx')"));
	}

	@Test
	void apiFunctionName() throws Exception {
		assertEquals(List.of("CanIf_Transmit"), evaluate("asc:getApiFunctionName('PduR','CanIf','Transmit')"));
	}

	@Test
	void includes() throws Exception {
		// The list entries print joined by a space; Com has no includes listed for CanIf and gets
		// an empty line.
		assertEquals(List.of("CanIf.h PduR_CanIf.h", ""), evaluate("asc:getIncludes('PduR','CanIf','UpperLayer','If')",
				"asc:getIncludes('Com','CanIf','UpperLayer','If')"));
	}

	@Test
	void handleIdPolicyVersion() throws Exception {
		assertEquals(List.of("3"), evaluate("asc:getHandleIDPolicyVersion('CanIf')"));
	}

	@Test
	void pdus() throws Exception {
		// The module configuration at index 0 is written as [1], because XPath positions count
		// from 1.
		assertEquals(List.of("as:modconf('CanIf')[1]/*/Ref", "../Id", "/ECU/CanIf/A/Ref /ECU/CanIf/C/Ref", "3", "true"),
				evaluate("asc:getXPathPduRef('UpperLayer','CanIf','If','Tx',0)", "asc:getXPathPduId('UpperLayer','CanIf','If','Tx')",
						pdu("getPdus", "A"), pdu("getPduId", "A"), pdu("isPduIdValid", "A")));
	}

	@Test
	void noPduIdWhereItIsDisabledInvalidOrNoInteger() throws Exception {
		// B, C and D cover the cases in the test's name: each yields an empty id, and B is
		// reported not valid.
		assertEquals(List.of("", "false", "", ""),
				evaluate(pdu("getPduId", "B"), pdu("isPduIdValid", "B"), pdu("getPduId", "C"), pdu("getPduId", "D")));
	}

	@Test
	void nodesFromAbsXPathGeneric() throws Exception {
		// The Txs path selects the four CanIf nodes in document order; Rxs selects none and prints
		// an empty line.
		assertEquals(List.of("/ECU/CanIf/A /ECU/CanIf/B /ECU/CanIf/C /ECU/CanIf/D", ""),
				evaluate("asc:getNodesFromAbsXPathGeneric('CanIf','Txs',0)", "asc:getNodesFromAbsXPathGeneric('CanIf','Rxs',0)"));
	}

	@Test
	void adjacentLayerAndPropertyFile() throws Exception {
		// The names follow ModuleProperties.getInvalidPropertyName: for caller Com, CanIf's
		// UpperLayer If support needs CanIf.Com.UpperLayer.If.Includes, which is not listed, and
		// PduR's LowerLayer If support has a value outside the three known ones.
		assertEquals(List.of("", "CanIf.Com.UpperLayer.If.Includes", "PduR.LowerLayer.If.Support", "true", "false"),
				evaluate("asc:isAdjacentLayerValid('CanIf','PduR')", "asc:isAdjacentLayerValid('CanIf','Com')",
						"asc:isAdjacentLayerValid('PduR','Com')", "asc:isPropertyFileValid('CanIf','PduR')",
						"asc:isPropertyFileValid('PduR','Com')"));
	}

	@Test
	void shortName() throws Exception {
		assertEquals(List.of("TxA", ""), evaluate("asc:getShortName('CanIf/A')", "asc:getShortName(as:modconf('CanIf')/B)"));
	}

	@Test
	void pluginLocations() throws Exception {
		// Plugin folders are visible only as installed bundles, so this test runs on the platform;
		// names with no matching plugin print empty.
		String location = new File(RESOURCES + "plugins/CanIf_TS_T1").getAbsolutePath();
		assertEquals(List.of(location, location, "", ""), evaluateOn(RESOURCES + "ecu.xml", true,
				"asc:getPluginLocationByName('CanIf')", "asc:getPluginLocationById('CanIf_TS_T1')",
				"asc:getPluginLocationByName('Com')", "asc:getPluginLocationByName('If')"));
		// Loads the resource configuration and registers asc without evaluating anything, before
		// the module ids are queried.
		evaluate();
		assertEquals(List.of("Com_TS_T2"), XPathAsc.getAllModuleIdsFromConfiguration(List.of()));
	}

	@Test
	void writeToFileAppendsALinePerCall() throws Exception {
		String file = temp.resolve("out.txt").toString();
		// The file does not exist yet in the fresh temp folder, and each call adds one line, so
		// the two calls leave a and then b.
		evaluate("asc:writeToFile('" + file + "','a')", "asc:writeToFile('" + file + "','b')");
		assertEquals(List.of("a", "b"), Files.readAllLines(Path.of(file)));
	}

	@Test
	void vendor() throws Exception {
		assertEquals(List.of("Vx", "43", "", ""), evaluate("asc:getVendorApiInfix('/Impl/CanIf')",
				"asc:getVendorId('/Impl/CanIf')", "asc:getVendorApiInfix('/Impl/Com')", "asc:getVendorId('/Impl/Com')"));
	}

	@Test
	void statusMessages() {
		// A status built by its named method and one built by the factory from a code must both be
		// errors and carry their formatted messages.
		XPathOperationStatus created = XPathOperationStatus.INDEX_OUT_OF_RANGE("asc:f()", "7");
		XPathOperationStatus made = new XPathOperationStatus.XPathOperationStatusFactory()
				.newStatus(XPathOperationStatus.CODE_INVALID_CONFIGCLASS, new Object[0]);
		assertEquals(List.of(IStatus.ERROR, "asc:f(): the index 7 is out of range.", IStatus.ERROR,
				"The configuration class is invalid."),
				List.of(created.getSeverity(), created.getMessage(), made.getSeverity(), made.getMessage()));
	}
}
