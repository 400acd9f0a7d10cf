/*
 * Contract for sending an SNMP trap to receivers with an enterprise OID and message, with or
 * without a specific code, plus clean.
 */
package com.velvera.ssm.tool.sendtrap;

import java.io.IOException;

public interface ISnmpTrap {

	public void sendMessage(String aReceviers, String aOID, String aSpecificCode, String aMessage) throws IOException;

	public void sendMessage(String aReceviers, String aOID, String aMessage) throws IOException;

	public void clean() throws IOException;
}
