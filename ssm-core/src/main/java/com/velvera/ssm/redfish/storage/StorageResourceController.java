/*
 * Reads a system's storage over Redfish through the inherited web client and turns it into
 * StorageAdapter, StorageDrive and StorageVolume lists, and starts drive secure erase. Each list
 * method first calls getStorage for one StorageEnum type, which falls back to an empty object so
 * that missing sections give empty lists. It then follows the Controllers, Drives or Volumes links
 * with further GETs. A failed drive or volume read is logged and skipped, while a failure fetching
 * the storage body, a collection or a controller propagates. Nothing is kept between calls except
 * the static compiled patterns.
 */
package com.velvera.ssm.redfish.storage;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.DriveResource;
import com.intel.podm.client.resources.redfish.StorageControllerResource;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.exceptions.ResourceBadRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The storage of the system (Systems/1/Storage/{type}): controllers, drives and volumes, drive
 * bays and secure erase.
 */
public class StorageResourceController extends AbstractResourceController<StorageResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(StorageResourceController.class);
    /**
     * Drive ids of RAID controllers read "HA-RAID.{controller}.StorageEnclosure.{enclosure}.Disk.Bay.{slot}".
     */
    private static final Pattern RAID_DRIVE_ID = Pattern.compile(".*?\\.(\\d+)\\.StorageEnclosure\\.(\\d+)\\.Disk\\.Bay\\.(\\d+)$");
    /**
     * Digits at the very end of a string, e.g. "Disk.Bay.7" gives 7. Used for the task id of a
     * task path and for the slot of non-RAID drive ids.
     */
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");
    /**
     * Lowercase because it is compared against the lowercased bad-request message, to tell an
     * erase that is already running from any other refusal.
     */
    private static final String IN_PROGRESS = "progress";

    public MembersListResource getStorageMembersListResource() throws ResourceRequestException {
        // Parses the storage collection into member links; request failures propagate as
        // ResourceRequestException.
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_STORAGE), MembersListResource.class);
    }

    /**
     * The raw body of the storage collection of the system.
     */
    public String getStorageResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create(RedfishUrlConsts.SYSTEMS_STORAGE), String.class);
    }

    /**
     * The raw body of the RAID controller storage.
     */
    public String getStorageRaidResourceRawContent() throws ResourceRequestException {
        return getStorageRawContent(StorageEnum.HARAID);
    }

    /**
     * The raw body of the onboard SATA storage.
     */
    public String getStorageSataResourceRawContent() throws ResourceRequestException {
        return getStorageRawContent(StorageEnum.SATAEmbedded);
    }

    public String getStorageRawContent(StorageEnum storage) throws ResourceRequestException {
        // Fills the type's BMC id into the storage URL template, e.g. StorageEnum.HBA gives "HBA";
        // a null storage throws NullPointerException from getName().
        return getWebClient().doGet(
                URI.create(String.format(RedfishUrlConsts.SYSTEMS_STORAGE_TYPE, storage.getName())), String.class);
    }

    /**
     * The controllers of one storage: the "Controllers" collection when the storage links one, else
     * the "StorageControllers" embedded in it.
     */
    public List<StorageAdapter> getControllers(StorageEnum storage) throws ResourceRequestException {
        // An unreadable body comes back as an empty object, so both branches below find nothing
        // and an empty list is returned.
        JsonNode storageNode = getStorage(storage);
        List<StorageAdapter> adapters = new ArrayList<>();
        // asText(null) yields null when there is no link, which selects the embedded branch. A
        // present link wins even if StorageControllers is also filled.
        String controllersLink = storageNode.path("Controllers").path("@odata.id").asText(null);
        if (controllersLink != null) {
            // Unlike drives and volumes, a failed collection or controller GET is not caught here,
            // so one bad member aborts the whole list.
            MembersListResource members = getWebClient().doGet(URI.create(controllersLink), MembersListResource.class);
            for (ODataId member : members.getMembers()) {
                StorageControllerResource controller = getWebClient().doGet(member.toUri(), StorageControllerResource.class);
                // Controllers for which the converter returns an empty Optional are dropped
                // without a log entry.
                StorageAdapterConverter.toStorageAdapter(controller).ifPresent(adapters::add);
            }
            return adapters;
        }
        // path on a missing key gives a missing node, which iterates as empty, so no null check is
        // needed.
        for (JsonNode node : storageNode.path("StorageControllers")) {
            StorageControllerResource controller = JacksonUtil.fromJson(node, StorageControllerResource.class);
            // An element for which fromJson returns null is skipped.
            if (controller != null) {
                StorageAdapterConverter.toStorageAdapter(controller).ifPresent(adapters::add);
            }
        }
        return adapters;
    }

    /**
     * The drives of one storage; a drive that cannot be read is left out.
     */
    public List<StorageDrive> getDriveBays(StorageEnum storage) throws ResourceRequestException {
        JsonNode storageNode = getStorage(storage);
        List<StorageDrive> drives = new ArrayList<>();
        // Each Drives element is a link object. Elements without @odata.id are skipped instead of
        // failing the list, and the result keeps the array order.
        for (JsonNode link : storageNode.path("Drives")) {
            String uri = link.path("@odata.id").asText(null);
            if (uri == null) {
                continue;
            }
            try {
                // One GET per drive; the typed DriveResource is converted right away.
                drives.add(toStorageDrive(getWebClient().doGet(URI.create(uri), DriveResource.class)));
            } catch (ResourceRequestException e) {
                // Only ResourceRequestException is caught; an IllegalArgumentException from
                // URI.create on a malformed link still escapes.
                LOGGER.warn("Failed to read drive {}", uri, e);
            }
        }
        return drives;
    }

    /**
     * The volumes of one storage; a volume that cannot be read is left out.
     */
    public List<StorageVolume> getVolumes(StorageEnum storage) throws ResourceRequestException {
        JsonNode storageNode = getStorage(storage);
        List<StorageVolume> volumes = new ArrayList<>();
        String volumesLink = storageNode.path("Volumes").path("@odata.id").asText(null);
        // With no Volumes link the method returns an empty list and makes no further request.
        if (volumesLink == null) {
            return volumes;
        }
        // A failed GET of the collection itself propagates; only failures of single volumes are
        // tolerated.
        MembersListResource members = getWebClient().doGet(URI.create(volumesLink), MembersListResource.class);
        for (ODataId member : members.getMembers()) {
            try {
                // Read as a JSON tree rather than a typed resource, because toStorageVolume picks
                // its own properties and fallbacks.
                JsonNode volume = JacksonUtil.fromJson(getWebClient().doGet(member.toUri(), String.class), JsonNode.class);
                // A body that fromJson cannot turn into a tree is logged and skipped, like a
                // failed request.
                if (volume == null) {
                    LOGGER.warn("Failed to read volume {}", member);
                    continue;
                }
                volumes.add(toStorageVolume(volume));
            } catch (ResourceRequestException e) {
                LOGGER.warn("Failed to read volume {}", member, e);
            }
        }
        return volumes;
    }

    /**
     * The raw body of a RAID drive bay (Chassis drive "HA-RAID.{c}.StorageEnclosure.{e}/Drives/Disk.Bay.{s}").
     */
    public String getRaidDriveBay(int controllerId, int enclosureId, int slot) throws ResourceRequestException {
        // The format arguments must follow the template's placeholder order: controller, then
        // enclosure, then slot.
        return getWebClient().doGet(
                URI.create(String.format(RedfishUrlConsts.CHASSIS_HARAID_DRIVEBAY, controllerId, enclosureId, slot)),
                String.class);
    }

    /**
     * The raw body of a backplane drive bay.
     */
    public String getSataDriveBay(int slot) throws ResourceRequestException {
        // Only the slot is filled into the template.
        return getWebClient().doGet(URI.create(String.format(RedfishUrlConsts.CHASSIS_STORAGE_DRIVEBAY, slot)),
                String.class);
    }

    /**
     * Starts the secure erase of a RAID drive; returns the id of the BMC task that runs it.
     */
    public int secureErase(int controllerId, int enclosureId, int slot)
            throws ResourceRequestException, SecureEraseFailException, SecureEraseIsInProgressException {
        // Same controller, enclosure, slot order as getRaidDriveBay.
        URI action = URI.create(String.format(RedfishUrlConsts.CHASSIS_HARAID_SECUREERASE, controllerId, enclosureId, slot));
        URI taskUri;
        try {
            // The action is posted with an empty JSON object as its body, and the returned URI is
            // read as the location of the task the BMC created.
            taskUri = getWebClient().doPost(action, new java.util.LinkedHashMap<String, Object>());
        } catch (ResourceBadRequestException e) {
            // A null message becomes empty so the check below cannot throw, and the thrown
            // exception then carries an empty message.
            String message = e.getMessage() == null ? "" : e.getMessage();
            // Locale.ENGLISH keeps lowercasing independent of the default locale. Any message
            // containing "progress", e.g. "Erase In Progress", counts as an erase already running.
            if (message.toLowerCase(Locale.ENGLISH).contains(IN_PROGRESS)) {
                throw new SecureEraseIsInProgressException(message, e);
            }
            // Every other bad request counts as a failed erase, with the original as cause. Other
            // ResourceRequestExceptions propagate unchanged.
            throw new SecureEraseFailException(message, e);
        }
        // A POST that returns no location cannot yield a task id, so it is reported as a failure.
        if (taskUri == null) {
            throw new SecureEraseFailException("The BMC did not return the secure erase task.");
        }
        // The trailing slash is removed first, so ".../Tasks/12/" and ".../Tasks/12" both give 12.
        // A URI without a path becomes the text "null" and fails the match.
        Matcher matcher = TRAILING_NUMBER.matcher(stripSlash(taskUri.getPath()));
        if (!matcher.find()) {
            throw new SecureEraseFailException("Unexpected secure erase task location: " + taskUri);
        }
        // Digits beyond int range make parseInt throw NumberFormatException, which is not caught
        // here.
        return Integer.parseInt(matcher.group(1));
    }

    /**
     * Fetches one storage body and parses it into a tree. A null parse result is replaced by an
     * empty object so callers can chain path calls without null checks.
     */
    private JsonNode getStorage(StorageEnum storage) throws ResourceRequestException {
        String body = getWebClient().doGet(
                URI.create(String.format(RedfishUrlConsts.SYSTEMS_STORAGE_TYPE, storage.getName())), String.class);
        JsonNode node = JacksonUtil.fromJson(body, JsonNode.class);
        return node == null ? JacksonUtil.fromJson("{}", JsonNode.class) : node;
    }

    /**
     * Copies a DriveResource into a StorageDrive. Absent strings become "", absent capacity
     * becomes 0, and absent error counters stay null.
     */
    private static StorageDrive toStorageDrive(DriveResource resource) {
        StorageDrive drive = new StorageDrive();
        drive.setId(resource.getId());
        drive.setName(resource.getName());
        drive.setDescription(resource.getDescription() == null ? "" : resource.getDescription());
        drive.setFwRevision(resource.getRevision().orElse(""));
        // Both tests are needed because the Ref may be unassigned or assigned with null; either
        // case gives an empty speed.
        drive.setSpeed(resource.getCapableSpeedGbs().isAssigned() && resource.getCapableSpeedGbs().get() != null
                ? resource.getCapableSpeedGbs().get().toString() : "");
        drive.setMediaType(resource.getMediaType().isAssigned() && resource.getMediaType().get() != null
                ? resource.getMediaType().get().getValue() : "");
        drive.setModel(resource.getModel().orElse(""));
        drive.setSerialNumber(resource.getSerialNumber().orElse(""));
        // Goes through a nullable Long so that an absent capacity becomes 0 rather than failing on
        // unboxing.
        Long capacity = resource.getCapacityBytes().orElse(null);
        drive.setCapacity(capacity == null ? 0 : capacity);
        drive.setManufacturer(resource.getManufacturer().orElse(""));
        drive.setOtherErrCount(resource.getOtherErrCount().orElse(null));
        drive.setPredFailCount(resource.getPredFailCount().orElse(null));
        drive.setMediaErrCount(resource.getMediaErrCount().orElse(null));
        drive.setFirmwareState(resource.getFirwareState().orElse(""));
        // A RAID id gives all three location parts, e.g.
        // "HA-RAID.0.StorageEnclosure.252.Disk.Bay.3" gives controller 0, enclosure 252, slot 3. A
        // null id is matched as empty text and fails.
        Matcher matcher = RAID_DRIVE_ID.matcher(resource.getId() == null ? "" : resource.getId());
        if (matcher.matches()) {
            drive.setControllerId(matcher.group(1));
            drive.setEnclosureId(matcher.group(2));
            drive.setSlot(matcher.group(3));
        } else {
            // Other ids get only a slot from their trailing digits, e.g. "Disk.Bay.5" gives 5.
            // Controller and enclosure stay null, and an id without trailing digits leaves the
            // slot null as well.
            Optional.ofNullable(resource.getId()).map(TRAILING_NUMBER::matcher).filter(Matcher::find)
                    .ifPresent(m -> drive.setSlot(m.group(1)));
        }
        return drive;
    }

    /**
     * Reads a volume tree leniently: missing text becomes "" and missing numbers become 0.
     */
    private static StorageVolume toStorageVolume(JsonNode volume) {
        StorageVolume result = new StorageVolume();
        String id = volume.path("Id").asText("");
        result.setVolumeId(id);
        result.setName(volume.path("Name").asText(""));
        // RAIDType wins. VolumeType is used only when RAIDType is absent or JSON null, not when it
        // is an empty string.
        String raidType = volume.path("RAIDType").asText(null);
        result.setRaidType(raidType != null ? raidType : volume.path("VolumeType").asText(""));
        result.setCapacity(volume.path("CapacityBytes").asLong(0));
        JsonNode drives = volume.path("Links").path("Drives");
        result.setNumberofDrives(drives.isArray() ? drives.size() : volume.path("Links").path("Drives@odata.count").asInt(0));
        String odataId = volume.path("@odata.id").asText("");
        // The controller id is the number just before /Volumes/ in the volume link, e.g.
        // ".../HA-RAID.1/Volumes/0" gives 1; no match gives "".
        Matcher matcher = Pattern.compile("\\.(\\d+)/Volumes/").matcher(odataId);
        result.setControllerId(matcher.find() ? matcher.group(1) : "");
        return result;
    }

    /**
     * Removes one trailing slash only. A null path becomes the text "null", which holds no digits.
     */
    private static String stripSlash(String path) {
        return path != null && path.endsWith("/") ? path.substring(0, path.length() - 1) : String.valueOf(path);
    }
}
