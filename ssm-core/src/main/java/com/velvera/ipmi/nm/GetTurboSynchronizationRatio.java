/*
 * Asks the Node Manager for the turbo ratio limits of one socket at a given active-core count, and
 * copies the first four reply bytes into a TurboRatio. Each byte is masked with 0xFF, so a raw
 * byte of -1 becomes 255 rather than a negative limit. A reply shorter than four bytes raises
 * IPMIException.
 */
package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Reads the turbo ratio limits of a socket through the Node Manager.
 */
public class GetTurboSynchronizationRatio {
    private final IPMINM20Command command;
    private final byte socket;
    private final byte activeCores;

    public GetTurboSynchronizationRatio(IPMINM20Command command, byte socket, byte activeCores) {
        this.command = command;
        this.socket = socket;
        this.activeCores = activeCores;
    }

    public TurboRatio execute() throws IPMIException {
        byte[] d = command.getTurboSynchronizationRatio(socket, activeCores);
        if (d.length < 4) {
            throw new IPMIException("Short Get Turbo Synchronization Ratio response");
        }
        TurboRatio r = new TurboRatio();
        r.curTurboRatioLimit = d[0] & 0xFF;
        r.defTurboRatioLimit = d[1] & 0xFF;
        r.maxTurboRatioLimit = d[2] & 0xFF;
        r.minTurboRatioLimit = d[3] & 0xFF;
        return r;
    }
}
