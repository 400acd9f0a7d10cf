/*
 * Runs a health check of a BMC's System Event Log and turns the result into a plugin state with a
 * text summary and a JSON array of entries. check() validates the exclude and severity options,
 * then checkSel refreshes the SDR store, reads every SEL entry through SsmIPMI, drops records
 * covered by a maintenance window, keeps only the latest unrecovered problem per sensor-event key,
 * and removes excluded, ignored or low-severity records. Records that survive are marked acked
 * from AckedSELStore before the summary and exit code are built. The store is then handed the
 * reported list, or an empty list whenever nothing is reported. SsmIPMI must be injected or set
 * before check(), while the acked and SDR stores are optional, and BMC and other failures come
 * back as CRITICAL with one BMC.IgnoredException entry.
 */
package com.velvera.ssm.plugin;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.SeveritySearcher;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.bmc.sel.ack.AckedSELStore;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.sdr.SDRStore;
import com.velvera.ssm.plugin.sel.CheckSELUtil;
import com.velvera.ssm.plugin.sel.MaintenanceWindowResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checker of System Event Log.
 */
class SelChecker {
    private static final Logger LOGGER = LoggerFactory.getLogger(SelChecker.class);

    private static final String PREFIX_OF_POWER_SUPPLY_EVENT = "08:";
    private static final String POWER_SUPPLY_EVENT_TYPE = "@6f:";
    /**
     * Plain OK text, used when no record survives filtering; a maintenance clause may follow it.
     */
    static final String OK_MESSAGE = "SEL is OK.";
    /**
     * Summary prefix used when records are reported but the worst unacked severity does not exceed
     * INFO, for example when every record is acked.
     */
    static final String OK_WITH_ACKED_SEL_MESSAGE = "SEL is OK;";
    /**
     * The NTP text taken from the first reported record follows this prefix directly.
     */
    static final String CRITICAL_MESSAGE = "SEL needs attention; "; // `;` 後面空一格
    
    // NTP 資訊
    static final String CRITICAL_MESSAGE_NTP_SETTING = "NTP Enable is %s";
    /**
     * Appended after the NTP text only when automatic daylight saving is off.
     */
    static final String CRITICAL_MESSAGE_DAYLIGHTSAVING = "; Daylight Savings Time is %s";

    private BmcInterfaceConfig config;
    /**
     * Raw comma-separated exclude list; null or an unfilled "$ARGn$" placeholder makes check() run
     * with no excludes and skip all option validation.
     */
    private String excludes;
    /**
     * Comma-separated severity names that filterSeverity removes; check() resets null or a
     * placeholder to "".
     */
    private String excludeSeverity = "";
    /**
     * Serializes each reported SELRecordBean into the "value" of its JSON entry.
     */
    private Gson gson = new Gson();
    /**
     * Passed to CheckSELUtil.detectMaintenaceWindow to decide which records the maintenance window
     * removes; it stays 3600 unless setCaseOpenDelayTime changes it.
     */
    private int caseopenDelayTime = 3600;
    /**
     * Fills in CMM sensor names on the full fetched list, before any filtering.
     */
    private CMMSensorInfoAssembler cmmSensorInfoAssembler = CMMSensorInfoAssembler.getInstance();

    /**
     * Optional injection can leave this null; checkSel then throws NullPointerException from its
     * precondition, outside its try block, so check() returns no state.
     */
    @Inject
    @com.google.inject.Inject(optional = true)
    private SsmIPMI ssmIPMI;

    /**
     * When null, no record is marked acked and nothing is stored.
     */
    @Inject
    @com.google.inject.Inject(optional = true)
    private AckedSELStore ackedSELStore;
    
    /**
     * Only setSDRStore fills this; when it is null, sensors are still read but not stored.
     */
    private SDRStore sdrStore;

    /**
     * Event codes of records that isExcludeSel always drops, whatever the exclude list says.
     */
    private static final byte MEMORY_SENSOR_TYPE = 0x0C;
    /**
     * The cast is needed because 0xCC, like 0xA0 below, lies outside the signed byte range.
     */
    private static final byte MEMORY_BIOS_OEM_SENSOR_TYPE = (byte) 0xCC;
    private static final byte PPR_SUCCESS_ED1 = 0x3F;
    private static final byte PPR_FAIL_ED1 = 0x35;
    private static final byte OEM_EVENT_TYPE = 0x71;
    private static final byte MEM_TEMP_OVER_THRESHOLD_ED1 = (byte) 0xA0;
    
    
    
 
    public SelChecker(BmcInterfaceConfig aConfig) {
        // Null excludes make check() skip validation entirely and use no excludes.
        this(aConfig, null, "");
    }

