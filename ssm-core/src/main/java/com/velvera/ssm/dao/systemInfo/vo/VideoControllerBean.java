/*
 * Serializable view of a SysteminfoVideocontroller record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoVideocontroller;

import java.io.Serializable;

public class VideoControllerBean extends SysteminfoVideocontroller implements Serializable {

    private static final long serialVersionUID = -3086076625087812290L;

}
