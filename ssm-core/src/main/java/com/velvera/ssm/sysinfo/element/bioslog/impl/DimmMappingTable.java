/*
 * Resolves a six-character location code from a BIOS log entry to the DIMM label used on each of
 * four board types. Each constant holds one code and four labels, and the getters return those
 * values unchanged. parseString walks the constants in declaration order and returns the first one
 * whose code is a prefix of the input, or the NULL constant when none matches.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

/**
 * DimmMappingTable maps the DIMM location data of a BIOS log to the DIMM names
 * used on X9, X10QBI, X10QBL and X10DBT boards.
 */
public enum DimmMappingTable {
	/**
	 * Arguments are the code, then the X9, X10QBI, X10QBL and X10DBT labels; an empty string means
	 * that board has no label for this location.
	 */
	P1_DIMMA1("000000", "P1_DIMMA1", "DIMMA1", "P1M1-DIMMA1", "P1M1-DIMMA1"),

	P1_DIMMA2("000001", "P1_DIMMA2", "DIMMA2", "P1M1-DIMMA2", "P1M1-DIMMA2"),

	P1_DIMMA3("000002", "P1_DIMMA3", "DIMMA3", "", ""),

	P1_DIMMA4("000003", "P1_DIMMA4", "", "", ""),

	P1_DIMMB1("000100", "P1_DIMMB1", "DIMMB1", "P1M1-DIMMB1", "P1M1-DIMMB1"),

	P1_DIMMB2("000101", "P1_DIMMB2", "DIMMB2", "P1M1-DIMMB2", "P1M1-DIMMB2"),

	P1_DIMMB3("000102", "P1_DIMMB3", "DIMMB3", "", ""),

	P1_DIMMB4("000103", "P1_DIMMB4", "", "", ""),

	P1_DIMMC1("000200", "P1_DIMMC1", "DIMMC1", "P1M1-DIMMC1", "P1M1-DIMMC1"),

	P1_DIMMC2("000201", "P1_DIMMC2", "DIMMC2", "P1M1-DIMMC2", "P1M1-DIMMC2"),

	P1_DIMMC3("000202", "P1_DIMMC3", "DIMMC3", "", ""),

	P1_DIMMC4("000203", "P1_DIMMC4", "", "", ""),

	P1_DIMMD1("000300", "P1_DIMMD1", "DIMMD1", "P1M1-DIMMD1", "P1M1-DIMMD1"),

	P1_DIMMD2("000301", "P1_DIMMD2", "DIMMD2", "P1M1-DIMMD2", "P1M1-DIMMD2"),

	P1_DIMMD3("000302", "P1_DIMMD3", "DIMMD3", "", ""),

	P1_DIMMD4("000303", "P1_DIMMD4", "", "", ""),

	/**
	 * The X10QBI labels repeat those of the P1 group (DIMMA1 here as in P1_DIMMA1), so a label
	 * from getX10QBIDimmName alone cannot be mapped back to a single constant.
	 */
	P2_DIMME1("010000", "P2_DIMME1", "DIMMA1", "P2M1-DIMMA1", "P2M1-DIMMA1"),

	P2_DIMME2("010001", "P2_DIMME2", "DIMMA2", "P2M1-DIMMA2", "P2M1-DIMMA2"),

	P2_DIMME3("010002", "P2_DIMME3", "DIMMA3", "", ""),

	P2_DIMME4("010003", "P2_DIMME4", "", "", ""),

	P2_DIMMF1("010100", "P2_DIMMF1", "DIMMB1", "P2M1-DIMMB1", "P2M1-DIMMB1"),

	P2_DIMMF2("010101", "P2_DIMMF2", "DIMMB2", "P2M1-DIMMB2", "P2M1-DIMMB2"),

	P2_DIMMF3("010102", "P2_DIMMF3", "DIMMB3", "", ""),

	P2_DIMMF4("010103", "P2_DIMMF4", "", "", ""),

	P2_DIMMG1("010200", "P2_DIMMG1", "DIMMC1", "P2M1-DIMMC1", "P2M1-DIMMC1"),

	P2_DIMMG2("010201", "P2_DIMMG2", "DIMMC2", "P2M1-DIMMC2", "P2M1-DIMMC2"),

	P2_DIMMG3("010202", "P2_DIMMG3", "DIMMC3", "", ""),

	P2_DIMMG4("010203", "P2_DIMMG4", "", "", ""),

	P2_DIMMH1("010300", "P2_DIMMH1", "DIMMD1", "P2M1-DIMMD1", "P2M1-DIMMD1"),

	P2_DIMMH2("010301", "P2_DIMMH2", "DIMMD2", "P2M1-DIMMD2", "P2M1-DIMMD2"),

	P2_DIMMH3("010302", "P2_DIMMH3", "DIMMD3", "", ""),

	P2_DIMMH4("010303", "P2_DIMMH4", "", "", ""),

	/**
	 * From here on the X9 label's letter differs from the constant name (P3_DIMMI1 for P3_DIMMA1),
	 * and all X10DBT labels are empty.
	 */
	P3_DIMMA1("020000", "P3_DIMMI1", "DIMMA1", "P3M1-DIMMA1", ""),

	P3_DIMMA2("020001", "P3_DIMMI2", "DIMMA2", "P3M1-DIMMA2", ""),

	P3_DIMMA3("020002", "P3_DIMMI3", "DIMMA3", "", ""),

