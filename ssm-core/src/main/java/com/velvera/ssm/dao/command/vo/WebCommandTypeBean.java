/*
 * Serializable web command value object over the same persisted base type as WebCommandBean,
 * adding only a serial version.
 */
package com.velvera.ssm.dao.command.vo;

import com.velvera.ssm.dao.persistent.po.SsmWebCommand;

import java.io.Serializable;

/**
 * The web command with type.
 *
 */
public class WebCommandTypeBean extends SsmWebCommand implements Serializable {

  private static final long serialVersionUID            = 1L;
}
