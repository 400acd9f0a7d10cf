/*
 * Extends the SsmLicense record with a factory that fills it from a product key, and with a check
 * of its name against LicenseEnum node names.
 */
package com.velvera.ssm.dao.license.vo;

import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.dao.persistent.po.SsmLicense;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class LicenseBean extends SsmLicense implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Names the bean with the OOB node name when the key's software id equals OOBKey.get()'s id,
     * otherwise with the node name LicenseEnum maps from the key's software name; the key property
     * bytes become a UTF-8 string, or stay null when the key has none.
     */
    public static LicenseBean create(ProductKey aPk) {
        LicenseBean lb = new LicenseBean();
        String name = (aPk.getSWID() == (OOBKey.get()).getID() ? LicenseEnum.OOB.getNodeName() : LicenseEnum.getNodeName(aPk.getSWName()));
        lb.setName(name);
        lb.setExpirationDate(aPk.getExpirationDate());
        lb.setCreationDate(aPk.getKeyCreationDate());
        lb.setInvoiceNum(aPk.getInvoiceNum());
        lb.setSwVersion(aPk.getSWVersion());
        lb.setProperty(aPk.getKeyProperty() == null ? null : new String(aPk.getKeyProperty(), StandardCharsets.UTF_8));
        return lb;
    }

    /**
     * Returns true at the first given enum whose node name equals this bean's name; with no
     * arguments it returns false.
     */
    public boolean is(LicenseEnum... aLicenseEnums) {
        for(LicenseEnum l : aLicenseEnums) {
            if(l.getNodeName().equals(this.getName()))
                return true;
        }
        return false;
    }
}
