/*
 * Serializable web command value object that adds only a fixed serial version to the persisted
 * type.
 */
package com.velvera.ssm.dao.command.vo;

import com.velvera.ssm.dao.persistent.po.SsmWebCommand;

import java.io.Serializable;

public class WebCommandBean extends SsmWebCommand implements Serializable {
    private static final long serialVersionUID = -76350550656055078L;

}
