/*
 * Serializable view of a SysteminfoOemstring record with nothing added beyond it.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoOemstring;

import java.io.Serializable;

public class OemStringBean extends SysteminfoOemstring implements Serializable {

    private static final long serialVersionUID = 1L;

}
