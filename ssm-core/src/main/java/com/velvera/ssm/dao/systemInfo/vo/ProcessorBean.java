package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoProcessor;
import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VO for the systeminfo_processor database table.
 */
public class ProcessorBean extends SysteminfoProcessor implements Serializable {

    private static final long serialVersionUID = -1788166768297155255L;

    private List<IODLicenseCAPInfo> iodLicenseCAPInfo;

    /**
     * Getter of the property <tt>iodLicenseCAPInfo</tt>
     *
     * @return Returns a copy of the iodLicenseCAPInfo, or an empty list if it is not set.
     */
    public List<IODLicenseCAPInfo> getIodLicenseCAPInfo() {

        // When unset, this returns the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException.
        if (iodLicenseCAPInfo == null) {

            return Collections.emptyList();
        }

        // Returns a copy, so changes the caller makes never reach this bean.
        return new ArrayList<IODLicenseCAPInfo>(iodLicenseCAPInfo);
    }

    /**
     * Setter method for property <tt>iodLicenseCAPInfo</tt>.
     *
     * @param iodLicenseCAPInfo value to be copied into property iodLicenseCAPInfo.
     */
    public void setIODLicenseCAPInfo(List<IODLicenseCAPInfo> iodLicenseCAPInfo) {

        // Always stores a fresh copy, never null: a null argument leaves an empty list rather than
        // unset.
        this.iodLicenseCAPInfo = new ArrayList<IODLicenseCAPInfo>();
        if (iodLicenseCAPInfo != null) {
            this.iodLicenseCAPInfo.addAll(iodLicenseCAPInfo);
        }

    }

}
