package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

/**
 * This is implementation of SMBIOS type 40 (Additional Information).
 */ 
public class Type40 extends AbstractSmBiosTable{

    /** Default constructor. */
    public Type40() {
    }

    /**
     * Constructor
     * @param smbiosData  binary data which represent this SMBIOS table.
     * @param index start offset of a structure.
     * @param length length of a structure.
     */
    public Type40(byte[] smbiosData, int index, int length) {
        // Only null or empty data is rejected; index and length are passed to init without any
        // check.
        if (null == smbiosData || 0 == smbiosData.length) {
            throw new UnhandledException("Fails to build SMBIOS type40.");
        }
        init(smbiosData, index, length);
    }

    @Override
    public void init(byte[] smbiosData, int index, int length)
    {
        super.init(smbiosData, index, length);
        setTypeName(SMBiosResource.getInstance().getString("Type40.Name"));
    }

    @Override
    public String dumpDetail() {
        StringBuilder sb = new StringBuilder();
        // No field of the structure is read here, so the output is the handle line alone.
        sb.append( "Handle=" + getHandle() +"\n");
        return sb.toString();
    }

}
