/*
 * Builds sum arguments for a BIOS update and adjusts the result after the run. fetchArgs requires
 * an image file, then adds a quoted --file and one flag for each context option whose string
 * parses as true. postProcessSummary trims the summary of failed runs. When --post_complete was
 * requested and the run succeeded, it reads the SUM log from the working directory's metadata
 * folder, and a post complete timeout warning there changes the exit code to CRITICAL.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Update BIOS sub-command of sum.jar.
 * <p>
 * When the --post_complete option is set, the SUM log is checked
 * for a post complete timeout after a successful update.
 */
public class UpdateBios extends AbstractSUMCommand {
    private static Logger logger = LoggerFactory.getLogger(UpdateBios.class);

    /** SUM command output file extension. */
    private static final String SUM_LOG_EXT = ".txt.log";

    /** Check the message of post complete timeout. */
    private final String POST_COMPLETE_TIMEOUT =
            "WARNING: The managed system (.*) is not POST complete before timeout\\.";

    /**
     * Fill SUM arguments.
     *
     * @param aContext SUM plugin context holding SUM context data
     * @return string(SUM arguments)
     */
    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        // Parameters checking
        if (aContext.getFile() == null) {
            // The file is checked before super.fetchArgs is called, so a missing file fails
            // without building any base arguments.
            throw new Exception("Invalid options." +
                    "BIOS image file must be provided.");
        }

        String argvs = super.fetchArgs(aContext);

        // Append options
        argvs = StringUtil.apendStrings(new Object[]{ argvs,
                " --file ", "\"", aContext.getFile(), "\"" });

        // Each optional flag below follows the same rule: it is added only when its value is
        // non-null and Boolean.parseBoolean accepts it. So "true" or "TRUE" adds the flag, while
        // "yes", "1" or "" leaves it out.
        if (aContext.getReboot() != null && Boolean.parseBoolean(aContext.getReboot()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --reboot" });
        }

        if (aContext.getFlashSMBios() != null && Boolean.parseBoolean(aContext.getFlashSMBios()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --flash_smbios" });
        }

        if (aContext.getPreserveMer() != null && Boolean.parseBoolean(aContext.getPreserveMer()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --preserve_mer" });
        }

        if (aContext.getPreserveNV() != null && Boolean.parseBoolean(aContext.getPreserveNV()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --preserve_nv" });
        }

        if (aContext.getBackUpImg() != null && Boolean.parseBoolean(aContext.getBackUpImg()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --backup" });
        }

        if (aContext.getResetBootOption() != null && Boolean.parseBoolean(aContext.getResetBootOption()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --reset_boot_option" });
        }

        if (aContext.getEraseSecureBootKey() != null && Boolean.parseBoolean(aContext.getEraseSecureBootKey()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --erase_secure_boot_key" });
        }

        if (aContext.getClearPassword() != null && Boolean.parseBoolean(aContext.getClearPassword()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --clear_password" });
        }

        if (aContext.getEraseOAKey() != null && Boolean.parseBoolean(aContext.getEraseOAKey()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --erase_OA_key" });
        }

        if (aContext.getPreserveBiosConfig() != null && Boolean.parseBoolean(aContext.getPreserveBiosConfig()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --preserve_setting" });
        }

        // Enable Staged Update
        if (aContext.getStagedUpdate() != null && Boolean.parseBoolean(aContext.getStagedUpdate()))
        {
            // This is the only option here that carries a value, and it is always written as
            // "--staged 1".
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --staged 1" });
        }

        // Enable Check Post Complete
        if (aContext.getPostComplete() != null && Boolean.parseBoolean(aContext.getPostComplete()))
        {
            // postProcessSummary reads this same context value again to decide whether to scan the
            // SUM log.
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --post_complete" });
        }

        return argvs;
    }

    @Override
    protected void postProcessSummary(IPluginState aState) {
        super.postProcessSummary(aState);
        if (aState.getExitCode() != ExitCodeEnum.OK) {
            String output = aState.getSummary();
            // The greedy pattern removes text from the first "for" to the last ">>>" on a line,
            // and it also matches inside words such as "before". For example, "Update failed for
            // node1 >>> bad image" becomes "Update failed  bad image".
            aState.setSummary(output.replaceAll("for.*>>>", ""));
        }

        // The log is scanned only after a successful run, so a timeout can turn OK into CRITICAL
        // but never alters a failed result.
        if (aState.getExitCode() == ExitCodeEnum.OK &&
                mContext.getPostComplete() != null && Boolean.parseBoolean(mContext.getPostComplete())) {
            checkPostCompleteSuccess(aState);
        }
    }

    /**
     * Checking post complete success by the SUM log content.
     *
     * @param state the result state.
     */
    private void checkPostCompleteSuccess(IPluginState state) {

        // Any IOException, such as a missing metadata folder or no matching log, is only logged
        // and leaves the exit code unchanged.
        try {
            String content = findLogContent();
            Pattern p = Pattern.compile(POST_COMPLETE_TIMEOUT);
            Matcher m = p.matcher(content);

            if (m.find()) {
                state.setExitCode(ExitCodeEnum.CRITICAL);
                logger.warn("Failed to update bios due to check post complete timeout when system reboot.");
            }

        } catch (IOException ex) {
            logger.error("Failed to process sum messasge for post complete. error: {}", ex.getMessage(), ex);
        }
    }

    /**
     * Find the SUM log file to gain the result of post complete.
     *
     * @return the content of the SUM log.
     * @throws IOException the error that fail to find or read logs.
     */
    private String findLogContent() throws IOException {

        Path sumLogPath = Paths.get(mContext.getWorkingDirectory(), "metadata");
        logger.debug("workdir path: {}", sumLogPath);

        // A path matches when its full string contains the command name plus ".txt.log". With a
        // command name of "UpdateBios", both "UpdateBios.txt.log" and "UpdateBios.txt.log.bak"
        // match.
        BiPredicate<Path, BasicFileAttributes> matcher = (path, attr) ->
            path.toString().contains(mContext.getCommandName() + SUM_LOG_EXT);

        // Depth 1 covers the folder and its direct entries, and symbolic links are followed.
        // try-with-resources closes the stream returned by Files.find.
        try (Stream<Path> pathStream = Files.find(sumLogPath, 1, matcher, FileVisitOption.FOLLOW_LINKS)) {
            Optional<Path> pathOpt = pathStream.findFirst();

            if (!pathOpt.isPresent()) {
                throw new FileNotFoundException("Cannot find sum log file to check post complete result.");
            }

            return FileUtil.getContent(pathOpt.get().toFile());
        }
    }
}
