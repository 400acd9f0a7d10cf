/*
 * Loads the configuration held by the shared adapter into the database and records the new
 * instance id. Outside migration it first checks the host count against the license. If there are
 * more hosts than licensed nodes, hosts with full BMC credentials are checked for a product key.
 * The import is refused with a table of failed hosts when the counts show any non-activated host.
 * The migration flag then picks the DB builder, which is given the adapter and run.
 */
package com.velvera.ssm.tool.innoutconfig.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.common.license.ProductKeyWorker;
import com.velvera.ssm.common.license.SSMLicenseUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportInitDataBuilder implements IInNOutConfigBuilder {

    private static Logger logger = LoggerFactory.getLogger(ImportInitDataBuilder.class);

    /**
     * This is assigned at the start of every build call, and checkHostCount reads it, so
     * checkHostCount must only run after that assignment.
     */
    private ServerModelContextAdapter mAdapter = null;

    @Override
    public void build(InNOutContext aInNOutContext) throws ConfigDefinitionException, IOException {
        mAdapter = aInNOutContext.getServerModelContextAdapter();
        // Migration runs skip the license host check entirely.
        if (!aInNOutContext.isSsmMigration()) {
            checkHostCount();
        }

        IDBBuilder dbBuilder = aInNOutContext.isSsmMigration()
                               ? aInNOutContext.getMigrationDBBuilder()
                               : aInNOutContext.getDBBuilder();
        dbBuilder.setAdapter(mAdapter);
        // A result of -1 leaves the context's existing instance id unchanged.
        int instanceId = dbBuilder.build();
        if (instanceId != -1) {
            aInNOutContext.setInstanceId(instanceId);
        }
    }

    /**
     * Returns without checking when there are no hosts or when the licensed node count covers them
     * all, e.g. 10 nodes and 8 hosts.
     */
    private void checkHostCount() throws ConfigDefinitionException {

        List<IHostObject> aHostObj = mAdapter.getHosts();
        int totalNodes = SSMLicenseUtil.getNodes();

        if (aHostObj != null && !aHostObj.isEmpty()) {
            if (totalNodes >= aHostObj.size()) {
                return;
            }
            ProductKeyWorker worker = new ProductKeyWorker();
            aHostObj.forEach(hostObject -> {
                String ip = hostObject.getIpmiAddress();
                String id = hostObject.getIpmiId();
                String passwd = hostObject.getIpmiPassword();
                // Hosts missing any of the IP, id or password are never sent to the worker; they
                // end up in agentAndAgentlessSize below.
                if (!Strings.isNullOrEmpty(ip) && !Strings.isNullOrEmpty(id) && !Strings.isNullOrEmpty(passwd)) {
                    logger.debug("Check {},{} Node License.", ip, id);
                    BmcInterfaceConfig hostConfig = BmcInterfaceConfig.custom()
                            .withIp(ip)
                            .withId(id)
                            .withPasswd(EncryptorUtil.decode(passwd))
                            .withProtocol(CheckProtocolUtil.getBmcProtocol(hostObject.getConfig().getUse())).build();
                    worker.addHost(hostConfig);
                }
            });
            ProductKeyWorker.CheckResult ret = new ProductKeyWorker.CheckResult();
            worker.check(ret);

            // Counts hosts that appear in neither result list; e.g. 12 hosts with 7 successes and
            // 3 failures give 2.
            int agentAndAgentlessSize = aHostObj.size() - ret.getSuccessList().size() - ret.getFailedList().size();

            //key:hostName, value:ipmiAddr
            Map<String, String> hostMap =
                    aHostObj.stream().filter(h -> h.getIpmiAddress() != null)
                            .collect(Collectors.toMap(IHostObject::getHostName, IHostObject::getIpmiAddress));
            // The host map above throws IllegalStateException if two hosts share a name. This set
            // records BMC addresses already expanded, so each address is turned into host names
            // only once.
            Set<String> hostNameMap = new HashSet<>();
            // Each successful address maps back to every host name using it, so two hosts on one
            // BMC address both count as activated.
            List<String> activeHostList = ret.getSuccessList().stream().filter(h -> !hostNameMap.contains(h)).map(host -> {
                hostNameMap.add(host);
                return getKeysByValue(hostMap, host);
            }).flatMap(Collection::stream).collect(Collectors.toList());
            int activatedHostsNum = activeHostList.size();
            // This works out to successes plus failures minus activated names; e.g. 12 hosts, 2
            // unchecked and 7 activated leave 3 non-activated.
            int nonActivatedHostsNum = aHostObj.size() - activatedHostsNum - agentAndAgentlessSize;

            logger.debug("Total host number: {}", aHostObj.size());
            logger.debug("Available monitoring host number: {}", totalNodes);
            logger.debug("Activated host number: {}", activatedHostsNum);
            logger.debug("Non activated host number: {}", nonActivatedHostsNum);
            AtomicInteger maxWidth = new AtomicInteger(20);
            StringBuffer failedSb = new StringBuffer();
            List<Tuple> failMessageTuple = new ArrayList<>();
            // A failed address already expanded as a success is skipped, because hostNameMap still
            // holds it.
            ret.getFailedList().stream().filter(h -> !hostNameMap.contains(h)).forEach(host -> {
                hostNameMap.add(host);
                Set<String> set = getKeysByValue(hostMap, host);
                set.forEach(h -> {
                    // The name column stays 20 wide until a name of at least 20 characters
                    // appears, then widens to that length plus 5. For example, a 24-character name
                    // gives 29, and a later 25-character name keeps 29.
                    int widthSize = h.length() < maxWidth.get() ? maxWidth.get() : h.length() + 5;
                    maxWidth.set(widthSize);
                    failMessageTuple.add(Tuple.of(h, host, ret.getFailedMessage(host)));
                });
            });
            // Pads the name to maxWidth and the address to 20, then adds the message; the header
            // row uses the same format so the columns line up.
            String format = "%1$-" + maxWidth.get() + "s%2$-20s%3$-1s\n";
            failMessageTuple.stream().forEach(
                    tuple -> failedSb.append(String.format(format, tuple.get(0), tuple.get(1), tuple.get(2))));
            StringBuffer sb = new StringBuffer();
            sb.append("\r\n");
            sb.append("Below are non-activated hosts. Total number:").append(nonActivatedHostsNum).append(".")
                    .append("\r\n");
            String dash = "-----------------------------------------------------------------------------------";
            String br = "\n";
            // The dash rule grows by the extra name width, e.g. width 29 adds 9 dashes.
            int dashSize = maxWidth.get() - 20;
            if (dashSize > 0) {
                for (int i = 0; i < dashSize; i++) {
                    dash = StringUtil.apendStrings(dash, "-");
                }
            }
            sb.append(dash).append(br).append(String.format(format, "Host Name", "BMC Address", "PK Status")).append(dash)
                    .append(br);
            sb.append(failedSb);

            // The table is always built, but the exception is thrown only for a positive
            // non-activated count.
            if (nonActivatedHostsNum > 0) {
                throw new ConfigDefinitionException(
                        "Found some non-activated hosts that are not allowed to be imported.\n" + sb.toString());
            }

        }
    }

    /**
     * Returns every key whose value equals the given one, compared with Objects.equals so that
     * null matches null, or an empty set when none match.
     */
    public static <T, E> Set<T> getKeysByValue(Map<T, E> map, E value) {
        Set<T> keys = new HashSet<T>();
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
