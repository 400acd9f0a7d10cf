/*
 * Holds version 2 network diagnostic data, with the same outer layout as version 1: error code,
 * PCI count with 4-byte entries, and system count with entries that are 22 bytes here. The byte
 * constructor parses into the inherited fields and lists, and toRaws writes them back in the same
 * order. getType and getVersion report type 0, version 2. The inner classes wrap each entry's
 * fixed bytes and decode names, IDs, MAC and carrier state on demand.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IEthPCIInfo;
import com.velvera.ssm.bmc.diag.ISystemEthInfo;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.nio.ByteBuffer;

public class NetworkDebugInfoV2 extends AbstractNetworkDebugInfo {
    /**
     * Byte 0 is the error code, byte 1 the PCI count n, then n 4-byte entries, the system count m,
     * and m 22-byte entries. For example, n=1 and m=2 read 2+4+1+44 = 51 bytes. Counts are
     * unsigned, and trailing bytes are ignored. Too short an input makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public NetworkDebugInfoV2(byte[] raws) {
        mErrorCode = raws[0];
        mEthPCINum = raws[1];

        int currentOffset = 2;
        int pciNum = mEthPCINum & 0xff;

        for (int i = 0; i < pciNum; ++i) {
            // A fresh copy per entry, since the entry object holds on to the array it receives.
            byte[] pciRaws = new byte[EthPCIInfo.DATA_LEN];
            System.arraycopy(raws, currentOffset, pciRaws, 0, EthPCIInfo.DATA_LEN);

            mEthPCIInfoList.add(new EthPCIInfo(pciRaws));
            currentOffset += EthPCIInfo.DATA_LEN;
        }

        // The system count follows the last PCI entry directly.
        mSystemEthNum = raws[currentOffset++];

        int sysEthNum = mSystemEthNum & 0xff;
        for(int i = 0; i < sysEthNum; ++i) {
            byte[] ethRaws = new byte[SystemEthInfo.DATA_LEN];
            System.arraycopy(raws, currentOffset, ethRaws, 0, SystemEthInfo.DATA_LEN);

            mEthInfoList.add(new SystemEthInfo(ethRaws));
            currentOffset += SystemEthInfo.DATA_LEN;
        }
    }

    public NetworkDebugInfoV2() {
        // nothing.
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public byte getVersion() {
        return 2;
    }

    @Override
    public byte[] toRaws() {
        // 3 bytes for the code and counts plus all entries; 1 PCI and 2 system entries give 3+4+44
        // = 51. The count bytes are written as stored, so they must match the list sizes for the
        // output to parse back.
        int size = 3 + EthPCIInfo.DATA_LEN * mEthPCIInfoList.size()
                + SystemEthInfo.DATA_LEN * mEthInfoList.size();
        ByteBuffer buffer = ByteBuffer.allocate(size);

        try {
            buffer.put(mErrorCode);
            buffer.put(mEthPCINum);
            mEthPCIInfoList.forEach( pci -> { buffer.put(pci.toRaws()); });
            buffer.put(mSystemEthNum);
            mEthInfoList.forEach( eth -> { buffer.put(eth.toRaws()); });
            // The exact-size backing array is returned; clear() only resets the buffer position
            // and leaves the data intact.
            return buffer.array();
        } finally {
            buffer.clear();
        }
    }

    //// Inner classes

    public static class EthPCIInfo implements IEthPCIInfo {
        /**
         * Vendor ID occupies bytes 0-1 and device ID bytes 2-3.
         */
        static final int DATA_LEN = 4;
        private byte[] raws = null;

        /**
         * Null or any length other than 4 raises UnhandledException; the given array is stored and
         * later returned by toRaws.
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
            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(new byte[] {raws[2] , raws[3] }));
        }

        @Override
        public String getVendor() {
            // Vendor ID from bytes 0 and 1 in stored order, formatted as hex by ByteUtil.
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
     * One system Ethernet entry of 22 bytes: name in bytes 0-14, MAC in bytes 15-20 and carrier
     * state in byte 21.
     */
    public static class SystemEthInfo implements ISystemEthInfo {
        static final int DATA_LEN = 22;
        private byte[] raws = null;

        /**
         * Null or any length other than 22 raises UnhandledException; the array is stored by
         * reference.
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
         * Stops at the first zero byte or after 15 characters; each byte becomes one char
         * directly.
         */
        @Override
        public String getName() {
            byte[] raw = new byte[15];
            System.arraycopy(raws, 0, raw, 0, 15);

            StringBuilder sb = new StringBuilder();
            for ( int i = 0 ; i < 15 && raws[i] != 0 ; ++i) {
                sb.append((char) raws[i]);
            }
            return sb.toString();
        }

        @Override
        public String getMac() {
            byte[] raw = new byte[6];
            System.arraycopy(raws, 15, raw, 0, 6);
            return ByteUtil.getHexStrWithNo0x(raw);
        }

        @Override
        public boolean isUnkownCarrier() {
            // Carrier byte values other than 0 and 1 are reported as unknown.
            return !(raws[21] == 0 || raws[21] == 1);
        }

        @Override
        public boolean isCarrier() {
            return raws[21] == 1;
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
            // LINK-UP is checked first, then unknown values; only byte value 0 reaches NO-CARRIER.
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
