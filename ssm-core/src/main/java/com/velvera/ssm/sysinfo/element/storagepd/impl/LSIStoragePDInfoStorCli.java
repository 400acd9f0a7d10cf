/*
 * Collects physical-drive records for LSI RAID controllers by running the StorCli tool and parsing
 * its text output. getRecords resolves the controller numbers, runs one "show all" command over
 * every controller and hands the output to execute, which cuts it into one section per controller
 * and then one block per drive. parseSlotInfo turns each block into a field map from the drive's
 * summary table, its port table and its "key = value" lines, and execute flattens that map into a
 * row of 28 strings. Drives in rebuild or copyback cause one extra progress command each, and a
 * failed drive listing causes extra per-drive commands whose tables are appended to the content.
 */
package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIStoragePDInfoStorCli extends AbstractStoragePDInfo implements IStoragePDInfo, ICommandParser {
    protected String[][] mData = null;
    /**
     * Controller numbers to report on; null means not yet loaded, and getRecords then fetches and
     * keeps them, so later calls reuse the same list.
     */
    private List<Integer> mAdapterNumbers = null;
    /**
     * Output of the most recent progress command; parseSlotInfo overwrites it for each rebuilding
     * or copyback drive before reading it.
     */
    private String mProgContent = null;

    private static Logger logger = LoggerFactory.getLogger(LSIStoragePDInfoStorCli.class);

    /**
     * Both constants equal the texts getStateDesc returns for "Rbld" and "Cpybck", so
     * parseSlotInfo compares them against the translated state.
     */
    private static final String FW_REBUILD = "Rebuild";
    private static final String FW_COPYBACK = "CopyBack";

    public void setDGList(List<DiskGroup> DGList) {
    }

    /**
     * Returns an empty array when there are no controllers or when running the tool or parsing its
     * output throws.
     */
    public String[][] getRecords() {
        logger.debug("Get pd records. filePath = {}",LSIStorageAdapterInfoStorCli.mStorCliFilePath);

        String[][] pdData = new String[0][];

        // check adapter number
        if (null == mAdapterNumbers)
            mAdapterNumbers = new LSIStorageAdapterInfoStorCli().getAdapterNumbers();

        // An empty controller list returns zero rows without running the tool.
        if (mAdapterNumbers.isEmpty())
            return pdData;

        // get physical drive content
        String content = null;

        try {
            StringBuilder command = new StringBuilder();

            // On Linux the quoted tool path runs directly; elsewhere it runs through "cmd /c",
            // giving for example "cmd /c "<path>" /call/eall/sall show all".
            if (PlatformUtil.isLinux())
                command.append("\"");
            else
                command.append("cmd /c ").append("\"");

            command.append(LSIStorageAdapterInfoStorCli.mStorCliFilePath).append("\"");
            command.append(" /call/eall/sall show all");

            content = CommandShell.forceExecute(command.toString());

            pdData = execute(content);
        } catch(Exception e) {
            return pdData;
        } finally {
            // Runs on success and on failure, so temporary files are cleared in both cases.
            LSIUtil.clearTempFiles();
        }

        return pdData;
    }

    @Override
    public String[][] execute(String content) {
        List<String[]> data = new LinkedList<>();

        for (Integer adapter : mAdapterNumbers) {
            String adapterContent = getPdContentByAdapter(adapter,content);
            String pdDescription = SysInfoUtil.getValue(adapterContent, "Description", '=');
            if(pdDescription.equals("No drive found!")){
                logger.debug("No drive found!");
                continue;
            }

            // When the listing failed, getFailPdContent appends synthetic blocks for the failing
            // drives so the header split below still finds them.
            if (adapterContent.contains("Description = Show Drive Information Failed."))
                adapterContent = getFailPdContent(adapterContent);

            String[] pdInfoArray = getSlotContent(adapter, adapterContent);
            for (int i = 1; i < pdInfoArray.length; i++) {
                Map<String, String> pdInfo = parseSlotInfo(adapter, pdInfoArray[i]);
                // Column 0 is the controller number and columns 1 to 27 hold the value stored
                // under the display field with the same index; a field parseSlotInfo did not fill
                // passes null to fVal.
                String[] temp = new String[] {	String.valueOf(adapter),
                                                fVal(pdInfo.get(getDisplayFields()[1])),
                                                fVal(pdInfo.get(getDisplayFields()[2])),
                                                fVal(pdInfo.get(getDisplayFields()[3])),
                                                fVal(pdInfo.get(getDisplayFields()[4])),
                                                fVal(pdInfo.get(getDisplayFields()[5])),
                                                fVal(pdInfo.get(getDisplayFields()[6])),
                                                fVal(pdInfo.get(getDisplayFields()[7])),
                                                fVal(pdInfo.get(getDisplayFields()[8])),
                                                fVal(pdInfo.get(getDisplayFields()[9])),
                                                fVal(pdInfo.get(getDisplayFields()[10])),
                                                fVal(pdInfo.get(getDisplayFields()[11])),
                                                fVal(pdInfo.get(getDisplayFields()[12])),
                                                fVal(pdInfo.get(getDisplayFields()[13])),
                                                fVal(pdInfo.get(getDisplayFields()[14])),
                                                fVal(pdInfo.get(getDisplayFields()[15])),
                                                fVal(pdInfo.get(getDisplayFields()[16])),
                                                fVal(pdInfo.get(getDisplayFields()[17])),
                                                fVal(pdInfo.get(getDisplayFields()[18])),
                                                fVal(pdInfo.get(getDisplayFields()[19])),
                                                fVal(pdInfo.get(getDisplayFields()[20])),
                                                fVal(pdInfo.get(getDisplayFields()[21])),
                                                fVal(pdInfo.get(getDisplayFields()[22])),
                                                fVal(pdInfo.get(getDisplayFields()[23])),
                                                fVal(pdInfo.get(getDisplayFields()[24])),
                                                fVal(pdInfo.get(getDisplayFields()[25])),
                                                fVal(pdInfo.get(getDisplayFields()[26])),
                                                fVal(pdInfo.get(getDisplayFields()[27])),} ;
                combineResult(data, temp);
            }
        }

        return data.toArray(new String[data.size()][]);
    }

    /**
     * Finds failing drives by tokenising the Drive/Status/ErrCd/ErrMsg table: for every token
     * containing "Failure" the token just before it is taken as the drive path, so tokens
     * "/c0/e252/s3", "Failure" yield "/c0/e252/s3".
     */
    private String getFailPdContent(String content) {
        List<String> os = new ArrayList<String>();
        List<String> failPdList = parseFailurePdTableInfo(content);
        for(int i = 0; i < failPdList.size(); i++) {
            if(failPdList.get(i).contains("Failure"))
                os.add(failPdList.get(i-1));
        }


        // For each failing drive, appends a header "Drive <path> :" that getSlotContent splits on,
        // a drive table header with separator, the drive's own row, a closing separator and an
        // empty port table, matching the layouts parseSlotInfo and parseTable expect.
        for (int i = 0; i < os.size(); i++) {
            content = StringUtil.apendStrings(content, System.lineSeparator(), "Drive ", os.get(i), " :");
            content = StringUtil.apendStrings(content, System.lineSeparator(), "EID:Slt DID State DG     Size Intf Med SED PI SeSz Model        Sp");
            content = StringUtil.apendStrings(content, System.lineSeparator(), "-------------------------------------------------------------------");
            content = StringUtil.apendStrings(content, System.lineSeparator());
            String failpdTbaleContent = getFailPdInfo(os.get(i));
            content = StringUtil.apendStrings(content, parseFailurePdSlotInfo(failpdTbaleContent));
            content = StringUtil.apendStrings(content, System.lineSeparator(), "-------------------------------------------------------------------");
            content = StringUtil.apendStrings(content, System.lineSeparator(), "Port Status Linkspeed SAS address");
            content = StringUtil.apendStrings(content, System.lineSeparator(), "-------------------------------------------------------------------");
        }
        return content;
    }

    /**
     * Runs "<path> show" for one drive; returns null if running the command throws.
     */
    private String getFailPdInfo(String drive) {
        String content = null;

        try {
            StringBuilder command = new StringBuilder();

            if (PlatformUtil.isLinux())
                command.append("\"");
            else
                command.append("cmd /c ").append("\"");

            command.append(LSIStorageAdapterInfoStorCli.mStorCliFilePath).append("\"");
            command.append(" " + drive + " show");

            content = CommandShell.forceExecute(command.toString());
        } catch(Exception e) {
        } finally {
            LSIUtil.clearTempFiles();
        }
        return content;
    }

    /**
     * Tokens of the drive row follow the table columns once "EID:Slt" is split at the colon: a row
     * "252:3 10 Onln 0 1.818 TB SATA HDD ..." gives enclosure 252, slot 3, device id 10, state
     * Onln, DG 0, size 1.818, unit TB, interface SATA, medium HDD at indexes 0 to 8.
     */
    private Map<String, String> parseSlotInfo(Integer adapter, String content) {
        Map<String, String> pdInfo = new HashMap<>();
        if (Strings.isNullOrEmpty(content))
            return pdInfo;

        List<String> tableList = parsePdTableInfo(content);
        if (tableList.size() > 0) {
            String sta = getStateDesc(tableList.get(3));
            String enc = tableList.get(0);
            String slot = tableList.get(1);
            pdInfo.put(getDisplayFields()[20], enc);
            pdInfo.put(getDisplayFields()[2], slot);
            pdInfo.put(getDisplayFields()[24], tableList.get(2));
            pdInfo.put(getDisplayFields()[3], sta);
            pdInfo.put(getDisplayFields()[13], tableList.get(8));
            // A DG column holding F or T is translated to Foreign or Transition and stored
            // separately from the state.
            if(tableList.get(4).equals("F") || tableList.get(4).equals("T"))
                pdInfo.put(getDisplayFields()[23], getStateDesc(tableList.get(4)));
            pdInfo.put(getDisplayFields()[4], SysInfoUtil.getValue(content, "Media Error Count", '='));
            pdInfo.put(getDisplayFields()[5], SysInfoUtil.getValue(content, "Other Error Count", '='));
            pdInfo.put(getDisplayFields()[6], SysInfoUtil.getValue(content, "Predictive Failure Count", '='));
            pdInfo.put(getDisplayFields()[7], SysInfoUtil.getValue(content, "Last Predictive Failure Event Sequence Number", '='));
            String rawSize = SysInfoUtil.getValue(content, "Raw size", '=');
            // Prefers "Raw size" with its bracketed part cut off, so "1.819 TB [n Sectors]"
            // becomes "1.819 TB " with its trailing space kept; when that key is empty the table's
            // size and unit are joined, giving "1.818 TB".
            pdInfo.put(getDisplayFields()[8], !rawSize.equals("") ? getRawSize(rawSize) : tableList.get(5) + " " + tableList.get(6));
            pdInfo.put(getDisplayFields()[9], SysInfoUtil.getValue(content, "Firmware Revision", '='));
            // Serial number, model and firmware joined with single spaces into one value.
            String sn_mn_fr = StringUtil.apendStrings(SysInfoUtil.getValue(content, "SN", '='), " ", SysInfoUtil.getValue(content, "Model Number", '='),
                    " ", SysInfoUtil.getValue(content, "Firmware Revision", '='));
            pdInfo.put(getDisplayFields()[10], sn_mn_fr);
            pdInfo.put(getDisplayFields()[11], SysInfoUtil.getValue(content, "Device Speed", '='));
            pdInfo.put(getDisplayFields()[12], SysInfoUtil.getValue(content, "Link Speed", '='));
            pdInfo.put(getDisplayFields()[14], SysInfoUtil.getValue(content, "Write cache", '='));
            pdInfo.put(getDisplayFields()[15], SysInfoUtil.getValue(content, "NCQ setting", '='));
            // Port rows tokenise as number, status, link speed, address; so index 1 and 2 are the
            // first port's status and speed, and index 5 and 6 the second port's. An empty port
            // table, as in synthetic failed-drive blocks, gives "" and "Unknown".
            List<String> portTableList = parsePortTableInfo(content);
            pdInfo.put(getDisplayFields()[16], portTableList.size() > 0 ? portTableList.get(2) : "");
            pdInfo.put(getDisplayFields()[17], portTableList.size() > 0 ? portTableList.get(1): "Unknown");
            pdInfo.put(getDisplayFields()[18], portTableList.size() > 4 ? portTableList.get(6): "");
            pdInfo.put(getDisplayFields()[19], portTableList.size() > 4 ? portTableList.get(5): "");
            pdInfo.put(getDisplayFields()[25], SysInfoUtil.getValue(content, "Model Number", '='));
            pdInfo.put(getDisplayFields()[26], SysInfoUtil.getValue(content, "SN", '='));
            pdInfo.put(getDisplayFields()[27], SysInfoUtil.getValue(content, "Firmware Revision", '='));

            // Only rebuilding or copyback drives run the extra progress command; every other drive
            // gets an empty progress value.
            String progValue = "";
            if (sta.equals(FW_REBUILD) || sta.equals(FW_COPYBACK)) {
                mProgContent = getProgContent(adapter, sta, enc, slot);
                progValue = parseProgPercentage(enc, slot, mProgContent);
            }
            pdInfo.put(getDisplayFields()[21], progValue);

            // When no "Drive position" line exists, a dedicated hot spare takes its group from the
            // DG column token and any other drive gets "-1".
            Pair<String, String> driveGroupIdAndSpan = getDriveGroupIdAndSpan(content);
            if (Strings.isNullOrEmpty(driveGroupIdAndSpan.getFirst())) {
                if (sta.equals("Dedicated Hot Spare"))
                    pdInfo.put(getDisplayFields()[1], tableList.get(4));
                else
                    pdInfo.put(getDisplayFields()[1], "-1");//Unassigned
            } else {
                pdInfo.put(getDisplayFields()[1], driveGroupIdAndSpan.getFirst());
            }
            pdInfo.put(getDisplayFields()[22], driveGroupIdAndSpan.getSecond());
        }

        return pdInfo;
    }

    private List<String> parsePdTableInfo(String content) {
        // Each "( )+" accepts any run of spaces between column names, so differing column widths
        // still match.
        String regex = "EID:Slt"+"( )+"+"DID"+"( )+"+"State"+"( )+"+"DG"+"( )+"+"Size"+"( )+"+"Intf"+"( )+"+"Med"+"( )+"+"SED"+"( )+"+"PI"+"( )+"+"SeSz"+"( )+"+"Model"+"( )+"+"Sp";
        return parseTable(content, regex);
    }

    private List<String> parsePortTableInfo(String content) {
        String regex = "Port"+"( )+"+"Status"+"( )+"+"Linkspeed"+"( )+"+"SAS address";
        return parseTable(content, regex);
    }

    private List<String> parseFailurePdTableInfo(String content) {
        String regex = "Drive"+"( )+"+"Status"+"( )+"+"ErrCd"+"( )+"+"ErrMsg";
        return parseTable(content, regex);
    }

    /**
     * Splits at the header without its last two columns, so the remaining lines are the header's
     * tail, the separator and, at index 2, the drive's data row.
     */
    private String parseFailurePdSlotInfo(String content) {
        String table = content.split("EID:Slt"+"( )+"+"DID"+"( )+"+"State"+"( )+"+"DG"+"( )+"+"Size"+"( )+"+"Intf"+"( )+"+"Med"+"( )+"+"SED"+"( )+"+"PI"+"( )+"+"SeSz")[1];
        return table.split(System.lineSeparator())[2];
    }

    /**
     * Requires the header to appear in the content, otherwise the [1] index throws. Tokens are
     * collected from the lines after the header until the separator has been seen twice, so only
     * the rows between the first two separators are returned.
     */
    private static List<String> parseTable(String content, String regex) {
        List<String> tableList = new ArrayList<>();
        content = content.split(regex)[1];
        String[] lines = content.split(System.lineSeparator());
        // lines[0] is the rest of the header line and lines[1] the dashed separator used to detect
        // where rows begin and end.
        String separator = lines[1];
        int r = 0;

        for (String line : lines) {
            if (line.equals(separator)) {
                r++;
            }else {
                // Splitting on colon as well as space separates enclosure and slot in "252:3".
                StringTokenizer sk = new StringTokenizer(line, ": ");
                while (sk.hasMoreTokens()) {
                    tableList.add(sk.nextToken());
                }
            }

            if (r == 2)
                break;
        }

        return tableList;
    }

    /**
     * Maps StorCli state abbreviations and the F/T markers to readable text; unknown codes are
     * returned unchanged.
     */
    private String getStateDesc(String state) {
        String desc;
        switch(state) {
            case "Onln" :
                desc = "Online";
                break;
            case "Offln" :
                desc = "Offline";
                break;
            case "UGood" :
                desc = "Unconfigured Good";
                break;
            case "UBad" :
                desc = "Unconfigured Bad";
                break;
            case "DHS" :
                desc = "Dedicated Hot Spare";
                break;
            case "GHS" :
                desc = "Global Hotspare";
                break;
            case "UGUnsp" :
                desc = "Unsupported";
                break;
            case "Cpybck" :
                desc = "CopyBack";
                break;
            case "Rbld" :
                desc = "Rebuild";
                break;
            case "F" :
                desc = "Foreign";
                break;
            case "T" :
                desc = "Transition";
                break;
            default:
                desc = state;
                break;
        }
        return desc;
    }

    private String[] getSlotContent(Integer adapter, String content) {
        // With adapter 0 the pattern is "Drive /c0/e(\d+)/s(\d+) :", so only headers with " :"
        // directly after the slot number split the content.
        return content.split("Drive /c"+ adapter +"/e(\\d+)/s(\\d+) :");
    }

    @Override
    public String getCommand() {
        return "StorCli64 /call/eall/sall show all";
    }

    @Override
    public String getDescription() {
        return "StoragePD parser on Windows/Linux platform";
    }

    /**
     * A non-null list set here stops getRecords from querying the controllers itself.
     */
    public void setAdapterNumbers(List<Integer> adapterNumbers) {
        mAdapterNumbers = adapterNumbers;
    }

    /**
     * Each capture takes one or more digits. When no line matches, both values stay empty.
     */
    private Pair<String, String> getDriveGroupIdAndSpan(String content) {
        // "Drive position = DriveGroup:1, Span:0, Row:2" yields group "1" and span "0"; the row
        // number is matched but not returned.
        Pattern p = Pattern.compile("Drive position = DriveGroup:(\\d+), Span:(\\d+), Row:(\\d+)");
        Matcher m = p.matcher(content);
        String dgId = "";
        String span = "";

        if (m.find()) {
            dgId = m.group(1);
            span = m.group(2);
        }

        return new Pair<>(dgId, span);
    }

    /**
     * For controller 0, enclosure 252, slot 3 and state Rebuild this builds "<path>" /c0/e252/s3
     * show Rebuild.
     */
    private String getProgContent(Integer adapterIndex, String state, String enc, String slot) {
        StringBuilder command = new StringBuilder();
        if (PlatformUtil.isLinux())
            command.append("\"");
        else
            command.append("cmd /c ").append("\"");

        command.append(LSIStorageAdapterInfoStorCli.mStorCliFilePath).append("\"");
        command.append(" /c").append(adapterIndex).append("/e").append(enc).append("/s").append(slot);
        command.append(" show ").append(state);

        return CommandShell.smartExecuteIfMatchContent(command.toString(), "Exit Code: 0x00");
    }

    /**
     * Takes the data row two lines below the progress table header and returns its second token,
     * the percentage; a row like "/c0/e252/s3 45 In progress ..." gives "45", and a "-" there
     * gives "NA".
     */
    private String parseProgPercentage(String enc, String slot, String content) {

        String tableLine = content.split("Drive-ID"+"( )+"+"Progress%"+"( )+"+"Status"+"( )+"+"Estimated Time Left")[1];
        tableLine = tableLine.split("\n")[2];
        StringTokenizer sk = new StringTokenizer(tableLine, " ");
        List<String> tableList = new ArrayList<>();

        while (sk.hasMoreTokens())
            tableList.add(sk.nextToken());

        if(tableList.get(1).equals("-")) {
            return "NA";
        }

        return tableList.get(1);
    }

    public void setRebldProgContent(String content) {
        mProgContent = content;
    }

    /**
     * With one controller the whole output is returned; otherwise the section runs from
     * "Controller = N" to "Controller = N+1", or to the end when that marker is absent, so for
     * controllers [0, 1] controller 0's section ends where controller 1's begins.
     */
    private String getPdContentByAdapter(Integer adapterNum,String content){
        int start =content.indexOf("Controller = " + adapterNum);
        if (-1 == start)
            return "";

        int size = mAdapterNumbers.size();
        if (0 == size)
            return "";

        if (1 == size)
            return content;

        int end = content.indexOf("Controller = " + (adapterNum + 1));

        if (-1 != end)
            return  content.substring(start, end);

        return content.substring(start);
    }

    /**
     * Drops everything from the first "[" on, leaving the text before it, including any trailing
     * space.
     */
    private String getRawSize(String rawSize) {
        int end = rawSize.indexOf("[");
        if (-1 != end) {
            return rawSize.substring(0, end);
        }

        return rawSize;
    }

}
