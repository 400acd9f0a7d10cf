package com.velvera.ssm.callhome.dao.internal.mixin;

/**
 * Mixin for basic persistent service of ContractBean.
 *
 *
 */
public abstract class ContractBeanMixin {
    
}
