package com.velvera.ssm.redfish.chassis.cmmswitch;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.cmm.AbstractCmmResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.List;

/**
 * The switch modules of a CMM: /redfish/v1/Oem/Supermicro/Switch.
 */
public class CmmSwitchResourceController extends AbstractCmmResourceController<CmmSwitchResourceController> {
    static final String SWITCH_COLLECTION = "/redfish/v1/Oem/Supermicro/Switch";

    /**
     * Every switch of the collection; one that fails to load fails the call.
     */
    public List<CmmSwitchStatus> getSwitches() throws ResourceRequestException {
        MembersListResource members = getMembersListResource(SWITCH_COLLECTION);
        List<CmmSwitchStatus> statuses = new ArrayList<>();
        for (ODataId id : members.getMembers()) {
            statuses.add(setCmmSwitch(id));
        }
        return statuses;
    }
}
