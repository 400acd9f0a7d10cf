package com.velvera.ssm.deployos.iso;

import com.google.common.base.Strings;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.enums.OSTypeEnum;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parser to parse the content of treeinfo file and lookup OS properties.
 * 
 */
public class TreeInfoParser implements IIsoInfoParser {

    /** The logger for TreeInfoParser. */
    private static Logger logger = LoggerFactory.getLogger(TreeInfoParser.class);

    /**
     * These markers are matched as plain substrings anywhere in the file. parse() and canExecute()
     * test them in the same order, so content that names several of them is treated as Red Hat
     * first, then CentOS.
     */
    private static final String CENTOS_FULL_NAME = "CentOS";
    private static final String RED_HAT_FULL_NAME = "Red Hat Enterprise Linux";
    private static final String ROCKY_LINUX_FULL_NAME = "Rocky Linux";
    private static final Path TREEINFO = Paths.get(".treeinfo");

    private Path rootPath;
    private Path filePath;
    private OSTypeEnum osName = null;
    private String osVersion = null;
    private Boolean is64Bit = null;

    private String content = null;

    /**
     * Check if it has info file. .treeinfo
     * 
     * @return If it has a .treeinfo file then return true. Return false is otherwise.
     */
    @Override
    public boolean hasInfoFile() {
        // setPath must run first, otherwise filePath is still null here.
        return filePath.toFile().exists();
    }

    /**
     * Reads only the content that canExecute() loaded. If canExecute() was never called or the
     * file was empty, this returns with name, version and arch all left null.
     */
    @Override
    public void parse() throws IOException {
        if (Strings.isNullOrEmpty(content)) {
            return;
        }

        // the content of treeinfo is quite different between RHEL, CentOS, Rocky Linux
        if (content.contains(RED_HAT_FULL_NAME)) {
            getRhelOSType(content);
        } else if (content.contains(CENTOS_FULL_NAME)) {
            getCentosOSType(content);
        } else if (content.contains(ROCKY_LINUX_FULL_NAME)) {
            getRockyLinuxType(content);
        }
    }

    /**
     * Lines before the first "[general]" line are skipped, and every line after it is scanned. For
     * example, "version = 8.0" sets osVersion to "8.0" and looks up the RHEL key name followed by
     * " 8.0".
     */
    private void getRhelOSType(String treeInfo) {
        // sample:
        // [general]
        // family = Red Hat Enterprise Linux
        // timestamp = 1561997261.032138
        // variant = BaseOS
        // version = 8.0
        // arch = x86_64
        // totaldiscs = 1
        // discnum = 1
        // packagedir = BaseOS/Packages

        boolean isParse = false;
        for (String line : StringUtil.splitToLines(treeInfo)) {
            if (!isParse && line.contains("[general]")) {
                isParse = true;
            } else if (isParse && line.contains("version = ")) {
                osVersion = line.replaceAll("version = ", "").trim();
                osName = OSTypeEnum.parseType(OSTypeEnum.RHEL.getKeyName() + " " + osVersion);
            } else if (isParse && line.contains("arch = ")) {
                String arch = line.replaceAll("version = ", "").trim();
                // Any arch value containing "64" counts as 64-bit, so "x86_64" gives true.
                is64Bit = arch.contains("64");
            }

            // The loop stops early only once all three values are set. If the type lookup yields
            // null, the remaining lines are scanned too.
            if (is64Bit != null && osVersion != null && osName != null) {
                break;
            }
        }
    }

