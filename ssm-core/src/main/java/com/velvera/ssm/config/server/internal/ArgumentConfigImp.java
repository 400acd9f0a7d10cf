/*
 * Configuration object for a command argument, identified by a command name and an argument index.
 * It is built from a split or single-string definition, which the parent constructor receives
 * together with the six known property names. getKey derives the lookup key from register, name,
 * command name and index. clone copies the bean properties, then carries over the parent's data
 * map and source-property record. applyUse accepts a template only when that template does not
 * itself use another. The remaining overrides give the parent the object name, interface type,
 * property lists and a way to build a fresh instance.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IArgumentConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ArgumentConfigImp extends RootConfigImp implements IArgumentConfig 
{
    private static final long serialVersionUID = 1L;
    /**
     * Subset of ALL_PROPERTIES that getRequireProperties reports. Group, style and required are
     * optional.
     */
    private static final String[] REQUIRE_PROPERTIES = { "command_name",
                                                         "argument_index",
                                                         "argument_type"
                                                       };
    /**
     * Its order is the order toString prints the properties in.
     */
    private static final String[] ALL_PROPERTIES = { "command_name",
                                                     "argument_index",
                                                     "argument_type",
                                                     "argument_group",
                                                     "argument_style",
                                                     "required"
                                                   };
    
    /**
     * Built once from ALL_PROPERTIES, so both parsing constructors hand the parent the same six
     * names.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
    
    private String mArgumentIndex;
    private String mArgumentType;
    private String mCommandName;
    private String mArgumentGroup;
    private String mArgumentStyle;
    private String mRequired;

    /**
     * BeanUtils.cloneBean in clone instantiates through this public no-argument constructor, so
     * removing it breaks cloning.
     */
    public ArgumentConfigImp()
    {

    }

    public ArgumentConfigImp( String[] aObjDefinition )
    {
        super( aObjDefinition, ALL_PROPERTIES_SET );
    }
    
    public ArgumentConfigImp( String aStrDefinition )
    {
        super( aStrDefinition, ALL_PROPERTIES_SET );
    }

    /**
     * Builds "command.index" first so both error messages can name the argument, then picks the
     * key. Register 0 marks a template and returns name; any other register returns the built
     * text. For command "check_disk" and index "2" with register 1, the key is "check_disk.2".
     * With a null command name it is just "2", and with both null it is empty.
     */
    public String getKey()
    {
        StringBuilder strBuilder = new StringBuilder();

        if (getCommandName() != null)
        {
            strBuilder.append(getCommandName());
            strBuilder.append( "." );
        }

        if (getArgumentIndex() != null)
        {
            strBuilder.append( getArgumentIndex() );
        }

        // A null register is rejected before a branch is chosen, because neither the template case
        // nor the registered case applies.
        if (null == getRegister())
        {
            throw new InternalErrorException( "The 'register' attribute in arguemnt '"
                                              + strBuilder.toString()
                                              + "' is not correct." 
                                            );
        }

        // A template without a name would produce a null key, so it is reported here instead.
        if (0 == getRegister() && null == getName())
        {
            throw new InternalErrorException( "Arguemnt '"
                                              + strBuilder.toString()
                                              + "' is a template but its 'name' attribute is not defined."
                                            );
        }

        if (0 == getRegister())
        {
            return getName();
        }
        else
        {
            return strBuilder.toString();
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( super.toString() );
        sb.append( RootConfigUtil.toString( this, ALL_PROPERTIES ) );
        return sb.toString();
    }

    /**
     * Copies bean properties with BeanUtils.cloneBean, then puts this object's data-map entries
     * into the clone's map and gives it the same properties-in-source value. Any exception from
     * these steps is wrapped in InternalErrorException.
     */
    public IArgumentConfig clone()
    {
        IArgumentConfig objectConfig = null;

        try
        {
            objectConfig = (IArgumentConfig) BeanUtils.cloneBean( this );

            objectConfig.getDataMap().putAll( getDataMap() );
            objectConfig.setPropertiesInSource( getPropertiesInSource() );

            return objectConfig;
        }
        catch (Exception e)
        {
            throw new InternalErrorException
            ( 
                e, "Error when cloning an instance of IArgumentConfig "
            );
        }
    }

    /**
     * The cast requires the template to be an ArgumentConfigImp. A template that itself has a use
     * set is refused with a RuntimeException, which limits argument inheritance to one level
     * before the parent applies the template.
     */
    @Override
    public void applyUse( IRootConfig aTemplateConfig )
    {
        if (((ArgumentConfigImp)aTemplateConfig).getUse() != null)
        {
            throw new RuntimeException( "Arguemnt should not have more than 1 level"
                                        + " of \"use\"." 
                                      );
        }

        super.applyUse( aTemplateConfig );
    }

    @Override
    protected ValidationResult createValidationResult()
    {
        return new ValidationResult( "argument" );
    }
    
    public Class<? extends IRootConfig> getType()
    {
        return IArgumentConfig.class;
    }

    /**
     * Goes through the array constructor, so the new object gets the same six-name property set as
     * a parsed one.
     */
    @Override
    public IRootConfig newInstance(String[] aDefinition)
    {
        return new ArgumentConfigImp(aDefinition);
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
        return "argument";
    }

    @Override
    public String getArgumentIndex()
    {
        return mArgumentIndex;
    }

    @Override
    public void setArgumentIndex( String aIndex )
    {
        mArgumentIndex = aIndex;
    }

    @Override
    public String getArgumentType()
    {
        return mArgumentType;
    }

    @Override
    public void setArgumentType( String aType )
    {
        mArgumentType = aType;
    }

    @Override
    public String getCommandName()
    {
        return mCommandName;
    }

    @Override
    public void setCommandName( String aCommandName )
    {
        mCommandName = aCommandName;
    }

    @Override
    public String getArgumentGroup()
    {
        return mArgumentGroup;
    }

    @Override
    public void setArgumentGroup( String aGroup )
    {
        mArgumentGroup = aGroup;
    }

    @Override
    public String getArgumentStyle()
    {
        return mArgumentStyle;
    }

    @Override
    public void setArgumentStyle( String aStyle )
    {
        mArgumentStyle = aStyle;
    }

    @Override
    public String getRequired()
    {
        return mRequired;
    }

    @Override
    public void setRequired( String aRequired )
    {
        mRequired = aRequired;
    }
}
