/*
 * Models a servicetypegroup definition made of a required name and alias plus an optional members
 * list. The array constructor hands the definition lines and recognised names to RootConfigImp.
 * The no-argument constructor supports reflective building and the BeanUtils copy performed in
 * clone. Unlike its siblings, this class uses the servicetypegroup_name value as the key in every
 * case, with no fallback to the inherited name or a built key. toString appends RootConfigUtil's
 * rendering over getAllProperties to the parent's text.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IServicetypeGroupConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 * This class contains all fields of the
 * '<code>define servicetypegroup{}</code>'
 * 
 */
public class ServicetypeGroupConfigImpl extends RootConfigImp implements IServicetypeGroupConfig
{

    private static final long serialVersionUID = 1L;

    /**
     * Both the group name and the alias are required; members is the only optional property.
     */
    private static final String[] REQUIRE_PROPERTIES = { "servicetypegroup_name", "alias" };

    private static final String[] ALL_PROPERTIES = { "servicetypegroup_name", "alias", "members" };

    // property variable
    private String mServicetypeGroupName = null;
    private String mAlias;
    private String mMembers;

    /**
     * Static initialisers run in textual order, so this set must stay below ALL_PROPERTIES; the
     * instance fields in between do not affect it.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(
            Arrays.asList(ALL_PROPERTIES));

    /**
     * Used in "config map => object class", always invoked together with
     * reflection.
     */
    public ServicetypeGroupConfigImpl()
    {
    }

    /**
     * Used in "configuration file line definition => object", common definition
     * analysis
     * 
     * @param objectDefinition
     *            Configuration file line definition. <br>
     *            format like this: "define servicetypegroup {    ; Object Name\r\n" +
     *            " servicetypegroup_name " + aObjectName + " ; property=value\r\n" +
     *            " alias " + "test_alias\r\n" + } ";
     */
    public ServicetypeGroupConfigImpl(final String[] objectDefinition)
    {
        super(objectDefinition, ALL_PROPERTIES_SET);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.config.internal.RootConfigImp#getKey()
     */
    @Override
    public String getKey()
    {
        // Returns the group name as it stands, so an object whose servicetypegroup_name was never
        // set has a null key, and no template name is consulted.
        return getServicetypegroupName();
    }

    /**
     * Override Object's clone
     */
    @Override
    public IServicetypeGroupConfig clone()
    {

        IServicetypeGroupConfig objectConfig = null;
        try
        {

            // The copy is made through the no-argument constructor and the three accessor pairs,
            // plus any inherited bean properties.
            objectConfig = (IServicetypeGroupConfig) BeanUtils.cloneBean(this);

            // The data map entries are added after the bean copy so the clone's map holds every
            // entry of this object's map.
            objectConfig.getDataMap().putAll(getDataMap());

            objectConfig.setPropertiesInSource(getPropertiesInSource());

            return objectConfig;
        }
        catch (Exception e)
        {
            // Any reflection failure during cloning is rethrown unchecked, with the original
            // exception kept as cause.
            throw new InternalErrorException(e,
                    "Error when cloning an instance of IServicetypeGroupConfig");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.config.RootConfig#createValidationResult()
     */
    @Override
    protected ValidationResult createValidationResult()
    {
        // Labels the result with the object type, the same word that getObjectName returns.
        ValidationResult valResult = new ValidationResult("servicetypegroup");

        return valResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.config.RootConfig#getAllProperties()
     */
    @Override
    public String[] getAllProperties()
    {
        return ALL_PROPERTIES;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.config.RootConfig#getRequireProperties()
     */
    @Override
    public String[] getRequireProperties()
    {
        return REQUIRE_PROPERTIES;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.config.internal.RootConfigImp#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // Calls getAllProperties rather than reading the array directly, so a subclass overriding
        // that method changes the rendered property list.
        sb.append(RootConfigUtil.toString(this, getAllProperties()));

        return sb.toString();
    }

    @Override
    public String getServicetypegroupName()
    {
        return this.mServicetypeGroupName;
    }

    @Override
    public String getAlias()
    {
        return this.mAlias;
    }

    @Override
    public String getMembers()
    {
        return this.mMembers;
    }

    @Override
    public void setServicetypegroupName(String aServicetypeGroupName)
    {
        this.mServicetypeGroupName = aServicetypeGroupName;

    }

    @Override
    public void setAlias(String aAlias)
    {
        this.mAlias = aAlias;

    }

    @Override
    public void setMembers(String aMembers)
    {
        this.mMembers = aMembers;

    }

    @Override
    public Class<? extends com.velvera.ssm.config.IRootConfig> getType()
    {
        return IServicetypeGroupConfig.class;
    }

    @Override
    public IRootConfig newInstance(String[] aDefinition)
    {
        // Lets an existing instance act as a factory that turns new definition lines into a fresh
        // servicetypegroup object.
        return new ServicetypeGroupConfigImpl(aDefinition);
    }

    @Override
    public String getObjectName()
    {
        // Matches the define servicetypegroup keyword shown in the constructor's example format.
        return "servicetypegroup";
    }
}
