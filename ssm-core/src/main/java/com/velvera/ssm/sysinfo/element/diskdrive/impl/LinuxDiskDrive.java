/*
 * Builds the description of one Linux block device from its device path and works out its
 * interface type. The constructor cuts a path such as "/dev/sda" down to "sda" and picks one of
 * three query paths by the name's prefix. Each path runs several commands as one composite, reads
 * the parsed answers by position, and stores model, serial number, manufacturer, controller and
 * SCSI level through the inherited setters. getInterfaceType later works out the interface from
 * the name and those stored values, so its answer means something only after the constructor has
 * run a query path.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatBlockModelCmd;
import com.velvera.ssm.sysinfo.command.impl.CatBlockScsiLevelCmd;
import com.velvera.ssm.sysinfo.command.impl.CatBlockVendorCmd;
import com.velvera.ssm.sysinfo.command.impl.CompositeCommandWithColon;
import com.velvera.ssm.sysinfo.command.impl.HddControllerCmd;
import com.velvera.ssm.sysinfo.command.impl.HddIdeControllerCmd;
import com.velvera.ssm.sysinfo.command.impl.HddSerialNoCmd;
import com.velvera.ssm.sysinfo.command.impl.HdparmModelCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskInterfaceTypeEnum;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxDiskDrive extends DiskDrive {
    private static Logger logger = LoggerFactory.getLogger(LinuxDiskDrive.class);

    /**
     * SCSI level as read on the block-attribute path; it stays empty on the IDE and NVMe paths and
     * is read only by getInterfaceType.
     */
    private String mScsiLevel = null;

    private static final String DEFAULT_CONTROLLER_NAME = "Unknown Controller";

    /**
     * Short device name such as "sda". It is null when the constructor got a null, empty or
     * too-short path, and then getInterfaceType returns UNKNOWN.
     */
    private String mDiskName = null;

    public LinuxDiskDrive(String strDiskName) {
        super();
        // With no name nothing is queried, so every inherited field keeps its default.
        if ((null == strDiskName) || strDiskName.isEmpty()){
            return;
        }

        mDiskName = getUniqueDeviceName(strDiskName);
        logger.debug("DiskName = {}", mDiskName);
        parseCompoundQuery();
    }

    /**
     * Keeps only the third "/"-separated segment: "/dev/sda" splits into "", "dev" and "sda" and
     * yields "sda", while a bare "sda" has one segment and yields null.
     */
    private String getUniqueDeviceName(String strDiskName) {
        String strReturn = null;
        String[] strTmp = strDiskName.split("/");
        if (3 > strTmp.length) {
            return strReturn;
        }
        return strTmp[2];
    }

    private void parseCompoundQuery() {
        if (null == mDiskName) {
            return;
        }

        // The prefix decides which queries run: "hda" takes the IDE path, "nvme0n1" (case ignored)
        // the NVMe path, and anything else, such as "sda", the block-attribute path.
        if (mDiskName.startsWith("h")) {
            handleIdeCompoundQuery();
        }else if(mDiskName.toLowerCase(Locale.ENGLISH).startsWith("nvme")){
            handleNvmeCompoundQuery();
        } else {
            handleNonIdeCompoundQuery();
        }
    }

    /**
     * NVMe drives are queried exactly as IDE ones, so they too end up with no manufacturer or SCSI
     * level.
     */
    private void handleNvmeCompoundQuery(){
        handleIdeCompoundQuery();
    }
    private void handleIdeCompoundQuery() {
        String strModel = "";
        String strSerialNumber = "";
        String strController = "";
        String strManufacturer = "";
        String strScsiLevel = "";
        ICommand hdparmModelCmd = new HdparmModelCmd();
        ICommand hddSerialNoCmd = new HddSerialNoCmd();
        ICommand hddControllerCmd = new HddIdeControllerCmd();

        hdparmModelCmd.setArgument(this.mDiskName);
        hddSerialNoCmd.setArgument("",this.mDiskName);
        hddControllerCmd.setArgument(this.mDiskName);

        ICommand compoundIdeCmd = new CompositeCommandWithColon();
        compoundIdeCmd.add(hdparmModelCmd);
        compoundIdeCmd.add(hddSerialNoCmd);
        compoundIdeCmd.add(hddControllerCmd);
        // The parsed list is read by position in the order the commands were added, so reordering
        // the add calls shifts model, serial and controller. A null result leaves all three empty.
        List<String> strResults = (List<String>) compoundIdeCmd.parse(compoundIdeCmd.execute());
        if (null != strResults) {
            strModel = strResults.get(0);
            strSerialNumber = strResults.get(1);
            strController = strResults.get(2);
        }

        // Manufacturer and SCSI level are never queried on this path, so both are stored as empty
        // strings.
        setModel(strModel);
        setSerialNumber(strSerialNumber);
        setManufacturer(strManufacturer);
        // A blank or whitespace-only controller is stored as "Unknown Controller".
        setController(strController.trim().equals("") ? DEFAULT_CONTROLLER_NAME :strController);
        setScsiLevel(strScsiLevel);
    }

    private void handleNonIdeCompoundQuery() {
        String strModel = "";
        String strSerialNumber = "";
        String strController = "";
        String strManufacturer = "";
        String strScsiLevel = "";

        ICommand catBlockModelCmd = new CatBlockModelCmd();
        ICommand catBlockVendorCmd = new CatBlockVendorCmd();
        ICommand catBlockScsiLevelCmd = new CatBlockScsiLevelCmd();

        catBlockModelCmd.setArgument(this.mDiskName);
        catBlockVendorCmd.setArgument(this.mDiskName);
        catBlockScsiLevelCmd.setArgument(this.mDiskName);

        ICommand hddSerialNoCmd = new HddSerialNoCmd();
        ICommand hddControllerCmd = new HddControllerCmd();
        hddSerialNoCmd.setArgument("",this.mDiskName);
        hddControllerCmd.setArgument("",this.mDiskName);

        ICommand compoundNonIdeCmd = new CompositeCommandWithColon();
        compoundNonIdeCmd.add(catBlockModelCmd);
        compoundNonIdeCmd.add(catBlockVendorCmd);
        compoundNonIdeCmd.add(catBlockScsiLevelCmd);
        compoundNonIdeCmd.add(hddSerialNoCmd);
        compoundNonIdeCmd.add(hddControllerCmd);

        // Five answers are expected, in the order the commands were added: model, vendor, SCSI
        // level, serial number, controller.
        List<String> strResults = (List<String>) compoundNonIdeCmd.parse(compoundNonIdeCmd.execute());
        if (null != strResults) {
            strModel = strResults.get(0);
            strManufacturer = strResults.get(1);
            strScsiLevel = strResults.get(2);
            strSerialNumber = strResults.get(3);
            strController = strResults.get(4);
        }

        setModel(strModel);
        setSerialNumber(strSerialNumber);
        setManufacturer(strManufacturer);
        setController(strController.trim().equals("") ? DEFAULT_CONTROLLER_NAME : strController);
        setScsiLevel(strScsiLevel);

        // This check must follow all the setters because getInterfaceType reads manufacturer,
        // model and SCSI level. For a SCSI disk with manufacturer "SEAGATE" and model "ST300", the
        // model becomes "SEAGATE ST300".
        if (DiskInterfaceTypeEnum.SCSI == getInterfaceType()) {
            setModel(getManufacturer() + ' ' + getModel());
        }
    }
    /**
     * Checks run in a fixed order and the first match wins. A missing name or model gives UNKNOWN,
     * an "h" prefix gives IDE and an "nvme" prefix gives SCSI. Other names are judged by the
     * queried values: an empty manufacturer gives UNKNOWN, "ATA" gives IDE, and a model starting
     * with "USB", the model "AMI Virtual Floppy" or SCSI level "3" give USB. Everything else is
     * SCSI.
     */
    public DiskInterfaceTypeEnum getInterfaceType() {
        if (null == mDiskName) {
            return DiskInterfaceTypeEnum.UNKNOWN;
        } else if (null == getModel()) {
            return DiskInterfaceTypeEnum.UNKNOWN;
        }else if (mDiskName.startsWith("h")) {
            return DiskInterfaceTypeEnum.IDE;
        }else if(mDiskName.startsWith("nvme")){
            return DiskInterfaceTypeEnum.SCSI;
        } else if (this.getManufacturer().equals("")) {
            return DiskInterfaceTypeEnum.UNKNOWN;
        } else if (this.getManufacturer().equalsIgnoreCase("ATA")) {
            return DiskInterfaceTypeEnum.IDE;
        } else if (this.getModel().startsWith("USB")) {
            return DiskInterfaceTypeEnum.USB;
        } else if (this.getModel().equalsIgnoreCase("AMI Virtual Floppy")) {
            return DiskInterfaceTypeEnum.USB;
        } else if (this.getScsiLevel().equalsIgnoreCase("3")) {
            return DiskInterfaceTypeEnum.USB;
        } else {
            return DiskInterfaceTypeEnum.SCSI;
        }

    }

    @Override
    public String getName() {
        return this.mDiskName;
    }

    private String getScsiLevel() {
        return mScsiLevel;
    }

    /**
     * Public while the getter is private, so outside code can set the level but only
     * getInterfaceType reads it.
     */
    public void setScsiLevel(String mScsiLevel) {
        this.mScsiLevel = mScsiLevel;
    }
}
