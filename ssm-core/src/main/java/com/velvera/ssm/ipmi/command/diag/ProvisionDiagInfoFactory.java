/*
 * Static entry point that turns provision diagnostic bytes into a ProvisionDiagInfo by delegating
 * to ProvisionDiagInfoImp.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;

public class ProvisionDiagInfoFactory {
    private ProvisionDiagInfoFactory() {
        throw new IllegalStateException("ProvisionDiagInfoFactory class");
    }


    public static ProvisionDiagInfo parse(byte[] raws) {
        return ProvisionDiagInfoImp.parse(raws);
    }
}
