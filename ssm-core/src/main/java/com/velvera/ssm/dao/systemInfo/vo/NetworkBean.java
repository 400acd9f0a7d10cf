/*
 * Serializable view of a SysteminfoNetwork record, adding nothing beyond the inherited fields and
 * accessors.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoNetwork;

import java.io.Serializable;

public class NetworkBean extends SysteminfoNetwork implements Serializable {

    private static final long serialVersionUID = -996679909427366313L;

    
}
