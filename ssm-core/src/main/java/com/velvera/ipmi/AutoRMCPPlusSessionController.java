package com.velvera.ipmi;

/**
 * RMCP+ session controller that picks the cipher suite itself: it starts with the configured one
 * and moves on through 17, 3, 2 and 1 while the BMC answers that the proposed algorithms do not
 * match.
 */
public class AutoRMCPPlusSessionController extends RMCPPlusSessionController {
    private static final int[] FALLBACK = { 17, 3, 2, 1 };

    @Override
    public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
        IPMINetworkInterface iface = startup(config, config.getCipherSuite());
        if (iface != null || !isAlgorithmMismatch()) {
            return iface;
        }
        for (int suite : FALLBACK) {
            if (suite == config.getCipherSuite()) {
                continue;
            }
            iface = startup(config, suite);
            if (iface != null || !isAlgorithmMismatch()) {
                return iface;
            }
        }
        return null;
    }

    private boolean isAlgorithmMismatch() {
        switch (lastOpenSessionStatus) {
        case 0x04: case 0x05: case 0x06: case 0x07: case 0x10: case 0x11:
            return true;
        default:
            return false;
        }
    }

    public String getRakpMessage2() {
        return rakpMessage2.toString();
    }

    public String getRakpMessage4() {
        return rakpMessage4.toString();
    }

    /** False when the key exchange authentication code of RAKP message 2 did not verify. */
    public boolean validExchangeKey() {
        return exchangeKeyValid;
    }

    /**
     * Asks the BMC over the open session whether its OEM RAKP handling is enabled (OEM NetFn 30h,
     * command 72h, read).
     */
    public boolean supportSMCRAKP() {
        RMCPPlus iface = getRMCPPlus();
        if (iface == null) {
            return false;
        }
        IPMIMessage response = iface.send(new IPMIMessage((byte) (0x30 << 2), (byte) 0x72, new byte[] { 0x00 }));
        return response != null && response.completionCode == 0 && response.data.length > 0 && response.data[0] == 0x01;
    }
}
