package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Rhel7FdiskParser} is specifically responsible for parsing the result of 'fdisk'
 * commands on RHEL 7 SERVER OS.
 *
 * Example:
 *
 * [root@localhost ~]# fdisk -l /dev/sda /dev/sdb
 * Input is /dev/sda
 *
 * Disk /dev/sda: 53.7 GB, 53687091200 bytes
 * 255 heads, 63 sectors/track, 6527 cylinders
 * Units = cylinders of 16065 * 512 = 8225280 bytes
 * Sector size (logical/physical): 512 bytes / 512 bytes
 * I/O size (minimum/optimal): 512 bytes / 512 bytes
 * Disk identifier: 0x7a55b971
 *
 *  Device Boot      Start         End      Blocks   Id  System
 * /dev/sda1   *           1         895     7168000   83  Linux
 * /dev/sda2             896        1151     2048000   82  Linux swap / Solaris
 * /dev/sda3            1152        6527    43137024   83  Linux
 *
 */
public class Rhel7FdiskParser implements IParseStrategy {

    private static Logger logger = LoggerFactory.getLogger(Rhel7FdiskParser.class);

    /**
     * Block end when this is first.
     */
    private static final String BLOCK_END_1 = "Device Boot";

    /**
     * Block end when this is first.
     */
    private static final String BLOCK_END_2 = "Disk identifier";

    private String[] mArgs = {};


    /**
     * Each argument is a disk path such as "/dev/sda"; only those disks are looked up in the
     * output.
     */
    @Override public void setArgument(String... args) {
        mArgs = args;
    }

    /**
     * Parse the the result of the 'fdisk' command, depends on the input arguments for parsing
     * , only those that exist in the argument will be parsed
     *
     * @param content
     * @return
     */
    @Override public Object parse(String content) {

        logger.debug("content = {}", content);

        List<DiskDrive> resultList = new ArrayList<>();

        // Without arguments nothing is parsed and the list is empty.
        if (mArgs == null || mArgs.length == 0) {
            return resultList;
        }

        String block;
        int start;
        int end1;
        int end2;
        String capacityByteLong, bytesPerSector, sectors;
        String disk;

        for (String arg : mArgs) {

            block = "";
            disk = "";

            // The trailing ":" keeps "/dev/sda" from matching a header for "/dev/sdab".
            start = content.indexOf("Disk " + arg + ":");

            // no such disk
            if (-1 == start) {
                continue;
            }

            DiskDrive diskDrive = new DiskDrive(arg);

            // the block end index
            end1 = content.indexOf(BLOCK_END_1, start);
            end1 = (end1 != -1) ? end1 : content.indexOf(BLOCK_END_2, start);
            // The block ends at the next "Disk /" after the marker, or runs to the end of the
            // output when there is none.
            end2 = content.indexOf("Disk /", end1);

            // block string
            block = ((-1 != end1 && -1 != end2)) ? block = content.substring(start, end2) : content.substring(start);

            if ("" == block) {
                continue;
            }

            // parse the content from the block
            StringTokenizer st =
                st = new StringTokenizer(block, " ,:" + "\n" );

            capacityByteLong = "";
            bytesPerSector = "";

            sectors = null;     //must be null for the following checking
            disk = null;

            if (st.hasMoreTokens()) {

                //ie: 'Disk /dev/sda 53.7 GB, 53687091200 bytes'
                st.nextToken();               //'Disk'
                st.nextToken();               //'/dev/sda'
                st.nextToken();               //'53.7'
                st.nextToken();               //'GB'

                disk = st.nextToken();    //',' then '53687091200'

                // When the size token is not followed by "bytes", capacity falls back to sectors
                // times bytes per sector.
                if (!st.nextToken().trim().toLowerCase(Locale.ENGLISH).equals("bytes")) {
                    //sometimes, there is a new column: 'Disk /dev/xvda: 16.1GB'. So disk must be null.
                    disk = null;
                }

                //get sectors (6527)
                sectors = st.nextToken();
                // The token after "bytes" counts as sectors only when "sectors" follows it, e.g.
                // "53687091200 bytes, 104857600 sectors". With "255 heads" next, sectors becomes
                // "0".
                if (st.nextToken().trim().toLowerCase(Locale.ENGLISH).equals("sectors")) {   //3/sector, 255 heads
                } else {
                    sectors = "0";
                }

                //Disk /dev/sda: 53.7 GB, 53687091200 bytes 255 heads, 63 sectors/track, '6527' cylinders
                // Units = cylinders of 16065 * 512 = 8225280 bytes
                Pattern pattern = Pattern.compile("Units = sectors of [\\d]* \\* ([\\d]*)");
                Matcher matcher = pattern.matcher(block);
                if (matcher.find()) {
                    bytesPerSector = matcher.group(1);  //512
                } else {
                    bytesPerSector = "0";       //must not be a null
                }

                try {
                    // e.g. 104857600 sectors × 512 = 53687091200 bytes. A non-numeric sectors
                    // value leaves capacity "".
                    BigDecimal val = new BigDecimal(sectors).multiply(new BigDecimal(bytesPerSector));
                    capacityByteLong = val.abs() + "";
                } catch(NumberFormatException e) {
                }
            }

            //set value
            diskDrive.setBytesPerSector(bytesPerSector);
            diskDrive.setSectorsPerTrack("");                                     //ignore
            // The byte count printed by fdisk takes priority over the computed product.
            diskDrive.setCapacity(disk == null ? capacityByteLong : disk);
            diskDrive.setCylinders("");                                           //ignore
            diskDrive.setHeads("");
            diskDrive.setSectors(sectors);
            diskDrive.setTracks("");                                              //ignore
            diskDrive.setTracksPerCylinder("");                                   //ignore

            resultList.add(diskDrive);

        }

        return resultList;
    }
}
