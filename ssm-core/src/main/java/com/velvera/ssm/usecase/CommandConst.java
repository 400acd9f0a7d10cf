package com.velvera.ssm.usecase;

/**
 * Command constant class to save the constant of commands.
 */
public class CommandConst {

    public static final String POWEROFF_COMMAND = "Graceful Power Off";
    public static final String POWERREBOOT_COMMAND = "Graceful Reboot";
    /**
     * The dollar signs are part of the constant values.
     */
    public static final String HOSTADDRESS = "$HOSTADDRESS$";
    public static final String NRPE_KEYPAIR_PORT = "$NRPE_KEYPAIR_PORT$";

    /**
     * Prevents instantiation, since the class holds constants only.
     */
    private CommandConst() {
    }
}
