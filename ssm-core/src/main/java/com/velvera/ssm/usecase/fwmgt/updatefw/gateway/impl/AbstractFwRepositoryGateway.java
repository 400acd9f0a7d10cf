/*
 * Validates a firmware package description, maps it to a per-type folder under a base path, and
 * unpacks an archive into that folder with bounded retries, returning the extracted image path for
 * each firmware kind. Subclasses call verifyInput, generatePath and prepareFolder before
 * unzipWithRetry, and generatePath relies on verifyInput having checked the fields it reads. Each
 * unzip attempt first deletes the target folder, so a retry starts from an empty folder. When the
 * last attempt fails, backupEvidenceFw receives the source file before the error is rethrown; here
 * that hook does nothing, and subclasses may override it.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.FwRepositoryGateway;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.GetFwFileFailedException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.InvalidInputException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.UnzipFailedException;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract implementation of {@link FwRepositoryGateway}.
 */
public abstract class AbstractFwRepositoryGateway implements FwRepositoryGateway {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFwRepositoryGateway.class);

    /**
     * Number of unzip attempts; zero or less means the loop never runs, error stays null and an
     * empty map is returned.
     */
    protected int unzipRetryLimitTimes = 3;

    /**
     * Pause passed to ThreadUtil.sleep after every failed unzip attempt, including the last one.
     */
    protected int unzipRetryInterval = 1000;

    /**
     * Rejects descriptions that later steps cannot build a path from: every type needs an image
     * URL, BUNDLE also needs a version, and BMC, BIOS and MCU_CAPSULE need a fw ID containing
     * ".bin".
     */
    protected void verifyInput(PackageDescription desc) throws GetFwFileFailedException {
        if (Strings.isNullOrEmpty(desc.getImageUrl())) {
            throw new InvalidInputException("Image URL must not be null or empty.");
        }
        if (desc.getType() == PackageType.BUNDLE && Strings.isNullOrEmpty(desc.getVersion())) {
            throw new InvalidInputException("Version must not be null or empty.");
        }
        // The check is a substring test, so the ID only has to contain ".bin" somewhere;
        // generatePath later removes every occurrence of it.
        if ((desc.getType() == PackageType.BMC || desc.getType() == PackageType.BIOS || desc.getType() == PackageType.MCU_CAPSULE)
                && (Strings.isNullOrEmpty(desc.getFwId()) || !desc.getFwId().contains(".bin"))) {
            throw new InvalidInputException(String.format("FW ID is invalid. The FW ID is [%s]", desc.getFwId()));
        }
    }

    /**
     * Builds basePath/<type folder>/<key>, where key is the version for bundles and the fw ID
     * without ".bin" otherwise; e.g. base "/data" and BIOS ID "bios_v3.bin" give
     * "/data/bios/bios_v3". Called with different base paths, the same description yields parallel
     * folders. Any other type throws IllegalStateException.
     */
    protected Path generatePath(PackageDescription desc, String basePath) {
        switch (desc.getType()) {
            case BUNDLE:
                return Paths.get(basePath, "bundle", desc.getVersion());
            case BMC:
                return Paths.get(basePath, "bmc", desc.getFwId().replace(".bin", ""));
            case BIOS:
                return Paths.get(basePath, "bios", desc.getFwId().replace(".bin", ""));
            case MCU_CAPSULE:
                return Paths.get(basePath, "mcu", desc.getFwId().replace(".bin", ""));
            default:
                throw new IllegalStateException();
        }
    }

    protected void prepareFolder(Path folderPath) {

        FileUtil.createFolder(folderPath.toString());
    }

    protected Map<FwType, Path> unzipWithRetry(PackageDescription desc, Path srcFilePath, Path unzipDir) throws GetFwFileFailedException {
        boolean isNeedRetry = true;
        GetFwFileFailedException error = null;
        Map<FwType, Path> fwFiles = new EnumMap<>(FwType.class);
        // Runs until the first success or until the limit is reached; with a limit of 3 and three
        // failures, error holds the third exception and the sleep has run three times.
        for (int i = 0; i < this.unzipRetryLimitTimes && isNeedRetry; ++i) {
            try {
                // clean up the un-zip folder
                clearExistFileBeforeUnzip(unzipDir);

                fwFiles = unzip(desc, srcFilePath, unzipDir);

                isNeedRetry = false;
                error = null;
            } catch (UnzipFailedException e) {
                error = e;
                LOGGER.warn(String.format("Failed to unzip the FW file after %s retries. Error: %s.", i + 1, e.getMessage()));
                ThreadUtil.sleep(this.unzipRetryInterval);
            }
        }
        // A success resets error to null, so it is non-null only when the final attempt failed.
        if (error != null) {
            backupEvidenceFw(desc, srcFilePath);
            throw error;
        }

        return fwFiles;
    }

    /**
     * Fills a fresh EnumMap on each call. A single-image package yields one entry, and a bundle
     * yields at most one BIOS and one BMC entry, because a later content of the same type
     * overwrites an earlier one.
     */
    protected Map<FwType, Path> unzip(PackageDescription desc, Path srcFilePath, Path unzipDir) throws GetFwFileFailedException {
        LOGGER.debug("Unzip [{}] fw file: [{}] to [{}]", desc.getType(), srcFilePath, unzipDir);
        Map<FwType, Path> fwFilePaths = new EnumMap<>(FwType.class);
        switch (desc.getType()) {
            case BUNDLE:
                unzipBundle(desc, srcFilePath, unzipDir, fwFilePaths);
                break;
            case BMC:
                unzipSpecificFW(srcFilePath, unzipDir, desc.getFwId(), fwFilePaths, FwType.BMC);
                break;
            case BIOS:
                unzipSpecificFW(srcFilePath, unzipDir, desc.getFwId(), fwFilePaths, FwType.BIOS);
                break;
            case MCU_CAPSULE:
                unzipSpecificFW(srcFilePath, unzipDir, desc.getFwId(), fwFilePaths, FwType.MCU_CAPSULE);
                break;
            default:
                throw new IllegalStateException();
        }

        return fwFilePaths;
    }

    /**
     * Extracts in two levels: the outer archive goes into unzipDir, then each listed content
     * archive (its path relative to unzipDir) is extracted into the same folder and searched for
     * its fw ID. The inner archive is deleted in the finally block whether its extraction succeeds
     * or fails. A content type other than BIOS or BMC throws IllegalStateException, which the
     * retry loop does not catch.
     */
    private static void unzipBundle(PackageDescription desc, Path srcFilePath, Path unzipDir, Map<FwType, Path> fwFilePaths) throws UnzipFailedException {
        try {
            JarUtil.unzip(srcFilePath.toString(), unzipDir.toString());
        } catch (IOException ex) {
            final String errorMsg = String.format("Failed to unzip the FW file. The source file is %s.", srcFilePath.getFileName());
            throw new UnzipFailedException(ex, errorMsg);
        }

        for (PackageDescription content : desc.getContents()) {
            final Path zipFilePath = unzipDir.resolve(content.getPath());
            try {
                if (content.getType() == PackageType.BIOS) {
                    unzipSpecificFW(zipFilePath, unzipDir, content.getFwId(), fwFilePaths, FwType.BIOS);
                } else if (content.getType() == PackageType.BMC) {
                    unzipSpecificFW(zipFilePath, unzipDir, content.getFwId(), fwFilePaths, FwType.BMC);
                } else {
                    throw new IllegalStateException();
                }
            } finally {
                FileUtil.deleteEx(zipFilePath.toString());
            }
        }
    }

    /**
     * The search covers the whole of unzipDir, which in a bundle also holds files from the outer
     * archive and from earlier contents. A missing image and an IOException both become
     * UnzipFailedException, so the retry loop retries both.
     */
    private static void unzipSpecificFW(Path srcFilePath, Path unzipDir, String binFileName, Map<FwType, Path> fwFilePaths, FwType fwType) throws UnzipFailedException {
        LOGGER.debug("Unzip {} fw file start...", fwType.getDisplayName());
        try {
            JarUtil.unzip(srcFilePath.toString(), unzipDir.toString());

            Optional<Path> imagePathOpt = findFwFile(unzipDir, binFileName);

            // check image
            if (!imagePathOpt.isPresent()) {
                throw new UnzipFailedException(String.format("Failed to find the expected file in the zip file. The expected file is %s.", binFileName));
            }

            fwFilePaths.put(fwType, imagePathOpt.get());
            LOGGER.debug("Unzip {} fw file done.", fwType.getDisplayName());
        } catch (IOException ex) {
            throw new UnzipFailedException(ex, String.format("Failed to unzip the FW file. The source file is %s.", binFileName));
        }

    }

    protected static Optional<Path> findFwFile(Path searchDir, String fwFileName) throws IOException {
        // Matches on a substring of the full path string, so a directory whose name contains the
        // ID matches too. The search goes at most five levels below searchDir, follows links and
        // returns whichever match the stream yields first.
        BiPredicate<Path, BasicFileAttributes> matcher = (path, attr) -> path.toString().contains(fwFileName);
        try (Stream<Path> pathStream = Files.find(searchDir, 5, matcher, FileVisitOption.FOLLOW_LINKS)) {
            return pathStream.findFirst();
        }
    }


    /**
     * Wraps an IOException from the delete as UnzipFailedException, so the retry loop counts a
     * failed cleanup as a failed attempt.
     */
    private static void clearExistFileBeforeUnzip(Path unzipDir) throws UnzipFailedException {
        try {
            FileUtil.delete(unzipDir);
        } catch (IOException e) {
            throw new UnzipFailedException(e, "Failed to clean the existent folder before unzipping.");
        }
    }

    /**
     * Hook called with the source file after unzip gives up; empty by default.
     */
    protected void backupEvidenceFw(PackageDescription desc, Path srcFilePath) {
    }
}
