/*
 * Searches a firmware repository over HTTP, either for bundles that pair a BIOS with a BMC image
 * or for single firmware packages. Both public searches validate the parameter's FwInfo list and
 * call doPost. doPost checks the repository address, builds a client for it, posts a
 * Gson-serialized SearchFwRequest and returns the response body. That body is parsed into response
 * lists and mapped to domain objects, using the first package of each entry and wrapping each
 * SHA256 value in a small algo/digest JSON string.
 */
package com.velvera.ssm.server.fwmgt.domain.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.domain.fwmgt.BundlePackage;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwPackage;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.InvalidFwIdException;
import com.velvera.ssm.domain.fwmgt.SearchFwPackageFailedException;
import com.velvera.ssm.domain.fwmgt.SearchParameter;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.client.Entity;

/**
 * The only state is the client builder; every search builds its own client, so calls share nothing
 * per request.
 */
public class FwPackageSearchServiceImpl implements FwPackageSearchService {

    private static final String INVALID_BUNDLE_FW_TYPE = "Firmware types in the bundle should contain both BMC and BIOS.";
    private static final String INVALID_FW_TYPE = "Firmware types in the bundle should only contain BMC or BIOS.";
    private static final String INVALID_FW_REPOSITORY = "Firmware repository is required.";
    private static final String INVALID_FW_REPOSITORY_ADDRESS = "Firmware repository address is required.";

    /**
     * Sent as the target for bundle searches; single-firmware searches send the FwType name
     * instead.
     */
    private static final String TARGET_BUNDLE = "BUNDLE";
    /**
     * These keys and the algorithm label make up the JSON written by toDigest.
     */
    private static final String FIELD_NAME_ALGO = "algo";
    private static final String FIELD_NAME_DIGEST = "digest";
    private static final String ENCRYTPION_ALGO = "SHA256";

    private final SSMHttpClientBuilder ssmHttpClientBuilder;

    public FwPackageSearchServiceImpl(SSMHttpClientBuilder ssmHttpClientBuilder) {
        this.ssmHttpClientBuilder = ssmHttpClientBuilder;
    }

    @Override
    public List<BundlePackage> searchBundles(SearchParameter parameter)
            throws SearchFwPackageFailedException {
        // Bad input fails here with IllegalArgumentException, before any request is sent.
        validateBundleFwType(parameter);
        String responseString = doPost(parameter, TARGET_BUNDLE);
        List<BundleResponse> responseObjectList;
        try {
            responseObjectList = getBundleResponseObject(responseString);
        } catch (InvalidFwIdException ex) {
            // The request body is rebuilt from the same parameter and target, so it matches what
            // was posted; the exception message already holds the raw response.
            ex.setInvalidInput(convertToRequestBodyString(parameter, TARGET_BUNDLE));
            throw ex;
        }
        return convertBundleResponseObjToFwDomainObject(responseObjectList);
    }

    @Override
    public List<FwPackage> searchFirmwares(SearchParameter parameter)
            throws SearchFwPackageFailedException {
        validateFwType(parameter);
        // The one FwInfo's enum name becomes the target, e.g. BIOS gives "BIOS"; MCU_CAPSULE also
        // makes the request carry a version.
        String fwType = parameter.getFwInfos().get(0).getFwType().name();
        String responseString = doPost(parameter, fwType);
        List<FwResponse> responseObjectList = getFwResponseObject(responseString);
        return convertFwResponseObjToFwDomainObject(responseObjectList);
    }

    private void validateBundleFwType(SearchParameter parameter) {
        // There must be exactly two entries, one BIOS and one BMC; [BIOS, BIOS] passes the size
        // check but fails the BMC lookup below.
        if (parameter.getFwInfos().size() != 2) {
            throw new IllegalArgumentException(INVALID_BUNDLE_FW_TYPE);
        }
        Optional<FwInfo> bios = parameter.getFwInfos().stream()
                .filter(fwInfo -> fwInfo.getFwType().name().equals(FwType.BIOS.name())).findFirst();
        Optional<FwInfo> bmc = parameter.getFwInfos().stream()
                .filter(fwInfo -> fwInfo.getFwType().name().equals(FwType.BMC.name())).findFirst();
        if (!bios.isPresent() || !bmc.isPresent()) {
            throw new IllegalArgumentException(INVALID_BUNDLE_FW_TYPE);
        }
    }

    private void validateFwType(SearchParameter parameter) {
        // Only the count is checked here; the type is used as given.
        if (parameter.getFwInfos().size() != 1) {
            throw new IllegalArgumentException(INVALID_FW_TYPE);
        }
    }

