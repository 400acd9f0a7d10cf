/*
 * Base for parsed entries: each carries an entry header and parses its own payload from a raw
 * buffer at a given start offset.
 */
package com.velvera.ssm.bmc.ofid;

import lombok.Getter;
import lombok.Setter;

public abstract class OFIDEntry {

    @Getter
    @Setter
    private OFIDEntryHeader header;

    public abstract void parseBufferData(int startOffset, byte[] byteArray);
}
