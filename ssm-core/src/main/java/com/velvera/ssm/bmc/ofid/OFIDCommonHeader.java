/*
 * Parses the fixed 10-byte header at the front of a raw buffer into four byte slices: 4 bytes of
 * firmware id, 2 of struct version, 2 of file size and 2 of global version. fromRaw also decodes
 * the size slice into fileSize, which OFIDInfo uses to bound its entry walk. The setters change
 * fields independently, so setting fileSizeData does not update fileSize.
 */
package com.velvera.ssm.bmc.ofid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class OFIDCommonHeader {

    private byte[] firmwareId;
    private byte[] structVersion;
    private byte[] fileSizeData;
    private int fileSize;
    private byte[] fwGlobalVersion;

    /**
     * A default header has zero-filled arrays of the same widths and fileSize 0.
     */
    public OFIDCommonHeader() {
        firmwareId = new byte[4];
        structVersion = new byte[2];
        fileSizeData = new byte[2];
        fwGlobalVersion = new byte[2];
    }

    /**
     * copyOfRange pads a slice with zeros when raw ends inside it, but throws when raw is shorter
     * than the slice's start, so input under 8 bytes fails.
     */
    public static OFIDCommonHeader fromRaw(byte[] raw) {
        OFIDCommonHeader header = new OFIDCommonHeader();
        header.firmwareId = Arrays.copyOfRange(raw, 0, 4);
        header.structVersion = Arrays.copyOfRange(raw, 4, 6);
        header.fileSizeData = Arrays.copyOfRange(raw, 6, 8);
        header.fileSize = convertToInt(header.fileSizeData);
        header.fwGlobalVersion = Arrays.copyOfRange(raw, 8, 10);
        return header;
    }

    /**
     * Reads the two bytes as a little-endian signed short, so {0x00, 0x01} gives 256 and any value
     * of 0x8000 or more comes out negative after widening to int.
     */
    private static int convertToInt(byte[] raw) {
        ByteBuffer wrapped = ByteBuffer.wrap(raw);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return (int) wrapped.getShort();
    }

    public int getFileSize() {
        return fileSize;
    }

    public byte[] getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(byte[] firmwareId) {
        this.firmwareId = firmwareId;
    }

    public byte[] getStructVersion() {
        return structVersion;
    }

    public void setStructVersion(byte[] structVersion) {
        this.structVersion = structVersion;
    }

    public byte[] getFileSizeData() {
        return fileSizeData;
    }
    
    public void setFileSizeData(byte[] fileSizeData) {
		this.fileSizeData = fileSizeData;
	}
    
    public byte[] getFwGlobalVersion() {
        return fwGlobalVersion;
    }

    public void setFwGlobalVersion(byte[] fwGlobalVersion) {
        this.fwGlobalVersion = fwGlobalVersion;
    }
    
    public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
