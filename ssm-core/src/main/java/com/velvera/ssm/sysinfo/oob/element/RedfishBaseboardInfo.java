/*
 * Builds a single baseboard record from a Redfish-managed host described by a SysinfoContent.
 * getRecords reads the chassis resource and the BMC board ID separately, each through
 * RedfishSysInfoUtil, and either may be missing without stopping the other. The product name comes
 * from the chassis model when it is assigned and otherwise from the board ID, and the board ID
 * also fills the last column as hex. When neither source answers, the record list stays empty.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.element.baseboard.impl.AbstractBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishBaseboardInfo extends AbstractBaseboardInfo {

    // variables
    private static Logger logger = LoggerFactory.getLogger(RedfishBaseboardInfo.class);
    
    private SysinfoContent sysinfoContent;

    // constructor
    public RedfishBaseboardInfo(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return (null == sysinfoContent);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        // Without connection details nothing can be queried, so an empty result is returned.
        if (containsNullObject()) {
            return returnResult(result);
        }

        try {
            Optional<ChassisResource> chassisOpt = getChassisResource();
            Optional<byte[]> bidOpt = getBoardId();
            // A row is built when either source answers: with a chassis whose model is unassigned
            // and no board ID, product becomes an empty string while manufacturer and serial still
            // fill.
            if (!chassisOpt.isPresent() && !bidOpt.isPresent()) {
                return returnResult(result);
            }

            // Prefer the chassis model; otherwise map the board ID to a product name.
            String product = ((chassisOpt.isPresent() && chassisOpt.get().getModel().isAssigned())
                    ? chassisOpt.get().getModel().orElse("")
                    : getProduct(bidOpt));
            // Seven columns: product twice, manufacturer, board serial, two blanks, then the board
            // ID hex, which is null rather than empty when the ID is missing.
            String[] values = new String[] {
                product,
                product,
                chassisOpt.isPresent() ? chassisOpt.get().getManufacturer().orElse("") : "",
                chassisOpt.isPresent() ? chassisOpt.get().getBoardSerialNumber().orElse("") : "",
                "",
                "",
                bidOpt.isPresent() ? ByteUtil.toHexString(bidOpt.get()) : null
            };
            combineResult(result, values);
        } catch (Exception e) {
            logger.error("Fails to get baseboard.", e);
        }

        return returnResult(result);
    }

    /**
     * Any Throwable, including errors, is logged with the host address and turned into an empty
     * Optional, so a failing chassis call never aborts getRecords.
     */
    private Optional<ChassisResource> getChassisResource() {
        try {
            ChassisResourceController chassisController = RedfishSysInfoUtil
                    .getRedfishResourceController(ChassisResourceController.class, sysinfoContent);

            return Optional.ofNullable(chassisController.getChassisResource());
        } catch (Throwable t) {
            logger.error("Fail to get chassis resource from {}.", sysinfoContent.getAddress(), t);
            return Optional.ofNullable(null);
        }
    }

    private Optional<byte[]> getBoardId() {
        try {
            BmcInfoResourceController bmcInfoController = RedfishSysInfoUtil
                    .getRedfishResourceController(BmcInfoResourceController.class, sysinfoContent);

            byte[] boardId = bmcInfoController.getBoardId();
            // The byte order is reversed here, so both the model lookup in getProduct and the hex
            // column see the reversed bytes.
            boardId = ByteUtil.reverseBytes(boardId);
            return Optional.ofNullable(boardId);
        } catch (Throwable t) {
            logger.error("Fail to get board ID from {}.", sysinfoContent.getAddress(), t);
            return Optional.ofNullable(null);
        }
    }

    private String getProduct(Optional<byte[]> bidOpt) {
        return bidOpt.isPresent() ? BMCInfoUtility.get().convertModel(bidOpt.get()).orElse("") : "";
    }
}
