/*
 * Serializable view of a SysteminfoPrinter record that declares nothing but its serialVersionUID.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoPrinter;

import java.io.Serializable;

public class PrinterBean extends SysteminfoPrinter implements Serializable {

    private static final long serialVersionUID = -4700412219111835200L;

}
