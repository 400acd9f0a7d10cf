/*
 * Discovers JBOD chassis in four steps. It lists expander addresses with g3Xflash, builds each
 * Expander from info and version queries, links phys to attached devices from StoreLib dumps, and
 * groups expanders by platform to build chassis. getJBODChassises sets this order, since grouping
 * and connection parsing rely on the WWNs and platform names that scanExpander fills in. Tool
 * commands get addresses with the colons removed, while model objects keep the colon form.
 */
package com.velvera.ssm.dao.storage.jbod.internal;

import com.velvera.ssm.common.Retry;
import com.velvera.ssm.dao.storage.jbod.builder.JBODChassisBuilder;
import com.velvera.ssm.dao.storage.jbod.builder.JBODPlatform;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.plugin.IPluginState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBODChassisScanner
{
    private static Logger logger = LoggerFactory
            .getLogger(JBODChassisScanner.class);

    @Inject
    private AvagoXTool xTool;

    @Inject
    private StoreLibTool storeLibTool;

    /**
     * Passed to Retry as the delay between version-query attempts; setRetryDelay can change it.
     */
    private int retryDelay = 20;

    private String getCmdSasAddress(String sasAddr)
    {
        // For example, "5000ABCD:12345678" becomes "5000ABCD12345678".
        return sasAddr.replace(":", "");
    }

    List<Expander> scanExpander()
    {
        // The summary is parsed whatever the exit code is, so a failed scan yields addresses only
        // if its message happens to contain some.
        String output = xTool.scanExpander().getSummary();
        List<String> addresses = AvagoXToolParser.parseSASAddreses(output);

        if (addresses.isEmpty())
            return Collections.emptyList();

        return addresses.stream().map(this::fetchExpander)
                .collect(Collectors.toList());
    }

    void scanConnections(List<Expander> expanders)
    {
        Map<String, Expander> devMap = new HashMap<>();
        // The whole WWN map is built before any phy output is parsed, so a port can link to any
        // scanned expander, whatever the list order.
        expanders.stream().forEach(e -> devMap.put(e.getWWN(), e));

        expanders.stream().forEach(e -> {
            String command_SASAddr = getCmdSasAddress(e.getAddress());
            String output = storeLibTool.getExpanderPhy(command_SASAddr)
                    .getSummary();
            AvagoXToolParser.parseExpanderPhy(e, devMap, output);
        });
    }

    public Expander fetchExpander(String expanderAddr)
    {
        Expander expander = new Expander();
        expander.setAddress(expanderAddr);
        expander.setWWN(expanderAddr);

        String command_SASAddr = getCmdSasAddress(expanderAddr);

        String output = xTool.getExpanderInfo(command_SASAddr).getSummary();

        AvagoXToolParser.parseExpanderInfo(expander, output);

        IPluginState pluginState = null;
        // Region 3 output feeds the manufacturing and platform fields, and the loop below reads
        // regions 0 to 2 as firmware versions. Each query is retried up to three times.
        pluginState = Retry
                .pluginState(() -> xTool.getExpanderVer(command_SASAddr, 3))
                .times(3).delay(retryDelay).exec();

        output = pluginState.getSummary();

        AvagoXToolParser.parseExpanderMfg(expander, output);

        output = "";
        for (int i = 0; i < 3; i++)
        {
            // The lambda needs an effectively final copy of the loop counter.
            final int j = i;// Need a final value
            pluginState = Retry.pluginState(
                    () -> xTool.getExpanderVer(command_SASAddr, j)).times(3)
                            .delay(retryDelay).exec();
            output = pluginState.getSummary();
            AvagoXToolParser.parseExpanderRegionVer(expander, i, output);
        }

        return expander;
    }

    public List<JBODChassis> getJBODChassises()
    {
        List<JBODChassis> chassisList = new ArrayList<>();
        List<Expander> expanders = scanExpander();
        // With no expanders found, the method returns before any StoreLib call.
        if (expanders.isEmpty())
        {
            return Collections.emptyList();
        }

        scanConnections(expanders);
        Map<String, List<String>> slave_wwn2master = new HashMap<String, List<String>>();

        // Expanders are grouped by the JBODPlatform parsed from the platform name that
        // parseExpanderMfg set, which may be "N/A".
        Map<String, List<Expander>> map = expanders.stream().collect(
                Collectors.groupingBy(e -> JBODPlatform
                        .parse(e.getPlatformName()).getName()));
        for (Map.Entry<String, List<Expander>> entry : map.entrySet())
        {
            String key = entry.getKey();
            List<Expander> expandersList = entry.getValue();
            try
            {
                chassisList.addAll(JBODChassisBuilder
                        .create(key, expandersList).build());
            }
            catch (Exception e)
            {
                // A failure while building one platform's chassis is logged, and the chassis of
                // the other platforms are still returned.
                logger.error("", e);
            }
        }
        return chassisList;
    }

    void setRetryDelay(int time)
    {
        this.retryDelay = time;
    }
}
