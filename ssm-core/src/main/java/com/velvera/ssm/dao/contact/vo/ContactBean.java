/*
 * Holds one contact: on top of the SsmContacts record it extends, it carries a display name, a map
 * of numbered addresses and two sets of notify command names, one for hosts and one for services.
 * Callers fill it through the setters and the add/remove methods. The getters return the live map
 * and sets, so callers may also change them directly. Equality and hashing use only the contact
 * object id and the name, so beans that differ only in addresses or commands count as equal.
 */
package com.velvera.ssm.dao.contact.vo;

import com.velvera.ssm.dao.persistent.po.SsmContacts;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**<pre>
 * Contact object
 * </pre>
 */
public class ContactBean extends SsmContacts implements Serializable{
    private static final long serialVersionUID = 1L;
    
    
    private String mContactName; 

    /**
     * Keyed by address number; addAddress with a number already present replaces that address.
     */
    private Map<Integer, String> mAddresses = new HashMap<>();
    
    private Set<String> mHostNotifyComands= new HashSet<>();
    
    private Set<String> mServiceNotifyComands= new HashSet<>();

    /**<pre>
     * Update addresses 
     * </pre>
     * @param aAddresses
     */
    public void setAddresses( Map<Integer, String> aAddresses ) {
        // Keeps the caller's map itself rather than a copy, so later edits through addAddress,
        // clearAddresses or the caller's own reference are seen by both.
        this.mAddresses = aAddresses ;
    }
    
    /**<pre>
     * Retrieve addresses
     * </pre>
     */
    public Map<Integer, String> getAddresses() {
        return mAddresses;
    }
 
    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String aContactName) {
        this.mContactName = aContactName;
    }
    
    /**<pre>
     * Add address 
     * </pre>
     * @param aNum
     * @param aAddr
     */
    public void addAddress(int aNum, String aAddr ) {
        this.mAddresses.put(aNum, aAddr) ;
    }
    
    /**<pre>
     * Retrieve address 
     * </pre>
     * @param aNum
     * @return
     */
    public String getAddress(int aNum) {
        return this.mAddresses.get(aNum);
    }
    
    /**<pre>
     * Clear addresses 
     * </pre>
     */
    public void clearAddresses() {
        this.mAddresses.clear();
    }
    
    public void setHostNotifyCommands(Set<String> aHostNotifyCommands) {
        mHostNotifyComands.clear();
        // Copies the elements into the existing set instead of keeping the argument, so a set
        // returned earlier by getHostNotifyCommands stays the same object and shows the new
        // contents.
        aHostNotifyCommands.forEach((cmd) -> mHostNotifyComands.add(cmd));
    }
    
    public void setServiceNotifyCommands(Set<String> aServiceNotifyCommands) {
        mServiceNotifyComands.clear();
        // Same copy-into-existing-set behaviour as setHostNotifyCommands, for the service command
        // set.
        aServiceNotifyCommands.forEach((cmd) -> mServiceNotifyComands.add(cmd));
    }
    
    public Set<String> getHostNotifyCommands() {
        return mHostNotifyComands;
    }
    
    public Set<String> getServiceNotifyCommands() {
        return mServiceNotifyComands;
    }
    
    public void addHostNotifyCommand(String aHostNotifyCommand) {
        mHostNotifyComands.add(aHostNotifyCommand);
    }
    
    public void addServiceNotifyCommand(String aServiceNotifyCommand) {
        mServiceNotifyComands.add(aServiceNotifyCommand);
    }
    
    public void removeHostNotifyCommand(String aHostNotifyCommand) {
        mHostNotifyComands.remove(aHostNotifyCommand);
    }
    
    public void removeServiceNotifyCommand(String aServiceNotifyCommand) {
        mServiceNotifyComands.remove(aServiceNotifyCommand);
    }
    
    /**
     * Linear scan comparing each stored name with equals; the boxed result is true on the first
     * match.
     */
    public Boolean hasHostNotifyCommand(String commandName){
    	for(String cmd : mHostNotifyComands){
    		if(cmd.equals(commandName)){
    			return true;
    		}
    	}
    	return false;
    }
    
    public Boolean hasServiceNotifyCommand(String commandName){
    	for(String cmd : mServiceNotifyComands){
    		if(cmd.equals(commandName)){
    			return true;
    		}
    	}
    	return false;
    }
    
    
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, the object id and the contact name, so
        // equal beans share a hash code; Arrays.hashCode accepts null for either.
        return Arrays.hashCode(new Object[] {getContactObjectId(),getContactName()});
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ContactBean)) {
            return false;
        }
        ContactBean other = (ContactBean) obj;
        // Objects.equals makes two null ids, or below two null names, count as a match.
        if (!Objects.equals(getContactObjectId(), other.getContactObjectId())) {
            return false;
        }
        if (!Objects.equals(getContactName(), other.getContactName())) {
            return false;
        }
        return true;
    }


    
}
