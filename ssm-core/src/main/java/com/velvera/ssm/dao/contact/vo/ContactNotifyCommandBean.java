/*
 * Serializable value form of the SsmContactNotifycommands record; it adds only a serialization
 * version id.
 */
package com.velvera.ssm.dao.contact.vo;

import com.velvera.ssm.dao.persistent.po.SsmContactNotifycommands;

import java.io.Serializable;

/**<pre>
 * Contact Notify Command Bean  
 * </pre>
 */
public class ContactNotifyCommandBean extends SsmContactNotifycommands implements Serializable{
    private static final long serialVersionUID = 1L; 
}
