package com.velvera.ssm.deployos.af;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.DeployConstants;
import com.velvera.ssm.deployos.enums.OSTypeEnum;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswerFileScanner {

    /**
     * get the subtypes of the supported operation systems.
     * @param aRootFolder root folder path
     * @return list of folder, i.e. name of rhel, centos and windows
     */
    public static List<String> getSupportedOSes(String aRootFolder) {
        
        File root = new File(aRootFolder);
        List<String> folders = new LinkedList<String>();
        
        // listFiles returns null when the root is not a readable directory, and the result is then
        // an empty list.
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                // A folder is kept only if its name parses to a known type and a non-null subtype.
                // Two folders with the same subtype both add an entry, so duplicates can appear.
                if (f.isDirectory() && (OSTypeEnum.UNKNOWN != OSTypeEnum.parseType(f.getName())) && (null != OSTypeEnum.parseSubtype(f.getName()))) {
                    folders.add(OSTypeEnum.parseSubtype(f.getName()));
                }
            }
        }
        
        // This is natural String order, which is case-sensitive, so uppercase names sort before
        // lowercase ones.
        Collections.sort(folders, new Comparator<String>() {
            
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        
        return folders;
    }

    /**
     * get answer files for specific OS
     * 
     * @param aOS operation system's name
     * @return list of answer file of that OS
     */
    public static List<File> getAnswerFiles(String aOS) {
        return getAnswerFiles(DeployConstants.AF_ROOT_FOLDER, aOS);
    }

    /**
     * get answer files for specific OS under the given root folder.
     * 
     * @param aRootFolder root folder path
     * @param aOS operation system's name
     * @return list of answer file of that OS
     */
    public static List<File> getAnswerFiles(String aRootFolder, String aOS) {
        // aOS is joined onto the root as a plain relative folder name.
        File root = new File(aRootFolder + File.separator + aOS);
        
        // Only files ending in "cfg" are returned, from any depth under the OS folder.
        return FileUtil.listFilesRecusivelyByExt(root, "cfg");
    }

    /**
     * get all of answer files
     * 
     * @param aRootFolder root folder path
     * @return list of answer files
     */
    public static List<File> getAllAnswerFiles(String aRootFolder) {
        File root = new File(aRootFolder);
        
        return FileUtil.listFilesRecusivelyByExt(root, "cfg");
    }

    /**
     * get the answer files with specified pattern for specific operation system.
     * 
     * @param aRootFolder root folder path
     * @param aOS operation system folder name
     * @param pattern the pattern for search
     * @return list of answer files
     */
    public static List<File> getAnswerFilesWithPattern(String aRootFolder, String aOS, final Pattern pattern) {
        File root = new File(aRootFolder + File.separator + aOS);
        
        FileFilter filter = new FileFilter() {
            
            @Override
            public boolean accept(File paramFile) {
                // Directories are accepted so the walk descends into them, and the pattern applies
                // only to file names.
                if (paramFile.isDirectory()) {
                    return true;
                }
                
                Matcher matcher = pattern.matcher(paramFile.getName());
                
                // matches() requires the whole file name to fit the pattern. A match on part of
                // the name is not enough.
                return matcher.matches();
            }
        };
        
        return FileUtil.listFilesRecusively(root, filter);
    }

    /**
     * get all of answer file with specified pattern for all operation system which answer file exists in folder
     * @param aRootFolder root folder path
     * @param pattern the pattern for search
     * @return list of answer file
     */
    public static List<File> getAllAnswerFilesWithPattern(String aRootFolder, final Pattern pattern) {
        // This is the same filter as getAnswerFilesWithPattern, but the walk starts at the root,
        // so it covers every OS folder.
        File root = new File(aRootFolder);
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File paramFile) {
                if (paramFile.isDirectory()) {
                    return true;
                }
                
                Matcher matcher = pattern.matcher(paramFile.getName());
                
                return matcher.matches();
            }
        };
        
        return FileUtil.listFilesRecusively(root, filter);
    }
}
