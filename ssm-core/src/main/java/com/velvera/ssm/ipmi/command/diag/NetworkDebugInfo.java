/*
 * Holds version 1 network diagnostic data: an error code, a count byte with that many 4-byte PCI
 * Ethernet entries, then a count byte with that many 17-byte system Ethernet entries. The byte
 * constructor parses this layout into the inherited fields and lists. toRaws writes the same
 * fields back in the same order, reproducing the bytes that were consumed. getType and getVersion
 * report type 0, version 1. Each inner class wraps one entry's fixed-size bytes and decodes its
 * fields on every call.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IEthPCIInfo;
import com.velvera.ssm.bmc.diag.ISystemEthInfo;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.nio.ByteBuffer;

public class NetworkDebugInfo extends AbstractNetworkDebugInfo {

    /**
     * Byte 0 is the error code, byte 1 the PCI count n, then n 4-byte entries, then the system
     * count m, then m 17-byte entries. For example, n=2 and m=1 read 2+8+1+17 = 28 bytes. Counts
     * are read unsigned, and bytes after the last entry are ignored. An array shorter than the
     * counts require makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public NetworkDebugInfo(byte[] raws) {
        mErrorCode = raws[0];
        mEthPCINum = raws[1];

        int currentOffset = 2;
        int pciNum = mEthPCINum & 0xff;

        for (int i = 0; i < pciNum; ++i) {
            // Each entry gets its own copy because EthPCIInfo keeps the array it is given.
            byte[] pciRaws = new byte[EthPCIInfo.DATA_LEN];
            System.arraycopy(raws, currentOffset, pciRaws, 0, EthPCIInfo.DATA_LEN);

            mEthPCIInfoList.add(new EthPCIInfo(pciRaws));
            currentOffset += EthPCIInfo.DATA_LEN;
        }

        // The system count sits right after the last PCI entry, and the offset then moves past it.
        mSystemEthNum = raws[currentOffset++];

        int sysEthNum = mSystemEthNum & 0xff;
        for(int i = 0; i < sysEthNum; ++i) {
            byte[] ethRaws = new byte[SystemEthInfo.DATA_LEN];
            System.arraycopy(raws, currentOffset, ethRaws, 0, SystemEthInfo.DATA_LEN);

            mEthInfoList.add(new SystemEthInfo(ethRaws));
            currentOffset += SystemEthInfo.DATA_LEN;
        }
    }

    public NetworkDebugInfo() {
        // nothing.
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public byte getVersion() {
        return 1;
    }

    @Override
    public byte[] toRaws() {
        // The size is 3 bytes for the code and the two counts, plus the entries; 2 PCI and 1
        // system entry give 3+8+17 = 28. Count bytes are written as stored, not recomputed from
        // the list sizes, so they must be kept in step with the lists.
        int size = 3 + EthPCIInfo.DATA_LEN * mEthPCIInfoList.size()
                + SystemEthInfo.DATA_LEN * mEthInfoList.size();
        ByteBuffer buffer = ByteBuffer.allocate(size);

        try {
            buffer.put(mErrorCode);
            buffer.put(mEthPCINum);
            mEthPCIInfoList.forEach( pci -> { buffer.put(pci.toRaws()); });
            buffer.put(mSystemEthNum);
            mEthInfoList.forEach( eth -> { buffer.put(eth.toRaws()); });
            // The buffer is exactly sized, so its backing array is the whole result; clear() in
            // finally only resets the position and leaves the returned contents intact.
            return buffer.array();
        } finally {
            buffer.clear();
        }
    }

    //// Inner classes

    public static class EthPCIInfo implements IEthPCIInfo {
        /**
         * Bytes per entry: vendor ID in bytes 0-1, device ID in bytes 2-3.
         */
        static final int DATA_LEN = 4;
        private byte[] raws = null;

        /**
         * Rejects null or any length other than 4 with UnhandledException; the array is kept by
         * reference and returned as is by toRaws.
         */
        public EthPCIInfo(byte[] raws) {
            if (null == raws) {
                throw new UnhandledException("Unsupport null raw data.");
            }

            if (raws.length != DATA_LEN) {
                throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
            }

            this.raws = raws;
        }

        @Override
        public String getDev() {
            // Device ID from bytes 2 and 3 in stored order, formatted as hex by ByteUtil.
            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(new byte[] {raws[2] , raws[3] }));
        }

        @Override
        public String getVendor() {
            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(new byte[] {raws[0], raws[1]}));
        }

        @Override
        public byte[] toRaws() {
            return raws;
        }

        @Override
        public String toString() {
            return StringUtil.apendStrings(getVendor(), getDev());
        }
    }

    /**
     * One system Ethernet entry of 17 bytes: name in bytes 0-9, MAC in bytes 10-15 and carrier
     * state in byte 16.
     */
    public static class SystemEthInfo implements ISystemEthInfo {
        static final int DATA_LEN = 17;
        private byte[] raws = null;

        /**
         * Rejects null or any length other than 17; the array is kept by reference, not copied.
         */
        public SystemEthInfo(byte[] raws) {
            if (null == raws) {
                throw new UnhandledException("Unsupport null raw data.");
            }

            if (raws.length != DATA_LEN) {
                throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
            }

            this.raws = raws;
        }

        /**
         * Reads characters until the first zero byte or 10 characters, whichever comes first,
         * mapping each byte straight to a char.
         */
        @Override
        public String getName() {
            byte[] raw = new byte[10];
            System.arraycopy(raws, 0, raw, 0, 10);

            StringBuilder sb = new StringBuilder();
            for ( int i = 0 ; i < 10 && raws[i] != 0 ; ++i) {
                sb.append((char) raws[i]);
            }
            return sb.toString();
        }

        @Override
        public String getMac() {
            byte[] raw = new byte[6];
            System.arraycopy(raws, 10, raw, 0, 6);
            return ByteUtil.getHexStrWithNo0x(raw);
        }

        @Override
        public boolean isUnkownCarrier() {
            // Any carrier byte other than 0 or 1 counts as unknown.
            return !(raws[16] == 0 || raws[16] == 1);
        }

        @Override
        public boolean isCarrier() {
            return raws[16] == 1;
        }

        @Override
        public byte[] toRaws() {
            return raws;
        }

        @Override
        public String toString() {
            return StringUtil.apendStrings(getName(), ", mac=", getMac(), ", carrier=", isCarrier());
        }

        @Override
        public String getCarrierStr() {
            // Tested in this order: 1 gives LINK-UP, any value other than 0 or 1 gives
            // UNKNOWN-CARRIER, and 0 gives NO-CARRIER.
            if (isCarrier()) {
                return "LINK-UP";
            }

            if (isUnkownCarrier()) {
                return "UNKNOWN-CARRIER";
            }

            return "NO-CARRIER";
        }
    }
}
