package com.velvera.ssm.redfish.cmm;

import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

/**
 * What a CMM (chassis management module) tells about the blades, nodes and switches it manages.
 */
public interface CmmResourceController {
    List<Blade> getBlades() throws ResourceRequestException;

    List<BladeInfo> getBladeInfos() throws ResourceRequestException;

    /**
     * Turns the UID (identify) light of a node on (uidFlag true) or off.
     */
    void setNodeUID(int bladeId, int nodeId, boolean uidFlag) throws ResourceRequestException;

    List<Integer> getNodeIds(int bladeId) throws ResourceRequestException;

    List<CmmSwitchStatus> getSwitches() throws ResourceRequestException;
}
