/*
 * Collects physical drive details from LSI RAID adapters by running the MegaCli tool with -PDList
 * -aALL and parsing the text into one 28-value string row per drive. getRecords finds the adapter
 * numbers and disk groups, runs the tool, and passes the output to execute. execute splits the
 * output by adapter, walks each drive record, works out its disk group, span and progress, and
 * reads fields by the display-field labels. When a drive is rebuilding or copying back, a second
 * tool run for that one drive supplies the progress percentage.
 */
package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.element.storagevd.impl.LSIStorageVDwDGInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LSIStoragePDInfo extends AbstractStoragePDInfo
        implements IStoragePDInfo, ICommandParser
{

    protected String[][] mData = null;

    /**
     * Adapter numbers to scan. getRecords fills this from the adapter info unless
     * setAdapterNumbers already set it, and execute needs it non-null.
     */
    private List<Integer> mAdapterNumbers = null;

    /**
     * Cached output of the progress command. execute clears it at the end of every drive, so a
     * value given through setRebldProgContent serves only the first drive parsed.
     */
    private String mProgContent = null;

    private final static String FW_REBUILD = "rebuild";

    private final static String FW_COPYBACK = "copyback";

    private final static String DEFAULT_SPAN_ID = "0";

    /**
     * Disk group id for a drive with none: unconfigured drives, global hot spares, or a blank
     * parsed id.
     */
    private final static String DEFAULT_DG_ID = "-1";

    /**
     * Disk groups with their array ids, used to map a dedicated hot spare's array number to a disk
     * group and span.
     */
    private List<DiskGroup> mDGList = null;

    public String[][] getRecords()
    {
        String[][] data = new String[0][];

        if (null == mAdapterNumbers)
        {
            IStorageAdapterInfo sai = new LSIStorageAdapterInfo();
            mAdapterNumbers = sai.getAdapterNumbers();
        }

        // An empty adapter list, whether discovered or set, returns an empty array without running
        // the tool.
        if (0 == mAdapterNumbers.size())
        {
            return data;
        }

        // Rebuilt on every call, so a list given through setDGList is replaced here.
        LSIStorageVDwDGInfo dgInfo = new LSIStorageVDwDGInfo();
        dgInfo.setAdapterNumbers(mAdapterNumbers);
        mDGList = dgInfo.getDGListWithArrays();

        String co = null;
        StringBuilder sb = new StringBuilder();

        try
        {
            // On Linux the quoted tool path runs directly; elsewhere it is wrapped in cmd /c. For
            // a path P the Linux line is "P" -PDList -aALL.
            if (PlatformUtil.isLinux())
            {
                sb.append("\"");
            }
            else
            {
                sb.append("cmd /c ");
                sb.append("\"");
            }
            sb.append(LSIStorageAdapterInfo.mMegaCliFilePath);
            sb.append("\"");
            sb.append(" -PDList -aALL");

            co = CommandShell.smartExecute(sb.toString());

            data = execute(co);
        }
        catch (Exception e)
        {
            // If running or parsing throws, data still holds the initial empty array.
            return data;
        }
        finally
        {
            // Temp files are cleared on both success and failure.
            LSIUtil.clearTempFiles();
        }

        return data;
    }

    @Override
    public String[][] execute(String co)
    {
        List data = new LinkedList();

        int openIndex = -1;
        int closeIndex = -1;
        Pair k = null;
        Pair port1Data = null;

        for (Integer adapter : mAdapterNumbers)
        {
            String specificContent = getAdapterContent(adapter, co);
            // Each drive record is found by the label of display field 20, whose value is later
            // read as the enclosure id.
            openIndex = specificContent.indexOf(getDisplayFields()[20]);
            while (-1 != openIndex)
            {
                // The slice runs from the current label to the last such label in the adapter's
                // section, or to the section's end when the current label is the last one.
                closeIndex = specificContent.lastIndexOf(getDisplayFields()[20]);
                String diskInfo = null;
                if (openIndex != closeIndex)
                {
                    diskInfo = specificContent.substring(openIndex, closeIndex);
                }
                else
                {
                    diskInfo = specificContent.substring(openIndex);
                }

                String dgId = DEFAULT_DG_ID;
                String spanId = DEFAULT_SPAN_ID;

                String ml = SysInfoUtil.getValue(diskInfo, getDisplayFields()[3]).toLowerCase(Locale.ENGLISH);
                // Drives that are neither hot spare nor unconfigured take their group and span
                // from the position line. The misspelled label is tried first, then the correct
                // one.
                if (-1 == ml.indexOf("hotspare") && -1 == ml.indexOf("unconfigured"))
                {
                    String position = SysInfoUtil.getValue(diskInfo, "Drive's postion");
                    if (position.equals(""))
                        position = SysInfoUtil.getValue(diskInfo, "Drive's position");
                    k = getDiskgroupIdAndSpan(position);
                    dgId = (String)k.getFirst();
                    spanId = (String)k.getSecond();
                }
                else if (-1 != ml.indexOf("unconfigured"))
                {
                    dgId = "-1";
                    spanId = "0";
                }
                else if (-1 == SysInfoUtil.getValue(diskInfo, "\nType").indexOf("Global"))
                {
                    k = getDiskgroupIdAndSpan(adapter.intValue(),
                            SysInfoUtil.getValue(diskInfo, "Array #"));
                    dgId = (String)k.getFirst();
                    spanId = (String)k.getSecond();
                }

                // A failed position match gives an empty id, which becomes -1 here.
                if (dgId.trim().equals(""))
                {
                    dgId = DEFAULT_DG_ID;
                }

                String deviceId = SysInfoUtil.getValue(diskInfo, getDisplayFields()[2]);

                String enclosureId = SysInfoUtil.getValue(diskInfo, getDisplayFields()[20]);

                String progressOnPercentage = "";
                // Progress is fetched only for rebuild or copyback states, and is "NA" when no
                // match fits this drive.
                if ((-1 != ml.indexOf(FW_REBUILD)) || (-1 != ml.indexOf(FW_COPYBACK)))
                {
                    if (null == mProgContent)
                    {
                        mProgContent = getProgContent(ml, enclosureId, deviceId);
                    }

                    progressOnPercentage = parseProgPercentage(enclosureId, deviceId, mProgContent);
                }

                port1Data = getPort1Data(diskInfo);

                // Columns 2, 3, 20 and 23 to 27 hold the values of the display fields with the
                // same index. Index 16 is the main port's link speed and 17 its status. The Port 1
                // pair is reversed from its Pair order: link speed at 18, status at 19.
                combineResult(data,
                        new String[] { String.valueOf(adapter), fVal(dgId), fVal(deviceId), fVal(getFirmwareState(ml)),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[4])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[5])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[6])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[7])),
                                fVal(getRawSize(SysInfoUtil.getValue(diskInfo, getDisplayFields()[8]))),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[9])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[10])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[11])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[12])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[13])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[14])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[15])),
                                fVal(SysInfoUtil.getValue(diskInfo, "Port's Linkspeed")),
                                fVal(SysInfoUtil.getValue(diskInfo, "Port status")),
                                (String)port1Data.getSecond(), (String)port1Data.getFirst(),
                                fVal(enclosureId), fVal(progressOnPercentage), fVal(spanId),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[23])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[24])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[25])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[26])),
                                fVal(SysInfoUtil.getValue(diskInfo, getDisplayFields()[27])) });

                // To advance, the code finds "label20: enclosure" from the current start, then
                // "label2: device" after it. The next record begins at the next field-20 label
                // after that device line.
                String currentStr = getDisplayFields()[20] + ": " + enclosureId;
                String nextStr = getDisplayFields()[2] + ": " + deviceId;
                int index = specificContent.indexOf(nextStr, specificContent.indexOf(currentStr, openIndex));
                openIndex = specificContent.indexOf(getDisplayFields()[20], index + nextStr.length());

                mProgContent = null;
            }

        }

        return (String[][])data.toArray(new String[data.size()][]);
    }

    @Override
    public String getCommand()
    {
        // Descriptive text for the parser interface; getRecords builds its own command line from
        // the configured tool path.
        return "MegaCli64 -PDList -aALLs";
    }

    @Override
    public String getDescription()
    {
        return "StoragePD parser on Windows/Linux platform";
    }

    public void setAdapterNumbers(List<Integer> adapters)
    {
        mAdapterNumbers = adapters;
    }

    private Pair<String, String> getDiskgroupIdAndSpan(String drivePos)
    {
        String dgId = "";
        String spanId = "";
        // Each number may have one or more digits. For example, "DiskGroup: 1, Span: 0, Arm:
        // 2" gives ("1", "0"). With no match, both values are empty strings.
        Pattern s = Pattern.compile("DiskGroup: ([\\d]+), Span: ([\\d]+), Arm: ([\\d]+)");
        Matcher m = s.matcher(drivePos);
        if (m.find())
        {
            dgId = m.group(1);
            spanId = m.group(2);
        }

        // The Arm value is matched but not returned.
        return new Pair(dgId, spanId);
    }

    /**
     * Matches a dedicated hot spare to the disk group on the same adapter whose array ids contain
     * this array number. The value stored for that array becomes the span. With no list or no
     * match it returns ("-1", "0"), the same as the defaults.
     */
    private Pair<String, String> getDiskgroupIdAndSpan(int adapter, String index)
    {
        if (null == mDGList)
        {
            return new Pair("-1", "0");
        }

        for (DiskGroup dg : mDGList)
        {
            if (dg.getAdapterId() == adapter && dg.getArrayIds().containsKey(index))
            {
                return new Pair(String.valueOf(dg.getDiskGroupId()), dg.getArrayIds().get(index));
            }
        }
        return new Pair("-1", "0");
    }

    private String parseProgPercentage(String enclusureId, String deviceId, String progContent)
    {
        String percentage = null;

        Pattern s = Pattern
                .compile("Progress on Device at Enclosure ([\\d]*), Slot ([\\d]*) Completed ([\\d]*)%");

        Matcher m = s.matcher(progContent);
        String firstGroup = "";
        String secondGroup = "";
        if (m.find())
        {
            firstGroup = m.group(1).trim();
            secondGroup = m.group(2).trim();
            percentage = m.group(3).trim();
        }

        // Only the first progress line is checked. For example, "Progress on Device at Enclosure
        // 252, Slot 3 Completed 45%" gives "45" for enclosure "252" and device "3", and "NA" for
        // any other drive.
        if ((firstGroup.equals(enclusureId)) && (secondGroup.equals(deviceId)))
        {
            return percentage;
        }
        // default rebuilding percentage.
        return "NA";
    }

    private String getProgContent(String lowerCaseFirmwareState, String eid, String sid)
    {
        String progContent = "";
        StringBuilder sb = new StringBuilder();
        {
            if (PlatformUtil.isLinux())
            {
                sb.append("\"");
            }
            else
            {
                sb.append("cmd /c ");
                sb.append("\"");
            }
            sb.append(LSIStorageAdapterInfo.mMegaCliFilePath);
            sb.append("\"");
            // For a rebuilding drive at enclosure 252, slot 3, the line is "P" -PDRbld -ShowProg
            // -PhysDrv [252:3] -aALL. Any other state reaching here uses -PDCpyBk.
            if (-1 != lowerCaseFirmwareState.indexOf(FW_REBUILD))
            {
                sb.append(" -PDRbld -ShowProg -PhysDrv");
            }
            else
            {
                sb.append(" -PDCpyBk -ShowProg -PhysDrv");
            }
            sb.append(" [");
            sb.append(eid);
            sb.append(":");
            sb.append(sid);
            sb.append("]");
            sb.append(" -aALL");
            progContent = CommandShell.smartExecuteIfMatchContent(sb.toString()
                    , "Exit Code: 0x00");
        }
        return progContent;
    }

    public void setRebldProgContent(String progContent)
    {
        mProgContent = progContent;
    }

    private String getAdapterContent(Integer adapter, String co)
    {
        String out = null;
        int len = mAdapterNumbers.size();
        int start = co.indexOf("Adapter #" + adapter);

        // If "Adapter #N" is absent, the result is empty and execute finds no drives for that
        // adapter.
        if (-1 != start)
        {
            out = co;
        }
        else
        {
            return "";
        }

        if (0 == len)
        {
            out = "";
        }
        else if (1 == len)
        {
            out = co;
        }
        else
        {
            // The section ends where the next adapter number's header starts, or at the end of the
            // output if that header is missing. For adapters [0, 1], adapter 0 gets the text from
            // "Adapter #0" up to "Adapter #1", and adapter 1 gets the rest.
            int nextOpen = co.indexOf("Adapter #" + String.valueOf(adapter.intValue() + 1));
            if (-1 != nextOpen)
            {
                out = co.substring(start, nextOpen);
            }
            else
            {
                out = co.substring(start);
            }
        }

        return out;
    }

    /**
     * Keeps the state text before the first comma, so "online, spun up" becomes "online".
     */
    private String getFirmwareState(String ml)
    {
        int comma = ml.indexOf(",");
        if (-1 != comma)
        {
            ml = ml.substring(0, comma);
        }
        return ml;
    }

    /**
     * Drops everything from the first "[", so "100 GB [n Sectors]" becomes "100 GB " with its
     * trailing space kept.
     */
    private String getRawSize(String rawStr)
    {
        int sIndex = rawStr.indexOf("[");
        if (-1 != sIndex)
        {
            rawStr = rawStr.substring(0, sIndex);
        }
        return rawStr;
    }

    /**
     * Reads the second port's status and link speed from the lines after the "Port-1 :" line. It
     * returns the pair as (status, speed).
     */
    private Pair<String, String> getPort1Data(String diskInfo)
    {
        StringTokenizer strToken = new StringTokenizer(diskInfo, "\n");
        String portStatus = "";
        String linkSpeed = "";
        while (strToken.hasMoreTokens())
        // search the "Port-0"
        {
            // Only the first "Port-0 :" line is used. The two lines after it belong to port 0 and
            // are skipped, and the search stops whether or not a Port-1 block follows.
            if (strToken.nextToken().indexOf("Port-0 :") != -1)
            {
                strToken.nextToken(); // step over the "Port status" of
                // "Port 0"
                // step over the "Port's Linkspeed" of "Port 0"
                strToken.nextToken();
                // Two tokens are consumed.
                // Is there a Port 1?
                if ((strToken.hasMoreTokens()) && (strToken.nextToken().indexOf("Port-1 :") != -1))
                {
                    portStatus = strToken.nextToken();
                    linkSpeed = strToken.nextToken();
                }
                break;
            }
        }

        // With no Port-1 block, both values are read from empty strings before fVal is applied.
        portStatus = fVal(SysInfoUtil.getValue(portStatus, "Port status"));
        linkSpeed = fVal(SysInfoUtil.getValue(linkSpeed, "Port's Linkspeed"));

        return new Pair(portStatus, linkSpeed);
    }

    /**
     * Affects only direct execute calls, since getRecords replaces this list each time.
     */
    public void setDGList(List<DiskGroup> list)
    {
        mDGList = list;
    }
}
