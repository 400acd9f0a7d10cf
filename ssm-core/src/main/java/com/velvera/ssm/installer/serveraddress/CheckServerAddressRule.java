/*
 * Reads $SERVER_ADDRESS$ from the installer and returns whether ValidAddressFormatPredicate
 * accepts it, so the rule's outcome is exactly the address format check.
 */
package com.velvera.ssm.installer.serveraddress;

import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.zerog.ia.api.pub.CustomCodeRule;

public class CheckServerAddressRule extends CustomCodeRule {

    @Override
    public boolean evaluateRule() {
        String serverAddress = (String) this.ruleProxy.getVariable("$SERVER_ADDRESS$");
        
        ValidAddressFormatPredicate validation = new ValidAddressFormatPredicate();
        
        return validation.test(serverAddress);
    }
}
