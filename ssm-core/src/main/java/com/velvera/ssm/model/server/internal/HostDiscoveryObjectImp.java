/*
 * Models a host discovery entry made of a check command object, a check command string kept in the
 * config, a description, a timeout, and target host templates keyed by each template's key.
 * setDefaultValue creates the template map and supplies a 120 timeout when the config has none.
 * addTargetHostTemplate is the only way templates are added, it refuses hosts whose register value
 * is 1, and shallowCopy fills its copy through the same method. The command object and the command
 * string in the config are stored separately and are not kept in step here.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IHostDiscoveryConfig;
import com.velvera.ssm.config.server.internal.HostDiscoveryConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IHostDiscoveryObject;
import com.velvera.ssm.model.server.IHostObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HostDiscoveryObjectImp extends BaseObjectImpl implements
        IHostDiscoveryObject {
    private static final long serialVersionUID = 1L;
    private ICommandObject mCheckCommand;
    /**
     * Insertion-ordered, so getTargetHostTemplates lists templates in the order first added; a
     * later template with an equal key replaces the earlier one but keeps its position.
     */
    private Map<String, IHostObject> mTargetHostTemplates;
    private String mDescription;
    /**
     * Boxed, so it stays null until setCheckTimeout runs.
     */
    private Integer mCheckTimeout;

    public HostDiscoveryObjectImp() {
        super(new HostDiscoveryConfigImp(), null);
    }

    public HostDiscoveryObjectImp(IHostDiscoveryConfig config) {
        super(config, null);
    }

    public HostDiscoveryObjectImp(IHostDiscoveryConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

    @Override
    public IHostDiscoveryConfig getConfig() {
        return (IHostDiscoveryConfig) super.getConfig();
    }

    @Override
    protected void setDefaultValue() {
        mCheckCommand = null;
        mTargetHostTemplates = new LinkedHashMap<String, IHostObject>();
        // The default applies only when the config has no timeout; when the config does have one,
        // this field is left untouched.
        if (null == getConfig().getCheckTimeout()) {
            setCheckTimeout(120);
        }
    }

    @Override
    public String getKey() {
        return getConfig().getKey();
    }

    @Override
    public String getTypeName() {
        return IHostDiscoveryObject.class.getName();
    }

    /**
     * Return the shallow copy of this object
     * 
     * @return The shallow copy of this object
     */
    @Override
    public IHostDiscoveryObject shallowCopy() {
        IHostDiscoveryConfig cloneConfig = (IHostDiscoveryConfig) mConfig
                .clone();
        IHostDiscoveryObject cloneObject = new HostDiscoveryObjectImp(
                cloneConfig);
        // Only the id, check command, templates and context are carried over, and the command and
        // template objects are shared with this instance rather than copied; the description and
        // timeout are not set on the copy.
        cloneObject.setId(this.getId());
        cloneObject.setCheckCommand(mCheckCommand);
        for (IHostObject aHost : mTargetHostTemplates.values()) {
            cloneObject.addTargetHostTemplate(aHost);
        }
        cloneObject.setContext(this.getContext());
        return cloneObject;
    }

    @Override
    public String getDescription() {
        return this.mDescription;
    }

    @Override
    public void setDescription(String aDescription) {
        this.mDescription = aDescription;
    }

    @Override
    public void setCheckCommand(ICommandObject aCommand) {
        mCheckCommand = aCommand;
    }

    @Override
    public ICommandObject getCheckCommand() {
        return mCheckCommand;
    }

    @Override
    public Integer getCheckTimeout() {
        return mCheckTimeout;
    }

    @Override
    public void setCheckTimeout(Integer timeout) {
        mCheckTimeout = timeout;

    }

    @Override
    public String getCheckCommandWithArgs() {
        // Reads the command string from the config, independently of the command object held in
        // mCheckCommand.
        return getConfig().getCheckCommand();
    }

    @Override
    public void setCheckCommandWithArgs(String cmdName) {
        getConfig().setCheckCommand(cmdName);
    }

    /**
     * Add the host template to be one of targets of the host discovery object
     */
    @Override
    public void addTargetHostTemplate(IHostObject aHostTemplate) {
        if (null == aHostTemplate) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // Only register value 1 is refused; 0 and any other value are accepted as templates.
        if (1 == aHostTemplate.getRegister()) {
            throw new IllegalArgumentException(
                    "Cannot add non-template hosts");
        }
        // Keyed by the template's own getKey, so a lookup through getTargetHostTemplate must pass
        // that same key.
        mTargetHostTemplates.put(aHostTemplate.getKey(), aHostTemplate);
    }

    /**
     * Return the host template object by using the host template name
     */
    @Override
    public IHostObject getTargetHostTemplate(String aHostTemplateName) {
        // Returns null when no template was added under this key.
        return mTargetHostTemplates.get(aHostTemplateName);
    }

    /**
     * @return Returns all host templates as the targets for this host
     *         discovery object.
     */
    @Override
    public List<IHostObject> getTargetHostTemplates() {
        return new LinkedList<IHostObject>(mTargetHostTemplates.values());
    }

    /**
     * Removes all target host templates from this host discovery object.
     */
    @Override
    public void clearTargetHostTemplates() {
        mTargetHostTemplates.clear();

    }

    @Override
    public void updateConfigStrings() {
    }

    @Override
    public void dispose() {
        // Base cleanup runs first and the template map is closed afterwards, so an exception from
        // super.dispose skips closing the map.
        super.dispose();
        Cleaner.close(mTargetHostTemplates);
    }
}
