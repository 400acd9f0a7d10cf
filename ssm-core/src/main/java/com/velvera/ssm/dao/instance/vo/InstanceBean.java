/*
 * Adds no fields to SsmInstances; it only makes the persistent instance record Serializable so it
 * can be passed between layers.
 */
package com.velvera.ssm.dao.instance.vo;

import com.velvera.ssm.dao.persistent.po.SsmInstances;

import java.io.Serializable;

public class InstanceBean extends SsmInstances implements Serializable {

    private static final long serialVersionUID = -8329667225205150017L;

}
