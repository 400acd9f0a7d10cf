/*
 * Mutable, serializable holder for host identity fields: names, alias, type, address, baseboard
 * and computer details, the two version strings, and the host object id. Each setter returns this,
 * so a bean can be built in one chained expression such as new
 * HostSearchBean().setHostObjectId(7).setHostName("h1"). There is no explicit constructor, no
 * equals or hashCode, and no validation, so unset strings stay null and the id stays 0.
 */
package com.velvera.ssm.dao.host.vo;

import java.io.Serializable;

public class HostSearchBean implements Serializable {
    private static final long serialVersionUID = 6393128101579962472L;
    /**
     * The only field that is not a String; it defaults to 0 until set.
     */
    private int hostObjectId;
    private String hostName;
    private String displayName;
    private String alias;
    private String hostType;
    private String address;
    /**
     * The baseboard fields and the computer fields are set independently, and nothing here ties a
     * model to its serial number.
     */
    private String baseboardModel;
    private String baseboardSerialNumber;
    private String baseboardManufacturer;
    private String computerModel;
    private String computerSerialNumber;
    /**
     * The version strings are stored as given, with no parsing or comparison here.
     */
    private String bmcVer;
    private String biosVer;

    public int getHostObjectId() {
        return hostObjectId;
    }

    /**
     * Returning this instead of void means these setters do not match the plain JavaBeans setter
     * form, so java.beans.Introspector does not report them as write methods.
     */
    public HostSearchBean setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    public HostSearchBean setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public HostSearchBean setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public HostSearchBean setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getHostType() {
        return hostType;
    }

    public HostSearchBean setHostType(String hostType) {
        this.hostType = hostType;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public HostSearchBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getBaseboardModel() {
        return baseboardModel;
    }

    public HostSearchBean setBaseboardModel(String baseboardModel) {
        this.baseboardModel = baseboardModel;
        return this;
    }

    public String getBaseboardSerialNumber() {
        return baseboardSerialNumber;
    }

    public HostSearchBean setBaseboardSerialNumber(String baseboardSerialNumber) {
        this.baseboardSerialNumber = baseboardSerialNumber;
        return this;
    }

    public String getBaseboardManufacturer() {
        return baseboardManufacturer;
    }

    public HostSearchBean setBaseboardManufacturer(String baseboardManufacturer) {
        this.baseboardManufacturer = baseboardManufacturer;
        return this;
    }

    public String getComputerModel() {
        return computerModel;
    }

    public HostSearchBean setComputerModel(String computerModel) {
        this.computerModel = computerModel;
        return this;
    }

    public String getComputerSerialNumber() {
        return computerSerialNumber;
    }

    public HostSearchBean setComputerSerialNumber(String computerSerialNumber) {
        this.computerSerialNumber = computerSerialNumber;
        return this;
    }

    public String getBmcVer() {
        return bmcVer;
    }

    public HostSearchBean setBmcVer(String bmcVer) {
        this.bmcVer = bmcVer;
        return this;
    }

    public String getBiosVer() {
        return biosVer;
    }

    public HostSearchBean setBiosVer(String biosVer) {
        this.biosVer = biosVer;
        return this;
    }
}
