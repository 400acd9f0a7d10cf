package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses and generates the "shell script" for listing the device on this OS.
 * It uses "udisks --enumerate" to query the devices.
 */

public class UdiskEnumCmd implements ICommand {
    private static Logger logger = LoggerFactory.getLogger(UdiskEnumCmd.class);

    /**
     * Builds the command. This cmd should result in a list of path.
     */
    @Override
    public String getCommand() {
        return "udisks --enumerate";
    }

    /**
     * Executes the command.
     */
    @Override
    public String execute() {
        String result = null;
        try {
            // On failure the trace is printed and null is returned, which parse turns into an
            // empty list.
            result = CommandShell.executeIgnoreWarn(new String[] { "/bin/sh", "-c", getCommand() });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method determines the result of udisks and return the device list.
     * Caution, the paths in the list are "paths" (e.g. /dev/sda) not "device
     * names" (e.g. sda). You need to further process the data.
     * 
     * @param content The result from execute of CommandShell.
     * @return List of devices that has terminal (e.g. /dev/sda). Caution: It is a
     *         path not a device name. If result is empty, an empty list will be
     *         returned.
     */
    @Override
    public Object parse(String content) {
        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", content);

        List<String> emptyResult = new LinkedList<String>();
        if (null == content) {
            return emptyResult;
        } else if (null != content) {
            if (0 == content.trim().length()) {
                return emptyResult;
            }
        }

        // Shell messages about a missing udisks yield an empty list rather than being parsed as
        // paths.
        if (-1 != content.indexOf("is currently not installed.")) {
            return emptyResult;
        }

        if (-1 != content.indexOf("command not found")) {
            return emptyResult;
        }

        String[] lines = content.split("[\n]");
        List<String> paths = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        for (String l : lines) {
            names.add(l.substring(l.lastIndexOf("/") + 1).trim());
        }
        Matcher matcher = null;
        Pattern pattern = null;
        for (String l : lines) {
            // The device name is the last path element. A partition name is its disk name plus a
            // number, with "p" in between when the disk name ends in a digit.
            pattern = Pattern.compile("^(.*\\d)p\\d+$|^(.*\\D)\\d+$"); // Split off a partition number.
            String name = l.substring(l.lastIndexOf("/") + 1).trim();
            matcher = pattern.matcher(name);
            if (matcher.find() && names.contains(null != matcher.group(1) ? matcher.group(1) : matcher.group(2))) {
                name = null != matcher.group(1) ? matcher.group(1) : matcher.group(2);
            }
            {
                // For example, ".../devices/sda1" becomes "/dev/sda" when "sda" is also listed.
                // Partitions therefore collapse onto their disk.
                String path = "/dev/" + name;
                // Duplicates from several partitions of one disk are kept once, in first-seen
                // order.
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }

        return paths;
    }

    @Override
    public boolean add(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public boolean remove(ICommand command) {
        throw new UnhandledException("Not supported.");
    }

    @Override
    public void setArgument(String... args) {
        // Nop
    }

    @Override
    public Object parse(String via, IParseStrategy strategy) {
        if (null != strategy) {
            throw new UnhandledException("Not supported.");
        }
        return parse(via);
    }

}
