/*
 * Strips credential-like keys from JSON-shaped maps, at every nesting level. A key is dropped when
 * its lower-cased name contains any entry of PASSWORD_LIST, unless it exactly equals an entry of
 * EXCLUSION_PASSWORD_LIST. After pruning a map, the code descends into its remaining values,
 * including lists and lists of lists. The String overload parses JSON with JacksonUtil, prunes the
 * map in place and serializes it back.
 */
package com.velvera.ssm.web.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PasswordRemover {
    /**
     * Matched as substrings of the lower-cased key, so "userPassword", "sshPwd" and "pwHash" are
     * all removed.
     */
    private static final List<String> PASSWORD_LIST = Arrays.asList("password", "pwd", "passwd", "pw");
    /**
     * Compared for exact equality with the lower-cased key, so these keys survive even though they
     * contain "password".
     */
    private static final List<String> EXCLUSION_PASSWORD_LIST = Arrays.asList("preserve_setup_password");

    private PasswordRemover() {
    }

    /**
     * Prunes the argument in place; the returned map is the same instance, not a copy.
     */
    public static Map<String, Object> removePassword(Map<String, Object> map){
        removePasswordField(map);
        return map;
    }

    /**
     * An IOException from either parsing or writing becomes an IllegalArgumentException.
     */
    public static String removePassword(String jsonStr){
        try {
            Map<String, Object> map = removePasswordToMap(jsonStr);
            return JacksonUtil.writeValueAsString(map);
        } catch (IOException ex) {
            throw new IllegalArgumentException("Failed to parse json string format.");
        }
    }

    public static Map<String, Object> removePasswordToMap(String jsonStr) throws IOException {
        return removePassword(JacksonUtil.readValueToMap(jsonStr));
    }

    private static void removePasswordField(Map<String, Object> map){
        // removeIf on the entry set deletes from the backing map itself, so the map passed in must
        // support removal.
        map.entrySet().removeIf(e ->{
            // 1st, remove the password parameter.
            boolean containPassword = PASSWORD_LIST.stream().anyMatch(p -> e.getKey().toLowerCase().contains(p));
            // 2nd, exclude that should not be removed.
            if (containPassword) {
                // Example: "Preserve_Setup_Password" lower-cases to the exclusion entry and is
                // kept, while "setup_password" is removed.
                return EXCLUSION_PASSWORD_LIST.stream().noneMatch(p -> e.getKey().toLowerCase().equals(p));
            }
            return containPassword;
        });

        // iterate all values in 1st.
        map.values().forEach(value -> {
            if (value instanceof Map) {
                // remove sub-field.
                removePasswordField((Map) value);
            } else if (value instanceof List) {
                // remove sub-field of each element.
                removePasswordFromList((List<?>) value);
            }
        });
    }

    /**
     * Elements are never removed from lists; only maps found inside them, at any depth, are
     * pruned, and scalar elements are ignored.
     */
    private static void removePasswordFromList(List<?> list) {
        list.forEach(element -> {
            if (element instanceof Map) {
                removePasswordField((Map) element);
            } else if (element instanceof List) {
                removePasswordFromList((List<?>) element);
            }
        });
    }
}
