/*
 * Interface for looking up a domain's LDAP service records through DNS.
 */
package com.velvera.ssm.usecase.directoryservice;

import java.util.List;

public interface DirectoryServiceDnsLookuper {

  List<ServiceRecord> lookup(String domainName) throws DirectoryServiceDnsLookuperException;

}
