package com.velvera.ssm.redfish.gpu.nvidia;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

/**
 * The NVIDIA HGX baseboard behind a BMC: its chassis (GPUs, NVSwitches...) and their logs.
 */
public interface HgxGpuResourceController {
    /**
     * The "@odata.id" of every chassis of the HGX baseboard.
     */
    List<String> getGpuChassisObject() throws ResourceRequestException;

    /**
     * The raw XID log entries of one chassis (e.g. "HGX_GPU_SXM_1").
     */
    String getGpuLogEntriesRawData(String componentName) throws ResourceRequestException;

    /**
     * The raw event log entries of the baseboard (UBB).
     */
    String getUbbLogEntriesRawData() throws ResourceRequestException;
}
