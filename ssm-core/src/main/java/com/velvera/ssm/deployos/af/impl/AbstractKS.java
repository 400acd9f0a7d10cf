package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.IAnswerFile;
import com.velvera.ssm.deployos.af.IBootLoaderCfg;
import com.velvera.ssm.deployos.af.MacroHandler;
import com.velvera.ssm.deployos.iso.IsoInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

/**
 * Directly inherit this class, then you can have the capability to:
 * <ol>
 * <li>find the boot loader's location.</li>
 * <li>find the answer file location.</li>
 * <li>OPTIONAL: append some of logic to the boot loader configuration file. see {@link AbstractBootLoader#append(IsoInfo)}</li>
 * <li>OPTIONAL: append some of logic to the answer file. see {@link #append()}</li>
 * </ol>
 * 
 * {@link AbstractBootLoader} and {@link AbstractKS} closely related. They should update their contents since from the very beginning when
 * {@link #setDvdPath(String, boolean)} is invoked.
 *
 */
public abstract class AbstractKS implements IAnswerFile {
    /**
     * mFileContent is set only by withAnswerFile. The boot loader and ISO fields are set only by
     * setDvdPath, and append needs all of them.
     */
    protected String mFileContent = null;
    protected IBootLoaderCfg mBootLoaderCfg = null;
    protected String mLocalAnswerFile = null;
    protected String mDvdPath  = null;
    protected IsoInfo mIsoInfo = null;

    private static final String ASSISTANTS_FOLDER = "." + File.separator + "deploy" + File.separator + "assistant";
    private static final String ANSWER_FILE_NAME = "ks.cfg";

    @Override
    public void append() throws IOException {
        // The kickstart extras are added first, then assistants are copied, then the boot loader
        // is edited. Line endings are normalized last so appended content is covered too.
        appendKS();
        copyAssistants();
        mBootLoaderCfg.append(mIsoInfo);
        // Only the answer content is converted from CRLF to LF. The boot loader content is not
        // touched here.
        mFileContent = mFileContent.replaceAll("\r\n", "\n");
    }
    
    abstract void appendKS() throws IOException;
    
    private void copyAssistants() throws IOException {
        // The source is ./deploy/assistant/<subtype>, resolved against the working directory. If
        // it is missing, nothing is copied.
        final String aSourceDirStr = StringUtil.apendStrings(ASSISTANTS_FOLDER, File.separator, mIsoInfo.getOsName().getSubtype());
        if(new File(aSourceDirStr).exists()) {
            // mDvdPath already ends with a separator, so this gives <dvd>/ssm/deploy with no
            // trailing separator.
            final String aDestDirStr = StringUtil.apendStrings(mDvdPath, "ssm", File.separator, "deploy");
            FileUtil.copyFolder(aSourceDirStr, aDestDirStr);
            // replace the macros in the aDestDirStr
            List<File> fileList = FileUtil.listFilesRecusively(new File(aDestDirStr), new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // skip the top-level "tool" entry of the destination folder
                    if(pathname.getName().equals("tool")) {
                        String parent = pathname.getParent();
                        // This is a string comparison, so it relies on getParent returning exactly
                        // aDestDirStr. Entries named "tool" at deeper levels are kept.
                        return parent == null || !parent.equals(aDestDirStr);
                    }
                    
                    return true;
                }
            });
            
            for (File f : fileList) {
            	// Files of 1 MiB (1,048,576 bytes) or larger are left untouched.
            	if(f.length() >= 1024*1024){
            		continue;
            	}
            	Pair<Boolean,String> ret = MacroHandler.replaceMacrosWithCheck(FileUtil.getContent(f));
            	// A file is rewritten only when a macro was found, so files without macros keep
            	// their original bytes.
            	if(ret.getFirst()) {
            		FileUtil.write(f, ret.getSecond());
            	}
            }
        }
    }
    
    @Override
    public IAnswerFile setDvdPath(String aDvdPath, boolean isUEFI) throws IOException {
        mDvdPath = aDvdPath.endsWith(File.separator) ? aDvdPath : StringUtil.apendStrings(aDvdPath, File.separatorChar);
        mBootLoaderCfg = getBootLoader();
        // The boot loader receives the normalized path that ends with a separator.
        mBootLoaderCfg.setDvdPath(mDvdPath, isUEFI);
        // IsoInfo is built from the raw argument, not from the normalized mDvdPath.
        mIsoInfo = new IsoInfo(aDvdPath);
        return this;
    }

    /**
     * a corresonding bootloader for the concrete subclass.
     * @return the bootloader configurator
     */
    abstract IBootLoaderCfg getBootLoader();

    @Override
    public String toString() {
        return mFileContent;
    }

    @Override
    public IAnswerFile withAnswerFile(String aLocalAnswerFile) throws IOException {
        mLocalAnswerFile = aLocalAnswerFile;
        File ks = new File(mLocalAnswerFile);

        mFileContent = FileUtil.getContent(ks);

        return this;
    }

    @Override
    public IBootLoaderCfg getBootLoaderCfg() {
        return mBootLoaderCfg;
    }

    @Override
    public void overwrite() throws IOException {
        // The edited answer content overwrites the file loaded in withAnswerFile.
        FileUtil.create(mFileContent, mLocalAnswerFile);
        mBootLoaderCfg.overwrite();
    }
    
    @Override
    public String getAnswerFileName() {
        return ANSWER_FILE_NAME;
    }
}
