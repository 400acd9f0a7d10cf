/*
 * Validates a certificate-view request against the account's DNS lookup setting, then fetches LDAP
 * server certificates. With lookup enabled, the domain name is resolved to service records and
 * each target and port is checked. Otherwise the single given host is checked on port 389.
 * Validation always runs first, so the fetch helpers can rely on the fields they read being
 * present. Every result, failed ones included, reaches the output after failures are logged.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate.impl;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.LDAPConnectionChecker;
import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuper;
import com.velvera.ssm.usecase.directoryservice.ServiceRecord;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInput;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInteractor;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewAdCertificatesInteractorImpl implements ViewCertificatesInteractor {

  private static final Logger LOGGER = LoggerFactory.getLogger(ViewAdCertificatesInteractorImpl.class);
  private final AccountServiceSettingRepository accountServiceSettingRepository;
  private final LDAPConnectionChecker ldapConnectionChecker;
  private final DirectoryServiceDnsLookuper dnsLookuper;

  public ViewAdCertificatesInteractorImpl(AccountServiceSettingRepository accountServiceSettingRepository,
      LDAPConnectionChecker ldapConnectionChecker, DirectoryServiceDnsLookuper dnsLookuper) {
    this.accountServiceSettingRepository = accountServiceSettingRepository;
    this.ldapConnectionChecker = ldapConnectionChecker;
    this.dnsLookuper = dnsLookuper;
  }

  @Override
  public void execute(ViewCertificatesInput input, ViewCertificatesOutput output)
      throws ViewCertificatesException {

    // Read once and passed to both validation and the branch below, so the rules checked and the
    // fetch path taken come from the same setting value.
    boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();

    // Throws before any network work. If it returns, the host is present when lookup is off, and
    // the domain name is present and well formed in either mode.
    verifyInput(input, isDnsLookupEnabled);

    List<CertCheckResult> checkResults;
    if (isDnsLookupEnabled) {
      checkResults = getCertificatesWithDnsLookup(input);
    } else {
      // Standard LDAP port
      checkResults = getCertificatesWithStaticIp(input, 389);
    }
    // Failed checks are only logged, not dropped, so the output still gets every result and the
    // failed ones keep their exception.
    logError(checkResults);

    output.setCertCheckResult(checkResults);
  }


  /**
   * Warns once per result whose raw exception is set. The exception follows the two placeholder
   * values, so SLF4J logs it as the throwable with its stack trace.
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
   * Returns a fixed-size one-element list. The host was already required and format-checked when
   * lookup is off, so the orElseThrow is not expected to fire.
   */
  private List<CertCheckResult> getCertificatesWithStaticIp(ViewCertificatesInput input, int port) {
    String host = input.getHost().orElseThrow(IllegalStateException::new);
    CertCheckResult certs = ldapConnectionChecker.checkLDAP(host, port);
    return Arrays.asList(certs);
  }

  private List<CertCheckResult> getCertificatesWithDnsLookup(ViewCertificatesInput input)
      throws DirectoryServiceDnsLookuperException {
    String domainName = input.getDomainName().orElseThrow(IllegalStateException::new);
    List<ServiceRecord> records;
    // A lookup failure from the directory service package is rethrown as the same-named exception
    // of the viewcertificate package, wrapping the original.
    try {
      records = dnsLookuper.lookup(domainName);
    } catch (com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException e) {
      throw new DirectoryServiceDnsLookuperException(e);
    }

    // Checks each service record in lookup order, one result per record; a lookup with no records
    // gives an empty list, not an error.
    return records.stream()
        .map(serviceRecord -> ldapConnectionChecker.checkLDAP(serviceRecord.getTarget(), serviceRecord.getPort()))
        .collect(Collectors.toList());
  }

  /**
   * Checks run in a fixed order and the first failure throws, so only one problem is reported. For
   * example, a host given while lookup is on is reported as a conflict before its format is looked
   * at.
   */
  private static void verifyInput(ViewCertificatesInput input, boolean isDnsLookupEnabled)
      throws ViewCertificatesException {
    verifyConflictWithDnsLookup(input, isDnsLookupEnabled);
    verifyHost(input, isDnsLookupEnabled);
    verifyDomainName(input.getDomainName());
  }

  private static void verifyConflictWithDnsLookup(ViewCertificatesInput input,
      boolean isDnsLookupEnabled) throws ViewCertificatesException {
    Optional<String> hostOptional = input.getHost();

    if (isDnsLookupEnabled && hostOptional.isPresent()) {
      throw new InvalidLdapSettingWithDNSLookupEnableException(Arrays.asList("Host"));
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
   * The domain name is required and format-checked whether or not lookup is on, unlike the host,
   * which only the disabled mode needs.
   */
  private static void verifyDomainName(Optional<String> domainNameOptional) throws ViewCertificatesException {
    if (!domainNameOptional.isPresent()) {
      throw new ArgumentRequiredException(Arrays.asList("DomainName"));
    }

    boolean notMatchDomain = !isMatchDomainFormat(domainNameOptional);
    if (notMatchDomain) {
      throw new InvalidFormatException(Arrays.asList("DomainName"));
    }
  }

  // Dot-separated labels of up to 63 characters, no leading/trailing hyphen, alphabetic TLD
  private static boolean isMatchDomainFormat(Optional<String> nameOptional) {
    return nameOptional.isPresent() &&
        nameOptional.get().matches("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$");
  }
}
