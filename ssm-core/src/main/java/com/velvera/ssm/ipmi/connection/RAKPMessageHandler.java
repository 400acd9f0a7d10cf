/*
 * Reads text dumps of RAKP messages line by line and pulls out their "messagetag" and "statuscode"
 * entries, written as key=value. isValidRAKPMessage and getRAKPErrorMessage both go through
 * fetchMessageTagAndStatus, which treats a missing field as 0. fetchRightNum parses the number to
 * the right of a single "=". getRAKPErrorMessage takes the texts of RAKP messages 2 and 4 from
 * either controller type it knows. It checks message 2 before message 4 and turns the first
 * nonzero status into its entry in RMCPPlus.RMCPPlusStatusCode.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.AutoRMCPPlusSessionController;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Locale;

public class RAKPMessageHandler {

    /**
     * A message passes only with status 0 and a nonzero tag, so text with no tag line is rejected.
     * For example "messageTag = 5\nstatusCode = 0" passes, while "statusCode = 0" alone gives tag
     * 0 and fails.
     */
    public static boolean isValidRAKPMessage(String message) {
        Pair<Integer, Integer> result = fetchMessageTagAndStatus(message);

        if (result.getSecond() != 0) return false;
        if (result.getFirst() == 0) return false;

        return true;
    }

    public static String getRAKPErrorMessage(ISessionController sessionController) {
        String rakpMessage2 = null;
        String rakpMessage4 = null;

        // Any other controller type leaves both texts null, so the method returns "".
        if (sessionController instanceof RMCPPlusSessionController) {
            RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;
            rakpMessage2 = rmcpPlusSessionController.rakpMessage2.toString();
            rakpMessage4 = rmcpPlusSessionController.rakpMessage4.toString();

        } else if (sessionController instanceof AutoRMCPPlusSessionController) {
            AutoRMCPPlusSessionController rmcpPlusSessionController = (AutoRMCPPlusSessionController) sessionController;
            rakpMessage2 = rmcpPlusSessionController.getRakpMessage2();
            rakpMessage4 = rmcpPlusSessionController.getRakpMessage4();
        }

        if (rakpMessage2 == null || rakpMessage4 == null) return "";

        int status;
        // Message 2 wins over message 4, and the status is used directly as an array index, so
        // status 3 returns element 3 of RMCPPlusStatusCode.
        if ((status = fetchMessageTagAndStatus(rakpMessage2).getSecond()) != 0) {
            return RMCPPlus.RMCPPlusStatusCode[status];
        }

        if ((status = fetchMessageTagAndStatus(rakpMessage4).getSecond()) != 0) {
            return RMCPPlus.RMCPPlusStatusCode[status];
        }

        return "";
    }


    private static Pair<Integer, Integer> fetchMessageTagAndStatus(String message) {
        Integer msgTag = null;
        Integer statusCode = null;

        String[] tokens = message.split("\n");
        for (String token : tokens) {
            String lineToken = token;
            // Lowercasing with Locale.ENGLISH makes key matching case-insensitive and independent
            // of the default locale, which in Turkish would map "I" to a dotless i.
            String msg = lineToken.toLowerCase(Locale.ENGLISH);

            // A line containing both keys is read as the tag only, because this branch is checked
            // first.
            if (msg.contains("messagetag")) {
                msgTag = fetchRightNum(msg);

            } else if (msg.contains("statuscode")) {
                statusCode = fetchRightNum(msg);
            }

            // Scanning stops once both fields are set; until then a later line with the same key
            // overwrites the earlier value.
            if (msgTag != null && statusCode != null) break;
        }

        if (msgTag == null) msgTag = 0;
        if (statusCode == null) statusCode = 0;

        return new Pair<Integer, Integer>(msgTag, statusCode);
    }

    private static int fetchRightNum(String rakpLine) {
        // "statuscode = 2" splits into "statuscode " and " 2" and gives 2. A line with no "=" or
        // with several throws UnhandledException, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        String[] msgTokens = rakpLine.trim().split("=");
        if (msgTokens.length == 2) return Integer.parseInt(msgTokens[1].trim());
        else throw new UnhandledException("Invalid RAKP format: " + rakpLine);
    }
}
