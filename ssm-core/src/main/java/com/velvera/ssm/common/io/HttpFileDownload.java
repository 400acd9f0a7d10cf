package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.filedownload.FileDownloaderFactory;
import com.velvera.ssm.common.io.filedownload.IFileDownloader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads remote files to the local file system
 */
public class HttpFileDownload {

    private static Logger logger = LoggerFactory.getLogger(HttpFileDownload.class);

    /**
     * Get input stream from URL
     *
     * @param aAddress URL address
     * @return input steam
     * @throws IOException when I/O exception occurred
     */
    public static InputStream getInputStreamFromURL(String aAddress) throws IOException, GeneralSecurityException {
        IFileDownloader downloader = FileDownloaderFactory.createFileDownloader(aAddress);
        return downloader.getInputStream();
    }

    /**
     * Download file from url
     *
     * @param aAddress                url address
     * @param aLocalFileName          local file name
     * @param token                   first is token name, second is token value
     * @throws IOException                         when I/O exception occurred
     * @throws GeneralSecurityException            when the security setup failed
     */
    public static void download(String aAddress,
            String aLocalFileName, Pair<String, String> token) throws IOException, GeneralSecurityException {
        download(aAddress, aLocalFileName, token, null);
    }

    /**
     * Download file from url
     *
     * @param aAddress        url address
     * @param aLocalFileName  local file name
     * @param token           first is token name, second is token value
     * @param requestBody     request body content, if it is null or empty, use GET method; otherwise use POST
     *                        method and write requestBody to the connection after then.
     * @throws IOException            when I/O exception occurred
     * @throws GeneralSecurityException when the security setup failed
     */
    public static void download(String aAddress,
            String aLocalFileName, Pair<String, String> token, String requestBody) throws IOException, GeneralSecurityException {
        FileOutputStream fileOut = null;
        InputStream in = null;

        try {
            logger.debug("Open URL connection from {}", aAddress);
            IFileDownloader downloader = FileDownloaderFactory.createFileDownloader(aAddress, token);
            if (StringUtil.isEmpty(requestBody)) {
                in = downloader.getInputStream();
            } else {
                in = downloader.getInputStream(requestBody);
            }
            logger.debug("Create local file {}", aLocalFileName);
            fileOut = new FileOutputStream(aLocalFileName);

            byte buf[] = new byte[8192];
            int totalSize = 0;
            int bytesread = 0;
            int bytesBuffered = 0;
            while ((bytesread = in.read(buf)) > -1) {
                fileOut.write(buf, 0, bytesread);
                bytesBuffered += bytesread;
                totalSize += bytesread;
                if (bytesBuffered > 1024 * 1024) { // flush 1M
                    bytesBuffered = 0;
                    fileOut.flush();
                }
            }
            logger.debug("Complete downloading the file '{}', size : {} ", aLocalFileName, totalSize);
        } catch (IOException e) {
            Cleaner.close(fileOut);
            FileUtil.deleteEx(aLocalFileName);
            throw e;
        } catch (GeneralSecurityException e){
            throw e;
        } finally {
            Cleaner.close(fileOut);
            Cleaner.close(in);
        }
    }

    /**
     * Download file from url
     *
     * @param aAddress       url address
     * @param aLocalFileName local file name
     * @throws IOException                         when I/O exception occurred
     * @throws GeneralSecurityException            when the security setup failed
     */
    public static void download(String aAddress, String aLocalFileName) throws IOException, GeneralSecurityException {
        download(aAddress, aLocalFileName, null);
    }

    /**
     * Download remote file from url and write to the folder
     *
     * @param aAddress    - url address
     * @param aFolderPath - folder path that use to write the remote file
     * @throws IOException                         - when I/O exception occurred
     * @throws GeneralSecurityException            - when the security setup failed
     */
    public static void downloadToFolder(final String aAddress, final String aFolderPath) throws IOException, GeneralSecurityException {
        String fileName = FileUtil.getFileName(aAddress);
        String localFileName = Paths.get(aFolderPath).resolve(fileName).toString();

        logger.debug("Download file from:{}, to:{}", aAddress, localFileName);
        download(aAddress, localFileName, null);
    }

    /**
     * Download a file from the given url to the given local file
     *
     * @param args command line parameters: url address, local file name
     * @throws IOException                         on I/O exception
     * @throws GeneralSecurityException            when the security setup failed
     */
    public static void main(final String[] args) throws IOException, GeneralSecurityException {
        download(args[0], args[1]);
    }

}
