package com.velvera.ssm.installer.serveraddress;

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
        Map<String, String> networkNameToIps = PhysicalAddressesUtils.getDropDownItems(networkAdaptersRaw);
        
        if(networkNameToIps.isEmpty()) {
            
            consoleUtils.wprintln("No available network interfaces were found on this host.");
            IASys.out.println();
            
            // The default is "", so pressing Enter without typing stores an empty server address.
            String option = consoleUtils
                                .promptAndGetValueWithDefaultValue("Enter an IP address or a DNS name (e.g., example.com) to receive messages", "");
            
            consoleProxy.setVariable("$SERVER_ADDRESS$", option);
        } else {
            consoleUtils.wprintln("Available network interfaces on this host:");
            IASys.out.println();

            handleToDisplayNetwork(consoleUtils, networkNameToIps);
            
            IASys.out.println();

            String option = consoleUtils
                                .promptAndGetValueWithDefaultValue("Enter an IP address (see the list above) or a DNS name (e.g., example.com) to receive messages", "");
            
            consoleProxy.setVariable("$SERVER_ADDRESS$", option);
        }
        
    }
    
    /**
     * Prints only the display names (map keys), not the IP addresses mapped to them.
     */
    private void handleToDisplayNetwork(ConsoleUtils consoleUtils, Map<String, String> networkNameToIps) {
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
