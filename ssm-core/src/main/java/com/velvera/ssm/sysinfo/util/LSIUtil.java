/*
 * Locates bundled MegaCli and storcli RAID tool binaries in a native library directory, picking
 * the executable name by operating system and bitness. It also helps process what those tools
 * produce. The directory is resolved once at class load. On Windows the path getters read bitness
 * from the computer system info; on Linux they probe it with a shell uname call. Other helpers
 * delete the log files the tools leave in the working directory, pick one controller's JSON block
 * out of a report, and flatten JSON into dotted key/value strings.
 */
package com.velvera.ssm.sysinfo.util;

import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIUtil {

    private static Logger logger = LoggerFactory.getLogger(LSIUtil.class);
    private static final String BASE_PATH;
    
    static {
        // Prefers a "libs/native" folder under the current working directory and falls back to the
        // same folder under the home path from SD5HomeUtil when that folder is absent.
        String basePath = "." + File.separator + "libs" + File.separator + "native" + File.separator;
        if (!FileUtil.isExist(basePath)) {
            basePath = SD5HomeUtil.getPath("libs" + File.separator + "native" + File.separator);
        }
        BASE_PATH = basePath;
    }

    public static String getMegaCliPath() {
        FileFinder fileFinder = new FileFinder(new String[] { BASE_PATH });
        File fAppFile = null;

        if (PlatformUtil.isLinux()) {
            if (is64BitLinux()) {
                fAppFile = fileFinder.find("MegaCli64");
            } else {
                fAppFile = fileFinder.find("MegaCli");
            }
        } else {
            // Windows defaults to the 64-bit binary when no computer system object is available.
            boolean is64BitOS = true;

            ComputerSystem object = (ComputerSystem) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem)
                    .getFirst();
            if (null != object) {
                is64BitOS = object.is64BitOS();
            }

            if (is64BitOS) {
                fAppFile = fileFinder.find("MegaCli64.exe");
            } else {
                fAppFile = fileFinder.find("MegaCli.exe");
            }
        }

        // The executable bit is set before the path is returned so the tool can be launched. The
        // method returns null when the binary is not found.
        if (null != fAppFile) {
            fAppFile.setExecutable(true);
            return fAppFile.getPath();
        }
        return null;
    }

    public static String getStorCliPath() {
        FileFinder fileFinder = new FileFinder(new String[] { BASE_PATH });
        File fAppFile = null;

        if (PlatformUtil.isLinux()) {
            if (is64BitLinux()) {
                fAppFile = fileFinder.find("storcli64");
            } else {
                fAppFile = fileFinder.find("storcli");
            }
        } else {
            boolean is64BitOS = true;

            logger.debug("init computersystem");
            ComputerSystem object = (ComputerSystem) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem)
                    .getFirst();
            logger.debug("init computersystem done");
            if (null != object) {
                is64BitOS = object.is64BitOS();
            }

            logger.debug("check os type is64BitOS: {} and find storcli", is64BitOS);
            if (is64BitOS) {
                fAppFile = fileFinder.find("storcli64.exe");
            } else {
                fAppFile = fileFinder.find("storcli.exe");
            }
            logger.debug("find storcli result: {}", fAppFile != null ? fAppFile.getAbsolutePath() : "Unkown");
        }

        if (null != fAppFile) {
            fAppFile.setExecutable(true);
            return fAppFile.getPath();
        }
        return null;
    }

    /**
     * Always looks for the 32-bit MegaCli.exe, regardless of bitness. It returns null on Linux,
     * and unlike the other getters it does not set the executable bit.
     */
    public static String getMegaCliOnWindows() {
        FileFinder fileFinder = new FileFinder(new String[] { BASE_PATH });
        File fAppFile = null;

        if (!PlatformUtil.isLinux()) {
            fAppFile = fileFinder.find("MegaCli.exe");
        } else {
            return null;
        }

        if (null != fAppFile) {
            return fAppFile.getPath();
        }
        return null;
    }

    private static boolean is64BitLinux() {
        // Runs through a shell so both machine and processor names print in one summary line, e.g.
        // "x86_64 x86_64".
        String cmd[] = { "/bin/sh", "-c", "uname -m -p" };

        boolean osIs64bit = false;
        IPluginState result = null;
        try {
            result = PluginInvocater.execute(cmd);
            if (result.getExitCode() == ExitCodeEnum.OK) {
                // A non-OK exit code or an execution exception leaves the result false, so the
                // 32-bit binary is chosen.
                osIs64bit = result.getSummary().indexOf("_64") != -1;
            }
        } catch (PluginExecutionException e) {
            // ignore to avoid exception
        }

        return osIs64bit;
    }

    public static void clearTempFiles() {
        logger.debug("clear storcli temp files.");
        // The two deletions sit in separate try blocks so that a failure removing CmdTool.log
        // still lets MegaSAS.log be removed.
        try {
            String path = "." + File.separator;
            FileFinder fileFinder = new FileFinder(new String[] { path });
            File logFile = fileFinder.find("CmdTool.log");
            if (logFile != null) {
                FileUtil.delete(logFile.getAbsolutePath());
            }
        } catch (IOException e) {
            logger.warn("Remove megacli temp file failed: {}", e.getMessage());
        }
        
        try {
            String path = "." + File.separator;
            FileFinder fileFinder = new FileFinder(new String[] { path });
            File logFile = fileFinder.find("MegaSAS.log");
            if (logFile != null) {
                FileUtil.delete(logFile.getAbsolutePath());
            }
        } catch (IOException e) {
            logger.warn("Remove megacli temp file failed: {}", e.getMessage());
        }
    }
    
    /**
     * Expects an object with a "Controllers" array whose elements each carry "Command
     * Status"."Controller". It returns the whole matching controller element serialized back to
     * JSON. An empty string is returned for non-JSON input or when no controller number equals id.
     */
    public static String getContentByAdapterId(int id, String content) {
        if (!JsonUtil.isJson(content)) {
            logger.debug("The content is not json format. content:{}", content);
            return "";
        }

        JsonObject jsonObject = JsonUtil.parse(content).getAsJsonObject();
        JsonArray array = jsonObject.get("Controllers").getAsJsonArray();
        for (JsonElement element : array) {
            JsonElement cmdStatus = element.getAsJsonObject().get("Command Status");
            JsonElement controller = cmdStatus.getAsJsonObject().get("Controller");
            if (controller.getAsInt() == id) {
                return element.toString();
            }
        }
        logger.debug("content dose not contain adapter id: {}", id);
        return "";
    }

    /**
     * Returns null for null, empty or non-JSON input. Otherwise leaf values become strings in the
     * key order the flattening produced.
     */
    public static Map<String, String> getContentMap(String content) {
        if (Strings.isNullOrEmpty(content)) {
            return null;
        }

        if (!JsonUtil.isJson(content)) {
            return null;
        }

        JsonObject jsonObject = JsonUtil.parse(content).getAsJsonObject();
        Map<String, JsonElement> elements = null;
        String prefixKey = "";
        Map<String, String> map = new LinkedHashMap<String, String>();
        elements = convertJsonToMap(prefixKey, jsonObject);
        elements.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));

        return map;
    }
    
    /**
     * Object keys are joined to the prefix with a dot, so {"a":{"b":1}} yields "a.b"=1. Array
     * elements reuse the array's own key, so {"c":[{"d":2},{"d":3}]} first stores "c.d"=2, and
     * then the second element overwrites it with 3. An array of bare primitives such as "x":[1,2]
     * adds nothing, because a primitive passed in directly matches neither branch and returns an
     * empty map.
     */
    private static Map<String, JsonElement> convertJsonToMap(String prefixKey, JsonElement jsonElement) {
        Map<String, JsonElement> resultMap = new LinkedHashMap<String, JsonElement>();
        // Only the top-level call has an empty prefix, which keeps keys from starting with a dot.
        String generalPrefixKey = prefixKey.length() == 0 ? "" : prefixKey + ".";
        if (jsonElement.isJsonObject()) {
            jsonElement.getAsJsonObject().entrySet().forEach(e -> {
                String newKey = StringUtil.apendStrings(new Object[] { generalPrefixKey, e.getKey() });
                Map<String, JsonElement> objectPrimitives = null;
                if (e.getValue().isJsonArray() || e.getValue().isJsonObject()) {
                    objectPrimitives = convertJsonToMap(newKey, e.getValue());
                } else {
                    // Non-container values, including JSON null, are stored directly under the
                    // full dotted key.
                    resultMap.put(newKey, e.getValue());
                }
                if (objectPrimitives != null) {
                    objectPrimitives.entrySet().forEach(entry -> resultMap.put(entry.getKey(), entry.getValue()));
                }
            });
        } else if (jsonElement.isJsonArray()) {
            JsonArray array = jsonElement.getAsJsonArray();
            array.forEach(e -> {
                Map<String, JsonElement> arrayPrimitives = convertJsonToMap(prefixKey, e);
                if (arrayPrimitives != null) {
                    arrayPrimitives.entrySet().forEach(entry -> resultMap.put(entry.getKey(), entry.getValue()));
                }
            });
        }
        return resultMap;
    }
}
