/*
 * Checks a Properties set of alert settings and builds a new Properties holding the accepted
 * values. Each setting is an AlertCfgEnum constant carrying its key, a value kind that picks the
 * check in validProperty, and a group number. Setting kind 0 is an on/off switch for its group.
 * When a switch is "true", the other settings in its group must also be present and pass their
 * checks, and they are copied too. Group 5 is handed to SNMPConfigValidateUtil instead. Any
 * missing or bad value stops the work with an Exception naming the key.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.EncryptorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ConfigValidUtil {

	static Properties validConfigFormat(final Properties prop) throws Exception {

		Properties propResult = new Properties();

		// check polling
		if (!prop.containsKey(AlertCfgEnum.polling.getName())) {
			throw new Exception("The " + AlertCfgEnum.polling.getName() + " can not be found.");
		}
		validProperty(AlertCfgEnum.polling, AlertCfgEnum.polling.getName(), prop.getProperty(AlertCfgEnum.polling.getName()));
		propResult.setProperty(AlertCfgEnum.polling.getName(), prop.getProperty(AlertCfgEnum.polling.getName()).toLowerCase(Locale.ENGLISH));

		// Only "true", in any casing, goes on to check the other settings. Otherwise the result
		// holds just polling.
		if (!prop.getProperty(AlertCfgEnum.polling.getName()).equalsIgnoreCase("true"))
			return propResult;
		
		// Lists every switch, polling included, so polling is checked again here. When polling is
		// true, this pulls in group 1's pollinginterval.
		List<AlertCfgEnum> list = Arrays.asList(AlertCfgEnum.values()).stream()
			.filter(s -> s.getValue() == 0)
			.collect(Collectors.toList());

		for (AlertCfgEnum ace : list) {
			String key = ace.getName();

			if (!prop.containsKey(key)) {
				throw new Exception("The " + key + " can not be found.");
			}

			String value = prop.getProperty(key);
			validProperty(ace, key, value);
			// Switch values are stored lower-cased, so "TRUE" becomes "true" in the result.
			propResult.setProperty(key, value.toLowerCase(Locale.ENGLISH));

			// if boolean set to true, then check parameter.
			if(value.matches("([tT][rR][uU][eE])")){
				
				int groupId = ace.getGroup();
				if( groupId == 5 ){ // trap
					// Receives both the input and the result, so it can check the trap settings
					// and add them itself.
					SNMPConfigValidateUtil.checkSNMPTrapProperity(prop, propResult);
				}else{
					AlertCfgEnum[] aces = AlertCfgEnum.getAlertCfgEnumByGroupId(groupId);

					for (AlertCfgEnum findtce : aces) {
						checkProperityInternal(findtce, prop, propResult);
					}
				}
			}
		}
		
		return propResult;
	}

	/**
	 * Value kinds 2 and 4 get only the non-empty check.
	 */
	static void validProperty(AlertCfgEnum ace, String key, String value) throws Exception {

		if (null == value || value.length() == 0)
			throw new Exception("The value of " + key + " can not be empty.");

		if (ace.getValue() == 0)
			isBooleanString(key, value);
		if (ace.getValue() == 1)
			isNumeric(key, value);
		if (ace.getValue() == 3)
			isValidEmail(key, value);
		if (ace.getValue() == 5)
			isEncryptionString(key, value);
		
		// must be larger than 2 sec
		if(AlertCfgEnum.pollinginterval == ace && Integer.parseInt(value) <= 2)
			throw new Exception("The " + key + " must be larger than 2 seconds.");
	}
	
	static void isEncryptionString(String key, String value) throws Exception {
		// encryption must be None, SSL or TLS	
		if (!value.matches("^None$||^SSL$||^TLS$")) {
			throw new Exception("The " + key + " is not valid value.(Must be None, SSL or TLS)");
		}		
	}
	
	static void isBooleanString(String key, String value) throws Exception {
		if (!value.matches("([tT][rR][uU][eE]|[fF][aA][lL][sS][eE])")){
			throw new Exception("The " + key + " is not a valid value.");
		}		
	}

	static void isNumeric(String key, String value) throws Exception {
		// Accepts "0" alone, or digits with at least one non-zero: "007" passes, "00" fails.
		if (!value.matches("^[0-9]*[1-9][0-9]*$|[0]")) {
			throw new Exception("The " + key + " is not a valid integer value.");
		}		
	}

	static void isValidEmail(String key, String value) throws Exception {
		String[] sArray = StringUtils.splitByWholeSeparator(value, ",");
		for(String s : sArray){
			if (!s.matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$") || s.length() == 0) {
				throw new Exception("The " + key + " is not valid email format.");
			}	
		}
	}

	static void isValidSMTP(String key, String value) throws Exception {
		String[] sArray = StringUtils.splitByWholeSeparator(value, ",");
		for(String s : sArray){
			if (!s.matches("^[a-zA-Z0-9._-]+[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$") || s.length() == 0) {
				throw new Exception("The " + key + " is not valid email format.");
			}
		}
	}

	/**
	 * Prints whether two sample host names match the host pattern below.
	 */
	public static void main( String[] argv )
    {
		String ipv4str = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}||[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}||localhost||^[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}$";
		System.out.println("localhost".matches(ipv4str));
        System.out.println("monitor.vendor.example".matches(ipv4str));
    }

	/**
	 * Each constant is (key, value kind, group). Value kind 0 is a switch, 1 an integer, 3 an
	 * email list and 5 the encryption choice.
	 */
	public enum AlertCfgEnum {
		polling("polling", 0, 1),
		pollinginterval("pollinginterval", 1, 1),
		log("log", 0, 2),
		maxbackupindex("maxbackupindex", 1, 2),
		mail("mail", 0, 3),
		to("to", 3, 3),
		from("from", 3, 3),
		smtp("smtp", 2, 3),
		port("port", 1, 3),
		encryption("encryption", 5, 3),
		authentic("authentic", 0, 4),
		username("username", 2, 4),
		password("password", 2, 4),
		trap("trap", 0, 5),
		trapreceiver("trapreceiver", 4, 5),
		tray("tray", 0, 6),
		syslog("syslog", 0, 7),
		trapversion("trapversion", 5, 5),
		trapuser("trapuser", 2, 5),
		authprotocol("authprotocol", 5, 5),
		authpassword("authpassword", 2, 5),
		privprotocol("privprotocol", 5, 5),
		privpassword("privpassword", 2, 5);
		

		private final String mShortname;
		private final int mValue;
		private final int mGroup;
		
		private AlertCfgEnum(String shortname, int value, int group) {
			mShortname = shortname;
			mValue = value;
			mGroup = group;
		}

		public int getValue() {
		    return mValue;
		}
		
		public String getName() {
			return mShortname;
		}
		
		public int getGroup() {
			return mGroup;
		}

		/**
		 * Matches on value kind, not on position, and returns the first constant declared with
		 * that kind. valueOf(0) gives polling. It returns null when no constant has the kind.
		 */
		public static AlertCfgEnum valueOf(int alertvalue) {
		    AlertCfgEnum value = null;
		    AlertCfgEnum[] allValues = AlertCfgEnum.values();
		    for (AlertCfgEnum itemVal : allValues) {
		        if (itemVal.getValue() == alertvalue) {
		            value = itemVal;
		            break;
		        }
		    }
		    return value;
		}

		/**
		 * Compares the short key exactly, with case, and returns null on no match.
		 */
		public static AlertCfgEnum parseString(String alertEnum) {
		    AlertCfgEnum value = null;
		    AlertCfgEnum[] allValues = AlertCfgEnum.values();
		    for (AlertCfgEnum itemVal : allValues) {
		        if (itemVal.getName().equals(alertEnum)) {
		            value = itemVal;
		            break;
		        }
		    }
		    return value;
		}

		/**
		 * Leaves out kind-0 switches, so it returns the settings a switch controls. Group 3 gives
		 * to, from, smtp, port and encryption, in declaration order.
		 */
		public static AlertCfgEnum[] getAlertCfgEnumByGroupId(int group) {
			List<AlertCfgEnum> aceList = new ArrayList<>();
		    AlertCfgEnum[] allValues = AlertCfgEnum.values();
		    
		    for (AlertCfgEnum itemVal : allValues) {
		    	if (itemVal.getGroup() == group && itemVal.getValue() != 0)
		    		aceList.add(itemVal);
		    }
		    
			AlertCfgEnum[] aceArray = new AlertCfgEnum[aceList.size()];
			aceArray = aceList.toArray(aceArray);
			return aceArray;
		}
	}

	private static void checkProperityInternal(AlertCfgEnum key, final Properties prop, Properties propResult) throws Exception {
		String k = key.getName();
		if (!prop.containsKey(k)) {
			throw new Exception("The " + k + " can not be found.");
		}

		String v = prop.getProperty(k);
		validProperty(key, k, v);
		// Group settings keep their original casing, unlike the switches.
		propResult.setProperty(k, v);
		if(AlertCfgEnum.password == key){
			// The stored password is replaced by its encoded form, so the result never holds the
			// plain value.
			String code = EncryptorUtil.encode(v);
			propResult.setProperty(AlertCfgEnum.password.getName(), code);
		}
	}
}
