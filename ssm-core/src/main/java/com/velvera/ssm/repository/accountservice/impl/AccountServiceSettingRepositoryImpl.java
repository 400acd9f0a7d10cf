/*
 * Implements the account service flags by passing each getter and setter straight through to the
 * SSMWebConfig given to the constructor. There is no caching and no checking, so a read returns
 * whatever that config holds at the time.
 */
package com.velvera.ssm.repository.accountservice.impl;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.web.SSMWebConfig;

public class AccountServiceSettingRepositoryImpl implements AccountServiceSettingRepository {

    /**
     * The same config object is used for both reads and writes, so a value set here is what the
     * next get returns.
     */
    private final SSMWebConfig ssmwebConfig;

    public AccountServiceSettingRepositoryImpl(SSMWebConfig ssmwebConfig) {
        this.ssmwebConfig = ssmwebConfig;
    }

    @Override
    public boolean isLocalUserEnabled() {
        return ssmwebConfig.isLocalUserEnabled();
    }

    @Override
    public  boolean isDnsLookupEnabled() {
        return ssmwebConfig.isDnsLookupEnabled();
    }

    @Override
    public void setLocalUserEnabled(boolean isLocalUser) {
        ssmwebConfig.setLocalUserEnabled(isLocalUser);
    }

    @Override
    public void setDnsLookupEnabled(boolean isDnsLookup) {
        ssmwebConfig.setDnsLookupEnabled(isDnsLookup);
    }

}
