/*
 * Serializable view of a SysteminfoShare record, adding nothing beyond the inherited fields and
 * accessors.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoShare;

import java.io.Serializable;

public class ShareBean extends SysteminfoShare implements Serializable {

    private static final long serialVersionUID = -9127401096076057199L;

}
