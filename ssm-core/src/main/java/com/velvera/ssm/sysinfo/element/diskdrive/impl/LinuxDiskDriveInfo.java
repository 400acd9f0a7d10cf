/*
 * Produces the Linux disk-drive table, one 19-column string row per physical disk. getRecords gets
 * the disk names from the detected OS type, runs fdisk over all of them in one shell call and
 * passes the output to execute. execute has the OS type split that output into drives and builds a
 * LinuxDiskDrive per drive for model, serial and controller. It then drops disks behind a storage
 * adapter and logical volumes and stores the remaining rows in mData. The OS type is detected once
 * when the class loads and the BIOS SATA data is fetched once and reused; both live in static
 * fields shared by every instance.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.command.impl.CatEtcIssueCmd;
import com.velvera.ssm.sysinfo.command.impl.HasMegaRAIDCmd;
import com.velvera.ssm.sysinfo.command.impl.HddPciInfoCmd;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskInterfaceTypeEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxDiskDriveInfo extends AbstractSD5DiskDriveInfo implements ICommandParser {
    private static Logger logger = LoggerFactory.getLogger(LinuxDiskDriveInfo.class);

    protected static final String COMMAND_NOT_FOUND = "command not found";
    /**
     * Starting value only; the static block below replaces it with the type parsed from the
     * issue-file command.
     */
    private static OSTypeEnum mOsType = OSTypeEnum.RHEL;
    /**
     * Loaded lazily by the first execute call and kept for all later calls and instances.
     */
    private static BiosSataInfo mSataInfo = null;

    static {
        ICommand command = new CatEtcIssueCmd();
        // Runs once when the class is loaded, before any instance exists.
        mOsType = OSTypeEnum.parseType((String)command.parse(command.execute()));
    }

    /**
     * Disk names from the OS type. getFdiskContent or execute fills them, or setLinuxDiskNames
     * presets them, and execute reuses them.
     */
    private List<String> mLinuxDiskNames = null;

    public String[][] getRecords() {
        String[][] result = new String[0][];

        // result stays a zero-length array when fdisk produced nothing, so callers get no rows
        // rather than null.
        String fdiskOutPut = getFdiskContent();
        if (null != fdiskOutPut && !fdiskOutPut.isEmpty()){
            result = execute( fdiskOutPut );
            logger.info("{} disk drive found.", result.length);
        }
        return result;
    }

    private String getFdiskContent(){
        String fdiskOutPut = null;
        // Refreshes the shared name list on every call, so execute sees the same names that were
        // passed to fdisk.
        mLinuxDiskNames = mOsType.enumLinuxDiskName();
        if (null == mLinuxDiskNames ||  0 == mLinuxDiskNames.size()){
            return fdiskOutPut;
        }

        List<String> tmpDiskNames = mLinuxDiskNames;
        StringBuilder fdiskCmds = new StringBuilder();
        int loopIdx = 0;
        // Every name but the last gets a trailing " ; ", and the last is added after the loop, so
        // ["/dev/sda", "/dev/sdb"] becomes "fdisk -l /dev/sda ; fdisk -l /dev/sdb".
        for (loopIdx = 0; loopIdx < tmpDiskNames.size() - 1; loopIdx++) {
            fdiskCmds.append("fdisk -l ");
            fdiskCmds.append(tmpDiskNames.get(loopIdx));
            fdiskCmds.append(" ; ");
        }
        fdiskCmds.append("fdisk -l ");
        fdiskCmds.append(tmpDiskNames.get(loopIdx));
        // LANG=C makes fdisk print in the C locale so the parser sees untranslated text, and the
        // shell runs the joined commands one after another.
        String[] command = {"/bin/sh", "-c", "LANG=C "+fdiskCmds.toString()};
        fdiskOutPut = CommandShell.executeIgnoreWarn(command);
        return fdiskOutPut;
    }

    /**
     * To get pci info from storage adapter
     */
    @SuppressWarnings("unchecked")
    private List<String> getStorageAdapterInfo() {
        // An empty list means isHddSkippable never skips a disk as adapter-attached.
        List<String> saPciDatas = Collections.emptyList();
        HasMegaRAIDCmd checkRAID = new HasMegaRAIDCmd();
        Object value = checkRAID.parse(checkRAID.execute());
        // Adapter PCI data is gathered only when the RAID check parses to true.
        if ((Boolean) value != false) {
            saPciDatas = getPCIInfoFromStorageAdapter();
        }
        return saPciDatas;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String[][] execute(String fdiskOutput) {
        List<String[]> hddLists = new ArrayList<String[]>();
        List<DiskDrive> diskList = null;
        DiskDrive sataHdd = null;
        // Lets execute be called directly with fdisk text even when getRecords has not filled the
        // names.
        if(null == mLinuxDiskNames){
            mLinuxDiskNames = mOsType.enumLinuxDiskName();
        }

        List<String> diskNames = mLinuxDiskNames;
        List<String> saPciDatas = getStorageAdapterInfo();
        diskList = mOsType.getDiskDrives( fdiskOutput, diskNames.toArray( new String[ diskNames.size() ] ) );
        logger.debug( "diskNames.size = {}", diskNames.size() );
        logger.debug( "diskList.size = {}", diskList.size() );
        logger.debug( "mOsType = {}", mOsType.getFullName() );
        logger.debug( "getSubtype = {}", mOsType.getSubtype() );
        if (mSataInfo == null) {
            logger.debug("Getting BIOS SATA info...");
            mSataInfo = getBiosSataInfo();
        }

        for (DiskDrive dd : diskList ) {
            String diskName = dd.getName();
            logger.debug( "diskName : {}", diskName );
            // The constructor runs the per-disk queries, so each drive here costs several shell
            // commands.
            LinuxDiskDrive linuxHdd = new LinuxDiskDrive(diskName);
            if(isHddSkippable(linuxHdd, saPciDatas)){
                continue;
            }
            if (null != mSataInfo) {
                // The SATA entry is matched by serial number; with no match, enclosure and slot
                // below become empty strings.
                sataHdd = mSataInfo.getDiskDrive(linuxHdd.getSerialNumber());
            }
            DiskInterfaceTypeEnum typeEnum = linuxHdd.getInterfaceType();

            // Linux does not support fetch media type, so just set it as an empty string
            String strMediaType = "";

            // refineType can adjust the interface name using the controller name before it goes
            // into column 1.
            String canonicalDiskName = typeEnum.refineType(linuxHdd.getController()).getFullName();

            // Columns 4, 5 and 7 stay empty. The others hold the fdisk geometry, the queried
            // model, serial and controller, and the enclosure and slot from the SATA match, with
            // "" when there is no match or no value.
            String[] tmpData = new String[19];
            tmpData[ 0] = diskName;
            tmpData[ 1] = canonicalDiskName;
            tmpData[ 2] = strMediaType;
            tmpData[ 3] = linuxHdd.getModel();
            tmpData[ 4] = "";
            tmpData[ 5] = "";
            tmpData[ 6] = dd.getBytesPerSector();
            tmpData[ 7] = "";
            tmpData[ 8] = dd.getSectorsPerTrack();
            tmpData[ 9] = dd.getCapacity();
            tmpData[10] = dd.getCylinders();
            tmpData[11] = dd.getHeads();
            tmpData[12] = dd.getSectors();
            tmpData[13] = dd.getTracks();
            tmpData[14] = dd.getTracksPerCylinder();
            tmpData[15] = linuxHdd.getSerialNumber();
            tmpData[16] = linuxHdd.getController();
            tmpData[17] = sataHdd != null ?sataHdd.getEnclosureId() != null? sataHdd.getEnclosureId():"" : "";
            tmpData[18] = sataHdd != null ? sataHdd.getSlotId() != null?sataHdd.getSlotId():"" : "";
            //It need to check the raid disk by skip  after the tmpData field has been assigned
            if (isLogicalVolume(tmpData))
                continue;
            combineResult( hddLists, tmpData );
        }
        // Sized to exactly the kept rows, so mData has no null slots.
        mData = new String[hddLists.size()][];
        mData = hddLists.toArray(mData);
        return mData;

    }

    @Override
    public String getCommand() {
        // Reports only the base command; the command actually run joins one fdisk call per disk.
        return "fdisk -l";
    }

    @Override
    public String getDescription() {
        return "Fdisk parser on Linux(RehHat and Suse) platform";
    }

    /**
     * A disk is skipped only when adapter PCI data exists, the disk is not USB and its own PCI
     * info is in that data. With adapter data ["X"], a non-USB disk whose PCI info is "X" is
     * skipped and one reporting "Y" is kept.
     */
    private boolean isHddSkippable(LinuxDiskDrive hdd, List<String> saPciDatas) {
        DiskInterfaceTypeEnum interfaceType = hdd.getInterfaceType();

        if (saPciDatas.size() == 0 || interfaceType == DiskInterfaceTypeEnum.USB) {
            return false;
        }

        String pci = queryHddPciInfo(hdd.getName());

        if (null != pci && saPciDatas.contains(pci)) {
            return true;
        }
        return false;
    }

    /**
     * True when the grep over lspci's kernel-driver listing printed anything, meaning some device
     * uses the ahci driver.
     */
    public static boolean isAHCIEnabled() {
        String status = null;
        status = CommandShell.execute(new String[]{"/bin/sh", "-c", "lspci -k | grep 'Kernel driver in use: ahci'"});
        if (status.trim().length() == 0)
            return false;
        return true;

    }

    /**
     * To query the pci info by disk name
     *
     * @param disk
     *            - disk name
     * @return pci info, or null if none
     */
    private String queryHddPciInfo(String disk) {
        ICommand command = new HddPciInfoCmd();
        command.setArgument("", disk);
        Object result = command.parse(command.execute());
        logger.debug("PCI of {} is {}", disk, result);
        // Any non-null parse result is cast, so the PCI command's parser must return a String or
        // null.
        return null == result ? null : (String) result;
    }

    /**
     * Presetting the names makes execute use them instead of asking the OS type.
     */
    public void setLinuxDiskNames(List<String> names){
        this.mLinuxDiskNames = names ;
    }
}
