/*
 * Marks command beans built from a bare command-name string.
 */
package com.velvera.ssm.web.taskview;

import com.velvera.ssm.dao.command.vo.WebCommandBean;

public class APIWebCommandBean extends WebCommandBean {

    private static final long serialVersionUID = 1L;
    
}
