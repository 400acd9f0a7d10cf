/*
 * Serializable view of a SysteminfoService record that declares nothing but its serialVersionUID.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoService;

import java.io.Serializable;

public class ServiceBean extends SysteminfoService implements Serializable {

    private static final long serialVersionUID = -438247511673146930L;

}
