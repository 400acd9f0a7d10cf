/*
 * Serializable view of a SysteminfoChassis record that declares nothing but its serialVersionUID.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoChassis;

import java.io.Serializable;

public class ChassisBean extends SysteminfoChassis implements Serializable {

    private static final long serialVersionUID = 8203409764761537533L;
}
