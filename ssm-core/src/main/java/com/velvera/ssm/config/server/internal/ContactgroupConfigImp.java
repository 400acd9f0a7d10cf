/*
 * Models one contactgroup object definition as a bean. The inherited RootConfigImp constructors
 * take the raw definition together with the accepted property names, and the typed getters and
 * setters hold the five contactgroup properties. getKey chooses the lookup key from the register
 * value. toString and clone layer this class's properties on top of the inherited state. The
 * remaining methods report fixed metadata and build new instances from a definition.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ContactgroupConfigImp extends RootConfigImp implements IContactgroupConfig {
    private static final long serialVersionUID = 1L;
    /**
     * Only these two of the five properties are required; getRequireProperties hands this array
     * out.
     */
    private static final String[] REQUIRE_PROPERTIES = { "contactgroup_name", "alias" };
    public static final String[] ALL_PROPERTIES = { "contactgroup_name", "alias", "members", "contactgroup_members", "display_name" };
    /**
     * Set form of ALL_PROPERTIES, passed to the parsing constructors as the accepted property
     * names.
     */
    private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
    private String mContactgroupName;
    private String mAlias;
    private String mMembers;
    private String mContactgroupMembers;
    private String mDisplayName;

    /**
     * No-argument constructor, which BeanUtils.cloneBean in clone relies on to create the copy.
     */
    public ContactgroupConfigImp() {
    }

    public ContactgroupConfigImp(String[] objectDefinition) {
        super(objectDefinition, ALL_PROPERTIES_SET);
    }

    public ContactgroupConfigImp(String aStrDefinition) {
        super(aStrDefinition, ALL_PROPERTIES_SET);
    }

    /**
     * A null register is rejected first, because the intValue calls below would otherwise throw a
     * NullPointerException. With register 0 the key is the separate 'name' attribute, and it must
     * be present. Any other register value uses contactgroup_name. For example, register 0 with
     * name "base" gives "base", and register 1 gives the contactgroup_name.
     */
    public String getKey() {
        if(null == getRegister()){
            throw new InternalErrorException("The 'register' attribute in Contactgroup '" + getContactgroupName() + "' is not correct.");
        }
        if(0 == getRegister().intValue() && null == getName()){
            throw new InternalErrorException("Contactgroup '" + getContactgroupName() + "' is a template but its 'name' attribute is not defined.");
        }

        if (0 == getRegister().intValue()) {
            return getName();
        }
        else{
            return getContactgroupName();
        }
    }

    public String getContactgroupName() {
        return mContactgroupName;
    }

    public void setContactgroupName(String contactgroupName) {
        mContactgroupName = contactgroupName;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getMembers() {
        return mMembers;
    }

    public void setMembers(String members) {
        mMembers = members;
    }

    public String getContactgroupMembers() {
        return mContactgroupMembers;
    }

    public void setContactgroupMembers(String contactgroupMembers) {
        mContactgroupMembers = contactgroupMembers;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // Appends the five properties listed in ALL_PROPERTIES after the inherited description, in
        // that array's order.
        sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
        return sb.toString();
    }

    public IContactgroupConfig clone() {
        IContactgroupConfig objectConfig = null;
        try {
            // cloneBean builds the new object through the no-argument constructor and copies
            // properties through the getters and setters. The inherited data map and
            // source-property list are then carried over explicitly on the next lines.
            objectConfig = (IContactgroupConfig) BeanUtils.cloneBean(this);
            objectConfig.getDataMap().putAll(getDataMap());
            objectConfig.setPropertiesInSource(getPropertiesInSource());
            return objectConfig;
        }
        catch (Exception e) {
            throw new InternalErrorException(e, "Error when cloning an instance of IContactgroupConfig");
        }
    }

    public Class<? extends IRootConfig> getType() {
        return IContactgroupConfig.class;
    }

    protected ValidationResult createValidationResult() {
        return new ValidationResult("contactgroup");
    }

    public IRootConfig newInstance(String[] aDefinition) {
        return new ContactgroupConfigImp(aDefinition);
    }

    public String[] getAllProperties() {
        return ALL_PROPERTIES;
    }

    public String[] getRequireProperties() {
        return REQUIRE_PROPERTIES;
    }

    public String getObjectName() {
        return "contactgroup";
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public void setDisplayName(String aDisplayName) {
        mDisplayName = aDisplayName;
    }
}
