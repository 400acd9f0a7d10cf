/*
 * Holds a name read from a raw byte buffer. parseBufferData takes the entry's start offset, reads
 * a one-byte length three bytes in, and decodes that many following bytes as UTF-8, storing both
 * the length and the text. OFIDInfo creates this entry, sets its header and then calls
 * parseBufferData.
 */
package com.velvera.ssm.bmc.ofid;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OFIDBiosUniqueNameEntry extends OFIDEntry {

    private static Logger logger = LoggerFactory.getLogger(OFIDBiosUniqueNameEntry.class);
    private String biosUniqueName;
    private int stringLength;

    /**
     * Offsets are relative to the entry start: the length byte sits at +3 and the text starts at
     * +4, right after it.
     */
    private static final int BUFFER_LEN_OFFSET = 3;
    private static final int BUFFER_DATA_START_OFFSET = 4;

    @Getter
    @Setter
    private int size;

    public String getBiosUniqueName() {
        return biosUniqueName;
    }

    public void setBiosUniqueName(String biosUniqueName) {
        this.biosUniqueName = biosUniqueName;
    }

    public int getStringLength() {
        return stringLength;
    }

    public void setStringLength(int stringLength) {
        this.stringLength = stringLength;
    }

    @Override
    public void parseBufferData(int startOffset, byte[] raw) {

        int lenIndex = startOffset + BUFFER_LEN_OFFSET;
        // Masking with 0xff reads the length as 0..255 rather than as a negative byte; an index
        // outside raw yields 0 and so an empty name.
        int stringLenth = (lenIndex >= 0 && lenIndex < raw.length) ? (raw[lenIndex] & 0xff) : 0;
        setStringLength(stringLenth);

        // Both ends are clamped to raw.length so copyOfRange never throws. For example,
        // startOffset 10 with length 5 copies raw[14..18], but with raw.length 16 only raw[14..15]
        // is copied, while stringLength still reports 5.
        int bufferStart = Math.max(0, Math.min(startOffset + BUFFER_DATA_START_OFFSET, raw.length));
        int bufferEnd = Math.min(bufferStart + stringLenth, raw.length);
        logger.debug("start : {}, end : {}", bufferStart, bufferEnd);
        byte[] ofidArray = Arrays.copyOfRange(raw, bufferStart, bufferEnd);
        String name = new String(ofidArray, StandardCharsets.UTF_8);
        logger.debug("name : {}", name);
        setBiosUniqueName(name);
    }

    public static final int TYPE = 13;
}
