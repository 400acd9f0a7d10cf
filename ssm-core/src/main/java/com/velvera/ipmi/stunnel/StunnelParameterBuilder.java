package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.kvm.authentication.KVMUser;

/**
 * Builds the tunnel parameters of a BMC's remote console from the stunnel version it reports.
 */
public class StunnelParameterBuilder {
    /** Console port service index of the port service requests. */
    private static final byte KVM_SERVICE = 2;
    /** Virtual media port service index. */
    private static final byte VM_SERVICE = 3;

    /**
     * Certificate checking of a stunnel version: 0 = none (versions before 11), 1 = verify the
     * BMC certificate against the CA file shipped with the tunnel.
     */
    public static int getCAMode(int stunnelVersion) {
        return stunnelVersion >= 11 ? 1 : 0;
    }

    /**
     * @return the parameters, or null when the BMC gives no console port
     */
    public static StunnelParameters run(int stunnelVersion, String ip, IPMIOEMPortServiceCommand portCommand, byte[] guid,
            String user, String password) throws IPMIException {
        int kvmPort = portCommand.getPort(KVM_SERVICE);
        if (kvmPort <= 0) {
            return null;
        }
        StunnelParameters.Builder builder = new StunnelParameters.Builder(ip, String.valueOf(kvmPort)).command("kvm")
                .caMode(getCAMode(stunnelVersion));
        try {
            int vmPort = portCommand.getPort(VM_SERVICE);
            if (vmPort > 0) {
                builder.port(String.valueOf(vmPort));
            }
        } catch (IPMIException e) {
            // no virtual media port: console only
        }
        StunnelParameters parameters = builder.build();
        parameters.setUser(new KVMUser(user, password));
        return parameters;
    }
}