    private void getCentosOSType(String treeInfo) {
        // sample of older version:
        // [general]
        // family = CentOS
        // timestamp = 1528113385
        // variant = BaseOS
        // version = 7
        // arch = x86_64
        // totaldiscs = 1
        // discnum = 1
        // packagedir = Packages

        // sample of newer version:
        // [general]
        // family = CentOS Stream
        // name = CentOS Stream 8
        // version = 8
        // timestamp = 1579535596
        // variant = BaseOS
        // arch = x86_64
        // packagedir = BaseOS/Packages
        // [variant-AppStream]

        boolean isParse = false;
        boolean hasName = false;

        // newer versions carry a "name" entry
        if (treeInfo.contains("name = ")) {
            hasName = true;
        }

        for (String line : StringUtil.splitToLines(treeInfo)) {
            if (!isParse && line.contains("[general]")) {
                isParse = true;
            } else if (isParse && !hasName && line.contains("version = ")) {
                osVersion = line.replaceAll("version = ", "").trim();
                osName = OSTypeEnum.parseType(OSTypeEnum.CENTOS.getKeyName() + " " + osVersion);
            } else if (isParse && hasName && line.contains("name = ")) {
                String parseName = line.replaceAll("name = ", "").trim();
                osName = OSTypeEnum.parseType(parseName);
            } else if (isParse && hasName && line.contains("version = ")) {
                osVersion = line.replaceAll("version = ", "").trim();
            } else if (isParse && line.contains("arch = ")) {
                String arch = line.replaceAll("version = ", "").trim();
                is64Bit = arch.contains("64");
            }

            if (is64Bit != null && osVersion != null && osName != null) {
                break;
            }
        }
    }

    private void getRockyLinuxType(String treeInfo) {
        // [general]
        // name = Rocky Linux 8.7
        // family = Rocky Linux
        // version = 8.7
        // timestamp = 1666308969
        // variant = BaseOS
        // arch = x86_64
        // discnum = 1
        // totaldiscs = 1
        // packagedir = BaseOS/Packages

        boolean isParse = false;
        boolean hasName = false;
        // use the "name" entry when present
        if (treeInfo.contains("name = ")) {
            hasName = true;
        }

        for (String line : StringUtil.splitToLines(treeInfo)) {
            if (!isParse && line.contains("[general]")) {
                isParse = true;
            } else if (isParse && !hasName && line.contains("version = ")) {
                osVersion = line.replaceAll("version = ", "").trim();
                osName = OSTypeEnum.parseType(OSTypeEnum.ROCKY.getKeyName() + " " + osVersion);
            } else if (isParse && hasName && line.contains("name = ")) {
                String parseName = line.replaceAll("name = ", "").trim();
                osName = OSTypeEnum.parseType(parseName);
            } else if (isParse && hasName && line.contains("version = ")) {
                osVersion = line.replaceAll("version = ", "").trim();
            } else if (isParse && line.contains("arch = ")) {
                String arch = line.replaceAll("version = ", "").trim();
                is64Bit = arch.contains("64");
            }

            if (is64Bit != null && osVersion != null && osName != null) {
                break;
            }
        }
    }

    /**
     * Get operation system name.
     * 
     * @see IIsoInfoParser#getOsName()
     */
    @Override
    public OSTypeEnum getOsName() {
        return osName;
    }

    /**
     * Get operation system version.
     * 
     * @see IIsoInfoParser#getOsVersion()
     */
    @Override
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Check if it is 64 bit operation system.
     * 
     * @see IIsoInfoParser#is64Bit()
     */
    @Override
    public Boolean is64Bit() {
        return is64Bit;
    }

    /**
     * Set path of info file.
     * 
     * @see IIsoInfoParser#setPath(String)
     */
    @Override
    public void setPath(String path) {
        if (Strings.isNullOrEmpty(path)) {
            // rootPath is left unchanged here, and hasInfoFile() then tests this empty relative
            // path.
            filePath = Paths.get("");
        } else {
            rootPath = Paths.get(path);
            filePath = rootPath.resolve(TREEINFO);
        }
    }

    /**
     * Check if it is possible to execute a parser. For example, check if it can be executed correctly by comparing information from the file list.
     * 
     * @see IIsoInfoParser#canExecute()
     */
    @Override
    public boolean canExecute() {
        // check if it has .treeinfo
        if (!hasInfoFile()) {
            logger.debug("File not found. filePath: [{}]", filePath);
            return false;
        }

        // parse
        try {
            // The content is cached for parse(), so canExecute() must run before parse().
            this.content = FileUtil.getContent(filePath.toFile());
        } catch (IOException ex) {
            logger.error("Fail to get file content. ex:{}", ex.getMessage(), ex);
            return false;
        }
        // These are the same checks as in parse(), so a true result means parse() will take one of
        // its branches.
        if (content.contains(RED_HAT_FULL_NAME)) {
            return true;
        } else if (content.contains(CENTOS_FULL_NAME)) {
            return true;
        } else if (content.contains(ROCKY_LINUX_FULL_NAME)) {
            return true;
        }

        return false;
    }

}
