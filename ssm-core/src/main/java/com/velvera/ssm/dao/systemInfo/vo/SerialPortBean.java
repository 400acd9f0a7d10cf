/*
 * Serializable view of a SysteminfoSerialport record that adds no fields or behaviour of its own.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoSerialport;

import java.io.Serializable;

public class SerialPortBean extends SysteminfoSerialport implements Serializable {
    private static final long serialVersionUID = -6811814701966242240L;
}
