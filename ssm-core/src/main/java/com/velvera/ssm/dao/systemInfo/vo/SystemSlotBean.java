/*
 * Serializable view of a SysteminfoSystemslot record that declares nothing but its
 * serialVersionUID.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoSystemslot;

import java.io.Serializable;

public class SystemSlotBean extends SysteminfoSystemslot implements Serializable {

    private static final long serialVersionUID = -4252830941634202989L;

}
