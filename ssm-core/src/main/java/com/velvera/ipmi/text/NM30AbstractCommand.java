package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Base of the Node Manager text commands: runs {@link #runNM30Command()} with a Node Manager
 * command group bound to the session.
 */
public abstract class NM30AbstractCommand extends SuperBladeCommand {
    protected IPMINM20Command ipmiNM20Command;

    @Override
    public void runCommand() throws Exception {
        ipmiNM20Command = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
        runNM30Command();
    }

    public void runNM30Command() throws Exception {
    }
}
