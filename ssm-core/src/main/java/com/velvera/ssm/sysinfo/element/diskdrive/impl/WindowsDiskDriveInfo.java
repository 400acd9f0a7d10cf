/*
 * Builds the Windows disk-drive table from WMI. getRecords reads Win32_DiskDrive rows through the
 * platform's Windows element and asks WMI for each disk's controller. It drops rows whose
 * controller PCI prefix is in the storage-adapter list, rows without a device ID, and logical
 * volumes. Each kept row loses its last two raw entries and gains four label/value pairs: the
 * serial number from Win32_PhysicalMedia or the Diskid32 fallback, the controller caption, and the
 * enclosure and slot from the BIOS SATA data. That SATA data is loaded once into a static field,
 * and the finished table is stored in mData.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskDriveEnum;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsDiskDriveInfo extends AbstractSD5DiskDriveInfo {

    /**
     * Element object supplied by OSPlatform; it runs every WMI query in this class.
     */
    private IWindowsElement mElementImpl = null;
    /**
     * Indexes of raw rows to drop, rebuilt on every getRecords call.
     */
    private List<Integer> mRaidDiskIdxList = new LinkedList<Integer>();
    /**
     * Controller caption and PnP device ID for each raw row, kept in raw-row order so the second
     * pass can look up a row's controller by its raw index.
     */
    private List<Pair<String, String>> mControllerList = new LinkedList<Pair<String, String>>();
    /**
     * Shared by all instances and loaded on first use by getDiskDrive.
     */
    private static BiosSataInfo mSataInfo = null;

    private static Logger logger = LoggerFactory.getLogger(WindowsDiskDriveInfo.class);

    public WindowsDiskDriveInfo() {
            mElementImpl = OSPlatform.getWindowsElement();
    }

    /**
     * Return the class name.
     *
     * @return class name
     */
    private String getClassName() {
        return "Win32_DiskDrive";
    }

    @Override
    public String[] getDisplayFields() {
      // Keeps only the first 19 inherited display fields.
      return  Arrays.copyOfRange(super.getDisplayFields(), 0,19);
    }

    /**
     * To get the fields (Note: the order depends on display fields order)
     */
    public String[] getFields() {
        return new String[] {

                DiskDriveEnum.NAME.getName(),
                DiskDriveEnum.INTERFACE_TYPE.getName(),
                DiskDriveEnum.MEDIA_TYPE.getName(),
                DiskDriveEnum.MODEL.getName(),
                DiskDriveEnum.DESCRIPTION.getName(),
                DiskDriveEnum.MANUFACTURER.getName(),
                DiskDriveEnum.BYTES_PER_SECTOR.getName(),
                DiskDriveEnum.PARTITIONS.getName(),
                DiskDriveEnum.SECTORS_PER_TRACK.getName(),
                DiskDriveEnum.SIZE.getName(),
                DiskDriveEnum.TOTAL_CYLINDERS.getName(),
                DiskDriveEnum.TOTAL_HEADS.getName(),
                DiskDriveEnum.TOTAL_SECTORS.getName(),
                DiskDriveEnum.TOTAL_TRACKS.getName(),
                DiskDriveEnum.TRACKS_PER_CYLINDER.getName(),
                DiskDriveEnum.PNP_DEVICED_ID.getName() };
    }

    public String[][] getRecords() {
        logger.debug("Enter WindowsDiskDriveInfo getRecords");
        String[][] rawData = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        int rawDataSize = rawData.length;
        // Every output row is sized from the first raw row: two entries are dropped and eight are
        // added below, so a 34-entry raw row gives a 40-entry output row.
        int elemSize = rawDataSize == 0 ? 0 : rawData[0].length - 2;
        logger.debug("Start getPCIInfoFromStorageAdapter");
        // Adapter PCI data is fetched here without any RAID check first.
        List<String> saPciDatas = getPCIInfoFromStorageAdapter();

        logger.debug("saPciDatas size: {}", saPciDatas.size());

        // Cleared so a repeated call does not carry indexes or controllers over from an earlier
        // result.
        mRaidDiskIdxList.clear();
        mControllerList.clear();
        int rawDataIdx = -1;
        ///////////////////////////////////////////////////////////////////////////////////////////
        // Last column: PnP Device ID
        ///////////////////////////////////////////////////////////////////////////////////////////
        for (int i = 0; i < rawDataSize; i++) {
            // rawDataIdx always equals i here.
            rawDataIdx++;
            Pair<String, String> tmpCtler = getStorageController(rawData[rawDataIdx][rawData[rawDataIdx].length - 1]);
            mControllerList.add(tmpCtler);

            // A disk is dropped when its controller's PCI prefix is listed by the storage adapter.
            // A row with no controller has an empty PnP ID, so the prefix "" is what gets
            // compared.
            if (saPciDatas.contains(getPciInfo(tmpCtler.getSecond())))
                mRaidDiskIdxList.add(Integer.valueOf(rawDataIdx));

            else if (null == rawData[i][1] || isLogicalVolume(rawData[i]))
                mRaidDiskIdxList.add(Integer.valueOf(rawDataIdx));
        }

        // Create disk data for SD5 to parse
        String[][] diskData = new String[rawDataSize - mRaidDiskIdxList.size()][elemSize + 8];

        // diskData holds one slot per kept row, while rawIdx walks every raw row, including
        // dropped ones.
        int rawIdx = -1;
        int diskIdx = 0;
        for (String[] rawDatas : rawData) {
            rawIdx++;
            if (mRaidDiskIdxList.contains(Integer.valueOf(rawIdx)))
                continue; // escape raid disks
            // Copy raw data except PNP Device ID for SD5 to parse
            System.arraycopy(rawData[rawIdx], 0, diskData[diskIdx], 0, rawData[rawIdx].length - 2);

            ///////////////////////////////////////////////////////////////////////////////////////////
            // DeviceID // the index of rawData variable
            ///////////////////////////////////////////////////////////////////////////////////////////
            String id = rawDatas[1];
            if (null == id)
                continue;

            System.arraycopy(rawData[rawIdx], 0, diskData[diskIdx], 0, rawData[rawIdx].length - 2);
            ///////////////////////////////////////////////////////////////////////////////////////////
            // Serial Number
            ///////////////////////////////////////////////////////////////////////////////////////////
            String serialNumber = getSerialNumber(id);
            // The appended columns alternate label and value: the serial pair takes the last eight
            // slots' first two, followed by the controller, enclosure ID and slot ID pairs.
            diskData[diskIdx][diskData[diskIdx].length - 8] = "Serial Number";
            diskData[diskIdx][diskData[diskIdx].length - 7] = serialNumber;
            ///////////////////////////////////////////////////////////////////////////////////////////
            // Controller
            ///////////////////////////////////////////////////////////////////////////////////////////
            diskData[diskIdx][diskData[diskIdx].length - 6] = "Controller";
            // The controller is looked up by raw index, not diskIdx, because mControllerList has
            // an entry for every raw row, including dropped ones.
            diskData[diskIdx][diskData[diskIdx].length - 5] = mControllerList.get(rawIdx).getFirst(); // Get REAL controller

            ///////////////////////////////////////////////////////////////////////////////////////////
            // Enclosure ID
            ///////////////////////////////////////////////////////////////////////////////////////////
            diskData[diskIdx][diskData[diskIdx].length - 4] = "Enclosure ID";
            // With no SATA match the enclosure ID is empty, and the slot ID below behaves the same
            // way.
            diskData[diskIdx][diskData[diskIdx].length - 3] = getDiskDrive(serialNumber) != null ? getDiskDrive(
                    serialNumber).getEnclosureId() : "";

            ///////////////////////////////////////////////////////////////////////////////////////////
            // Slot ID
            ///////////////////////////////////////////////////////////////////////////////////////////
            diskData[diskIdx][diskData[diskIdx].length - 2] = "Slot ID";
            diskData[diskIdx][diskData[diskIdx].length - 1] = getDiskDrive(serialNumber) != null ? getDiskDrive(
                    serialNumber).getSlotId() : "";

            diskIdx++;
        }
        mData = diskData;
        logger.debug("Leave WindowsDiskDriveInfo getRecords, total count = {}", mData.length);
        return mData;
    }

    /**
     * Returns the SATA entry for the serial number, or null, loading the shared BIOS data on the
     * first call.
     */
    private DiskDrive getDiskDrive(String serialNumber) {
        if (mSataInfo == null) {
            mSataInfo = getBiosSataInfo();
        }

        if (mSataInfo != null) {
            if (mSataInfo.getDiskDrive(serialNumber) != null) {
                return mSataInfo.getDiskDrive(serialNumber);
            }
        }

        return null;

    }

    /**
     * Returns the pci info string from device ID
     *
     * @param deviceId
     *            device ID
     * @return pci info
     */
    private String getPciInfo(String deviceId) {
        // Cuts at "&REV" when present, otherwise before the last backslash.
        // "PCI\VEN_A&DEV_B&REV_01\X" gives "PCI\VEN_A&DEV_B", "ROOT\A\B" gives "ROOT\A", and a
        // string with no backslash, such as "", comes back unchanged.
        if (-1 != deviceId.indexOf("&REV"))
            return deviceId.substring(0, deviceId.indexOf("&REV"));
        if (-1 == deviceId.indexOf("\\"))
            return deviceId;

        return deviceId.substring(0, deviceId.lastIndexOf("\\"));
    }

    /**
     * Returns serial number
     *
     * @param deviceId
     *            device id
     * @return serial number
     */
    private String getSerialNumber(String deviceId) {
        String ret = null;
        // Returned rows alternate label and value, so index 3 holds the SerialNumber value.
        String[][] data = mElementImpl.getRecords(getQueryString(deviceId), getAssociatedFields(),
                getAssociatedDisplayFields());
        Diskid32Parser parser = new Diskid32Parser();
        // With no associated media row the result stays null; an empty serial falls back to
        // Diskid32, looked up by device ID.
        if (0 != data.length) {
            // fall back to Diskid32 while SerialNumber is empty
            if("".equals(data[0][3]))
                ret = parser.getSerialNumberByIndex(deviceId);
            else
                ret = data[0][3];
        }
        return ret;
    }

    /**
     * To find the controller by device ID
     *
     * @param deviceId
     *            device id
     * @return Controller name and its PnP device ID
     */
    private Pair<String, String> getStorageController(String deviceId) {
        String assoFields[] = { "Caption", "PNPDeviceID" };
        String displayFields[] = { "Caption", "PNPDeviceID" };
        StringBuilder query = new StringBuilder();
        // The CIM_ControlledBy association returns the controllers of the disk's PnP entity; only
        // the first row is used.
        query.append("ASSOCIATORS OF {Win32_PNPEntity.DeviceId='").append(deviceId)
                .append("'} where AssocClass=CIM_ControlledBy");

        String data[][] = mElementImpl.getRecords(query.toString(), assoFields, displayFields);
        if (0 != data.length) {
            // Indexes 1 and 3 hold the Caption and PNPDeviceID values; with no controller, both
            // parts of the pair are empty strings.
            return new Pair<String, String>(data[0][1], data[0][3]);
        }
        return new Pair<String, String>("", "");
    }

    private String getQueryString(String deviceId) {
        // Builds the association query that returns the Win32_PhysicalMedia objects linked to the
        // given Win32_DiskDrive device ID.
        StringBuilder sb = new StringBuilder().append("ASSOCIATORS OF {").append(getClassName()).append(".DeviceID='")
                .append(deviceId).append("'} WHERE ResultClass=").append(getAssociatedClassName());
        return sb.toString();
    }

    private String getAssociatedClassName() {
        return "Win32_PhysicalMedia";
    }

    private String[] getAssociatedFields() {
        return new String[] { "Tag", "SerialNumber" };
    }

    private String[] getAssociatedDisplayFields() {
        return new String[] { "Tag", "Serial Number" };
    }
}
