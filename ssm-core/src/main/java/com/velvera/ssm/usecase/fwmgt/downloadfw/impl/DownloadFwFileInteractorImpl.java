/*
 * Downloads one firmware image described by a stored compliance record, saves it to a temp
 * directory and verifies its SHA-256 against the recorded digest. execute first resolves the
 * compliance id and file name to an image URL and a digest JSON string through verifyInput, which
 * walks the compliance's update queue for the first matching package description. It then opens a
 * GET stream through a per-URL retrying client, copies the body to disk while hashing it in one
 * pass, and compares the hex digests. On success the output receives the file and its content
 * type; any failure after the stream opens deletes the partial file.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw.impl;

import com.google.common.primitives.Ints;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.MimeTypeUtils;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.usecase.fwmgt.downloadfw.ChecksumFailedException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.ComplianceIdFormatException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DigestNotFoundException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileFailedException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileInput;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileInteractor;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileOutput;
import com.velvera.ssm.usecase.fwmgt.downloadfw.FwComplianceNotFoundException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.HTTPConnectionFailedException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.ImageURLNotFoundException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.PackageDescriptionNotFoundException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadFwFileInteractorImpl implements DownloadFwFileInteractor {

    private static final Logger logger = LoggerFactory.getLogger(DownloadFwFileInteractorImpl.class);
    /**
     * Keys of the map filled by extractFwDataToResult and read back in execute; a non-empty map
     * always holds both, because they are put together.
     */
    private static final String IMAGE_URL_KEY = "imageUrl";
    private static final String DIGEST_KEY = "digest";
    private static final String SHA_256 = "SHA-256";

    private final FwComplianceRepository fwComplianceRepository;
    private final SSMHttpClientBuilder ssmHttpClientBuilder;

    public DownloadFwFileInteractorImpl(FwComplianceRepository fwComplianceRepository, SSMHttpClientBuilder ssmHttpClientBuilder) {
        this.fwComplianceRepository = fwComplianceRepository;
        this.ssmHttpClientBuilder = ssmHttpClientBuilder;
    }

    /**
     * Validation and lookup run before any network or file access, so bad input fails before any
     * file is created.
     */
    @Override
    public void execute(DownloadFwFileInput input, DownloadFwFileOutput output) throws DownloadFwFileException {

        Map<String, String> descData = verifyInput(input);
        String imageUrlStr = descData.get(IMAGE_URL_KEY);
        // The saved file takes its name from the image URL through FileUtil, not from the input's
        // file name.
        String downloadFilename = FileUtil.getFileName(imageUrlStr);
        File tempFile = Paths.get(input.getTempFilePath()).resolve(downloadFilename).toFile();
        // downloadFwFile only returns a present Optional, so the get() below cannot fail on empty.
        // A failure here happens before the output stream opens the temp file, so there is nothing
        // to delete.
        Optional<InputStream> responseInput = downloadFwFile(imageUrlStr);

        // Both streams, including the HTTP body stream, close when the block ends, whether the
        // copy succeeds or fails.
        try (BufferedInputStream inputStream = new BufferedInputStream(responseInput.get());
             FileOutputStream outputStream = new FileOutputStream(tempFile)) {

            MessageDigest algo = MessageDigest.getInstance(SHA_256);
            // The stored digest is JSON text; it is parsed inside downloadAndChecksum.
            String digestJsonStr = descData.get(DIGEST_KEY);
            downloadAndChecksum(algo,
                    inputStream,
                    digestJsonStr,
                    outputStream,
                    output,
                    imageUrlStr);

            // These are set only after the checksum matched, so a failed download never places a
            // file in the output.
            output.setContentType(MimeTypeUtils.getMimeTypeFileMap(imageUrlStr));
            output.setDownloadFile(tempFile);
        } catch (DownloadFwFileException e) {
            FileUtil.deleteEx(tempFile.getAbsolutePath());
            throw e;
        } catch (Exception e) {
            FileUtil.deleteEx(tempFile.getAbsolutePath());
            throw new DownloadFwFileException(e);
        }
    }

    /**
     * Turns the input into the map of digest and image URL, or throws for a bad id, an unknown
     * compliance or no matching description.
     */
    private Map<String, String> verifyInput(DownloadFwFileInput input)
            throws DownloadFwFileException {

        Integer complianceId = verifyComplianceId(input);
        FwCompliance compliance = fwComplianceRepository.findById(complianceId);

        if (compliance == null) {
            throw new FwComplianceNotFoundException();
        }

        String filename = input.getFilename();
        Map<String, String> descData = getDescriptionData(complianceId,
                        filename,
                        compliance.getUpdateQueue());

        // Empty means the queue was null or no description's file name matched.
        if (descData.isEmpty()) {
            throw new PackageDescriptionNotFoundException();
        }
        return descData;
    }

    /**
     * Opens the GET stream for the image URL. The MIME type computed here from the URL is computed
     * again in execute as the output's content type.
     */
    private Optional<InputStream> downloadFwFile(String imageUrlStr) throws DownloadFwFileException {
        HttpClient httpClient = createHttpClient(imageUrlStr);
        String contentType = MimeTypeUtils.getMimeTypeFileMap(imageUrlStr);
        HttpResponse<InputStream> response = downloadFile(imageUrlStr,
                                                          httpClient,
                                                          contentType);
        Optional<InputStream> inputOpt = response.getEntity();
        if (inputOpt.isPresent()) {
            return inputOpt;
        }
        // A successful status with no body still counts as a failed download.
        throw  new DownloadFwFileFailedException(imageUrlStr);
    }

    /**
     * A null update queue yields an empty map, which verifyInput reports as a missing package
     * description.
     */
    private Map<String, String> getDescriptionData(Integer complianceId,
            String filename,
            Queue<PackageDescription> updateQueue)
            throws DownloadFwFileException {

        Map<String, String> result = new HashMap<>();
        if (updateQueue != null) {
            return findDescriptionData(complianceId, filename, updateQueue, result);
        }
        return result;
    }

    /**
     * Scans in the queue's iteration order and stops at the first description whose file name
     * matches, so later duplicates are ignored. A match that lacks a digest or URL throws instead
     * of moving on to the next description.
     */
    private Map<String, String> findDescriptionData(Integer complianceId,
            String filename, Queue<PackageDescription> updateQueue,
            Map<String, String> result) throws DigestNotFoundException, ImageURLNotFoundException {

        for( PackageDescription pd : updateQueue ) {
            if(extractFwDataToResult(pd, complianceId, filename, result)) {
                break;
            }
        }
        return result;
    }

    /**
     * Guava's Ints.tryParse returns null for text that is not a valid int, overflow included. For
     * example, "42" gives 42, while "abc", "" or "99999999999" all throw
     * ComplianceIdFormatException.
     */
    public Integer verifyComplianceId(DownloadFwFileInput input)
            throws ComplianceIdFormatException {

        String complianceId = input.getComplianceId();
        Integer id = complianceId == null ? null : Ints.tryParse(complianceId);
        if (id == null) {
            throw new ComplianceIdFormatException();
        }
        return id;
    }

    /**
     * Returns true and fills result only for a match that has both values present; returns false
     * for a non-matching description so the scan continues. The digest is checked only for null,
     * while the image URL must also be non-empty.
     */
    private boolean extractFwDataToResult(PackageDescription srcPdData,
                                          Integer complianceId,
                                          String filename,
                                          Map<String, String> result)
            throws DigestNotFoundException, ImageURLNotFoundException {

        if (filename.equals(srcPdData.getFileName())) {
            if (srcPdData.getDigest() == null) {
                throw new DigestNotFoundException();
            }
            if (srcPdData.getImageUrl() != null && !srcPdData.getImageUrl().isEmpty()) {
                result.put(DIGEST_KEY, srcPdData.getDigest());
                result.put(IMAGE_URL_KEY, srcPdData.getImageUrl());
                return true;
            } else {
                throw new ImageURLNotFoundException(complianceId.toString(), filename);
            }
        }
        return false;
    }

    /**
     * Builds a fresh client bound to the image URL, with no authentication and retry enabled.
     * URI.create throws IllegalArgumentException for a malformed URL, and that exception
     * propagates from execute as is.
     */
    private HttpClient createHttpClient(String uri) {
        SSMHttpClientBuilder.Builder clientBuilder = ssmHttpClientBuilder
                .newInstance(URI.create(uri));
        return clientBuilder.withNoAuth()
                .retryable()
                .build();
    }

    /**
     * Sends the GET with an empty parameter map and the MIME type as the only entry of the string
     * array, and logs the status.
     */
    private static HttpResponse<InputStream> downloadFile(String url,
            HttpClient httpClient,
            String contentType)
            throws DownloadFwFileException {

        HttpResponse<InputStream> httpResponse = null;
        try {
            httpResponse = httpClient.doGet(url,
                    new HashMap<String,Object>(),
                    InputStream.class,
                    new String[] { contentType }
            );
            logger.debug("httpResponse http code: {}", httpResponse.getStatus());

            // On a non-success status the body stream is closed in the handler below, because the
            // caller never receives it.
            if (!httpResponse.isSuccessful()) {
                throw new DownloadFwFileFailedException(url);
            }
            return httpResponse;
        } catch (DownloadFwFileFailedException e) {
            Optional<InputStream> entity = httpResponse.getEntity();
            if(entity.isPresent()) {
                Cleaner.close(entity.get());
            }
            throw e;
        } catch (HttpClientException e) {
            throw new HTTPConnectionFailedException(e);
        }
    }

    /**
     * Writes the body to the file and feeds the same bytes to the digest in one pass, then
     * compares the lowercase hex result with the "digest" field of the stored JSON. The streams
     * are left open for the caller's try-with-resources to close.
     */
    private static void downloadAndChecksum(MessageDigest algo,
            BufferedInputStream inputStream,
            String digestJsonStr,
            FileOutputStream outputStream,
            DownloadFwFileOutput output,
            String imageUrlStr) throws IOException, ChecksumFailedException {

        // Reads in 1024-byte chunks. A read may return fewer bytes than the buffer holds, so only
        // bytesCount bytes are hashed and written.
        byte byteArray[] = new byte[1024];
        int bytesCount = 0;

        while ((bytesCount = inputStream.read(byteArray)) != -1) {
            algo.update(byteArray, 0, bytesCount);
            outputStream.write(byteArray, 0, bytesCount);
        }
        byte[] bytes = algo.digest();
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two lowercase hex digits. Byte 0x0A gives 10 + 256 = 266, which is
        // "10a" in hex, and substring(1) leaves "0a"; adding 0x100 keeps the leading zero.
        // SHA-256's 32 bytes yield 64 characters.
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        String digest = sb.toString();
        // Expects an object such as {"digest":"..."}. Text that is not a JSON object, or that
        // lacks the field, raises a runtime exception, which execute wraps.
        JsonObject digestJson = new JsonParser().parse(digestJsonStr).getAsJsonObject();
        String digestFromDB = digestJson.get("digest").getAsString();
        // The comparison is exact and case-sensitive against the lowercase hex computed above.
        if (digestFromDB == null || digest.isEmpty() || !digest.equals(digestFromDB)) {
            // Both values go to the output before the throw, the computed digest first, so the
            // caller can report them; execute then deletes the written file.
            output.setChecksum(Arrays.asList(digest, digestFromDB));
            throw new ChecksumFailedException(digest,
                                              digestFromDB,
                                              imageUrlStr);
        }
    }
}
