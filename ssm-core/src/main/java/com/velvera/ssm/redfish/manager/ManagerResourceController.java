/*
 * Wraps the BMC's Redfish manager endpoints, plus a few OEM and file-action paths, in typed GET,
 * PATCH and POST calls made through the web client from AbstractResourceController. The NTP, LLDP,
 * Ethernet, date-time, firmware-version and lockdown calls start from getManagerResource, which
 * reads /redfish/v1/Managers/1, and then read its fields or follow its linked resources. The
 * lockdown calls chain three private getSyslockDownInfo overloads: these take the lockdown URI
 * from the manager, read that resource, and pair the URI with its enabled flag. The getter and the
 * setter both go through this chain. The other methods PATCH or POST to fixed or caller-supplied
 * URIs, and either return the client's response or drop it.
 */
package com.velvera.ssm.redfish.manager;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.actions.FileRequest;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.redfish.EthernetInterfaceResource;
import com.intel.podm.client.resources.redfish.LldpResource;
import com.intel.podm.client.resources.redfish.ManagerResource;
import com.intel.podm.client.resources.redfish.NTPResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.datetime.DateTimeSettingCommandResource;
import com.velvera.ssm.bmc.network.UpdateLldpSettingParameter;
import com.velvera.ssm.bmc.oem.RakpCommandResource;
import com.velvera.ssm.bmc.oem.ntp.NTPSettingCommandResource;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.oem.SetMemoryHealthCompRequest;
import com.velvera.ssm.redfish.oem.SetMemoryPFARequest;
import com.velvera.ssm.redfish.oem.SetSystemLockdownRequest;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.smartpower.SetSmartPowerOptionRequest;
import com.velvera.ssm.redfish.smartpower.SmartPowerOptionEnum;
import com.velvera.ssm.redfish.smartpower.SmartPowerResource;

import java.net.URI;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class ManagerResourceController controller BMC Client  data.
 */
public class ManagerResourceController extends AbstractResourceController<ManagerResourceController> {
    private static Logger LOGGER = LoggerFactory.getLogger(ManagerResourceController.class);
    /**
     * Field name given to FieldNotFoundException when the lockdown resource has no enabled flag.
     */
    private static final String SYS_LOCKDOWN_ENABLED = "SysLockdownEnabled";

    /**
     * Get Manager resource data.
     * 
     * @return ManagerResource 
     * @throws ResourceRequestException
     */
    public ManagerResource getManagerResource() throws ResourceRequestException {
        // This class keeps no copy of the result, so each method below that needs the manager
        // calls this again.
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1"), ManagerResource.class);
    }

