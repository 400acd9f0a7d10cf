/*
 * Models a web command: a name, a command line and a description, the host and service templates
 * it targets, and an ordered set of argument objects. Templates are held in maps keyed by each
 * template's getKey(). Arguments are held in an insertion-ordered map keyed by the argument
 * itself. canApplyToHost and canApplyToService read the target templates to decide whether the
 * command fits a host or service, walking through the objects it uses when that host or service is
 * registered. dispose releases the three maps and then the base object, and finalize calls
 * dispose.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IWebCommandConfig;
import com.velvera.ssm.config.server.internal.WebCommandConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WebCommandObjectImp extends BaseObjectImpl implements
        IWebCommandObject {
    private static final long serialVersionUID = 1L;
    /**
     * Keyed by each template's getKey(), so a second template with the same key replaces the
     * first. Like the other two maps, this one is assigned only in setDefaultValue.
     */
    private Map<String, IHostObject>          mTargetHostTemplates;
    private Map<String, IServiceObject>       mTargetServiceTemplates;
    private String                     mCommandDescription;
    private String                     mCommandLine;
    private String                     mCommandName;

    /**
     * Insertion-ordered, with each argument as its own key, so getArguments lists arguments in the
     * order they were first added. Re-adding an argument equal to one already present replaces the
     * value but keeps its place.
     */
    private Map<IRootObject, IWebArgumentObject> mArguments;

    public WebCommandObjectImp(IWebCommandConfig aConfig) {
        super(aConfig, null);
    }

    public WebCommandObjectImp() {
        // A fresh WebCommandConfigImp gives the object a config that getConfig's cast to
        // IWebCommandConfig accepts.
        super(new WebCommandConfigImp(), null);
    }

    @Override
    public IWebCommandConfig getConfig() {
        // Each constructor here hands the base class an IWebCommandConfig, and this cast depends
        // on that.
        return (IWebCommandConfig) super.getConfig();
    }

    /**
     * Constructs the web command object with the specified configuration and
     * model context.
     *
     * @param aConfig
     *            the configuration
     * @param aContext
     *            the model context
     */
    public WebCommandObjectImp(IWebCommandConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
    }

    /**
     * Sets the default values for the web command object.
     */
    @Override
    protected void setDefaultValue() {
        // These maps are created only here. The template and argument methods use them without
        // null checks, so this must run before any of those methods are called.
        mTargetHostTemplates = new HashMap<String, IHostObject>();
        mTargetServiceTemplates = new HashMap<String, IServiceObject>();
        mArguments = new LinkedHashMap<IRootObject, IWebArgumentObject>();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.model.IRootObject#getKey()
     */
    @Override
    public String getKey() {
        // A register value of 0 keys the object by its config name. Any other value keys it by the
        // command name, which stays null until setCommandName is called.
        if (0 == getRegister())
            return getConfig().getName();

        return getCommandName();
    }

    /**
     * Make a shallow copy of this web command and all arguments
     */
    @Override
    public IWebCommandObject shallowCopy() {
        // The config is cloned, but addArgument puts the same argument objects into the copy and
        // setContext passes the same context. A change made to an argument therefore shows in both
        // commands.
        IWebCommandConfig cloneConfig = (IWebCommandConfig) mConfig.clone();
        IWebCommandObject cloneObject = new WebCommandObjectImp(
                cloneConfig);

        cloneObject.setId(getId());
        cloneObject.setInstance(getInstance());
        cloneObject.setCommandLine(getCommandLine());
        cloneObject.setCommandName(getCommandName());
        cloneObject.setCommandDescription(getCommandDescription());
        for (IWebArgumentObject aArgument : mArguments.values()) {
            cloneObject.addArgument(aArgument);
        }
        cloneObject.setContext(getContext());
        return cloneObject;
    }

    @Override
    public String getCommandDescription() {
        return mCommandDescription;
    }

    @Override
    public String getCommandLine() {
        return mCommandLine;
    }

    @Override
    public String getCommandName() {
        return mCommandName;
    }

    @Override
    public void setCommandDescription(String aCommandDescription) {
        mCommandDescription = aCommandDescription;
    }

    @Override
    public void setCommandLine(String aCommandLine) {
        mCommandLine = aCommandLine;
    }

    @Override
    public void setCommandName(String aCommandName) {
        mCommandName = aCommandName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.model.IRootObject#getTypeName()
     */
    @Override
    public String getTypeName() {
        return IWebCommandObject.class.getName();
    }

    @Override
    public void addTargetHostTemplate(IHostObject aHostTemplate) {
        // A null template is ignored. Otherwise it replaces any template that has the same key.
        if (null != aHostTemplate) {
            mTargetHostTemplates.put(aHostTemplate.getKey(), aHostTemplate);
        }
    }

    @Override
    public void addTargetServiceTemplate(IServiceObject aServiceTemplate) {
        if (null != aServiceTemplate) {
            mTargetServiceTemplates.put(aServiceTemplate.getKey(), aServiceTemplate);
        }
    }

    @Override
    public void clearTargetHostTemplates() {
        mTargetHostTemplates.clear();
    }

    @Override
    public void clearTargetServiceTemplates() {
        mTargetServiceTemplates.clear();
    }

    @Override
    public IHostObject getTargetHostTemplate(String aHostName) {
        return mTargetHostTemplates.get(aHostName);
    }

    @Override
    public List<IHostObject> getTargetHostTemplates() {
        // Returns a new list, so callers can change it without touching the map. The order follows
        // HashMap iteration and is not defined.
        return new LinkedList<IHostObject>(mTargetHostTemplates.values());
    }

    @Override
    public IServiceObject getTargetServiceTemplate(String aServiceName) {
        return mTargetServiceTemplates.get(aServiceName);
    }

    @Override
    public List<IServiceObject> getTargetServiceTemplates() {
        return new LinkedList<IServiceObject>(mTargetServiceTemplates.values());
    }

    @Override
    public boolean canApplyToHost(IHostObject aHost) {
        boolean result = false;
        // A register-0 host is compared with each target template, by identity or by instanceOf.
        // Any other host is judged through the objects it uses: each one is cast to IHostObject
        // and checked recursively, and the first match ends the search. Example: a register-1 host
        // whose use list holds template T, with T among the targets, recurses into T (register 0)
        // and returns true. A host that uses nothing returns false.
        if (0 == aHost.getRegister()) {
            for (IHostObject targetHostTemplate : getTargetHostTemplates()) {
                if (aHost == targetHostTemplate || aHost.instanceOf(targetHostTemplate) ) {
                    result = true;
                    break;
                }
            }
        } else {
            for (IRootObject use : aHost.getUse()) {
                IHostObject host = (IHostObject) use;
                result = canApplyToHost(host);
                if (true == result) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void addArgument(IWebArgumentObject aArgument) {
        if (null == aArgument) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // The argument is stored as both key and value, which lets
        // removeArgument(IWebArgumentObject) remove it by the object.
        mArguments.put(aArgument, aArgument);
    }

    @Override
    public List<IWebArgumentObject> getArguments() {
        return new LinkedList<IWebArgumentObject>(mArguments.values());
    }

    @Override
    public IWebArgumentObject getArgument(String aKey) {
        return getObject(mArguments, IWebArgumentObject.class, aKey);
    }

    @Override
    public IWebArgumentObject removeArgument(String aKey) {
        // A null key returns null at once. Otherwise the argument is looked up by key and removed
        // through the object overload, which returns null when the lookup gave null.
        if (null == aKey)
            return null;
        return removeArgument(getArgument(aKey));
    }

    @Override
    public IWebArgumentObject removeArgument(IWebArgumentObject aArgumentObj) {
        if (null == aArgumentObj)
            return null;
        return mArguments.remove(aArgumentObj);
    }

    @Override
    public boolean hasArgument(String aKey) {
        return hasObject(mArguments, IWebArgumentObject.class, aKey);
    }

    @Override
    public boolean canApplyToService(IServiceObject aService) {
        boolean result = false;
        // Same rule as canApplyToHost, applied to services. A register-0 service is matched
        // against the target service templates. Otherwise each used object is cast to
        // IServiceObject and checked recursively until one matches.
        if (0 == aService.getRegister()) {
            for (IServiceObject targetServiceTemplate : getTargetServiceTemplates()) {
                if (aService == targetServiceTemplate || aService.instanceOf(targetServiceTemplate) ) {
                    result = true;
                    break;
                }
            }
        } else {
            for (IRootObject use : aService.getUse()) {
                IServiceObject service = (IServiceObject) use;
                result = canApplyToService(service);
                if (true == result) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void updateConfigStrings() {
    }

    @Override
    public void dispose() {
        // The finally block makes the base disposal run even if closing one of the maps throws.
        try {
            Cleaner.close(mTargetHostTemplates);
            Cleaner.close(mTargetServiceTemplates);
            Cleaner.close(mArguments);
        } finally {
            super.dispose();
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // Calls dispose so the maps are also released when the object is collected.
            // super.finalize runs even if dispose throws.
            dispose();
        } finally {
            super.finalize();
        }
    }
}
