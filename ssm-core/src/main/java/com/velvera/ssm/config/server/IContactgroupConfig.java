/*
 * Contract for a contact group: a mandatory name, alias and member list, optional nested
 * contact-group members, and an unmarked display name, all as Strings. clone is narrowed to return
 * IContactgroupConfig.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IContactgroupConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    public String getContactgroupName();

    @Necessity(Necessity.Level.Mandatory)
    public void setContactgroupName(String aValue);

    public String getDisplayName();

    public void setDisplayName(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getAlias();

    @Necessity(Necessity.Level.Mandatory)
    public void setAlias(String aValue);

    @Necessity(Necessity.Level.Mandatory)
    public String getMembers();

    @Necessity(Necessity.Level.Mandatory)
    public void setMembers(String aValue);

    /**
     * Nested group members are optional, so a group may list contacts only.
     */
    @Necessity(Necessity.Level.Optional)
    public String getContactgroupMembers();

    @Necessity(Necessity.Level.Optional)
    public void setContactgroupMembers(String aValue);

    @Override
    public IContactgroupConfig clone();
}
