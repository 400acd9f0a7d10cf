/*
 * Plain holder for the customer, recipient, contract, device and setup lists that together make up
 * a call-home configuration being exported or imported. Each setter stores the list reference it
 * is given, and each getter returns that same reference.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.callhome.dao.IConfigContext;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;

import java.util.List;

public class ConfigContextImpl implements IConfigContext {

    private List<CustomerBean> customers;
    private List<RecipientBean> recipients;
    private List<ContractBean> contracts;

    private List<DeviceBean> devices;
    private List<SetupBean> setups;

    /**
     * The constructor leaves every list null. ConfigDaoImpl.importConfigContext calls size() or
     * stream() on all five lists, so each one must be set before the context is imported.
     */
    public ConfigContextImpl() {
    }

    @Override
    public List<CustomerBean> getCustomers() {
        return customers;
    }

    @Override
    public List<RecipientBean> getRecipients() {
        return recipients;
    }

    @Override
    public List<ContractBean> getContracts() {
        return contracts;
    }

    @Override
    public List<DeviceBean> getDevices() {
        return devices;
    }

    @Override
    public List<SetupBean> getSetups() {
        return setups;
    }


    @Override
    public void setCustomers(List<CustomerBean> list) {
        this.customers = list;
    }

    @Override
    public void setRecipients(List<RecipientBean> list) {
        this.recipients = list;
    }

    @Override
    public void setContracts(List<ContractBean> list) {
        this.contracts = list;
    }

    @Override
    public void setDevices(List<DeviceBean> list) {
        this.devices = list;
    }

    @Override
    public void setSetups(List<SetupBean> list) {
        this.setups = list;
    }



}
