/*
 * Serializable view of a SysteminfoCdrom record with no fields or methods beyond those inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoCdrom;

import java.io.Serializable;

/**
 * @Description: cdrom info
 */
public class CdromBean extends SysteminfoCdrom implements Serializable {

    private static final long serialVersionUID = 1629225187347714032L;
}
