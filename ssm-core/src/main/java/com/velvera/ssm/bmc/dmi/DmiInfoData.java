package com.velvera.ssm.bmc.dmi;

import java.util.ArrayList;
import java.util.List;

/**
 * A DMI file as DmiInfoConverter reads and writes it: the header parts that are kept as they were
 * read (signature, version, reserved bytes) and the list of DMI items.
 */
public class DmiInfoData {
    private byte[] signature;
    private byte[] version;
    private byte[] reserve;
    private List<DmiInfoField> dmiInfoFields = new ArrayList<>();

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public byte[] getReserve() {
        return reserve;
    }

    public void setReserve(byte[] reserve) {
        this.reserve = reserve;
    }

    public List<DmiInfoField> getDmiInfoFields() {
        return dmiInfoFields;
    }

    public void setDmiInfoFields(List<DmiInfoField> dmiInfoFields) {
        this.dmiInfoFields = dmiInfoFields;
    }
}
