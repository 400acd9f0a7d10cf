/*
 * Installs a new diagnostic image from an uploaded zip. It validates the upload and extracts it
 * into a fixed scratch folder under the SSM home. It then checks that EFI/Boot holds an .efi file
 * and hands the folder to the image store. The validation and unzip steps throw
 * SuperDiagImageInstallationException, which execute catches only to set the result to false. The
 * scratch folder is wiped before and after each run.
 */
package com.velvera.ssm.superdiag.usecase.installdiagimage;

import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.superdiag.iso.SuperDiagImageStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

public class InstallSuperDiagImageInteractorImpl implements InstallSuperDiagImageInteractor {

    /**
     * Resolved once when the class loads, so every instance and every call share this one path.
     */
    private static final String TEMP_SUPERDIAG_FOLDER = SsmHomeUtil.getPath("shared/sw/temp/superDiag/");

    /**
     * Expected boot-file location inside the extracted zip, e.g. scratch/EFI/Boot; listing it
     * fails if the zip lacks that folder.
     */
    private final String EFI_FOLDER_PATH = Paths.get(TEMP_SUPERDIAG_FOLDER, "EFI", "Boot").toString();

    private final SuperDiagImageStore superDiagImageStore;

    public InstallSuperDiagImageInteractorImpl(SuperDiagImageStore superDiagImageStore) {
        this.superDiagImageStore = superDiagImageStore;
    }

    @Override
    public void execute(InstallSuperDiagImageInput input, InstallSuperDiagImageOutput output)
            throws SuperDiagImageInstallationException {
        // The scratch folder is shared, so installs run one at a time.
        synchronized (InstallSuperDiagImageInteractorImpl.class) {
            // Clears anything left by an earlier run that ended abnormally, so the EFI check sees
            // only this upload.
            FileUtil.deleteEx(TEMP_SUPERDIAG_FOLDER);
            try {
                validateInput(input);
                File source = input.getSource();
                // Unzipping deletes the upload even when it fails, so it must follow
                // validateInput, which confirms the file is non-null.
                unZipFile(source);
                validateInstallationPack();
                superDiagImageStore.install(Paths.get(TEMP_SUPERDIAG_FOLDER).toFile());
                output.setResult(true);
            } catch (SuperDiagImageInstallationException e) {
                output.setResult(false);
                // Rethrown as is, so getLogMessage returns the original message.
                throw e;
            } finally {
                FileUtil.deleteEx(TEMP_SUPERDIAG_FOLDER);
            }
        }
    }

    private void validateInput(InstallSuperDiagImageInput request) throws SuperDiagImageInstallationException {
        File zipFile = request.getSource();
        if (zipFile == null) {
            throw new SuperDiagImageInstallationException(Consts.UPLOAD_NULL);
        }
        // Only the name suffix is checked, case-sensitively, so x.ZIP is rejected; the contents
        // are judged later by the unzip and EFI checks.
        if (!zipFile.getName().endsWith(".zip")) {
            throw new SuperDiagImageInstallationException(Consts.UPLOAD_NOT_ZIP);
        }
    }

    private static boolean isEfiFile(Path path) {
        return path.toString().endsWith(".efi");
    }

    private void validateInstallationPack() throws SuperDiagImageInstallationException {
        // A missing EFI/Boot folder makes Files.list throw IOException, reported as
        // UPDATE_SUPERDIAG_FAILED rather than NO_EFI. Try-with-resources closes the directory
        // handle.
        try (Stream<Path> stream = Files.list(Paths.get(EFI_FOLDER_PATH))) {
            // Any one name ending in .efi is enough; subfolders are not searched because
            // Files.list is not recursive.
            Optional<Path> efiFileOpt = stream.filter(InstallSuperDiagImageInteractorImpl::isEfiFile).findAny();
            if (!efiFileOpt.isPresent()) {
                // This is not an IOException, so it passes through the catch below unchanged.
                throw new SuperDiagImageInstallationException(Consts.NO_EFI);
            }
        } catch (IOException e) {
            throw new SuperDiagImageInstallationException(Consts.UPDATE_SUPERDIAG_FAILED, e);
        }
    }

    private void unZipFile(File zipFile) throws SuperDiagImageInstallationException {
        try {
            JarUtil.unzip(zipFile.getAbsolutePath(), TEMP_SUPERDIAG_FOLDER);
        } catch (Exception e) {
            // Any failure, checked or runtime, becomes UNZIP_FAILED with the original as the
            // cause.
            throw new SuperDiagImageInstallationException(Consts.UNZIP_FAILED, e);
        } finally {
            // The upload is removed whether or not extraction worked, so a retry needs a fresh
            // upload.
            FileUtil.deleteEx(zipFile.getAbsolutePath());
        }
    }

}
