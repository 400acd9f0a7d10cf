/*
 * Fetches the license set from the BMC as a tar.gz file and turns each JSON file inside it into a
 * License. queryKey clears leftovers, then runs the BMCFileCommand sequence prepare, prepareDone,
 * download, downloadDone with one session id. readLicenseFile then unpacks the archive into a
 * folder, and hsmFileToLicense parses each entry. Both paths are relative to the working directory
 * and shared by every call. The provider is a static field, so setBMCCommandProvider changes it
 * for all instances.
 */
package com.velvera.ssm.ipmi.command.file.license;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.license.KCSLicense;
import com.velvera.ssm.bmc.license.License;
import com.velvera.ssm.bmc.license.QueryLicenseCommand;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class KCSQueryLicenseCommand extends AbstractIPMICommand implements QueryLicenseCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(KCSQueryLicenseCommand.class);

    private static final String LICENSE_TAR_FILE = "./license.tar.gz";
    private static final String UNTAR_FOLDER = "./licenses";

    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    public KCSQueryLicenseCommand() {
    }

    @Override
    public List<License> queryKey() throws BMCCommandRequestException {
        // Removes files from an earlier run so the download and the untar start from an empty
        // location.
        if (FileUtil.isExist(LICENSE_TAR_FILE)) {
            FileUtil.deleteEx(LICENSE_TAR_FILE);
        }

        if (FileUtil.isExist(UNTAR_FOLDER)) {
            FileUtil.deleteEx(UNTAR_FOLDER);
        }

        BMCFileCommand fileCmd = cmdProvider.createCommand(bmcConfig, BMCFileCommand.class);
        BMCFileCommand.SessionId sessionId = fileCmd.prepare(LICENSE_TAR_FILE, FileTypeEnum.LICENSES);
        // prepareDone returns the file size that download needs.
        int fileSize = fileCmd.prepareDone(sessionId);
        fileCmd.download(sessionId, fileSize);
        fileCmd.downloadDone(sessionId);

        List<License> keys = null;
        try {
            keys = readLicenseFile(LICENSE_TAR_FILE);
        } catch (IOException e) {
            LOGGER.error("", e);
            throw new BMCCommandRequestException(e);
        }

        FileUtil.deleteEx(LICENSE_TAR_FILE);
        FileUtil.deleteEx(UNTAR_FOLDER);

        return keys;
    }

    private static List<License> readLicenseFile(String filePath) throws IOException {
        if (!FileUtil.isExist(LICENSE_TAR_FILE))
            throw new FileNotFoundException("license file was not found");

        List<License> licenses = new ArrayList<>();

        FileUtil.createFolder(UNTAR_FOLDER);
        JarUtil.untar(LICENSE_TAR_FILE, UNTAR_FOLDER);

        File untarFolder = new File(UNTAR_FOLDER);
        // listFiles returns null if the folder cannot be listed, and the result is then an empty
        // list. Each entry at the top level of the folder yields one License.
        File[] LicenseFiles = untarFolder.listFiles();
        if (LicenseFiles != null) {
            for (File licenseFile : LicenseFiles) {
                licenses.add(hsmFileToLicense(licenseFile));
            }
        }

        return licenses;
    }

    private static License hsmFileToLicense(File licenseFile) throws IOException {
        String content = FileUtil.getContent(licenseFile, "UTF-8");
        KCSLicense kcsLicense = JacksonUtil.fromJson(content, KCSLicense.class);
        // Rejects a null parse result with a NullPointerException naming the type.
        Objects.requireNonNull(kcsLicense, "KCSLicense must not be null.");

        return convertKCSLicense2License(kcsLicense);
    }

    private static License convertKCSLicense2License(KCSLicense kcsLic) {
        // Keeps only the license id, name and create date from the nested product key node.
        return License.createLicense(
                kcsLic.getProductKey().getNode().getLicenseID(),
                kcsLic.getProductKey().getNode().getLicenseName(),
                kcsLic.getProductKey().getNode().getCreateDate()
        );
    }

    public void setBMCCommandProvider(BMCCommandProvider provider) {
        cmdProvider = provider;
    }
}
