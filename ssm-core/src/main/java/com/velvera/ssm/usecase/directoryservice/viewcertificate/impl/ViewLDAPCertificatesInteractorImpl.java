/*
 * Validates a certificate-view request against the account's DNS lookup setting and fetches LDAP
 * server certificates, with the port taken from the request. With lookup enabled only a domain
 * name may be given; it is resolved to service records, each of which is checked. With lookup
 * disabled only host and port may be given, and that one server is checked. Validation runs before
 * any fetch, and every result, failed ones included, is logged on failure and handed to the
 * output.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate.impl;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.LDAPConnectionChecker;
import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuper;
import com.velvera.ssm.usecase.directoryservice.ServiceRecord;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidDataRangeException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidLdapSettingWithDNSLookupDisableException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInput;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInteractor;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewLDAPCertificatesInteractorImpl implements ViewCertificatesInteractor {

  private static final Logger LOGGER = LoggerFactory.getLogger(ViewLDAPCertificatesInteractorImpl.class);
  private final AccountServiceSettingRepository accountServiceSettingRepository;
  private final LDAPConnectionChecker ldapConnectionChecker;
  private final DirectoryServiceDnsLookuper dnsLookuper;

  public ViewLDAPCertificatesInteractorImpl(AccountServiceSettingRepository accountServiceSettingRepository,
      LDAPConnectionChecker ldapConnectionChecker, DirectoryServiceDnsLookuper dnsLookuper) {
    this.accountServiceSettingRepository = accountServiceSettingRepository;
    this.ldapConnectionChecker = ldapConnectionChecker;
    this.dnsLookuper = dnsLookuper;
  }

  @Override
  public void execute(ViewCertificatesInput input, ViewCertificatesOutput output)
      throws ViewCertificatesException {

    // Read once so that validation and the fetch branch follow the same setting value.
    boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();

    verifyInput(input, isDnsLookupEnabled);

    List<CertCheckResult> checkResults;
    if (isDnsLookupEnabled) {
      checkResults = getCertificatesWithDnsLookup(input);
    } else {
      // Present here because verifyPort requires it when lookup is off and has already limited it
      // to 1 through 65535.
      int port = input.getPort().orElseThrow(IllegalStateException::new);
      checkResults = getCertificatesWithStaticIp(input, port);
    }
    logError(checkResults);

    output.setCertCheckResult(checkResults);
  }


  /**
   * One warning per result that has a raw exception, which SLF4J logs as the trailing throwable
   * with its stack trace.
   */
  private static void logError(List<CertCheckResult> checkResults) {
    checkResults.forEach(result -> {
      if (result.getRawException() != null) {
        LOGGER.warn("Failed to get the certificate from Host [{}:{}].", result.getAddress(), result.getPort(),
            result.getRawException());
      }
    });
  }

  /**
   * Wraps the single check result in a fixed-size one-element list; the host was required and
   * format-checked earlier.
   */
  private List<CertCheckResult> getCertificatesWithStaticIp(ViewCertificatesInput input, int port) {
    String host = input.getHost().orElseThrow(IllegalStateException::new);
    CertCheckResult certs = ldapConnectionChecker.checkLDAP(host, port);
    return Arrays.asList(certs);
  }

  private List<CertCheckResult> getCertificatesWithDnsLookup(ViewCertificatesInput input)
      throws DirectoryServiceDnsLookuperException {
    String domainName = input.getDomainName().orElseThrow(IllegalStateException::new);
    // Lookup records are copied into a fresh list. A lookup failure is rethrown as this package's
    // same-named exception, wrapping the original.
    List<ServiceRecord> records = new ArrayList<>();

    try {
      records.addAll(dnsLookuper.lookup(domainName));
    } catch (com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException e) {
      throw new DirectoryServiceDnsLookuperException(e);
    }

    // One check per record in lookup order; an empty lookup gives an empty result list.
    return records.stream()
        .map(serviceRecord -> ldapConnectionChecker.checkLDAP(serviceRecord.getTarget(), serviceRecord.getPort()))
        .collect(Collectors.toList());
  }

  /**
   * Order matters: the conflict check runs first. So with lookup on, a request carrying both host
   * and port reports only Host, and a bad port never reaches the range check in that mode.
   */
  private static void verifyInput(ViewCertificatesInput input, boolean isDnsLookupEnabled)
      throws ViewCertificatesException {
    verifyConflictWithDnsLookup(input, isDnsLookupEnabled);
    verifyPort(input.getPort(), isDnsLookupEnabled);
    verifyHost(input, isDnsLookupEnabled);
    verifyDomainName(input.getDomainName(), isDnsLookupEnabled);
  }

  /**
   * Fields that belong to the other mode are rejected rather than ignored: host and port when
   * lookup is on, and domain name when it is off.
   */
  private static void verifyConflictWithDnsLookup(ViewCertificatesInput input,
      boolean isDnsLookupEnabled) throws ViewCertificatesException {
    Optional<String> hostOptional = input.getHost();

    if (isDnsLookupEnabled && hostOptional.isPresent()) {
      throw new InvalidLdapSettingWithDNSLookupEnableException(Arrays.asList("Host"));
    }

    Optional<Integer> portOptional = input.getPort();

    if (isDnsLookupEnabled && portOptional.isPresent()) {
      throw new InvalidLdapSettingWithDNSLookupEnableException(Arrays.asList("Port"));
    }

    Optional<String> domainNameOptional = input.getDomainName();

    if (!isDnsLookupEnabled && domainNameOptional.isPresent()) {
      throw new InvalidLdapSettingWithDNSLookupDisableException(Arrays.asList("DomainName"));
    }
  }
  private static void verifyHost(ViewCertificatesInput input, boolean isDnsLookupEnabled)
      throws ViewCertificatesException {
    Optional<String> hostOptional = input.getHost();

    if (!isDnsLookupEnabled && !hostOptional.isPresent()) {
      throw new ArgumentRequiredException(Arrays.asList("Host"));
    }

    boolean notMatchDomain = !isMatchDomainFormat(hostOptional);
    if (hostOptional.isPresent() && notMatchDomain) {
      throw new InvalidFormatException(Arrays.asList("Host"));
    }
  }
  /**
   * Port is required only with lookup off, and whenever it is present it must lie in 1 to 65535.
   * So 0 or 65536 throw InvalidDataRangeException carrying the field name and both bounds, while
   * 389 or 636 pass.
   */
  private static void verifyPort(Optional<Integer> portOptional, boolean isDnsLookupEnabled)
      throws ViewCertificatesException {
    if (!isDnsLookupEnabled && !portOptional.isPresent()) {
      throw new ArgumentRequiredException(Arrays.asList("Port"));
    }

    if (portOptional.isPresent()) {
      int port = portOptional.get();

      if (port < 1 || port > 65535) {
        throw new InvalidDataRangeException(Arrays.asList("Port", "1", "65535"));
      }
    }

  }
  /**
   * Domain name is required and format-checked only with lookup on. With lookup off, the conflict
   * check has already rejected a present domain name, so nothing is left to verify.
   */
  private static void verifyDomainName(Optional<String> domainNameOptional, boolean isDnsLookupEnabled)
      throws ViewCertificatesException {
    if (isDnsLookupEnabled && !domainNameOptional.isPresent()) {
      throw new ArgumentRequiredException(Arrays.asList("DomainName"));
    }

    boolean notMatchDomain = !isMatchDomainFormat(domainNameOptional);
    if (isDnsLookupEnabled && notMatchDomain) {
      throw new InvalidFormatException(Arrays.asList("DomainName"));
    }
  }

  // Dot-separated labels of up to 63 characters, no leading/trailing hyphen, alphabetic TLD
  private static boolean isMatchDomainFormat(Optional<String> nameOptional) {
    // For example, ldap.corp.example.com matches, while ldap01 (a single label) or
    // corp-.example.com (a label ending in a hyphen) fail; an empty Optional fails too.
    return nameOptional.isPresent() &&
        nameOptional.get().matches("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$");
  }
}
