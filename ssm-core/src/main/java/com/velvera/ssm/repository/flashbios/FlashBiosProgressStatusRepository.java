package com.velvera.ssm.repository.flashbios;

import com.velvera.ssm.plugin.IPluginState;

/**
 * The progress of the BIOS flash that runs now or ran last: its state and console output so far.
 */
public interface FlashBiosProgressStatusRepository {

    IPluginState getProgressStatus();
}
