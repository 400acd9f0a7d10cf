/*
 * Points a host's BMC at this server as its SNMP trap receiver, and removes that setting again.
 * subscribe builds an RMCP+ BMC config from the host's IPMI address, id and decoded password. It
 * then asks CheckSNMPSupportedUtil whether the host qualifies, and only on PASS sends the
 * set-receiver command; the outcome goes into the context as an OK or NOK SubscriptionInfo. The
 * two unsubscribe overloads send the remove-receiver command and log BMC failures rather than
 * throw them. The SubscriptionInfo overload reports a status; the IRootObject overload first
 * repeats the support check and quietly does nothing unless it passes.
 */
package com.velvera.ssm.server.passivecheck.subscriber.snmptrap.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.snmptrap.RemoveSNMPTrapReceiverCommand;
import com.velvera.ssm.bmc.snmptrap.SetSNMPTrapReceiverCommand;
import com.velvera.ssm.bmc.snmptrap.SnmpTrapConfig;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.ipmi.util.CheckSNMPSupportedUtil;
import com.velvera.ssm.ipmi.util.SNMPTrapCheckResult;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;
import com.velvera.ssm.server.passivecheck.subscriber.PassiveCheckSubscriber;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionContext;
import com.velvera.ssm.server.passivecheck.subscriber.SubscriptionInfo;
import com.velvera.ssm.server.passivecheck.subscriber.impl.SubscriptionInfoImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpTrapPassiveCheckSubscriber implements PassiveCheckSubscriber {
    /**
     * Factory for the set and remove commands; a fresh command is created for each call, bound to
     * that call's BMC config.
     */
    private final BMCCommandProvider commandProvider;

    private static Logger logger = LoggerFactory.getLogger(SnmpTrapPassiveCheckSubscriber.class);

    public SnmpTrapPassiveCheckSubscriber(BMCCommandProvider commandProvider) {
        this.commandProvider = commandProvider;
    }

    @Override
    public void subscribe(SubscriptionContext ctx) {
        // The target must be an IHostObject; any other type fails the cast with ClassCastException
        // before any result is recorded.
        IHostObject hostObj = IHostObject.class.cast(ctx.getTarget());

        // The config, including password decoding, is built before the support check, so it
        // happens even for hosts that are then rejected.
        BmcInterfaceConfig bmcConfig = convertBmcConfig(hostObj);
        String ssmServerIP = getSubscriberIP();
        // This resolved address is used only for the support check and the error text; the BMC
        // command itself connects through the unresolved IPMI address held in bmcConfig.
        String hostIP = NetUtils.getRealIPAddress(hostObj.getIpmiAddress());
        // Keys of the host's resolved use objects; the protocol passed to the check is derived
        // from them.
        Set<String> hostTypeSet = getResolvedUseSet(hostObj);

        SubscriptionInfoImpl subscriptionInfo = new SubscriptionInfoImpl();
        SNMPTrapCheckResult result = CheckSNMPSupportedUtil.check(hostIP,
                CheckProtocolUtil.getBmcProtocol(hostTypeSet));
        switch (result) {
            case PASS:
                try {
                    // setOKResult is reached only if the set command throws nothing; a
                    // BMCCommandRequestException becomes a NOK result carrying its message, while
                    // other runtime exceptions propagate uncaught.
                    doSubscribe(bmcConfig, ssmServerIP);
                    setOKResult(ctx, hostObj, subscriptionInfo);
                } catch (BMCCommandRequestException e) {
                    setNokResult(ctx, subscriptionInfo, hostObj, e.getMessage());
                }
                break;
            case SUBSCRIBER_NON_IPV4:
                setNokResult(ctx, subscriptionInfo, hostObj,
                        "Only IPv4 is allowed to subscribe to trap. Target host address: (" + hostIP + ")");
                break;
            case NON_IPMI:
                setNokResult(ctx, subscriptionInfo, hostObj,
                        "Host type is non-IPMI. Current host type: (" + hostTypeSet.toString() + ")");
                break;
            // Any other check result throws, and the context gets no result at all.
            default:
                throw new IllegalStateException("Cannot subscribe.");
        }
    }

    @Override
    public StatusEnum unsubscribe(SubscriptionInfo subscriptionInfo) {
        // Unlike the IRootObject overload, no support check is made here; the remove command goes
        // straight to the stored target's BMC.
        BmcInterfaceConfig bmcConfig = convertBmcConfig(IHostObject.class.cast(subscriptionInfo.getTargetObject()));
        RemoveSNMPTrapReceiverCommand cmd = createIPMIRemoveSNMPCommand(bmcConfig);
        cmd.setBMCInterfaceConfig(bmcConfig);
        try {
            // The remove command receives this server's address exactly as fetched, whereas
            // subscribe sends it in resolved numeric form.
            cmd.execute(ServerAddressUtil.fetchAddress());
            return StatusEnum.OK;
        } catch (BMCCommandRequestException e) {
            // A BMC failure is logged with the BMC address and reported as NOK instead of being
            // thrown.
            logger.warn("Unsubscribe {} failed", bmcConfig.getIp(), e);
            return StatusEnum.NOK;
        }
    }

    @Override
    public void unsubscribe(IRootObject rootObject) {
        IHostObject hostObj = IHostObject.class.cast(rootObject);
        Set<String> hostTypeSet = getResolvedUseSet(hostObj);
        String hostIP = NetUtils.getRealIPAddress(hostObj.getIpmiAddress());
        SNMPTrapCheckResult result = CheckSNMPSupportedUtil.check(hostIP,
                CheckProtocolUtil.getBmcProtocol(hostTypeSet));
        // Any non-PASS result, such as a non-IPv4 host or a non-IPMI host type, returns without
        // contacting the BMC.
        if (!result.equals(SNMPTrapCheckResult.PASS)) {
            return;
        }
        BmcInterfaceConfig bmcConfig = convertBmcConfig(hostObj);
        RemoveSNMPTrapReceiverCommand cmd = createIPMIRemoveSNMPCommand(bmcConfig);
        cmd.setBMCInterfaceConfig(bmcConfig);
        try {
            cmd.execute(ServerAddressUtil.fetchAddress());
        } catch (BMCCommandRequestException e) {
            // The failure is only logged; this overload gives its caller no signal that removal
            // failed.
            logger.warn("Unsubscribe {} failed", bmcConfig.getIp(), e);
        }
    }

    private BmcInterfaceConfig convertBmcConfig(IHostObject hostObj) {
        // The protocol is fixed to RMCP+, and the stored IPMI password is decoded on every call.
        return BmcInterfaceConfig.custom().withIp(hostObj.getIpmiAddress()).withId(hostObj.getIpmiId())
                .withPasswd(EncryptorUtil.decode(hostObj.getIpmiPassword())).withProtocol(BmcProtocol.RMCPPLUS)
                .build();
    }

    private Set<String> getResolvedUseSet(IHostObject hostObj) {
        // Collected into a set, so duplicate keys among the resolved use objects collapse into one
        // entry.
        return hostObj.getResolvedUse().stream().map(IRootObject::getKey).collect(Collectors.toSet());
    }

    private void doSubscribe(BmcInterfaceConfig bmcConfig, String subscriberIP) throws BMCCommandRequestException {
        // Only the receiver address is set on the trap config before it is sent.
        SnmpTrapConfig snmpTrapConfig = new SnmpTrapConfig();
        snmpTrapConfig.setAddress(subscriberIP);
        SetSNMPTrapReceiverCommand setCmd = createIPMISetSNMPCommand(bmcConfig);
        setCmd.setBMCInterfaceConfig(bmcConfig);
        setCmd.execute(snmpTrapConfig);
    }

    private void setOKResult(SubscriptionContext ctx, IHostObject hostObj, SubscriptionInfoImpl subscriptionInfo) {
        subscriptionInfo.setStatus(StatusEnum.OK);
        subscriptionInfo.setSubscriber(this);
        subscriptionInfo.setTargetObject(hostObj);
        ctx.setResult(subscriptionInfo);
    }

    private void setNokResult(SubscriptionContext ctx, SubscriptionInfoImpl subscriptionInfo, IHostObject hostObj,
            String errorMessage) {
        // Same fields as the OK path plus the error message; both paths fill the one info object
        // and hand it to the context.
        subscriptionInfo.setStatus(StatusEnum.NOK);
        subscriptionInfo.setSubscriber(this);
        subscriptionInfo.setTargetObject(hostObj);
        subscriptionInfo.setErrorMessage(errorMessage);
        ctx.setResult(subscriptionInfo);
    }

    private SetSNMPTrapReceiverCommand createIPMISetSNMPCommand(BmcInterfaceConfig bmcConfig) {
        return this.commandProvider.createCommand(bmcConfig,
                SetSNMPTrapReceiverCommand.class);
    }

    private RemoveSNMPTrapReceiverCommand createIPMIRemoveSNMPCommand(BmcInterfaceConfig bmcConfig) {
        return this.commandProvider.createCommand(bmcConfig,
                RemoveSNMPTrapReceiverCommand.class);
    }

    /**
     * Turns the fetched server address into an IP literal. A host name that resolves yields its
     * address, and an IP literal yields itself. If the lookup fails, the raw string is returned
     * unchanged, so subscribe never fails here.
     */
    private String getSubscriberIP() {
        String ip = ServerAddressUtil.fetchAddress();
        try {
            return InetAddress.getByName(ip).getHostAddress();
        } catch (UnknownHostException e) {
            return ip;
        }
    }
}
