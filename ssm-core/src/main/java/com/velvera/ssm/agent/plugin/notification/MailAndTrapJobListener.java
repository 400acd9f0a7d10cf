/*
 * Sends health and RAID alerts by email, SNMP trap and system tray, depending on which channels a
 * PollingInfo enables. Each write method (generic item, RAID adapter battery, virtual drive,
 * physical drive) derives an ExitCodeEnum state and builds a title through getMessageTitle and a
 * body. It then calls sendMail, an SNMP trap overload or sendSystemTray for each channel that is
 * switched on, independently of the others. Mail titles add the host name, local IP and serial
 * number; the name and serial number are read once in the static initializer, and trap and tray
 * titles are shorter. Mail and trap failures are logged rather than thrown.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.google.common.base.Strings;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.tool.sendmail.SendMail;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtray.SendTray;

import java.io.IOException;
import java.util.Date;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailAndTrapJobListener extends AbstractJobListener {
    /**
     * Must be initialized before the static block below, because getComputerSystem logs through it
     * while that block runs.
     */
    private static Logger logger = LoggerFactory.getLogger(MailAndTrapJobListener.class);

    private static final String SYS_SN = "System SN: ";
    /**
     * These defaults are assigned before the static block runs, since static initializers execute
     * in textual order; they stay in place when system info can't be read.
     */
    private static String mHostName = "UnknownHost";
    private static String systemSerialNum = "N/A";

    static {
        // Resolved once per class load; if the lookup fails or returns nothing, both the host name
        // and the serial keep their defaults. An empty or null serial also keeps "N/A".
        Optional<ComputerSystem> cs = getComputerSystem();
        if (cs.isPresent()) {
            mHostName = cs.get().getName();

            String sn = cs.get().getSerialNumber();
            if (!Strings.isNullOrEmpty(sn)) {
                systemSerialNum = sn;
            }
        }
    }

    /**
     * Mail formats take four values (name, state, time, host info), and trap formats take only
     * three because traps leave out the host part.
     */
    private static final String RECOVERY_MAIL_MSG_FORMAT = "Recovery: %s is %s at %s from %s";

    private static final String PROBLEM_MAIL_MSG_FORMAT = "Problem: %s is %s at %s from %s";

    private static final String RECOVERY_TRAP_MSG_FORMAT = "Recovery: %s is %s at %s";

    private static final String PROBLEM_TRAP_MSG_FORMAT = "Problem: %s is %s at %s";

    private static final String HOST_NAME_FORMAT = "%s (%s)";

    @Override
    protected String getPollingInfoKey() {
        return "notification_info_mail";
    }

    @Override
    protected boolean isLogging(PollingInfo pollingInfo, IMonitorItem item) {
        // A null polling configuration or item disables every channel instead of failing.
        if (null == pollingInfo || null == item) {
            return false;
        }

        // True as soon as any one channel is enabled; writeToLog then checks each channel again on
        // its own.
        return pollingInfo.isMail() || pollingInfo.isTrap() || pollingInfo.isTray();
    }

    @Override
    protected void writeToLog(PollingInfo pollingInfo, ItemBean item) {
        if (pollingInfo.isMail()) {
            // Send mail
            Pair<String, String> mailTitleAndBody = getTitleAndBody(item, false);
            sendMail(pollingInfo, mailTitleAndBody.getFirst(), mailTitleAndBody.getSecond(), item.getName());
        }

        if (pollingInfo.isTrap()) {
            // Send snmp trap
            Pair<String, String> trapTitleAndBody = getTitleAndBody(item, true);
            sendSnmpTrap(pollingInfo, trapTitleAndBody.getFirst(), trapTitleAndBody.getSecond(), item);
        }

        if (pollingInfo.isTray()) {
            // The tray reuses the trap-style short title and the same body.
            Pair<String, String> trapTitleAndBody = getTitleAndBody(item, true);
            sendSystemTray(pollingInfo, trapTitleAndBody.getFirst(), trapTitleAndBody.getSecond(), item.getName());
        }
    }

    @Override
    protected void writeToRaidAdapterLog(PollingInfo pollingInfo, AdapterBean record, String adapterName) {
        // The battery status drives both the recovery/problem wording of the title and the trap
        // type chosen in sendRAIDSnmpTrap.
        ExitCodeEnum state = ExitCodeEnum.valueOf(record.getBbuStatus());

        if (pollingInfo.isMail()) {
            // All three channels share the same body from getBbuStatusInfoMsg and differ only in
            // the title form and transport.
            sendMail(pollingInfo,
                    getMessageTitle(adapterName, state, false),
                    record.getBbuStatusInfoMsg(adapterName),
                    adapterName);
        }

        if (pollingInfo.isTrap()) {
            sendRAIDSnmpTrap(pollingInfo,
                    getMessageTitle(adapterName, state, true),
                    record.getBbuStatusInfoMsg(adapterName),
                    adapterName,
                    state);
        }

        if (pollingInfo.isTray()) {
            sendSystemTray(pollingInfo,
                    getMessageTitle(adapterName, state, true),
                    record.getBbuStatusInfoMsg(adapterName),
                    adapterName);
        }
    }

    @Override
    protected void writeToRaidVDLog(PollingInfo pollingInfo, VirtualDriveBean record, String vdName) {
       // The state comes from the drive's status, whereas the text after "is" in the body comes
       // from getState, so the two can differ.
       ExitCodeEnum state = ExitCodeEnum.valueOf(record.getStatus());

        String vdState = record.getState();
        // %s in format is for "is OK"
        String logStringFormat = "%s is %s";

        // Mail format. VD-0(RAID-0, 99KB) is OK
        String mailVDString = StringUtil.apendStrings(new Object[]{vdName, "(", record.getRaidLevel(), ", ", record.getVdSize(), ")"});
        // Trap format. Virtual Drive 0(RAID-0, 99KB) is OK
        String trapVDString = StringUtil.apendStrings(new Object[]{"Virtual Drive ", String.valueOf(record.getVdId()), "(", record.getRaidLevel(), ", ", record.getVdSize(), ")"});

        if (pollingInfo.isMail()) {
            sendMail(pollingInfo,
                    getMessageTitle(vdName, state, false),
                    String.format(logStringFormat, mailVDString, vdState),
                    vdName);
        }

        if (pollingInfo.isTrap()) {
            sendRAIDSnmpTrap(pollingInfo,
                    getMessageTitle(vdName, state, true),
                    String.format(logStringFormat, trapVDString, vdState),
                    vdName,
                    state);
        }

        // The tray shows the mail-style drive string (the name plus RAID level and size) rather
        // than the trap's "Virtual Drive <id>" form.
        if (pollingInfo.isTray()) {
            sendSystemTray(pollingInfo,
                    getMessageTitle(vdName, state, true),
                    String.format(logStringFormat, mailVDString, vdState),
                    vdName);
        }
    }

    @Override
    protected void writeToRaidPDLog(PollingInfo pollingInfo, PhysicalDeviceBean record, String pdName) {
        ExitCodeEnum state = ExitCodeEnum.valueOf(record.getStatus());

        // %s in format is for "is OK" or "needs attention"
        String logStringMailFormat = "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";
        // The trap format has one placeholder fewer than the mail format: it drops the "is
        // OK"/"needs attention" phrase and uses a colon after the slot text.
        String logStringTrapFormat = "%s: Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";

        // Mail format. Slot 0(120GB) is OK
        String pdString = StringUtil.apendStrings(new Object[]{pdName, "(", record.getRawSize(), ")"});
        // Trap format. Slot 0(120GB)
        String trapPdString = StringUtil.apendStrings(new Object[]{"Slot ", String.valueOf(record.getSlotNumber()), "(", record.getRawSize(), ")"});

        String problemDescription;
        // Only ExitCodeEnum.OK reads as "is OK"; every other state, warning or critical, reads as
        // "needs attention".
        if (ExitCodeEnum.OK == state) {
            problemDescription = "is OK";
        } else {
            problemDescription = "needs attention";
        }

        if (pollingInfo.isMail()) {
            sendMail(pollingInfo,
                    getMessageTitle(pdName, state, false),
                    String.format(logStringMailFormat,
                            pdString,
                            problemDescription,
                            record.getPort0Status(),
                            record.getMediaErrorCount(),
                            record.getOtherErrorCount(),
                            record.getPredictiveFailureCount(),
                            record.getLpfeSeqNumber(),
                            record.getFirmwareState()),
                    pdName);
        }

        if (pollingInfo.isTrap()) {
            sendRAIDSnmpTrap(pollingInfo,
                    getMessageTitle(pdName, state, true),
                    String.format(logStringTrapFormat,
                            trapPdString,
                            record.getPort0Status(),
                            record.getMediaErrorCount(),
                            record.getOtherErrorCount(),
                            record.getPredictiveFailureCount(),
                            record.getLpfeSeqNumber(),
                            record.getFirmwareState()),
                    pdName,
                    state);
        }

        // The tray body is built exactly like the mail body, with the description phrase and the
        // name-based drive string.
        if (pollingInfo.isTray()) {
            sendSystemTray(pollingInfo,
                    getMessageTitle(pdName, state, true),
                    String.format(logStringMailFormat,
                            pdString,
                            problemDescription,
                            record.getPort0Status(),
                            record.getMediaErrorCount(),
                            record.getOtherErrorCount(),
                            record.getPredictiveFailureCount(),
                            record.getLpfeSeqNumber(),
                            record.getFirmwareState()),
                    pdName);
        }
    }

    /**
     * For example, a non-OK state for mail gives "Problem: <name> is <state> at <time> from <host>
     * (<ip>) System SN: <serial>", while the trap form stops after "at <time>". The state appears
     * in its enum string form.
     */
    private String getMessageTitle(String name, ExitCodeEnum state, boolean forTrap) {
        // Uses the moment the title is built, not the time the reading was taken.
        String date = DateUtil.toDateTimeString(new Date(), "yyyy-MM-dd HH:mm:ss");

        String msg = "";
        if (!forTrap) {
            String ipAddr = "UnknownHost";

            try {
                // The local IP is looked up again for every mail title; only an IOException is
                // caught here, and the IP then falls back to "UnknownHost".
                ipAddr = NetUtils.getLocalNetworkIp();
            } catch (IOException e) {
                // keep "UnknownHost" when the local IP can't be read
            }

            String hostInfo = String.format(HOST_NAME_FORMAT, mHostName, ipAddr);

            // The OK state selects the "Recovery" wording and any other state selects "Problem",
            // so a title alone shows whether an alert cleared.
            String msgFormat = ExitCodeEnum.OK == state ?
                    RECOVERY_MAIL_MSG_FORMAT : PROBLEM_MAIL_MSG_FORMAT;

            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(String.format(msgFormat, name, state, date, hostInfo));
            strBuilder.append(" ").append(SYS_SN).append(systemSerialNum);

            msg = strBuilder.toString();
        } else {
            String msgFormat = ExitCodeEnum.OK == state ?
                    RECOVERY_TRAP_MSG_FORMAT : PROBLEM_TRAP_MSG_FORMAT;

            msg = String.format(msgFormat, name, state, date);
        }

        return msg;
    }

    /**
     * Get the content of notification.
     *
     * @param itemBean to get name and state attributes.
     * @param forTrap if it is for Trap
     * @return Pair of title and message
     */
    private Pair<String, String> getTitleAndBody(ItemBean itemBean, boolean forTrap) {
        // The item's int state is converted through ExitCodeEnum.valueOf for the title, so the
        // title and the trap type both follow the same state.
        int state = itemBean.getState();
        String name = itemBean.getName();

        StringBuilder message = new StringBuilder();

        String prefix = "";

        String tag = getMessageTitle(name, ExitCodeEnum.valueOf(state), forTrap);

        if (itemBean.getSource() != 0) {
        	// In sensor name, OK case,  it is in format like "CPU1_Temperature is OK (48, 1, 93)"
        	// So we use only the first words
            String[] subItems = name.split(" ");
            if (subItems.length > 1) {
                prefix = subItems[0];
            }
        }

        // The body comes entirely from HealthOutputFormatter, and it is the same for mail and
        // trap; only the title depends on forTrap.
        message.append(HealthOutputFormatter.toNotifyMessageFormat(itemBean));

        String title = tag;

        return new Pair<>(title, message.toString());
    }

    /**
     * Send mail.
     *
     * @param pollingInfo polling info
     * @param title mail title
     * @param content mail content
     * @param sourceName Sensor name or component name
     */
    protected void sendMail(PollingInfo pollingInfo, String title, String content, String sourceName) {
        try {
            // make the mail library load through this plugin's class loader
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

            SendMail sm = new SendMail();
            sm.setSMTP(pollingInfo.getSmtpHost());
            sm.setTo(pollingInfo.getTo());
            sm.setFrom(pollingInfo.getFrom());
            sm.setUserName(pollingInfo.getUsername());
            sm.setPassword(pollingInfo.getPassword());
            sm.setTitle(title);
            sm.setPort(pollingInfo.getPort());
            sm.setEncryption(pollingInfo.getEncryption());
            sm.setDestBodyType(pollingInfo.getDestBodyType());
            sm.setBody(content);
            // isAuthentic tells send whether to log in with the username and password set above.
            IPluginState result = sm.send(pollingInfo.isAuthentic());

            // A non-OK result is reported through its summary, while exceptions are caught below;
            // in either case the caller keeps running.
            if (result.getExitCode() != ExitCodeEnum.OK) {
                logger.error("Send Mail Failed:\n{}", result.getSummary());
            } else {
                logger.info("Send Mail OK for {}'s notification.", sourceName);
            }
        } catch (Throwable e) {
            logger.error("Send Mail Failed.", e);
        }
    }

    /**
     * Generate the Trap and send.
     *
     * @param pollingInfo polling info
     * @param title trap title
     * @param content trap content
     * @param sourceName Sensor name or component name
     * @param trap trap object
     */
    protected void sendSnmpTrap(PollingInfo pollingInfo, String title, String content, String sourceName, SsmTrap trap) {
        try {
            String enterprise = trap.getEnterprise();
            String specificType = trap.getSpecificType();

            // Version 1 sends without credentials, and version 3 builds a USM user from the auth
            // and privacy settings and also passes the engine ID. Any other version matches no
            // case.
            switch (pollingInfo.getTrapVersion()) {
                case 1:
                    // Traps have no separate title field, so the title and content are joined as
                    // "<title>. <content>".
                    SendTrapFactory.sendV1TrapMessage(pollingInfo.getTrapReceiver(),
                            enterprise, specificType, title + ". " + content);
                    break;
                case 3:
                    SendTrapFactory.sendV3TrapMessage(SendTrapFactory.createUsmUser(pollingInfo.getTrapUser(),
                            pollingInfo.getTrapAuthProtocol(),
                            pollingInfo.getTrapAuthPwd(),
                            pollingInfo.getTrapPrivProtocol(),
                            pollingInfo.getTrapPrivPwd()),
                            pollingInfo.getTrapReceiver(),
                            enterprise,
                            specificType,
                            title + ". " + content,
                            pollingInfo.getTrapEngineID());

                    break;
            }

            logger.debug("Send SNMP Trap: sensor={}, enterprise={}, specificCode={}", sourceName, enterprise, specificType);
            logger.info("Send SNMP Trap OK for {}'s notification.", sourceName);
        } catch (Throwable e) {
            logger.error("Send SNMP Trap Failed.", e);
        }
    }

    protected void sendSystemTray(PollingInfo pollingInfo, String title, String content, String sourceName) {
        // pollingInfo is ignored; the tray needs no connection settings.
        SendTray.sendSystemTray(title, content, sourceName);
    }

    public static void main(String[] args) {
        MailAndTrapJobListener listener = new MailAndTrapJobListener();
        // Manual entry point: calls sendSystemTray with null polling info, a null title, "test\n
        // test" as content and a null source name.
        listener.sendSystemTray(null, null, "test\n test", null);
    }

    protected void sendRAIDSnmpTrap(PollingInfo pollingInfo, String tag, String plainMessageContent, String itemName, ExitCodeEnum state) {
        // RAID traps pick their type and name from the state alone, because RAID records aren't
        // ItemBeans.
        SsmTrap trap = getSsmTrap(getRAIDTrapTypeNamePair(state));
        sendSnmpTrap(pollingInfo, tag, plainMessageContent, itemName, trap);
    }

    protected void sendSnmpTrap(PollingInfo pollingInfo, String tag, String plainMessageContent, ItemBean itemBean) {
        // For health items the trap type and name come from the item bean itself, which is unlike
        // the RAID path.
        Pair<String, String> type_name = getTrapTypeNamePair(itemBean);
        SsmTrap trap = getSsmTrap(type_name);
        sendSnmpTrap(pollingInfo, tag, plainMessageContent, itemBean.getName(), trap);
    }

    /**
     * Generate mail HTML content.
     * Title and content row must be split by "\n".
     * Items of each row must be split by " ".
     *
     * @param mailContent title row and content row joined by "\n"
     * @return HTML format content
     */
    public String getFormattedMailContent(String mailContent) {
        // Null gives an empty string, and any input that doesn't split into exactly two rows is
        // returned unchanged. A trailing newline still counts as one row, because split drops
        // trailing empty strings.
        if (null == mailContent) {
            return "";
        }

        String[] rows = mailContent.split("\n");
        if (2 != rows.length) {
            return mailContent;
        }


        String [] titleRow = rows[0].split(" ");
        String [] contentRow = rows[1].split(" ");

        StringBuilder html = new StringBuilder();

        html.append("<table>");
        // The title and content rows are paired by position: "Name State\nCPU1 OK" becomes two
        // table rows, a bold "Name" beside a right-aligned "CPU1", then a bold "State" beside
        // "OK".
        for (int i = 0; i < titleRow.length; i++) {
            html.append("<tr>");
            html.append("<td>");
            html.append("<b>").append(titleRow[i]).append("</b>");
            html.append("</td>");
            html.append("<td").append(" ").append("align=\"right\">");
            html.append(contentRow[i]).append("</td>");
            html.append("</tr>");
        }
        html.append("</table>");

        return html.toString();
    }

    private static Optional<ComputerSystem> getComputerSystem() {
        try {
            // Only the first computer-system element is used, and it is cast to ComputerSystem.
            IElement csSysInfo = OSPlatform.getDefaultSysInfoFactory().getObject(
                    SysInfoNameEnum.computersystem).getFirst();

            if (null != csSysInfo) {
                return Optional.of((ComputerSystem) csSysInfo);
            }
        } catch (Exception e) {
            // We actually don't know when will fail, using try-catch to make
            // sure log function is going to work.
            logger.debug("Fails to use systeminfo for getting computersystem.", e);
        }

        return Optional.empty();
    }
}
