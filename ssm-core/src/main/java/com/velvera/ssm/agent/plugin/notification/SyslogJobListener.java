/*
 * Writes the health and RAID results of a poll to the local system log through LocalLogger. It
 * acts on the PollingInfo that PollingJob stores under notification_info_syslog, which happens
 * only when some item is not OK, and only when syslog output is enabled. Each writer builds a
 * message with HealthOutputFormatter, takes the specific type of the matching SsmTrap as the event
 * id, and passes both to writeToSystemEvent.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tool.logger.LocalLogger;
import com.velvera.ssm.tool.sendtrap.SsmTrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syslog logging job listener
 *
 */
public class SyslogJobListener extends AbstractJobListener {

    private static Logger logger = LoggerFactory
            .getLogger(SyslogJobListener.class);

    @Override
    protected String getPollingInfoKey() {
        return "notification_info_syslog";
    }

    @Override
    protected boolean isLogging(PollingInfo notificationInfo, IMonitorItem iMonitorItem) {
        // Both the settings and the health DAO must be present; after that, syslog output depends
        // only on the isSyslog setting.
        if (null == notificationInfo || null == iMonitorItem) {
            return false;
        }
        return notificationInfo.isSyslog();
    }

    @Override
    protected void writeToLog(PollingInfo notificationInfo, ItemBean item) {
        // Items from sources 1 and 2 are only logged when they are switches
        if(item.getSource() == 1 ||
                item.getSource() == 2){
            if(item.getSensorType() != MonitorItemOperatorEnum.SWITCH.getValue()){
                return;
            }
        }

        String message = HealthOutputFormatter.toSyslogFormat(item);
        // The trap chosen for the item supplies the event id, while the item's state chooses the
        // severity below.
        SsmTrap ssmTrap = this.getSsmTrap(getTrapTypeNamePair(item));

        ExitCodeEnum exitCodeEnum = ExitCodeEnum.valueOf(item.getState());

        writeToSystemEvent(exitCodeEnum, message,  ssmTrap.getSpecificType(), item.getName());
    }

    @Override
    protected void writeToRaidAdapterLog(PollingInfo notificationInfo, AdapterBean adapter, String adapterName) {
        String message = HealthOutputFormatter.toRaidAdapterSyslog(adapter, adapterName);

        // Adapter events take the BBU status as their state, and the RAID trap is chosen from that
        // state rather than from the adapter itself.
        ExitCodeEnum exitCodeEnum = ExitCodeEnum.valueOf(adapter.getBbuStatus());
        SsmTrap ssmTrap = this.getSsmTrap(getRAIDTrapTypeNamePair(exitCodeEnum));

        writeToSystemEvent(exitCodeEnum, message, ssmTrap.getSpecificType(), adapterName);
    }

    @Override
    protected void writeToRaidVDLog(PollingInfo notificationInfo, VirtualDriveBean vd, String adapterName) {
        // The virtual drive is identified by the adapter name decorated with its RAID level and
        // size.
        String message = HealthOutputFormatter.toRaidVDSyslog(vd,
                StringUtil.apendStrings(adapterName, "(", vd.getRaidLevel(), ", ", vd.getVdSize(), ")"));

        ExitCodeEnum exitCodeEnum = ExitCodeEnum.valueOf(vd.getStatus());
        SsmTrap ssmTrap = this.getSsmTrap(getRAIDTrapTypeNamePair(exitCodeEnum));

        // Only the plain adapter name is passed on, for the success log line.
        writeToSystemEvent(exitCodeEnum, message, ssmTrap.getSpecificType(), adapterName);
    }

    @Override
    protected void writeToRaidPDLog(PollingInfo notificationInfo, PhysicalDeviceBean pd, String adapterName) {
        String message = HealthOutputFormatter.toRaidPDSyslog(pd,
                StringUtil.apendStrings(adapterName, "(", pd.getRawSize(), ")"));

        ExitCodeEnum exitCodeEnum = ExitCodeEnum.valueOf(pd.getStatus());
        SsmTrap ssmTrap = this.getSsmTrap(getRAIDTrapTypeNamePair(exitCodeEnum));

        writeToSystemEvent(exitCodeEnum, message,  ssmTrap.getSpecificType(), adapterName);
    }

    /**
     * Maps the state to LocalLogger's level argument: OK gives "-l 0", and every other state,
     * warning or critical, gives "-l 1". A null state writes nothing.
     */
    protected void writeToSystemEvent(ExitCodeEnum exitCodeEnum, String message, String id, String itemName) {
        if (exitCodeEnum == null) {
            return;
        }
        LocalLogger localLogger = new LocalLogger();
        // Every event carries the same source name, taken from Consts.SD5_SHORTNAME.
        String source = Consts.SD5_SHORTNAME;
        IPluginState state = null;
        if (exitCodeEnum == ExitCodeEnum.OK) {
            logger.debug("Write syslog : {}" , message);
            state = localLogger.
                    execute(new String[]{"-i", id, "-s", source, "-m", message, "-l", "0"});
        } else {
            logger.debug("Write syslog : {}" , message);
            state = localLogger.
                    execute(new String[]{"-i", id, "-s", source, "-m", message, "-l", "1"});
        }

        // A failed write is only logged; it is neither retried nor reported to the caller.
        if(state.getExitCode() != ExitCodeEnum.OK){
            logger.error("Write event log failed: {}", state.getSummary());
        }else{
            logger.info("Write event log OK for {}'s notification.", itemName);
        }
    }
}
