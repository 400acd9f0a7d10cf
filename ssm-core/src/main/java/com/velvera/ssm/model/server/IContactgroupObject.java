package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

/**
 * Purpose: Defines the interface for a contact group object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface IContactgroupObject extends IBaseObject {

    /**
     * Narrows the inherited return type so callers get contact group config without a cast.
     */
    @Override
    IContactgroupConfig getConfig();

    /**
     * Purpose: get contact group name
     *
     * @return - contact group name
     */
    String getContactgroupName();

    /**
     * Purpose: set contact group name
     *
     * @param aContactgroupName - contact group name to be set
     */
    void setContactgroupName(String aContactgroupName);

    /**
     * Purpose: add a member contact obj to current contact group
     *
     * @param aMember - contact obj to be added
     */
    void addMember(IContactObject aMember);

    /**
     * Purpose: check if current group has a certain member based on member name
     *
     * @param aMemberName - member name
     * @return - true if current contact group contains certain member; false otherwise
     */
    boolean hasMember(String aMemberName);

    /**
     * Purpose: get member based on member name
     *
     * @param aMemberName - member name
     * @return - contact obj if found; null otherwise
     */
    IContactObject getMember(String aMemberName);

    /**
     * Purpose: get all the contact members in current contact group
     *
     * @return - a list of contact objects
     */
    List<IContactObject> getMembers();

    /**
     * Purpose: get alias of current object
     *
     * @return - alias
     */
    String getAlias();

    /**
     * Purpose: set alias of current object
     *
     * @param aAlias - alias to be set
     */
    void setAlias(String aAlias);

    /**
     * Narrows the inherited copy type. Members and member groups are held as references, so
     * whether the copy shares them depends on the implementation.
     */
    @Override
    IContactgroupObject shallowCopy();

    /**
     * Purpose: add member contact group to current contact group
     *
     * @param aContactgroupMember - contact group to be added
     */
    void addContactgroupMember(IContactgroupObject aContactgroupMember);

    /**
     * Purpose: check if current contact group has certain member contact group; true if certain contact group is found recursively
     *
     * @param aContactgroupName - member contact group name
     * @return - true if certain member contact group found recursively; false otherwise
     */
    boolean hasContactgroupMember(String aContactgroupName);

    /**
     * Purpose: get certain member contact group from current contact group, recursively
     *
     * @param aContactgroupName - member contact group name
     * @return - contact group if found; null otherwise
     */
    IContactgroupObject getContactgroupMember(String aContactgroupName);

    /**
     * Purpose: get all member contact groups directly in current contact group
     *
     * @return - a list of contact groups directly in current contact group
     */
    List<IContactgroupObject> getContactgroupMembers();

    /**
     * Purpose: get all contact objects recursively in current contact group
     *
     * @return - a list of contact objects in current contact group recursively
     */
    List<IContactObject> getResolvedContacts();

    /**
     * Purpose: remove a member based on name
     *
     * @param aMemberName - member name to be removed
     * @return - removed member if found; null otherwise
     */
    IContactObject removeMember(String aMemberName);

    /**
     * Purpose: remove a member object from current object
     *
     * @param aMember - member object to be removed
     * @return - removed member object if found; null otherwise
     */
    IContactObject removeMember(IContactObject aMember);

    /**
     * getContactgroupMembers is documented as direct members only, while getContactgroupMember and
     * hasContactgroupMember search recursively. This resolved form sits next to
     * getResolvedContacts, which is also recursive; pick the direct or resolved list on purpose.
     */
    List<IContactgroupObject> getResolvedContactgroups();

    /**
     * Purpose: remove certain member contact group from current contact group
     *
     * @param aContactgroup - contact group to be removed
     * @return - removed member contact group if found; null otherwise
     */
    IContactgroupObject removeContactgroup(IContactgroupObject aContactgroup);

    /**
     * Purpose: remove certain member contact group from current contact group
     *
     * @param aContactgroupName - contact group name to be removed
     * @return - removed member contact group if found; null otherwise
     */
    IContactgroupObject removeContactgroup(String aContactgroupName);

    /**
     * Purpose: remove all member objects
     *
     */
    void clearAllMemebers();

    /**
     * Purpose: set display name for GUI
     *
     * @param displayName display name
     */
    void setDisplayName(String displayName);

    /**
     * Purpose: get display name for GUI
     *
     * @return display name
     */
    String getDisplayName();
}
