package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.Map;

/**
 *  SysInfo Factory Base Interface
 *
 */
public interface ISysInfoFactory extends IElementInfoFactory {

	/**
	 * This method is used to get records
	 *
	 * @param SysInfoNameEnum sysInfoNameEnum fetch records by specified names
	 * @return this method returns the legal fetched records with the new field
	 *         header and body
	 *
	 * @throws SysInfoException if this method fails to get records
	 */
	public String[][] getRecords(SysInfoNameEnum sysInfoNameEnum) throws SysInfoException;

	/**
	 * This method is used to get records
	 *
	 * @param SysInfoNameEnum   sysInfoNameEnum fetch records by specified names
	 * @param Integer[] indexes Indexes of the particular record in elements
	 * @return Array The new array of records after datafor the particular sysinfo objects
	 * @throws SysInfoException if this method fails to get records
	 */
	public String[][] getRecords(SysInfoNameEnum sysInfoNameEnum, Integer[] indexes) throws SysInfoException;

	/**
	 * This method is used to get records
	 *
	 * @param SysInfoNameEnum   sysInfoNameEnum fetch records by specified names
	 * @param Map<String,String> parserMap Map containing the data to fetch records
	 * @return Array The new array of records after dataformatting for the sysinfo objects
	 * @throws SysInfoException if this method fails to get records
	 */
	public String[][] getRecords(SysInfoNameEnum sysInfoNameEnum, Map<String, String> parserMap)
			throws SysInfoException;

	/**
	 * This method is used to get object contains all records
	 *
	 * @param SysInfoNameEnum sysInfoNameEnum fetch object by specified names
	 * @return Object result object containing all data required for the sysinfo objects
	 */
	public <T extends IElementInfo> T getObject(SysInfoNameEnum sysInfoNameEnum);

	/**
	 * @param sysInfoNameEnum type of the SysInfo object
	 * @return all the names of all fields belong to specific SysInfoNameEnum
	 */
	public String[] getField(SysInfoNameEnum sysInfoNameEnum);

}
