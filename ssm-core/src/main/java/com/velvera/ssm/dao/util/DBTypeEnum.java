/*
 * Maps each supported database to its JDBC driver class name and a numeric code. Lookups work in
 * both directions by scanning values() in declaration order, and both return null when nothing
 * matches.
 */
package com.velvera.ssm.dao.util;

public enum DBTypeEnum {
	HSQL("org.hsqldb.jdbcDriver",1),
	MSSQL("net.sourceforge.jtds.jdbc.Driver",2),
	MYSQL("com.mysql.jdbc.Driver",3),
	POSTGRESQL("org.postgresql.Driver",4),
	DB2("com.ibm.db2.jcc.DB2Driver",5),
	ORACLE("oracle.jdbc.OracleDriver",6);
	
	private final String mShortname;
	private final int mValue;
	private DBTypeEnum(String shortname, int value){
		mShortname = shortname;
		mValue = value;
		
	}
	public int getValue() {
		return mValue;
	}
	public String getName(){
		return mShortname;
	}
	/**
	 * Overloads the implicit valueOf(String) with a numeric lookup, so valueOf(3) gives MYSQL and
	 * valueOf(7) gives null.
	 */
	public static DBTypeEnum valueOf(int value){
		DBTypeEnum[] MS = DBTypeEnum.values();
		DBTypeEnum mmm= null;
		for(DBTypeEnum m:MS){
			if(m.getValue() == value){
				mmm = m;
				break;
			}
		}
		return mmm;
	}
	/**
	 * Matches the full driver class name exactly and case-sensitively, not the constant's name, so
	 * "MYSQL" or a null argument both yield null.
	 */
	public static DBTypeEnum parseString(String name){
		DBTypeEnum[] MS = DBTypeEnum.values();
		DBTypeEnum mmm= null;
		for(DBTypeEnum m:MS){
			if(m.getName().equals(name)){
				mmm = m;
				break;
			}
		}
		return mmm;
	}
}
