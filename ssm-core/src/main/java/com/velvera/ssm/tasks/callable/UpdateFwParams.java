/*
 * Declares the BMC config, timeout in seconds and image file that UpdateFw reads at construction.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.io.File;

public interface UpdateFwParams {
    BmcInterfaceConfig getBmcConfig();
    void setBmcConfig(BmcInterfaceConfig bmcConfig);

    int getTimeout();
    void setTimeout(int timeout);

    File getImage();
    void setImage(File image);
}
