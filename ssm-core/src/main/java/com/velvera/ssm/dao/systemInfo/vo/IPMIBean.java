/*
 * Serializable view of a SysteminfoIpmi record; everything except the serialVersionUID is
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoIpmi;

import java.io.Serializable;

/**
 * system IPMI info.
 */
public class IPMIBean extends SysteminfoIpmi implements Serializable {
    private static final long serialVersionUID = 1L;

    
}
