/*
 * Reads blades, nodes and switches from a CMM whose Redfish tree names each node
 * Blade_<b>_Node_<n> under Chassis, Systems and Managers. Blade and node numbers are parsed from
 * the Chassis member URIs. For each blade, the lowest node number supplies the system description,
 * which is split into name and location, and the chassis model, while each node's network data
 * comes from the inherited Ethernet helpers. Every public query fetches the Chassis collection
 * again, a blade whose lookup throws is logged and left out, and node UID changes go through the
 * system's IndicatorLED.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.common.types.IndicatorLed;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cmm6DmtfComplianceResourceController extends AbstractCmmResourceController<Cmm6DmtfComplianceResourceController> implements CmmResourceController {

    private static final String ONE_OR_MORE_WHITESPACE = "\\s+";
    private static final Logger LOGGER = LoggerFactory.getLogger(Cmm6DmtfComplianceResourceController.class);
    /**
     * This pattern is matched against whole member URIs, so only single-digit blade and node
     * numbers with nothing after the node digit qualify. Group 1 is the blade number and group 2
     * the node number.
     */
    private static final String BLADE_NODE_PATTERN = ".*Blade_(\\d)_Node_(\\d)";
    /**
     * Formatted with a blade number, so group 1 captures node numbers of that blade only.
     */
    private static final String NODE_PATTERN = ".*Blade_%s_Node_(\\d)";
    private static final Pattern BLADE_NODE_REGEX = Pattern.compile(BLADE_NODE_PATTERN);

    /**
     * Returns blades in ascending id order, and a blade whose lookup fails is left out instead of
     * failing the whole call.
     */
    @Override
    public List<Blade> getBlades() throws ResourceRequestException {
        var blades = new ArrayList<Blade>();
        List<ODataId> bladeMembers = getBladeMembers();
        for (Integer bladeId: getAllBladeIds(bladeMembers)) {
            Optional<Blade> blade = getBlade(bladeMembers, bladeId);
            blade.ifPresent(blades::add);
        }
        return blades;
    }

    /**
     * Follows the same flow as getBlades but builds lighter BladeInfo records that carry the blade
     * id, without node network data or model.
     */
    @Override
    public List<BladeInfo> getBladeInfos() throws ResourceRequestException {
        var bladeInfos = new ArrayList<BladeInfo>();
        List<ODataId> bladeMembers = getBladeMembers();
        for (Integer bladeId: getAllBladeIds(bladeMembers)) {
            Optional<BladeInfo> bladeInfo = getBladeInfo(bladeMembers, bladeId);
            bladeInfo.ifPresent(bladeInfos::add);
        }
        return bladeInfos;
    }

    /**
     * true lights the indicator and false turns it off, and both PATCH the node's Systems
     * resource.
     */
    @Override
    public void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException {
        if (uidFlage) {
            setUIDOn(bladeId, nodeId);
        } else {
            setUIDOff(bladeId, nodeId);
        }
    }

    @Override
    public List<Integer> getNodeIds(int bladeId) throws ResourceRequestException {
        List<ODataId> bladeNodes = getBladeMembers();
        return getNodeIds(bladeId, bladeNodes);
    }

    /**
     * Unlike the blade queries, a failure fetching any one switch propagates and aborts the whole
     * list.
     */
    @Override
    public List<CmmSwitchStatus> getSwitches() throws ResourceRequestException {
        MembersListResource members = getMembersListResource("/redfish/v1/Oem/Supermicro/Switch");
        var list = members.getMembers();
        LOGGER.debug("switch size={}", list.size());
        List<CmmSwitchStatus> statuses = new ArrayList<>();
        for (ODataId id : list) {
            statuses.add(setCmmSwitch(id));
        }
        return statuses;
    }

    /**
     * Any exception, including one from description parsing, is caught, logged and turned into an
     * empty result.
     */
    private Optional<Blade> getBlade(List<ODataId> bladeMembers, Integer bladeId) {
        try {
            List<Integer> nodeIds = getNodeIds(bladeId, bladeMembers);
            var blade = new Blade();
            blade.setNodes(getNodeNetworksList(bladeId, nodeIds, "/redfish/v1/Managers/Blade_%s_Node_%s/EthernetInterfaces/1"));
            blade.setState(CmmBladeState.PRESENT);
            // With no node ids the blade is still returned, marked PRESENT with an empty node list
            // and no name, location or model.
            if (!nodeIds.isEmpty()) {
                // nodeIds is sorted, so the lowest node number supplies the description. For
                // example, nodes [1, 2] of blade 3 read /redfish/v1/Systems/Blade_3_Node_1.
                String systemUri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeIds.get(0));
                ComputerSystemResource computerSys = getComputerSystemResources(systemUri);
                String description = computerSys.getDescription();
                blade.setLocation(parseLocation(description));
                blade.setName(parseName(description));
                String chassisUri = String.format("/redfish/v1/Chassis/Blade_%s_Node_%s", bladeId, nodeIds.get(0));
                ChassisResource chassis = getChassisResources(chassisUri);
                Ref<String> model = chassis.getModel();
                model.ifAssigned(blade::setModel);
            }
            return Optional.of(blade);
        } catch (Exception ex) {
            LOGGER.error("Failed to resovle blade ID : {} with ODataIDs : {}", bladeId, bladeMembers);
            return Optional.empty();
        }
    }

    private Optional<BladeInfo> getBladeInfo(List<ODataId> bladeMembers, Integer bladeId) {
        try {
            List<Integer> nodeIds = getNodeIds(bladeId, bladeMembers);
            var bladeInfo = new BladeInfo();
            bladeInfo.setId(bladeId);
            bladeInfo.setState(CmmBladeState.PRESENT);
            if (!nodeIds.isEmpty()) {
                String uri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeIds.get(0));
                ComputerSystemResource computerSys = getComputerSystemResources(uri);
                String description = computerSys.getDescription();
                bladeInfo.setLocation(parseLocation(description));
                bladeInfo.setName(parseName(description));
            }
            return Optional.of(bladeInfo);
        } catch (Exception ex) {
            LOGGER.error("Failed to resovle blade ID : {} with ODataIDs : {}", bladeId, bladeMembers);
            return Optional.empty();
        }
    }

    private static Pattern getNodeRegex(int bladeId) {
        return Pattern.compile(String.format(NODE_PATTERN, bladeId));
    }

    /**
     * A null description yields an empty string. A non-null description needs at least two words,
     * since fewer make the array access throw and the calling blade lookup then returns empty.
     */
    private static String parseLocation(String description) {
        if (description == null) {
            return "";
        }
        // The location is the second whitespace-separated word of the description
        String[] words = description.split(ONE_OR_MORE_WHITESPACE);
        return words[1];
    }

    /**
     * Joins the first two words with a single space, so whitespace runs collapse. For example,
     * "alpha   beta gamma" gives "alpha beta".
     */
    private static String parseName(String description) {
        if (description == null) {
            return "";
        }
        String[] words = description.split(ONE_OR_MORE_WHITESPACE);
        return words[0] + " " + words[1];
    }

    /**
     * Collects the distinct node numbers of one blade in ascending order. For example, members
     * Blade_2_Node_2, Blade_2_Node_1 and Blade_1_Node_1 give [1, 2] for blade 2.
     */
    private static List<Integer> getNodeIds(int bladeId, List<ODataId> bladeNodes) {
        return bladeNodes.stream()
                .map(data -> data.toUri().toString())
                .map(url -> getNodeId(url, bladeId))
                .flatMap(Optional::stream)
                .distinct()
                .sorted().toList();
    }

    /**
     * The same three members give blade ids [1, 2], because duplicates from several nodes of one
     * blade collapse and the list is sorted.
     */
    private static List<Integer> getAllBladeIds(List<ODataId> bladeMembers) {
        return bladeMembers.stream()
                .map(data -> data.toUri().toString())
                .map(Cmm6DmtfComplianceResourceController::getBladeId)
                .flatMap(Optional::stream)
                .distinct()
                .sorted().toList();
    }

    /**
     * Keeps only Chassis members whose full URI string matches BLADE_NODE_REGEX, so other chassis
     * entries never reach the id parsing.
     */
    private List<ODataId> getBladeMembers() throws ResourceRequestException {
        MembersListResource resources = getMembersListResource("/redfish/v1/Chassis/");
        return resources.getMembers().stream()
                .filter(id -> BLADE_NODE_REGEX.matcher(id.toUri().toString()).matches())
                .toList();
    }

    private static Optional<Integer> getBladeId(String url) {
        Matcher matcher = BLADE_NODE_REGEX.matcher(url);
        if (matcher.find()) {
            try {
                return Optional.of(Integer.valueOf(matcher.group(1)));
            } catch(NumberFormatException e) {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * The pattern is rebuilt from bladeId on each call, and a URI belonging to another blade
     * yields empty.
     */
    private static Optional<Integer> getNodeId(String url, Integer bladeId) {
        Matcher matcher = getNodeRegex(bladeId).matcher(url);
        if (matcher.find()) {
            try {
                return Optional.of(Integer.valueOf(matcher.group(1)));
            } catch(NumberFormatException e) {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }
    }

    private void setUIDOn(int bladeId, int nodeId) throws ResourceRequestException {
        String uri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeId);
        turnOnOffIndicatorLed(IndicatorLed.LIT, uri);
    }

    private void setUIDOff(int bladeId, int nodeId) throws ResourceRequestException {
        String uri = String.format("/redfish/v1/Systems/Blade_%s_Node_%s", bladeId, nodeId);
        turnOnOffIndicatorLed(IndicatorLed.OFF, uri);
    }
}
