/*
 * Exposes REST endpoints under /api/serviceCalls for reading devices, listing all devices or the
 * devices of one setup, updating a device's settings, and enabling or disabling service calls on a
 * device. Each handler fills an interactor input object, runs the matching injected interactor,
 * and turns any checked interactor exception into a RestControllerException that carries an HTTP
 * status. Read results arrive as DeviceBean objects, which convertDeviceBean maps to
 * DeviceRestBean. Responses are then wrapped by a link builder that shares the injected
 * RestURIResolver. Beyond these injected collaborators the controller keeps no state between
 * requests.
 */
package com.velvera.ssm.callhome.rest.device;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.rest.DeviceRestBean;
import com.velvera.ssm.callhome.rest.EnableRestBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.DeviceConfigException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.SetupIdNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.DeviceIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.DeviceNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.SiteLocationNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.SetupIdFormatException;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.util.ValidationUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/serviceCalls")
public class CallHomeDeviceController extends AbstractController {
    /**
     * Prefix for the "device" link in enable and disable responses. It is joined to the raw path
     * id, so id "42" gives "/serviceCalls/devices/42".
     */
    public static final String SERVICE_CALLS_DEVICES_URL_PREFIX = "/serviceCalls/devices/";
    private static Logger logger = LoggerFactory.getLogger(CallHomeDeviceController.class);

    @Autowired
    private UpdateDeviceInteractor updateDeviceInteractor;

    @Autowired
    private RestURIResolver resolver;

    /**
     * Injected by bean name rather than by type, so this gets the bean registered as
     * getDeviceInteractorProxy. The same holds for the list interactor below.
     */
    @Resource(name = "getDeviceInteractorProxy")
    private GetDeviceInteractor getDeviceInteractor;

    @Resource(name = "getDevicesInteractorProxy")
    private GetDevicesInteractor getDevicesInteractor;

    @Autowired
    private GetSetupDetailInteractor getSetupDetailInteractor;

    @Autowired
    private EnableDeviceInteractor enableDeviceInteractor;

    @Autowired
    private DisableDeviceInteractor disableDeviceInteractor;

