/*
 * Maps a motherboard model name to a BIOS core family and the option string for the flash tool.
 * parseString tests regular expressions in a fixed order and returns the first match, so the
 * narrower patterns come before the X8, X9 and X10 catch-alls. A name that no pattern matches
 * raises IllegalArgumentException.
 */
package com.velvera.ssm.dao.bios.internal;

public enum BIOSTypeEnum {
	/**
	 * Each constant pairs a core family name with the option string used for it.
	 */
	X8_Tylersburg("AMI_Core8", "/Q /P /B /N /K /R /C /L2"),
	X8_lbexPeak("AMI_Core8", "/Q /P /B /N /K /R /C /L2 /MEUF"),
	C7_5Series("AMI_Core8", "/Q /P /B /N /K /R /C /L2"),
	H8BH_SR56x0("AMI_Core8", "/Q /P /B /N /R /C"),
	X8QB("AMI_Core8", "/Q /P /B /N /K /R /C /L2"),
	C7_6Series("AMI_Aptio4_old", "/Q /P /B /N /R /ME"),
	X9_CougarPoint("AMI_Aptio4_old", "/Q /P /B /N /K /R /FDT /MER /OPR"),
	X9_B9_Patsburg("AMI_Aptio4_old", "/Q /P /B /N /K /R /FDT /MER /OPR"),
	X9_PantherPoint_QM77("AMI_Aptio4_old", "/Q /P /B /N /K /R /ME"),
	X8OBN("AMI_Aptio4_old", "/Q /P /B /N /R"),
	C7_7Series("AMI_Aptio4_old", "/Q /P /B /N /K /R /ME"),
	X9_Centerton_SoC("AMI_Aptio4_old", "/Q /P /B /N /K /R"),
	X10_LynxPoint("AMI_Aptio4", "/Q /P /B /N /K /R /L2 /ME"),
	C7_8Series("AMI_Aptio4", "/Q /P /B /N /K /R /L /ME");
	
	private final String mBIOSType;
	private String mOption;
		
	private BIOSTypeEnum(final String biosType, final String option) {
		mBIOSType = biosType;
		mOption = option;
	}
	
	public String getBIOSType(){
		return mBIOSType;
	}


	public String getOption(){
		return mOption;
	}
	
	public static BIOSTypeEnum parseString(String modelname) {
		if (modelname.matches("^X8[A-Za-z0-9]?T[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return X8_Tylersburg;
		}
		else if (modelname.matches("^X8[A-Za-z0-9]?I[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return X8_lbexPeak;
		}
		else if (modelname.matches("^C7[A-Za-z0-9]?5[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return C7_5Series;
		}
		else if (modelname.matches("^H8.*|^BH.*")){
			return H8BH_SR56x0;
		} 
		else if (modelname.matches("^X8QB[6E]?(-[A-Za-z0-9]*)?")) {
			return X8QB;
		} 
		else if (modelname.matches("^C7[A-Za-z0-9]?6[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return C7_6Series;
		} 
		else if (modelname.matches("^X9[A-Za-z0-9]?C[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return X9_CougarPoint;
		} 
		else if (modelname.matches("^X9[A-Za-z0-9]?[BR][A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return X9_B9_Patsburg;
		} else if (modelname.matches("^X9[A-Za-z0-9]?P[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return X9_PantherPoint_QM77;
		} 
		else if (modelname.matches("^X8OBN(-[A-Za-z0-9]*)?")) {
			return X8OBN;
		} 
		else if (modelname.matches("^C7[A-Za-z0-9]?7[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return C7_7Series;
		} 
		else if (modelname.matches("^C7[A-Za-z0-9]?8[A-Za-z0-9]?(-[A-Za-z0-9]*)?")) {
			return C7_8Series;
		} 
		else if (modelname.matches("^X8.*")) {// fallback for other X8 model names
			return X8_Tylersburg;
		} 
		else if (modelname.matches("^X9.*")) {// fallback for other X9 model names
			return X9_PantherPoint_QM77;
		} 
		else if (modelname.matches("^X10.*")) {
			return X10_LynxPoint;
		} 
		else {
			throw new IllegalArgumentException("Model name is unmatched : "+modelname);
		}
	}

}
