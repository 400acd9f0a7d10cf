/*
 * Serializable view of a SysteminfoFloppy record that declares nothing but its serialVersionUID.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoFloppy;

import java.io.Serializable;

public class FloppyBean extends SysteminfoFloppy implements Serializable {

    private static final long serialVersionUID = -4815657655741985225L;

}
