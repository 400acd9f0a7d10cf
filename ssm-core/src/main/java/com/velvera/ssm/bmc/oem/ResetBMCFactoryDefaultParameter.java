/*
 * Carries the reset option for a factory-default reset; the option stays null until setResetOption
 * is called.
 */
package com.velvera.ssm.bmc.oem;

public class ResetBMCFactoryDefaultParameter {
	
    private ResetOption resetOption;

    public ResetOption getResetOption() {
        return resetOption;
    }

    public void setResetOption(ResetOption resetOption) {
        this.resetOption = resetOption;
    }
	
	/**
	 * Each constant maps to a fixed option name, which getOptionName returns.
	 */
	public enum ResetOption {
		 PRESERVE_USER("PreserveUser")
		,RESET_TO_ADMIN("ResetToADMIN")
		,CLEAR_ALL("ClearConfig");
		 
		private String optionName;
		 
		ResetOption(String optionName) {
			this.optionName = optionName;
		 }
		 
		public String getOptionName() {
			return optionName;
		}
	}
}
