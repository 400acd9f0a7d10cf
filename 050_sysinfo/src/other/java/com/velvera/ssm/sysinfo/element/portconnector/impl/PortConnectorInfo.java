/*
 * Builds port-connector records by reading every SMBIOS type 8 table from the shared provider
 * instance and turning each one into a five-field row: internal designator, internal connector
 * type, external designator, external connector type and port type. Rows are collected through
 * combineResult and returned through returnResult, so an empty table list is logged and still
 * returns an empty result in the same form.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type8;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortConnectorInfo extends AbstractPortConnectorInfo {

    private static Logger logger = LoggerFactory.getLogger(PortConnectorInfo.class);

    @Override
    public String[][] getRecords() {
        List<String[]> list = new ArrayList<String[]>();
        List<ISmBiosTable> tables = null;
        // SMBIOS type 8: port connector information.
        tables = AbstractSmBiosProvider.getInstance().getTablesByType(8);

        if (0 == tables.size()) {
            logger.warn("Fails to get port connectors.");
            return returnResult(list);
        }

        Type8 connectorType = null;
        for (ISmBiosTable table : tables) {
            // The cast relies on the provider handing back Type8 objects for type 8; each table
            // yields exactly one row.
            connectorType = (Type8)table;
            String[] result = new String[5];
            result[0] = connectorType.getInternalReferenceDesignator();
            result[1] = connectorType.getInternalConnectorType();
            result[2] = connectorType.getExternalReferenceDesignator();
            result[3] = connectorType.getExternalConnectorType();
            result[4] = connectorType.getPortType();
            combineResult(list, result);
        }
        return returnResult(list);
    }
}
