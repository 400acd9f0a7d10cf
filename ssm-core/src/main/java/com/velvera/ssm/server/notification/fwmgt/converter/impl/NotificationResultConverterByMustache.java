/*
 * Builds a firmware compliance notification by sorting and tallying per-host results from all
 * plans, then rendering the data through a Mustache template. On each convert, the host lookup
 * adapter is fetched from the supplier. The results are split by overall status, host ids are
 * resolved to host names, and a FwNotificationMessageData is filled in. That bean is rendered with
 * the template named by contentName. The template engine is built on the first call and reused
 * afterwards, so the template path must be set before that call.
 */
package com.velvera.ssm.server.notification.fwmgt.converter.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.TimeZoneUtils;
import com.velvera.ssm.common.comparator.AddressComparator;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.notification.fwmgt.converter.NotificationResultConverter;
import com.velvera.ssm.usecase.fwmgt.compliance.FwComplianceUtil;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.trimou.Mustache;
import org.trimou.engine.MustacheEngine;
import org.trimou.engine.MustacheEngineBuilder;
import org.trimou.engine.config.EngineConfigurationKey;
import org.trimou.engine.locator.ClassPathTemplateLocator;
import org.trimou.engine.locator.FileSystemTemplateLocator;
import org.trimou.engine.locator.TemplateLocator;
import org.trimou.handlebars.i18n.DateTimeFormatHelper;

public class NotificationResultConverterByMustache implements NotificationResultConverter {
    public static final Logger logger = LoggerFactory.getLogger(NotificationResultConverterByMustache.class);
    /**
     * Directories checked in order for template files; "." is the working directory.
     */
    private final static Path[] CHECKPATHS = {Paths.get("config", "template"), Paths.get(".")};
    // The first existing directory of CHECKPATHS is the default template location.
    private final static Path DEFAULTPATH = Stream.of(CHECKPATHS).filter(path -> Files.exists(path)).findFirst().get();
    /**
     * Read only when the engine is built, so a later change has no effect once convert has run.
     */
    private Path templatesPath = DEFAULTPATH;
    /**
     * Template name given to the engine, which looks it up with the txt suffix set on both
     * locators.
     */
    private String contentName = "checkComplianceNotify.content";
    /**
     * Set once in the constructor from getServerAddress and copied into every message unless
     * replaced through setEventSource.
     */
    private String eventSource;

    private MustacheEngine mustacheEngine;
    /**
     * Called on every convert, so each message resolves hosts through whatever adapter the
     * supplier returns at that moment.
     */
    private final Supplier<ServerModelContextAdapter> supplierAdpter;
    private static final String UNKNOWNHOST = "Unknown host";
    private final String ssmVersion;

    private static final String CONTMUSTACHE_MUST_NOT_BE_NULL = "ContMustache must not be null.";

    /**
     * Resolves the server address here, so constructing the converter does local network and host
     * name lookups.
     */
    public NotificationResultConverterByMustache(String version, Supplier<ServerModelContextAdapter> supplierAdpter) {

        this.supplierAdpter = supplierAdpter;
        this.ssmVersion = version;
        this.eventSource = getServerAddress();

    }

    @Override
    public String convert(final Map<FwCompliancePlan, List<FwCompliance>> fwCompliancesByPlan) {

        ServerModelContextAdapter adapter = supplierAdpter.get();
        // The data is assembled before the engine exists, so host lookup warnings are logged even
        // if template loading later fails.
        FwNotificationMessageData data = convertToFwNotificationMessageData(fwCompliancesByPlan, ssmVersion, eventSource, adapter);

        if (mustacheEngine == null) {
            this.createMustacheEnagine();
        }

        Mustache contMustache = mustacheEngine.getMustache(contentName);
        // Null means neither locator found contentName, so the call fails instead of rendering
        // nothing.
        if (null == contMustache) {
            throw new IllegalStateException(CONTMUSTACHE_MUST_NOT_BE_NULL);

        }
        return contMustache.render(data);
    }

