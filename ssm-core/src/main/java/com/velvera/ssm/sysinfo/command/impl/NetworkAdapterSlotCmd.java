/*
 * Lists PCI devices with `lspci`, keeps the lines mentioning Ethernet in any letter case, and
 * parses each line into a map from PCI slot to device description. parse splits the output on
 * newlines and takes the slot from before the first space. The name comes from after a known class
 * label, with any trailing revision note dropped.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NetworkAdapterSlotCmd is a Command to get information of network slot.
 * ie.
 *    0:18:00.0 Ethernet controller: Mellanox Technologies MT27800 Family [ConnectX-5]
 *    0:18:00.1 Ethernet controller: Mellanox Technologies MT27800 Family [ConnectX-5]
 *    4:00:00.0 Ethernet controller: Intel Corporation Ethernet Connection X553 10 GbE SFP+ (rev 11)
 */
public class NetworkAdapterSlotCmd implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(NetworkAdapterSlotCmd.class);

    public void setArgument(String ...args) {
        // not implement
    }

    @Override
    public String getCommand() {
        return "lspci | grep -i Ethernet";
    }

    @Override
    public String execute() {
        return CommandShell.execute(new String[]{"/bin/sh", "-c", getCommand()});
    }


    @Override
    public Object parse(String content) {

        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", content);

        String slot = "";
        String name = "";

        /*
         build information
         */
        Map<String, String> nicMap = new HashMap<String, String>();

        // A null output gives null rather than an empty map.
        if (null == content) {
            return null;
        }

        StringTokenizer st;
        st = new StringTokenizer(content,"\n");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (temp.trim().equals("")) {
                temp = content;
            } else {
                temp = temp.trim();
            }
            // The slot is everything before the first space, e.g. "4:00:00.0".
            slot = temp.substring(0, temp.indexOf(" "));

            // The name is taken after "Ethernet controller:", else after "Bridge:", else after the
            // first space, so "0:18:00.0 Ethernet controller: Some Adapter (rev 11)" first yields
            // "Some Adapter (rev 11)".
            if (-1 != temp.indexOf("Ethernet controller:")) {
                name = temp.substring(temp.indexOf("Ethernet controller:") + "Ethernet controller:".length()).trim();
            } else if (-1 != temp.indexOf("Bridge:")) {
                name = temp.substring(temp.indexOf("Bridge:") + "Bridge:".length()).trim();
            } else {
                name = temp.substring(temp.indexOf(" ") + " ".length()).trim();
            }
            // Everything from "(rev" on is cut, so the example above ends as "Some Adapter".
            if (name.indexOf("(rev") != -1) {
                name = name.substring(0, name.indexOf("(rev")).trim();
            }

            // Two lines with the same slot keep only the later name.
            nicMap.put(slot, name);
        }

        return nicMap;
    }

    public boolean add(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public boolean remove(ICommand cmd) {
        throw new UnhandledException("Not supported.");
    }

    public Object parse(String content, IParseStrategy strategy) {
        if (null == strategy) {
            return parse(content);
        } else {
            throw new UnhandledException("Not supported.");
        }
    }

}
