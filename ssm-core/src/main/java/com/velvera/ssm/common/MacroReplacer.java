/*
 * Applies an ordered list of string-to-string steps to command text, each step receiving the
 * previous step's output. Builder-style methods append steps for literal tokens, $ARGn$ arguments,
 * map replacements, enum-keyed tokens and a raised -t timeout. The add methods do nothing when
 * given null input. replace runs every step on one string, or on each of several strings.
 */
package com.velvera.ssm.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacroReplacer {

    private static Logger logger = LoggerFactory.getLogger(MacroReplacer.class);

    /**
     * Timeout that getCommandTimeout returns for check_ipmi commands and for commands with no -t
     * option.
     */
    private static final int DEFAULT_TIMEOUT = 1250;

    protected List<Function<String, String>> mReplaceSteps = new ArrayList<>();

    protected MacroReplacer() {
    }

    @SafeVarargs
    public static MacroReplacer of(Function<String, String>... aReplaceSteps) {
        MacroReplacer replacer = new MacroReplacer();
        for (Function<String, String> step : aReplaceSteps) {
            replacer.addStep(step);
        }
        return replacer;
    }

    public MacroReplacer(Function<String, String> replaceStep) {
        mReplaceSteps.add(replaceStep);
    }

    public MacroReplacer addStep(Function<String, String> aStep) {
        if (aStep == null) {
            return this;
        }
        mReplaceSteps.add(aStep);
        return this;
    }

    public MacroReplacer addToken(String token, String value) {
        if (token == null || value == null) {
            return this;
        }
        // Replaces every literal occurrence of the token, not a regular-expression match.
        mReplaceSteps.add((s -> s.replace(token, value)));
        return this;
    }

    public String replace(String aSource) {
        String tmp = aSource;
        for (Function<String, String> replacer : mReplaceSteps) {
            tmp = replacer.apply(tmp);
        }
        return tmp;
    }

    public String[] replace(String... aSources) {
        List<String> list = Stream.of(aSources).map(this::replace).collect(Collectors.toList());
        return list.toArray(new String[0]);
    }

    public MacroReplacer addArgs(String[] aStrings) {
        if (aStrings == null || aStrings.length == 0) {
            return this;
        }
        // Base 0: the first element fills $ARG1$.
        return addStep(s -> MacroUtil.replaceArgumentMacros(s, aStrings, 0));
    }

    public MacroReplacer addArgString(String aString) {
        if (aString == null) {
            return this;
        }
        // Splits on every '!', so "a!b" fills $ARG1$ with a and $ARG2$ with b.
        return addStep(s -> MacroUtil.replaceArgumentMacros(s, aString.split("!"), 0));
    }

    public MacroReplacer addTimeout(Integer aTimeout) {
        if (aTimeout == null) {
            return this;
        }
        // Only raises a timeout: "cmd -t 30" with aTimeout 60 becomes "cmd -t 60", while aTimeout
        // 10 leaves it as it is. A command with no -t option is never changed, because replaceAll
        // finds nothing to replace.
        return addStep(s -> {
            if (aTimeout > getCommandTimeout(s)) {
                return s.replaceAll("-t [0-9]*", StringUtil.apendStrings("-t ", aTimeout));
            }
            return s;
        });
    }

    private static boolean containsWhitespace(final CharSequence seq) {
        if (StringUtil.isEmpty(seq)) {
            return false;
        }
        final int strLen = seq.length();
        for (int i = 0; i < strLen; ++i) {
            if (Character.isWhitespace(seq.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public MacroReplacer addMap(Map<Object, Object> aMap) {
        if (aMap == null) {
            return this;
        }
        return addStep(s -> {
            String tmp = s;
            // Replacements run in the map's iteration order, so a value that contains another key
            // can be rewritten by a later entry.
            for (Map.Entry<Object, Object> entry : aMap.entrySet()) {
                String key = entry.getKey().toString();
                if (entry.getValue() != null) {
                    String argValue = entry.getValue().toString();
                    // Wraps a value that contains whitespace in double quotes, so a b becomes "a
                    // b"; a value that already starts or ends with a quote is left as it is.
                    // Entries with null values are skipped.
                    if (!argValue.startsWith("\"") && !argValue.endsWith("\"") && containsWhitespace(argValue)) {
                        argValue = '"' + argValue + '"';
                    }
                    tmp = tmp.replace(key, argValue);
                }
            }
            return tmp;
        });
    }

    public MacroReplacer addEnumMap(Map<Enum<?>, String> aMap) {
        if (aMap == null) {
            return this;
        }
        return addStep(s -> {
            String tmp = s;
            for (Map.Entry<Enum<?>, String> entry : aMap.entrySet()) {
                // Entries whose token cannot be fetched are skipped.
                String token = fetchToken(entry.getKey());
                if (token != null) {
                    tmp = tmp.replace(token, entry.getValue());
                }
            }
            return tmp;
        });
    }

    /**
     * Uses the result of the enum's public getName() when its class has one, and otherwise name();
     * any other failure while calling getName is logged and yields null.
     */
    private String fetchToken(Enum<?> e) {
        try {
            Method m = e.getClass().getMethod("getName");
            Object r = m.invoke(e);
            return r.toString();
        } catch (NoSuchMethodException ex) {
            return e.name();
        } catch (Exception ex) {
            logger.error("", ex);
        }
        return null;
    }

    /**
     * check_ipmi commands always get DEFAULT_TIMEOUT. Otherwise the value of the first "-t
     * <digits>" is used, so "-t 45" gives 45, and a command without -t gets DEFAULT_TIMEOUT.
     */
    public static int getCommandTimeout(String aCmd) {
        if (aCmd.matches(".*check_ipmi.*")) {
            return DEFAULT_TIMEOUT;
        }
        Pattern pattern = Pattern.compile("-t ([0-9]*)");
        Matcher m = pattern.matcher(aCmd);
        return m.find() ? Integer.parseInt(m.group(1)) : DEFAULT_TIMEOUT;
    }
}
