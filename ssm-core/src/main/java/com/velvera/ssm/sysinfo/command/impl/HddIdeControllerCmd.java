/*
 * Variant of HddControllerCmd whose command scans lspci for IDE, SATA, SAS, RAID and memory
 * devices and prints the first lspci line of each one whose bus ID appears in the disk's sysfs
 * link. The inherited parse keeps only the first line.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;

/**
 * The class is used to get the information of the device IDE/SATA/SAS/RAID controllers.
 */
public class HddIdeControllerCmd extends HddControllerCmd {

  @Override
  public String getCommand() {
    String cmd = null;

    if (0 == mArgs.length) {
      throw new SysInfoRuntimeException("No arguments is provided.");
    }

    StringBuilder sb = new StringBuilder();

    sb.append("for id in $( lspci | grep -e IDE -e SATA -e SAS -e RAID -e memory | cut -d \" \" -f1); ");
    sb.append("do if [ -n \"$(readlink /sys/block/").append(mArgs[0]).append("/device | grep -is $id)\" ] ; then lspci | grep -i $id | awk 'NR==1'; ");
    sb.append("elif [ -n \"$(readlink /sys/block/").append(mArgs[0]).append(" | grep -is $id)\" ] ; then lspci | grep -i $id | awk 'NR==1'; ");
    sb.append("fi ;done; if [ -z \"$( lspci | grep memory)\" ] ; then echo Unknown ; fi;");
    cmd = sb.toString();

    return cmd;
  }

}
