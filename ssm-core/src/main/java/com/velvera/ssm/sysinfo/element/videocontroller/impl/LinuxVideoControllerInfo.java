/*
 * Lists video controllers on Linux from the VGA lines of lspci. Each line gives a caption, a
 * description and a processor name. execute parses the lspci text and, once per call, builds a
 * video mode string from X server log lines. setVideoContents stores the grep results for depth
 * and virtual size under two content provider keys. The size and depth getters then pull single
 * tokens out of that stored text. Every row has 16 values; only the caption, description,
 * processor and video mode are filled in.
 */
package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxVideoControllerInfo extends AbstractVideoControllerInfo
        implements ICommandParser {
    private static final String VIDEO_SIZE = "VideoSize";

    private static final String VIDEO_DEPTH = "VideoDepth";

    private static Logger logger = LoggerFactory
            .getLogger(LinuxVideoControllerInfo.class);

    /**
     * Gets video controller information on Linux(RehHat and Suse) platform.
     * 
     * @return The video controller information result for Linux(RehHat and
     *         Suse).
     */
    public String[][] getRecords() {
        String[][] records = new String[0][];
        // grep keeps only the lspci lines that mention VGA. getCommand reports this same pipeline.
        String[] command = { "/bin/sh", "-c", "lspci | grep VGA" };

        String result = CommandShell.execute(command);

        if ((null == result) || result.equals("")) {
            return records;
        }
        return execute(result);
    }

    @Override
    public String[][] execute(String text) {
        List list = new LinkedList();

        if ((null == text) || (text.trim().equals("")))
            return returnResult(list);

        // Blank text, or text with no colon, gives zero rows and returns before
        // getVideoModeDescription, so the X log files are not read in that case.
        if (-1 == text.indexOf(":")) {
            return returnResult(list);
        }

        // The mode is computed once and copied into every row.
        String videoMode = getVideoModeDescription();

        for (String line : text.split("\n")) {
            if (-1 == line.indexOf(":")) {
                continue;
            }
            // For "00:02.0 VGA compatible controller: Example Device 1234 (rev 06)", dropping up
            // to the first space leaves "VGA compatible controller: Example Device 1234 (rev 06)".
            // The caption is then "VGA compatible controller" and the description is "Example
            // Device 1234 (rev 06)".
            line = line.substring(line.indexOf(" ") + 1);
            String caption = line.substring(0, line.indexOf(":")).trim();
            String description = line.substring(
                    line.indexOf(caption) + caption.length() + 1).trim();

            // Cutting at the last "(" turns "Example Device 1234 (rev 06)" into "Example Device
            // 1234". A description with no "(" is used whole.
            int lastIndex = description.lastIndexOf("(");
            String videoProcessor = -1 == lastIndex ? description : description
                    .substring(0, lastIndex).trim();

            // The caption, description, processor and mode sit at positions 0, 1, 3 and 15, where
            // the Windows variant lists Description, Description, VideoProcessor and VideoMode.
            combineResult(list, new String[] { caption, description, "",
                    videoProcessor, "", "", "", "", "", "", "", "", "", "", "",
                    videoMode });
        }

        logger.debug("{} video controller found.", Integer.valueOf(list.size()));

        return returnResult(list);
    }
	
    @Override
    public String getCommand() {
        return "lspci | grep VGA";
    }

    @Override
    public String getDescription() {
        return "VideoController parser on Linux(RehHat and Suse) platform";
    }

    private String getVideoModeSize() {
        String sizeString = "";

        try {
            sizeString = (String) getContentProvider(VIDEO_SIZE);

            // For "(II) card(0): Virtual size is 1024x768 (pitch 1024)" the result is "1024x768".
            // A later match overwrites an earlier one. If no line matches, the whole stored text
            // is returned. Any exception, such as running out of tokens after "Virtual", is
            // swallowed and the value held so far is returned.
            StringTokenizer tt = new StringTokenizer(sizeString);
            while (tt.hasMoreTokens()) {
                String token = tt.nextToken();
                token = token.trim();
                if ((token.compareTo("Virtual") == 0)
                        && ((tt.nextToken()).compareTo("size") == 0)
                        && ((tt.nextToken()).compareTo("is") == 0)) {
                    sizeString = tt.nextToken();
                }

            }
        } catch (Exception e) {
        }
        return sizeString;

    }

    private String getVideoModeDepth() {
        String depthString = "";

        try {
            depthString = (String) getContentProvider(VIDEO_DEPTH);
            // Splitting on spaces and commas turns "Depth 24, framebuffer bpp 32" into tokens
            // where the one after "Depth" is "24". The last match wins, and an exception leaves
            // the value held so far.
            StringTokenizer tt = new StringTokenizer(depthString, " ,");
            while (tt.hasMoreTokens()) {
                String token = tt.nextToken();
                token = token.trim();
                if ((token.compareTo("Depth") == 0)
                        && (token.compareTo("Depth moves") != 0)) {
                    depthString = tt.nextToken();
                }
            }
        } catch (Exception e) {
        }
        return depthString;

    }

    private void setVideoContents() {
        if (null == getContentProvider(VIDEO_DEPTH)) {
            // The XFree86 log is checked first and the Xorg log only if it is absent. When neither
            // exists, the stored output has no matching lines.
            String depthCommand = "if [ -f /var/log/XFree86.0.log ] ; then grep \": Depth\" /var/log/XFree86.0.log ; elif [ -f /var/log/Xorg.0.log ] ; then grep \": Depth\" /var/log/Xorg.0.log ; fi";
            addContentProvider(
                    VIDEO_DEPTH,
                    CommandShell.execute(new String[] { "/bin/sh", "-c",
                            depthCommand }));
        }
        if (null == getContentProvider(VIDEO_SIZE)) {
            String depthCommand = "if [ -f /var/log/XFree86.0.log ] ; then grep \"Virtual size is\" /var/log/XFree86.0.log ; elif [ -f /var/log/Xorg.0.log ] ; then grep \"Virtual size is\" /var/log/Xorg.0.log ; fi";
            addContentProvider(
                    VIDEO_SIZE,
                    CommandShell.execute(new String[] { "/bin/sh", "-c",
                            depthCommand }));
        }

    }

    private String getVideoModeDescription() {
        String colorBits = "";
        String videoMode = "";

        setVideoContents();
        String size = getVideoModeSize();
        String depth = getVideoModeDepth();
        logger.debug("getVideoModeSize():\"" + size + "\".");
        logger.debug("getVideoModeDepth():\"" + depth + "\".");

        try {
            // A depth of "24" gives Math.pow(2, 24), which prints as "1.6777216E7". A depth that
            // is not an integer, such as the whole log text, yields "unknown".
            colorBits = Math.pow(2.0D, Integer.parseInt(depth)) + "";
        } catch (NumberFormatException e) {
            logger.debug("Regard color depth as unknown.");
            colorBits = "unknown";
        }

        // With size "1024x768" and depth "24" the mode is "1024x768x 1.6777216E7 colors". An empty
        // size gives an empty mode.
        if (!size.equals("") && !colorBits.equals("")) {
            videoMode = size + "x " + colorBits + " colors";
        }
        return videoMode;
    }
}
