/*
 * Finds LDAP servers for a domain through DNS SRV records, using dnsjava. lookup builds an SRV
 * query for _ldap._tcp.<domain>, keeps its answers out of the shared cache, rebuilds the resolvers
 * from the host's current DNS settings, and runs the query. It then turns any failure code into
 * DirectoryServiceDnsLookuperException and maps the SRV answers to ServiceRecord beans.
 * refreshConfig rewrites dnsjava's static ResolverConfig, so that reset is shared by all code in
 * the JVM that uses dnsjava.
 */
package com.velvera.ssm.usecase.directoryservice;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.ResolverConfig;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;
import org.xbill.DNS.config.AndroidResolverConfigProvider;
import org.xbill.DNS.config.FallbackPropertyResolverConfigProvider;
import org.xbill.DNS.config.JndiContextResolverConfigProvider;
import org.xbill.DNS.config.PropertyResolverConfigProvider;
import org.xbill.DNS.config.ResolvConfResolverConfigProvider;
import org.xbill.DNS.config.ResolverConfigProvider;
import org.xbill.DNS.config.SunJvmResolverConfigProvider;
import org.xbill.DNS.config.WindowsResolverConfigProvider;

public class DirectoryServiceDnsLookuperImpl implements DirectoryServiceDnsLookuper {

  private static Logger logger = LoggerFactory.getLogger(DirectoryServiceDnsLookuperImpl.class);

  /**
   * Messages for the dnsjava failure outcomes; the matching Lookup code is stored as the
   * exception's error code.
   */
  private static final String NETWORK_ERROR =
      "The lookup failed due to a network error. Repeating the lookup may be helpful.";
  private static final String UNRECOVERABLE_ERROR =
      "The lookup failed due to a data or server error. Repeating the lookup would not be helpful.";
  private static final String HOST_NOT_FOUND_ERROR = "The host does not exist.";
  private static final String TYPE_NOT_FOUND_ERROR =
      "The host exists, but has no records associated with the queried type.";

  /**
   * Seconds allowed for each DNS server; the overall timeout grows with the server count.
   */
  private static final long DEFAULT_TIMEOUT_PER_SIMPLERESOLVER = 10L;

  /**
   * SRV owner-name prefix for LDAP over TCP; the domain is appended after it.
   */
  private static final String LDAP_SERIVCE_PREFIX = "_ldap._tcp.";

  private static final String DOT = ".";

  @Override
  public List<ServiceRecord> lookup(String domainName) throws DirectoryServiceDnsLookuperException {

    Lookup query = generateDnsQueryFrom(domainName);
    // A null cache keeps these answers out of dnsjava's permanent cache, so the next call asks the
    // servers again instead of reusing old records.
    query.setCache(null);
    // Resolvers are rebuilt on every call, so a change to the host's DNS server list is picked up
    // without a restart.
    query.setResolver(generateDnsResolvers());
    // run returns null when nothing is found; the outcome code is read from query afterwards by
    // checkLookupResult.
    Record[] records = query.run();

    checkLookupResult(query, records);

    return generateServiceRecordsFrom(records);
  }

  private Lookup generateDnsQueryFrom(String domainName)
      throws DirectoryServiceDnsLookuperException {
    // The trailing dot makes the name absolute, so dnsjava does not try search-domain suffixes.
    // For example, example.com becomes _ldap._tcp.example.com. (with a trailing dot). A null
    // domainName throws NullPointerException here.
    if (!domainName.endsWith(DOT)) {
      domainName = domainName + DOT;
    }
    String queryDomain = LDAP_SERIVCE_PREFIX + domainName;
    try {
      Lookup query = new Lookup(queryDomain, Type.SRV);
      return query;
    } catch (TextParseException e) {
      // Raised when the assembled text is not a valid DNS name, for example when a label is longer
      // than 63 characters.
      throw new DirectoryServiceDnsLookuperException(
          DirectoryServiceDnsLookuperException.TEXT_PARSE_EXCEPTION, e);
    }

  }

