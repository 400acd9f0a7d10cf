/*
 * Serializable view of a SysteminfoParallelport record with no fields or methods beyond those
 * inherited.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoParallelport;

import java.io.Serializable;

public class ParallelPortBean extends SysteminfoParallelport implements Serializable {
    private static final long serialVersionUID = 3385042779186568850L;
}
