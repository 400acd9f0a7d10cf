package com.velvera.ssm.common.io;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileFinder {
    private static Logger logger = LoggerFactory.getLogger(FileFinder.class);

    // member
    private String[] mFolders;
    private boolean mIgnoreCase=false;

    // constructor
    public FileFinder(String... aFolders) {
        mFolders = aFolders;
    }

    public void enableIgnoreCase(){
        this.mIgnoreCase=true;
    }

    /**
     * Search for the file, if we can find it, we return the first one.
     * If we can't find, return null.
     */
    public File find(String aFileName) {
        //search the given folders first, then the current directory
        for (String folderString : mFolders) {
            File folder = new File(folderString);
            // Folders are searched in the given order, and the first hit wins. Ignore-case applies
            // only to this search, not to the working-directory fallback below.
            List<File> list = FileUtil.listFilesRecusivelyByName(folder, aFileName,this.mIgnoreCase);

            if (list.size() > 0) {
                return list.get(0);
            }
        }
        // Resolved against the process working directory.
        File f = new File("./" + aFileName);
        if (f.exists())
            return f;

        return null;
    }
}