    /**
     * Same path as getManagerResource, but returned as a String instead of being mapped to
     * ManagerResource.
     */
    public String getManagerResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1"), String.class);
    }

    /**
     * Resolves one linked Ethernet interface; any exception is logged and turned into null, so one
     * failing link does not abort the whole list.
     */
    private static EthernetInterfaceResource getEthernetInterfaceResource(ResourceSupplier supplier) {
        try {
            return (EthernetInterfaceResource) supplier.get();
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return null;
    }
    
    /**
     * Get Ethernet interface
     *
     * @return List velvera configure EthernetInterfaceResource
     */
    public List<EthernetInterfaceResource> getEthernetInterface() throws ResourceRequestException {
        try {
            ManagerResource managers = getManagerResource();
            // Streams the links in order, drops those that failed to load (null) and returns an
            // unmodifiable list through Stream.toList.
            return StreamSupport.stream(managers.getEthernetInterfaces().spliterator(), false)
                .map(ManagerResourceController::getEthernetInterfaceResource)
                .filter(Objects::nonNull)
                .toList();
        } catch (WebClientRequestException e) {
            // A WebClientRequestException raised while reading the links is converted into the
            // module's ResourceRequestException type.
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Cold reset the BMC.
     * 
     * @return uri
     * @throws ResourceRequestException
     */
    public URI coldReset() throws ResourceRequestException {
        // POST with no body to the Reset action; the URI the client returns is only logged and
        // handed back to the caller.
        URI uri =  getWebClient().doPost(URI.create("/redfish/v1/Managers/1/Actions/Manager.Reset"));
        LOGGER.debug("uri={}", uri); 
        return uri;
    }

    /**
     * Get NTPResource data.
     * 
     * @return NTPResource
     * @throws ResourceRequestException
     */
    public NTPResource getNTPResource() throws ResourceRequestException {
        // This call sits outside the try, so a ResourceRequestException from it propagates
        // unchanged.
        ManagerResource managers = getManagerResource();
        try {
            return (NTPResource) managers.getNtpResourceSupplier().get();
        } catch (WebClientRequestException e) {
            // A cause of IllegalStateException is reported as ResourceNotFoundException, which
            // lets callers handle that case apart from other request failures.
            if (e.getCause() instanceof IllegalStateException) {
                throw new ResourceNotFoundException(e);
            } else {
                throw ResourceRequestExceptionMapper.map(e);
            }
        }
    }

    /**
     * PATCH NTP resource.
     * 
     * @param uri NTP resource uri
     * @param resource NTP setting
     * @return action response
     * @throws ResourceRequestException
     */
    public RedfishResponse<ActionResponse> updateNTPResource(URI uri, NTPSettingCommandResource resource)
            throws ResourceRequestException {
        // The PATCH goes to the URI the caller supplies, not to a fixed path.
        return getWebClient().doPatch(uri, resource, ActionResponse.class);
    }

    /**
     * Get FilterRulesResource's ID and AllowDeny data.
     * 
     * @param ipAccessControlURI include FilterRulesResource
     * @return getFilterRulesResource data.
     * @throws ResourceRequestException
     */
    public FilterRulesResource getFilterRulesResource(URI ipAccessControlURI) throws ResourceRequestException {
        // Appends "/FilterRules/" to the given URI, so "/x/IPAccessControl" becomes
        // "/x/IPAccessControl/FilterRules/"; a base that ends in a slash would produce a double
        // slash.
        return getWebClient()
            .doGet(URI.create(ipAccessControlURI.toString() + "/FilterRules/"), FilterRulesResource.class);
    }

    /**
     * Delete FilterRulesResource data.
     * 
     * @param ipAccessControlURI include FilterRulesResource
     * @throws ResourceRequestException
     */
    public void deleteFilterRuleResource(URI ipAccessControlURI, int ruleIndex) throws ResourceRequestException {
        // The rule URI is the same base plus the index with no trailing slash; for example, index
        // 3 gives ".../FilterRules/3".
        deleteResource(URI.create(ipAccessControlURI.toString() + "/FilterRules/" + ruleIndex));
    }

    /**
     * Post FilterRulesResource data resource.
     * 
     * @param ipAccessControlURI include FilterRulesResource
     * @param body  FilterRuleParam
     * @throws ResourceRequestException
     */
    public URI postFilterRuleResource(URI ipAccessControlURI, FilterRuleParam body) throws ResourceRequestException {
        // POSTs the new rule to the collection URI, which keeps its trailing slash, and returns
        // the URI the client reports.
        return getWebClient().doPost(URI.create(ipAccessControlURI.toString() + "/FilterRules/"), body);
    }

    /**
     * PATCH IPAccessControl data resource.
     * 
     * @param ipAccessControlURI include IPAccessControl
     * @param resource  IpAccessControlParam
     * @throws ResourceRequestException
     */
    public RedfishResponse<ActionResponse> updateIpAccessControlResource(URI ipAccessControlURI, IpAccessControlParam resource)
            throws ResourceRequestException {
        // The two overloads differ only in body type; both PATCH the same caller-supplied
        // access-control URI.
        return getWebClient().doPatch(ipAccessControlURI, resource, ActionResponse.class);
    }

    /**
     * PATCH IPAccessControl data resource.
     * 
     * @param ipAccessControlURI include IPAccessControl
     * @param resource  IpAccessControlRulesParam
     * @throws ResourceRequestException
     */
    public RedfishResponse<ActionResponse> updateIpAccessControlResource(URI ipAccessControlURI,
        IpAccessControlRulesParam resource) throws ResourceRequestException {
        return getWebClient().doPatch(ipAccessControlURI, resource, ActionResponse.class);
    }

    public RedfishResponse<ActionResponse> updateRakpResource(URI uri, RakpCommandResource resource)
            throws ResourceRequestException {
        // PATCHes the RAKP setting to the caller's URI and returns the client's action response.
        return getWebClient().doPatch(uri, resource, ActionResponse.class);
    }

    public LldpResource getLldpResource() throws ResourceRequestException {
        ManagerResource managers = getManagerResource();
        try {
            // Uses the same error split as getNTPResource: an IllegalStateException cause becomes
            // ResourceNotFoundException, and everything else is mapped.
            return (LldpResource) managers.getLldpResourceSupplier().get();
        } catch (WebClientRequestException e) {
            if (e.getCause() instanceof IllegalStateException) {
                throw new ResourceNotFoundException(e);
            } else {
                throw ResourceRequestExceptionMapper.map(e);
            }
        }
    }   
    
    /**
     * Patch LLDP setting resource.
     * 
     */
    public void updateLldpSettingResource(UpdateLldpSettingParameter resource) throws ResourceRequestException {
        // Fixed OEM LLDP path; the PATCH response is discarded, so only a thrown exception signals
        // failure.
        getWebClient().doPatch(URI.create("/redfish/v1/Managers/1/Oem/Supermicro/LLDP"), resource);
    }

    public ZonedDateTime getDateTime() throws ResourceRequestException {
        ManagerResource managers = getManagerResource();
        String dateTimeStr = managers.getDateTime();
        // The manager's DateTime must include an offset such as "+08:00". A value with no offset
        // makes parse throw DateTimeParseException, and a null field throws NullPointerException;
        // both are unchecked, not ResourceRequestException.
        return ZonedDateTime.parse(dateTimeStr, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * Export File.
     * 
     * @param fileActionReq file action request
     * @throws ResourceRequestException
     */
    public void exportFile(FileActionRequest fileActionReq) throws ResourceRequestException {
        FileRequest req = getFileRequest(fileActionReq);
        // Export and import build the same FileRequest body and differ only in the action path;
        // the returned URI is only logged.
        URI importFileURI = URI.create("/restapi/smci/Actions/File.Export");
        URI uri =  getWebClient().doPost(importFileURI, req);
        LOGGER.debug("uri={}", uri); 
    }

    /**
     * Import File
     * 
     * @param fileActionReq file action request
     * @throws ResourceRequestException
     */
    public void importFile(FileActionRequest fileActionReq) throws ResourceRequestException {
        FileRequest req = getFileRequest(fileActionReq);
        URI importFileURI = URI.create("/restapi/smci/Actions/File.Import");
        URI uri =  getWebClient().doPost(importFileURI, req);
        LOGGER.debug("uri={}", uri); 
    }

    /**
     * get bmc firmware version
     * 
     * @return firmware version
     * @throws ResourceRequestException
     */
    public String getFirmwareVersion() throws ResourceRequestException {
        ManagerResource managerResource = getManagerResource();
        // Reads the field from a newly fetched manager resource on every call.
        return managerResource.getFirmwareVersion();
    }

    /**
     * Copies the image URL, transfer protocol and auth token from the caller's request into the
     * client's FileRequest body.
     */
    private FileRequest getFileRequest(FileActionRequest fileActionReq) {
        FileRequest req = new FileRequest();
        req.setImageUri(fileActionReq.getImageUrl());
        req.setTransferProtocol(fileActionReq.getTransferProtocol());
        req.setAuthToken(fileActionReq.getAuthToken());
        return req;
    }

    /**
     * Get SysLockdownEnabled value
     * 
     * @return SysLockdownEnabled
     * @throws ResourceRequestException
     */
    public Boolean isSysLockdown() throws ResourceRequestException {
        // The result is never null: a missing lockdown link or a missing flag throws
        // FieldNotFoundException before a value is returned.
        return getSyslockDownInfo().getSecond();
    }

    /**
     * Patch SysLockdownEnable value
     * 
     * @param enable
     * @throws ResourceRequestException
     */
    public void setSysLockdown(boolean enable) throws ResourceRequestException {
        // Resolves the lockdown URI by first reading the current state. A missing link or a
        // missing flag therefore stops the call before any PATCH is sent.
        URI uri = getSyslockDownInfo().getFirst();
        SetSystemLockdownRequest request = new SetSystemLockdownRequest();
        request.setSystemLockdown(enable);
        getWebClient().doPatch(uri, request);
    }

    private Pair<URI, Boolean> getSyslockDownInfo() throws ResourceRequestException {
        ManagerResource managers = getManagerResource();
        Ref<String> sysLockdownUri = managers.getSysLockdownURI();
        // Ref separates an unset field from a value; an unset lockdown link is reported as
        // FieldNotFoundException naming "SysLockdown".
        if (!sysLockdownUri.isAssigned()) {
            throw new FieldNotFoundException("SysLockdown");
        }
        return getSyslockDownInfo(sysLockdownUri.get());
    }

    private Pair<URI, Boolean> getSyslockDownInfo(String uri) throws ResourceRequestException {
        LOGGER.info("SysLockdown uri={}", uri);
        // A string that is not a valid URI makes URI.create throw IllegalArgumentException, which
        // is unchecked.
        return getSyslockDownInfo(URI.create(uri));
    }

    private Pair<URI, Boolean> getSyslockDownInfo(URI targetURI) throws ResourceRequestException {
        // An empty Optional from the lockdown resource becomes FieldNotFoundException naming
        // SysLockdownEnabled.
        boolean ret = getWebClient().doGet(targetURI, SysLockdownResource.class).getSysLockdownEnabled()
            .orElseThrow(() -> new FieldNotFoundException(SYS_LOCKDOWN_ENABLED));
        return new Pair<>(targetURI, ret);
    }

    /**
     * PATCH DateTime.
     * 
     * @param resource resource
     * @throws ResourceRequestException ResourceRequestException
     */
    public void updateDatetimeResource(DateTimeSettingCommandResource resource) throws ResourceRequestException {
        // Date-time changes PATCH the manager resource itself, at the same path getManagerResource
        // reads.
        getWebClient().doPatch(URI.create("/redfish/v1/Managers/1"), resource);
    }

    /**
     * Get Memory Health Comp resource.
     * 
     * @return MemoryHealthCompResource
     * @throws ResourceRequestException ResourceRequestException
     */
    public MemoryHealthCompResource getMemoryHealthCompResource() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryHealthComp");
        // Reads the same OEM path that setMemoryHealthComp patches.
        return getWebClient().doGet(uri, MemoryHealthCompResource.class);
    }

    /**
     * Patch Memory Health Comp.
     * 
     * @param status status
     * @throws ResourceRequestException ResourceRequestException
     */
    public void setMemoryHealthComp(String status) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryHealthComp");
        SetMemoryHealthCompRequest request = new SetMemoryHealthCompRequest();
        // Only the "next" value is set on the request body before the PATCH.
        request.setMemoryHealthCompNext(status);
        getWebClient().doPatch(uri, request);
    }

    /**
     * Get Memory PFA Resource.
     * 
     * @return MemoryPFAResource
     * @throws ResourceRequestException ResourceRequestException
     */
    public MemoryPFAResource getMemoryPfaResource() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");
        return getWebClient().doGet(uri, MemoryPFAResource.class);
    }

    /**
     * Get Memory PFA Resource.
     * 
     * @return Raw String of Memory PFA Resource
     * @throws ResourceRequestException ResourceRequestException
     */
    public String getMemoryPfaResource2String() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");
        // Same path as getMemoryPfaResource, but returned as a String instead of being mapped to
        // MemoryPFAResource.
        return getWebClient().doGet(uri, String.class);
    }

    /**
     * PATCH memory pfa support to on or off.
     * 
     * @param support support
     * @throws ResourceRequestException ResourceRequestException
     */
    public void setMemoryPFASupport(MemoryPFASupportEnum support) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");
        SetMemoryPFARequest request = new SetMemoryPFARequest();
        // Sends the enum's name string; a null support argument throws NullPointerException here,
        // before any request is made.
        request.setMemoryPfaNext(support.getName());
        getWebClient().doPatch(uri, request);
    }

    /**
     * Set memory pfa alert id
     * 
     * @param alertId alert id
     * @throws ResourceRequestException ResourceRequestException
     */
    public void setMemoryPfaAlertId(Integer alertId) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");
        SetMemoryPFARequest request = new SetMemoryPFARequest();
        // Shares the MemoryPFA path and request type with setMemoryPFASupport, but only the alert
        // id is set on this body.
        request.setAlertId(alertId);
        getWebClient().doPatch(uri, request);
    }

    public SmartPowerResource getSmartPowerResource() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/SmartPower");
        // Reads the OEM SmartPower resource, the same path that setSmartPowerOption patches.
        return getWebClient().doGet(uri, SmartPowerResource.class);
    }

    public void setSmartPowerOption(SmartPowerOptionEnum option) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/SmartPower");
        SetSmartPowerOptionRequest request = new SetSmartPowerOptionRequest();
        // Sends the enum's option value rather than its Java name; the response is discarded.
        request.setOption(option.getOption());
        getWebClient().doPatch(uri, request);
    }
}
