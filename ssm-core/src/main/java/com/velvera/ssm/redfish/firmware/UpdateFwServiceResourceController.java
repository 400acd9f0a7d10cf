/*
 * Talks to a Redfish UpdateService through the web client of its base class. It reads the service
 * root and firmware inventory entries and copies them into plain objects, turning unassigned Ref
 * fields into empty Optionals. Firmware images go out as a multipart upload with a longer socket
 * timeout, a separate action request triggers StartUpdate, and updateFwService posts an install
 * request to the install URI the service root advertises. Inventory listing fetches the member
 * collection, then one entry per member that passes a filter.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.SuccessResponseResource;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.softwareinventory.SwInventoryResource;
import com.velvera.ssm.redfish.softwareinventory.VersionID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataOutput;

public class UpdateFwServiceResourceController extends
        AbstractResourceController<UpdateFwServiceResourceController> {

    /**
     * 600000 in the unit getWebClientWithSocketTimeout takes; only upload uses it, and
     * setUploadSocketTimeout changes it for later uploads.
     */
    private int uploadSocketTimeout = 10 * 60 * 1000;

    private UpdateFwServiceResource getUpdateServiceResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/UpdateService"), UpdateFwServiceResource.class);
    }

    public UpdateFwServiceObject getUpdateService() throws ResourceRequestException {
        return setUpdateServiceObject(getUpdateServiceResource());
    }

    private UpdateFwServiceObject setUpdateServiceObject(UpdateFwServiceResource resource) {
        UpdateFwServiceObject updateService = new UpdateFwServiceObject();
        updateService.setId(resource.getId());
        updateService.setName(resource.getName());
        updateService.setDescription(resource.getDescription());
        // Status and ServiceEnabled are read with get() directly, while FirmwareInventory below is
        // checked with isAssigned first and becomes an empty Optional when absent.
        updateService.setStatus(resource.getStatus().get());
        updateService.setServiceEnabled(resource.getServiceEnabled().get());
        updateService.setMultipartHttpPushUri(Optional.ofNullable(resource.getMultipartHttpPushUri().orElse(null)));
        Optional<URI> fwInventoryUri;
        if (resource.getFirmwareInventory().isAssigned()) {
            fwInventoryUri = Optional.ofNullable(resource.getFirmwareInventory().get().toUri());
        } else {
            fwInventoryUri = Optional.empty();
        }
        updateService.setFirmwareInventory(fwInventoryUri);
        return updateService;
    }

    public RedfishResponse<ActionResponse> upload(UpdateParametersResource updateParameters, File romFile) throws ResourceRequestException, IOException {
        // The stream is closed when doPost returns or throws, so the file content must be sent
        // within that call; other IOExceptions from reading or closing propagate to the caller.
        try (FileInputStream fileInputStream = new FileInputStream(romFile)) {
            MultipartFormDataOutput realRequest = new MultipartFormDataOutput();
            // The request has two parts: the parameters serialized as JSON under UpdateParameters,
            // and the raw file under UpdateFile with its file name attached.
            realRequest.addFormData("UpdateParameters", updateParameters, MediaType.APPLICATION_JSON_TYPE);
            realRequest.addFormData("UpdateFile", fileInputStream, MediaType.APPLICATION_OCTET_STREAM_TYPE, romFile.getName());
            return getWebClientWithSocketTimeout(uploadSocketTimeout)
                    .doPost(URI.create("/redfish/v1/UpdateService/upload"), realRequest, MediaType.MULTIPART_FORM_DATA_TYPE, ActionResponse.class);
        } catch (FileNotFoundException e) {
            // A missing or unreadable file is reported as a bad argument rather than as an
            // IOException.
            throw new IllegalArgumentException(e);
        }
    }

    public RedfishResponse<ActionResponse> startUpdate() throws ResourceRequestException {
        // The action takes no parameters here, so the body is an empty string sent as JSON.
        return getWebClient().doPost(URI.create("/redfish/v1/UpdateService/Actions/UpdateService.StartUpdate"),
                "", MediaType.APPLICATION_JSON_TYPE, ActionResponse.class);
    }

    /**
     * Sends a request carrying one install option and one target to the install URI read from a
     * fresh GET of the service root, so each call makes two requests. When the service root has no
     * install URI assigned, it throws ResourceNotFoundException and posts nothing.
     */
    public RedfishResponse<SuccessResponseResource> updateFwService(String installOptions,String resource) throws ResourceRequestException {
        SmcUpdateServiceParameters request = new SmcUpdateServiceParameters();
        request.addInstallOptions(installOptions);
        request.addTarget(resource);
        UpdateFwServiceResource updateService = getUpdateServiceResource();

            if (updateService.getUpdateServiceInstallURI().isAssigned()) {
                URI updateServiceURI = URI.create(updateService.getUpdateServiceInstallURI().get());
                return getWebClient().doPost(updateServiceURI, request, MediaType.APPLICATION_JSON_TYPE, SuccessResponseResource.class);
            } else
                throw new ResourceNotFoundException();
    }

    public List<FwInventoryObject> getFwInventoryList() throws ResourceRequestException {
        return getFwInventoryList((ODataId odataId) -> true);
    }

    /**
     * One GET for the member list plus one GET per member the predicate accepts, kept in member
     * order. An exception from any fetch aborts the loop, so no partial list is returned.
     */
    public List<FwInventoryObject> getFwInventoryList(Predicate<? super ODataId> predicate) throws ResourceRequestException {
        MembersListResource membersList = getFwInventoryMembersListResource();
        List<FwInventoryObject> result = new ArrayList<>();
        for (ODataId member : membersList.getMembers()) {
            if (predicate.test(member)) {
                result.add(getFwInventory(member.toUri()));
            }
        }
        return result;
    }

    public FwInventoryObject getFwInventory(URI uri) throws ResourceRequestException {
        return convertToFwInventoryObject(getWebClient().doGet(uri,
                SwInventoryResource.class));
    }

    private FwInventoryObject convertToFwInventoryObject(SwInventoryResource resource) {
        FwInventoryObject fwInventoryObject = new FwInventoryObject();
        fwInventoryObject.setId(resource.getId());
        fwInventoryObject.setName(resource.getName());
        // Updateable is read with get() directly; every other optional field goes through trans
        // and becomes empty when unassigned.
        fwInventoryObject.setUpdateable(resource.getUpdateable().get());
        fwInventoryObject.setVersion(trans(getFirmwareVersion(resource)));
        fwInventoryObject.setSoftwareId(trans(resource.getSoftwareId()));
        fwInventoryObject.setStatus(trans(resource.getStatus()));
        fwInventoryObject.setRelatedItem(trans(resource.getRelatedItems()));
        fwInventoryObject.setManufacturer(trans(resource.getManufacturer()));
        fwInventoryObject.setReleaseDate(trans(resource.getReleaseDate()));
        fwInventoryObject.setWriteProtected(trans(resource.getWriteProtected()));
        fwInventoryObject.setUffn(getUffn(resource.getOem()));
        return fwInventoryObject;
    }

    /**
     * Prefers the version inside the AMD Oem VersionID when assigned and falls back to the
     * resource's own Version, which may itself be unassigned and then becomes empty via trans.
     */
    private Ref<String> getFirmwareVersion(SwInventoryResource resource) {
        Ref<VersionID> versionIdRef = resource.getOem().getAmdOem().getVersionID();
        if (versionIdRef.isAssigned()) {
            return versionIdRef.get().getVersion();
        }
        return resource.getVersion();
    }

    public MembersListResource getFwInventoryMembersListResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/UpdateService/FirmwareInventory"),
                MembersListResource.class);
    }

    public FwInventoryObject getFwInventory(FwInventoryEnum fwInventoryEnum) throws ResourceRequestException {
        return getFwInventory(URI.create(fwInventoryEnum.getId()));
    }

    public FwInventoryObject getFwInventory(FwInventoryEnum fwInventoryEnum, String index) throws ResourceRequestException {
        // Fills the %s placeholder: HGX_FW_GPU_SXM with "3" gives .../HGX_FW_GPU_SXM_3. For ids
        // without a placeholder String.format ignores the extra argument and the path is used
        // unchanged.
        String uri = String.format(fwInventoryEnum.getId(), index);
        return getFwInventory(URI.create(uri));
    }

    private Optional<String> getUffn(SwInventoryResource.Oem oem) {
        Ref<String> refUffn = oem.getSMCOem().getUFFN();
        // A null Ref is treated the same as an unassigned one, both giving an empty Optional.
        if (refUffn != null && refUffn.isAssigned()) {
            return Optional.of(refUffn.get());
        }
        return Optional.empty();
    }

    /**
     * Optional.of throws NullPointerException if an assigned Ref holds null, so an assigned Ref
     * must hold a non-null value.
     */
    private <T> Optional<T> trans(Ref<T> val) {
        if (!val.isAssigned()) {
            return Optional.empty();
        }
        return Optional.of(val.get());
    }

    /**
     * Takes effect on the next upload call; the value is passed as is to
     * getWebClientWithSocketTimeout.
     */
    public void setUploadSocketTimeout(int uploadSocketTimeout) {
        this.uploadSocketTimeout = uploadSocketTimeout;
    }
}
