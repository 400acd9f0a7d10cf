/*
 * Looks up a trap's specific type, enterprise OID or SsmTrap record by name, lists all traps, and
 * declares buildTable.
 */
package com.velvera.ssm.tool.sendtrap;

import java.util.List;

public interface ITrapOidProvider
{
	  public  void buildTable();
	  public  String getSpecificType(final String aName);
	  public  String getEnterpriseOID(final String aName);
	  public  SsmTrap getTrap(final String aName);
	  public  List<SsmTrap> getAllTraps();
}
