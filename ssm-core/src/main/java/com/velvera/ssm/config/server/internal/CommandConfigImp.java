/*
 * Configuration object for a command, holding a command name and a command line, both listed as
 * required. getKey returns the template name when register is 0 and the command name otherwise.
 * clone copies the bean properties, then carries over the parent's data map and source-property
 * record. The remaining overrides give the parent the object name "command", the interface type
 * and the property lists.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class CommandConfigImp extends RootConfigImp implements ICommandConfig {
    private static final long serialVersionUID = 1L;
    private static final String[] REQUIRE_PROPERTIES = { "command_name", 
                                                         "command_line"
                                                       };
    private static final String[] ALL_PROPERTIES = { "command_name", 
                                                     "command_line"
                                                   };
    /**
     * Both parsing constructors pass this to the parent. It holds the same two names as
     * ALL_PROPERTIES, which is also what getRequireProperties reports.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
    
    private String mCommandName;
    private String mCommandLine;

    /**
     * BeanUtils.cloneBean in clone needs this public no-argument constructor.
     */
    public CommandConfigImp()
    {

    }

    public CommandConfigImp(String[] objectDefinition)
    {
        super( objectDefinition, ALL_PROPERTIES_SET );
    }
    
    public CommandConfigImp( String aStrDefinition )
    {
        super( aStrDefinition, ALL_PROPERTIES_SET );
    }

    /**
     * Chooses the key from register. A null register throws, and a register of 0 needs a name and
     * returns it. Any other value returns command_name. A command with register 1 and command_name
     * "check_ping" keys as "check_ping"; with register 0 and name "generic-cmd" it keys as
     * "generic-cmd".
     */
    public String getKey()
    {
        if (null == getRegister())
        {
            throw new InternalErrorException( "The 'register' attribute"
                                              + " in Command '"
                                              + getCommandName()
                                              + "' is not correct."
                                            );
        }

        // Error messages embed the command name, which prints as "null" when unset.
        if (0 == getRegister() && null == getName())
        {
            throw new InternalErrorException( "Command '"
                                              + getCommandName()
                                              + "' is a"
                                              + " template but its 'name'"
                                              + " attribute is not defined."
                                            );
        }

        if (0 == getRegister())
        {
            return getName();
        }
        else
        {
            return getCommandName();
        }
    }

    /**
     * Prints the parent's text followed by command_name and command_line, in that order.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( super.toString() );
        sb.append( RootConfigUtil.toString(this, ALL_PROPERTIES) );
        return sb.toString();
    }

    /**
     * Same steps as the argument clone: bean properties through cloneBean, then the data map and
     * the properties-in-source value. Any failure is wrapped in InternalErrorException.
     */
    public ICommandConfig clone()
    {
        ICommandConfig objectConfig = null;

        try
        {
            objectConfig = (ICommandConfig) BeanUtils.cloneBean( this );

            objectConfig.getDataMap().putAll( getDataMap() );
            objectConfig.setPropertiesInSource( getPropertiesInSource() );

            return objectConfig;
        }
        catch (Exception e)
        {
            throw new InternalErrorException
            ( 
                e, "Error when cloning an instance of ICommandConfig"
            );
        }
    }

    public String getCommandName()
    {
        return mCommandName;
    }

    public void setCommandName( String aCommandName )
    {
        mCommandName = aCommandName;
    }

    public String getCommandLine()
    {
        return mCommandLine;
    }

    public void setCommandLine( String aCommandLine )
    {
        mCommandLine = aCommandLine;
    }

    public Class<? extends IRootConfig> getType()
    {
        return ICommandConfig.class;
    }
    
    @Override
    protected ValidationResult createValidationResult()
    {
        return new ValidationResult( "command" );
    }

    /**
     * Goes through the array constructor, so the new command gets the same property set as a
     * parsed one.
     */
    @Override
    public IRootConfig newInstance(String[] aDefinition)
    {
        return new CommandConfigImp(aDefinition);
    }

    @Override
    public String[] getAllProperties()
    {
        return ALL_PROPERTIES;
    }

    @Override
    public String[] getRequireProperties()
    {
        return REQUIRE_PROPERTIES;
    }

    @Override
    public String getObjectName()
    {
        return "command";
    }
}
