/*
 * Per alert string, gives a trap, its specific type and its enterprise OID.
 */
package com.velvera.ssm.agent.plugin.notification;

public interface ITrapOidProvider
{

    void buildTable();

    String getSpecificType( String alert );

    String getEnterpriseOID( String alert );

    SsmTrap getTrap( String alert );

}
