package com.velvera.ssm.common;

import com.velvera.ssm.exception.InternalErrorException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtil {
    private static Logger logger = LoggerFactory.getLogger(StringUtil.class);
    static public final String STRING_SPACE = " ";
    static public final char CHAR_SPACE = ' ';
    static public final String EQUAL = "=";

    public static String getAbsolutePath(String aFileName) {
        String result = null;
        try {
            // Any failure resolving the canonical path returns the input unchanged, including
            // null.
            result = new File(aFileName).getCanonicalPath();
        } catch (Exception e) {
            result = aFileName;
        }
        return result;
    }

    /*
     * @param aValue
     * @param aChar
     * @return String
     */
    static public String removeQuotes(String aValue, char aChar) {
        // Strips one surrounding pair only. At least two characters are required, so a lone quote
        // character is left as it is.
        if (containQuotes(aValue, aChar))
            return aValue.substring(1, aValue.length() - 1);
        return aValue;
    }

    /*
     * @param aValue
     * @return String
     */
    static public String removeQuotes(String aValue) {
        return removeQuotes(aValue, '"');
    }

    static public String removeTags(String aValue) {
        if (null != aValue && aValue.startsWith(String.valueOf('<')) && aValue.endsWith(String.valueOf('>')))
            return aValue.substring(1, aValue.length() - 1);
        return aValue;
    }

    /*
     * @param aValue
     * @param aChar
     * @return boolean
     */
    static public boolean containQuotes(String aValue, char aChar) {
        if (null != aValue && aValue.length() >= 2
                && aValue.startsWith(String.valueOf(aChar))
                && aValue.endsWith(String.valueOf(aChar)))
            return true;
        return false;
    }

    static public List<String> splitCommand(String aSrc, char aSplitChar) {
        return splitCommand(aSrc, aSplitChar, '"', false);
    }

    static public List<String> splitCommand(String aSrc, char aSplitChar, boolean aKeepQuote) {
        return splitCommand(aSrc, aSplitChar, '"', aKeepQuote);
    }

    /**
     * Splits aSrc on aSplitChar and treats text between a pair of aQuoteChar as one token. A quote
     * preceded by a backslash is kept as a literal quote, and the backslash is dropped. With space
     * and '"', a "b c" d gives [a, b c, d]. Consecutive split chars give empty tokens. Text
     * between a closing quote and the next split char is discarded, so "x"y z gives [x, z].
     */
    static public List<String> splitCommand(String aSrc, char aSplitChar, char aQuoteChar, boolean aKeepQuote) {
        List<String> list = new ArrayList<>();
        boolean foundFirstQuote = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aSrc.length(); i++) {
            char processingChar = aSrc.charAt(i);
            boolean handleQuoteChar = processingChar == aQuoteChar;
            logger.debug("handleQuoteChar={}, i={}, char={}", handleQuoteChar, i, processingChar);
            if (handleQuoteChar) {
                // handle quote char, e.g. \" in windows command
                // need to remove \ character and not handle quote char
                boolean escapeQuoteChar = i > 0 ? aSrc.charAt(i - 1) == '\\' : false;
                handleQuoteChar = !escapeQuoteChar;
                // The backslash was appended on the previous iteration, so it is removed here, and
                // the quote then falls through as ordinary text.
                if (escapeQuoteChar)
                    // remove \ character for escaping quote char, e.g. \" in windows command
                    sb.setLength(sb.length() - 1);
            }
            if (handleQuoteChar && !foundFirstQuote) {
                // get first quote
                foundFirstQuote = !foundFirstQuote;
                if (aKeepQuote) sb.append(aQuoteChar);
            } else if (handleQuoteChar && foundFirstQuote) {
                // get second quote
                foundFirstQuote = false;
                if (aKeepQuote) sb.append(aQuoteChar);
                list.add(sb.toString().trim());
                sb.setLength(0);
                // skip up to the next split char after a quoted token, ex: var2=\"value2\" var3=\"value3\"
                if (i < aSrc.length() - 1) i++;
                for (int j = i; j < aSrc.length(); j++) {
                    char wait4skip = aSrc.charAt(j);
                    if (wait4skip == aSplitChar) break;
                    i++;
                }
            } else if ((processingChar == aSplitChar || i == aSrc.length() - 1) && !foundFirstQuote) {
                // find split char not in quotes, or the end of the source
                if (processingChar != aSplitChar) {
                    // The last character is kept only when it is not itself a split char, so a
                    // trailing split char adds no empty token.
                    sb.append(processingChar);
                }
                list.add(sb.toString().trim());
                sb.setLength(0);
            } else {
                sb.append(processingChar);
            }
        }
        return list;
    }

    /*
     * Find the position of the first comment character which is not inside single or double quotes;
     * a quote preceded by "\" is treated as escaped.
     *
     * @param line
     * @param aCommentChar
     * @return int
     */
    public static int findCommentPosition(String line, char aCommentChar) {
        // Returns -1 when line is null or when every aCommentChar lies inside quotes. Single and
        // double quotes share one flag, so either kind opens or closes a quoted span. With '#', a
        // = "x#y" # z returns 10.
        int pos = -1;

        if (null == line) return pos;

        boolean findMark = false;
        for (int i = 0; i < line.length(); i++) {
            char currentChar = line.charAt(i);
            if (currentChar == aCommentChar) {
                if (!findMark) return i;
            } else {
                if (currentChar == '\'' || currentChar == '"') {
                    if (0 == i) {
                        findMark = !findMark;
                    } else {
                        if (line.charAt(i - 1) != '\\') {
                            findMark = !findMark;
                        }
                    }
                }
            }
        }

        return pos;
    }

    /*
     * Get attribute value from line string with delimiter space
     *
     * @param line
     * @param keyword
     * @return String
     */
    static public String getKeywordValue(String line, String keyword) {
        return getKeywordValue(line, " ", keyword);
    }

    /*
     * Get attribute value from line string with aDelimiter
     *
     * @param aLine
     * @param aDelimiter
     * @param keyword
     * @return String
     */
    static public String getKeywordValue(String aLine, String aDelimiter, String keyword) {
        // aDelimiter is a regular expression passed to String.split. The first token must equal
        // keyword exactly. The value is everything after the keyword's first occurrence, trimmed,
        // so "port 8080 # web" with keyword "port" returns "8080".
        if (null == aLine) return null;
        String line = aLine;

        //remove comment
        int pos = StringUtil.findCommentPosition(line, '#');

        if (0 == pos) {
            return null;
        } else if (pos > 0) {
            char comment_pre_char = line.charAt(pos - 1);
            // The comment is cut only when a space or tab comes before it, so in "key a#b" the '#'
            // stays part of the value.
            if (comment_pre_char == ' ' || comment_pre_char == '\t') {
                line = line.substring(0, pos - 1);
            }
        }
        line = line.replaceAll("\t", " ");
        String[] sa = line.trim().split(aDelimiter);
        if (sa.length == 0) return null;
        if (sa[0].compareTo(keyword) == 0) {
            int index = line.indexOf(keyword);

            if (index >= 0)
                return line.substring((index + keyword.length()), line.length()).trim();
        }
        return null;
    }

    /*
     * Get the first attribute from line string with delimiter token
     *
     * @param aLine
     * @return String
     */
    public static String getFirst(String aLine, String token) {
        String line = aLine;
        if (null == line) return null;
        line = line.replaceAll("\t", " ");
        String[] sa = StringUtil.splitWithoutEmptyString(line, token);
        if (sa.length == 0) return null;
        return sa[0].trim();
    }

    /*
     * Get the second attribute from line string with delimiter token
     *
     * @param aLine
     * @return String
     */
    public static String getSecond(String aLine, String token) {
        String line = aLine;
        if (null == line) return null;
        line = line.replaceAll("\t", " ");
        String[] sa = StringUtil.splitWithoutEmptyString(line, token);
        // A blank second piece gives null, just like a missing one.
        if (sa.length < 2 || null == sa[1] || 0 == sa[1].trim().length())
            return null;
        return sa[1].trim();
    }

    public static String[] splitWithoutEmptyString(String aStr, String aToken) {
        List<String> list = new LinkedList<String>();

        // aToken is a regular expression. Blank pieces are dropped, but the kept pieces are not
        // trimmed.
        for (String item : aStr.trim().split(aToken)) {
            if (!item.trim().isEmpty()) list.add(item);
        }
        return list.toArray(new String[0]);
    }

    public static List<String> splitWithToken(final String str, final String token) {
        // Pieces are trimmed and blank ones dropped, and a duplicate keeps the position of its
        // first occurrence.
        return Arrays.stream(str.split(token)).map(String::trim).filter(s -> s.length() > 0).distinct().collect(Collectors.toList());
    }

    /*
     * Remove comment from aLine
     *
     * @param aLine
     * @return String
     */
    public static String removeComment(String aLine, char aComment) {
        if (null == aLine) return null;
        aLine = aLine.trim();
        // The line is trimmed first, so a whole-line comment gives pos 0 and returns null.
        int pos = StringUtil.findCommentPosition(aLine, aComment);

        if (0 == pos)
            return null;
        else if (pos > 0) {
            String line = aLine.substring(0, pos);
            String trim_line = line.trim();
            // Only a comment preceded by whitespace is cut: "x = 1 # c" gives "x = 1", while
            // "x=1#c" is returned whole.
            if (line.length() != trim_line.length()) {
                return trim_line;
            }
        }
        return aLine;
    }

    /*
     * Get inline comment from aLine
     *
     * @param aLine
     * @return String
     */
    public static String getInlineComment(String aLine, char aComment) {
        String line = aLine;
        if (null == line) return null;
        line = line.trim();
        int pos = StringUtil.findCommentPosition(line, aComment);

        if (0 == pos)
            return null;
        else if (pos > 0) {
            char comment_pre_char = line.charAt(pos - 1);
            if (comment_pre_char == ' ' || comment_pre_char == '\t') {
                // Returns the comment including its marker, such as "# c" from "x = 1 # c".
                // Returns null when there is no comment or no whitespace before it.
                return line.substring(pos, line.length());
            }
        }
        return null;
    }

    /**
     * Get boolean value from aValue
     *
     * @param aValue
     * @return @Nullable Boolean
     */
    @Nullable
    static public Boolean getBooleanValue(String aValue) {
        Boolean ret = null;
        if (null == aValue) return ret;
        aValue = aValue.trim();
        // Any value other than these six forms, such as "on", yields null rather than false.
        if (aValue.equals("1") || aValue.equalsIgnoreCase("true") || aValue.equalsIgnoreCase("yes")) {
            ret = true;
        } else if (aValue.equals("0") || aValue.equalsIgnoreCase("false") || aValue.equalsIgnoreCase("no")) {
            ret = false;
        }
        return ret;
    }

    /**
     * Get integer value from aValue
     *
     * @param aValue
     * @return Integer
     */
    static public Integer getIntegerValue(String aValue) {
        if (null == aValue) return null;
        try {
            // Parsing through Double accepts "2.9", truncated to 2, and "1e3", giving 1000. Values
            // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives 0.
            return Double.valueOf(aValue).intValue();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Get long value from aValue
     *
     * @param aValue
     * @return Long
     */
    static public Long getLongValue(String aValue) {
        if (null == aValue) return null;
        try {
            // Uses the same Double route as getIntegerValue, so fractions are truncated toward
            // zero.
            return Double.valueOf(aValue).longValue();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Get double value from aValue
     *
     * @param aValue
     * @return Double
     */
    static public Double getDoubleValue(String aValue) {
        if (null == aValue) return null;
        try {
            return Double.valueOf(aValue);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Remove the first file separator from aFilePath
     *
     * @param aFilePath
     * @return
     */
    static public String removeFirstFileSeparator(String aFilePath) {
        String result = aFilePath;
        if (null != aFilePath) {
            if (aFilePath.startsWith("\\") || aFilePath.startsWith("/")) {
                result = aFilePath.substring(1);
            }
        }

        return result;
    }

    /**
     * Remove the last file separator from aFilePath
     *
     * @param aFilePath
     * @return
     */
    static public String removeLastFileSeparator(String aFilePath) {
        String result = aFilePath;
        if (null != aFilePath) {
            if (aFilePath.endsWith("\\") || aFilePath.endsWith("/")) {
                result = aFilePath.substring(0, aFilePath.length() - 1);
            }
        }

        return result;
    }

    /**
     * Append file separator in the end of aWorkingDir
     *
     * @param aWorkingDir
     * @return
     */
    static public String appendFileSeparator(String aWorkingDir) {
        String result = aWorkingDir;
        if (null != aWorkingDir) {
            // Either separator counts as present, so "C:/x/" is left unchanged; otherwise the
            // platform separator is added.
            if (!aWorkingDir.endsWith("\\") && !aWorkingDir.endsWith("/")) {
                result = aWorkingDir + File.separator;
            }
        }

        return result;
    }

    /**
     * Append string
     *
     * @param aSs
     * @return
     */
    static public String apendStrings(Object... aSs) {
        return apendStrings(null, aSs);
    }

    /**
     * Append string with separator
     *
     * @param aSeparator
     * @param aSs
     * @return
     */
    static public String apendStringsWithSeparator(String aSeparator, Object... aSs) {
        // A null first element gives null. The separator follows every element, including the
        // last, so "," with a and b gives "a,b,". Later null elements are appended as "null".
        if (aSs == null || aSs.length == 0 || aSs[0] == null)
            return null;
        StringBuilder sBuf = new StringBuilder("");
        for (Object s : aSs) {
            sBuf.append(s);
            if (aSeparator != null)
                sBuf.append(aSeparator);
        }
        return sBuf.toString();
    }

    /**
     * Append string with separator
     *
     * @param aSeparator
     * @param aSs
     * @return
     */
    static public String apendStrings(Character aSeparator, Object... aSs) {
        return apendStringsWithSeparator((aSeparator == null ? null : String.valueOf(aSeparator)), aSs);
    }

    /**
     * Append file name into aWorkingDir
     *
     * @param aWorkingDir
     * @param aFileName
     * @return
     */
    static public String appendFileName(String aWorkingDir, String aFileName) {
        return appendFileSeparator(aWorkingDir) + aFileName;
    }

    /**
     * replace the file separator to specified platform file separator
     *
     * ex: aPath = "c:\\LFP",
     * if windows OS then not touched and return "c:\\LFP",
     * else linux OS then return "c:/LFP"
     *
     * @param aPath
     * @return
     */
    static public String replaceWithPlatformFileSeparator(String aPath) {
        char winSeparator = '\\';
        char unixSeparator = '/';

        String result = aPath;
        // Only the foreign separator is rewritten, so mixed paths end up using the platform
        // separator throughout.
        if (winSeparator == File.separatorChar)
            result = aPath.replace(unixSeparator, File.separatorChar);
        else
            result = aPath.replace(winSeparator, File.separatorChar);

        return result;
    }

    /**
     * Return true if aPath is relative path
     *
     * @param aPath
     * @return
     */
    static public boolean isRelativePath(String aPath) {
        boolean isRelative = false;
        String path = replaceWithPlatformFileSeparator(aPath);
        // On Windows, any ':' or a leading backslash marks a path as absolute, so "C:x" counts as
        // absolute too. Elsewhere, only a leading '/' does.
        if (PlatformUtil.isWindows()) {
            if (path.indexOf(":") < 0 && !path.startsWith("\\")) {
                isRelative = true;
            }
        } else {
            if (!path.startsWith("/")) {
                isRelative = true;
            }
        }

        return isRelative;
    }

    /**
     * If the aLine is relative path, convert to full path for included file
     *
     * @param aLine
     * @param aFilePath
     * @return
     */
    static public String getIncludedFilePath(String aLine, String aFilePath) {
        String line = StringUtil.replaceWithPlatformFileSeparator(aLine);
        if (StringUtil.isRelativePath(line)) {
            // A relative include is resolved against the directory of aFilePath, or against
            // user.dir when aFilePath has no parent.
            File file = new File(aFilePath);
            if (null != file.getParent()) {
                line = file.getParent() + System.getProperty("file.separator") + line;
            } else {
                //file with no parent directory, add current dir to included file
                line = System.getProperty("user.dir") + System.getProperty("file.separator") + line;
            }
        }

        return line;
    }

    /**
     * Return true if aLine is macro definition
     *
     * @param aLine
     * @return
     */
    static public boolean isUserDefinedMacroDefinition(String aLine) {
        //if macro definition, return true
        List<String> macro = splitCommand(aLine, '=', true);
        boolean result = false;

        // Quotes are kept while splitting, so an '=' inside a quoted value does not split. The
        // line must have exactly two parts, as in $A$=1.
        if (2 == macro.size()) {
            result = isMacro(macro.get(0));
        }
        return result;
    }

    /**
     * Check whether the aString is a macro like ${}
     *
     * @param aString
     * @return
     */
    static public boolean isMacro(String aString) {
        if (null == aString) return false;
        String macroKey = aString.replace("\t", " ").trim();

        if (macroKey.isEmpty()) return false;

        // True only when at least two '$' characters appear.
        if (macroKey.indexOf('$') != macroKey.lastIndexOf('$')) {
            return true;
        }
        return false;
    }

    /**
     * Check whether this aString is internal variable
     * @param aString
     * @return
     */
    static public boolean isInternalVariable(String aString) {
        if (null == aString) return false;
        if (!aString.trim().isEmpty() && aString.trim().length() > 3) {
            // Accepts "${x}", but not "${}", which has only three characters.
            if (aString.charAt(0) == '$' && aString.charAt(1) == '{' && aString.charAt(aString.length() - 1) == '}') {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Get getter method name from aString
     *
     * @param aString
     * @return
     */
    static public String getGetterMethodName(String aString) {
        return getBeanMethodName("get", aString);
    }

    /**
     * Get setter method name from aString
     *
     * @param aString
     * @return
     */
    static public String getSetterMethodName(String aString) {
        return getBeanMethodName("set", aString);
    }

    /**
     * Get Javabean method name
     *
     * @param aPreStr
     * @param aString
     * @return
     */
    private static String getBeanMethodName(String aPreStr, String aString) {
        // Blank segments are skipped, so "ipmi__user" and "ipmi_user" both give "getIpmiUser".
        String[] sa = aString.split("_");
        StringBuilder sb = new StringBuilder();
        sb.append(aPreStr);
        for (String token : sa) {
            if (!token.trim().isEmpty()) {
                sb.append(token.substring(0, 1).toUpperCase(Locale.ENGLISH));
                sb.append(token.substring(1, token.length()));
            }
        }

        return sb.toString();
    }

    static public String getBeanAttributeName(String aString) {
        // "ipmi_user" gives "ipmiUser". Empty segments are not skipped here, so one after the
        // first makes substring(0, 1) throw.
        String[] sa = aString.split("_");
        StringBuilder sb = new StringBuilder();
        sb.append(sa[0]);
        //token equals source[0] if not have "_"
        for (int i = 1; i < sa.length; i++) {
            sb.append(sa[i].substring(0, 1).toUpperCase(Locale.ENGLISH));
            sb.append(sa[i].substring(1, sa[i].length()));
        }

        return sb.toString();
    }

    /**
     * Parse time as integer value
     *
     * @param aValue
     * @return
     */
    static public int parseTimeAsInt(String aValue) {
        int result = 0;
        //time unit: d for day, h for hour, m for minute, s for second
        if (aValue.endsWith("d")) {
            result = 24 * 60 * 60 * Integer.parseInt(aValue.substring(0, aValue.length() - 1));
        } else if (aValue.endsWith("h")) {
            result = 60 * 60 * Integer.parseInt(aValue.substring(0, aValue.length() - 1));
        } else if (aValue.endsWith("m")) {
            result = 60 * Integer.parseInt(aValue.substring(0, aValue.length() - 1));
        } else if (aValue.endsWith("s")) {
            result = Integer.parseInt(aValue.substring(0, aValue.length() - 1));
        } else {
            result = Integer.parseInt(aValue);
        }

        return result;
    }

    /**
     * Validate mail address
     *
     * @param aValue
     * @return
     */
    static public boolean isValidEmail(String aValue) {
        Pattern mPattern;
        Matcher m;

        mPattern = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");
        m = mPattern.matcher(aValue);

        return m.find();
    }

    /**
     * Validate trap address
     *
     * @param aValue
     * @return
     */
    static public boolean isValidTrap(String aValue) {
        Pattern mPattern;
        Matcher m;

        mPattern = Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}|[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}");

        m = mPattern.matcher(aValue);

        return m.find();
    }

    /**
     * Check whether time string is valid.<br>
     * Time unit: d for day, h for hour, m for minute, s for second.
     * If lacking unit, default unit is second. ex: 600, 10m, 2h, 1d
     */
    static public boolean isValidTime(String aValue) {
        Pattern mPattern;
        Matcher m;

        // Accepts one number with at most one unit: "10m" passes, but "1h30m" and "1.5h" do not.
        mPattern = Pattern.compile("^([0-9]+[dhms]?)$");
        m = mPattern.matcher(aValue);

        return m.find();
    }

    /**
     * Check whether aValue is a valid MAC address.
     *
     * @param aValue
     * @return
     */
    static public boolean isMacAddress(String aValue) {
        if (null == aValue) return false;
        aValue = aValue.trim();
        if (aValue.length() != 17) return false;
        Pattern macAddressPattern = Pattern.compile("[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}|[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}");

        Matcher m = macAddressPattern.matcher(aValue);
        int nToken = 0;
        while (m.find()) {
            m.group();
            nToken++;
        }
        if (nToken != 1) return false;

        return true;
    }

    /**
     * Get the system property of key, if exist, return aClass object else return default value
     *
     * @param <T>
     * @param aKey
     * @param aClass
     * @param aDefaultValue
     * @return
     */
    static public <T> T getSysProp(String aKey, T aDefaultValue, Class<T> aClass) {
        // Values that fail to parse as Long or Integer fall back to aDefaultValue with a warning.
        // Boolean.valueOf never fails and yields false for anything but "true" in any case. A
        // Number or Object target takes the Long branch, since both are assignable from Long. Any
        // other target type gets the default.
        if (System.getProperties().containsKey(aKey))
            try {
                if (aClass.isAssignableFrom(Long.class)) return (T) Long.valueOf(System.getProperty(aKey));
                else if (aClass.isAssignableFrom(Integer.class))
                    return (T) Integer.valueOf(System.getProperty(aKey));
                else if (aClass.isAssignableFrom(Boolean.class))
                    return (T) Boolean.valueOf(System.getProperty(aKey));
                else
                    return aDefaultValue;
            } catch (Exception ex) {
                logger.warn("get system property error", ex);
                return aDefaultValue;
            }
        return aDefaultValue;
    }

    /**
     * Check the line is start with comment mark
     *
     * @param aLine
     * @return
     */
    static public boolean isComment(String aLine) {
        if (null == aLine) return false;
        String line = aLine.replaceAll("\t", " ").trim();
        if (line.indexOf("#") == 0)
            return true;
        else
            return false;
    }

    /**
     * Convert property format (abcDef) to config format (abc_def)
     * @param aName: property format field
     * @return: configuration format field
     */
    static public String convertProperyToConfigFormat(String aName) {
        if (aName == null) return null;

        String returnStr = aName;

        // group(1) holds the last capitalized segment the pattern matched, plus any lowercase
        // letters, digits or '_' after it. Each pass replaces it with '_' and its lowercase form
        // until no such segment remains. For example, "abcDefGhi" becomes "abcDef_ghi" and then
        // "abc_def_ghi". Input the pattern cannot match, such as "ABC", is returned unchanged.
        Pattern p = Pattern.compile("^[a-z0-9|_]*([A-Z][a-z0-9_|]+)*($)");
        Matcher m = p.matcher(returnStr);
        boolean isFound = m.find();
        String keyword = isFound ? m.group(1) : null;
        while (isFound && null != keyword) {
            returnStr = returnStr.replace(keyword, "_" + keyword.toLowerCase(Locale.ENGLISH));
            m = p.matcher(returnStr);
            isFound = m.find();
            keyword = isFound ? m.group(1) : null;
        }
        return returnStr;
    }

    /**
     * Convert config format (abc_def) to property format (abcDef)
     * @param aName: configuration format field
     * @return: property format field
     */
    static public String convertConfigFormatToProperty(String aName) {
        StringBuffer sb = new StringBuffer();
        // "abc_def" gives "abcDef". Tokens after the first must not be empty, because a doubled
        // underscore makes substring(0, 1) throw. A leading underscore leaves the builder empty,
        // so the next token is appended without capitalizing.
        String[] strs = aName.split("_");
        //skip the first token, because it has no chance to upper case
        for (String str : strs) {
            if (sb.length() != 0) {
                sb.append(str.substring(0, 1).toUpperCase(Locale.ENGLISH));
                sb.append(str.substring(1, str.length()));
            } else {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * @param aDef: the value of object definition
     * @return: the array of string which are the definition of this object
     */
    static public String[] convertObjectDefToAttributeArray(String aDef) {
        StringReader sr = null;
        BufferedReader br = null;
        String line = null;
        List<String> result = new LinkedList<String>();
        try {
            sr = new StringReader(aDef);
            br = new BufferedReader(sr);

            // "define host {\n a 1\n}" gives ["a 1"]. The first line is dropped only when it
            // starts with "define " or "{". Later lines are dropped when they are empty or start
            // with "}".
            line = br.readLine();
            if (line == null) {
                return new String[0];
            }
            line = line.trim();
            //bypass first line
            if (!line.startsWith("define ") && !line.startsWith("{")) {
                result.add(line);
            }
            // skip closing braces and empty lines
            while (null != (line = br.readLine())) {
                line = line.trim();
                if (!line.startsWith("}") && !line.isEmpty()) {
                    result.add(line);
                }
            }
        } catch (IOException e) {
            throw new InternalErrorException(e);
        } finally {
            Cleaner.close(br);
            Cleaner.close(sr);
        }
        return result.toArray(new String[0]);
    }

    /**
     * @param aByte: the byte value
     * @return: two letter (low case) hex value of the byte
     */
    static public String getTwoLetterByteValue(byte aByte) {
        // Integer.toHexString sign-extends negative bytes, so (byte) -1 gives "ffffffff", which
        // the default case trims to "ff". (byte) 10 gives "a", which is padded to "0a".
        String byteStr = Integer.toHexString(aByte).toLowerCase(Locale.ENGLISH);

        switch (byteStr.length()) {
            case 0:
                return "00";
            case 1:
                return "0" + byteStr;
            case 2:
                return byteStr;
            default:
                return byteStr.substring(byteStr.length() - 2);  //negative bytes are sign-extended, keep the last two digits
        }
    }

    public static String joinOIDs(String... aOIDs) {
        // With commons-lang, a null array gives null, and null elements become empty strings.
        return StringUtils.join(aOIDs, '.');
    }

    /**
     * Convert string to JS format
     *
     * @param string
     * @return
     */
    public static String escapeJS(String string) {
        // CRLF must be replaced before the lone CR and LF rules; otherwise it would become two \n
        // escapes.
        string = string.replaceAll("(\r\n)", "\\\\n");
        string = string.replaceAll("\r", "\\\\n");
        string = string.replaceAll("\n", "\\\\n");
        string = string.replaceAll("\t", "\\\\t");

        return string;
    }

    /**
     * Convert to "Text Markup"
     *
     * @param s
     * @return
     */
    public static CharSequence toMultilineMarkup(CharSequence s) {
        if (s == null) return null;

        StringBuffer buffer = new StringBuffer();

        int newlineCount = 0;

        // Newlines are counted and emitted only before the next visible character or at the end.
        // One newline becomes <br/>, and two or more become a single paragraph break. CR is
        // ignored, so CRLF counts as one newline. The output has no outer <p>.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            switch (c) {
                case '\n':
                    newlineCount++;
                    break;

                case '\r':
                    break;

                default:
                    if (newlineCount == 1) {
                        buffer.append("<br/>");
                    } else if (newlineCount > 1) {
                        buffer.append("</p><p>");
                    }

                    buffer.append(c);
                    newlineCount = 0;
            }
        }

        if (newlineCount == 1) {
            buffer.append("<br/>");
        } else if (newlineCount > 1) {
            buffer.append("</p><p>");
        }

        return buffer;
    }

    public static String arrayToDelimitedString(Object[] arr, String delim) {
        if (arr == null || arr.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(delim);
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    public static String[] splitToLines(String aString) {
        return splitToLines(aString, false);
    }

    public static String[] splitToLines(String aString, boolean aSkipEmptyLine) {
        if (aString == null) return new String[0];
        if (aSkipEmptyLine) {
            // Each pair of consecutive line breaks collapses into one platform separator, which
            // the split below still recognizes, so "a\n\nb" gives [a, b]. String.split drops
            // trailing empty strings.
            aString = aString.replaceAll("\\r?\\n\\r?\\n", System.getProperty("line.separator"));
        }
        return aString.split("\\r?\\n");
    }

    /**
     * backspace will be added for erase previous one line's fetch str if the current line's str was shorter
     *
     * @param aOld:
     * @param aNew:
     * @return
     */
    public static String fetchStringChanged2(String aOld, String aNew) {
        return fetchStringChanged2(aOld, aNew, "\b", "\r\n");
    }

    /**
     * Builds console output that turns already printed aOld into aNew. Only the last old line is
     * redrawn: "\r" plus the new line, spaces over any leftover old characters, then backspaces to
     * bring the cursor back. Old "abcd" and new "ab" give "\rab  \b\b". Any extra new lines
     * follow, each after line.separator.
     */
    public static String fetchStringChanged(String aOld, String aNew) {
        String[] oldLines = splitToLines(aOld, true);
        String[] newLines = splitToLines(aNew, true);
        int lastLineIndex = oldLines.length;

        // If the new text has fewer lines than the old, the whole new text is returned instead of
        // a delta.
        if (lastLineIndex > newLines.length) {
            return aNew;
        }

        // aOld must split into at least one line, so it must not be null.
        String newLine = newLines[lastLineIndex - 1];
        String oldLine = oldLines[lastLineIndex - 1];

        StringBuffer sb = null;
        if (newLine.equals(oldLine)) {
            sb = new StringBuffer();
        } else {
            sb = new StringBuffer("\r" + newLine);
            StringBuffer tmp = new StringBuffer();
            for (int i = newLine.length(); i < oldLine.length(); i++) {
                //fill spaces
                sb.append(' ');
                //memos how many spaces had filled, for resume it to the end of GUI
                tmp.append('\b');
            }
            //resume cursor to the end of GUI
            sb.append(tmp);
        }
        String newLineStr = System.getProperty("line.separator");
        for (int i = lastLineIndex; i < newLines.length; i++) {
            sb.append(newLineStr);
            sb.append(newLines[i]);
        }
        return sb.toString();
    }

    /**
     * Works like fetchStringChanged, but erases from the first character of the last line that
     * differs. It emits aFilledToken once per old character from that point, then types the rest
     * of the new line. With "\b": old "abcd" and new "abXY" give "\b\bXY"; old "abc" and new
     * "abcde" give "de"; old "abcd" and new "ab" give "\b\b  \b\b".
     */
    public static String fetchStringChanged2(String aOld, String aNew, String aFilledToken, String aNewLine) {
        String[] oldLines = splitToLines(aOld, true);
        String[] newLines = splitToLines(aNew, true);
        int lastLineIndex = oldLines.length;

        if (lastLineIndex > newLines.length) {
            return aNew;
        }

        String oldLine = oldLines[lastLineIndex - 1];
        String newLine = newLines[lastLineIndex - 1];
        StringBuffer sb = new StringBuffer();
        int diffIndex = -1;

        for (int i = 0; i < oldLine.length(); i++) {
            if (diffIndex != -1) {
                //if there are some indexes were different, we fill aFilledToken as them
                sb.append(aFilledToken);
            } else if (i >= newLine.length() || oldLine.charAt(i) != newLine.charAt(i)) {
                //get different index, clear old strings
                sb.append(aFilledToken);
                diffIndex = i;
            }
        }

        if (diffIndex != -1) {
            //type new strings at different index
            sb.append(newLine.substring(diffIndex));
            //add space for like [enter Key]
            StringBuffer tmp = new StringBuffer();
            for (int i = newLine.length(); i < oldLine.length(); i++) {
                //fill spaces
                sb.append(' ');
                //memos how many spaces had filled, for resume it to the end of GUI
                tmp.append('\b');
            }
            //resume cursor to the end of GUI
            sb.append(tmp);
        } else if (oldLine.length() < newLine.length()) {
            //if the new string is longer than old string, type the last of this string
            sb.append(newLine.substring(oldLine.length()));
        }

        for (int i = lastLineIndex; i < newLines.length; i++) {
            //increase line
            sb.append(aNewLine);
            //add String
            sb.append(newLines[i]);
        }
        return sb.toString();
    }

    /**
     * Join the command arguments with spaces, adding quotes to arguments
     * that contain white spaces and are not quoted yet.
     *
     * @param cmd
     * @return
     */
    public static String refineCommand(String[] cmd) {
        StringBuilder cmdbuf = new StringBuilder(80);

        for (int i = 0; i < cmd.length; i++) {
            if (i > 0) {
                cmdbuf.append(' ');
            }
            String s = cmd[i];
            if (s.indexOf(' ') >= 0 || s.indexOf('\t') >= 0) {
                if (s.charAt(0) != '"') {
                    cmdbuf.append('"');
                    cmdbuf.append(s);
                    // A trailing backslash is doubled so it does not escape the closing quote
                    // added next.
                    if (s.endsWith("\\")) {
                        cmdbuf.append("\\");
                    }
                    cmdbuf.append('"');
                } else if (s.endsWith("\"")) {
                    /* The argument has already been quoted, write as is.
                       This assumes that this is a complete parameter.        */
                    cmdbuf.append(s);
                } else {
                    // An argument with whitespace that opens with a quote but does not close with
                    // one is rejected.
                    throw new IllegalArgumentException();
                }
            } else {
                cmdbuf.append(s);
            }
        }

        return cmdbuf.toString();
    }

    public static boolean containsWhitespace(CharSequence seq) {
        if (isEmpty(seq)) {
            return false;
        }
        int strLen = seq.length();
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(seq.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isEmpty(byte cs[]) {
        return cs == null || cs.length == 0;
    }

    public static String escapeDoubleQuoteString(String aString, final boolean aDoubleQuoteString) {
        if (isEmpty(aString)) return aString;
        String token = aString.replace("\"", "\\\"");
        // The first argument is a String, not a Character, so this resolves to the plain
        // concatenating overload.
        if (aDoubleQuoteString) return apendStrings("\"", token, "\"");
        else return token;
    }

    public static String escapeSpaceOfCommand(String commandline) {
        // Only the text before the first run of whitespace is treated as the command, and it is
        // quoted unless it already starts with a quote. The rest is kept verbatim, so run -a b
        // becomes "run" -a b.
        String[] tokens = commandline.split("\\s+", 2);
        String command = tokens[0];
        String arguments = tokens.length == 1 ? null : tokens[1];
        StringBuffer sb = new StringBuffer();
        if (!command.startsWith("\"")) {
            sb.append("\"").append(command).append("\"");
        } else {
            sb.append(command);
        }

        if (arguments != null) {
            sb.append(" ").append(arguments);
        }
        return sb.toString();
    }

    /**
     *
     * @param commandline
     * @return [0] command [1] args, ign. if command or argument splits only its length will be 1.
     */
    public static List<String> escapeSpaceOfCommandAndArgs(String commandline, char escapeChar) {
        // escapeChar is the quote character both for splitting and for the check below, and quotes
        // stay in the tokens. The result holds the command at index 0. Index 1 exists only when
        // more tokens follow, and joins the non-empty ones with single spaces.
        List<String> cmdList = splitCommand(commandline, CHAR_SPACE, escapeChar, true);

        StringBuffer scriptArg = new StringBuffer();
        logger.debug("cmdList: {}", cmdList);
        if (cmdList.size() == 0) return new ArrayList<>();
        List<String> result = new ArrayList<>();
        if (!containQuotes(cmdList.get(0), escapeChar)) {
            //escape command
            result.add(0, apendStrings("\"", cmdList.get(0).trim(), "\""));
        } else {
            result.add(0, cmdList.get(0));
        }
        if (cmdList.size() > 1) {
            IntStream.range(1, cmdList.size()).forEach(i -> {
                String arg = cmdList.get(i).trim();
                if (!isEmpty(arg)) {
                    scriptArg.append(" ").append(arg);
                }
            });
            logger.debug("scriptArg: [{}]", scriptArg.toString().trim());
            result.add(1, scriptArg.toString().trim());
        }
        return result;
    }

    /**
     * escape Space, only command with spaces
     * @param commandline
     * @param escapeChar
     * @return
     */
    public static String escapeSpaceOfCommandString(String commandline, char escapeChar) {
        List<String> cmdList = escapeSpaceOfCommandAndArgs(commandline, escapeChar);
        StringBuffer result = new StringBuffer();
        for (String str : cmdList)
            result.append(" ").append(str);
        logger.debug("result: {}", result.toString().trim());
        return result.toString().trim();
    }

    public static String nullToEmpty(String string) {
        return Optional.ofNullable(string).orElse("");
    }

    /**
     * Encode ipmi_password values, supporting multiple passwords at once.
     * @param config config like json string which contain escape char like \ , and " double quote
     * @return config string after encoding
     */
    public static String encodeConfigPassword(String config) {
        if (!isEmpty(config)) {
            // The lazy group stops at the first following double quote. Every occurrence of the
            // password inside the matched text is replaced with its encoded form.
            Pattern pattern = Pattern.compile("\"ipmi_password\":\"(.*?)\"");
            Matcher matcher = pattern.matcher(config);
            // Matches are only collected here. Editing config during the scan would invalidate the
            // matcher and the recorded offsets.
            List<Tuple> list = new ArrayList<>();
            while (matcher.find()) {
                String pwd = matcher.group(1);
                int start = matcher.start();
                int end = matcher.end();
                String word = config.substring(start, end);
                word = word.replace(pwd, EncryptorUtil.encode(pwd));
                // Tuple: start - end - word
                list.add(Tuple.of(start, end, word));
            }
            //replace from back to front in case position change
            for (int i = list.size() - 1; i >= 0; i--) {
                final Tuple tuple = list.get(i);
                int start = (Integer) tuple.get(0);
                int end = (Integer) tuple.get(1);
                String word = (String) tuple.get(2);
                config = apendStrings(config.substring(0, start), word, config.substring(end, config.length()));
            }
        }
        return config;
    }

}
