/*
 * Parses and rebuilds the provision diagnostic area. A common header at offset 0 holds offset
 * bytes that locate an optional session header and the first of a chain of debug records. Each
 * record is a DebugInfoHeader followed by getRecordLength data bytes, and the chain ends at a
 * header marked final. Parsing fills both headers plus two index-aligned lists of record headers
 * and bodies, with each body built by DebugInfoFactory. toRaws writes everything back
 * contiguously, and adjust rewrites the common header's offsets to match that layout, so the
 * output's offsets describe it only once adjust has run after any change.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.ICommonHeader;
import com.velvera.ssm.bmc.diag.IDebugInfo;
import com.velvera.ssm.bmc.diag.IDebugInfoHeader;
import com.velvera.ssm.bmc.diag.ISessionHeader;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.exception.UnhandledException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvisionDiagInfoImp implements ProvisionDiagInfo {
    private ICommonHeader commonHeader;
    private ISessionHeader sessionHeader;
    /**
     * Index-aligned with debugInfoHeaderList: entry i of each belongs to the same record, and
     * parsing and addDebugInfo add to both together.
     */
    private List<IDebugInfo> debugInfoList = new ArrayList<>();
    private List<IDebugInfoHeader> debugInfoHeaderList = new ArrayList<>();

    /**
     * New empty area: fixed common header bytes, no session header and no records.
     */
    public ProvisionDiagInfoImp() {
        commonHeader = new CommonHeader(new byte[]{ 0x01, 0x00, 0x00, (byte) 0xff});
    }

    /**
     * Order matters: the session and debug steps read their offsets from the common header parsed
     * first.
     */
    public ProvisionDiagInfoImp(byte[] raws) {
        initCommonHeader(raws);
        initSessionHeader(raws);
        initDebugInfo(raws);
    }

    /**
     * Written as offset > size - length so offset + length cannot overflow. For example, size 40,
     * offset 36, length 8 fails because 36 > 32, while offset 32 passes and ends exactly at 40.
     */
    private static void checkRange(byte[] raws, int offset, int length) {
        if (offset < 0 || length < 0 || offset > raws.length - length) {
            throw new UnhandledException(String.format("Invalid provision data: offset=%d, length=%d, size=%d",
                    offset, length, raws.length));
        }
    }

    private void initCommonHeader(byte[] raws) {
        byte[] commonHeader = new byte[CommonHeader.DATA_LEN];
        checkRange(raws, 0, CommonHeader.DATA_LEN);
        System.arraycopy(raws, 0, commonHeader, 0, CommonHeader.DATA_LEN);
        this.commonHeader = CommonHeader.parse(commonHeader);
    }

    private void initSessionHeader(byte[] raws) {
        // Offset 0 means no session header, and sessionHeader then stays null.
        int offset = commonHeader.getSessionHeaderOffset() & 0xff;
        if (offset == 0) {
            return;
        }
        byte[] sessionHeader = new byte[SessionHeader.DATA_LEN];
        checkRange(raws, offset, SessionHeader.DATA_LEN);
        System.arraycopy(raws, offset, sessionHeader, 0, SessionHeader.DATA_LEN);
        this.sessionHeader = SessionHeader.parse(sessionHeader);
    }

    private void initDebugInfo(byte[] raws) {
        // Zero means there are no debug records, and both lists stay empty.
        int offset = commonHeader.getDebugInfoStartingOffset() & 0xff;
        if (offset == 0) {
            return;
        }

        boolean isFinal = false;
        int currentOffset = offset;
        // Records lie back to back, each starting where the previous record's data ends. Parsing
        // stops at the first header marked final and ignores any bytes after it.
        do {
            byte[] debugInfoHeader = new byte[DebugInfoHeader.DATA_LEN];
            checkRange(raws, currentOffset, DebugInfoHeader.DATA_LEN);
            System.arraycopy(raws, currentOffset, debugInfoHeader, 0, DebugInfoHeader.DATA_LEN);
            IDebugInfoHeader infoHeader = DebugInfoHeader.parse(debugInfoHeader);

            int dataOffset = currentOffset + DebugInfoHeader.DATA_LEN;
            int recordLength = infoHeader.getRecordLength();
            // The record length comes from the data itself, so it is range-checked before the
            // copy.
            checkRange(raws, dataOffset, recordLength);
            byte[] debugData = new byte[recordLength];
            System.arraycopy(raws, dataOffset, debugData, 0, recordLength);
            // The body class is chosen by DebugInfoFactory from the header's type and version.
            IDebugInfo debugInfo = DebugInfoFactory.getDebugInfo(infoHeader.getType(), infoHeader.getVersion(), debugData);

            // Add debug info
            debugInfoList.add(debugInfo);
            debugInfoHeaderList.add(infoHeader);

            isFinal = infoHeader.isFinalRecord();
            currentOffset = dataOffset + recordLength;
        } while (!isFinal);

    }

    @Override
    public ICommonHeader getCommonHeader() {
        return commonHeader;
    }

    @Override
    public ISessionHeader getSessionHeader() {
        return sessionHeader;
    }

    @Override
    public List<IDebugInfo> getDebugInfos() {
        // Returns the internal list itself, so caller changes alter this object and can break its
        // alignment with the header list.
        return debugInfoList;
    }

    @Override
    public List<IDebugInfoHeader> getDebugInfoHeaders() {
        return debugInfoHeaderList;
    }

    static ProvisionDiagInfo parse(byte[] raws) {
        return new ProvisionDiagInfoImp(raws);
    }

    @Override
    public byte[] toRaws() {
        // All parts must fit in 256 bytes, or ByteBuffer throws BufferOverflowException; only the
        // written prefix is returned.
        ByteBuffer buffer = ByteBuffer.allocate(256);

        try {
            buffer.put(commonHeader.toRaws());
            if (sessionHeader != null) {
                buffer.put(sessionHeader.toRaws());
            }

            // Walks the records by debugInfoList size and reads the header at the same index,
            // relying on both lists staying aligned.
            for (int i = 0; i < debugInfoList.size(); ++i) {
                IDebugInfoHeader debugInfoHeader = debugInfoHeaderList.get(i);
                IDebugInfo debugInfo = debugInfoList.get(i);

                buffer.put(debugInfoHeader.toRaws());
                buffer.put(debugInfo.toRaws());
            }

            return Arrays.copyOfRange(buffer.array(), 0, buffer.position());
        } finally {
            buffer.clear();
        }
    }

    @Override
    public void addDebugInfo(IDebugInfoHeader header, IDebugInfo data) {
        debugInfoHeaderList.add(header);
        debugInfoList.add(data);
    }

    @Override
    public void adjust() {
        // Adjust Session Header.
        byte sessionOffset = sessionHeader == null ? (byte) 0 : (byte) CommonHeader.DATA_LEN;
        // A session header, when present, sits right after the common header, as toRaws writes it;
        // otherwise offset 0 marks it absent.
        commonHeader.setSessionHeaderOffset(sessionOffset);

        // Adjust Debug Info Header.
        if (debugInfoList.isEmpty()) {
            commonHeader.setDebugInfoStartingOffset((byte) 0);
        } else {
            // Records start after the common header, and after the session header as well when one
            // exists.
            byte offset = sessionHeader == null ? (byte) CommonHeader.DATA_LEN : (byte) (CommonHeader.DATA_LEN + SessionHeader.DATA_LEN);
            commonHeader.setDebugInfoStartingOffset(offset);
        }

        // Adjust Common Header.
        commonHeader.adjust();
    }

    @Override
    public String toString() {
        // Concatenates the parts with no separators; record headers are left out.
        StringBuilder sb = new StringBuilder();

        if (commonHeader != null) {
            sb.append(commonHeader.toString());
        }

        if (sessionHeader != null) {
            sb.append(sessionHeader.toString());
        }

        debugInfoList.forEach( info -> { sb.append(info.toString()); });
        return sb.toString();
    }

    /**
     * Changes the layout; adjust must run afterwards so the common header's offsets match the new
     * header or its removal.
     */
    @Override
    public void setSessionHeader(ISessionHeader sessionHeader) {
        this.sessionHeader = sessionHeader;
    }
}
