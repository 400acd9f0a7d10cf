/*
 * Maps power supply bus categories between enum constants and display labels, with parse reading
 * text case-insensitively and toString giving the mixed-case label back.
 */
package com.velvera.ssm.tmhealth.model;

public enum PowerSupplyCategoryEnum {

	SMBUS("SMBus"),
	PMBUS("PMBus");

	private String mCategory = "";
	private PowerSupplyCategoryEnum(String category) {
		mCategory = category;
	}
	
	/**
	 * Returns null for null input or any text other than "pmbus" or "smbus" in some letter case;
	 * for example "PMBus" becomes PMBUS.
	 */
	public static PowerSupplyCategoryEnum parse(String category){
		PowerSupplyCategoryEnum psce = null;
		if(category == null){
			return psce;
		}
		category = category.toLowerCase();
		
		if(category.equals("pmbus")){
			psce = PMBUS;
		}else {
			if(category.equals("smbus")){
				psce = SMBUS;
			}
		}
		
		return psce;
		
	}
	
	@Override
    public String toString()
    {
		return mCategory.toString();
    }
	
}
