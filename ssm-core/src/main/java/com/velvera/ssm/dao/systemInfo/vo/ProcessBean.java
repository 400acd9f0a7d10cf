/*
 * Serializable view of a SysteminfoProcess record, adding nothing beyond the inherited fields and
 * accessors.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoProcess;

import java.io.Serializable;

public class ProcessBean extends SysteminfoProcess implements Serializable {

    private static final long serialVersionUID = 9160209541670457991L;

}
