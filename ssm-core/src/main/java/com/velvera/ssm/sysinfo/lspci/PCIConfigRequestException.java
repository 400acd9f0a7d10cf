/*
 * Checked exception for a failed PCI config read or name lookup, carrying a cause or message.
 */
package com.velvera.ssm.sysinfo.lspci;

public class PCIConfigRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public PCIConfigRequestException(Throwable throwable) {
        super(throwable);
    }

    public PCIConfigRequestException(String message) {
        super(message);
    }
}
