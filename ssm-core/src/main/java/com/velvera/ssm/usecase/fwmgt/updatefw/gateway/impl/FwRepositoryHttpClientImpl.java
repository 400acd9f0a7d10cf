/*
 * Fetches a firmware package over HTTP, checks its SHA-256 against the digest in the description,
 * then unpacks it and returns the image path for each firmware type. findFile derives parallel
 * folders from the package: the download is written to a temp file under the unzip base, moved to
 * the firmware base only if the checksum matches, and then extracted back into the unzip-base
 * folder, which unzipWithRetry clears first. A file that fails the checksum or the unzip is copied
 * to the same layout under the evidence base path. All paths, limits and intervals come from
 * GatewayConstantProvider when the instance is built, and the FwInfo overload is not supported.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.MimeTypeUtils;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.ChecksumFailedException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.DownloadFailedException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.DownloadFileNotFoundException;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.GetFwFileFailedException;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FwRepositoryHttpClientImpl extends AbstractFwRepositoryGateway {

    private static final Logger LOGGER = LoggerFactory.getLogger(FwRepositoryHttpClientImpl.class);

    private final SSMHttpClientBuilder ssmHttpClientBuilder;

    private final String unzipBasePath;

    private final String fwBasePath;

    private final int downloadRetryLimitTimes;

    private final int downloadRetryInterval;

    private final String evidenceFwBackupBasePath;

    /**
     * Also overwrites the unzip retry defaults inherited from the base class with the provider's
     * values.
     */
    public FwRepositoryHttpClientImpl(SSMHttpClientBuilder ssmHttpClientBuilder, GatewayConstantProvider gatewayConstantProvider) {
        this.ssmHttpClientBuilder = ssmHttpClientBuilder;
        this.unzipBasePath = gatewayConstantProvider.getUnzipPath();
        this.fwBasePath = gatewayConstantProvider.getFwPath();
        this.downloadRetryLimitTimes = gatewayConstantProvider.getDownloadRetryLimitTimes();
        this.downloadRetryInterval = gatewayConstantProvider.getDownloadRetryInterval();
        this.unzipRetryLimitTimes = gatewayConstantProvider.getUnzipRetryLimitTimes();
        this.unzipRetryInterval = gatewayConstantProvider.getUnzipRetryInterval();
        this.evidenceFwBackupBasePath = gatewayConstantProvider.getEvidenceFwPath();
    }

    /**
     * verifyInput must run first, because generatePath reads the version or fw ID it checks. Both
     * folders are created before the download writes into them. The temp file and the final file
     * share a file name and subfolder and differ only in their base path.
     */
    @Override
    public Map<FwType, Path> findFile(PackageDescription desc) throws GetFwFileFailedException {

        verifyInput(desc);

        final Path tempDownloadFilePath = generatePath(desc, unzipBasePath).resolve(desc.getFileName());

        prepareFolder(generatePath(desc, this.unzipBasePath));

        final Path downloadFilePath = generatePath(desc, fwBasePath).resolve(desc.getFileName());

        prepareFolder(generatePath(desc, this.fwBasePath));

        downloadWithRetry(desc, tempDownloadFilePath, downloadFilePath);

        final Path unzipDir = generatePath(desc, this.unzipBasePath);

        Map<FwType, Path> fwFiles = unzipWithRetry(desc, downloadFilePath, unzipDir);
        fwFiles.forEach((type, path) -> LOGGER.debug("fw type={}, path={}", type, path));

        return fwFiles;
    }

    /**
     * Retries downloadFwFile up to downloadRetryLimitTimes. DownloadFileNotFoundException ends the
     * loop at once, while any other GetFwFileFailedException is retried. The interval is slept
     * before every attempt and again after each failure, so a failure followed by a retry waits
     * two intervals. The stream is read only once, after the loop.
     */
    private void downloadWithRetry(PackageDescription desc, Path tempDownloadFilePath, Path downloadFilePath) throws GetFwFileFailedException {
        boolean isNeedRetry = true;
        GetFwFileFailedException error = null;
        Optional<InputStream> inputStream = Optional.empty();
        for (int i = 0; i < this.downloadRetryLimitTimes && isNeedRetry; ++i) {
            try {
                // wait before each download attempt
                ThreadUtil.sleep(this.downloadRetryInterval);

                inputStream = downloadFwFile(desc.getImageUrl());

                isNeedRetry = false;
                error = null;
            } catch (DownloadFileNotFoundException e) {
                isNeedRetry = false;
                error = e;
                LOGGER.warn(String.format("Failed to find download FW file error: %s.", e.getMessage()));
            } catch (GetFwFileFailedException e) {
                error = e;
                LOGGER.warn(String.format("Failed to download FW file, retry: %s, error: %s.", i + 1, e.getMessage()));
                ThreadUtil.sleep(this.downloadRetryInterval);
            }
        }
        if (error != null) {
            throw error;
        }
        // downloadFwFile throws instead of returning an empty Optional, so this branch is skipped
        // only when the download limit is zero or less.
        if (inputStream.isPresent()) {
            writeFileAndChecksum(inputStream.get(), desc, tempDownloadFilePath, downloadFilePath, desc.getImageUrl());
        }
    }


    /**
     * Builds a new no-auth, retryable client for each call and passes the MIME type that
     * MimeTypeUtils maps from the URL. A non-success status becomes DownloadFailedException, which
     * is retried. A missing body becomes DownloadFileNotFoundException, which is not retried.
     * HttpClientException and IllegalStateException are wrapped as DownloadFailedException.
     */
    private Optional<InputStream> downloadFwFile(String imageUrlStr) throws GetFwFileFailedException {
        LOGGER.debug("Download file start... url: {}", imageUrlStr);
        try {
            SSMHttpClientBuilder.Builder clientBuilder = ssmHttpClientBuilder.newInstance(URI.create(imageUrlStr));
            final HttpClient httpClient = clientBuilder.withNoAuth().retryable().build();
            final String contentType = MimeTypeUtils.getMimeTypeFileMap(imageUrlStr);
            final HttpResponse<InputStream> httpResponse = httpClient.doGet(imageUrlStr, new HashMap<>(), InputStream.class, new String[]{contentType});

            if (!httpResponse.isSuccessful()) {
                final String errorMsg = String.format("Invalid response status from the FW repository. Status code: %d, The URL: %s.",
                                                      httpResponse.getStatus(), imageUrlStr);
                throw new DownloadFailedException(errorMsg);
            }

            Optional<InputStream> inputOpt = httpResponse.getEntity();
            if (!inputOpt.isPresent()) {
                final String errorMsg = String.format("Cannot find the FW file in the FW repository.", imageUrlStr);
                throw new DownloadFileNotFoundException(errorMsg);
            }

            LOGGER.debug("Download file done.", imageUrlStr);
            return inputOpt;
        } catch (HttpClientException | IllegalStateException e) {
            final String errorMsg = String.format("Cannot download the FW file from the URL. The URL: %s.", imageUrlStr);
            throw new DownloadFailedException(e, errorMsg);
        }
    }

    /**
     * Hashes and writes the body in 1024-byte chunks, so the whole file is never held in memory.
     * On any failure the temp file is copied to the evidence tree before the exception is thrown.
     * Only on a match is the file moved to its final path.
     */
    private void writeFileAndChecksum(InputStream inputStream, PackageDescription desc, Path tempFilePath, Path filePath, String imageUrlStr) throws GetFwFileFailedException {
        LOGGER.debug("Start to write file and checksum. tempFilePath: [{}], filePath: [{}]", tempFilePath, filePath);
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
             FileOutputStream outputStream = new FileOutputStream(tempFilePath.toString())) {

            String digestJsonStr = desc.getDigest();

            String digest;
            MessageDigest algo = MessageDigest.getInstance("SHA-256");

            byte[] byteArray = new byte[1024];
            int bytesCount = 0;
            while ((bytesCount = inputStream.read(byteArray)) != -1) {
                algo.update(byteArray, 0, bytesCount);
                outputStream.write(byteArray, 0, bytesCount);
            }

            byte[] bytes = algo.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // (b & 0xff) + 256 always gives three hex digits starting with "1", and
                // substring(1) keeps a zero-padded two-digit pair; e.g. byte 0x0A gives 266, then
                // "10a", then "0a".
                sb.append(Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1));
            }
            digest = sb.toString();

            // The expected value is the "digest" member of the JSON text stored in the
            // description. The comparison is case-sensitive, so the stored value must be
            // lower-case hex to match.
            JsonObject digestJson = new JsonParser().parse(digestJsonStr).getAsJsonObject();
            String digestFromDB   = digestJson.get("digest").getAsString();

            if ((digestFromDB == null) || digest.isEmpty() || !digest.equals(digestFromDB)) {
                throw new ChecksumFailedException(imageUrlStr, digest, digestFromDB);
            }
            LOGGER.debug("Checksum success for file: [{}], isExist: {}", tempFilePath, tempFilePath.toFile().exists());
        } catch (IOException | NoSuchAlgorithmException ex) {
            backupEvidenceFw(desc, tempFilePath);
            throw new ChecksumFailedException(ex, ex.getMessage());
        } catch (ChecksumFailedException ex) {
            backupEvidenceFw(desc, tempFilePath);
            throw ex;
        }
        // Runs only after try-with-resources has closed the output stream, and only when no
        // exception was thrown.
        FileUtil.renameFolder(tempFilePath.toString(), filePath.toString());
    }

    @Override
    public Path findFile(FwInfo fwInfo) throws GetFwFileFailedException {
        throw new UnsupportedOperationException();
    }

    /**
     * Mirrors the generatePath layout under the evidence base path. A copy failure is only logged,
     * so the caller still throws its original error.
     */
    @Override
    protected void backupEvidenceFw(PackageDescription desc, Path srcFilePath) {
        final Path backupPath = generatePath(desc, this.evidenceFwBackupBasePath).resolve(desc.getFileName());
        prepareFolder(generatePath(desc, this.evidenceFwBackupBasePath));

        try {
            FileUtil.copyFile(srcFilePath.toFile(), backupPath.toFile());
        } catch (IOException e) {
            LOGGER.warn("Fail to backup failed Firmware file:{} to {}", srcFilePath.toFile(), backupPath.toFile());
        }
    }
}
