/*
 * Serializable view of a SysteminfoPhysicalmemory record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;

import java.io.Serializable;

public class PhysicalMemoryBean extends SysteminfoPhysicalmemory implements Serializable {

    private static final long serialVersionUID = -5807645245752970591L;

}
