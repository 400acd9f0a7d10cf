/*
 * Reads and writes two account service flags: whether local users and DNS lookup are enabled.
 */
package com.velvera.ssm.repository.accountservice;

public interface AccountServiceSettingRepository {

    boolean isLocalUserEnabled();

    boolean isDnsLookupEnabled();

    void setLocalUserEnabled(boolean isLocalUser);

    void setDnsLookupEnabled(boolean isDnsLookup);
}
