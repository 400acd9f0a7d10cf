package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * parser the results of the give disk name. they come from using the command lsdisk.
 */
public class LsiScsidiskByPathCmd implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(LsiScsidiskByPathCmd.class);

    public void setArgument(String ...args) {
        // not implement
    }

    @Override
    public String getCommand() {

        return "if [ -d /dev/disk/by-path/ ] &&  [ -d /dev/disk/by-id/ ] ; " +
                "then ls -al /dev/disk/by-id/ ; ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ; " +
                "elif [ -d /dev/disk/by-id/ ] ; then ls -al /dev/disk/by-id/; ls -al /sys/block/ | grep nvme ; " +
                "elif [ -d /dev/disk/by-path/ ] ; then ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ;" +
                "fi";
    }

    @Override
    public String execute() {
        String rtn = null;

        try {
            rtn = CommandShell.executeIgnoreWarn(new String[]{"/bin/sh", "-c", getCommand()});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }


    @Override
    public Object parse(String content) {

        logger.debug("cmd = {}", getCommand());
        logger.debug("content = {}", content);

        List<String> result = new LinkedList<>();

        if(null == content || content.isEmpty()) {
            return result;
        }

        String[] lines = content.split("["+"\n"+"]");
        List<String> namelist = new ArrayList<String>();
        String matchstr = null;
        Matcher matcher = null;
        for(String s : lines){
            // && binds tighter than ||. A line is skipped when it has no "/", or when it has
            // neither "iscsi" nor "nvme".
            if(-1 == s.indexOf("/") || -1 == (s.indexOf("iscsi")) && !s.contains("nvme")){
                continue;
            }
            // Keeps the last path segment with its slash, so "-> ../../sdc1" becomes "/sdc1".
            matchstr = s.substring(s.lastIndexOf("/"));

            Pattern pattern = null;
            // nvme names keep the digits on each side of the 'n': "/nvme0n1p1" becomes "/nvme0n1".
            // Other names lose everything from the first digit: "/sdc1" becomes "/sdc".
            if(matchstr.contains("nvme"))   // nvme disk 0 2. pci location --> 0000:02:00.0        serial number--> nvme0n1p1  , both needs get the first serial number --nvmXnY
                pattern = Pattern.compile("^[\\D]+[\\d]+[\\D][\\d]+"); // ie. s = nvme0n1p1  --> rtn = nvme0n1
            else
                pattern = Pattern.compile("^[\\D]*"); // ie. s = sda1 --> rtn = sda

            matcher = pattern.matcher(matchstr);
            if (matcher.find()) {
                // The match always starts with the single "/" left by the substring above, so
                // "/sdc" becomes "/dev/sdc".
                String tmp = "/dev"+matcher.group(0).substring(matcher.group(0).lastIndexOf("/")).trim();
                // Partitions of one disk collapse to a single entry. Unlike LsdiskByPathAndIdCmd,
                // names containing "-" are kept.
                if(!namelist.contains(tmp))
                    namelist.add(tmp);
            }
        }

        // Sorted as plain strings.
        Collections.sort(namelist);
        return namelist;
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
