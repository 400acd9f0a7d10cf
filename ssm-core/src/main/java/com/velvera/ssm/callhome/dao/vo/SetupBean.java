/*
 * Holds one call-home setup: an integer id and name, a customer, and ordered, duplicate-free sets
 * of recipients, host references and host-group references. The three sets may be null. The
 * id-only constructor and the clear methods leave them null, and each add method creates its set
 * on first use. Every getter turns a null set into an empty list and otherwise returns a fresh
 * copy, so callers never hold the live set. Host and group entries are small HostRef and
 * HostGroupRef values matched on object id and name together, while a setup equals another only by
 * id and name.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupBean implements Serializable
{
    private static Logger logger = LoggerFactory.getLogger(SetupBean.class);
    private static final long serialVersionUID = 1L;

    private int setupId;
    private String setupName;
    
    /**
     * Each set, when present, is a synchronized LinkedHashSet, so iteration follows insertion
     * order. A single add, remove or contains call holds the set's lock, but multi-step sequences
     * in this class, such as contains then remove then add, run as separate calls.
     */
    protected Set<HostRef> hosts;
    protected Set<HostGroupRef> hostGroups;
    
    private Set<RecipientBean> recipients;
    private CustomerBean customer;

    /**
     * Leaves name, customer and all three sets null; the add methods create the sets when first
     * needed.
     */
    public SetupBean(int aSetupId)
    {
        this.setupId = aSetupId;
    }
    
    /**
     * Each list must be non-null, since it is walked with forEach. An entry equal to an earlier
     * one is dropped, so two HostRefs with the same oid and name become one entry.
     */
    public SetupBean(int aSetupId, String aSetupName, CustomerBean aCustomer, List<RecipientBean> aRecipients, List<HostRef> aHosts, List<HostGroupRef> aHostGroups)
    {
        this.setupId = aSetupId;
        this.setupName = aSetupName;
        this.customer = aCustomer;

        this.recipients = Collections.synchronizedSet(new LinkedHashSet<>());
        aRecipients.forEach(r -> this.recipients.add(r));
        
        this.hosts = Collections.synchronizedSet(new LinkedHashSet<>());
        aHosts.forEach(h -> this.hosts.add(h));
        
        this.hostGroups = Collections.synchronizedSet(new LinkedHashSet<>());
        aHostGroups.forEach(hg -> this.hostGroups.add(hg));

    }

    /**
     * Copies each set into a new one, so later adds or removes on either bean do not affect the
     * other. The element objects and the customer are still shared, and a null set in the source
     * stays null here.
     */
    public SetupBean(SetupBean aSetupBean)
    {
        this.setupId = aSetupBean.setupId;
        this.setupName = aSetupBean.setupName;
        this.customer = aSetupBean.customer;
        
        if(aSetupBean.recipients != null)
        {
            this.recipients = Collections.synchronizedSet(new LinkedHashSet<>(aSetupBean.recipients));
        }
        
        if(aSetupBean.hosts != null)
        {
            this.hosts = Collections.synchronizedSet(new LinkedHashSet<>(aSetupBean.hosts));
        }
        
        if(aSetupBean.hostGroups != null)
        {
            this.hostGroups = Collections.synchronizedSet(new LinkedHashSet<>(aSetupBean.hostGroups));
        }
    }

    /**
     * Returns a snapshot in insertion order; edits to the list do not reach the bean, and the
     * empty list returned for a null set cannot be modified.
     */
    public List<RecipientBean> getRecipients()
    {
        if (recipients == null)
        {
            return Collections.emptyList();
        }
        return new ArrayList<>(recipients);
    }

    public void addRecipient(RecipientBean aCompanyBean)
    {
        if (recipients == null)
        {
            recipients = Collections.synchronizedSet(new LinkedHashSet<>());
        }
        // The remove is needed because a LinkedHashSet ignores an add of an element already
        // present. With it, the new instance replaces the equal one and moves to the end, e.g.
        // [R1, R2] plus a new R1b equal to R1 gives [R2, R1b].
        if (recipients.contains(aCompanyBean))
        {
            recipients.remove(aCompanyBean);
        }
        recipients.add(aCompanyBean);
    }

    public void removeRecipient(RecipientBean aCompany)
    {
        if (recipients == null)
        {
            return;
        }
        recipients.remove(aCompany);
    }

    public void removeRecipient(int aRecipientId)
    {
        if (recipients == null)
        {
            return;
        }
        // Streams a copied list rather than the live set, so removing from the set during the
        // stream does not disturb iteration; every recipient with that id is removed.
        getRecipients().stream().filter(rr -> rr.getRecipientId()==aRecipientId).forEach(rr -> this.recipients.remove(rr));
    }

    public void clearRecipients()
    {
        if (recipients != null) recipients.clear();
        // Once null, getRecipients returns an empty list and the next addRecipient starts a new
        // set.
        recipients = null;
    }

    public List<HostRef> getHosts()
    {
        if (this.hosts == null)
        {
            return Collections.emptyList();
        }
        return new ArrayList<>(this.hosts);
    }
    
    public void addHost(int aHostObjId, String aHostName)
    {
        addHost(new HostRef(aHostObjId, aHostName));
    }
    public void addHost(HostBean aHostBean)
    {
        addHost(new HostRef(aHostBean));
    }
    /**
     * Adding a ref equal to one already present (same oid and same name) leaves the set unchanged;
     * unlike addRecipient, the old instance keeps its place.
     */
    public void addHost(HostRef aHostRef)
    {
        if(this.hosts == null)
        {
            this.hosts =  Collections.synchronizedSet(new LinkedHashSet<>());
        }
        this.hosts.add(aHostRef);
    }
    public void removeHost(int aHostObjectId)
    {
        if (this.hosts == null)
        {
            return;
        }
        List<HostRef> list = new ArrayList<>(this.hosts);
        
        // Matches on oid alone, so refs with this id are removed whatever their name; the int is
        // boxed for the comparison, and a ref with a null oid never matches. The copied list keeps
        // removals off the set being streamed.
        list.stream()
            .filter(hr -> Objects.equals(hr.oid, aHostObjectId))
            .forEach(hr -> {
                hosts.remove(hr);
            });
    }
    /**
     * Removes only a ref whose oid and host name both equal the bean's, because HostRef equality
     * checks both fields.
     */
    public void removeHost(HostBean aHostBean)
    {
        if (this.hosts == null)
        {
            return;
        }
        this.hosts.remove(new HostRef(aHostBean));
    }
    public void removeHost(HostRef aHostRef)
    {
        if (this.hosts == null)
        {
            return;
        }
        this.hosts.remove(aHostRef);
    }
    public void clearHosts()
    {
        if(this.hosts != null) this.hosts.clear();
        // Same null-reset as clearRecipients, so getHosts returns an empty list afterwards.
        this.hosts = null;
    }
    
    
    public List<HostGroupRef> getHostGroups()
    {
        if (this.hostGroups == null)
        {
            return Collections.emptyList();
        }
        return new ArrayList<>(this.hostGroups);
    }
    public void addHostGroup(int aHostGroupObjId, String aHostGroupName)
    {
        addHostGroup(new HostGroupRef(aHostGroupObjId, aHostGroupName));
    }
    public void addHostGroup(HostGroupBean aHostGroupBean)
    {
        addHostGroup(new HostGroupRef(aHostGroupBean));
    }
    public void addHostGroup(HostGroupRef aGroupRef)
    {
        if(this.hostGroups == null)
        {
            this.hostGroups =  Collections.synchronizedSet(new LinkedHashSet<>());
        }
        // Same rules as addHost: an equal ref already present is kept and the new one is ignored.
        this.hostGroups.add(aGroupRef);
    }
    
    public void removeHostGroup(int aHostGroupObjectId)
    {
        if(this.hostGroups == null)
        {
            return;
        }
        List<HostGroupRef> list = new ArrayList<>(this.hostGroups);
        
        // Same oid-only matching and copy-then-remove steps as removeHost(int).
        list.stream()
            .filter(gr -> Objects.equals(gr.oid, aHostGroupObjectId))
            .forEach(gr -> {
                hostGroups.remove(gr);
            });
    }
    
    public void removeHostGroup(HostGroupBean aHostGroupBean)
    {
        if(this.hostGroups == null)
        {
            return;
        }
        // As with removeHost(HostBean), both oid and group name must match for anything to be
        // removed.
        this.hostGroups.remove(new HostGroupRef(aHostGroupBean));
    }
    
    public void removeHostGroup(HostGroupRef aHostGroupRef)
    {
        if(this.hostGroups == null)
        {
            return;
        }
        this.hostGroups.remove(aHostGroupRef);
    }
    
    public void clearHostGroups()
    {
        if(this.hostGroups != null) this.hostGroups.clear();
        // Resets to null like the other clear methods.
        this.hostGroups = null;
    }

    public int getSetupId()
    {
        return setupId;
    }

    public void setSetupId(int aSetupId)
    {
        this.setupId = aSetupId;
    }

    public String getSetupName()
    {
        return setupName;
    }

    public void setSetupName(String aSetupName)
    {
        this.setupName = aSetupName;
    }

    public CustomerBean getCustomer()
    {
        return customer;
    }

    public void setCustomer(CustomerBean aCustomer)
    {
        this.customer = aCustomer;
    }

    
    public String getRecipientNames()
    {
        if (this.getRecipients().isEmpty())
        {
            return "";
        }
        // Joins each recipient's company name in set order with a comma and space, e.g. companies
        // A and B give "A, B". A null company is written as the text null, as String.join does.
        return String.join(", ", this.getRecipients().stream().map(rb -> rb.getCompany()).collect(Collectors.toList()).toArray(new String[ 0 ]));
    }

    public String getHostNames()
    {
        if (this.getHosts().isEmpty())
        {
            return "";
        }
        // Same joining as getRecipientNames, over host names in insertion order.
        return String.join(", ", this.getHosts().stream().map(hr -> hr.getHostName()).collect(Collectors.toList()).toArray(new String[ 0 ]));
    }
 
    
    public String getHostGroupNames()
    {
        if (this.getHostGroups().isEmpty())
        {
            return "";
        }
        // Same joining, over host-group names.
        return String.join(", ", this.getHostGroups().stream().map(hgr -> hgr.getHostGroupName()).collect(Collectors.toList()).toArray(new String[ 0 ]));
    }
    
    @Override
    public int hashCode()
    {
        // Uses only id and name, in step with equals. Changing either through its setter while the
        // bean sits in a hash-based collection leaves it filed under the old hash.
        return Arrays.hashCode(new Object[] {this.setupId, this.setupName});
    }

    /**
     * Recipients, hosts, groups and customer play no part. Any subclass instance with the same id
     * and name also compares equal, since the check is instanceof.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof SetupBean))
        {
            return false;
        }
        
        SetupBean other = (SetupBean) obj;
    
        if (this.setupId != other.setupId)
        {
            return false;
        }
        if (!Objects.equals(this.setupName, other.setupName))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Gson serializes the fields reflectively, nested sets and customer included, and skips
        // static fields such as the logger. A new Gson instance is built on each call.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }
    
    
    /**
     * Refers to a host by object id and host name. The single-argument constructors fill only one
     * of the two, leaving the other null.
     */
    public static class HostRef implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private Integer oid;
        private String hostName;
        
        public HostRef(Integer aOid, String aHostName)
        {
            this.oid = aOid;
            this.hostName = aHostName;
        }
        public HostRef(HostBean ho)
        {
            this.oid = ho.getHostObjectId();
            this.hostName = ho.getHostName();
        }
        
        public HostRef(Integer aOid)
        {
            this.oid = aOid;
        }
        public HostRef(String aHostName)
        {
            this.hostName = aHostName;
        }
        public HostRef(IHostObject aHostObject)
        {
            this.oid = aHostObject.getId();
            this.hostName = aHostObject.getHostName();
        }
        public Integer getOid()
        {
            return oid;
        }
        /**
         * Changing oid or name of a ref already held in a setup's hosts set changes its hash, so
         * that set may no longer find it.
         */
        public void setOid(int aOid)
        {
            this.oid = aOid;
        }
        public String getHostName()
        {
            return hostName;
        }
        public void setHostName(String aHostName)
        {
            this.hostName = aHostName;
        }
        @Override
        public boolean equals(Object aObj)
        {
            if(aObj == this) return true;
            if(aObj == null) return false;
            if(!(aObj instanceof HostRef)) return false;

            HostRef other = (HostRef)aObj;
            
            // Both fields must match, with null equal only to null. So a ref built from the id
            // alone does not equal one with the same id and a name.
            if(!Objects.equals(this.oid, other.oid)) return false;
            if(!Objects.equals(this.hostName, other.hostName)) return false;

            return true;
        }
        @Override
        public int hashCode()
        {
            return Arrays.hashCode(new Object[] {this.oid, this.hostName});
        }

        @Override
        public String toString()
        {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.toJson(this);
        }
        
    }
    
    
    /**
     * Same shape and equality rules as HostRef, applied to host groups by object id and group
     * name.
     */
    public static class HostGroupRef implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        private Integer oid;
        private String hostGroupName;
        
        public HostGroupRef(Integer aOid, String aHostGroupName)
        {
            this.oid = aOid;
            this.hostGroupName = aHostGroupName;
        }
        public HostGroupRef(Integer aOid)
        {
            this.oid = aOid;
        }
        public HostGroupRef(String aHostGroupName)
        {
            this.hostGroupName = aHostGroupName;
        }
        public HostGroupRef(HostGroupBean aHostGroupBean)
        {
            // Reads getHostgroupObjectId and getHostgroupName from the bean, whereas the
            // IHostgroupObject constructor below reads getId.
            this.oid = aHostGroupBean.getHostgroupObjectId();
            this.hostGroupName = aHostGroupBean.getHostgroupName();
        }
        public HostGroupRef(IHostgroupObject aHostgroupObj)
        {
            this.oid = aHostgroupObj.getId();
            this.hostGroupName = aHostgroupObj.getHostgroupName();
        }
        
        public Integer getOid()
        {
            return oid;
        }
        public void setOid(int aOid)
        {
            this.oid = aOid;
        }
        public String getHostGroupName()
        {
            return hostGroupName;
        }
        public void setHostGroupName(String aHostGroupName)
        {
            this.hostGroupName = aHostGroupName;
        }
        
        @Override
        public boolean equals(Object aObj)
        {
            if(aObj == this) return true;
            if(aObj == null) return false;
            if(!(aObj instanceof HostGroupRef)) return false;

            HostGroupRef other = (HostGroupRef)aObj;
            
            if(!Objects.equals(this.oid, other.oid)) return false;
            if(!Objects.equals(this.hostGroupName, other.hostGroupName)) return false;

            return true;
        }
        @Override
        public int hashCode()
        {
            return Arrays.hashCode(new Object[] {this.oid, this.hostGroupName});
        }
        @Override
        public String toString()
        {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.toJson(this);
        }
        

    }
}
