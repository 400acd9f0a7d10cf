/*
 * Combines several plugin discovery results into one, where each OK result's summary is a JSON
 * array shaped as [hostArray, serviceArray]. Results that are not OK are logged and dropped. A
 * single remaining result is returned unchanged; otherwise all service entries are concatenated
 * and the host objects are folded into one. During that fold, values seen more than once are
 * united as comma-separated lists, and entries from a semicolon-separated KEY=VALUE override
 * string replace values. The override table maps each entry to a flag that is set once the entry
 * has been used.
 */
package com.velvera.ssm.tool.genconfig.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeMergeUtil {
    private static final Logger logger = LoggerFactory.getLogger(TypeMergeUtil.class);

    /**
     * Same merge with no override string.
     */
    public static IPluginState merge(IPluginState... aStates) {
        return merge(null, aStates);
    }

    public static IPluginState merge(String aOverwritten, IPluginState... aStates) {
        List<String> defList = new ArrayList<String>();
        List<IPluginState> stateList = new ArrayList<IPluginState>();

        for (IPluginState state : aStates) {
            if (state.getExitCode() != ExitCodeEnum.OK) {
                logger.warn("Fails to discover: " + state.getSummary());
                continue;
            }
            defList.add(state.getSummary());
            stateList.add(state);
        }

        // With exactly one OK state, that state is returned as is, so aOverwritten is not applied
        // to it. With zero OK states the merge still runs on an empty array and yields
        // "[[{}],[]]".
        if (1 == stateList.size()) {
            return stateList.get(0);
        }
        return new PluginStateImpl(ExitCodeEnum.OK, merge(aOverwritten, defList.toArray(new String[0])));
    }

    /**
     * Merges the given discovery definitions as one discovery definition.
     *
     * @param aOverwritten the overwritten definition.
     * @param aDefs the array of the discovery definitions.
     * @return the merged discovery definition
     */
    private static String merge(String aOverwritten, String... aDefs) {
        JsonArray rootJa = new JsonArray();
        JsonParser parser = new JsonParser();
        List<JsonObject> allHostJobjs = new ArrayList<JsonObject>();
        JsonArray servicesJa = new JsonArray();

        for (String def : aDefs) {
            try {
                // A definition that fails to parse or cast is logged and skipped. If it has no
                // second element, its host object has already been collected before get(1) throws.
                JsonArray defArray = parser.parse(def).getAsJsonArray();
                if (0 == defArray.size()) {
                    continue;
                }

                // Host attributes
                JsonArray tmpHostJa = (JsonArray) defArray.get(0);
                // Only the first host object of each definition is merged; an empty host array
                // contributes nothing.
                if (tmpHostJa.size() > 0) {
                    allHostJobjs.add((JsonObject) tmpHostJa.get(0));
                }

                // Service commands.
                JsonArray srvJa = (JsonArray) defArray.get(1);
                for (int i = 0; i < srvJa.size(); i++) {
                    servicesJa.add(srvJa.get(i));
                }
            } catch (Exception e) {
                logger.error("Fails to fetch discovery definition {}: {}", def, e.getMessage());
            }
        }

        // merge host
        JsonArray hostJa = new JsonArray();
        // The result always holds exactly one host object, which is empty when no host was
        // collected.
        hostJa.add(getMergedHostAttributes(aOverwritten, allHostJobjs));

        rootJa.add(hostJa);
        rootJa.add(servicesJa);
        return rootJa.toString();
    }

    // merge host attributes
    private static JsonObject getMergedHostAttributes(String aOverwritten, List<JsonObject> allHostJobjs) {
        Map<String, Boolean> overwrittenMap = new HashMap<String, Boolean>();
        if (null != aOverwritten) {
            initOverwrittenTable(aOverwritten, overwrittenMap);
        }

        // merge host
        JsonObject finalHostJobj = new JsonObject();
        for (JsonObject hostJobj : allHostJobjs) {
            for (Map.Entry<String, JsonElement> hostObjEntry : hostJobj.entrySet()) {
                // get from overwritten map
                String val = getOverwrittenValue(hostObjEntry.getKey().toString(), overwrittenMap);

                // An override wins on every occurrence of its key, including the first.
                if (val != null) {
                    finalHostJobj.addProperty(hostObjEntry.getKey(), val);
                } else if (finalHostJobj.has(hostObjEntry.getKey())) {
                    // getAsString expects primitive values; the existing and new strings are
                    // united by appendValue.
                    String original = finalHostJobj.get(hostObjEntry.getKey()).getAsString();
                    finalHostJobj.addProperty(hostObjEntry.getKey(), appendValue(original, hostObjEntry.getValue().getAsString()));

                    // ipmi_address keeps the latest value instead of the appended list
                    if (hostObjEntry.getKey().equals("ipmi_address")) {
                        // Unlike other keys, ipmi_address ends up holding the value from the later
                        // definition.
                        finalHostJobj.addProperty(hostObjEntry.getKey(), hostObjEntry.getValue().getAsString());
                    }

                } else {
                    // The first occurrence of a key is copied as the original element, not as a
                    // string.
                    finalHostJobj.add(hostObjEntry.getKey(), hostObjEntry.getValue());
                }
            }
        }
        return finalHostJobj;
    }

    private static String appendValue(String aOriginal, String aValue) {
        // Splitting after normalising ", " to "," turns "a, b" and "b,c" into [a, b] and [b, c]
        // before the union.
        String[] set1 = aOriginal.replace(", ", ",").split("[,]");
        String[] set2 = aValue.replace(", ", ",").split("[,]");
        Collection<String> set = SetUtil.union(Arrays.asList(set1), Arrays.asList(set2));
        StringBuffer sb = new StringBuffer();
        for (String item : set) {
            sb.append(item.trim()).append(", ");
        }
        // Drops the trailing ", " added after the last item.
        String result = sb.toString().isEmpty() ? "" : sb.toString().substring(0, sb.toString().length() - 2); // remove
                                                                                                               // the
                                                                                                               // last
                                                                                                               // ", "
        return result;
    }

    /** initialize the overwritten table */
    // aOverwritten: semicolon-separated KEY=VALUE entries
    public static void initOverwrittenTable(String aOverwritten, Map<String, Boolean> aOverwrittenMap) {
        if (null == aOverwrittenMap) {
            return;
        }
        if (null == aOverwritten || aOverwritten.trim().isEmpty()) {
            return;
        }
        // For example, "host=x;;ip=\"10\"" gives the entries host=x and ip="10". Empty segments
        // are skipped, and entries are stored untrimmed as whole KEY=VALUE strings.
        String[] keys = aOverwritten.split("[;]");
        for (String key : keys) {
            if (key.trim().isEmpty()) {
                continue;
            }
            aOverwrittenMap.put(key, Boolean.FALSE); // Put <KEY=VALUE, false> to overwritten table
        }
    }

    /** get overwritten value from the overwritten table */
    // aOverwrittenMap : KEY=VALUE entries mapped to whether they were used
    public static String getOverwrittenValue(String aKey, Map<String, Boolean> aOverwrittenMap) {
        if (null == aOverwrittenMap) {
            return null;
        }

        String value = null;
        for (String key : aOverwrittenMap.keySet()) {
            // The entry must start with the key followed by "=", so the key ip matches ip=10 but
            // not ipmi=10. The first match in map iteration order is used.
            if (0 != key.indexOf(aKey + "=")) {
                continue;
            }

            // get value string from overwritten table
            value = key.substring(aKey.length() + 1);
            // A quoted value such as "10" becomes 10.
            if (StringUtil.containQuotes(value, '"')) {
                value = StringUtil.removeQuotes(value, '"');
            }

            // flag it as being used
            // Replace <KEY=VALUE, false> with <KEY=VALUE, true>
            aOverwrittenMap.remove(key);
            aOverwrittenMap.put(key, Boolean.TRUE);
            break;
        }
        return value;
    }
}
