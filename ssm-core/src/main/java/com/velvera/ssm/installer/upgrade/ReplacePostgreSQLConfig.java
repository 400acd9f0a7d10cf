/*
 * Raises shared_buffers to at least 1024MB in the single file whose name starts with
 * "postgresql.conf" directly inside <install dir>/SSMDB/data/, rewriting the whole file. Success
 * sets $REPLACE_POSTGRESQL_CONFIG_EXITCODE$ to OK. When there isn't exactly one such file, or
 * anything throws, the exit code is WARNING and the reason or stack trace goes to
 * $REPLACE_POSTGRESQL_CONFIG_ERROR$; install itself never throws.
 */
package com.velvera.ssm.installer.upgrade;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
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

public class ReplacePostgreSQLConfig extends CustomCodeAction {

    /**
     * Matches only a line that starts with shared_buffers, has spaces on both sides of '=' and
     * uses an uppercase MB unit. "shared_buffers = 128MB   # note" gives "128", while
     * "shared_buffers=128MB", "#shared_buffers = 128MB" and "128GB" are not matched.
     */
    private static final String SHARED_BUFFER_PATTERN = "^shared_buffers[ ]{1,}=[ ]{1,}([0-9]+)(MB).*";
    private static final String postgres_prefix = "postgresql.conf";
    private static final String message = "Replacing postgresql config";

    private static final String expectSize = "1024";

    @Override
    public void install(InstallerProxy ip) {
        try {
            String slash = CustomCodeUtil.getVariable(ip, "$/$");
            String ssmHome = CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
            String postgresqlConfig = StringUtil.apendStrings(ssmHome, slash, "SSMDB", slash, "data", slash);
            List<File> files;
            // A file such as "postgresql.conf.bak" also matches the prefix and makes the count 2.
            try (Stream<Path> found = Files.find(Paths.get(postgresqlConfig), 1, (p, a) -> p.toFile().getName().startsWith(postgres_prefix))) {
                files = found.map(p -> p.toFile())
                        .collect(Collectors.toList());
            }
            if (HasNotConfigFile(files)) {
                CustomCodeUtil.setVariable(ip, "$REPLACE_POSTGRESQL_CONFIG_ERROR$", postgres_prefix + " doesn't exist.");
                CustomCodeUtil.setVariable(ip, "$REPLACE_POSTGRESQL_CONFIG_EXITCODE$", Integer.toString(ExitCodeEnum.WARNING.getValue()));
                return;
            }
            File configFile = files.get(0);
            String content = getPostgresqlConfig(configFile);
            FileUtil.write(configFile, content);
            CustomCodeUtil.setVariable(ip, "$REPLACE_POSTGRESQL_CONFIG_EXITCODE$", Integer.toString(ExitCodeEnum.OK.getValue()));
        } catch (Exception e) {
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$REPLACE_POSTGRESQL_CONFIG_ERROR$", e);
            CustomCodeUtil.setVariable(ip, "$REPLACE_POSTGRESQL_CONFIG_EXITCODE$", Integer.toString(ExitCodeEnum.WARNING.getValue()));
        }
    }

    /**
     * True for zero files as well as for several.
     */
    private boolean HasNotConfigFile(List<File> files) {
        if (files.size() != 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getInstallStatusMessage() {
        return ReplacePostgreSQLConfig.message;
    }

    @Override
    public String getUninstallStatusMessage() {
        return ReplacePostgreSQLConfig.message;
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getPostgresqlConfig(File file) throws IOException {
        var sb = new StringBuffer();

        FileReader fr = null;
        BufferedReader br = null;
        Pattern pattern = Pattern.compile(SHARED_BUFFER_PATTERN);
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    String sizeStr = matcher.group(1);
                    String unit = matcher.group(2);
                    int size = Integer.parseInt(sizeStr);
                    if (unit.equalsIgnoreCase("mb") && size < 1024) {
                        // 128MB becomes 1024MB, and values of 1024MB or more are kept.
                        // String.replace changes every occurrence of those digits on the line,
                        // including any in a trailing comment.
                        line = line.replace(sizeStr, expectSize);
                    }
                }
                sb.append(line);
                // Each line, changed or not, is rejoined with the platform separator.
                sb.append(System.lineSeparator());
            }
        } finally {
            Cleaner.close(fr);
            Cleaner.close(br);
        }
        return sb.toString();
    }
}
