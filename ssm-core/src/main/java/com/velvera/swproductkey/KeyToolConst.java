/*
 * Message texts for the product key tool; as interface fields they are implicitly public, static
 * and final.
 */
package com.velvera.swproductkey;

import com.velvera.ssm.common.enums.LicenseEnum;

/**
 * The KeyToolConst for Product Key tool.
 */
public interface KeyToolConst {

    String ACTION_NOT_SUPPORT = "The auto mode is not supported.";
    String FW_NOT_SUPPORT_KEYFILE = "BMC cannot support the keyfile format.";
    String MSG_OOB_KEY_FAIL = "Failed to activate %s OOB Key.";
    String MSG_ACTIVATE_PRODUCT_KEY_FAIL = "Failed to activate the product key.";
    /**
     * Built once, when the interface is initialised, from the OOB key's display name, so unlike
     * the texts around it there is nothing to format.
     */
    String MSG_DUPLICATED_OOBKEY = "Duplicate Product Key [" + LicenseEnum.getNodeName(OOBKey.get().getDisplayName())
                       + "] found!";
    /**
     * The first %s takes the key and the second takes the index where the duplicate was found.
     */
    String MSG_DUPLICATED_KEY = "Duplicate Product Key [%s] found in index %s !";
    String MSG_INVALID_INDEX = "Invalid index for product key: %s";
    String MSG_NO_AVAILABLE_SPACE = "No sufficient memory space for activating a product key!";
    String MSG_PRODUCT_KEYS_CAN_T_BE_EMPTY = "File content can't be empty.";
}
