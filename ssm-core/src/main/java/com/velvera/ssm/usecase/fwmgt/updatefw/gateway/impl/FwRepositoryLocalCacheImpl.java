/*
 * Resolves the firmware files for an update by trying three sources in turn: the unzip cache
 * directory, then a local zip that it unzips, then the gateway passed to the constructor. A shared
 * ConcurrentHashMap holds one ReentrantLock per key, either a bundle version or a firmware id.
 * Callers with the same key therefore do not search and unzip the same package at once. A second
 * findFile overload looks up one firmware for a rollback, first under its type directory and then
 * under the bundle directory. Path building and unzipping come from the inherited generatePath and
 * unzipWithRetry.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.FwRepositoryGateway;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.GetFwFileFailedException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.InvalidInputException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.LocalFileNotFoundException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FwRepositoryLocalCacheImpl extends AbstractFwRepositoryGateway {
    private static final Logger LOGGER = LoggerFactory.getLogger(FwRepositoryLocalCacheImpl.class);
    private final FwRepositoryGateway fwRepoHttpClient;
    private final String unzipBasePath;
    private final String fwBasePath;

    /**
     * Holds one lock per key. Bundle versions and firmware ids share this map, so equal strings
     * share a lock. This class adds entries and never removes them.
     */
    private Map<String, Lock> uffnLocks;

    public FwRepositoryLocalCacheImpl(final FwRepositoryGateway fwRepoHttpClient,
                                      final GatewayConstantProvider gatewayConstantProvider) {
        super();
        this.fwRepoHttpClient = fwRepoHttpClient;
        uffnLocks = new ConcurrentHashMap<>();

        fwBasePath = gatewayConstantProvider.getFwPath();
        unzipBasePath = gatewayConstantProvider.getUnzipPath();

        // These retry fields are inherited, not declared here, and are copied from the provider
        // once.
        unzipRetryLimitTimes = gatewayConstantProvider.getUnzipRetryLimitTimes();
        unzipRetryInterval = gatewayConstantProvider.getUnzipRetryInterval();
    }

    @Override
    public Map<FwType, Path> findFile(final PackageDescription desc) throws GetFwFileFailedException {
        verifyInput(desc);

        Map<FwType, Path> files = new EnumMap<>(FwType.class);
        final String key = getLockKey(desc);
        // When two threads race, putIfAbsent keeps only the first lock, so the get that follows
        // returns the same lock to both. A new ReentrantLock is built on every call, even when it
        // is discarded.
        uffnLocks.putIfAbsent(key, new ReentrantLock());
        final Lock lock = uffnLocks.get(key);
        try {
            lock.lock();
            final Path imageDir = generatePath(desc, unzipBasePath);
            // The cheapest source is tried first: files already unzipped, then a zip to unzip, and
            // last the remote gateway. Each hit returns at once and skips the later sources.
            if (findLocalFile(desc, files, imageDir)) {
                return files;
            }

            LOGGER.debug("Cannot find fw bin file in local cache by PackageType: {}", desc.getType());

            if (findAndUnzipLocalFile(desc, files)) {
                return files;
            }

            LOGGER.debug("Cannot find fw zip file in local cache by PackageType: {}", desc.getType());
            // Any exception from the delegate propagates after the finally block releases the
            // lock.
            files.putAll(fwRepoHttpClient.findFile(desc));
        } finally {
            lock.unlock();
            // This also runs when an exception is thrown, so it logs whatever entries were found
            // before the failure.
            files.forEach((type, path) -> LOGGER.debug("fw type={}, path={}", type, path));
        }
        return files;
    }

    /**
     * A bundle is keyed by its version, and a single firmware by its fwId. Any other package type
     * throws IllegalStateException.
     */
    private static String getLockKey(final PackageDescription desc) {
        final String key;
        switch (desc.getType()) {
            case BUNDLE:
                key = desc.getVersion();
                break;
            case BMC:
            case MCU_CAPSULE:
            case BIOS:
                key = desc.getFwId();
                break;
            default:
                throw new IllegalStateException();
        }
        return key;
    }

    /**
     * Single-firmware types look for the file named by fwId under imageDir and store it under the
     * matching FwType. The AtomicBoolean exists because a lambda cannot assign a local variable.
     */
    private static boolean findLocalFile(final PackageDescription desc, final Map<FwType, Path> files, final Path imageDir) {
        AtomicBoolean isFound = new AtomicBoolean(false);
        switch (desc.getType()) {
            case BUNDLE:
                isFound.set(findFwByContent(desc, files, imageDir));
                break;
            case BMC:
                findFw(imageDir, desc.getFwId()).ifPresent(
                        path -> {
                            files.put(FwType.BMC, path);
                            isFound.set(true);
                        }
                );
                break;
            case MCU_CAPSULE:
                findFw(imageDir, desc.getFwId()).ifPresent(
                        path -> {
                            files.put(FwType.MCU_CAPSULE, path);
                            isFound.set(true);
                        }
                );
                break;
            case BIOS:
                findFw(imageDir, desc.getFwId()).ifPresent(
                        path -> {
                            files.put(FwType.BIOS, path);
                            isFound.set(true);
                        }
                );
                break;
            default:
                throw new IllegalStateException();
        }
        return isFound.get();
    }

    /**
     * An IOException is turned into an empty result, so an unreadable or missing directory counts
     * as a cache miss rather than a failure.
     */
    private static Optional<Path> findFw(final Path searchDir, final String fwId) {
        try {
            return findFwFile(searchDir, fwId);
        } catch (IOException ex) {
            LOGGER.warn("Cannot find fw file on searchDir: {}, fwId: {}", searchDir, fwId);
            return Optional.empty();
        }
    }

    /**
     * Recurses over each content using the bundle's own imageDir and stops at the first miss. An
     * empty contents list returns false. With contents [BMC, BIOS], if BMC is found and BIOS is
     * not, the result is false but files still holds BMC.
     */
    private static boolean findFwByContent(final PackageDescription desc, final Map<FwType, Path> files, final Path imageDir) {
        boolean isFound = false;
        for (PackageDescription content : desc.getContents()) {
            // the dir layout of the content corresponds that of the bundle.
            isFound = findLocalFile(content, files, imageDir);
            if (!isFound) {
                break;
            }
        }
        return isFound;
    }

    /**
     * The zip is expected at the package's directory under fwBasePath, joined with its file name.
     * If it is absent this returns false. If it is present, it is unzipped into the cache
     * directory, and any exception from unzipWithRetry propagates.
     */
    private boolean findAndUnzipLocalFile(final PackageDescription desc, final Map<FwType, Path> files)
            throws GetFwFileFailedException {
        final Path zipFilePath = generatePath(desc, fwBasePath).resolve(desc.getFileName());
        if (!zipFilePath.toFile().exists()) {
            return false;
        }

        final Path unzipDir = generatePath(desc, unzipBasePath);
        final Map<FwType, Path> fwFiles = unzipWithRetry(desc, zipFilePath, unzipDir);
        files.putAll(fwFiles);
        return true;
    }

    @Override
    public Path findFile(final FwInfo fwInfo) throws GetFwFileFailedException {
        Optional<Path> path = Optional.empty();
        try {

            verifyRollbackInput(fwInfo);

            path = findFwLocalFilePath(fwInfo);

            if (!path.isPresent()) {
                LOGGER.debug("Cannot find fw bin file in local cache by FwType: {}", fwInfo.getFwType());

                path = findBundleLocalFilePath(fwInfo);
            }

            if (!path.isPresent()) {
                String errorMsg = String.format("Failed to find the local FW file. FW Type: %s, FW ID: %s",
                        fwInfo.getFwType(), fwInfo.getFwId());
                throw new LocalFileNotFoundException(errorMsg);
            }

            return path.get();

        } finally {
            LOGGER.debug("fw type={}, path={}", fwInfo.getFwType(), path.orElse(null));
        }
    }

    private Optional<Path> findFwLocalFilePath(final FwInfo fwInfo) {
        final String key = fwInfo.getFwId();
        uffnLocks.putIfAbsent(key, new ReentrantLock());
        final Lock lock = uffnLocks.get(key);
        try {
            lock.lock();

            // The directory name is the FwType's toString in lower case. Locale.ENGLISH keeps the
            // result independent of the default locale. If toString gives "BIOS", the directory is
            // unzip/bios.
            final Path imageDir = Paths.get(unzipBasePath, fwInfo.getFwType().toString().toLowerCase(Locale.ENGLISH));
            return findFw(imageDir, fwInfo.getFwId());
        } finally {
            lock.unlock();
        }
    }

    private static void verifyRollbackInput(final FwInfo fwInfo) throws InvalidInputException {
        // The id must be non-empty and contain ".bin" anywhere, so "a.bin.sig" also passes.
        if (Strings.isNullOrEmpty(fwInfo.getFwId()) || !fwInfo.getFwId().contains(".bin")) {
            throw new InvalidInputException(String.format("FW ID is invalid. The FW ID is [%s]", fwInfo.getFwId()));
        }
    }

    /**
     * The lock on the bundle version is taken after the search and released at once. Its only
     * effect is to wait while another holder of that key, such as an unzip of the same bundle, is
     * running.
     */
    private Optional<Path> findBundleLocalFilePath(final FwInfo fwInfo) {
        final Path searchDir = Paths.get(unzipBasePath, "bundle");
        Optional<Path> path = findFw(searchDir, fwInfo.getFwId());
        if (path.isPresent()) {
            final String key = getBundleVersion(path.get(), searchDir);
            uffnLocks.putIfAbsent(key, new ReentrantLock());
            final Lock lock = uffnLocks.get(key);
            try {
                lock.lock();
                return path;
            } finally {
                lock.unlock();
            }
        }
        return Optional.empty();
    }

    /**
     * Takes the first name of the path relative to searchDir. For searchDir /u/bundle and file
     * /u/bundle/2.1/bmc/x.bin the result is "2.1".
     */
    private static String getBundleVersion(Path filePath, Path searchDir) {
        return searchDir.relativize(filePath).getName(0).toString();
    }
}
