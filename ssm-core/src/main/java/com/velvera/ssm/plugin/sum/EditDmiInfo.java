/*
 * Edits DMI information on one BMC or a BMC list by exporting the current DMI file with SUM,
 * rebuilding it from the new_json field list, and passing it back to the ChangeDmiInfo command.
 * The synchronous and asynchronous paths follow the same steps. A precheck rejects non-string
 * items set to the default marker. setupExportDmiContext then points the shared SUMContext at a
 * uniquely named export file, and reviseDmiFile overwrites that file with the exported Version
 * line plus the requested fields. The file is deleted after the change step. The context is
 * mutated in place (command name, file, overwrite flag, BMC address), so the order of these calls
 * matters.
 */
package com.velvera.ssm.plugin.sum;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.bmc.dmi.DmiItemEnum;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.exec.IProcessBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.oob.editdmi.Field;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.CompositeFutureTask;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.tasks.ITaskEventListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditDmiInfo extends AbstractSUMCommand {
    /**
     * Matches the version line that must head the rebuilt file, e.g. "Version = 3"; it allows one
     * or more spaces before '=' but exactly one whitespace character after it.
     */
    private static final String VERSION_PATTERN = "Version\\s+=\\s[0-9]+";
    /**
     * Marker written for string items reset to factory; a field value equal to it is treated the
     * same way as a reset.
     */
    private static final String DEFAULT = "$DEFAULT$";
    private static final String CHANGE_DMI_INFO = "ChangeDmiInfo";
    private static final String GET_DMI_INFO = "GetDmiInfo";
    private static Logger logger = LoggerFactory.getLogger(EditDmiInfo.class);

    /**
     * Runs GetDmiInfo and then ChangeDmiInfo on the same context and returns the first non-OK
     * state it meets. An empty new_json fails early, while malformed JSON makes Gson throw
     * JsonSyntaxException, which this method does not catch.
     */
    @Override
    protected IPluginState executeCommand(
            String aArgs,
            SUMContext aContext
    ) {
        // recover bmc_list when this command completes.
        String editDmiBMCList = null;
        if (aContext.getBMCListFile() != null) {
            editDmiBMCList = aContext.getBMCListFile();
        }
        String jsonData = aContext.getNewjson();
        logger.debug("jsonData = {}", jsonData);
        if (StringUtil.isEmpty(jsonData)) {
            return new PluginStateImpl(
                    ExitCodeEnum.CRITICAL,
                    "Fail to Edit DMI Information. The new_json format is invalid.");
        }
        Gson gson = new GsonBuilder().create();
        // The array order of the fields decides the order of categories and labels in the rebuilt
        // file.
        Field[] fieldItems = gson.fromJson(jsonData, Field[].class);
        //call EditDmiInfoPrecheck() to verify data
        PluginStateImpl precheckStat = editDmiInfoPrecheck(aContext, fieldItems);
        if (precheckStat.getExitCode() != ExitCodeEnum.OK) {
            return precheckStat;
        }
        //Call GetDMIInfo()
        setupExportDmiContext(aContext);
        AbstractSUMCommand getDmiInfoCmd = new GetDmiInfo();
        IPluginState editDmiInfoState = getDmiInfoCmd.execute(aContext);
        if (editDmiInfoState.getExitCode() != ExitCodeEnum.OK) {
            return editDmiInfoState;
        } else {
            logger.debug("GetDMIInfo success");
            try {
                // If several paths match the unique name, only the first one found by the
                // directory walk is used as the template.
                List<Path> dmiPaths = getAvailableDmiInfo(aContext);
                if (dmiPaths.size() == 0) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            "Fail to read DMI Information file.");
                }
                //Revise DMIInfo.text
                editDmiInfoState = reviseDmiFile(aContext, fieldItems, dmiPaths.get(0));
                if (editDmiInfoState.getExitCode() != ExitCodeEnum.OK) {
                    return editDmiInfoState;
                }
                // Exports are deleted here only for a BMC list run; for a single target the file
                // at getFile() is left for ChangeDmiInfo and removed by deleteDmiFile afterwards.
                if (aContext.getBMCListFile() != null) {
                    dmiPaths.stream().forEach(path -> FileUtil.deleteEx(path.toString()));
                }
            } catch (IOException e) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        "Fail to read DMI Information file.");
            }
        }
        //Call ChangeDMIInfo()
        String updateDmiData = editDmiInfoState.getSummary();
        // With a BMC list, the single BMC address is cleared before the change step so that only
        // the list remains in the context.
        if (aContext.getBMCListFile() != null) {
            aContext.setBMCAddress(null);
        }
        aContext.setCommandName(CHANGE_DMI_INFO);
        AbstractSUMCommand changeDmiInfoCmd = new ChangeDmiInfo();
        editDmiInfoState = changeDmiInfoCmd.execute(aContext);

        //recover bmc_list
        aContext.setBMCListFile(editDmiBMCList);
        // On failure the generated text is appended to SUM's summary; the revised file is deleted
        // on both outcomes.
        if (editDmiInfoState.getExitCode() != ExitCodeEnum.OK) {
            String result = editDmiInfoState.getSummary();
            result = StringUtil.apendStrings(
                    result, "\n", "DMI information text file content:\n", updateDmiData);
            editDmiInfoState.setSummary(result);
            deleteDmiFile(aContext);
            return editDmiInfoState;
        } else {
            logger.debug("Change DMIInfo success");
            deleteDmiFile(aContext);
            return editDmiInfoState;
        }
    }

    /**
     * Builds the same export, revise and change flow as two SUM process tasks that run in
     * sequence, with listeners doing the file work between them. Each task gets its own BMC list
     * file from createBMCListTempFile. The export listener removes its list file on every outcome,
     * and the change listener removes the revised DMI file on every outcome. Errors found before
     * the tasks start are returned as a CmdFailedResultFuture instead of being thrown.
     */
    @Override
    public IResultFuture<IPluginState> executeAsync(SUMContext aContext) {
        String jsonData = aContext.getNewjson();
        logger.debug("executeAsync jsonData = {}", jsonData);

        try {
            Gson gson = new GsonBuilder().create();
            // Parsing happens before any folder or file is created, so malformed JSON reaches the
            // JsonSyntaxException handler below with nothing to clean up.
            Field[] fieldItems = gson.fromJson(jsonData, Field[].class);

            /* Create a temporal folder under workdir */
            /* Call GetDMIInfo() */
            String oriWorkingDir = aContext.getWorkingDirectory();
            String EXPORT_FOLDER_NAME = "getDmiInfo";
            String exportDmiWorkingFolder =
                    StringUtil.apendStrings(aContext.getWorkingDirectory(), File.separator, EXPORT_FOLDER_NAME);
            FileUtil.createFolder(exportDmiWorkingFolder);
            // The export file path is built from the working directory before it is switched, so
            // the file lies in the original working directory; only the export run itself uses the
            // getDmiInfo subfolder.
            setupExportDmiContext(aContext);
            aContext.setWorkingDirectory(exportDmiWorkingFolder);

            // The list file's path is captured right away so that every export listener callback
            // can delete it later.
            IPluginState state = createBMCListTempFile(aContext);
            String exportBmcListFile = aContext.getBMCListFile();
            if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
                return new CmdFailedResultFuture(state);
            }

            // The precheck runs after the list file exists, so its failure path must delete that
            // file.
            IPluginState precheckState = editDmiInfoPrecheck(aContext, fieldItems) ;
            if (precheckState.getExitCode() != ExitCodeEnum.OK) {
                FileUtil.deleteEx(exportBmcListFile);
                return new CmdFailedResultFuture(precheckState);
            }

            String argvs = fetchArgs(aContext);
            String cmd = StringUtil.apendStrings("\"", getSUMCmd(), "\" ", argvs);
            IProcessBuilder pb = createProcessBuilder(StringUtil.splitCommand(cmd, ' '));
            logger.trace("EditDmiInfo Export Command : {}", cmd);

            ITaskEventListener<IPluginState> exportDmiListener = new ITaskEventListener<IPluginState>() {
                @Override
                public void onSuccess(IPluginState aState) {
                    logger.debug("GetDMIInfo success");
                    try {
                        List<Path> dmiPaths = getAvailableDmiInfo(aContext);
                        if (dmiPaths.size() == 0) {
                            aState.setExitCode(ExitCodeEnum.CRITICAL);
                            aState.setSummary("Fail to read DMI Information file.");
                        } else {
                            //Revise DMIInfo.text
                            IPluginState updatedmiState = reviseDmiFile(aContext, fieldItems, dmiPaths.get(0));
                            if (updatedmiState.getExitCode() != ExitCodeEnum.OK) {
                                aState.setExitCode(updatedmiState.getExitCode());
                                aState.setSummary(updatedmiState.getSummary());
                                aState.setStartDate(updatedmiState.getStartDate());
                                aState.setEndDate(updatedmiState.getEndDate());
                            }
                        }
                        // As in the synchronous path, the export may be the revised file itself.
                        if (aContext.getBMCListFile() != null) {
                            dmiPaths.stream().forEach(path -> FileUtil.deleteEx(path.toString()));
                        }
                    } catch (IOException e) {
                        aState.setExitCode(ExitCodeEnum.CRITICAL);
                        aState.setSummary("Fail to read DMI Information file.");
                        return;
                    } finally {
                        // Runs on every path out of onSuccess, including the early return after an
                        // IOException.
                        FileUtil.deleteEx(exportBmcListFile);
                    }
                }

                @Override
                public void onFail(Exception aEx) {
                    try {
                        List<Path> dmiPaths = getAvailableDmiInfo(aContext);
                        dmiPaths.stream().forEach(path -> FileUtil.deleteEx(path.toString()));
                    } catch (IOException e) {
                        logger.error("",e);
                        return;
                    } finally {
                        FileUtil.deleteEx(exportBmcListFile);
                    }
                }

                @Override
                public void onCancel(IProgressResult aProgressResult) {
                    FileUtil.deleteEx(exportBmcListFile);
                }
            };
            CmdFutureTask exportDmiTask = new SUMCmdFutureTask(pb, aContext, exportDmiListener);

            /* Call ChangeDMIInfo() */
            SUMContext sumContext = SUMContext.clone(aContext);
            sumContext.setCommandName(CHANGE_DMI_INFO);
            sumContext.setWorkingDirectory(oriWorkingDir);

            // If the change run's list file cannot be made, the export's list file is deleted
            // here, because the tasks are never run and no listener will clean it up.
            state = createBMCListTempFile(sumContext);
            if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
                FileUtil.deleteEx(exportBmcListFile);
                return new CmdFailedResultFuture(state);
            }


            if (sumContext.getBMCListFile() != null) {
                sumContext.setBMCAddress(null);
            }
            // fetchArgs now sees ChangeDmiInfo, so it may add --reboot and never --overwrite.
            argvs = fetchArgs(sumContext);
            cmd = StringUtil.apendStrings("\"", getSUMCmd(), "\" ", argvs);
            logger.trace("EditDmiInfo Change Command : {}", cmd);
            pb = createProcessBuilder(StringUtil.splitCommand(cmd, ' '));

            ITaskEventListener<IPluginState> changeDmiListener = new ITaskEventListener<IPluginState>() {
                @Override
                public void onSuccess(IPluginState aState) {
                    // Writes SUM's output under the original working directory, then lets
                    // postProcessSummary adjust the summary before the revised file is removed.
                    dumpExecutionResult(aState, sumContext.getWorkingDirectory());
                    postProcessSummary(aState);
                    deleteDmiFile(aContext);
                }

                @Override
                public void onFail(Exception aEx) {
                    deleteDmiFile(sumContext);
                }

                @Override
                public void onCancel(IProgressResult aProgressResult) {
                    deleteDmiFile(sumContext);
                }
            };
            CmdFutureTask chnageDmiTask = new SUMCmdFutureTask(pb, sumContext, changeDmiListener);

            /*
             * The task executes the GetDmiInfo task and then the ChangeDmiInfo task.
             * When task index 1 completes, the check fails if no exported DMI file is found.
             */
            CompositeFutureTask<IPluginState> futureTask = CompositeFutureTask.newSeq(exportDmiTask, chnageDmiTask);
            futureTask.setCombineSummary(false);
            futureTask.whenEachTaskComplete((obj, idx) -> {
                        if (idx == 1) {
                            try {
                                List<Path> dmiPaths = getAvailableDmiInfo(aContext);
                                if (dmiPaths.size() == 0) return false;
                            } catch (Exception e) {
                                return false;
                            }
                        }
                        return true;
            });

            // The base class runs the sequence using the change context.
            return super.executeAsync(sumContext, futureTask);
        } catch (JsonSyntaxException ex) {
            logger.error("json exception = {}", ex.getMessage());
            return new CmdFailedResultFuture("The new_json format is invalid.");
        } catch (Exception e) {
            return new CmdFailedResultFuture(e.getMessage());
        }
    }

    /**
     * Stores the context in mContext, then appends the quoted file path and at most one of
     * --reboot or --overwrite, chosen by command name. For example, a ChangeDmiInfo context with
     * reboot "TRUE" gives the default arguments plus --file "<path>" --reboot, because
     * Boolean.parseBoolean ignores case. A null reboot value adds nothing.
     */
    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        mContext = aContext;
        String argvs = getDefaultArgvs(aContext);
        argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        if (aContext.getCommandName().equals(CHANGE_DMI_INFO) &&
                !(aContext.getReboot() == null) &&
                Boolean.parseBoolean(aContext.getReboot())) {
            argvs = StringUtil.apendStrings(argvs, " --reboot");
        } else if (aContext.getCommandName().equals(GET_DMI_INFO) && aContext.getOverwrite()) {
            argvs = StringUtil.apendStrings(argvs, " --overwrite");
        }
        return argvs;
    }

    /**
     * Errors are logged at debug level only, so cleanup never changes the state being returned.
     */
    private void deleteDmiFile(SUMContext aContext) {
        try {
            FileUtil.deleteRetry(aContext.getFile());
        } catch (Exception e) {
            logger.debug("", e);
        }
    }

    /**
     * The file name is a unique long id under the current working directory, and overwrite is
     * forced on so SUM may replace a file of that name.
     */
    private void setupExportDmiContext(SUMContext aContext) {
        String dmiInfoFileName = String.valueOf(UniqueIdUtil.getLongId());
        aContext.setOverwrite(true);
        aContext.setCommandName(GET_DMI_INFO);
        aContext.setFile(StringUtil.apendStrings(
                aContext.getWorkingDirectory(), File.separator, dmiInfoFileName));
    }

    /**
     * Collects every non-string item that is reset to factory or given the default marker, and
     * fails with one "* <category> <label>" line per item followed by the message. An empty field
     * array passes.
     */
    private PluginStateImpl editDmiInfoPrecheck(SUMContext aContext, Field[] fieldItems) {
        List<DmiItemEnum> hexWithDefaultList = new ArrayList<>();
        for (Field field : fieldItems) {
            DmiItemEnum dmiItemEnum = DmiItemEnum.getDmiItemEnum(field.getCategory(), field.getLabel());
            if (!dmiItemEnum.isString() && (field.isResetToFactory() || DEFAULT.equals(field.getValue()))) {
                hexWithDefaultList.add(dmiItemEnum);
            }
        }
        if (!hexWithDefaultList.isEmpty()) {
            String list = "";
            for (DmiItemEnum dmiItemEnum : hexWithDefaultList) {
                list = StringUtil.apendStrings(list, "* ", dmiItemEnum.getCategory(), " ",
                        dmiItemEnum.getLabel(), PlatformUtil.newline);
            }
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    StringUtil.apendStrings(list ,"Above items need hex value, \"Default\" is used for string-valued item."));
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    private List<Path> getAvailableDmiInfo(SUMContext aContext) throws IOException {
        List<Path> dmiPaths = new ArrayList<>();
        Path filePath = Paths.get(aContext.getFile());
        // The glob "**<name>*" matches any path whose last segment contains the unique export name
        // followed only by non-separator characters, e.g. the export itself or the name with a
        // suffix added.
        PathMatcher filter = filePath.getFileSystem().getPathMatcher("glob:**" + filePath.getFileName() + "*");
        // The walk starts at the process's current directory, not the context's working directory,
        // so an export outside it is not found and the list comes back empty.
        try (Stream<Path> stream = Files.walk(Paths.get(""))) {
            stream.filter(filter::matches).forEach(path -> {dmiPaths.add(path);});
        }
        return dmiPaths;
    }

    /**
     * Builds a new DMI file from the exported Version line and the requested fields only, writes
     * it to the context file and returns its text as the OK summary. Fields are grouped by
     * category in first-seen order. String items are quoted or replaced by the default marker, and
     * other items are written raw. For example, "Version = 2" with fields Cat/A="x" (string) and
     * Cat/B=1 (non-string) gives "Version = 2\nCat\nA=\"x\"\nB=1\n".
     */
    private PluginStateImpl reviseDmiFile(SUMContext aContext, Field[] fieldItems, Path dmiInfoPath) {
        try {
            File dmiFile = new File(aContext.getFile());
            String dmiInfoFileContent = FileUtil.getContent(dmiInfoPath.toFile());
            String extractContent = "";
            Matcher m = Pattern.compile(VERSION_PATTERN).matcher(dmiInfoFileContent);
            if (m.find()) {
                extractContent = m.group();
                StringBuilder updateDMIInfoBuilder = new StringBuilder(extractContent);
                updateDMIInfoBuilder.append("\n");
                Map<String, List<Field>> map = new LinkedHashMap<>();
                for (Field field : fieldItems) {
                    // A missing category or label, or a missing value on an item not reset to
                    // factory, rejects the whole list before anything is written.
                    if (field.getCategory() == null ||
                            field.getLabel() == null ||
                            (!field.isResetToFactory() && field.getValue() == null)) {
                        logger.error("field get null element");
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                "Fail to Edit DMI Information. The new_json format is invalid.");
                    }
                    if (!map.containsKey(field.getCategory())) {
                        List<Field> filedList = new ArrayList<>();
                        filedList.add(field);
                        map.put(field.getCategory(), filedList);
                    } else {
                        List<Field> filedList = map.get(field.getCategory());
                        filedList.add(field);
                    }
                }
                for (Map.Entry<String, List<Field>> entry : map.entrySet()) {
                    String category = entry.getKey();
                    updateDMIInfoBuilder.append(category);
                    updateDMIInfoBuilder.append("\n");

                    for (Field field : entry.getValue()) {
                        updateDMIInfoBuilder.append(field.getLabel());
                        updateDMIInfoBuilder.append("=");
                        if (DmiItemEnum.getDmiItemEnum(category, field.getLabel()).isString()) {
                            // For string items, reset to factory takes precedence over any
                            // supplied value.
                            if (field.isResetToFactory() || field.getValue().equals(DEFAULT)) {
                                updateDMIInfoBuilder.append(DEFAULT);
                                updateDMIInfoBuilder.append("\n");
                                continue;
                            }
                            updateDMIInfoBuilder.append("\"");
                            updateDMIInfoBuilder.append(field.getValue());
                            updateDMIInfoBuilder.append("\"\n");
                        } else {
                            // Non-string items are written as given; a reset to factory never
                            // reaches this branch because the precheck has already rejected it.
                            updateDMIInfoBuilder.append(field.getValue());
                            updateDMIInfoBuilder.append("\n");
                        }
                    }
                }
                String updateDMIInfoData = updateDMIInfoBuilder.toString();
                // Single quotes become double quotes only in the written file; the returned
                // summary keeps the unreplaced text.
                FileUtil.write(dmiFile, updateDMIInfoData.replace("'", "\""));
                logger.debug("Create DMIInfo {} file success", dmiFile);
                return new PluginStateImpl(ExitCodeEnum.OK, updateDMIInfoData);
            } else {
                // Without a Version line the export is treated as unreadable and nothing is
                // written.
                return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        "Cannot find specified version in DMI Information file.");
            }
        } catch (IOException e) {
            logger.error("", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fail to read DMI Information file.");
        }
    }
}
