package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoFru;

import java.io.Serializable;

/**
 * The VO for the systeminfo_fru database table.
 */
public class FRUBean extends SysteminfoFru  implements Serializable {
    /**
     * Version id is 1L; any change breaks reading previously serialized FRU beans.
     */
    private static final long serialVersionUID = 1L;

}