    private String doPost(SearchParameter parameter, String target)
            throws SearchFwPackageFailedException {

        // Both repository checks run before a client is created, so missing settings never reach
        // the network.
        if (parameter.getFwRepository() == null) {
            throw new IllegalArgumentException(INVALID_FW_REPOSITORY);
        }

        if (parameter.getFwRepository().getAddress() == null
                || parameter.getFwRepository().getAddress().isEmpty()) {
            throw new IllegalArgumentException(INVALID_FW_REPOSITORY_ADDRESS);
        }

        // The same address is used both as the client's base URI and as the post target.
        String url = parameter.getFwRepository().getAddress();

        HttpClient httpClient = createHttpClient(url);
        String requestBodyString = convertToRequestBodyString(parameter, target);

        HttpResponse<String> response = null;
        try {
            response = httpClient.doPost(url, Entity.json(requestBodyString));
        } catch (HttpClientException e) {
            throw new SearchFwPackageFailedException(e);
        }
        // A response with no entity yields "", which Gson parses to null and the parsers turn into
        // an empty list.
        return response.getEntity().orElse("");
    }

    private HttpClient createHttpClient(String url) {
        // URI.create throws IllegalArgumentException if the address is not a valid URI.
        SSMHttpClientBuilder.Builder clientBuilder = ssmHttpClientBuilder.newInstance(URI.create(url));
        // The client is built with no authentication and with the builder's retry option.
        return clientBuilder.withNoAuth().retryable().build();
    }

    /**
     * The JSON has a one-element target list and fwIds; version comes from the first FwInfo and is
     * set only for MCU_CAPSULE, otherwise Gson leaves the null field out.
     */
    private String convertToRequestBodyString(SearchParameter parameter, String target) {
        SearchFwRequest request = new SearchFwRequest();
        List<String> targetList = new ArrayList<>();
        targetList.add(target);
        request.setTarget(targetList);
        FwIds ids = new FwIds();
        parameter.getFwInfos().forEach(fwInfo -> setFwId(fwInfo, ids));
        request.setFwIds(ids);
        if (target.equals(FwType.MCU_CAPSULE.name())) {
            request.setVersion(parameter.getFwInfos().get(0).getVersion());
        }
        return new Gson().toJson(request);
    }

    /**
     * BIOS and MCU_CAPSULE ids both go in the bios slot and BMC in the bmc slot; other types are
     * skipped, and a later entry for the same slot overwrites an earlier one.
     */
    private void setFwId(FwInfo fwInfo, FwIds ids) {
        if (fwInfo.getFwType().name().equals(FwType.BIOS.name())
                || fwInfo.getFwType().name().equals(FwType.MCU_CAPSULE.name())) {
            ids.setBios(fwInfo.getFwId());
        } else if (fwInfo.getFwType().name().equals(FwType.BMC.name())) {
            ids.setBmc(fwInfo.getFwId());
        }
    }

    /**
     * A body that is not valid JSON for this type becomes an InvalidFwIdException carrying the
     * body; a null result becomes an empty list.
     */
    private List<BundleResponse> getBundleResponseObject(String message)
            throws InvalidFwIdException {
        List<BundleResponse> responseObject;
        try {
            responseObject = new Gson().fromJson(message, new TypeToken<List<BundleResponse>>() {}
                .getType());

        } catch (JsonSyntaxException e) {

            throw new InvalidFwIdException(message);
        }

        if (null == responseObject) {
            return Collections.emptyList();
        }
        return responseObject;
    }

    /**
     * A null parse result, as from an empty body, becomes an empty list.
     */
    private List<FwResponse> getFwResponseObject(String message) {
        List<FwResponse> response = new Gson()
                .fromJson(message, new TypeToken<List<FwResponse>>() {}.getType());
        if (null == response) {
            return Collections.emptyList();
        }
        return response;
    }

