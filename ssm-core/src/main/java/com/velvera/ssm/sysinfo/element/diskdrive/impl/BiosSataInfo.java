package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosSataInfo {
    private static Logger logger = LoggerFactory.getLogger(BiosSataInfo.class);
    private static final int HEADERLENGTH              = 16;
    private static final int DISKSECTION_MARK_LENGTH   =  2;
    private static final int TIERID_LENGTH             =  1; // The length of TireID_Number is 01 (1 Byte).
    private static final int tierContentLength =  2; // The length of Tier Content Length is 2 Bytes.
    private static final int ITEMID_LENGTH             =  1;

    private List<DiskDrive> mDiskDrive = new ArrayList<>();
    public BiosSataInfo(byte[] aFullSataInfo) {
        try {
            if(aFullSataInfo != null && aFullSataInfo.length != 0 ) {
                mDiskDrive = parse(aFullSataInfo).stream()
                        .map(map -> convertToDiskDrive(map))
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            logger.warn("Fails to parse BiosSataInfo, length = {}", aFullSataInfo != null ? aFullSataInfo.length: "NA", e);
        }
    }

    public List<DiskDrive> getDiskDrives() {
        return mDiskDrive;
    }

    public DiskDrive getDiskDrive(String aSerialNumber) {
        return mDiskDrive.stream().filter(d->d.getSerialNumber().equals(aSerialNumber)).findAny().orElse(null);
    }

    private DiskDrive convertToDiskDrive(HashMap<String, byte[]> hmDiskDrive) {
        DiskDrive diskDrive = new DiskDrive();
        String controller = hmDiskDrive.containsKey(ItemEnum.ControllerName.getId()) ? new String(hmDiskDrive.get(ItemEnum.ControllerName.getId()), StandardCharsets.UTF_8) : "";
        String configurationType = hmDiskDrive.containsKey(ItemEnum.ConfigurationType.getId()) ? new String(hmDiskDrive.get(ItemEnum.ConfigurationType.getId()), StandardCharsets.UTF_8) : "";
        String model = hmDiskDrive.containsKey(ItemEnum.Model.getId()) ? new String(hmDiskDrive.get(ItemEnum.Model.getId()), StandardCharsets.UTF_8) : "";
        String serialNumber = hmDiskDrive.containsKey(ItemEnum.SerialNumber.getId()) ? new String(hmDiskDrive.get(ItemEnum.SerialNumber.getId()), StandardCharsets.UTF_8) : "";
        String fwVersion = hmDiskDrive.containsKey(ItemEnum.FWVersion.getId()) ? new String(hmDiskDrive.get(ItemEnum.FWVersion.getId()), StandardCharsets.UTF_8) : "";
        String name = hmDiskDrive.containsKey(ItemEnum.SlotId.getId()) ? "Slot." + ByteUtil.byteToInt(hmDiskDrive.get(ItemEnum.SlotId.getId()), 0) : "";
        String encId = hmDiskDrive.containsKey(ItemEnum.EncID.getId()) ? String.valueOf(ByteUtil.byteToInt(hmDiskDrive.get(ItemEnum.EncID.getId()), 0)) : "";
        String slotId = hmDiskDrive.containsKey(ItemEnum.SlotId.getId()) ? String.valueOf(ByteUtil.byteToInt(hmDiskDrive.get(ItemEnum.SlotId.getId()), 0)) : "";
        String slotPopulated = hmDiskDrive.containsKey(ItemEnum.SlotPopulated.getId()) ? String.valueOf(ByteUtil.byteToBoolean(hmDiskDrive.get(ItemEnum.SlotPopulated.getId()))) : "";
        String smartSupported = hmDiskDrive.containsKey(ItemEnum.SmartSupported.getId()) ? String.valueOf(ByteUtil.byteToBoolean(hmDiskDrive.get(ItemEnum.SmartSupported.getId()))) : "";
        diskDrive.setController( controller);
        diskDrive.setConfigurationType(configurationType);
        diskDrive.setName(name);
        diskDrive.setSlotPopulated(slotPopulated);
        diskDrive.setModel(model);
        diskDrive.setSerialNumber(serialNumber);
        diskDrive.setFwVersion(fwVersion);
        diskDrive.setSmartSupported(smartSupported);
        diskDrive.setSlotId(slotId);
        diskDrive.setEnclosureId(encId);
        return diskDrive;
    }

    private List<HashMap<String, byte[]>> parse(byte[] aFullSataInfo) {
        return parseContent(aFullSataInfo);
    }

    private List<HashMap<String, byte[]>> parseContent(byte[] aFullSataInfo) {
        ArrayList<HashMap<String, byte[]>> diskDrive = new ArrayList<>();
        ArrayList<String> validTier = new ArrayList<>(Arrays.asList("01","02","03"));
        int contentIndex = HEADERLENGTH;
        while(contentIndex < aFullSataInfo.length) {
            HashMap<String, byte[]> hmDiskDrive = new HashMap<>();
            contentIndex += DISKSECTION_MARK_LENGTH;
            int tierContentStart = contentIndex;
            int tierContentEnd = tierContentStart;
            StringBuffer parsedTier = new StringBuffer();
            for(int i=0; i< validTier.size() && tierContentEnd < aFullSataInfo.length; i++) { // parse tier data
                String TierID = ByteUtil.toHexString(Arrays.copyOfRange(aFullSataInfo, tierContentEnd, tierContentEnd + TIERID_LENGTH));
                if(!validTier.contains(TierID)) {
                    logger.warn("i={}, invalid tier id {}, @{},{} parsedTier {}", i, TierID, tierContentEnd, tierContentEnd + TIERID_LENGTH, parsedTier);
                    break;
                }
                tierContentEnd += TIERID_LENGTH;
                int tierLength = ByteUtil.wordToInt(Arrays.copyOfRange(aFullSataInfo, tierContentEnd, tierContentEnd + tierContentLength), 0);
                tierContentStart = tierContentEnd + tierContentLength;
                tierContentEnd = tierContentStart + tierLength;
                parseTier(hmDiskDrive, Arrays.copyOfRange(aFullSataInfo, tierContentStart , tierContentEnd), TierID);
                parsedTier.append(TierID+",");
            }
            contentIndex = tierContentEnd;

            if(hmDiskDrive.size() > 0) diskDrive.add(hmDiskDrive);
            else  break;
        }

        return diskDrive;
    }

    private void parseTier(HashMap<String, byte[]> hmDiskDrive, byte[] content, String tier) {
        int start = 0;
        StringBuffer parsedItem = new StringBuffer();
        while (start < content.length)
        {
            String itemId = ByteUtil.toHexString(Arrays.copyOfRange(content, start, start + ITEMID_LENGTH));
            ItemEnum item = ItemEnum.getById(tier+itemId);
            if(item == null) {
                logger.warn("Tier{} invalid item id {}, @{},{} parsedItem {}", tier, itemId, start, start + ITEMID_LENGTH, parsedItem);
                break;
            }
            int itemLength = item.getValueType().equals("String") ? findStringLength(content, start + ITEMID_LENGTH) : item.getLength();
            int end = start + ITEMID_LENGTH + itemLength;
            byte[] byteValue = Arrays.copyOfRange(content, start + ITEMID_LENGTH, end);
            hmDiskDrive.put(item.getId(), byteValue);
            start = end;
            parsedItem.append(itemId+",");
        }
    }

    // the data stored in string type maybe not contain '\u0000' terminator, it will mislabel the length, so need to filter out.
    // and if there is no '\u0000' terminator, use content length to fill the string length.
    private int findStringLength(byte[] content, int start) {
        for(int i = start ; i<content.length; i++) {
            if(content[i] == (byte)0x0) {
                return i - start + 1;
            }
        }
        return content.length;
    }

    private enum ItemEnum {
        //Item ID Struct = 1 Byte TierID, 1 Byte Item ID
        ControllerName("0101" ,  9, "String"),
        ConfigurationType ("0201" , 5, "String"),
        EncID ("0301" ,  1, ""),
        SlotId ("0302" ,  2, "UINT16"),
        SlotPopulated ("0303" ,  1, "UINT8"),
        Model ("0304" ,  41, "String"),
        SerialNumber ("0305" ,  21, "String"),
        FWVersion ("0306" ,  9, "String"),
        SmartSupported("0307",  1, "UINT8");
        private final  String mId;
        private final String mValueType;
        private final int mLength;

        ItemEnum(String id, int length, String valueType) {
            mId = id;
            mLength = length;
            mValueType = valueType;
        }

        public String getValueType() {
            return mValueType;
        }

        public int getLength() {
            return mLength;
        }

        public String getId() {
            return mId;
        }
        public static ItemEnum getById(String id) {
            for(ItemEnum e: ItemEnum.values()) {
                if(e.getId().equals(id)) return e;
            }
            return null;
        }
    }
}
