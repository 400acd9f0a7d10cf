/*
 * Holds the network part of a diagnostic record: an error code plus two lists, one of Ethernet PCI
 * entries and one of system network interfaces, each paired with a one-byte count. parse picks the
 * concrete subclass by record version. The add methods keep each count equal to its list size.
 * getCheckSum and toString read the state back, while the byte layout they depend on comes from
 * the subclasses' toRaws.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IDebugInfo;
import com.velvera.ssm.bmc.diag.IEthPCIInfo;
import com.velvera.ssm.bmc.diag.ISystemEthInfo;
import com.velvera.ssm.common.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * There are including all network infomation.
 * Including the PCIe information and systme network interface information.
 */
public abstract class AbstractNetworkDebugInfo implements IDebugInfo {
    protected byte mErrorCode;
    protected byte mEthPCINum = 0;
    protected byte mSystemEthNum = 0;

    protected List<ISystemEthInfo> mEthInfoList = new ArrayList<>();
    protected List<IEthPCIInfo> mEthPCIInfoList = new ArrayList<>();

    /**
     * Version 0x2 yields NetworkDebugInfoV2; every other version, including unknown ones, falls
     * back to NetworkDebugInfo.
     */
    protected static AbstractNetworkDebugInfo parse(byte version, byte[] raws) {
        return (version == 0x2) ? new NetworkDebugInfoV2(raws) : new NetworkDebugInfo(raws);
    }

    /**
     * The live list is returned, so entries added through it bypass addSystemEth and leave
     * mSystemEthNum unchanged.
     */
    public List<ISystemEthInfo> getSystemEthInfoList() {
        return mEthInfoList;
    }

    public List<IEthPCIInfo> getEthPCIInfoList() {
        return mEthPCIInfoList;
    }

    @Override
    public void setErrorCode(byte code) {
        mErrorCode = code;
    }

    public byte getEthPCINum() {
        return mEthPCINum;
    }

    public byte getSystemEthNum() {
        return mSystemEthNum;
    }

    @Override
    public byte getErrorCode() {
        return mErrorCode;
    }

    /**
     * The count is recomputed from the list size and cut to one byte, so 256 entries reads back as
     * 0; addEthPCIInfo keeps mEthPCINum the same way.
     */
    public void addSystemEth(ISystemEthInfo info) {
        mEthInfoList.add(info);
        mSystemEthNum = (byte) (mEthInfoList.size() & 0xFF);
    }


    public void addEthPCIInfo(IEthPCIInfo info) {
        mEthPCIInfoList.add(info);
        mEthPCINum = (byte) (mEthPCIInfoList.size() & 0xFF);
    }

    @Override
    public byte getCheckSum() {
        // Byte addition wraps, and the two's complement of the sum makes the record bytes plus the
        // checksum add to zero modulo 256. For example, bytes 0x01 and 0x02 sum to 3, which gives
        // 0xFD.
        byte sum = 0;
        for (byte b : toRaws()) {
            sum += b;
        }
        return (byte) (~sum + 1);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[network info]\n");
        sb.append("Error code: ").append(ByteUtil.getHexStr(mErrorCode)).append("\n");
        sb.append("PCI Eth num: ").append(ByteUtil.getHexStr(mEthPCINum)).append("\n");
        mEthPCIInfoList.forEach(info -> sb.append(">").append(info.getVendor()).append(info.getDev()).append("\n"));
        sb.append("Sys Eth num: ").append(ByteUtil.getHexStr(mSystemEthNum)).append("\n");
        mEthInfoList.forEach(info -> sb.append(">").append(info.getName())
                .append("(").append(info.getMac()).append("): ")
                .append(info.getCarrierStr()).append("\n"));
        return sb.toString();
    }

}