	P3_DIMMA4("020003", "P3_DIMMI4", "", "", ""),

	P3_DIMMB1("020100", "P3_DIMMJ1", "DIMMB1", "P3M1-DIMMB1", ""),

	P3_DIMMB2("020101", "P3_DIMMJ2", "DIMMB2", "P3M1-DIMMB2", ""),

	P3_DIMMB3("020102", "P3_DIMMJ3", "DIMMB3", "", ""),

	P3_DIMMB4("020103", "P3_DIMMJ4", "", "", ""),

	P3_DIMMC1("020200", "P3_DIMMK1", "DIMMC1", "P3M1-DIMMC1", ""),

	P3_DIMMC2("020201", "P3_DIMMK2", "DIMMC2", "P3M1-DIMMC2", ""),

	P3_DIMMC3("020202", "P3_DIMMK3", "DIMMC3", "", ""),

	P3_DIMMC4("020203", "P3_DIMMK4", "", "", ""),

	P3_DIMMD1("020300", "P3_DIMML1", "DIMMD1", "P3M1-DIMMD1", ""),

	P3_DIMMD2("020301", "P3_DIMML2", "DIMMD2", "P3M1-DIMMD2", ""),

	P3_DIMMD3("020302", "P3_DIMML3", "DIMMD3", "", ""),

	P3_DIMMD4("020303", "P3_DIMML4", "", "", ""),

	P4_DIMME1("030000", "P4_DIMMM1", "DIMMA1", "P4M1-DIMMA1", ""),

	P4_DIMME2("030001", "P4_DIMMM2", "DIMMA2", "P4M1-DIMMA2", ""),

	P4_DIMME3("030002", "P4_DIMMM3", "DIMMA3", "", ""),

	P4_DIMME4("030003", "P4_DIMMM4", "", "", ""),

	P4_DIMMF1("030100", "P4_DIMMN1", "DIMMB1", "P4M1-DIMMB1", ""),

	P4_DIMMF2("030101", "P4_DIMMN2", "DIMMB2", "P4M1-DIMMB2", ""),

	P4_DIMMF3("030102", "P4_DIMMN3", "DIMMB3", "", ""),

	P4_DIMMF4("030103", "P4_DIMMN4", "", "", ""),

	P4_DIMMG1("030200", "P4_DIMMO1", "DIMMC1", "P4M1-DIMMC1", ""),

	P4_DIMMG2("030201", "P4_DIMMO2", "DIMMC2", "P4M1-DIMMC2", ""),

	P4_DIMMG3("030202", "P4_DIMMO3", "DIMMC3", "", ""),

	P4_DIMMG4("030203", "P4_DIMMO4", "", "", ""),

	P4_DIMMH1("030300", "P4_DIMMP1", "DIMMD1", "P4M1-DIMMD1", ""),

	P4_DIMMH2("030301", "P4_DIMMP2", "DIMMD2", "P4M1-DIMMD2", ""),

	P4_DIMMH3("030302", "P4_DIMMP3", "DIMMD3", "", ""),

	P4_DIMMH4("030303", "P4_DIMMP4", "", "", ""),

	// Default setting
	NULL("FFFFFF", "-1", "", "", "");

	/**
	 * Matched as a prefix of the input in parseString; every code in the table has six characters
	 * and no two are the same.
	 */
	private final String mDimmData;

	private final String mX9DimmName;

	private final String mX10QBIDimmName;

	private final String mX10QBLDimmName;

	private final String mX10DBTDimmName;

	private DimmMappingTable(String data, String x9ModuleName, String x10QBIModuleName,
			String x10QBLModuleName, String x10DBTModuleName) {
		this.mDimmData = data;
		this.mX9DimmName = x9ModuleName;
		this.mX10QBIDimmName = x10QBIModuleName;
		this.mX10QBLDimmName = x10QBLModuleName;
		this.mX10DBTDimmName = x10DBTModuleName;
	}

	public String getDimmData() {
		return mDimmData;
	}

	public String getX9DimmName() {
		return mX9DimmName;
	}

	public String getX10QBIDimmName() {
		return mX10QBIDimmName;
	}

	public String getX10QBLDimmName() {
		return mX10QBLDimmName;
	}

	public String getX10DBTDimmName() {
		return mX10DBTDimmName;
	}

	/**
	 * Null input returns NULL without scanning, so callers always get a non-null constant back.
	 */
	public static DimmMappingTable parseString(String dimmData) {
		if (null == dimmData) {
			return NULL;
		}

		// Codes are compared with startsWith, so characters after the first six are ignored:
		// "0101003A" starts with "010100" and resolves to P2_DIMMF1, whose X10QBI label is
		// "DIMMB1". Input shorter than six characters, including the empty string, matches no code
		// and leaves result as NULL. Input starting with "FFFFFF" matches NULL's own code and
		// likewise returns NULL.
		int maxMappingTable = DimmMappingTable.values().length;
		DimmMappingTable result = NULL;
		for (int index = 0; index < maxMappingTable; ++index) {
			DimmMappingTable table = DimmMappingTable.values()[index];
			if (dimmData.startsWith(table.getDimmData())) {
				// Codes are distinct and of equal length, so at most one constant can match, and
				// breaking on the first hit gives the same answer as a full scan.
				result = table;
				break;
			}
		}

		// NULL here means no code matched; its X9 label is "-1" and its other three labels are
		// empty.
		return result;
	}
}
