/*
 * Serializable value form of SsmObjects that adds only a fixed serialVersionUID, which keeps the
 * serialized form stable across recompiles.
 */
package com.velvera.ssm.dao.objects.vo;

import com.velvera.ssm.dao.persistent.po.SsmObjects;

import java.io.Serializable;

public class SsmObjectsBean extends SsmObjects implements Serializable {

    private static final long serialVersionUID = -1563726544799397694L;
    
}
