/*
 * Loads the SEL severity mapping from JSON arrays of SelConfigItem, merging built-in files with
 * user files from the shared config folder so that user entries replace built-in ones with the
 * same sensor type key. User files are validated first, and a bad one makes getSELMappingData
 * throw IllegalArgumentException. The merged list is cached until clearCache, and
 * getSelConfigItemMappingTable turns it into a nested map that is cached separately. The public
 * accessors are synchronized, so one instance loads on one thread at a time.
 */
package com.velvera.ssm.ipmi;

import com.google.common.io.Resources;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SsmHomeUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SEL Severity Mapping table
 *
 */
public class SELSeverityProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(SELSeverityProvider.class);

    private static final String SEL_FILTER_SERVERITY = "sel_filter_severity.json";

    /**
     * Gson needs this captured generic type to turn each JSON array into a List<SelConfigItem>
     * rather than a list of plain maps.
     */
    private static Type TYPE_SEL_LIST = new TypeToken<List<SelConfigItem>>() {
    }.getType();

    /**
     * Shared provider for the filter mapping; its pattern is a regular expression, so it picks up
     * every shared config file whose name starts with sel_filter_severity.
     */
    private static SELSeverityProvider mFilterSeverityProvider = new SELSeverityProvider(
            SEL_FILTER_SERVERITY, "sel_filter_severity.*");

    /**
     * Built once and never reset, not even by clearCache, and kept even when it comes out empty
     * after a failed load.
     */
    private Map<String, Object> selConfigItemMappingTable;

    private List<SelConfigItem> mSbList;

    private String configPath;

    private String configPathPrefix;

    public SELSeverityProvider(String aConfigPath) {
        this.configPath = aConfigPath;
        // With this constructor the path doubles as the file name pattern, in which each dot
        // matches any character.
        this.configPathPrefix = aConfigPath;
    }

    public SELSeverityProvider(String aConfigPath, String aConfigPathPrefix) {
        this.configPath = aConfigPath;
        this.configPathPrefix = aConfigPathPrefix;
    }

    public static SELSeverityProvider getFilterProvider() {
        return mFilterSeverityProvider;
    }

    /**
     * Resets only the merged list, so the next getSELMappingData reads the files again; returns
     * this for chaining.
     */
    public synchronized SELSeverityProvider clearCache() {
        this.mSbList = null;
        return this;
    }

    /**
     * Collects up to three copies of the built-in file: through the context class loader, relative
     * to this class's package, and from the working directory. The same file found twice just
     * re-adds the same keys, and an IOException stops the search but keeps what was read.
     */
    private List<String> getBuiltinConfigContent() {

        List<String> list = new ArrayList<>();
        try {
            URL url = Thread.currentThread().getContextClassLoader().getResource(configPath);
            if (url != null) {
                list.add(Resources.toString(url, StandardCharsets.UTF_8));
            }
            url = this.getClass().getResource(configPath);
            if (url != null) {
                list.add(Resources.toString(url, StandardCharsets.UTF_8));
            }
            Path path = Paths.get(configPath);
            if (Files.exists(path)) {
                list.add(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            LOGGER.error("", ex);
        }
        return list;
    }

    /**
     * Reads each file in shared/config under the SSM home whose whole name matches the pattern; a
     * missing folder gives an empty list and an unreadable file is logged and skipped. Files.list
     * promises no order, so which of two user files wins on the same key isn't fixed.
     */
    private List<String> getConfigContent() throws IOException {
        List<String> list = new ArrayList<>();
        Path selPath = Paths
                .get(SsmHomeUtil.getSsmHomePath(), "shared", "config");
        LOGGER.debug("selPath:{}", selPath);
        LOGGER.debug("configPathPrefix:{}", configPathPrefix);
        if (selPath.toFile().exists()) {
            try (Stream<Path> pathStream = Files.list(selPath)) {
                pathStream.filter(p -> p.toFile().getName().matches(this.configPathPrefix))
                        .forEach(p -> {
                            try {
                                list.add(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                            } catch (Exception ex) {
                                LOGGER.error("", ex);
                            }
                        });
            }
        }
        return list;
    }

    public synchronized Map<String, Object> getSelConfigItemMappingTable() {
        if (null != selConfigItemMappingTable) {
            return selConfigItemMappingTable;
        }

        selConfigItemMappingTable = buildSeLConfigItemMap();
        return selConfigItemMappingTable;
    }

    public synchronized List<SelConfigItem> getSELMappingData() {
        LOGGER.debug("mSbList is null={}", mSbList == null);
        if (mSbList != null) {
            return mSbList;
        }
        List<SelConfigItem> sbList = new ArrayList<SelConfigItem>();
        try {
            Gson g = new Gson();
            // A LinkedHashMap keyed by sensor type key lets later sources replace earlier entries
            // while each key stays at the position where it first appeared.
            Map<String, SelConfigItem> selMappingData = new LinkedHashMap<>();
            List<String> builtinContents = getBuiltinConfigContent();
            List<String> newContents = getConfigContent();
            // Validation runs only when at least one user file was read; built-in files are not
            // validated.
            if (newContents.size() > 0) {
                precheck(builtinContents, newContents);
            }
            Stream.concat(builtinContents.stream(), newContents.stream())
                    .map(str -> g.<List<SelConfigItem>>fromJson(str, TYPE_SEL_LIST))
                    .map(obj -> obj)
                    .peek(obj -> LOGGER.debug("SelConfigItem size={}", obj.size()))
                    .flatMap(s -> s.stream())
                    .forEach(bean -> selMappingData.put(bean.getSensorTypeKey(), bean));
            sbList.addAll(selMappingData.values());
            mSbList = sbList;
        } catch (IllegalArgumentException e) {
            // Validation errors from user files reach the caller; any other failure is logged and
            // gives an empty list without caching it, so the next call tries again.
            throw e;
        } catch (Exception e) {
            LOGGER.warn("Can't load SEL severity mapping file.", e);
            if (mSbList != null) {
                return mSbList;
            }
            return Collections.emptyList();
        }
        return mSbList;
    }

    /**
     * SEL Mapping table format and SEL type project admin should not override sensor type key
     * 
     * @param builtinContents builtin mapping table
     * @param newContents     user defined mapping table
     */
    private void precheck(List<String> builtinContents, List<String> newContents) {
        // Maps each built-in key's first two characters to its sensorTypeStr, then checks every
        // user item: all four fields must be set, a key whose two-character prefix is built in
        // must keep the built-in sensorTypeStr, and the severity must parse. For example, if
        // built-in key "TE_HIGH" has type Temperature, a user item "TE_LOW" with type Fan is
        // rejected; the first bad item aborts the whole load.
        Gson g = new Gson();
        List<Pair<String, String>> builtinTypeMap =
                builtinContents.stream()
                .map(str -> g.<List<SelConfigItem>>fromJson(str, TYPE_SEL_LIST))
                .map(obj -> obj)
                .flatMap(s -> s.stream())
                .map(sel -> new Pair<>(sel.getSensorTypeKey().substring(0, 2),
                        sel.getSensorTypeStr()))
                .distinct()
                .collect(Collectors.toList());
        newContents.stream()
                .map(str -> {
                    try {
                        return g.<List<SelConfigItem>>fromJson(str, TYPE_SEL_LIST);
                    } catch (JsonSyntaxException e) {
                        // Malformed user JSON becomes an IllegalArgumentException so that
                        // getSELMappingData passes it on instead of swallowing it.
                        throw new IllegalArgumentException(
                                "Parse json format error, please check your json file.");
                    }
                })
                .map(obj -> obj)
                .flatMap(s -> s.stream())
                .forEach(sel -> {
                    String stype = sel.getSensorTypeStr();
                    if (stype == null || sel.getSensorTypeKey() == null
                            || sel.getMessage() == null
                            || sel.getSeverity() == null) {
                        throw new IllegalArgumentException(
                                "Missing 'severity' or 'sensorTypeKey' or 'sensorTypeStr' or 'message'");
                    }
                    String fullKey = sel.getSensorTypeKey();
                    // A key shorter than two characters is compared whole.
                    String skey = fullKey.length() < 2 ? fullKey : fullKey.substring(0, 2);
                    String builtType = builtinTypeMap.stream()
                            .filter(p -> p.getFirst().equals(skey))
                            .map(p -> p.getSecond()).findFirst()
                            .orElse(null);
                    if (builtType != null && !builtType.equals(stype)) {
                        throw new IllegalArgumentException("Wrong sensorTypeStr '" + stype
                                + "' with sensorTypeKey '" + sel.getSensorTypeKey()
                                + "'");
                    }
                    if (SeverityEnum.parse(sel.getSeverity()) == null) {
                        throw new IllegalArgumentException("Wrong severity '"
                                + sel
                                        .getSeverity()
                                + "' ,Severity must be ERROR, CRITICAL, WARNING, INFO");
                    }
                });
    }

    /**
     * generate selmapping table.
     * <p>
     * Nested maps keyed by the lower-case, underscore-separated tokens of the sensor type key.
     */
    private Map<String, Object> buildSeLConfigItemMap() {

        // For example "TEMP_HIGH" ends at map["temp"]["high"], which holds the item; items whose
        // severity does not parse are left out, and entries already present are never replaced.
        Map<String, Object> map = new HashMap<>();
        List<SelConfigItem> sbList = getSELMappingData();
        for (SelConfigItem sb : sbList) {
            String[] skipStrToken = sb.getSensorTypeKey().toLowerCase(Locale.ENGLISH)
                    .split("_");
            Map<String, Object> tempMap = map;
            for (int i = 0; i < skipStrToken.length; i++) {
                if (tempMap.containsKey(skipStrToken[i])) {
                    Object o = tempMap.get(skipStrToken[i]);
                    if (o instanceof Map) {
                        tempMap = (Map<String, Object>) o;
                    }
                } else {
                    boolean isLast = i == skipStrToken.length - 1;
                    if (isLast) {
                        SeverityEnum sev = SeverityEnum.parse(sb.getSeverity());
                        if (sev != null) {
                            tempMap.put(skipStrToken[i], sb);
                        }
                    } else {
                        tempMap.put(skipStrToken[i], (tempMap = new HashMap<>()));
                    }
                }
            }
        }
        return map;
    }

}
