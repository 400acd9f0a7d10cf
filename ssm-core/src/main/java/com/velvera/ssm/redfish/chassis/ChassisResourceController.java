/*
 * Reads and updates the Redfish chassis at /redfish/v1/Chassis/1 through the inherited web client,
 * and turns the replies into the lists and objects that callers use. Every public method sends its
 * own fresh requests, and nothing is cached between calls, so one call such as getPowerSupplies
 * can fetch the chassis several times and also fetch BmcInfo. Power supplies come from one of
 * three places, checked in order: an empty list when the chassis reports a CMM, the PowerSubsystem
 * collection when present, and otherwise the legacy Power resource. Blade or CMM supplies are then
 * dropped unless the BMC's GUID identifies it as a CMM. WebClientRequestException from suppliers
 * is mapped to ResourceRequestException, while a failed fetch of a single collection member is
 * logged and skipped.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.BasePowerResource;
import com.intel.podm.client.resources.redfish.BmcInfoResource;
import com.intel.podm.client.resources.redfish.ChassisInformation;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.CmmResource;
import com.intel.podm.client.resources.redfish.CmmSummary;
import com.intel.podm.client.resources.redfish.DriveResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.Location;
import com.intel.podm.client.resources.redfish.ManageResource;
import com.intel.podm.client.resources.redfish.MiddlePlane;
import com.intel.podm.client.resources.redfish.PartLocation;
import com.intel.podm.client.resources.redfish.PhysicalLocation;
import com.intel.podm.client.resources.redfish.PowerControlItem;
import com.intel.podm.client.resources.redfish.PowerSupplyItem;
import com.intel.podm.client.resources.redfish.PowerSupplyMetricsResource;
import com.intel.podm.client.resources.redfish.PowerSupplyResource;
import com.intel.podm.client.resources.redfish.RestApiResource;
import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.client.resources.redfish.TemperatureItem;
import com.intel.podm.client.resources.redfish.ThermalFanItem;
import com.intel.podm.client.resources.redfish.ThermalResource;
import com.intel.podm.client.resources.redfish.VoltageItem;
import com.intel.podm.common.types.MediaType;
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.actions.IntrusionType;
import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.chassis.controls.ControlResource;
import com.velvera.ssm.redfish.chassis.powersupply.PowerSupplyObject;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageDrive;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Spliterator;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChassisResourceController extends AbstractResourceController<ChassisResourceController> {

    /**
     * ControlMode sent with a null set point to turn the CPU power limit off; see
     * deleteCpuPowerLimitResource.
     */
    private static final String DISABLED_CONTROL_MODE = "Disabled";
    /**
     * ControlMode sent together with a caller-supplied set point to turn the CPU power limit on.
     */
    private static final String MANUAL_CONTROL_MODE = "Manual";
    private static Logger logger = LoggerFactory.getLogger(ChassisResourceController.class);

    private RestApiResource getRestApiResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/restapi/"), RestApiResource.class);
    }

    /**
     * Returns the REST API base reported by /restapi/, or the fixed default when that request
     * fails or the URL is unassigned. getBmcInfo appends "BmcInfo/" straight onto the result, so
     * the default gives "/restapi/smci/BmcInfo/". A reported base without a trailing slash would
     * be joined without one.
     */
    private String getBmcInfoBaseUri() {
        String restapiBaseUri = "/restapi/smci/";
        try {
            RestApiResource restApiResource = getRestApiResource();
            if (restApiResource.getRestApiUrl().isAssigned()) {
                restapiBaseUri = restApiResource.getRestApiUrl().get();
            }
        } catch (ResourceRequestException e) {
            // A failure here is only logged at debug level and the default is kept, so BmcInfo
            // lookups still go ahead.
            logger.debug("Failed to get base URI of BmcInfo.", e);
        }

        return restapiBaseUri;
    }

    public ChassisResource getChassisResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ChassisResource.class);
    }

    /**
     * Same chassis URI as getChassisResource, but the body is returned as an unparsed String.
     */
    public String getChassisResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), String.class);
    }

    /**
     * Sends a PATCH that sets only the intrusion sensor back to NORMAL; isChassisIntrusionCleared
     * re-reads the chassis to check the outcome.
     */
    public void clearChassisIntrusion() throws ResourceRequestException {
        ChassisResourceModificationRequest request = new ChassisResourceModificationRequest();
        PhysicalSecurity phySecurity = new PhysicalSecurity();
        phySecurity.setIntrusionSensor(IntrusionType.NORMAL);
        request.setIntrusionSensor(phySecurity);
        getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1"), request);
    }

    public boolean isChassisIntrusionCleared() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        PhysicalSecurity physicalSecurity = chassisResource.getPhysicalSecurity();
        // A chassis with no PhysicalSecurity block counts as not cleared, the same as any sensor
        // value other than NORMAL.
        if (physicalSecurity != null && physicalSecurity.getIntrusionSensor() == IntrusionType.NORMAL) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when BoardId is unassigned, unlike getGUID, which throws FieldNotFoundException
     * for a missing value.
     */
    public String getBoardId() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        if (chassisResource.getBoardId().isAssigned())
            return chassisResource.getBoardId().get();

        return null;
    }

    public String getGUID() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        return chassisResource.getGUID().orElseThrow(() -> new FieldNotFoundException("guid"));
    }

    /**
     * Checks only that the EnvironmentMetrics supplier is non-null; nothing is fetched from the
     * metrics resource itself.
     */
    public boolean supportEnvironmentMetrics() throws ResourceRequestException {
        return getChassisResource().getEnvironmentMetrics() != null;
    }

    public EnvironmentMetricsResource getEnvironmentMetricsResource() throws ResourceRequestException {
        try {
            // This support check and the following line each fetch the chassis, so a supported
            // resource costs two chassis GETs. The method returns null rather than throwing when
            // the feature is absent.
            if(!supportEnvironmentMetrics())
                return null;

            return getChassisResource().getEnvironmentMetrics().get();
        }
        catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    public boolean supportPower() throws ResourceRequestException {
        return getChassisResource().getPower() != null;
    }

    public SensorResource getSensorResource(URI uri) throws ResourceRequestException {
        return getWebClient().doGet(uri, SensorResource.class);
    }

    /**
     * Members that fail to load are logged and left out, so the list can be shorter than the
     * collection. Only a failure to fetch the collection itself reaches the caller. A null filter
     * keeps every sensor.
     */
    public List<SensorResource> getSensors(Predicate<SensorResource> filter) throws ResourceRequestException {
        MembersListResource sensorsCollection = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Sensors"), MembersListResource.class);
        List<SensorResource> sensors = new ArrayList<>();
        for (ODataId id : sensorsCollection.getMembers()) {
            URI uri = id.toUri();
            try {
                SensorResource resource = getSensorResource(uri);
                // A sensor is dropped only when a filter exists and rejects it.
                if(filter != null && !filter.test(resource)) {
                    continue;
                }

                sensors.add(resource);
            } catch (ResourceRequestException e) {
                logger.warn("Failed to fetch the sensor on {}", uri, e);
            }
        }

        return sensors;
    }


    public List<SensorResource> getSensors() throws ResourceRequestException {
        return getSensors(null);
    }


    /**
     * The untyped doGet result is assigned to BasePowerResource; a WebClientRequestException from
     * it is mapped to ResourceRequestException.
     */
    public List<VoltageItem> getVoltages() throws ResourceRequestException {
        try {
            BasePowerResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Power"));
            return resource.getVoltagesList();
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }


    /**
     * Fetches the Power resource and returns its first PowerControl entry, or empty when there is
     * none.
     */
    public Optional<PowerControlItem> getPowerControlItem() throws ResourceRequestException {
        try {
            BasePowerResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Power"));
            return getPowerControlItemInternal(resource);
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }


    /**
     * Same as the no-argument overload, but it takes the Power resource from a supplier the caller
     * already holds instead of requesting the URI.
     */
    public Optional<PowerControlItem> getPowerControlItem(ResourceSupplier powerResourceSupplier) throws ResourceRequestException {
        try {
            return getPowerControlItemInternal(powerResourceSupplier.get());
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Resolves only the first supplier. Later power controls are never fetched, and a failure in
     * that first get() propagates as WebClientRequestException.
     */
    private Optional<PowerControlItem> getPowerControlItemInternal(BasePowerResource resource) throws WebClientRequestException {
        Iterator<ResourceSupplier> powerControlSupplierIter = resource.getPowerControls().iterator();
        if (!powerControlSupplierIter.hasNext()) {
            return Optional.empty();
        } else {
            return Optional.of(powerControlSupplierIter.next().get());
        }
    }


    /**
     * The order of checks decides the data source. A chassis reporting a CMM returns an empty list
     * before any power data is read. PowerSubsystem is preferred over the legacy Power resource
     * when both exist. Both paths go through discardBladePowerSupply.
     */
    public List<PowerSupplyObject> getPowerSupplies() throws ResourceRequestException {
        try {
            if(isNewBladeSystem())
                return List.of();

            if(supportPowerSubsystem()) {
                List<PowerSupplyObject> powerSupplyObjects = getPowerSupplyFromPowerSubsystem();
                return discardBladePowerSupply(powerSupplyObjects);
            }

            // Legacy path: the supplies are embedded items in the Power resource, so no per-member
            // requests are needed.
            BasePowerResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Power"));
            List<PowerSupplyItem> items =  resource.getPowerSuppliesList();
            List<PowerSupplyObject> powerSupplyObjects = items.stream().map(this::convertPowerSupplyItemToObject).toList();
            return discardBladePowerSupply(powerSupplyObjects);
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * True only when Chassis/1 parses as a ChassisResource with its CMM reference assigned; any
     * other ManageResource subtype gives false.
     */
    private boolean isNewBladeSystem() throws ResourceRequestException {
        ManageResource response = getManageResource();
        if(response instanceof ChassisResource chassisResource){
            return chassisResource.getCMM().isAssigned();
        }
        return false;
    }

    /**
     * Uses a separate GET of Chassis/1 from isNewBladeSystem; only a ChassisResource with a
     * non-null PowerSubsystem supplier selects the PowerSubsystem path.
     */
    private boolean supportPowerSubsystem() throws ResourceRequestException {
        ManageResource response = getManageResource();
        if(response instanceof ChassisResource chassisResource){
            return chassisResource.getPowerSubsystem() != null;
        }

        return false;
    }

    /**
     * Supplies that fail to load are removed through getPowerSupplyResource's empty Optional, so
     * the result keeps member order but can skip entries.
     */
    private List<PowerSupplyObject> getPowerSupplyFromPowerSubsystem() throws ResourceRequestException {
        MembersListResource membersResource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/PowerSubsystem/PowerSupplies"), MembersListResource.class);
        if(membersResource.getMembers().isEmpty()) {
            return Collections.emptyList();
        }

        return membersResource.getMembers().stream()
                .map(dataId -> getPowerSupplyResource(dataId.toUri()))
                .filter(Optional::isPresent)
                .map(resource -> convertPowerSupplyResourceToObj(resource.get()))
                .toList();
    }

    /**
     * Turns a fetch failure into an empty Optional after logging it, so one broken supply does not
     * fail the whole list.
     */
    private Optional<PowerSupplyResource> getPowerSupplyResource(URI odataId) {
        try {
            return Optional.of(getWebClient().doGet(odataId, PowerSupplyResource.class));
        } catch (ResourceRequestException e) {
            logger.warn("Failed to fetch power supply info on {}", odataId, e);
            return Optional.empty();
        }
    }

    /**
     * Asks BmcInfo once, before filtering, so the CMM decision is shared by every supply instead
     * of being fetched per element.
     */
    private List<PowerSupplyObject> discardBladePowerSupply(List<PowerSupplyObject> powerSupplyObjects) throws ResourceRequestException {
        boolean isCmm = isCMM();
        return powerSupplyObjects.stream().filter(powerSupplyObject -> excludeBladeSystem(powerSupplyObject, isCmm)).toList();
    }

    /**
     * Removes the hyphens from the GUID string, parses the rest as hex bytes and passes them to
     * BMCInfoUtility. An unassigned GUID, or one that parses to null, counts as not a CMM.
     */
    private boolean isCMM() throws ResourceRequestException {
        BmcInfoResource bmcInfo = getBmcInfo();
        Ref<String> guidRef = bmcInfo.getGuid();

        if(guidRef.isAssigned()){
            byte[] guid = ByteUtil.parseHextringtoBytes(guidRef.get().replace("-",""));
            if(guid != null) {
                return BMCInfoUtility.get().isCMM(guid);
            }
        }

        return false;
    }

    /**
     * Resolves the base with getBmcInfoBaseUri first, which costs its own /restapi/ request on
     * every call.
     */
    private BmcInfoResource getBmcInfo() throws ResourceRequestException {
        URI bmcInfoUrl = URI.create(getBmcInfoBaseUri() + "BmcInfo/");
        return getWebClient().doGet(bmcInfoUrl, BmcInfoResource.class);
    }

    /**
     * Keeps a supply whose name-derived location is not a blade or CMM position, and keeps every
     * supply when the BMC is a CMM. For example, with isCmm false, a supply at a blade location
     * returns false and is dropped.
     */
    private boolean excludeBladeSystem(PowerSupplyObject powerSupplyObject, boolean isCmm) {
        String location = PSSensorUtil.getLocationFromPwsName(powerSupplyObject.getName());
        return !PSSensorUtil.isBladeOrCmmPsuLocation(location) || isCmm;
    }


    /**
     * Temperatures and fans each send their own Thermal GET; calling both means two requests.
     */
    public List<TemperatureItem> getTemperatures() throws ResourceRequestException {
        try {
            ThermalResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Thermal"));
            return resource.getTemperaturesList();
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    public List<ThermalFanItem> getFans() throws ResourceRequestException {
        try {
            ThermalResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Thermal"));
            return resource.getFansList();
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Returns empty when Chassis/1 does not parse as a ChassisResource, or when its
     * PhysicalSecurity is null.
     */
    public Optional<PhysicalSecurity> getPhysicalSecurity() throws ResourceRequestException{
        ManageResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ManageResource.class);
        if(resource instanceof ChassisResource chassisResource){
            return Optional.ofNullable(chassisResource.getPhysicalSecurity());
        }

        return Optional.empty();
    }

    /**
     * ChassisInformation may be a JSON array or a single object; both are turned into a list, so
     * one object becomes a one-element list. When the field is unassigned the result is an empty
     * list.
     */
    public List<ChassisInformation> getChassisInformation() throws ResourceRequestException {
        CmmResource resource = getCmmResource();
        Ref<JsonNode> chassisInfoObj = resource.getChassisInformation();
        if(chassisInfoObj.isAssigned()) {
            JsonNode jsonNode = chassisInfoObj.get();
            if(jsonNode.isArray()) {
                List<ChassisInformation> chassisInfo = new ArrayList<>();
                for(JsonNode node : jsonNode) {
                    chassisInfo.add(JacksonUtil.fromJson(node, ChassisInformation.class));
                }
                return chassisInfo;
            } else {
                return List.of(JacksonUtil.fromJson(jsonNode, ChassisInformation.class));
            }
        }

        return Collections.emptyList();
    }

    /**
     * Same array-or-object handling as getChassisInformation, applied to the MasterCMMSummary
     * field.
     */
    public List<CmmSummary> getCmmMasterSummary() throws ResourceRequestException {
        CmmResource resource = getCmmResource();
        Ref<JsonNode> summaryObj = resource.getMasterCMMSummary();
        if(summaryObj.isAssigned()) {
            JsonNode jsonNode = summaryObj.get();
            if(jsonNode.isArray()) {
                List<CmmSummary> summary = new ArrayList<>();
                for(JsonNode node : jsonNode) {
                    summary.add(JacksonUtil.fromJson(node, CmmSummary.class));
                }
                return summary;
            } else {
                return List.of(JacksonUtil.fromJson(jsonNode, CmmSummary.class));
            }
        }

        return Collections.emptyList();
    }

    /**
     * Returns null rather than throwing when the CMM resource has no MiddlePlane.
     */
    public MiddlePlane getCmmMiddlePlane() throws ResourceRequestException {
        CmmResource resource = getCmmResource();
        return resource.getMiddlePlane().orElse(null);
    }

    /**
     * When Chassis/1 itself parses as a CmmResource it is used directly. Otherwise the /CMM
     * sub-resource is fetched, which means two requests.
     */
    private CmmResource getCmmResource() throws ResourceRequestException {
        ManageResource response = getManageResource();
        if(response instanceof CmmResource cmmResource){
            return cmmResource;
        }
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/CMM"), CmmResource.class);
    }

    /**
     * Callers branch on the runtime subtype of this result, for example ChassisResource versus
     * CmmResource.
     */
    public ManageResource getManageResource() throws ResourceRequestException{
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ManageResource.class);
    }

    public ControlResource getCpuPowerLimitResource() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        MembersListResource memberList = getControlMemberList(chassisResource);
        return getPowerLimit(memberList, "CPU_PowerLimit");
    }

    /**
     * Picks the first member whose URI text contains powerType as a substring, so "CPU_PowerLimit"
     * matches any member path holding that text. It throws ResourceNotFoundException when none
     * matches.
     */
    private ControlResource getPowerLimit(MembersListResource memberList, String powerType) throws ResourceRequestException {
        Optional<ODataId> urlOpt = memberList.getMembers().stream()
                .filter(member -> member.toUri().toString().contains(powerType))
                .findFirst();

        if(urlOpt.isPresent()) {
            return getWebClient().doGet(urlOpt.get().toUri(), ControlResource.class);
        }

        throw new ResourceNotFoundException();
    }

    /**
     * Both a missing Controls link and a WebClientRequestException caused by IllegalStateException
     * are reported as ResourceNotFoundException. Any other client error goes through the usual
     * mapper.
     */
    private static MembersListResource getControlMemberList(ChassisResource chassisResource) throws ResourceRequestException {
        try {
            if(chassisResource.getControls() == null) {
                throw new ResourceNotFoundException();
            }
            return chassisResource.getControls().get();
        } catch (WebClientRequestException e){
            if(e.getCause() instanceof IllegalStateException){
                throw new ResourceNotFoundException(e);
            }
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Uses Manual mode with the given set point. The PATCH goes to the fixed CPU_PowerLimit URI
     * and is not looked up through the Controls collection as the getter does.
     */
    public void setCpuPowerLimitResource(Integer setPoint) throws ResourceRequestException {
        PowerLimitRequestBean powerLimitRequestBean = new PowerLimitRequestBean(MANUAL_CONTROL_MODE, setPoint);
        setPowerLimitResource(powerLimitRequestBean);
    }

    /**
     * Disables the limit by sending Disabled mode with a null set point instead of sending a
     * DELETE.
     */
    public void deleteCpuPowerLimitResource() throws ResourceRequestException {
        PowerLimitRequestBean powerLimitRequestBean = new PowerLimitRequestBean(DISABLED_CONTROL_MODE, null);
        setPowerLimitResource(powerLimitRequestBean);
    }

    private void setPowerLimitResource(PowerLimitRequestBean powerLimitRequestBean) throws ResourceRequestException {
        getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1/Controls/CPU_PowerLimit"), powerLimitRequestBean);
    }

    /**
     * Builds a PowerSupplyObject from a PowerSubsystem supply. Text fields default to "", status,
     * type, capacity and location default to null, and input voltage and current start at zero.
     * LineInputVoltageType, LastPowerOutputWatts and MemberId are never set on this path.
     */
    private PowerSupplyObject convertPowerSupplyResourceToObj(PowerSupplyResource powerSupplyResource){
        PowerSupplyObject object = new PowerSupplyObject();
        object.setName(powerSupplyResource.getName());
        object.setStatus(powerSupplyResource.getStatus().orElse(null));
        object.setPowerSupplyType(powerSupplyResource.getPowerSupplyType().orElse(null));
        object.setPowerCapacityWatts(powerSupplyResource.getPowerCapacityWatts().orElse(null));
        object.setModel(powerSupplyResource.getModel().orElse(""));
        object.setManufacturer(powerSupplyResource.getManufacturer().orElse(""));
        object.setFirmwareVersion(powerSupplyResource.getFirmwareVersion().orElse(""));
        object.setSerialNumber(powerSupplyResource.getSerialNumber().orElse(""));
        object.setoDataId(powerSupplyResource.getOdataId());
        object.setLineInputVoltage(BigDecimal.ZERO);
        object.setAcInputCurrent(BigDecimal.ZERO);
        object.setLocation(powerSupplyResource.getLocation().orElse(null));

        // Metrics are optional. When the link is missing, the fetch fails or a reading is
        // unassigned, the matching voltage or current stays at BigDecimal.ZERO.
        ResourceSupplier powerMetrics = powerSupplyResource.getMetrics();
        if(null != powerMetrics) {
            Optional<PowerSupplyMetricsResource> metricsResource = getPowerSupplyMetricsResource(powerMetrics.getUri());
            metricsResource.ifPresent(metrics -> {
                metrics.getInputVoltage().ifAssigned(inputVoltage -> object.setLineInputVoltage(inputVoltage.getReading()));
                metrics.getInputCurrentAmps().ifAssigned(inputCurrent -> object.setAcInputCurrent(inputCurrent.getReading()));
            });
        }

        return object;
    }

    /**
     * Like getPowerSupplyResource, a failed metrics fetch is logged and becomes an empty Optional.
     */
    private Optional<PowerSupplyMetricsResource> getPowerSupplyMetricsResource(URI odataId) {
        try {
            return Optional.of(getWebClient().doGet(odataId, PowerSupplyMetricsResource.class));
        } catch (ResourceRequestException e) {
            logger.warn("Failed to fetch power supply metrics on {}", odataId, e);
            return Optional.empty();
        }
    }

    /**
     * Copies a legacy Power item field by field with no defaults, so null values in the item stay
     * null on the object.
     */
    private PowerSupplyObject convertPowerSupplyItemToObject(PowerSupplyItem item){
        PowerSupplyObject object = new PowerSupplyObject();
        object.setName(item.getName());
        object.setStatus(item.getStatus());
        object.setPowerSupplyType(item.getPowerSupplyType());
        object.setLineInputVoltageType(item.getLineInputVoltageType());
        object.setLineInputVoltage(item.getLineInputVoltage());
        object.setPowerCapacityWatts(item.getPowerCapacityWatts());
        object.setLastPowerOutputWatts(item.getLastPowerOutputWatts());
        object.setModel(item.getModel());
        object.setManufacturer(item.getManufacturer());
        object.setFirmwareVersion(item.getFirmwareVersion());
        object.setSerialNumber(item.getSerialNumber());
        object.setoDataId(item.getoDataId());
        object.setMemberId(item.getMemberId());
        return object;
    }

    /**
     * Drives whose supplier fails are skipped, while the rest keep their order; only an error in
     * reading the chassis drive links is mapped and thrown.
     */
    public List<StorageDrive> getDriveBays() throws ResourceRequestException {
        try {
            Iterable<ResourceSupplier> iterable = getChassisResource().getDrives();
            Spliterator<ResourceSupplier> spliterator = iterable.spliterator();
            return StreamSupport.stream(spliterator, false)
                    .map(ChassisResourceController::getDriveResource)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(this::setStorageDrive)
                    .toList();
        } catch (WebClientRequestException e){
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Fields that are unassigned become "" for text, 0 for capacity and null for the three error
     * counts. The controller name is always "NVMe", whatever the drive reports.
     */
    private StorageDrive setStorageDrive(DriveResource resource) {
        StorageDrive drive = new StorageDrive();
        drive.setId(resource.getId());
        drive.setDescription(StringUtil.nullToEmpty(resource.getDescription()));
        drive.setFwRevision(resource.getRevision().isAssigned() ? resource.getRevision().get() : "");
        drive.setSpeed(resource.getCapableSpeedGbs().isAssigned() ? resource.getCapableSpeedGbs().get().toString() : "");
        drive.setMediaType(resource.getMediaType().isAssigned() ? resource.getMediaType().get().getValue() : "");
        drive.setModel(resource.getModel().isAssigned() ? resource.getModel().get() : "");
        drive.setSerialNumber(resource.getSerialNumber().isAssigned() ? resource.getSerialNumber().get() : "");
        drive.setCapacity(resource.getCapacityBytes().isAssigned() ? resource.getCapacityBytes().get() : 0);
        drive.setManufacturer(resource.getManufacturer().isAssigned() ? resource.getManufacturer().get() : "");
        drive.setOtherErrCount(resource.getOtherErrCount().isAssigned() ? resource.getOtherErrCount().get() : null);
        drive.setPredFailCount(resource.getPredFailCount().isAssigned() ? resource.getPredFailCount().get() : null);
        drive.setMediaErrCount(resource.getMediaErrCount().isAssigned() ? resource.getMediaErrCount().get() : null);
        drive.setFirmwareState(resource.getFirwareState().isAssigned() ? resource.getFirwareState().get() : "");
        drive.setControllerName("NVMe");
        // The slot must be computed before the name, because handleName appends it.
        String slot = handleSlot(resource);  //todo: only support nvme now
        drive.setSlot(slot);
        drive.setName(handleName(resource.getName(), slot));

        return drive;
    }

    /**
     * Each step of PhysicalLocation, then PartLocation, then LocationOrdinalValue must be
     * assigned. Otherwise the slot is "", and the ordinal, when present, is given as its decimal
     * string.
     */
    private static String handleSlot(DriveResource resource) {
        if (resource.getPhysicalLocation().isAssigned() &&
                resource.getPhysicalLocation().get().getPartLocation().isAssigned() &&
                resource.getPhysicalLocation().get().getPartLocation().get().getLocationOrdinalValue().isAssigned()
        ) {
            return String.valueOf(resource.getPhysicalLocation().get().getPartLocation().get().getLocationOrdinalValue().get());
        } else {
            return "";
        }
    }

    /**
     * Joins the name and slot with " Slot.": "NVMe0" and "3" give "NVMe0 Slot.3", and an empty
     * slot gives "NVMe0 Slot.".
     */
    private static String handleName(String name, String slotId) {
        return name + " " + "Slot." + slotId;
    }

    /**
     * A WebClientRequestException from the supplier is logged without its cause and becomes an
     * empty Optional, which getDriveBays then filters out.
     */
    private static Optional<DriveResource> getDriveResource(ResourceSupplier supplier){
        try {
            DriveResource resource = supplier.get();
            return Optional.of(resource);
        } catch (WebClientRequestException e){
            logger.warn("No drive in chassis resource");
            return Optional.empty();
        }
    }
}
