package com.velvera.ssm.redfish.storage;

import com.intel.podm.client.resources.redfish.StorageControllerResource;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.common.StringUtil;

import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Convert the raw storage resource (storage controller) to the abstracted storage adapter.
 */
public final class StorageAdapterConverter {

    private StorageAdapterConverter() {
    }

    /**
     * This regex pattern is for parsing the id from the storage controller name. The name sometimes is in the format of
     * "$name .$id"; for example, AOC-SMG3 .2. In such case, we'd like to use the suffix numeric as the storage adapter id.
     */
    private static final Pattern PARSE_CTRL_ID_OF_NAME = Pattern.compile("[. ](\\d+)$");

    /**
     * Convert from {@link StorageControllerResource} to {@link StorageAdapter}.
     */
    public static Optional<StorageAdapter> toStorageAdapter(StorageControllerResource storageControllerResource) {

        StorageAdapter adapter = new StorageAdapter();
        // The fallback is the resource id, which may itself be null, so it is normalised to empty
        // too.
        adapter.setId(StringUtil.nullToEmpty(
            parseNumericId(storageControllerResource.getName(), storageControllerResource.getId())));
        adapter.setName(StringUtil.nullToEmpty(storageControllerResource.getName()));
        adapter.setDescription(StringUtil.nullToEmpty(storageControllerResource.getDescription()));
        adapter.setManufacturer(StringUtil.nullToEmpty(storageControllerResource.getManufacturer()));
        adapter.setFirmwareVersion(StringUtil.nullToEmpty(storageControllerResource.getFirmwareVersion()));
        adapter.setSerialNumber(StringUtil.nullToEmpty(storageControllerResource.getSerialNumber()));
        adapter.setModel(StringUtil.nullToEmpty(storageControllerResource.getModel()));

        // Unassigned properties become "" so the adapter never carries null for these fields.
        adapter.setBiosBootMode(
            storageControllerResource.getBiosBootMode().isAssigned()
                ? storageControllerResource.getBiosBootMode().get().getValue() : ""
        );

        adapter.setJbodMode(
            storageControllerResource.getJbodMode().isAssigned()
                ? storageControllerResource.getJbodMode().get() : ""
        );

        // Unlike the string fields above, state and health stay unset rather than empty when the
        // status or its parts are absent.
        if (storageControllerResource.getStatus().isAssigned()) {
            final Status status = storageControllerResource.getStatus().get();
            if (status.getState() != null) {
                adapter.setState(status.getState().getValue());
            }
            if (status.getHealth() != null) {
                adapter.setHealth(status.getHealth().getValue());
            }
        }

        // This method always returns a present Optional.
        return Optional.of(adapter);
    }

    /**
     * For example, "AOC-SMG3 .2" gives "2". "AOC-SMG3" falls back, because its trailing digit
     * follows 'G', not '.' or a space. A null name also falls back.
     */
    private static String parseNumericId(String input, String alternative) {
        if (input == null) {
            return alternative;
        }
        final var matcher = PARSE_CTRL_ID_OF_NAME.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return alternative;
        }
    }
}
