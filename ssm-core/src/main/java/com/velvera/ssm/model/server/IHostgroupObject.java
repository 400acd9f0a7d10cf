package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

/**
 * Purpose: Defines the interface for a host group object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface IHostgroupObject extends IBaseObject {

    /**
     * The index is the value stored through getHostgroupType and setHostgroupType; valueOf(int)
     * maps it back to a GroupType.
     */
    public enum GroupType {
        LOGICAL(0, "logical"),

        /**
         * Index 1. Changing an index would alter the meaning of values already stored as Integer.
         */
        PHYSICAL(1, "physical");

        int index;
        String name;

        /**
         * Index and name are fixed per constant.
         */
        GroupType(int index, String name){
            this.index = index;
            this.name = name;
        }

        public int getIndex(){
            return this.index;
        }

        /**
         * The index as a decimal string, for example "0" for LOGICAL and "1" for PHYSICAL.
         */
        public String getIndexStr(){
            return Integer.toString(this.index);
        }

        /**
         * Returns the lowercase label such as "logical". The built-in name() still returns the
         * constant name "LOGICAL".
         */
        public String getName(){
            return this.name;
        }

        /**
         * Overloads the built-in valueOf(String). Any index other than 0 or 1, including a
         * negative one, returns null, so callers must check for null.
         */
        public static GroupType valueOf(int index){
            if (index == 0) return LOGICAL;
            else if (index == 1) return PHYSICAL;
            else return null;
        }
    }

    /**
     * Narrows the inherited return type so callers get host group config without a cast.
     */
    @Override
    IHostgroupConfig getConfig();

    /**
     * Purpose: add a member host to current host group
     *
     * @param aMember - host object added to current group
     */
    void addMember(IHostObject aMember);

    /**
     * Purpose: check if current host group contains certain host object
     *
     * @param aMemberName - member name to be checked
     * @return - true if current host group has certain member; false otherwise
     */
    boolean hasMember(String aMemberName);

    /**
     * Purpose: get host member based on member name
     *
     * @param memberName - member name
     * @return - host object if found; null otherwise
     */
    IHostObject getMember(String memberName);

    /**
     * Purpose: get all host members of current object
     *
     * @return - a list of host objects
     */
    List<IHostObject> getMembers();

    /**
     * Purpose: add a host group to current host group
     *
     * @param hostgroupMember - member host group to be added to current host group
     */
    void addHostgroupMember(IHostgroupObject hostgroupMember);

    /**
     * Purpose: check if current host group contains certain host group recursively
     *
     * @param hostgroupName - member host group to be checked recursively
     * @return - true if certain member host group found recursively; false otherwise
     */
    boolean hasHostgroupMember(String hostgroupName);

    /**
     * Purpose: get certain member host group from current host group, recursively
     *
     * @param hostgroupName - host group member to be obtained
     * @return - certain member host group if found recursively; null otherwise
     */
    IHostgroupObject getHostgroupMember(String hostgroupName);

    /**
     * Purpose: get host group members directly in current host group
     *
     * @return - a list of host group directly in current host group
     */
    List<IHostgroupObject> getHostgroupMembers();

    /**
     * Purpose: get all host objects recursively in current host group
     *
     * @return - a list of host objects in current group recursively
     */
    List<IHostObject> getResolvedHosts();

    /**
     * Purpose: get host object based on host name recursively
     *
     * @param hostName - host name
     * @return - host object if found; null otherwise
     */
    IHostObject getResolvedHost(String hostName);

    /**
     * Member group lookups such as hasHostgroupMember and getHostgroupMember compare against this
     * name.
     */
    String getHostgroupName();

    void setHostgroupName(String hostgroupName);

    String getAlias();

    void setAlias(String alias);

    String getNotes();

    void setNotes(String notes);

    String getNotesUrl();

    void setNotesUrl(String notesUrl);

    String getActionUrl();

    void setActionUrl(String actionUrl);

    /**
     * Purpose: remove a member based on name
     *
     * @param memberName - member name to be removed
     * @return - removed member if found; null otherwise
     */
    IHostObject removeMember(String memberName);

    /**
     * Purpose: remove a member object
     *
     * @param member - member to be removed
     * @return - removed member if found; null otherwise
     */
    IHostObject removeMember(IHostObject member);

    /**
     * Purpose: remove certain member host group from current host group
     *
     * @param memberHostgroupName - host group name to be removed
     * @return - removed member host group if found; null otherwise
     */
    IHostgroupObject removeHostgroupMember(String memberHostgroupName);

    /**
     * Purpose: remove certain member host group from current host group
     *
     * @param memberHostgroup - host group to be removed
     * @return - removed member host group if found; null otherwise
     */
    IHostgroupObject removeHostgroupMember(IHostgroupObject memberHostgroup);

    /**
     * Purpose: remove all members directly in current host group
     *
     */
    void clearMembers();

    /**
     * Purpose: remove all host group members directly in current host group
     *
     */
    void clearHostgroupMembers();

    /**
     * Purpose: remove all PT policies from current object
     *
     */
    void clearPTPolicies();

    /**
     * Purpose: get certain member host group from current host group, recursively
     *
     * @param hostgroupName - host group member to be obtained
     * @return - certain member host group if found recursively; null otherwise
     */
    IHostgroupObject getResolvedHostgroupMember(String hostgroupName);

    /**
     * List form of getResolvedHostgroupMember, which is documented as recursive.
     * getHostgroupMembers returns direct members only.
     */
    List<IHostgroupObject> getResolvedHostgroupMembers();

    /**
     * Purpose: add a new PT policy to current group
     *
     * @param aPolicy - PT policy to be added
     */
    void addPTPolicy(IPTPolicyObject aPolicy);

    /**
     * Purpose: remove a PT policy from current object
     *
     * @param aPolicy - PT policy to be removed
     */
    void removePTPolicy(IPTPolicyObject aPolicy);

    /**
     * Purpose: get a PT policy based on policy name
     *
     * @param aPolicyName - policy name
     * @return - PT policy with certain name if exists; null otherwise
     */
    IPTPolicyObject getPTPolicy(String aPolicyName);

    /**
     * Purpose: get a list of PT policies
     *
     * @return - a list of PT policies
     */
    List<IPTPolicyObject> getPTPolicies();

    /**
     * Purpose: get parents of current object
     *
     * @return - a list of parent objects in current object
     */
    List<IHostgroupObject> getParents();

    /**
     * Purpose: get parents of current object recursively
     *
     * @return - a list of parent objects in current object recursively
     */
    List<IHostgroupObject> getResolvedParents();

    /**
     * Purpose: check if current object contains parent
     *
     * @param parentName - parent object name to be checked
     * @return - true if current object contains certain object; false otherwise
     */
    boolean hasParent(String parentName);

    /**
     * Purpose: get parent object based on parent name
     *
     * @param parentName - parent name
     * @return - parent object if found; null otherwise
     */
    IHostgroupObject getParent(String parentName);

    /**
     * Purpose: get type of given group
     *
     * @return - a group type of given group
     */
    Integer getHostgroupType();

    /**
     * Purpose: set type of given group
     *
     * @param hostgroupType - a given group type
     */
    void setHostgroupType(Integer hostgroupType);

    /**
     * Purpose: get granularity of given group
     *
     * @return - a granularity of power measurement of given host group.
     */
    Integer getGranularity();

    /**
     * Purpose: set granularity of given group
     *
     * @param granularity - a given granularity of power measurement
     */
    void setGranularity(Integer granularity);

}
