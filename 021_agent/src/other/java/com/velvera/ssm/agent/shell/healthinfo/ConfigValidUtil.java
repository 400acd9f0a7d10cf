/*
 * Checks alert settings read into a Properties object and returns a copy with normalised values.
 * The "polling" key is required, and any value other than true ends processing with only that key
 * stored. After that, each boolean switch in AlertCfgEnum is required; when a switch is true,
 * every setting in its group is also required and checked by its type code. The enum's value acts
 * as a type code and its third field acts as a group id that ties each switch to its settings.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

import sun.misc.BASE64Encoder;

public class ConfigValidUtil {
	
	/**
	 * Any missing or malformed key throws a plain Exception whose message names the key. Nothing
	 * partial is returned in that case.
	 */
	static Properties validConfigFormat(Properties temp) throws Exception{
		Properties config = new Properties();
		if(!temp.containsKey(AlertCfgEnum.polling.getName())){
			throw new Exception("The "+AlertCfgEnum.polling.getName() +" can not be found.");
		}else{	    	  
			ConfigValidUtil.validProperty(AlertCfgEnum.polling, AlertCfgEnum.polling.getName(), temp.getProperty(AlertCfgEnum.polling.getName()));	    	  
			config.setProperty(AlertCfgEnum.polling.getName(), temp.getProperty(AlertCfgEnum.polling.getName()).toLowerCase());	
			// Only "true", in any case, continues. "false" returns here with only
			// polling stored.
			if(!temp.getProperty(AlertCfgEnum.polling.getName()).equalsIgnoreCase("true")){
				return config;
			}
		}

		// Polling has type code 0, so the loop checks it again. When it is true,
		// getAlertCfgEnumByGroupId(1) returns [pollinginterval], which then becomes required.
		for(AlertCfgEnum ele : AlertCfgEnum.values()){
			if(ele.getValue() == 0){
				String key = ele.getName();
				boolean b = temp.containsKey(key);
				if(!b)throw new Exception("The "+key +" can not be found.");
				ConfigValidUtil.validProperty(ele, key, temp.getProperty(key));
				if(b){
					String str_value = temp.getProperty(key);	    	  	
					ConfigValidUtil.isBooleanString(key, str_value);
					// Switches are stored lowercased, so "TRUE" becomes "true". Group settings
					// below are stored exactly as given.
					config.setProperty(key, str_value.toLowerCase());

					if(str_value.matches("([tT][rR][uU][eE])")){
						for(AlertCfgEnum eleCFG : AlertCfgEnum.getAlertCfgEnumByGroupId(ele.getGroup())){
							String key_2 = eleCFG.getName();
							boolean b_2 = temp.containsKey(key_2);
							if(!b_2)throw new Exception("The "+key_2 +" can not be found.");
							String str_value_2 = temp.getProperty(key_2);
							ConfigValidUtil.validProperty(eleCFG, key_2, str_value_2);
							config.setProperty(key_2, str_value_2);
							// The password is first stored as plain text and then overwritten with
							// its Base64 encoding of the platform-default bytes, so only the
							// encoded form is returned.
							if(AlertCfgEnum.password == eleCFG){
								BASE64Encoder encode = new BASE64Encoder();
								str_value_2 = encode.encode(str_value_2.getBytes());
								config.setProperty(AlertCfgEnum.password.getName(), str_value_2);
							}
						}
					}
				}
			}
		}
		return config;

	}
	
	/**
	 * Each check dispatches on the type code: 0 boolean, 1 integer, 3 e-mail list, 4 trap-receiver
	 * list, 5 encryption mode. Code 2 (smtp, username, password) is only checked for being
	 * non-empty.
	 */
	static void validProperty(AlertCfgEnum ele, String key, String value) throws Exception{	
		if(null == value || value.length() == 0){
			throw new Exception("The value of "+ key+" can not be empty.");
		}
		if(ele.getValue() == 0){
			isBooleanString(key,value);
		}
		if(ele.getValue() == 1){
			isNumeric(key,value);
		}		
		if(ele.getValue() == 3){
			isValidEmail(key, value);
		}
		if(ele.getValue() == 4){
			isValidTrap(key, value);
		}
		if(ele.getValue() == 5){
			isEncryptionString(key, value);      		
		}
		if(AlertCfgEnum.pollinginterval == ele ){
			// This runs after isNumeric has passed. A value of "3" is accepted and "2" throws,
			// while digits beyond int range make parseInt throw NumberFormatException.
			if(Integer.parseInt(value) <= 2){
				throw new Exception("The "+ key+" must be larger than 2 seconds.");
			}
		}
		
		
	}
	
	static void isEncryptionString(String key, String value) throws Exception{
		// Matching is case-sensitive, so "SSL" passes and "ssl" fails.
		if(!value.matches("^None$||^SSL$||^TLS$")){
			throw new Exception("The "+ key+" is not valid value.(Must be None, SSL or TLS)");
		}		
	}

	static void isBooleanString(String key,String value) throws Exception{
		if(!value.matches("([tT][rR][uU][eE]|[fF][aA][lL][sS][eE])")){
			throw new Exception("The "+key+" is not a valid value.");
		}
	}

	static void isNumeric(String key,String value) throws Exception{
		// Accepts "0" or any digit string containing a non-zero digit. For example, "007" passes,
		// while "00" and "-1" fail.
		if (!value.matches("^[0-9]*[1-9][0-9]*$|[0]")) {
			throw new Exception("The "+key+" is not a valid integer value.");
		}
	}

	static void isValidEmail(String key,String value) throws Exception{
		String[] emailList = StringUtils.splitByWholeSeparator(value, ",");
		for(String email:emailList){
			if(!email.matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$")||email.length()==0){
				throw new Exception("The "+key+" is not valid email format.");
			}
		}
	}
	/**
	 * Same list check as isValidEmail except that no "@" is required, so "mail.example.com"
	 * passes.
	 */
	static void isValidSMTP(String key,String value) throws Exception{
		String[] emailList = StringUtils.splitByWholeSeparator(value, ",");
		for(String email:emailList){
			if(!email.matches("^[a-zA-Z0-9._-]+[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$")||email.length()==0){
				throw new Exception("The "+key+" is not valid email format.");
			}
		}
	}
	static void isValidTrap(String key,String value) throws Exception{
	    String ip = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}||" + 
	        "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}||"+
	        "localhost||"+
	        "^[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}$||"+
	        "^[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}\\:[0-9]{1,3}";
		String[] ipList = StringUtils.splitByWholeSeparator(value, ",");
		for(String temp:ipList){
			if(!temp.matches(ip)||temp.length()==0){
				throw new Exception("The "+key+" is not valid IP format.");
			}
		}
	}

	public static void main(String args[]){
		// This pattern lacks the host-with-port alternative that isValidTrap has; main prints
		// whether each sample matches it.
		String ip = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}||" + 
		        "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}||"+
                "localhost||"+
		        "^[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}$";
		System.out.println("localhost".matches(ip));
		System.out.println("10.134.12.34".matches(ip));
		System.out.println("10.134.12.3:333".matches(ip));
		System.out.println("node.example".matches(ip));
	}


	/**
	 * The second constructor argument is the type code used by validProperty, and the third is the
	 * group that ties a switch to its settings. For example, mail (group 3) governs to, from,
	 * smtp, port and encryption.
	 */
	public enum AlertCfgEnum{
		polling("polling",0,1), //0 is boolean type
		pollinginterval("pollinginterval",1,1), //1 is integer type
		log("log",0,2),
		maxbackupindex("maxbackupindex",1,2),
		mail("mail",0,3),
		to("to",3,3),
		from("from",3,3),
		smtp("smtp",2,3),
		port("port",1,3),
		encryption("encryption",5,3),
		authentic("authentic",0,4),
		username("username",2,4),
		password("password",2,4),
		trap("trap",0,5),
		trapreceiver("trapreceiver",4,5),
		tray("tray",0,6);


		private final String mShortname;
		private final int mValue;
		private final int mGroup;
		private AlertCfgEnum(String name, int value,int index) {
			this.mShortname = name;
			this.mValue = value;
			this.mGroup = index;
		}
		public int getValue(){
			return this.mValue;
		}

		public String getName(){
			return this.mShortname;
		}

		public int getGroup(){
			return this.mGroup;
		}


		/**
		 * Returns the first constant in declaration order with that type code, or null if there is
		 * none. For example, valueOf(1) gives pollinginterval.
		 */
		public static AlertCfgEnum valueOf(int value) {
			AlertCfgEnum[] cfg = AlertCfgEnum.values();
			AlertCfgEnum ele = null;
			for (AlertCfgEnum temp : cfg) {
				if (temp.getValue() == value) {
					ele = temp;
					break;
				}
			}
			return ele;
		}

		/**
		 * Exact, case-sensitive name lookup that returns null for an unknown name, so "Mail" gives
		 * null.
		 */
		public static AlertCfgEnum parseString(String strName) {
			AlertCfgEnum[] cfg = AlertCfgEnum.values();
			AlertCfgEnum ele = null;
			for (AlertCfgEnum temp : cfg) {
				if (temp.getName().equals(strName)) {
					ele = temp;
					break;
				}
			}
			return ele;
		}

		/**
		 * Returns the members of the group, excluding the type-0 switch itself, in declaration
		 * order. For example, group 4 gives [username, password].
		 */
		public static AlertCfgEnum[] getAlertCfgEnumByGroupId(int index) {
			ArrayList<AlertCfgEnum> cfgList = new ArrayList<AlertCfgEnum>();
			AlertCfgEnum[] cfg = AlertCfgEnum.values();
			for (AlertCfgEnum temp : cfg) {
				if (temp.getGroup() == index && temp.getValue() != 0) {
					cfgList.add(temp);
				}
			}
			AlertCfgEnum[] tr = new AlertCfgEnum[cfgList.size()];
			return (AlertCfgEnum[]) cfgList.toArray(tr);
		}
	}

}
