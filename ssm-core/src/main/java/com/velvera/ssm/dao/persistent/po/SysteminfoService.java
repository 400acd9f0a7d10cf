/*
 * Holds one record as a plain mutable bean of nine private fields, each read and written through a
 * matching getter and setter that stores or returns the value as given, with no checks or
 * conversions. It can be built empty, with only serviceId, seq and lastCheck, or with all nine
 * fields; any field not passed stays null, and seq stays 0. It implements Serializable, so
 * instances can go through Java serialization.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoService  implements Serializable {


     private String serviceId;
     /**
      * seq is a primitive int, so it can never be null; it reads 0 until a constructor or setSeq
      * gives it a value.
      */
     private int seq;
     private Date lastCheck;
     private String name;
     private String description;
     private String pathName;
     private String started;
     /**
      * instanceId and hostObjectId are boxed Integers, so unlike seq they hold null when nothing
      * has been set.
      */
     private Integer instanceId;
     private Integer hostObjectId;
    

    /**
     * Leaves every reference field null and seq at 0, for callers that fill the object through
     * setters.
     */
    public SysteminfoService() {
    }

	
    /**
     * Sets only these three fields; name through hostObjectId stay null until their setters are
     * called.
     */
    public SysteminfoService(String serviceId, int seq, Date lastCheck) {
        this.serviceId = serviceId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }
    /**
     * Copies the arguments into the fields of the same name without checks, so a null argument is
     * stored as null.
     */
    public SysteminfoService(String serviceId, int seq, Date lastCheck, String name, String description, String pathName, String started, Integer instanceId, Integer hostObjectId, String state) {
       this.serviceId = serviceId;
       this.seq = seq;
       this.lastCheck = lastCheck;
       this.name = name;
       this.description = description;
       this.pathName = pathName;
       this.started = started;
       this.instanceId = instanceId;
       this.hostObjectId = hostObjectId;
     
    }
   
    public String getServiceId() {
        return this.serviceId;
    }
    
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    public int getSeq() {
        return this.seq;
    }
    
    public void setSeq(int seq) {
        this.seq = seq;
    }
    /**
     * Returns the stored Date reference itself, so a caller that changes it also changes this
     * object.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }
    
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    public String getPathName() {
        return this.pathName;
    }
    
    public void setPathName(String pathName) {
        this.pathName = pathName;
    }
    public String getStarted() {
        return this.started;
    }
    
    public void setStarted(String started) {
        this.started = started;
    }
    public Integer getInstanceId() {
        return this.instanceId;
    }
    
    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }
    public Integer getHostObjectId() {
        return this.hostObjectId;
    }
    
    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }




}
