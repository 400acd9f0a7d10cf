/*
 * Text-mode version of the server address step. It reads $NETWORK_ADAPTERS$, turns it into a
 * name-to-address map through PhysicalAddressesUtils, and prints the interface names when there
 * are any. In both branches the user types the address, which is asked for again until
 * ValidAddressFormatPredicate accepts it, and the result goes to $SERVER_ADDRESS$. The listed
 * names are for reference only, since no choice from the list is offered.
 */
package com.velvera.ssm.installer.serveraddress;

import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Map;

public class PhysicalAddressesDropdownConsole extends CustomCodeConsoleAction {

    private static final String DISPLAY_NAME_FORMAT = "    - %s";

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
        
        String networkAdaptersRaw = (String) consoleProxy.getVariable("$NETWORK_ADAPTERS$");
        // An empty map selects the branch that prints no list and uses the shorter prompt.
        Map<String, String> networkNameToIps = PhysicalAddressesUtils.getDropDownItems(networkAdaptersRaw);
        
        if(networkNameToIps.isEmpty()) {
            
            consoleUtils.wprintln("No available network interfaces were found on this host.");
            IASys.out.println();
            
            // The default is "", so pressing Enter without typing is refused and asked again, as
            // is a malformed address.
            String option;
            do {
                option = consoleUtils
                                .promptAndGetValueWithDefaultValue("Enter an IP address or a DNS name (e.g., example.com) to receive messages", "");
            } while (!isValidAddress(consoleUtils, option));
            
            consoleProxy.setVariable("$SERVER_ADDRESS$", option);
        } else {
            consoleUtils.wprintln("Available network interfaces on this host:");
            IASys.out.println();

            // Only the map keys are printed; the mapped addresses are not shown.
            handleToDisplayNetwork(consoleUtils, networkNameToIps);
            
            IASys.out.println();

            String option;
            do {
                option = consoleUtils
                                .promptAndGetValueWithDefaultValue("Enter an IP address (see the list above) or a DNS name (e.g., example.com) to receive messages", "");
            } while (!isValidAddress(consoleUtils, option));
            
            consoleProxy.setVariable("$SERVER_ADDRESS$", option);
        }
        // The address is always typed here, so, as the panel's text mode does, the adapter exit
        // code is set to "0".
        consoleProxy.setVariable("$NETWORK_ADAPTERS_EXITCODE$", "0");
    }

    /**
     * Checks a typed address as the panel does, and prints the panel's warning when it is invalid.
     */
    private boolean isValidAddress(ConsoleUtils consoleUtils, String address) {
        // The predicate's verdict is returned unchanged; the warning is the only side effect and
        // is printed before the loop asks again.
        boolean isValid = new ValidAddressFormatPredicate().test(address);
        if (!isValid) {
            consoleUtils.wprintln("The server address is invalid.");
        }
        return isValid;
    }
    
    private void handleToDisplayNetwork(ConsoleUtils consoleUtils, Map<String, String> networkNameToIps) {
        // Names print in the map's iteration order, each indented by DISPLAY_NAME_FORMAT, so
        // "eth0" prints as "    - eth0".
        for (Map.Entry<String, String> entry : networkNameToIps.entrySet()) {
            String networkDisplayName = entry.getKey();
            consoleUtils.wprintln(String.format(DISPLAY_NAME_FORMAT, networkDisplayName));
        }
    }

    @Override
    public String getTitle() {
        return "Set up the server address";
    }
}
