/*
 * Recognises SUSE Linux Enterprise Server in an extracted ISO folder from its media.1/products
 * file. Callers use it in order: setPath sets the folder, canExecute reads the file and sets a
 * generic SLES type, and parse refines the type with a version and sets the 64-bit flag.
 */
package com.velvera.ssm.deployos.iso;

import com.google.common.base.Strings;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.enums.OSTypeEnum;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductsParser implements IIsoInfoParser{
    private static Logger logger = LoggerFactory.getLogger(ProductsParser.class);

    private static final String SLES_FULL_NAME = "SUSE-Linux-Enterprise-Server-";
    private static final String SLES_SHORT_NAME = "SLES";
    private static final Path PRODUCTS = Paths.get("media.1", "products");
    private static final Path BOOT_X64 = Paths.get("boot", "x86_64");

    /**
     * Holds state across calls: content and the generic osName come from canExecute, and parse
     * then refines osName.
     */
    private Path rootPath;
    private Path filePath;
    private OSTypeEnum osName = null;
    private String osVersion = null;
    private Boolean is64Bit = null;
    private String content = null;

    @Override
    public boolean hasInfoFile() {
        return filePath.toFile().exists();
    }

    @Override
    public void parse() throws IOException {
        if (Strings.isNullOrEmpty(content)) {
            // Empty when canExecute has not read the file or the file has no text, which leaves
            // the detected values unchanged.
            return ;
        }
        getSLESType(content);

        // Check ISO is 64 bit or not
        Path bootX64Path = rootPath.resolve(BOOT_X64);
        is64Bit = FileUtil.isExist(bootX64Path.toString());
    }

    /**
     * Generates a pattern to extract the version number of SLES.
     * The pattern depends on the input string.
     *
     * @param productsInfo A String contains SLES type and version.
     */
    private void getSLESType(String productsInfo) {

        // The full name is preferred when present. SUSE-Linux-Enterprise-Server-15 gives version
        // 15, and otherwise SLES12 gives 12; digits must directly follow the prefix.
        String version = (productsInfo.contains(SLES_FULL_NAME)) ? SLES_FULL_NAME : SLES_SHORT_NAME;

        Pattern patternSles = Pattern.compile(version + "([0-9]+)");
        Matcher matcher = patternSles.matcher(productsInfo);
        if (matcher.find()) {
            osVersion = matcher.group(1);
            // If nothing matches, osName stays the generic SLES type set by canExecute.
            osName = OSTypeEnum.parseType(OSTypeEnum.SLES.getKeyName() + " " + osVersion);
        }
    }

    @Override
    public OSTypeEnum getOsName() {
        return osName;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public Boolean is64Bit() {
        return is64Bit;
    }

    @Override
    public void setPath(String path) {
        // For an empty path, only filePath is set and rootPath is left as it was.
        if (Strings.isNullOrEmpty(path)) {
            this.filePath = Paths.get("");
        } else {
            rootPath = Paths.get(path);
            filePath = rootPath.resolve(PRODUCTS);
        }
    }

    @Override
    public boolean canExecute() {
        if (! hasInfoFile()) {
            logger.debug("File not found. filePath: [{}]", filePath);
            return false;
        }
        try {
            content = FileUtil.getContent(filePath.toFile());
        } catch (IOException ex) {
            logger.error("Fail to get file content. ex:{}", ex.getMessage(), ex);
            return false;
        }

        // Either the full or the short marker is enough to accept the file.
        if (!content.contains(SLES_FULL_NAME) && !content.contains(SLES_SHORT_NAME)) {
            return false;
        }

        this.osName = OSTypeEnum.SLES;
        return true;
    }
}
