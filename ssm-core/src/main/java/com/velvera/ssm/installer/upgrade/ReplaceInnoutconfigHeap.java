/*
 * Raises the maximum heap in the single file whose name starts with "innoutconfig" directly inside
 * <install dir>/shared/tools/. Each line matching XMX_PATTERN has its -Xmx digits lifted to at
 * least 1024m or 1048576k, and the whole file is written back. When there isn't exactly one such
 * file, or on an IOException, the reason goes to $REPLACE_INNOUTCONFIG_ERROR$ and nothing is
 * written; no variable reports success. The folder and the chosen file stay in fields for the two
 * getters after install.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReplaceInnoutconfigHeap extends CustomCodeAction {

    /**
     * The whole line must match and end right after the unit or a closing quote.
     * "CC_OPTS='-Xms256m -Xmx512m'" gives group 1 "512" and group 2 "m", while a line with options
     * after -Xmx, or a g unit, is left alone. The greedy '.*' picks the last -Xmx on the line.
     */
    private static final String XMX_PATTERN = ".*CC_OPTS='?.*-Xmx([0-9]+)([kmKM])'?";
    private static final String innout_prefix = "innoutconfig";
    private static final String message = "Replacing HEAP size";

    private String innoutconfig;
    private File innoutFile;

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        String slash = CustomCodeUtil.getVariable(ip, "$/$");
        String ssmHome = CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
        innoutconfig = StringUtil.apendStrings(ssmHome, slash, "shared", slash, "tools", slash);
        try {
            List<File> files;
            // Depth 1 covers only the folder's direct entries. A name like "innoutconfig.bak" also
            // counts and would make the count 2.
            try (Stream<Path> found = Files.find(Paths.get(innoutconfig), 1, (p, a) -> p.toFile().getName().startsWith(innout_prefix))) {
                files = found.map(p -> p.toFile())
                        .collect(Collectors.toList());
            }
            if (files.size() != 1) {
                CustomCodeUtil.setVariable(ip, "$REPLACE_INNOUTCONFIG_ERROR$", "innoutconfig file count is not equals 1");
                return;
            }
            innoutFile = files.get(0);
            String content = getInnoutconfigContent(innoutFile);
            FileUtil.write(innoutFile, content);
        } catch (IOException e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$REPLACE_INNOUTCONFIG_ERROR$", e);
        }
    }

    @Override
    public String getInstallStatusMessage() {
        return ReplaceInnoutconfigHeap.message;
    }

    @Override
    public String getUninstallStatusMessage() {
        return ReplaceInnoutconfigHeap.message;
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInnoutconfigPath() {
        return innoutconfig;
    }

    public File getInnoutconfigFile() {
        return innoutFile;
    }

    public String getInnoutconfigContent(File file) throws IOException {
        var sb = new StringBuffer();

        FileReader fr = null;
        BufferedReader br = null;
        Pattern pattern = Pattern.compile(XMX_PATTERN);
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    String heapStr = matcher.group(1);
                    String unit = matcher.group(2);
                    // A digit string beyond int range throws NumberFormatException, which the
                    // IOException handler in install does not catch.
                    int heap = Integer.parseInt(heapStr);
                    if (unit.equalsIgnoreCase("k") && heap < 1048576) {
                        // Only the -Xmx digits are swapped. In "-Xms512k -Xmx512k", only the
                        // -Xmx value becomes 1048576.
                        line = line.substring(0, matcher.start(1)) + "1048576" + line.substring(matcher.end(1));
                    } else {
                        // 512m becomes 1024m; 2048m and 1048576k stay as they are.
                        if (unit.equalsIgnoreCase("m") && heap < 1024) {
                            line = line.substring(0, matcher.start(1)) + "1024" + line.substring(matcher.end(1));
                        }
                    }
                }
                sb.append(line);
                // Lines are rejoined with the platform separator, so the file's line endings
                // follow the running system.
                sb.append(System.lineSeparator());
            }
        } finally {
            Cleaner.close(fr);
            Cleaner.close(br);
        }
        return sb.toString();
    }
}
