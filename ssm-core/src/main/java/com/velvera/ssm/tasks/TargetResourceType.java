package com.velvera.ssm.tasks;

/**
 * Indicate target resource type (e.g. Single host, group plan ...)
 * 
 */
public enum TargetResourceType {
	/**
	 * getName() returns the lowercase form, e.g. "host", while name() returns "HOST".
	 */
	HOST("host"), PLAN("plan"), SYSTEM("system");
	
	private String	name;
	
	TargetResourceType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
