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
 * NVME pci location is (/dev/nvme0n1) so using 'ls /sys/block/' | grep nvme' to get
 * NVME disk location.
 * input only /dev/disk/by-path/ directory. ie. /dev/sda /dev/sda.. /dev/scd0 /dev/scd1 /dev/sr0 /dev/sr1
  ....
 * input only /sys/block/ nvme location results. ie. /dev/nvme0n1  /dev/nvme1n1
 *
 * input both /dev/disk/by-path/ and /dev/disk/by-id/ directory
 * ie. /dev/disk/by-id/
        lrwxrwxrwx. 1 root root  9 Dec 21 07:18 floppy-1 -> ../../fd0
        lrwxrwxrwx. 1 root root  9 Dec 21 07:18 scsi-35 -> ../../sda
        lrwxrwxrwx. 1 root root 10 Dec 21 07:18 scsi-35p1 -> ../../sda1
        lrwxrwxrwx. 1 root root  9 Dec 21 07:18 scsi-3 -> ../../sdb
  ....
      /dev/disk/by-path/
        lrwxrwxrwx. 1 root root  9 Dec 21 07:18 /dev/disk/by-path/pci-0000:00:1 7.0-scsi0:0:0:0 -> ../../sda
        lrwxrwxrwx. 1 root root 10 Dec 21 07:18 /dev/disk/by-path/pci-0000:00:1 7.0-scsi0:0:0:0-part1 -> ../../sda1
        lrwxrwxrwx. 1 root root  9 Dec 21 07:18 /dev/disk/by-path/pci-0000:00:1 7.0-scsi0:0:1:0 -> ../../sdb
  ....
        lrwxrwxrwx 1 root root  13 Dec 21 07:18 /dev/nvme0n1 -> ../devices/pci0000:00/0000:00:1c.0/0000:03:00.0/nvme/nvme0/nvme0n1
        lrwxrwxrwx 1 root root  13 Dec 21 07:18 /dev/nvme1n1 -> ../devices/pci0000:00/0000:00:1c.0/0000:04:00.0/nvme/nvme1/nvme1n1
 * it will has duplicate info so only needs unique information which is 1st column.
 */
public class LsdiskByPathAndIdCmd implements ICommand {

    private static Logger logger = LoggerFactory.getLogger(LsdiskByPathAndIdCmd.class);

    public void setArgument(String ...args) {
        // not implement
    }

    @Override
    public String getCommand() {

        // When both directories exist, this lists by-id and then by-path. Otherwise it lists
        // whichever one exists. Each is followed by the nvme entries of /sys/block. With neither
        // directory the output is empty and parse returns an empty list.
        return "if [ -d /dev/disk/by-path/ ] &&  [ -d /dev/disk/by-id/ ] ; " +
                "then ls -al /dev/disk/by-id/ ; ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ; " +
                "elif [ -d /dev/disk/by-id/ ] ; then ls -al /dev/disk/by-id/; ls -al /sys/block/ | grep nvme ; " +
                "elif [ -d /dev/disk/by-path/ ] ; then ls -al /dev/disk/by-path/ ; ls -al /sys/block/ | grep nvme ;" +
                "fi";
    }

    @Override
    public String execute() {
        String rtn = null;

        // Any failure is printed and turned into null, which parse treats as no disks.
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
        List<String> listed = new ArrayList<String>(); // every last path segment, ie. sda sda1 sr0
        for(String l : lines){
            listed.add(l.substring(l.lastIndexOf("/") + 1).trim());
        }
        Matcher matcher = null;
        boolean toFilter = false;
        for(String s : lines){
            // Header lines such as "total 0" and the "." and ".." entries contain no "/", so they
            // are skipped here.
            toFilter = (-1 == s.indexOf("/") && !s.contains("nvme")) ? true : false;  // eliminate the P O info, num:num:num will not conside.
            if(!toFilter){
                // Skips lines ending in digit, separator, digit, separator, digit, e.g.
                // "...scsi0:0:1:0".
                if(s.matches(".*[\\D][\\d][\\D][\\d][\\D][\\d]")){   // eliminate duplicate info --> num:num:num
                    continue;
                }
                // Keeps the last path segment with its leading slash, so "-> ../../sda1" becomes
                // "/sda1".
                if(-1 !=s.lastIndexOf("/")){ // find direct path then get the last '/' behind on content. ie. /devices/pci..../nvme1n1 ->nvme1n1
                    s = s.substring(s.lastIndexOf("/"));
                }

                Pattern pattern = null;
                // Accepts one or more digits on each side of the 'n', so "/nvme0n1p1" yields
                // "/nvme0n1" and a non-matching nvme line is dropped. Other names lose a partition
                // number only when their disk is listed too, and always find a match.
                if(s.contains("nvme"))   // nvme disk 0 2. pci location --> 0000:02:00.0        serial number--> nvme0n1p1  , both needs get the first serial number --nvmXnY
                    pattern = Pattern.compile("^[\\D]+[\\d]+[\\D][\\d]+"); // ie. s = nvme0n1p1  --> rtn = nvme0n1
                else if(listed.contains(s.replaceAll("^/(.*\\d)p\\d+$|^/(.*\\D)\\d+$", "$1$2")))
                    pattern = Pattern.compile("^/(.*\\d)(?=p\\d+$)|^/(.*\\D)(?=\\d+$)"); // ie. s = sda1 --> rtn = sda, s = mmcblk0p1 --> rtn = mmcblk0
                else
                    pattern = Pattern.compile("^.*"); // ie. s = sr0 --> rtn = sr0

                matcher = pattern.matcher(s);
                if (matcher.find()) {
                    // A match holding "/" is joined to "/dev", so "/sda" becomes "/dev/sda". A
                    // match without "/" gets "/dev/" instead.
                    String tmp = (-1 == matcher.group(0).lastIndexOf("/")) ?
                            "/dev/"+matcher.group(0).trim() :"/dev"+matcher.group(0).substring(matcher.group(0).lastIndexOf("/")).trim();
                    // Names containing "-" are dropped. Partitions collapse into their disk
                    // because the digits were already cut, so "/dev/sda" is added once.
                    if( -1 == tmp.indexOf("-") && !namelist.contains(tmp) ) // eliminate the P O info, alphabet:num:alphabet will not conside. ( 0:1:0)
                        namelist.add(tmp); //add /dev/sda --> part from /dev/sda1
                }
            }

        }

        // Plain string order, e.g. "/dev/nvme0n1" sorts before "/dev/sda".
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
