/*
 * Serializable value form of the SsmContactgroupMembers record, adding nothing to it.
 */
package com.velvera.ssm.dao.contact.vo;

import com.velvera.ssm.dao.persistent.po.SsmContactgroupMembers;

import java.io.Serializable;

public class ContactGroupMemeber extends SsmContactgroupMembers implements Serializable{
}
