/*
 * Represents a contact group as the SsmContactgroups record it extends, plus a group name and an
 * ordered list of member contacts. The copy constructor builds a new group from another one.
 * Equality and hashing depend on the group name alone.
 */
package com.velvera.ssm.dao.contact.vo;

import com.velvera.ssm.dao.persistent.po.SsmContactgroups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**<pre>
 * Contact group bean
 * </pre>
 */
public class ContactGroupBean extends SsmContactgroups implements Serializable {
    private static final long serialVersionUID = 1L;
    
    
    public ContactGroupBean () {  }
    /**
     * Copies the record fields and the name one by one. The member list is a new list holding the
     * same ContactBean objects, so editing a member through either group shows in both, while
     * adding or removing members affects only one.
     */
    public ContactGroupBean ( ContactGroupBean aContactGroupBean ) {
        mContactGroupName = aContactGroupBean.getContactGroupName();
        this.setAlias(aContactGroupBean.getAlias());
        this.setConfigType(aContactGroupBean.getConfigType());
        this.setContactgroupId(aContactGroupBean.getContactgroupId());
        this.setContactgroupObjectId(aContactGroupBean.getContactgroupObjectId());
        this.setInstanceId(aContactGroupBean.getInstanceId());
        this.setParentContactgroupObjectId(aContactGroupBean.getParentContactgroupObjectId());
        // mMemberList is declared further down, but field initializers run before a constructor
        // body, so the list already exists here.
        this.mMemberList.addAll(aContactGroupBean.getMemberList());
    }
     
    private String mContactGroupName;
    public String getContactGroupName() {
        return mContactGroupName;
    }
    public void setContactGroupName(String aContactGroupName) {
        this.mContactGroupName = aContactGroupName;
    }
    
    /** Member of this group */
    private List<ContactBean> mMemberList = new ArrayList<>();
    
    /**<pre>
     * Return all members in this group
     * </pre>
     * @return
     */
    public List<ContactBean> getMemberList(){
        return mMemberList;
    }
    
    /**<pre>
     * Add a new member into this group
     * </pre>
     * @param aContactBean
     */
    public void addMember( ContactBean aContactBean ) {
        mMemberList.add(aContactBean);
    }
    
    /**<pre>
     * Clear all members of this group
     * </pre>
     */
    public void clearMembers() {
        mMemberList.clear();
    }
    
    

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the name is hashed, matching equals; a null name gives 31 * 1 + 0 = 31.
        result = prime * result + ((getContactGroupName() == null) ? 0 : getContactGroupName().hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ContactGroupBean))
            return false;
        ContactGroupBean other = (ContactGroupBean) obj;
        // Two groups with the same name are equal even when their ids or members differ, and two
        // groups without a name are equal to each other.
        if (getContactGroupName() == null) {
            if (other.getContactGroupName() != null)
                return false;
        } else if (!getContactGroupName().equals(other.getContactGroupName()))
            return false;
        return true;
    }

    
}
