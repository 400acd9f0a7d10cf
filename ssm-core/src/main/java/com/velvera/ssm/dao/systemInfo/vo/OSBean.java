/*
 * Serializable view of a SysteminfoOs record that adds nothing of its own.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoOs;

import java.io.Serializable;

public class OSBean extends SysteminfoOs implements Serializable {

    private static final long serialVersionUID = -2033633800026537826L;

}
