/*
 * Supplies the firmware repository directories, resolved by SsmHomeUtil.getPath from fixed
 * relative paths, and the unzip and download retry settings.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway.impl;

import com.velvera.ssm.common.SsmHomeUtil;

public class GatewayConstantProvider {
    /**
     * The retry counts and intervals are constants, and no configuration is read.
     */
    private static final int DEFAULT_UNZIP_RETRY_LIMIT_TIMES = 3;
    private static final int DEFAULT_UNZIP_RETRY_INTERVAL = 1000;
    private static final int DEFAULT_DOWNLOAD_RETRY_LIMIT_TIMES = 3;
    private static final int DEFAULT_DOWNLOAD_RETRY_INTERVAL = 1000;

    public String getUnzipPath() {
        return SsmHomeUtil.getPath("shared/sw_repo/unzip");
    }

    public String getFwPath() {
        return SsmHomeUtil.getPath("shared/sw_repo/firmware");
    }

    public String getEvidenceFwPath() {
        return SsmHomeUtil.getPath("shared/sw_repo/evidence_firmware");
    }

    public int getUnzipRetryLimitTimes() {
        return DEFAULT_UNZIP_RETRY_LIMIT_TIMES;
    }

    public int getUnzipRetryInterval() {
        return DEFAULT_UNZIP_RETRY_INTERVAL;
    }

    public int getDownloadRetryLimitTimes() {
        return DEFAULT_DOWNLOAD_RETRY_LIMIT_TIMES;
    }

    public int getDownloadRetryInterval() {
        return DEFAULT_DOWNLOAD_RETRY_INTERVAL;
    }

}
