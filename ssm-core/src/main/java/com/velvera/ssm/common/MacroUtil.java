/*
 * Substitutes $ARGn$ macros in command text with values from an argument list, in either of two
 * numbering bases. It also reads a macro's number and swaps arguments that are a whole macro.
 */
package com.velvera.ssm.common;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroUtil {
    private static final Pattern ARGUMENT_PATTERN = Pattern.compile("[$]ARG[0-9]+[$]");

    /**
     * Splits the check command on '!' with StringUtil.splitCommand and uses base 1, so the first
     * piece is skipped and the second fills $ARG1$.
     */
    public static String replaceArgumentMacros(String aCommandWithMacro, String aCheckCommand) {
        List<String> list = StringUtil.splitCommand(aCheckCommand, '!', true);
        aCommandWithMacro = replaceArgumentMacros(aCommandWithMacro, list.toArray(new String[0]));
        return aCommandWithMacro;
    }

    public static String replaceArgumentMacros(String aCommandWithMacro, String[] aCheckCommandArgValues) {
        return replaceArgumentMacros(aCommandWithMacro, aCheckCommandArgValues, 1);
    }

    /**
     * With aIndex 1, $ARGn$ takes element n, skipping element 0; any other aIndex takes element
     * n-1. A macro stays in place when the list is too short; with base 1, $ARG2$ needs at least 3
     * elements. Each replace substitutes every copy of that macro at once.
     */
    public static String replaceArgumentMacros(String aCommandWithMacro, String[] aCheckCommandArgValues, int aIndex) {
        Matcher m = ARGUMENT_PATTERN.matcher(aCommandWithMacro);
        String macro = "";
        List<String> argList = Arrays.asList(aCheckCommandArgValues);

        while (m.find()) {
            macro = m.group();

            int marcoSeqNumber = getArgSequenceNumber(macro);

            if (marcoSeqNumber > 0 && argList.size() >= (marcoSeqNumber + aIndex)) {
                if (aIndex == 1) {
                    aCommandWithMacro = aCommandWithMacro.replace(macro, argList.get(marcoSeqNumber));
                } else {
                    aCommandWithMacro = aCommandWithMacro.replace(macro, argList.get(marcoSeqNumber - 1));
                }
            }
        }

        return aCommandWithMacro;
    }

    /**
     * Joins every digit in the text, so $ARG12$ gives 12; no digits, or a number too large for
     * int, gives -1.
     */
    public static int getArgSequenceNumber(String aMacro) {
        StringBuilder  sb = new StringBuilder();

        for (int i = 0; i < aMacro.length(); i ++)
        {
            char intChar = aMacro.charAt(i);

            if (intChar >= '0' && intChar <= '9') {
                sb.append(intChar);
            }
        }

        int result = 0;
        try
        {
            result = Integer.parseInt(sb.toString());
        }
        catch(NumberFormatException e)
        {
            result = -1;
        }

        return result;
    }

    // "$ARG1$" / "$ARG2$"
    public static boolean isArgumentMacro(String aMacro) {
        Matcher m = ARGUMENT_PATTERN.matcher(aMacro);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Only an element equal to $ARGn$ as a whole is swapped, taking userArgs[n-1]. Other elements,
     * and macros beyond the length of userArgs, are copied unchanged, and the input arrays are not
     * modified.
     */
    public static String[] getReplacedArgs(String[] actionArgs, String[] userArgs) {
        String[] replacedArgs = new String[actionArgs.length];
        for (int i=0; i<actionArgs.length; i++) {
            replacedArgs[i] = actionArgs[i];
            for (int j=0; j<userArgs.length; j++) {
                if (actionArgs[i].equals("$ARG"+(j+1)+"$"))
                    replacedArgs[i] = userArgs[j];
            }
        }

        return replacedArgs;
    }
}
