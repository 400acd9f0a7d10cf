/*
 * Pairs each command type with a name and an int value; valueOf(int) scans the constants and
 * returns the one with that value, e.g. 2 gives SERVICE_NOTIFY, or null when none matches.
 */
package com.velvera.ssm.dao.internal.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CommandTypeEnum {

	
	HOST_NOTIFY("host_notify_command" , 1),
	SERVICE_NOTIFY("service_notify_command", 2),
	DEAFULT("default", 3);
	
	private final String mName;
	private final int mValue;
	private static Logger logger = LoggerFactory.getLogger(CommandTypeEnum.class);
	
	
	CommandTypeEnum(String name, int value) {
		this.mName = name;
		this.mValue = value;

	}
	
	public int getValue(){
		return mValue;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Overloads the built-in name lookup with a lookup by number.
	 */
	public static CommandTypeEnum valueOf(int value){
		CommandTypeEnum[] values = values();
		for(CommandTypeEnum e : values){
			if(e.getValue() == value )
				return e;
		}
		return null;
	}
	
	
}
