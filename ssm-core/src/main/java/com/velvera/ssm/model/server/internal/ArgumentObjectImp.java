/*
 * Holds one command argument's model data: its index, type, group, style, required flag, owning
 * command and command name, on top of the config and context kept by BaseObjectImpl. getKey
 * derives the lookup key from the config, using either the config name or a
 * command-name-plus-index form depending on getRegister. setDefaultValue clears the command link
 * and falls back to required when the config leaves that open. shallowCopy builds a new instance
 * that carries the same field values and sets the context last.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IArgumentConfig;
import com.velvera.ssm.config.server.internal.ArgumentConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.IArgumentObject;
import com.velvera.ssm.model.server.ICommandObject;

import java.util.List;

/**
 * Implementation of the argument object interface.
 */
public class ArgumentObjectImp 
             extends BaseObjectImpl 
             implements IArgumentObject 
{
    private static final long serialVersionUID = 1L;

    /**
     * Plain string, stored and returned unchanged; getKey appends it after the config's command
     * name when the object is registered.
     */
    private String    mArgumentIndex;
    private String    mArgumentType;
    private String    mArgumentGroup;
    private String    mArgumentStyle;
    /**
     * Stored as a primitive, so getRequired always returns a non-null Boolean, which is false
     * until set.
     */
    private boolean   mRequired;

    private String    mCommandName;
    private ICommandObject mCommand;

    /**
     * @return configuration object or null if none set.
     */
    @Override 
    public IArgumentConfig getConfig()
    {
        // The cast assumes the stored config is an IArgumentConfig; returns null when no config is
        // present.
        return (IArgumentConfig) super.getConfig();
    }
    
    /** {@inheritDoc} */
    @Override 
    protected void setDefaultValue()
    {
        this.mCommand = null;
        
        // Requires a non-null config. Only a null required setting in the config triggers the
        // default, so an explicit false there leaves mRequired untouched.
        if (null == getConfig().getRequired())
        {
            // The config does not say, so mark the argument as required.
            setRequired(true);
        }
    }

    /** {@inheritDoc} */
    @Override 
    public String getKey()
    {
        // Without a config no key can be formed, in either branch.
        if (null == this.getConfig()) { return null; }

        // An unregistered object (register 0) is identified by its config name; otherwise the key
        // is built from the config's command name and this object's index.
        if (0 == this.getRegister()) 
        {
            // Use config information
            return this.getConfig().getName();
        }
        
        StringBuilder strBuilder = new StringBuilder();
        
        // The command name comes from the config, not from mCommandName. Example: config command
        // name "copy" and index "2" give "copy.2"; with no command name the key is just "2"; with
        // both null it is the empty string.
        if (null != this.getConfig().getCommandName())
        {
            strBuilder.append(this.getConfig().getCommandName())
                      .append("."); //$NON-NLS-1$
        }
        
        if (null != this.getArgumentIndex())
        {
            strBuilder.append(this.getArgumentIndex());
        }
        
        return strBuilder.toString();
    }
    
    /** Constructor */
    public ArgumentObjectImp()
    {
        // Gives the object a fresh, empty ArgumentConfigImp, so getConfig is non-null from the
        // start.
        super(new ArgumentConfigImp(), null);
    }
    
    /** Constructor */
    public ArgumentObjectImp(IArgumentConfig aConfig)
    {
        super(aConfig, null);
    }

    /** Constructor. The argument object becomes part of the given model context. */
    public ArgumentObjectImp(IArgumentConfig aConfig, IModelContext aContext)
    {
        super(aConfig, aContext);
    }

    /** {@inheritDoc} */
    @Override
    public String getArgumentIndex()
    {
        return this.mArgumentIndex;
    }

    /** {@inheritDoc} */
    @Override
    public void setArgumentIndex(String aArgumentIndex)
    {
        this.mArgumentIndex = aArgumentIndex;
    }

    /** {@inheritDoc} */
    @Override
    public String getArgumentType()
    {
        return this.mArgumentType;
    }

    /** {@inheritDoc} */
    @Override
    public void setArgumentType(String aArgumentType)
    {
        this.mArgumentType = aArgumentType;
    }

    /**
     * Stores the given value as the argument type.
     * 
     * @param aArgumentType the argument type.
     */
    public void setCommandLine(String aArgumentType)
    {
        // Writes the same field as setArgumentType, so whichever of the two is called last wins.
        this.mArgumentType = aArgumentType;
    }

    /** {@inheritDoc} */
    @Override
    public void setCommand(ICommandObject aCommand)
    {
        this.mCommand = aCommand;
    }

    /** {@inheritDoc} */
    @Override
    public ICommandObject getCommand()
    {
        return this.mCommand;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getCommandName()
    {
        return this.mCommandName;
    }

    /** {@inheritDoc} */
    @Override
    public void setCommandName(String aCommandName)
    {
        this.mCommandName = aCommandName;
    }

    /** {@inheritDoc} */
    @Override
    public String getArgumentGroup()
    {
        return this.mArgumentGroup;
    }

    /** {@inheritDoc} */
    @Override
    public void setArgumentGroup(String aArgumentGroup)
    {
        this.mArgumentGroup = aArgumentGroup;
    }

    /** {@inheritDoc} */
    @Override
    public String getArgumentStyle()
    {
        return this.mArgumentStyle;
    }

    /** {@inheritDoc} */
    @Override
    public void setArgumentStyle(String aArgumentStyle)
    {
        this.mArgumentStyle = aArgumentStyle;
    }

    /** {@inheritDoc} */
    @Override
    public IArgumentObject shallowCopy()
    {
        // The copy is built from this object's config; the owning command reference is carried
        // over as the same object, not copied.
        IArgumentObject cloneObject = new ArgumentObjectImp(getConfig());
        
        // IClass
        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());

        // IArgumentObject
        cloneObject.setCommand(this.getCommand());
        cloneObject.setArgumentIndex(this.getArgumentIndex());
        cloneObject.setArgumentType(this.getArgumentType());
        cloneObject.setArgumentGroup(this.getArgumentGroup());
        cloneObject.setArgumentStyle(this.getArgumentStyle());
        cloneObject.setCommandName(this.getCommandName());
        cloneObject.setRequired(this.getRequired());
        
        cloneObject.setContext(getContext());
        
        return cloneObject;
    }
    
    /**
     * Constructor.
     * 
     * @param aCmdWith unused.
     */
    public ArgumentObjectImp(String aCmdWith)
    {}

    /** {@inheritDoc} */
    @Override
    public String getTypeName()
    {
        return IArgumentObject.class.getName();
    }

    /** {@inheritDoc} */
    @Override
    public List<IRootObject> getUse()
    {
        // Callers receive null rather than an empty list.
        return null;
    }
    
    /** {@inheritDoc} */
    @Override
    public void updateConfigStrings()
    {
        //Nothing to do.
    }

    @Override
    public Boolean getRequired()
    {
        return this.mRequired;
    }

    @Override
    public void setRequired(Boolean aRequired)
    {
        // Because of unboxing, a null argument throws NullPointerException.
        this.mRequired = aRequired;
    }
}
