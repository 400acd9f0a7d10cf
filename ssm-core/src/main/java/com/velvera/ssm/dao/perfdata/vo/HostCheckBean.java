/*
 * Subtype of SsmHostchecks that adds no fields or methods of its own.
 */
package com.velvera.ssm.dao.perfdata.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostchecks;

public class HostCheckBean extends SsmHostchecks {

}
