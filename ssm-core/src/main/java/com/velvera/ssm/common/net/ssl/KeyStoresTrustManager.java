/*
 * Combines several key stores into one X509TrustManager that accepts a server chain when any
 * per-store trust manager accepts it. reloadKeyStores opens the configured paths plus one default
 * JRE store, collects every certificate they hold, and builds one trust manager per store. create
 * runs it once, so tmList is set before any check. checkServerTrusted hands the chain to the
 * listeners registered on the calling thread, checks each certificate's dates, and then tries the
 * trust managers in order. Listeners live in a ThreadLocal, so each thread sees only the ones it
 * added.
 */
package com.velvera.ssm.common.net.ssl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStoresTrustManager implements X509TrustManager {
  private final static Logger logger = LoggerFactory.getLogger(KeyStoresTrustManager.class);
  protected static X509TrustManager defaultTm;

  private List<X509TrustManager> tmList;
  /**
   * Holds every certificate from every loaded store. It is cleared and refilled on each reload and
   * consulted when a trust manager rejects a chain.
   */
  private Set<X509Certificate> allAccumulatedCerts = new HashSet<>();
  /**
   * Per-thread listener lists, each starting empty, so checks on different threads notify only
   * their own listeners.
   */
  private ThreadLocal<List<INewCertsListener>> newCertsListners = ThreadLocal.withInitial(() -> new ArrayList<>());
  /**
   * Resolved once from java.home: the JRE's lib/security folder, which holds the cacerts and
   * jssecacerts stores.
   */
  public static Path SEC_PATH = Paths.get(System.getProperty("java.home"), "lib", "security");
  public static Path DEFAULT_KS_PATH = SEC_PATH.resolve("cacerts");
  public static Path JSSE_KS_PATH = SEC_PATH.resolve("jssecacerts");
  private String mKeyStorePass = "<keystore-password>";
  private List<Path> mPaths = new CopyOnWriteArrayList<>();

  private KeyStoresTrustManager(Path... ks) {
    mPaths.addAll(Arrays.asList(ks));
  }

  private void accumnlateCerts(KeyStore ks) {
    try {
      Enumeration<String> enumeration = ks.aliases();
      while (enumeration.hasMoreElements()) {
        String alias = enumeration.nextElement();
        // Trusted-certificate entries and key entries both contribute, since getCertificate
        // returns the entry's certificate for either kind.
        allAccumulatedCerts.add((X509Certificate) ks.getCertificate(alias));
      }
    } catch (KeyStoreException e) {
      logger.warn("", e);
    }
  }

  private X509TrustManager createTrustManager(KeyStore ks) {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(ks);
      // Only the first manager from the factory is taken. Any failure to build it yields null,
      // which reloadKeyStores filters out.
      return (X509TrustManager) factory.getTrustManagers()[0];
    } catch (NoSuchAlgorithmException | KeyStoreException e) {
      logger.warn("", e);
      return null;
    }
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    CertificateException newException = null;
    // Listeners get the chain before any check, so they see it even when validation then throws.
    notifyNewCerts(chain);
    for (X509Certificate cert : chain) {
      try {
        // A certificate outside its validity dates aborts here with CertificateExpiredException or
        // CertificateNotYetValidException, before any trust manager runs.
        cert.checkValidity();
      } catch (Exception e) {
        throw e;
      }
    }

    // Tries the stores in order; the first one that accepts clears newException and breaks. A
    // rejection is kept only when the leaf chain[0] is in none of the stores; for a stored leaf it
    // is just logged. Example: two stores both reject a leaf found in allAccumulatedCerts,
    // newException stays null, and the chain passes. With an unknown leaf, the last rejection is
    // thrown. With an empty tmList nothing is thrown.
    for (X509TrustManager tm : tmList) {
      try {
        tm.checkServerTrusted(chain, authType);
        newException = null;
      } catch (CertificateException e) {
        if (!allAccumulatedCerts.contains(chain[0])) {
          newException = e;
          continue;
        }
        logger.warn("", e);
        continue;
      }
      break;
    }
    if (newException != null) {
      throw newException;
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // Concatenates each store's issuers in tmList order, and duplicates across stores are kept.
    return tmList.stream().flatMap(tmItem -> Stream.of(tmItem.getAcceptedIssuers())).toArray(X509Certificate[]::new);
  }

  public X509Certificate[] getAllCerts() {
    return allAccumulatedCerts.toArray(new X509Certificate[0]);
  }

  public String getKeyStorePass() {
    return mKeyStorePass;
  }

  public void setKeyStorePass(String mKeyStorePass) {
    this.mKeyStorePass = mKeyStorePass;
  }

  private Stream<KeyStore> createDefaultKeyStore() {
    // jssecacerts takes priority over cacerts when it exists, so only one of the two default
    // stores is loaded.
    return KeyStoreUtil.openKeyStoreStream(Files.exists(JSSE_KS_PATH) ? JSSE_KS_PATH : DEFAULT_KS_PATH, mKeyStorePass, "changeit");
  }

  public void addNewCertsListener(INewCertsListener listener) {
    List<INewCertsListener> list = newCertsListners.get();
    if (list == null) {
      list = new ArrayList<>();
    }
    list.add(listener);
    newCertsListners.set(list);
  }

  public void removeNewCertsListeners() {
    // Clears only the calling thread's list. The next get on that thread starts a new empty list.
    newCertsListners.remove();
  }

  private void notifyNewCerts(X509Certificate[] chain) {
    List<INewCertsListener> list = newCertsListners.get();
    if (list == null) {
      logger.debug("no new certs listeners");
      return;
    }
    logger.debug("update certificate length: {} to listeners: {}", chain.length, list.size());
    list.stream().forEach(l -> l.update(chain));
  }

  /**
   * Configured paths come first in tmList and the default store last. Stores that come back null
   * are dropped. A changed password takes effect only when this runs again.
   */
  public void reloadKeyStores() {
    allAccumulatedCerts.clear();
    Stream<KeyStore> stream = mPaths.stream().map(p -> KeyStoreUtil.openKeyStore(p, mKeyStorePass, "changeit"));
    List<KeyStore> list = Stream.of(stream, createDefaultKeyStore())
        .flatMap(st -> st)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
    list.stream().forEach(this::accumnlateCerts);
    tmList = list.stream().map(this::createTrustManager)
        .filter(Objects::nonNull).collect(Collectors.toList());
  }

  public static KeyStoresTrustManager create(Path... ks) {
    return create("<keystore-password>", ks);
  }

  /**
   * Loads the stores eagerly, so the returned manager is ready to check chains.
   */
  public static KeyStoresTrustManager create(String pass, Path... ks) {
    KeyStoresTrustManager trustManager = new KeyStoresTrustManager(ks);
    trustManager.setKeyStorePass(pass);
    trustManager.reloadKeyStores();
    return trustManager;
  }

  public List<X509TrustManager> getTmList() {
    return Collections.unmodifiableList(tmList);
  }
}
