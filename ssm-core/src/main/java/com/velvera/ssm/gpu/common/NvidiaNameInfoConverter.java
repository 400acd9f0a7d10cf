/*
 * Turns an identifier that ends in an underscore-separated number into a component name and slot,
 * or into an empty result when that trailing part is not an integer. getNameInfo parses the slot
 * from the text after the last underscore, then builds the name: the GPU device type keeps the
 * slot as it is, and any other type gets an NVSwitch name numbered one higher.
 */
package com.velvera.ssm.gpu.common;

import com.google.common.primitives.Ints;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NvidiaNameInfoConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(NvidiaNameInfoConverter.class);
    private static final String INVALID_ODATA_ID_OF_DEVICES = "Invalid odataId of devices for NVIDIA HGX GPU: {}";
    public static final String GPU_DEVICE_TYPE = "GPU";
    private static final String GPU_COMPONENT_NAME_PREFIX = "GPU";
    private static final String NV_SWITCH_COMPONENT_NAME_PREFIX = "NVSwitch";
    private static final int DEFAULT_SLOT = -1;

    public Optional<GpuNameInfo> getNameInfo(String name, String deviceType) {
        int slot = getSlot(name);
        if (slot == DEFAULT_SLOT) {
            return Optional.empty();
        }
        String componentName = getComponentName(deviceType, slot);
        return Optional.of(new GpuNameInfo(componentName, slot));
    }

    private int getSlot(String odataId) {
        // With no underscore, lastIndexOf gives -1, so the whole string is parsed; "Dev_3" yields
        // 3, while "Dev_x" or a number beyond int range makes tryParse return null.
        Integer slot = Ints.tryParse(odataId.substring(odataId.lastIndexOf("_") + 1));
        if (slot == null) {
            LOGGER.error(INVALID_ODATA_ID_OF_DEVICES, odataId);
            return DEFAULT_SLOT;
        }

        return slot;
    }

    private static String getComponentName(String deviceType, int slot) {
        if (GPU_DEVICE_TYPE.equals(deviceType)) {
            return GPU_COMPONENT_NAME_PREFIX + slot;
        }

        // Slots are shifted to count from one here, so slot 0 becomes "NVSwitch1" where a GPU
        // would be "GPU0"; a null deviceType also lands here, because equals is called on the
        // constant.
        return NV_SWITCH_COMPONENT_NAME_PREFIX + (slot + 1);
    }
}
