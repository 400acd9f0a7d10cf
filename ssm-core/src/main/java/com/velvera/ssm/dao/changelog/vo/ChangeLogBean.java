/*
 * Serializable change log value object that adds nothing to the persisted record type.
 */
package com.velvera.ssm.dao.changelog.vo;

import com.velvera.ssm.dao.persistent.po.SsmChangelog;

import java.io.Serializable;

public class ChangeLogBean extends SsmChangelog implements Serializable {
}
