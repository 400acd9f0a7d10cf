/*
 * Serializable view of a SysteminfoAccount record that adds no fields or behaviour of its own.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoAccount;

import java.io.Serializable;

public class AccountBean extends SysteminfoAccount implements Serializable {

    private static final long serialVersionUID = -4142016072393991374L;
}
