/*
 * Turns numeric check results into display text. checkType 1 reads the state as a host state,
 * checkType 2 reads it as a service exit code, and any other type or unlisted state yields
 * Undetermined. getStateType maps 1 to HARD and 0 to SOFT, and anything else to UNDETERMINED.
 * getI18nState builds the same label, then uses it both as the fallback text and to form the
 * resource key it looks up.
 */
package com.velvera.ssm.web.util;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;

public class StateUtil {
	public static String getState(int checkType, int currentState){
		String result = "Undetermined";
		if(checkType == 1){
			switch(currentState){
				case 0:
					// The enum text is lowercased and then capitalized, so an enum text of UP
					// gives Up.
					result = StringUtils.capitalize(HostStateEnum.UP.toString().toLowerCase());
					break;
				case 1:
					result = StringUtils.capitalize(HostStateEnum.DOWN.toString().toLowerCase());
					break;
				case 2:
					result = StringUtils.capitalize(HostStateEnum.UNREACHABLE.toString().toLowerCase());
					break;
			}
		}else if(checkType == 2){
			switch(currentState){
				case 0:
					// OK is used as is, without the recasing applied to the other labels.
					result = ExitCodeEnum.OK.toString(); 
					break;
				case 1:
					result = StringUtils.capitalize(ExitCodeEnum.WARNING.toString().toLowerCase());
					break;
				case 2:
					result = StringUtils.capitalize(ExitCodeEnum.CRITICAL.toString().toLowerCase());
					break;
				case 3:
					result = StringUtils.capitalize(ExitCodeEnum.UNKNOWN.toString().toLowerCase());
					break;
			}
		}
		return result;
	}
	
	public static String getStateType(int type) {
		String stateType = "UNDETERMINED";
		switch(type){
			case 1:
				stateType = "HARD";
				break;
			case 0:
				stateType = "SOFT";
				break;
		}
		return stateType;
	}
	
	/**
	 * Returns the localized state text.
	 * @param checkType
	 * @param state
	 * @param component
	 * @return
	 */
	public static String getI18nState(int checkType, int state, Component component){
		String stateString = "Undetermined";
		String key = "status.undetermined";
		if(checkType == 1){
			switch(state){
				case 0:
					stateString = StringUtils.capitalize(HostStateEnum.UP.toString().toLowerCase());
					break;
				case 1:
					stateString = StringUtils.capitalize(HostStateEnum.DOWN.toString().toLowerCase());
					break;
				case 2:
					stateString = StringUtils.capitalize(HostStateEnum.UNREACHABLE.toString().toLowerCase());
					break;
			}
		}else if(checkType == 2){
			switch(state){
				case 0:
					stateString = ExitCodeEnum.OK.toString(); 
					break;
				case 1:
					stateString = StringUtils.capitalize(ExitCodeEnum.WARNING.toString().toLowerCase());
					break;
				case 2:
					stateString = StringUtils.capitalize(ExitCodeEnum.CRITICAL.toString().toLowerCase());
					break;
				case 3:
					stateString = StringUtils.capitalize(ExitCodeEnum.UNKNOWN.toString().toLowerCase());
					break;
			}
		}
		// The key is derived from the label, so unmatched input looks up status.undetermined and
		// falls back to Undetermined.
		key = "status." + stateString.toLowerCase();
		// The key is resolved against the component's resources and locale, and the default value
		// is returned when the key is missing.
		IModel<String> stateStringModel = new StringResourceModel(key, component).setDefaultValue(stateString);
        return stateStringModel.getObject().toString();
	}

}
