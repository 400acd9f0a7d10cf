/*
 * Serializable view of a SysteminfoKeyboard record that adds no fields or behaviour of its own.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoKeyboard;

import java.io.Serializable;

public class KeyboardBean extends SysteminfoKeyboard implements Serializable {

    private static final long serialVersionUID = 1003590981683189840L;

}
