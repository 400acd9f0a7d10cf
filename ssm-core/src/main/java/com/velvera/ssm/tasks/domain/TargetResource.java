/*
 * Contract for a serializable resource that exposes an identifier and a display name.
 */
package com.velvera.ssm.tasks.domain;

import java.io.Serializable;

public interface TargetResource extends Serializable {
    
    String getID();
    
    String getName();
}