    /**
     * Merges all plans into one message: their compliances are split by overall status, hosts are
     * resolved to names, and the date and plan list are filled in.
     */
    private FwNotificationMessageData convertToFwNotificationMessageData(
            Map<FwCompliancePlan, List<FwCompliance>> fwCompliancesByPlan,
            String ssmversion,
            String eventSource,
            ServerModelContextAdapter adapter
    ) {

        FwNotificationMessageData data = new FwNotificationMessageData();

        data.setVersion(ssmversion);
        data.setEventSource(eventSource);

        List<FwCompliance> notCompliant = new ArrayList<>();
        List<FwCompliance> notSupported = new ArrayList<>();
        List<FwCompliance> notConnected = new ArrayList<>();
        List<FwCompliance> okCompliances = new ArrayList<>();

        // Sorting by name fixes the order of plan names, the order in which compliances are added,
        // and which plan supplies the date.
        List<FwCompliancePlan> plans = fwCompliancesByPlan.keySet().stream()
                .sorted(Comparator.comparing(FwCompliancePlan::getName))
                .collect(Collectors.toList());

        List<String> planNames = new ArrayList<>();
        for (FwCompliancePlan plan : plans) {

            // Each plan key must map to a non-null list.
            List<FwCompliance> fwCompliances = fwCompliancesByPlan.get(plan);
            planNames.add(plan.getName());

            // Compliances whose status is not one of the four below are left out of the message;
            // collecting a parallel stream into a list keeps the original order.
            notCompliant.addAll(
                    fwCompliances.parallelStream()
                            .filter(o -> o.getOverallStatus().equals(FwComplianceStatus.NOT_COMPLIANT))
                            .collect(Collectors.toList())
            );

            notConnected.addAll(
                    fwCompliances.parallelStream()
                            .filter(o -> o.getOverallStatus().equals(FwComplianceStatus.NOT_CONNECTED))
                            .collect(Collectors.toList())
            );

            notSupported.addAll(
                    fwCompliances.parallelStream()
                            .filter(o -> o.getOverallStatus().equals(FwComplianceStatus.NOT_SUPPORTED))
                            .collect(Collectors.toList())
            );

            okCompliances.addAll(
                    fwCompliances.parallelStream()
                            .filter(o -> o.getOverallStatus().equals(FwComplianceStatus.OK))
                            .collect(Collectors.toList())
            );
        }
        // For plans named B and A, this gives "A, B".
        data.setPlans(!planNames.isEmpty() ? String.join(", ", planNames) : null);

        List<FwComplianceData> notConnectedHostAddress = convertFwCompliancesToAddresses(notConnected, adapter);
        List<FwComplianceData> notSupportedHostAddress = convertFwCompliancesToAddresses(notSupported, adapter);

        data.setNotConnectedAddress(notConnectedHostAddress);
        data.setNotSupportedAddress(notSupportedHostAddress);
        // Only the size is stored, taken after unresolved hosts are dropped and duplicates merged,
        // so a host reported OK by two plans counts once.
        data.setOkHostSize(convertFwCompliancesToAddresses(okCompliances, adapter).size());
        // With an empty map the current time is used; otherwise the last check time of the first
        // plan by name is used.
        data.setDate((plans.isEmpty()) ? getDate(new Date()) : getDate(plans.get(0).getFwLastCheckTime()));

        List<FwComplianceData> notCompliantItems = convertFwCompliancesToNotCompliantItem(notCompliant, adapter);
        data.setNotCompliantItems(notCompliantItems);

        return data;
    }

    /**
     * Two-step lookup: object id to key, then key to host; a miss at either step logs a warning
     * and returns null so the caller skips that compliance.
     */
    private IHostObject getHostObject(ServerModelContextAdapter adapter, int hostOid) {
        String key = adapter.getObjectKey(hostOid);
        if (key == null) {
            logger.warn("Failed to get object key [{}]", hostOid);
            return null;
        }

        IHostObject host = adapter.getHost(key);
        if (host == null) {
            logger.warn("Failed to get host object [{}]", hostOid);
            return null;
        }
        return host;
    }