    public SelChecker(BmcInterfaceConfig aConfig, String aExcludes) {
        // No severity is excluded with this constructor.
        this(aConfig, aExcludes, "");
    }

    public SelChecker(BmcInterfaceConfig aConfig, String aExcludes, String aExcludeSeverity) {
        this.config = aConfig;
        // Stored as given; unlike setExcludes, no trim is applied here.
        this.excludes = aExcludes;
        this.excludeSeverity = aExcludeSeverity;
    }

    public void setCaseOpenDelayTime(int caseopenDelayTime) {
        this.caseopenDelayTime = caseopenDelayTime;
    }
    
    public String getExcludes() {
        return this.excludes;
    }

    public void setExcludes(String aExcludes) {
        // Trims the whole string but not the single entries, so " 01, 02" becomes "01, 02" and its
        // " 02" then fails checkExcludes; a null argument throws NullPointerException.
        this.excludes = aExcludes.trim();
    }

    public String getExcludeSeverity() {
        return this.excludeSeverity;
    }

    public void setExcludeSeverity(String aExcludeSeverity) {
        this.excludeSeverity = aExcludeSeverity;
    }

    /**
     * Create {@link JsonArray} entry for an ignored exception.
     * 
     * @param msg: Message to show.
     * @return a `JsonArray`
     */
    private static JsonArray getIgnoredExceptionEntry(String msg) {
        // Always holds one CRITICAL object, so callers get a non-empty entry array even when the
        // check itself failed.
        JsonArray jArr = new JsonArray();
        JsonObject entries = new JsonObject();
        entries.addProperty("type", "BMC.IgnoredException");
        entries.addProperty("severity", "CRITICAL");
        entries.addProperty("value", msg);
        jArr.add(entries);
        return jArr;
    }
    
