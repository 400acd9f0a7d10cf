package com.velvera.ssm.agent;

/**
 * Version Definition for SNMP Trap
 *
 */
public enum SNMPTrapVersionEnum {
	
	/**
	 * Define SNMPv1 Trap sub-type
	 */
	v1("SNMPv1 Trap" ),
	
	/**
	 * Define SNMPv3 Trap sub-type
	 */
	v3("SNMPv3 Trap");
	
	
	String name;
	
	private SNMPTrapVersionEnum(String n){
		this.name = n;
	}
	
	
	/**
	 * Prints the label, e.g. "SNMPv1 Trap"; name() still gives "v1".
	 */
	public String toString(){
		return name;
	}

}
