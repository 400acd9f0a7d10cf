/*
 * Resolves the server address from address properties files and falls back to the local network
 * IP. Each lookup passes one of two searcher lambdas and the ordered paths array to Finder.
 * searchValFromPath maps a path to its non-empty server.address value, and searchPathFromPath maps
 * it to the file's absolute path; both yield null when the file does not exist. save writes into
 * the file that searchPathFromPath finds, or into the shared tools file when none is found.
 */
package com.velvera.ssm.common.net.config;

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

/**
 * A util extracts server address from config files.
 * the first priority is the address.properties in config folder of current folder.
 * the second is from the shared tools config folder
 *
 */
public final class ServerAddressUtil {
    private static final Logger logger = LoggerFactory.getLogger(ServerAddressUtil.class);

    public static final String SERVER_ADDRESS_KEY = "server.address";
    /**
     * Relative path, so new File resolves it against the process working directory.
     */
    private static String CONFIG_ADDRESS_PROPERTIES = "config/address.properties";
    private static String SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES =
        SsmHomeUtil.getPath("shared/tools/config/address.properties");
    /**
     * Search order: the local config file first, then the shared tools file.
     */
    private static String[] paths = {CONFIG_ADDRESS_PROPERTIES, SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES};

    private ServerAddressUtil() {
    }

    public static String getConfigPath() {
        Optional<String> pathOpt = Finder.init(searchPathFromPath, paths).findOptional();
        return pathOpt.orElse(SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES);
    }

    /**
     * Runs the local network lookup and discards the result.
     */
    public static void main(String[] args) {
         findLocalNetwork.get();
    }

    /**
     * Returns as soon as a file holds a non-empty address. Otherwise pathOpt is empty, so the
     * local network address is what gets saved.
     */
    public static void initAddressOnEmpty() {
        Optional<String> pathOpt = Finder.init(searchValFromPath, paths).findOptional();
        if (pathOpt.isPresent()) {
            return;
        }
        save(pathOpt.orElseGet(findLocalNetwork));
    }


    public static String fetchAddress(){
        return NetUtils.escapeScope(fetchFullAddress());
    }

    public static String fetchFullAddress() {
        return Finder.init(searchValFromPath, paths).findOptional().orElseGet(findLocalNetwork);
    }

    public static boolean save(String address) {
        Optional<String> pathOpt = Finder.init(searchPathFromPath, paths).findOptional();
        // The found file's existing properties are loaded so its other keys survive the rewrite; a
        // newly created file holds only server.address.
        Properties prop = pathOpt.map(pathToProp).orElse(new Properties());
        String path = pathOpt.orElse(SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES);
        prop.put(SERVER_ADDRESS_KEY, address);
        try {
            FileUtil.saveRemotePropertyValue(path, prop);
            return true;
        } catch (IOException ex) {
            logger.error("", ex);
            return false;
        }
    }

    private static final Function<String, File> convertToFile = (path) -> new File(path);
    private static final Function<File, String> convertToPath = (file) -> file.getAbsolutePath();
    private static final Predicate<File> checkFileExisted = (file) -> file.exists();

    private static final Function<String, Properties> pathToProp = (path) -> FileUtil.getProperties(path);

    /**
     * A missing value and an empty value both map to null, so a blank entry counts as absent.
     */
    private static final Function<Properties, String> propToValue = (prop) -> {
        String addr = prop.getProperty(SERVER_ADDRESS_KEY);
        if (addr == null || addr.isEmpty()) {
            return null;
        }
        return addr;
    };

    /**
     * Any failure getting the local IP is logged and yields an empty string, which
     * fetchFullAddress then returns as the address.
     */
    private static final Supplier<String> findLocalNetwork = () -> {
        try {
            return NetUtils.escapeScope(NetUtils.getLocalNetworkIp());
        }
        catch(Exception e) {
            logger.error("", e);
        }
        return "";
    };

    private static Function<String, String> searchValFromPath = (aPath) -> {
        return Optional.of(aPath).map(convertToFile)
            .filter(checkFileExisted).map(convertToPath)
            .map(pathToProp).map(propToValue).orElse(null);
    };

    private static Function<String, String> searchPathFromPath = (aPath) -> {
        return Optional.of(aPath).map(convertToFile)
            .filter(checkFileExisted).map(convertToPath)
            .orElse(null);
    };

}