    private List<FwComplianceData> convertFwCompliancesToNotCompliantItem(List<FwCompliance> notCompliant, ServerModelContextAdapter adapter) {
        // The TreeSet keeps one item per host name the comparator ranks equal, and the first one
        // added wins. A host that is not compliant in several plans therefore shows the update
        // versions from the plan earliest by name. The result is returned in comparator order.
        return notCompliant.stream()
                .map(
                        compliance -> {
                            int hostOid = compliance.getHostOid();
                            IHostObject host = getHostObject(adapter, hostOid);
                            if (host == null) {
                                return null;
                            }

                            FwComplianceData item = new FwComplianceData();
                            item.setHostName(host.getHostName());

                            // Copies the update queue so it is read as a list in its own order.
                            List<PackageDescription> updateDescriptions = new ArrayList<>(compliance.getUpdateQueue());

                            List<String> versions = convertPackageDescriptionToVersion(updateDescriptions);
                            item.setUpdateVersions(versions);

                            return item;
                        }
                )
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(() -> new TreeSet<>(AddressComparator.comparing(FwComplianceData::getHostName))))
                .stream()
                .collect(Collectors.toList());
    }

    /**
     * One display string per package description, in update queue order.
     */
    private List<String> convertPackageDescriptionToVersion(List<PackageDescription> updateDescriptions) {
        return updateDescriptions.stream()
                .map(FwComplianceUtil::convertAvailableFWString)
                .collect(Collectors.toList());
    }

    private List<FwComplianceData> convertFwCompliancesToAddresses(List<FwCompliance> fwCompliances, ServerModelContextAdapter adapter) {

        // Same resolving and TreeSet merge as for not-compliant items, but only host names are
        // kept.
        return fwCompliances.stream()
                .map(
                        compliance -> {
                            int hostOid = compliance.getHostOid();
                            IHostObject host = getHostObject(adapter, hostOid);
                            if (host == null) {
                                return null;
                            }

                            FwComplianceData data = new FwComplianceData();
                            data.setHostName(host.getHostName());
                            return data;
                        }
                )
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(() -> new TreeSet<>(AddressComparator.comparing(FwComplianceData::getHostName))))
                .stream()
                .collect(Collectors.toList());

    }

    private void createMustacheEnagine() {
        // Templates are searched in the configured template directory and under templates on the
        // class path.
        TemplateLocator fileSystemLocator = new FileSystemTemplateLocator(2, templatesPath.toString(), "txt");
        TemplateLocator classPathLocator = new ClassPathTemplateLocator(1, "templates", "txt");

        // formatTime is the date helper that templates can use; values are written without
        // escaping; cached templates expire after the timeout, so edited files can be reloaded.
        this.mustacheEngine = MustacheEngineBuilder.newBuilder()
                .registerHelper("formatTime", new DateTimeFormatHelper())
                .addTemplateLocator(fileSystemLocator)
                .addTemplateLocator(classPathLocator)
                .setProperty(EngineConfigurationKey.TEMPLATE_CACHE_EXPIRATION_TIMEOUT, 5)
                .setProperty("org.trimou.engine.config.skipValueEscaping", true)
                .build();
    }

    private String getDate(Date lastUpdateDate) {
        // Formats the date through DateUtil using the server's current time zone.
        return DateUtil.toUTCDateTimeString(lastUpdateDate, TimeZoneUtils.getCurrentTimeZone());
    }

    /**
     * Falls back step by step. It returns Unknown host if no IP is found or the lookup throws, the
     * IP alone if the local host lookup fails, and otherwise the result of StringUtil.apendStrings
     * on the host name, "/" and the IP. It returns Unknown host if that last step throws.
     */
    private String getServerAddress() {
        String ip = null;
        try {
            ip = NetUtils.getLocalNetworkIp();
            if (StringUtil.isEmpty(ip)) {
                return UNKNOWNHOST;
            }
        } catch (Exception ex) {
            logger.warn("Fetch ip fail.", ex);
            return UNKNOWNHOST;
        }


        InetAddress host = null;
        try {
            host = InetAddress.getLocalHost();
            if (host == null) {
                return ip;
            }
        } catch (Exception ex) {
            logger.warn("Fetch hostname fail.", ex);
            return ip;
        }

        try {
            return StringUtil.apendStrings(host.getHostName(), "/", ip);
        } catch (Exception ex) {
            logger.warn("Fetch address fail.", ex);
            return UNKNOWNHOST;
        }
    }

    /**
     * Takes effect only if called before the first convert builds the engine.
     */
    void setTemplatesPath(Path aTemplatesPath) {
        this.templatesPath = aTemplatesPath;
    }

    /**
     * Replaces the address found at construction for all later messages.
     */
    void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

}
