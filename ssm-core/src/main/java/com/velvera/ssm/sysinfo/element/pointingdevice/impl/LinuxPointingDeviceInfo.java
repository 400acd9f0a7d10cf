/*
 * Lists mice on Linux. A static initializer looks up the operating system element once, when the
 * class loads, and records its type. getRecords first reads the X11 configuration through the
 * shell, and only parses anything when that output is non-empty and the type is known. On SUSE and
 * RHEL it parses text from the console object the type supplies, using executeOnSuse or
 * executeOnRHEL; on other types it parses the X11 configuration itself with execute. Every parser
 * returns six-column rows.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxPointingDeviceInfo extends AbstractPointingDeviceInfo implements
        ICommandParser {

    private Logger logger = LoggerFactory.getLogger(LinuxPointingDeviceInfo.class);

    /**
     * Stays null when no OS element is found, and then getRecords always returns an empty array.
     */
    static private OSTypeEnum mOsType = null;
    static {
        IElement osElement = OSPlatform.getDefaultSysInfoFactory()
                .getObject(SysInfoNameEnum.os).getFirst();
        if (null != osElement) {
            mOsType = ((OperatingSystem) (Object) osElement).getType();
        }
    }

    public String[][] getRecords() {
        String[][] results = new String[0][];

        String cmdResult = CommandShell.execute(new String[] { "/bin/sh", "-c", getCommand() });
        // The X11 configuration must be non-empty even on SUSE and RHEL, where its text is not
        // parsed.
        if (null != cmdResult && !cmdResult.equals("") && null != mOsType) {

            IPointingDeviceConsole pointingDeviceConsole = mOsType
                    .getPointingDeviceConsole();

            switch (mOsType) {
            case SUSE:
                results = executeOnSuse(pointingDeviceConsole.getHwInfo());
                break;
            case RHEL:
                results = executeOnRHEL(pointingDeviceConsole.getHwInfo());
                break;
            default:
                results = execute(cmdResult);
            }

        }

        return results;
    }

    public String[][] executeOnSuse(String content) {
        List<String[]> lstAllMouse = new ArrayList<String[]>();
        String[] arryMouse = null;
        StringTokenizer tokenizerLine = null;
        String line = "";
        Pattern splitedKey = null;
        String[] arryLine = null;
        String mouse = "PS/2 Mouse";
        String usbMouse = "USB Mouse";
        String mouseType = null;

        // StringTokenizer drops empty tokens, so each blank line is turned into a single-space
        // token; after trimming it becomes "" and ends a device block.
        tokenizerLine = new StringTokenizer(content.replace("\n\n", "\n \n"), "\n");

        while (tokenizerLine.hasMoreTokens()) {
            line = tokenizerLine.nextToken();
            // When the inner loop stops on the header of another device, this while re-tests that
            // same line, so back-to-back blocks are read without advancing the outer tokenizer. A
            // line naming both kinds is typed "PS/2 Mouse", since that is checked first.
            while (-1 != line.indexOf(mouse) || -1 != line.indexOf(usbMouse)) {
                if (-1 != line.indexOf(mouse)) {
                    mouseType = mouse;
                } else if (-1 != line.indexOf(usbMouse)) {
                    mouseType = usbMouse;
                }
                Map<String, String> mapMouseInfo = new HashMap<String, String>();
                // skip the line like [Created at ...]
                tokenizerLine.nextToken().trim();
                // get mouse info
                line = tokenizerLine.nextToken().trim();
                while (tokenizerLine.hasMoreTokens() && null != line
                        && !line.equals("") && -1 == line.indexOf(mouse)
                        && -1 == line.indexOf(usbMouse)) {
                    line = tokenizerLine.nextToken().trim();
                    splitedKey = Pattern.compile(":");
                    arryLine = splitedKey.split(line);
                    // Only lines that split into exactly two pieces on ':' are stored, so a value
                    // that itself contains ':' is dropped.
                    if (arryLine.length == 2) {
                        mapMouseInfo.put(arryLine[0].trim(), arryLine[1].trim());
                    }
                }
                arryMouse = new String[6];
                String name = mapMouseInfo.get("Model");
                // remove redundancy "
                name = null == name ? "" : name.replace("\"", "");
                String displayName = name + "("
                        + mapMouseInfo.get("Device File") + ")";

                // The vendor becomes the text between the first and last double quote, or "" when
                // it has no quote.
                String vender = mapMouseInfo.get("Vendor");
                if (-1 != vender.indexOf("\"")) {
                    int start = vender.indexOf("\"") + 1;
                    int end = vender.lastIndexOf("\"");
                    vender = vender.substring(start, end);
                } else {
                    vender = "";
                }
                arryMouse[0] = name;
                arryMouse[1] = displayName;
                arryMouse[2] = mouseType;
                arryMouse[3] = vender;
                arryMouse[4] = "";
                arryMouse[5] = "";
                combineResult(lstAllMouse, arryMouse);
            }
        }

        logger.debug("{} pointing device found.", lstAllMouse.size());
        return lstAllMouse.toArray(new String[lstAllMouse.size()][]);
    }

    /**
     * Parses dmesg lines. Content that is null, or lacks ':' or both " as " and " on ", gives an
     * empty array without logging.
     */
    public String[][] executeOnRHEL(String content) {
        List<String[]> lstAllMouse = new ArrayList<String[]>();
        String[] arryMouseInfo = null;
        StringTokenizer tokenizerLine = null;
        String line = "";
        String name = null;
        String displayName = null;
        String vender = null;

        if (null != content
                && -1 != content.indexOf(":")
                && (-1 != content.indexOf(" as ") || -1 != content.indexOf(" on "))) {
            tokenizerLine = new StringTokenizer(content, "\n");

            while (tokenizerLine.hasMoreTokens()) {
                line = tokenizerLine.nextToken();
                // For a line with " as ", the name is the text between the first ':' and the last
                // " as ". For example, "input: PS/2 Mouse as /devices/x" gives the name "PS/2
                // Mouse" and the display name "PS/2 Mouse(/devices/x)".
                if (-1 != line.indexOf(" as ")) {
                    name = line.substring(line.indexOf(":") + 1,
                            line.lastIndexOf(" as ")).trim();
                    displayName = name
                            + "("
                            + line.substring(line.indexOf(" as ") + " as ".length()).trim()
                            + ")";
                } else if (-1 != line.indexOf(" on ") && -1 != line.indexOf("input")) {
                    // The line is first cut to start at "input", so the ':' used is the one after
                    // it. For example, "x input: Mouse on usb-1" gives "Mouse" and "Mouse(usb-1)".
                    line = line.substring(line.indexOf("input"));
                    name = line.substring(line.indexOf(":") + 1,
                            line.lastIndexOf(" on ")).trim();
                    displayName = name + "("
                            + line.substring(line.indexOf(" on ") + " on ".length()).trim()
                            + ")";
                } else {
                    continue;
                }
                // Only a line parsed above adds a row.
                arryMouseInfo = new String[6];
                arryMouseInfo[0] = name;
                arryMouseInfo[1] = displayName;
                arryMouseInfo[2] = "";
                arryMouseInfo[3] = "";
                arryMouseInfo[4] = "";
                arryMouseInfo[5] = "";
                combineResult(lstAllMouse, arryMouseInfo);
            }

            logger.debug("{} pointing device found.", lstAllMouse.size());
        }

        return lstAllMouse.toArray(new String[lstAllMouse.size()][]);
    }

    /**
     * Scans the X11 configuration for lines containing "Mouse" and stops at the first one where
     * the Identifier pattern matches. That yields at most one row, and none when no name was
     * found.
     */
    @Override
    public String[][] execute(String content) {
        List<String[]> lstAllMouse = new ArrayList<String[]>();
        String[] arryMouse = null;
        StringTokenizer tokenizerLine = null;
        String line = "";
        String name = "";
        String tmp = "";

        tokenizerLine = new StringTokenizer(content, "\n");
        while (tokenizerLine.hasMoreTokens()) {
            line = tokenizerLine.nextToken();
            if (-1 != line.indexOf("Mouse")) {
                // Group 2 is the first run of non-space characters after "Identifier". With quotes
                // removed, `Identifier  "Mouse0"` gives "Mouse0".
                String regex = "Identifier([\\s]*)([\\S]*)";
                Matcher matcher = Pattern.compile(regex).matcher(line);
                if (matcher.find()) {
                    tmp = matcher.group(2);
                    tmp = tmp.replace("\"", "");
                    name = tmp;
                    break;
                }
            }
        }
        arryMouse = new String[6];
        arryMouse[0] = name;
        arryMouse[1] = "";
        arryMouse[2] = "";
        arryMouse[3] = "";
        arryMouse[4] = "";
        arryMouse[5] = "";
        if (!name.equals("")) {
            combineResult(lstAllMouse, arryMouse);
        }

        logger.debug("{} pointing device found.", lstAllMouse.size());
        return lstAllMouse.toArray(new String[lstAllMouse.size()][]);
    }

    @Override
    public String getCommand() {
        // Prints XF86Config if it exists, else xorg.conf, else nothing; empty output makes
        // getRecords return no rows.
        return "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi";
    }

    @Override
    public String getDescription() {
        return "PointingDevice parser on Linux(RehHat and Suse) platform";
    }
}