    /**
     * Each response entry yields one BundlePackage built from its first package, with one
     * FwPackage per item of that package's image metadata contents.
     */
    private List<BundlePackage> convertBundleResponseObjToFwDomainObject(
            List<BundleResponse> responseObjectList) {

        List<BundlePackage> bundlePackageList = new ArrayList<BundlePackage>();

        for (BundleResponse response : responseObjectList) {
            BundlePackage bundlePackage = new BundlePackage();
            // Any entry with no packages makes the whole result empty, discarding entries
            // converted before it.
            if (response.getPackages().isEmpty()) {
                return Collections.emptyList();
            }
            BundleResponse.BundlePackageResponse packageResponse =
                    response.getPackages().get(0);
            // PackageType.valueOf throws IllegalArgumentException for a type string that matches
            // no constant.
            bundlePackage.setType(PackageType.valueOf(packageResponse.getType()));
            bundlePackage.setHashcode(extractHashData(packageResponse));
            bundlePackage.setFileName(packageResponse.getFileName());
            bundlePackage.setBuiltDate(packageResponse.getBuiltDate());
            bundlePackage.setVersion(packageResponse.getVersion());
            bundlePackage.setImageUrl(packageResponse.getImageUrl());
            bundlePackage.setReleaseNoteUrl(packageResponse.getReleaseNote());
            bundlePackage.setNote(packageResponse.getNote());
            List<FwPackage> fwPackages = new ArrayList<>();
            for (FwContentsResponse fwContentsResponse : packageResponse.getImageMetadata()
                    .getContents()) {
                FwPackage fwPackage = new FwPackage();
                fwPackage.setHashcode(extractHashData(fwContentsResponse));
                fwPackage.setType(PackageType.valueOf(fwContentsResponse.getType()));
                fwPackage.setFwId(fwContentsResponse.getFwId());
                fwPackage.setPath(fwContentsResponse.getPath());
                fwPackage.setBuiltDate(fwContentsResponse.getBuiltDate());
                fwPackage.setVersion(fwContentsResponse.getVersion());
                fwPackage.setReleaseNoteUrl(fwContentsResponse.getReleaseNote());

                // Optional fields are set only when present, so absent ones leave the FwPackage's
                // defaults.
                fwContentsResponse.getSize().ifPresent(fwPackage::setSize);
                fwContentsResponse.getPlatform().ifPresent(fwPackage::setPlatform);
                fwContentsResponse.getDesignation().ifPresent(fwPackage::setDesignation);
                fwPackages.add(fwPackage);
            }
            bundlePackage.setContents(fwPackages);
            bundlePackageList.add(bundlePackage);
        }
        return bundlePackageList;
    }

    /**
     * All three overloads read the SHA256 value and pass it to toDigest.
     */
    private String extractHashData(FwContentsResponse fwContentsResponse) {
        return toDigest(fwContentsResponse.getSHA256());
    }

    private String extractHashData(BundleResponse.BundlePackageResponse packageResponse) {
        return toDigest(packageResponse.getSHA256());
    }

    private String extractHashData(FwResponse.FwPackageResponse fwPackageResponse) {
        return toDigest(fwPackageResponse.getSHA256());
    }

    /**
     * Example: digest "ab12" gives {"algo":"SHA256","digest":"ab12"}; null gives both fields as
     * empty strings, so the hashcode is never null.
     */
    private String toDigest(String digest) {
        JsonObject json = new JsonObject();
        if (null != digest) {
            json.addProperty(FIELD_NAME_ALGO, ENCRYTPION_ALGO);
            json.addProperty(FIELD_NAME_DIGEST, digest);
        } else {
            json.addProperty(FIELD_NAME_ALGO, "");
            json.addProperty(FIELD_NAME_DIGEST, "");
        }
        return json.toString();
    }

    /**
     * Works like the bundle conversion but without nested contents: the first package of each
     * entry becomes one FwPackage.
     */
    private List<FwPackage> convertFwResponseObjToFwDomainObject(
            List<FwResponse> responseObjectList) {
        List<FwPackage> fwPackageList = new ArrayList<FwPackage>();
        for (FwResponse response : responseObjectList) {

            FwPackage fwPackage = new FwPackage();
            // As with bundles, one entry with no packages makes the whole result empty.
            if (response.<FwResponse.FwPackageResponse> getPackages().isEmpty()) {
                return Collections.emptyList();
            }
            FwResponse.FwPackageResponse packageResponse =
                    response.<FwResponse.FwPackageResponse> getPackages().get(0);
            fwPackage.setType(PackageType.valueOf(packageResponse.getType()));
            fwPackage.setHashcode(extractHashData(packageResponse));
            fwPackage.setFwId(packageResponse.getFwId());
            fwPackage.setFileName(packageResponse.getFileName());
            fwPackage.setBuiltDate(packageResponse.getBuiltDate());
            fwPackage.setVersion(packageResponse.getVersion());
            fwPackage.setImageUrl(packageResponse.getImageUrl());
            fwPackage.setReleaseNoteUrl(packageResponse.getReleaseNote());
            fwPackage.setNote(packageResponse.getNote());
            packageResponse.getSize().ifPresent(fwPackage::setSize);
            packageResponse.getPlatform().ifPresent(fwPackage::setPlatform);
            packageResponse.getDesignation().ifPresent(fwPackage::setDesignation);
            fwPackageList.add(fwPackage);
        }
        return fwPackageList;
    }
}
