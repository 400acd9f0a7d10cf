/*
 * Resolves the server address from two candidate properties files, falling back to the local
 * network IP. Each lookup hands the candidate paths and a per-path function to Finder, whose
 * Optional result picks the file or value; save writes back to the found file or to the shared
 * one.
 */
package com.velvera.ssm.tool;

import com.velvera.ssm.common.Finder;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerAddressUtil {

    private static final Logger logger = LoggerFactory.getLogger(ServerAddressUtil.class);

    public static final String SERVER_ADDRESS_KEY = "server.address";

    /**
     * Relative, so File resolves it against the process working directory; it is listed before the
     * shared file.
     */
    private static String CONFIG_ADDRESS_PROPERTIES = "config/address.properties";

    private static String SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES = SsmHomeUtil
            .getPath("shared/tools/config/address.properties");

    private static String[] paths = new String[] { CONFIG_ADDRESS_PROPERTIES, SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES };

    private static final Function<String, File> convertToFile = path -> new File(path);

    private static final Function<File, String> convertToPath = f -> f.getAbsolutePath();

    private static final Predicate<File> checkFileExisted = f -> f.exists();

    private static final Function<String, Properties> pathToProp = path -> FileUtil.getProperties(path);

    /**
     * An absent or empty value becomes null, so Optional.map turns a file without the key into the
     * same empty result as a missing file.
     */
    private static final Function<Properties, String> propToValue = prop -> {
        String val = prop.getProperty(SERVER_ADDRESS_KEY);
        if (val != null && !val.isEmpty()) {
            return val;
        }
        return null;
    };

    /**
     * On failure this logs and returns an empty string instead of throwing, so callers can receive
     * "" as an address.
     */
    private static final Supplier<String> findLocalNetwork = () -> {
        try {
            return NetUtils.getLocalNetworkIp();
        } catch (Exception e) {
            logger.error("", e);
            return "";
        }
    };

    private ServerAddressUtil() {
    }

    /**
     * Example: if config/address.properties exists but lacks server.address, the chain yields null
     * for that path.
     */
    private static Function<String, String> searchValFromPath = path -> Optional.of(path).map(convertToFile)
            .filter(checkFileExisted).map(convertToPath).map(pathToProp).map(propToValue).orElse(null);

    private static Function<String, String> searchPathFromPath = path -> Optional.of(path).map(convertToFile)
            .filter(checkFileExisted).map(convertToPath).orElse(null);

    /**
     * Falls back to the shared path even when that file does not exist, giving callers a location
     * to create.
     */
    public static String getConfigPath() {
        return Finder.init(searchPathFromPath, paths).findOptional().orElse(SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES);
    }

    public static void main(String[] args) {
        findLocalNetwork.get();
    }

    /**
     * Reaching the save means no candidate held a value, so opt is empty and orElseGet always runs
     * the network lookup.
     */
    public static void initAddressOnEmpty() {
        Optional<String> opt = Finder.init(searchValFromPath, paths).findOptional();
        if (opt.isPresent()) {
            return;
        }
        String ip = opt.orElseGet(findLocalNetwork);
        save(ip);
    }

    /**
     * Read-only: unlike initAddressOnEmpty, the fallback IP is returned but never saved.
     */
    public static String fetchAddress() {
        return Finder.init(searchValFromPath, paths).findOptional().orElseGet(findLocalNetwork);
    }

    /**
     * ip must not be null, because Properties, as a Hashtable, rejects null values in put. Returns
     * false only when writing fails with an IOException.
     */
    public static boolean save(String ip) {
        Optional<String> opt = Finder.init(searchPathFromPath, paths).findOptional();
        // Loading the existing file keeps its other keys, and only server.address is replaced.
        Properties prop = opt.map(pathToProp).orElse(new Properties());
        String path = opt.orElse(SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES);
        prop.put(SERVER_ADDRESS_KEY, ip);
        try {
            FileUtil.saveRemotePropertyValue(path, prop);
        } catch (IOException e) {

            logger.error("", e);
            return false;
        }
        return true;
    }

}