  private Resolver generateDnsResolvers() {
    // This must run before getCurrentConfig, so that the server list reflects the current system
    // settings.
    refreshConfig();
    List<InetSocketAddress> dnsServerAddress = ResolverConfig.getCurrentConfig().servers();
    dnsServerAddress
        .forEach(s -> logger.debug("Fetched DNS server address: {}", s.getAddress()));
    List<Resolver> resolvers = dnsServerAddress.stream()
        .map(s -> new SimpleResolver(s))
        .collect(Collectors.toList());
    ExtendedResolver extendResolver = new ExtendedResolver(resolvers);
    // The overall limit is the server count times 10 seconds. For example, three servers give 30
    // seconds, so slow servers can each use their share.
    extendResolver.setTimeout(Duration.ofSeconds(resolvers.size() * DEFAULT_TIMEOUT_PER_SIMPLERESOLVER));

    return extendResolver;
  }

  private void checkLookupResult(Lookup query, Record[] records)
      throws DirectoryServiceDnsLookuperException {
    // Any other outcome, including success, falls through to the empty-answer check. The dnsjava
    // code itself becomes the exception's error code.
    switch (query.getResult()) {
      case Lookup.UNRECOVERABLE:
        throw new DirectoryServiceDnsLookuperException(Lookup.UNRECOVERABLE, UNRECOVERABLE_ERROR);
      case Lookup.TRY_AGAIN:
        throw new DirectoryServiceDnsLookuperException(Lookup.TRY_AGAIN, NETWORK_ERROR);
      case Lookup.HOST_NOT_FOUND:
        throw new DirectoryServiceDnsLookuperException(Lookup.HOST_NOT_FOUND, HOST_NOT_FOUND_ERROR);
      case Lookup.TYPE_NOT_FOUND:
        throw new DirectoryServiceDnsLookuperException(Lookup.TYPE_NOT_FOUND, TYPE_NOT_FOUND_ERROR);
    }

    // Catches a non-failing outcome that still returned no answers; this error uses the class's
    // own unknown-error code.
    if (records == null || records.length == 0) {
      throw new DirectoryServiceDnsLookuperException(
          DirectoryServiceDnsLookuperException.UNKNOWN_EXCEPTION,
          "Failed to lookup Directory Service from DNS.");
    }
  }

  private ServiceRecord convertToServiceRecord(SRVRecord srvRecord) {
    ServiceRecord serviceRecord = new ServiceRecord();
    serviceRecord.setName(String.valueOf(srvRecord.getName()));
    serviceRecord.setPort(srvRecord.getPort());
    serviceRecord.setPriority(srvRecord.getPriority());
    serviceRecord.setWeight(srvRecord.getWeight());
    // The target is the LDAP host name, stripped of its trailing root dot.
    serviceRecord.setTarget(convertTarget(srvRecord.getTarget()));
    serviceRecord.setTtl(srvRecord.getTTL());

    return serviceRecord;
  }

  private String convertTarget(Name targetName) {
    String target = String.valueOf(targetName);
    int lastIndexOfDot = target.lastIndexOf(DOT);

    // When the text contains any dot, the last character is dropped. DNS names print with a
    // trailing root dot, so ldap1.example.com. becomes ldap1.example.com.
    if (lastIndexOfDot != -1) {
      target = target.substring(0, target.length() - 1);
    }

    return target;
  }

  /**
   * Answers of other record types are skipped, so the result can hold fewer entries than records.
   */
  private List<ServiceRecord> generateServiceRecordsFrom(Record[] records) {
    return Arrays.stream(records)
        .filter(SRVRecord.class::isInstance)
        .map(SRVRecord.class::cast)
        .map(this::convertToServiceRecord)
        .collect(Collectors.toList());
  }

  /**
   * Replaces dnsjava's global provider list in this order and then reloads it. The order sets
   * which source is consulted first: system properties ahead of resolv.conf, Windows, Android,
   * JNDI and JVM settings, with the fallback properties last.
   */
  private void refreshConfig() {
    List<ResolverConfigProvider> configProviders = new ArrayList<>();
    configProviders.add(new PropertyResolverConfigProvider());
    configProviders.add(new ResolvConfResolverConfigProvider());
    configProviders.add(new WindowsResolverConfigProvider());
    configProviders.add(new AndroidResolverConfigProvider());
    configProviders.add(new JndiContextResolverConfigProvider());
    configProviders.add(new SunJvmResolverConfigProvider());
    configProviders.add(new FallbackPropertyResolverConfigProvider());
    ResolverConfig.setConfigProviders(configProviders);
    ResolverConfig.refresh();
  }

}
