/*
 * Serializable view of a SysteminfoComputer record; ComputerSystemBean extends the same record
 * identically.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoComputer;

import java.io.Serializable;

public class ComputerBean extends SysteminfoComputer implements Serializable {

    private static final long serialVersionUID = 1795025216098073937L;

}
