/*
 * Exposes the export file name constant from SSMConsts to key activation code.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.velvera.ssm.common.SSMConsts;

public interface KeyActivationConsts {
    String EXPOERT_FILE_NAME = SSMConsts.KAY_ACTIVATION_EXPORT_MAC_FILENAME;
}
