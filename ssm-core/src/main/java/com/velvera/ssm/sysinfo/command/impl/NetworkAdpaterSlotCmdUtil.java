package com.velvera.ssm.sysinfo.command.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class NetworkAdpaterSlotCmdUtil {
    private NetworkAdpaterSlotCmdUtil() {

    }
    
    /**
     * Maps each PCI address of the lspci output to its device description.
     * @param content cmd return string
     * @return map of PCI address to description, or null if content is null
     */
    public static Object extractDataMap(final String content) {
        String pciNumber = "";
        String pciInfo = "";
        Map<String, String> deviceMap = new HashMap<String, String>();

        if (null == content) {
            return null;
        }

        StringTokenizer tokenizer = new StringTokenizer(content, "\n");

        while (tokenizer.hasMoreTokens()) {
            String info = tokenizer.nextToken();
            if (info.trim().equals("")) {
                info = content;
            } else {
                info = info.trim();
            }
            // Every non-blank line must contain a space, or substring(0, -1) throws.
            pciNumber = info.substring(0, info.indexOf(" "));
            /*
            02:00.0 Ethernet controller: Intel Corporation 82572EI Gigabit Ethernet Controller (Copper) (rev 06)
            02:00.1 Ethernet controller: Intel Corporation 82572EI Gigabit Ethernet Controller (Copper) (rev 06)
            */
            if ((-1 != info.indexOf("Ethernet controller:"))) {
                pciInfo = info.substring(info.indexOf("Ethernet controller:") + "Ethernet controller:".length()).trim();
            } else if ((-1 != info.indexOf("Bridge:"))) {
                pciInfo = info.substring(info.indexOf("Bridge:") + "Bridge:".length()).trim();
            } else {
                pciInfo = info.substring(info.indexOf(" ") + " ".length()).trim();
            }
            if (pciInfo.indexOf("(rev") != -1) {
                pciInfo = pciInfo.substring(0, pciInfo.indexOf("(rev")).trim();
            }

            // A repeated PCI address keeps the description from its last line.
            deviceMap.put(pciNumber, pciInfo);
        }

        return deviceMap;
    }
}
