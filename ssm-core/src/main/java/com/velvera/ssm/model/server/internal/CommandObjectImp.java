/*
 * Represents one command in the model: its command line, command name and an insertion-ordered
 * collection of argument objects, plus the config and context from BaseObjectImpl. Arguments enter
 * through addArgument, are looked up and tested by key through the inherited getObject and
 * hasObject helpers, and leave through either removeArgument overload. setDefaultValue creates the
 * argument map, which every argument method needs. dispose closes the arguments before the base
 * cleanup, and finalize goes through dispose.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IArgumentObject;
import com.velvera.ssm.model.server.ICommandObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Command object implementation.
 */
public class CommandObjectImp 
             extends    BaseObjectImpl 
             implements ICommandObject 
{
    private static final long serialVersionUID = 1L;
    
    private String                          mCommandLine;
    private String                          mCommandName;
    /**
     * Each argument is its own key and value, so the map acts as an ordered set: re-adding an
     * equal argument replaces the value but keeps its first position.
     */
    private Map<IRootObject, IArgumentObject> mArguments;

    /**
     * @return default configuration object or null if none set yet.
     */
    @Override
    public ICommandConfig getConfig()
    {
        return (ICommandConfig) super.getConfig();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void setDefaultValue()
    {
        // A LinkedHashMap keeps arguments in the order they were first added, and getArguments and
        // shallowCopy preserve that order.
        mArguments = new LinkedHashMap<IRootObject, IArgumentObject>();
    }

    /** Default constructor */ 
    public CommandObjectImp()
    {
        super();
    }

    /** Constructor */ 
    public CommandObjectImp(ICommandConfig aConfig)
    {
        super(aConfig, null);
    }

    /** Constructor.  */ 
    public CommandObjectImp(ICommandConfig aConfig, IModelContext aContext)
    {
        super(aConfig, aContext);
    }

    /**
     * Constructor. Unused.
     * @param aCmdWith the command.
     */ 
    public CommandObjectImp(String aCmdWith)
    {}

    /** 
     * {@inheritDoc}
     */
    @Override 
    public String getKey()
    {
        // Unregistered objects (register 0) use the config name, or null without a config;
        // registered ones use mCommandName, which may itself be null.
        if (0 == this.getRegister()) 
        {
            // Use config information
            if (null == this.getConfig()) { return null; }
            return this.getConfig().getName();
        }

        return this.getCommandName();
    }

    /** {@inheritDoc} */
    @Override
    public ICommandObject shallowCopy()
    {
        // The config is cloned so the copy gets its own config object, unlike the argument objects
        // below.
        ICommandConfig cloneConfig = (ICommandConfig) this.mConfig.clone();
        
        ICommandObject cloneObject = new CommandObjectImp(cloneConfig);
        
        // IClass
        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());
        
        // ICommandObject
        cloneObject.setCommandLine(this.getCommandLine());
        cloneObject.setCommandName(this.getCommandName());

        // Argument objects are added by reference, so both commands hold the same arguments, and
        // each argument's own command link stays as it was.
        for (IArgumentObject aArgument: mArguments.values())
        {
            cloneObject.addArgument(aArgument);  
        }
        
        cloneObject.setContext(getContext());
        
        return cloneObject;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getCommandLine()
    {
        return this.mCommandLine;
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName()
    {
        return this.mCommandName;
    }

    /** {@inheritDoc} */
    @Override
    public void setCommandLine(String aCommandLine)
    {
        this.mCommandLine = aCommandLine;
    }

    /** {@inheritDoc} */
    @Override
    public void setCommandName(String aCommandName)
    {
        this.mCommandName = aCommandName;
    }

    /** {@inheritDoc} */
    @Override
    public String getTypeName()
    {
        return ICommandObject.class.getName();
    }

    /** {@inheritDoc} */
    @Override
    public void addArgument(IArgumentObject aArgument)
    {
        // Rejects null before the map is touched.
        if (null == aArgument) 
        {
            throw new IllegalArgumentException(
                "The argument cannot be null"); //$NON-NLS-1$
        }        
        mArguments.put(aArgument, aArgument);
    }

    /** {@inheritDoc} */
    @Override
    public List<IArgumentObject> getArguments()
    {
        // Returns a fresh list on each call, so changes to it do not affect this command's
        // arguments.
        return new LinkedList<IArgumentObject>(mArguments.values());
    }

    /** {@inheritDoc} */
    @Override
    public IArgumentObject getArgument(String aKey)
    {
        return getObject(mArguments, IArgumentObject.class, aKey);
    }

    /** {@inheritDoc} */
    @Override
    public IArgumentObject removeArgument(String aKey)
    {
        // A null key short-circuits to null; otherwise the key lookup feeds the object overload,
        // and a null lookup result also yields null.
        if (null == aKey) { return null; }

        return removeArgument(getArgument(aKey));
    }

    /** {@inheritDoc} */
    @Override
    public IArgumentObject removeArgument(IArgumentObject aArgumentObj) 
    {
        if (null == aArgumentObj) { return null; }

        // Returns the removed argument, or null if it was not held.
        return mArguments.remove(aArgumentObj);
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasArgument(String aKey)
    {
        return hasObject(mArguments, IArgumentObject.class, aKey);
    }

    /** {@inheritDoc} */
    @Override
    public void updateConfigStrings()
    {       
        super.updateConfigStrings();
    }

    /** {@inheritDoc} */
    @Override
    public void dispose()
    {
        // The finally block makes the base cleanup run even if closing the arguments throws.
        try
        {
            Cleaner.close(this.mArguments);
        } finally
        {
            super.dispose();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Disposal runs before the superclass finalizer, and the finalizer still runs if
            // dispose throws.
            this.dispose();
        } finally
        {
            super.finalize();
        }
    }
}