    /**
     * Returns one device with links to its site, host and service key. A malformed id and a
     * well-formed id with no matching device both give the same 404 message, while any other
     * GetDeviceException becomes a 500 that carries the interactor's message.
     */
    @RequestMapping(value = "/devices/{deviceID}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<DeviceRestBean> getDevice(HttpServletRequest request, HttpServletResponse response, @PathVariable("deviceID") String deviceId) {
        logger.info("Get Device.");
        GetDeviceInput input = new GetDeviceInput();
        input.setDeviceId(deviceId);
        GetDeviceOutput output = new GetDeviceOutput();
        try {
            // The interactor writes its result into output. If no device matches, the bean read
            // below stays null and no exception is thrown.
            getDeviceInteractor.execute(input, output);
        } catch (DeviceIdFormatException ex) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)");
        } catch (GetDeviceException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        DeviceBean deviceBean = output.getDeviceBean();
        // A null bean means the lookup succeeded but found no device, so it is reported like an
        // unknown id.
        if (deviceBean == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)");
        }

        OutputData<DeviceRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", convertDeviceBean(deviceBean));
        // The extra links come from genDeviceLink(DeviceBean), so which links appear depends on
        // whether the device has a contract and a product key.
        return new GetResourceOutputDataLinkBuilder().setOutput(outputData).setResolver(resolver).setRequest(request).createLinks(genDeviceLink(deviceBean)).build();
    }

    @RequestMapping(value = "/devices", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<DeviceRestBean> getDevices(HttpServletRequest request, HttpServletResponse response, @PageableDefault(sort = "hostObjectId") Pageable pageable, Filter filter) {
        logger.info("Get Devices - GET /serviceCalls/devices/");
        GetDevicesInput input = new GetDevicesInput();
        // Asks the interactor for all devices. The page request is not passed to it, so the whole
        // converted list goes to AutoPage together with the pageable.
        input.setSelectAll(true);
        GetDevicesOutput output = new GetDevicesOutput();

        try {
            getDevicesInteractor.execute(input, output);
        } catch (GetDevicesException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        List<DeviceBean> deviceBeanList = output.getDeviceList();
        // Each bean is converted one by one. convertDeviceBean calls toString on hostObjectId, so
        // every bean in the list needs a non-null hostObjectId.
        List<DeviceRestBean> deviceRestList = deviceBeanList
                .stream()
                .map(device -> convertDeviceBean(device))
                .collect(Collectors.toList());

        Page<DeviceRestBean> page = new AutoPage<>(deviceRestList, pageable);
        // The builder is told to leave out the link named "search". Unlike the single-device
        // route, no extra links are added.
        return new OffsetPageOutputDataLinkBuilder()
                .setOutput(page)
                .excludeLinks(new String[] { "search" })
                .setResolver(resolver)
                .setRequest(request).build();
    }

    /**
     * Lists the devices attached to one setup, read from the setup detail rather than from the
     * device interactor. Error mapping mirrors getDevice: a malformed setup id and a missing setup
     * both give 404, and other failures give 500.
     */
    @RequestMapping(value = "/setups/{setupID}/devices", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<DeviceRestBean> getDevicesFromSetup(HttpServletRequest request, HttpServletResponse response,
                                                              @PageableDefault(sort = "hostObjectId") Pageable pageable, Filter filter, @PathVariable("setupID") String setupId) {
        logger.info("Get Devices from Setup.");
        GetSetupDetailInput input = new GetSetupDetailInput();
        input.setSetupId(setupId);
        GetSetupDetailOutput output = new GetSetupDetailOutput();
        try {
            getSetupDetailInteractor.execute(input, output);
        } catch (SetupIdFormatException ex) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)");
        } catch (GetSetupDetailException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // A null detail means the id parsed but no setup exists.
        if (output.getSetupDetail() == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)");
        }

        List<DeviceBean> deviceBeanList = output.getSetupDetail().getDevicesBeans();
        List<DeviceRestBean> deviceRestList = deviceBeanList
                .stream()
                .map(device -> convertDeviceBean(device))
                .collect(Collectors.toList());

        Page<DeviceRestBean> page = new AutoPage<>(deviceRestList, pageable);
        // Adds a "setup" link that points back at the setup, e.g. setupId "5" gives
        // "serviceCalls/setups/5".
        return new OffsetPageOutputDataLinkBuilder()
                .setOutput(page)
                .excludeLinks(new String[] { "search" })
                .setResolver(resolver)
                .createLinks(genDeviceLink(setupId))
                .setRequest(request).build();
    }

    /**
     * Full update. It passes verifyAll=true, so all seven include flags and the site location id
     * read from the body are handed to the PUT non-null check before anything is written.
     */
    @RequestMapping(value = "/devices/{deviceID}", method = RequestMethod.PUT, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateDeviceWithPut(HttpServletRequest request, HttpServletResponse response, @PathVariable("deviceID") String deviceId,
                                                                                 @RequestBody UpdateDeviceRestBean deviceRestBean) {
        logger.debug("Update Service Call Settings (PUT).");

        UpdateDeviceInput input = generateUpdateDeviceInputData(deviceId, deviceRestBean, true);

        try {
            // NO_OUTPUT means nothing is read back. Success is shown only by the absence of an
            // exception.
            updateDeviceInteractor.execute(input, UpdateDeviceOutput.NO_OUTPUT);
        } catch (UpdateDeviceException e) {
            // handleUpdateDeviceException always throws, so the success response below is built
            // only when execute returns normally.
            handleUpdateDeviceException(e);
        }

        return createOkResponseEntity(request, generateOutputData("Updated device successfully."));
    }

    /**
     * Partial update. It passes verifyAll=false, so fields missing from the body stay null in the
     * input, and the site location is set only when the body supplies one.
     */
    @RequestMapping(value = "/devices/{deviceID}", method = RequestMethod.PATCH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateDeviceWithPatch(HttpServletRequest request, HttpServletResponse response, @PathVariable("deviceID") String deviceId,
                                                                                   @RequestBody UpdateDeviceRestBean deviceRestBean) {
        logger.debug("Update Service Call Settings (Patch).");
        UpdateDeviceInput input = generateUpdateDeviceInputData(deviceId, deviceRestBean, false);

        try {
            updateDeviceInteractor.execute(input, UpdateDeviceOutput.NO_OUTPUT);
        } catch (UpdateDeviceException e) {
            handleUpdateDeviceException(e);
        }

        return createOkResponseEntity(request, generateOutputData("Updated device successfully."));
    }

    /**
     * Enables service calls for the device in the path, using the setup id taken from the JSON
     * body. On success it answers 200 with a message and a "device" link.
     */
    @RequestMapping(value = "/devices/{deviceID}/commands/enableServiceCall", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> enableDevice(HttpServletRequest request,
                                                                          HttpServletResponse response, @RequestBody EnableRestBean bean,
                                                                          @PathVariable("deviceID") String aDeviceId) {
        logger.debug("Enable Service Call.");

        EnableDeviceInput input = new EnableDeviceInput();
        input.setDeviceId(aDeviceId);
        // A new ticket id is generated on each call, so two enable requests for the same device
        // carry different ticket ids.
        input.setTicketId(UniqueIdUtil.getIntIdByBase62());
        input.setSetupId(bean.getSetupID());

        try {
            enableDeviceInteractor.execute(input, EnableDeviceOutput.NO_OUTPUT);
        } catch (EnableDeviceException e) {
            // Always throws, mapping each failure to an HTTP status, so the return below runs only
            // on success.
            handleEnableDeviceException(e);
        }

        return createOkResponseEntity(request, generateOutputData(String.format("Device %s was enabled successfully.", aDeviceId)), generateDeviceLink(aDeviceId));
    }

    /**
     * Disables service calls for the device. No request body is read; only the path id is passed
     * on.
     */
    @RequestMapping(value = "/devices/{deviceID}/commands/disableServiceCall", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> disableDevice(HttpServletRequest request,
                                                                           HttpServletResponse response,
                                                                           @PathVariable("deviceID") String aDeviceId) {
        logger.debug("Disable Service Call.");

        DisableDeviceInput input = new DisableDeviceInput();
        input.setDeviceId(aDeviceId);

        try {
            disableDeviceInteractor.execute(input, DisableDeviceOutput.NO_OUTPUT);
        } catch (DisableDeviceException e) {
            handleDisableDeviceException(e);
        }

        return createOkResponseEntity(request, generateOutputData(String.format("Device %s was disabled successfully.", aDeviceId)), generateDeviceLink(aDeviceId));
    }

    /**
     * Copies a DeviceBean into its REST form. Numeric ids become strings, e.g. device id 17
     * becomes "17". The product key and the contract are optional, and when absent their REST
     * fields are simply not set. hostObjectId must be non-null because toString is called on it.
     */
    private DeviceRestBean convertDeviceBean(DeviceBean device) {
        DeviceRestBean restBean = new DeviceRestBean();
        restBean.setDeviceId(Integer.toString(device.getDeviceId()));
        restBean.setHostObjectId(device.getHostObjectId().toString());
        restBean.setHostName(device.getHostName());
        restBean.setAssetTag(device.getAssetTag());
        restBean.setMbModelNumber(device.getMBModelNumber());
        restBean.setMbSerialNumber(device.getMBSerialNumber());
        restBean.setSystemModelNumber(device.getSystemModelNumber());
        restBean.setSystemSerialNumber(device.getSystemSerialNumber());
        restBean.setIpAddress(device.getIPAddress());
        restBean.setGroupName(device.getGroupName());

        if (device.getProductKey() != null) {
            restBean.setProductKey(device.getProductKey().getName());
        }

        // The device's contract is exposed as its site location, so contract id 7 appears as
        // siteLocationId "7".
        if (device.getContract() != null) {
            restBean.setSiteLocationId(Integer.toString(device.getContract().getContractId()));
        }

        // Each include flag is copied as is, next to the value it controls.
        restBean.setHostNameIncluded(device.getHostNameIncluded());
        restBean.setAssetTagIncluded(device.getAssetTagIncluded());
        restBean.setMbModelNumberIncluded(device.getMBModelNumberIncluded());
        restBean.setMbSerialNumberIncluded(device.getMBSerialNumberIncluded());
        restBean.setSystemModelNumberIncluded(device.getSystemModelNumberIncluded());
        restBean.setSystemSerialNumberIncluded(device.getSystemSerialNumberIncluded());
        restBean.setIpAddressIncluded(device.getIPAddressIncluded());
        restBean.setGroupNameIncluded(device.getGroupNameIncluded());
        restBean.setProductKeyIncluded(device.getProductKeyIncluded());
        restBean.setSiteLocationIncluded(device.getSiteLocationIncluded());
        restBean.setEnabled(device.isEnabled());
        restBean.setProtocol(device.getProtocol());
        return restBean;
    }

    /**
     * Builds the update input shared by PUT and PATCH. It reads seven include flags and the site
     * location id from the body. verifyAll chooses PUT behavior, which requires all of them and
     * always sets the site location, while PATCH passes nulls through and sets the site location
     * only when one is given.
     */
    private UpdateDeviceInput generateUpdateDeviceInputData(String deviceId, UpdateDeviceRestBean deviceRestBean, boolean verifyAll) {
        UpdateDeviceInput input = new UpdateDeviceInput();
        input.setDeviceId(deviceId);
        // Interactor validation is requested for both PUT and PATCH.
        input.setRunValidation(true);

        Boolean hostNameIncluded        = deviceRestBean.getHostNameIncluded();
        Boolean assetTagIncluded        = deviceRestBean.getAssetTagIncluded();
        Boolean mBSerialNumberIncluded  = deviceRestBean.getMbSerialNumberIncluded();
        Boolean systemModelNumberIncluded = deviceRestBean.getSystemModelNumberIncluded();
        Boolean iPAddressIncluded       = deviceRestBean.getIpAddressIncluded();
        Boolean groupNameIncluded       = deviceRestBean.getGroupNameIncluded();
        Boolean productKeyIncluded      = deviceRestBean.getProductKeyIncluded();
        String siteLocationId           = deviceRestBean.getSiteLocationId();

        // Under PUT the eight values are checked together. A body without, say, groupNameIncluded
        // is rejected here, before any input is handed to the interactor.
        if (verifyAll) {
            List<Object> attributes = Arrays.asList(
                    hostNameIncluded,
                    assetTagIncluded,
                    mBSerialNumberIncluded,
                    systemModelNumberIncluded,
                    iPAddressIncluded,
                    groupNameIncluded,
                    productKeyIncluded,
                    siteLocationId);
            ValidationUtil.verifyAttributesAreNonNullForHttpPut(attributes);
        }

        // These are Boolean objects, not primitives, so under PATCH an omitted flag reaches the
        // input as null.
        input.setIsHostNameIncluded(hostNameIncluded);
        input.setIsAssetTagIncluded(assetTagIncluded);
        input.setIsMbSerialNumberIncluded(mBSerialNumberIncluded);
        input.setIsSystemModelNumberIncluded(systemModelNumberIncluded);
        input.setIsIpAddressIncluded(iPAddressIncluded);
        input.setIsGroupNameIncluded(groupNameIncluded);
        input.setIsProductKeyIncluded(productKeyIncluded);

        // PATCH with no siteLocationId leaves the input's site location untouched. PATCH with "12"
        // sets it to "12". PUT always sets it, after the check above.
        if (verifyAll || siteLocationId != null) {
            input.setSiteLocationId(siteLocationId);
        }

        return input;
    }

    /**
     * Maps update failures to HTTP errors and never returns normally. A malformed device id gives
     * 400, an unknown device gives 404, a malformed or unknown site location gives 409, and
     * anything else gives 500.
     */
    private void handleUpdateDeviceException(UpdateDeviceException e) {
        // The name is fully qualified because the imported DeviceIdFormatException is the one from
        // the getdevice package, not this one.
        if (e instanceof com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.DeviceIdFormatException) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        }

        if (e instanceof DeviceNotFoundException) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", e);
        }

        // Both site location cases give 409 and keep the interactor's own message.
        if (e instanceof SiteLocationIdFormatException) {
            throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
        }

        if (e instanceof SiteLocationNotFoundException) {
            throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
        }

        throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    /**
     * Builds the link map for a single device. The "host" link is always present, while "site" and
     * "service key" are added only when a contract or product key exists. For example, contract 7,
     * host 1001 and key name K give "serviceCalls/sites/7", "Hosts/1001" and
     * "Hosts/1001/NodePKs/K".
     */
    private Map<String, String> genDeviceLink(DeviceBean device) {
        Map<String, String> links = new HashMap<>();
        if (device.getContract() != null) {
            links.put("site", "serviceCalls/sites/" + device.getContract().getContractId());
        }
        links.put("host","Hosts/" + device.getHostObjectId());
        if (device.getProductKey() != null) {
            links.put("service key","Hosts/" + device.getHostObjectId() + "/NodePKs/" + device.getProductKey().getName());
        }
        return links;
    }

    /**
     * Overload that takes a setup id. It returns a single "setup" link used by
     * getDevicesFromSetup.
     */
    private Map<String, String> genDeviceLink(String setupId) {
        Map<String, String> links = new HashMap<>();
        links.put("setup","serviceCalls/setups/" + setupId);
        return links;
    }

    /**
     * Wraps the result with PostResourceOutputDataLinkBuilder and status 200. PUT and PATCH use
     * this form without extra links.
     */
    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData) {
        return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder()
                .setOutput(outputData).setResolver(resolver)
                .setRequest(request).build(), HttpStatus.OK);
    }

    /**
     * Same as the overload above but also passes the given links to the builder. Enable and
     * disable use it to add the "device" link.
     */
    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
        return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder()
                .setOutput(outputData).setResolver(resolver)
                .createLinks(links)
                .setRequest(request).build(), HttpStatus.OK);
    }

    /**
     * Wraps a message in the common success envelope, with code 200, status "success" and the
     * message in an ExecuteResultRestBean.
     */
    private OutputData<ExecuteResultRestBean> generateOutputData(String msg) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(msg);
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }

    /**
     * Returns a map with a single "device" entry, built from SERVICE_CALLS_DEVICES_URL_PREFIX and
     * the raw id.
     */
    private Map<String, String> generateDeviceLink(String aDeviceId) {
        Map<String, String> link = new HashMap<>();
        link.put("device", SERVICE_CALLS_DEVICES_URL_PREFIX + aDeviceId);
        return link;
    }

    /**
     * Maps enable failures to HTTP errors and never returns normally. A config problem gives 409,
     * a malformed or unknown device gives 404, a malformed or unknown setup gives 409 with a "not
     * found" message, and anything else gives 500. The checks run in this order, and the first
     * match decides the status.
     */
    private void handleEnableDeviceException(EnableDeviceException e) {
        if (e instanceof DeviceConfigException) {
            throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
        }

        // The names are fully qualified because DeviceIdFormatException is imported from getdevice
        // and DeviceNotFoundException from updatedevice, so the enabledevices versions have to be
        // spelled out.
        if (e instanceof com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.DeviceIdFormatException
                || e instanceof com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.DeviceNotFoundException) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", e);
        }

        // The enabledevices SetupIdFormatException is named in full because the imported one
        // belongs to getsetupdetail.
        if (e instanceof com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.SetupIdFormatException
                || e instanceof SetupIdNotFoundException) {
            throw new RestControllerException(HttpStatus.CONFLICT, "Resource not found (Unknown SetupID)", e);
        }

        throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    /**
     * Maps disable failures to HTTP errors and never returns normally. A malformed or unknown
     * device gives 404, and any other DisableDeviceException gives 500 with the interactor's
     * message.
     */
    private void handleDisableDeviceException(DisableDeviceException e) {
        if (e instanceof com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DeviceIdFormatException
            || e instanceof com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DeviceNotFoundException) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown DeviceID)", e);
        }

        throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
}
