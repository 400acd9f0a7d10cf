/*
 * Serializable view of a SysteminfoSystemcfgoption record that adds no fields or behaviour of its
 * own.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoSystemcfgoption;

import java.io.Serializable;

public class SystemCfgOptionBean extends SysteminfoSystemcfgoption implements Serializable  {

    private static final long serialVersionUID = 1L;
    
}
