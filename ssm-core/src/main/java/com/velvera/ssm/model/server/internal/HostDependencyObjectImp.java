/*
 * Wraps an IHostDependencyConfig as a model object on BaseObjectImpl and adds no fields of its
 * own. The no-argument constructor starts from a fresh HostDependencyConfigImp, the one-argument
 * form has no context, and the third form attaches a model context. getConfig narrows the stored
 * config back to the dependency type.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IHostDependencyConfig;
import com.velvera.ssm.config.server.internal.HostDependencyConfigImp;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IHostDependencyObject;

public class HostDependencyObjectImp extends BaseObjectImpl implements
        IHostDependencyObject {

    private static final long serialVersionUID = 1L;

    public HostDependencyObjectImp(IHostDependencyConfig aConfig) {
        super(aConfig, null);
    }

    public HostDependencyObjectImp() {
        super(new HostDependencyConfigImp(), null);
    }

    public HostDependencyObjectImp(IHostDependencyConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

    /**
     * Nothing needs a default because the object keeps no fields beyond those of the base class.
     */
    @Override
    protected void setDefaultValue() {
    }

    @Override
    public String getKey() {
        throw new InternalErrorException("To be implemented");
    }

    @Override
    public IHostDependencyConfig getConfig() {
        return (IHostDependencyConfig) super.getConfig();
    }

    @Override
    public IRootObject shallowCopy() {
        return null;
    }

    @Override
    public String getTypeName() {
        return IHostDependencyObject.class.getName();
    }

    @Override
    public void updateConfigStrings() {
    }
}
