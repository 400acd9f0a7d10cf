/*
 * Picks a downloader implementation from the form of the address.
 */
package com.velvera.ssm.common.io.filedownload;

import com.velvera.ssm.common.Pair;

public class FileDownloaderFactory {

    public static IFileDownloader createFileDownloader(String address) {
        return createFileDownloader(address, null);
    }

    public static IFileDownloader createFileDownloader(String address, Pair<String, String> token) {
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return new HttpFileDownloader(address, token);
        }
        return new DefaultFileDownloader(address, token);
    }
}