    /**
     * check the format of input excludes & return the {@link IPluginState} to indicate status
     * @param excludesList: required exclude list
     * @return OK if pass format check. Otherwise, CRITICAL status output
     */
    private IPluginState checkExcludes(List<String> excludesList) {
        // Empty input, as produced from an empty excludes string, is valid.
        if (excludesList.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        }
        
        // Accepts an optional '@', two hex digits, then up to four more groups, each ":" plus two
        // hex digits or ":*"; the reluctant "?" after {2} has no effect under matches(). "0c",
        // "02:00" and "@6f:08:*" pass, while "2", "02:0" and "01:02:03:04:05:06" fail.
        String exclude_pattern = "@{0,1}[\\da-fA-F]{2}?((:[\\da-fA-F]{2}?)|(:[*])){0,4}";
        for (String exclude : excludesList) {
            if (!exclude.matches(exclude_pattern)) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        "Invalid options.  The exclude format should be like 01,02:00,0c.");
            }
        }

        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }
    
    /**
     * filter the SEL which is not needed, and list those SEL which is need to be checked.
     * 
     * @return
     */
    public IPluginState check() {
        // Matches an unsubstituted argument placeholder such as "$ARG1$", which is treated the
        // same as an option that was not given.
        String arg_pattern = "\\$ARG\\d+\\$";
        // Accepts a comma list of the four names in any letter case, with spaces allowed around
        // items; "info, Warning" matches, while "ALL" or "FOO" do not.
        String exclude_severity_pattern = "( *((?i)CRITICAL|(?i)INFO|(?i)ERROR|(?i)WARNING) *,? *)*";
        
        // This early return runs before excludeSeverity is checked or reset, so on this path the
        // severity option reaches filterSeverity unvalidated.
        if (excludes == null || excludes.matches(arg_pattern)) {
            return checkSel(config, Collections.emptyList());
        }
        
        if (excludeSeverity == null || excludeSeverity.matches(arg_pattern)) {
            // An unfilled severity option means no severity is excluded.
            excludeSeverity = "";
        }
        
        // Lowercased and split on commas, so "02:00,0C" gives ["02:00", "0c"]; String.split drops
        // trailing empties, so "01," gives ["01"], while "01,,02" keeps an empty entry that
        // checkExcludes rejects.
        List<String> excludesList = excludes.isEmpty() ? Collections.emptyList()
                : Arrays.asList(excludes.toLowerCase(Locale.ENGLISH).split(","));

        IPluginState result = checkExcludes(excludesList);
        
        if (result.getExitCode() != ExitCodeEnum.OK) {
            return result;
        }

        // An empty severity text skips this format check.
        if (excludeSeverity.length() > 0 && !excludeSeverity.matches(exclude_severity_pattern)) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "Invalid options.  The exclude severity format should be like INFO,WARNING,CRITICAL,ERROR.");
        }

        // Prefixing happens after validation, so the added "@6f:" never counts toward the
        // pattern's group limit.
        excludesList = addEventTyepForPSEvent(excludesList);
        return checkSel(config, excludesList);
    }

    private List<String> addEventTyepForPSEvent(List<String> lsExculdes) {

        return lsExculdes
                .stream()
                .map(key -> {
                    // Only keys with the colon are prefixed, so "08:01" becomes "@6f:08:01" but a
                    // bare "08" stays unchanged.
                    if (key.startsWith(PREFIX_OF_POWER_SUPPLY_EVENT)) {
                        return POWER_SUPPLY_EVENT_TYPE + key;
                    }
                    return key;
                }).collect(Collectors.toList());
    }

    private String getMaintenanceInfo(MaintenanceWindowResult result) {
        // No window or no timestamp gives no clause at all.
        if (result == null || result.getMaintenanceTimestamp() == null) {
            return "";
        }

        String datetime = ByteUtility.fourByteToDateFormat2(result.getMaintenanceTimestamp());

        // The leading space lets the clause attach directly after OK_MESSAGE or the summary
        // prefix.
        return StringUtil.apendStrings(
                " (Latest maintenance window was applied before ", datetime, ")");
    }

    /**
     * Get SEL check result - ok, with maintenance window info if any
     * 
     * @param maintenanceWindowResult
     * @return
     */
    private IPluginState getCheckOKResult(MaintenanceWindowResult maintenanceWindowResult) {
        // Without window info the plain OK message is returned.
        if (maintenanceWindowResult == null) {
            return JsonResult.createJsonPluginState(OK_MESSAGE, ExitCodeEnum.OK);
        }

        String message = StringUtil.apendStrings(OK_MESSAGE,
                getMaintenanceInfo(maintenanceWindowResult));
        return JsonResult.createJsonPluginState(message, ExitCodeEnum.OK);
    }

    /**
     * Get Null SEL check result - ok
     * 
     * @return
     */
    private IPluginState getCheckOKResult() {
        return getCheckOKResult(null);
    }

    private boolean isSameTimestamp(SELRecordBean sel1, SELRecordBean sel2) {
        // Compares the byte contents, not array identity; Arrays.equals is also true when both are
        // null.
        return Arrays.equals(sel1.getTimeStamp(), sel2.getTimeStamp());
    }

    /**
     * Merge problematic SELs from InBand with ACKed SELs from store to set ACKED status for
     * problematic SELs. Relation between <b>problematicSels</b> and <b>ackedSels</b> are one-to-many
     * since there will be duplicate ACK-ed SELs in `ackedSels` generated by `updateAckedSels`
     * method.
     * 
     * @param problematicSels InBand problematic SELs
     * @param ackedSels SELs from store
     */
    private void mergeProbematicSelsWithAckedSels(List<SELRecordBean> problematicSels,
            List<SELRecordBean> ackedSels) {
        // With nothing stored, every record keeps its current ack state.
        if (ackedSels.isEmpty()) {
            return;
        }

        // Indexed by record ID; Collectors.toMap throws IllegalStateException if two records share
        // an ID, and checkSel then reports that as a failure.
        Map<Integer, SELRecordBean> selRecordIdMap = problematicSels.stream().collect(
                Collectors.toMap(SELRecord::getRecordID, bean -> bean));

        ackedSels.forEach(ackedSel -> {
            LOGGER.debug("{}Acked Sel: {}", LoggerUtil.getLogPrefix(config), ackedSel);

            SELRecordBean foundSel = selRecordIdMap.get(ackedSel.getRecordID());
            // Requiring the same timestamp keeps a stored ack from marking a different record that
            // carries the same record ID; duplicate stored entries just set ACKED again.
            if (foundSel != null && isSameTimestamp(ackedSel, foundSel)) {
                foundSel.setAck(AckedEnum.ACKED);
            }
        });
    }

    private List<SELRecordBean> getAckedSels() {
        if (ackedSELStore == null) {
            return Collections.emptyList();
        }

        return ackedSELStore.getAckedSels();
    }

    private void updateAckedSels(List<SELRecordBean> ackedSels) {
        if (ackedSELStore == null) {
            return;
        }

        ackedSELStore.updateAckedSels(ackedSels);
    }

    /**
     * Check SEL Record for a MC(IP address).
     * 
     * @param aConfig
     * @param aExclude Excludes, each one colon separated like 02:00
     * @return
     */
    private IPluginState checkSel(BmcInterfaceConfig aConfig, List<String> aExclude) {
        // Sits outside the try, so an unset ssmIPMI escapes as an exception instead of becoming a
        // CRITICAL state.
        Preconditions.checkNotNull(ssmIPMI, "ssmipmi can't be null");
        try {
            // Sensors are read before the SEL; a BMC error here ends the check through the catch
            // below.
            checkSdr();

            List<SELRecordBean> logs = ssmIPMI.getSELEntries();
            // Runs on the full list, before the maintenance window or excludes remove anything.
            cmmSensorInfoAssembler.setupCMMSensorName(logs);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("SEL Entries : {}", logs);
            }

            // Each "nothing to report" return also hands the acked store an empty list.
            if (logs.isEmpty()) {
                updateAckedSels(Collections.emptyList());
                return getCheckOKResult();
            }

            MaintenanceWindowResult maintenanceWindowResult = null;
            // Returns the records still relevant after the maintenance window; they replace logs
            // for all later steps.
            maintenanceWindowResult = CheckSELUtil.detectMaintenaceWindow(logs, caseopenDelayTime);
            logs = maintenanceWindowResult.getSels();
            // Excludes, always-ignored memory events and recovered problems are removed here;
            // severity filtering comes next.
            List<SELRecordBean> problematicSelRecords = filterProblemMap(aExclude, logs);

            if (problematicSelRecords.isEmpty()) {
                updateAckedSels(Collections.emptyList());
                return getCheckOKResult(maintenanceWindowResult);
            }

            List<SELRecordBean> filteredProblematicSelRecords =
                    filterSeverity(problematicSelRecords);
            if (filteredProblematicSelRecords.isEmpty()) {
                updateAckedSels(Collections.emptyList());
                return getCheckOKResult(maintenanceWindowResult);
            }

            List<SELRecordBean> ackedSels = getAckedSels();
            // Must run before createCriticalResult, which prints "Ack-ed" and leaves acked records
            // out of the worst severity.
            mergeProbematicSelsWithAckedSels(filteredProblematicSelRecords, ackedSels);

            IPluginState criticalResult =
                    createCriticalResult(filteredProblematicSelRecords, maintenanceWindowResult);
            // Called after the result is built, with the full reported list, acked and unacked
            // records alike.
            updateAckedSels(filteredProblematicSelRecords);

            JsonArray entryArr = createCriticalOutputJsonArray(filteredProblematicSelRecords);

            // Text and exit code come from the summary, and the entries come from the same list in
            // the same order.
            return JsonResult.createJsonPluginState(criticalResult.getOutputData(), null,
                    entryArr, criticalResult.getExitCode());
        } catch (BMCCommandRequestException e) {
            // BMC request errors get a converted message instead of the raw exception text and are
            // not logged here.
            final String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, config);
            return JsonResult.createJsonPluginState(msg, null, getIgnoredExceptionEntry(msg),
                    ExitCodeEnum.CRITICAL);
        } catch (Throwable e) {
            // Any other failure, runtime errors included, is logged with its stack trace; a null
            // exception message gives the generic text.
            LOGGER.error("{}Check sel failed", LoggerUtil.getLogPrefix(aConfig), e);
            final String msg =
                    e.getMessage() == null ? "Failed to get SEL."
                            : StringUtil.apendStrings("Failed to get SEL: ", e.getMessage());
            return JsonResult.createJsonPluginState(msg, null, getIgnoredExceptionEntry(msg),
                    ExitCodeEnum.CRITICAL);
        }
    }

    private void checkSdr() throws BMCCommandRequestException {
        // Sensors are fetched even without a store, so a failed sensor read still fails the whole
        // check.
        List<SensorBean> sensorBeans = ssmIPMI.getSensors();
        if (sdrStore != null) {
            sdrStore.store(sensorBeans);
        }
    }

    /**
     * build the mapping table to help to find out the SEL which is ignored
     * 
     * 
     * @param aSkipList
     * @return
     */
    private Map<String, Object> buildSkipMappingTable(List<String> aSkipList) {
        // Builds a tree keyed by colon-separated tokens, with "" marking the end of an entry;
        // ["02:00", "0c"] gives {"02": {"00": ""}, "0c": ""}. Sorting puts "02" before "02:00", so
        // once "02" is a leaf the later entry hits that leaf and breaks, and the broader entry
        // wins.
        List<String> list = aSkipList.stream().distinct().sorted().collect(Collectors.toList());
        Map<String, Object> map = new HashMap<>();

        for (String skipStr : list) {
            String[] skipStrToken = skipStr.split(":");
            Map<String, Object> tempMap = map;
            for (int i = 0; i < skipStrToken.length; i++) {
                if (tempMap.containsKey(skipStrToken[i])) {
                    Object o = tempMap.get(skipStrToken[i]);
                    if (o instanceof Map) {
                        tempMap = (Map<String, Object>) tempMap.get(skipStrToken[i]);
                    } else {
                        break;
                    }
                } else {
                    boolean isLast = (i == skipStrToken.length - 1);
                    if (isLast) {
                        tempMap.put(skipStrToken[i], "");
                    } else {
                        // The assignment inside put creates the child map and moves tempMap into
                        // it in one step.
                        tempMap.put(skipStrToken[i], (tempMap = new HashMap<>()));
                    }
                }
            }
        }
        return map;
    }

    /**
     * check whether the specific SEL record is ignored by the mapping table
     * 
     * @param map
     * @param selRecord
     * @return
     */
    private static boolean isExcludeSel(Map<String, Object> map, SELRecord selRecord) {
        // Memory PPR and over-threshold events are dropped before the table is consulted.
        if (isMemoryPFAWarningEvents(selRecord)) {
            return true;
        }
        // Any non-null hit from SeveritySearcher means the record matches an exclude entry.
        Object o = SeveritySearcher.searchObject(map, selRecord, false);
        return o != null;
    }
    
    /**
     * PPR events and memory temperature over threshold events are always ignored.
     **/
    private static boolean isMemoryPFAWarningEvents(SELRecord selRecord) {
        return isPPREvent(selRecord) || isMemoryTemperatureOverThresholdEvent(selRecord);
    }
    
    private static boolean isMemoryTemperatureOverThresholdEvent(SELRecord selRecord) {
        // All three fields must match: OEM event type 0x71, memory sensor type 0x0C and event data
        // 1 of 0xA0.
        return selRecord.getEventType() == OEM_EVENT_TYPE &&
                selRecord.getSensorType() == MEMORY_SENSOR_TYPE && 
                selRecord.getEventData1() == MEM_TEMP_OVER_THRESHOLD_ED1;
    }

    private static boolean isPPREvent(SELRecord selRecord) {
        // Matches on sensor type and event data 1 alone, with any event type.
        return selRecord.getSensorType() == MEMORY_BIOS_OEM_SENSOR_TYPE &&
                (selRecord.getEventData1() == PPR_SUCCESS_ED1 || selRecord.getEventData1() == PPR_FAIL_ED1);
    }

    /**
     * filter the SEL list, skip the SEL which should be skip already. Rules:
     * <ol>
     * <li>record problem SEL to problemMap</li>
     * <li>if a later record of the same key is not problematic, ignore the problems before it.</li>
     * <li>memory PPR and memory temperature over threshold events are ignored.</li>
     * </ol>
     * 
     * @param aExclude
     * @param logs
     * @return
     */
    private List<SELRecordBean> filterProblemMap(List<String> aExclude, List<SELRecordBean> logs) {
        // Walks from the last record to the first, so for each key the last record in the list
        // decides. If that record is not problematic, the key lands in recoverMap and every
        // earlier problem for the key is dropped; if it is problematic, it is kept and earlier
        // problems for the key are skipped. For one key in list order [problem A, ok B, problem
        // C], C is kept, B recovers and A is skipped, giving [C]; for [problem A, ok B] the result
        // is empty.
        Map<String, Object> excludeSelMappingTable = buildSkipMappingTable(aExclude);
        Map<String, SELRecordBean> problemMap = new LinkedHashMap<>(), recoverMap =
                new LinkedHashMap<>();

        for (int i = logs.size() - 1; i >= 0; i--) {
            SELRecordBean selRecord = logs.get(i);
            if (isExcludeSel(excludeSelMappingTable, selRecord)) {
                continue;
            }

            String key = selRecord.getSensorEventKey();

            // Five-token "ed:88" keys are cut to their first three tokens, so "ed:88:01:02:03"
            // becomes "ed:88:01" and all such records sharing the third token share recovery
            // state; other shapes and uppercase hex keep the full key.
            if (key.startsWith("ed:88")) {
                Pattern pattern =
                        Pattern.compile("(ed:88:[0-9a-f]{2}):[0-9a-f]{2}:[0-9a-f]{2}");
                Matcher matcher = pattern.matcher(key);
                if (matcher.matches()) {
                    key = matcher.group(1);
                }
            }
            LOGGER.debug("sel key={}, message={}", key, selRecord.getMessage());

            if (!selRecord.isProblematic()) {
                recoverMap.put(key, selRecord);
            } else {
                if (!recoverMap.containsKey(key) && !problemMap.containsKey(key)) {
                    problemMap.put(key, selRecord);
                }
            }
        }

        // The order is insertion order, which is the reverse of the input list order.
        return problemMap.values().stream().collect(Collectors.toList());
    }

    private Set<SeverityEnum> getExcludeSeveritySet() {
        if (excludeSeverity == null) {
            return new HashSet<>();
        }

        // An empty string splits to [""]; tokens that SeverityEnum.parse maps to null are dropped
        // instead of entering the set.
        return Stream.of(excludeSeverity.split(","))

                // convert to SeverityEnum
                .map(String::trim)
                .map(SeverityEnum::parse)
                .filter(s -> s != null)
                .collect(Collectors.toSet());
    }

    /**
     * check whether it is HDD in drive slot which should be ignored
     * 
     * @param selRecord
     * @return true if it should be ignored
     */
    private boolean isIgnoredDriveSEL(SELRecordBean selRecord) {
        // sensor type 0x0D: drive slot
        final boolean driveEvent = ((selRecord.getSensorType() & 0xFF) == 0x0D);

        // Only drive-slot records reach the checks below.
        if (!driveEvent) {
            return false;
        }

        // A high nibble of 0xA in event data 1 marks a slot-specific event, which is never
        // ignored; 0xA3 & 0xF0 is 0xA0, so a record with 0xA3 is kept.
        final boolean slotSpecificEvent = (selRecord.getEventData1() & 0xF0) == 0xA0;
        if (slotSpecificEvent) {
            LOGGER.debug("slotSpecificEvent: {}", selRecord);
            return false;
        }

        // Event data 2 and 3 both equal to -1 means the record carries no slot detail, and it is
        // ignored.
        final boolean noSlotInfo =
                selRecord.getEventData2() == -1
                        && selRecord.getEventData3() == -1;
        if (noSlotInfo) {
            LOGGER.debug("noSlotInfo: {}", selRecord);
            return true;
        }

        final String message = selRecord.getMessage();
        // With slot detail present, only messages containing "HDD Status" are ignored; a null
        // message is not.
        final boolean hddStatusItem = (null != message && message.contains("HDD Status"));
        if (hddStatusItem) {
            return true;
        }

        LOGGER.debug("notHddStatusItem: {}", selRecord);
        return false;
    }

    /**
     * check whether it is need to be ignored or not
     * 
     * @param selRecord
     * @return
     */
    private boolean isIgnoredSEL(SELRecordBean selRecord, SeverityEnum severity) {
        // The drive rule applies before any severity test, so even a CRITICAL drive record can be
        // ignored.
        boolean ignoredDriveEvent = isIgnoredDriveSEL(selRecord);
        if (ignoredDriveEvent) {
            return true;
        }

        // Severities valued at WARNING or above are kept; every lower severity, UNKNOWN included,
        // ends in true below and differs only in log level.
        if (severity.getValue() >= SeverityEnum.WARNING.getValue()) {
            return false;
        }

        final String eventType = selRecord.getMessage();
        final String sensorType = selRecord.getSensorStr();

        if (severity == SeverityEnum.UNKNOWN) {
            LOGGER.warn("Unknown SEL: {}, {}, {}", sensorType, eventType,
                    createSelSensorKey(selRecord));
            return true;
        } else {
            LOGGER.debug("Ignore {} SEL: {}, {}, {}", severity, sensorType, eventType,
                    createSelSensorKey(selRecord));
            return true;
        }
    }

    /**
     * Apply severity filter and return the remaining SEL records.
     * 
     * @param problematicSelRecords
     * @return
     */
    private List<SELRecordBean> filterSeverity(List<SELRecordBean> problematicSelRecords) {
        // A record survives only if its severity parses, isIgnoredSEL returns false, and the
        // severity is not in the user's exclude set.
        final Set<SeverityEnum> excludes = getExcludeSeveritySet();
        final List<SELRecordBean> resultList = new ArrayList<>();

        for (final SELRecordBean selRecordBean : problematicSelRecords) {
            final SeverityEnum severity = SeverityEnum.parse(selRecordBean.getSeverity());
            // An unparsable severity drops the record without logging.
            if (severity == null) {
                continue;
            }

            if (!isIgnoredSEL(selRecordBean, severity) && !excludes.contains(severity)) {
                resultList.add(selRecordBean);
            }
        }

        return resultList;
    }
    
    /**
     * 回傳 cmm message 前綴模式，如果有問題則回傳錯誤訊息
     * @param worstSeverity: 目前嚴重程度
     * @param maintenanceWindowResult: 維護視窗結果
     * @param selRecordBeans: sel records
     * @return "SEL needs attention; NTP Enable is %s; Daylight Savings Time is %s (Latest maintenance window was applied before %s)\n"
     */
    private String getSummaryMessage(SeverityEnum worstSeverity, MaintenanceWindowResult maintenanceWindowResult, List<SELRecordBean> selRecordBeans) {
        
        // Built only after all records are seen, since the prefix depends on the worst unacked
        // severity.
        String summaryPrefix = null;
        
        // Above INFO gives the attention text plus NTP details, for example "SEL needs attention;
        // NTP Enable is ON" followed by the maintenance clause and a newline; otherwise the acked
        // variant is used without NTP details.
        if (worstSeverity.getValue() > SeverityEnum.INFO.getValue()) {
            summaryPrefix = CRITICAL_MESSAGE + getCriticalMessageNTPSettingFromSelRecord(selRecordBeans);
        } else {
            summaryPrefix = OK_WITH_ACKED_SEL_MESSAGE;
        }
        
        return StringUtil.apendStrings(summaryPrefix,
                getMaintenanceInfo(maintenanceWindowResult), "\n");
    }

    private ExitCodeEnum convertExitCode(SeverityEnum severity) {
        // INFO or lower maps to OK, WARNING to WARNING, and any other higher value to CRITICAL.
        if (severity.getValue() <= SeverityEnum.INFO.getValue()) {
            return ExitCodeEnum.OK;
        }

        return severity == SeverityEnum.WARNING ? ExitCodeEnum.WARNING : ExitCodeEnum.CRITICAL;
    }

    /**
     * Create the error result
     * 
     * @param selRecords sel records to be reported
     * @param maintenanceWindowResult
     * @return
     */
    private IPluginState createCriticalResult(List<SELRecordBean> selRecords,
            MaintenanceWindowResult maintenanceWindowResult) {
        final StringBuilder sb = new StringBuilder();
        // Starts at ALL; if every record is acked or has an unparsable severity it stays ALL, and
        // the summary and exit code then follow from how ALL's value compares with INFO's.
        SeverityEnum worstSeverity = SeverityEnum.ALL;

        for (final SELRecordBean selRecord : selRecords) {
            final SeverityEnum severity = SeverityEnum.parse(selRecord.getSeverity());
            final boolean isAcked = selRecord.getAck().equals(AckedEnum.ACKED);
            final String eventType = selRecord.getMessage();
            final String sensorType = selRecord.getSensorStr();

            String displayTimestamp = CheckSelUtil.getDisplayTimestampFromSELRecordBean(selRecord);

            // Writes one line per record: timestamp, severity text, sensor, message, plus ",
            // Ack-ed" when the record is acked.
            sb.append(displayTimestamp).append(", ");
            sb.append(selRecord.getSeverity()).append(", ");
            sb.append(sensorType).append(", ");
            sb.append(eventType);
            if (isAcked) {
                sb.append(", Ack-ed");
            }
            sb.append("\n");

            // Acked records and unparsable severities are listed but never raise the worst
            // severity.
            final boolean shouldCompareWorstSeverity =
                    !isAcked && severity != null && severity.getValue() > worstSeverity.getValue();
            if (shouldCompareWorstSeverity) {
                worstSeverity = severity;
            }
        }
        
        String summaryMessage = getSummaryMessage(worstSeverity, maintenanceWindowResult, selRecords);
        // Inserted at the front because the worst severity is known only after the loop.
        sb.insert(0, summaryMessage);

        ExitCodeEnum severity = convertExitCode(worstSeverity);
        return new PluginStateImpl(severity, sb.toString());
    }

    private JsonArray createCriticalOutputJsonArray(List<SELRecordBean> problemList) {
        // Creates one entry per reported record in list order, acked ones included.
        JsonArray entryArr = new JsonArray();
        for (SELRecordBean selRecord : problemList) {
            entryArr.add(createJsonEntry(selRecord));
        }
        return entryArr;
    }

    private String createSelSensorKey(SELRecord selRecordBean) {
        // Joins the uppercase hex of the sensor type and the three event data bytes with "_"; here
        // it is used only in log messages.
        StringBuffer sb = new StringBuffer();
        sb.append(ByteUtil.getHexStrWithNo0x(selRecordBean.getSensorType()).toUpperCase(
                Locale.ENGLISH));
        sb.append("_");
        sb.append(ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData1()).toUpperCase(
                Locale.ENGLISH));
        sb.append("_");
        sb.append(ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData2()).toUpperCase(
                Locale.ENGLISH));
        sb.append("_");
        sb.append(ByteUtil.getHexStrWithNo0x(selRecordBean.getEventData3()).toUpperCase(
                Locale.ENGLISH));
        return sb.toString();
    }

    /**
     * Create msg Json Entry Object
     * 
     * @param record
     * @return
     */
    private JsonObject createJsonEntry(SELRecordBean record) {
        JsonObject entry = new JsonObject();
        // Uses the runtime class name, so a subclass instance reports its own name; "value" holds
        // the whole bean as Gson serializes it.
        entry.addProperty("type", record.getClass().getName());
        entry.addProperty("severity", record.getSeverity());

        entry.add("value", gson.toJsonTree(record));
        return entry;
    }

    public void setAckedSELStore(AckedSELStore ackedSELStore) {
        // An alternative to field injection; setting null later turns off acked handling.
        this.ackedSELStore = ackedSELStore;
    }

    public void setSDRStore(SDRStore sdrStore) {
        this.sdrStore = sdrStore;
    }

    public void setSsmIpmi(SsmIPMI ssmIPMI) {
        // Required before check() when SsmIPMI is not injected.
        this.ssmIPMI = ssmIPMI;
    }
    
    /**
     * 從 SEL records 取出 NTP 設定資訊
     * @param selRecordBeans
     * @return
     */
    private String getCriticalMessageNTPSettingFromSelRecord(List<SELRecordBean> selRecordBeans) {
        // 取出第一筆 SelRecordBean
        Optional<SELRecordBean> optSELRecordBean = selRecordBeans.stream().findFirst();
        // Only the first reported record counts, which is the one latest in SEL list order; an
        // empty list gives "".
        if (optSELRecordBean.isPresent()) {
            return genCriticalMessageNTPSetting(optSELRecordBean.get().getNTPSetting());
        }
        return "";
    }
    
    /**
     * 產生 NTP 資訊 e.g. 
     *  "NTP Enable is OFF" or 
     *  "NTP Enable is ON; Daylight Savings Time is OFF"
     * @param ntpSetting
     * @return
     */
    private String genCriticalMessageNTPSetting(OEM0x68SetsCommand.NTPSetting ntpSetting) {
        
        // A missing NTP setting is reported the same way as a disabled one.
        if (ntpSetting == null) { // 沒有設定
            return String.format(CRITICAL_MESSAGE_NTP_SETTING, "OFF");
        }
        
        final String isNTPSettingEnable = ntpSetting.isEnable() ? "ON" : "OFF";
        final String ntpEnabledMsg =  String.format(CRITICAL_MESSAGE_NTP_SETTING, isNTPSettingEnable);
        
        // With automatic daylight saving only the NTP part is returned; otherwise the daylight
        // saving state is appended, giving for example "NTP Enable is OFF; Daylight Savings Time
        // is ON".
        if (ntpSetting.isAutoDaylightSaving()) { // 日光節省開關設定 Auto 時，直接回傳
            return ntpEnabledMsg;
        }
        
        final String isDayLightSaving = ntpSetting.isDaylightSaving() ? "ON" : "OFF";
        final String dayLightSavingMsg = String.format(CRITICAL_MESSAGE_DAYLIGHTSAVING, isDayLightSaving);
        return ntpEnabledMsg + dayLightSavingMsg;
    }
}
