package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.IBootLoaderCfg;
import com.velvera.ssm.deployos.iso.IsoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class is responsible for finding the bootloader's absolute path from a installation media such as ISO file. Detailed responsibility of the
 * subclasses is handling how to update the new content to the bootloader.
 * 
 * <br>
 * PS: Note If you want other's responsibility, you can reuse the classes like {@link FileUtil} directly.
 *
 */
public abstract class AbstractBootLoader implements IBootLoaderCfg {
    protected static final String ISOLINUX_FILENAME = "isolinux.cfg";
    protected static final String GRUBCFG_FILENAME = "grub.cfg";
    
    /**
     * Both fields stay null until setDvdPath runs, so append, toString and overwrite all depend on
     * it being called first.
     */
    protected String mCfgContent = null;
    protected String mBootLoaderPath = null;
    protected boolean mIsUEFI = false;

    @Override
    public void append(IsoInfo isoInfo) throws IOException {
        // The mode comes from setDvdPath. UEFI edits the grub file and legacy edits isolinux.cfg.
        if (mIsUEFI) {
            appendGrubCfg(isoInfo);
        } else {
            appendIsoLinux(isoInfo);
        }
    }
    
    abstract void appendIsoLinux(IsoInfo isoInfo) throws IOException;
    
    abstract void appendGrubCfg(IsoInfo isoInfo) throws IOException;
    
    @Override
    public IBootLoaderCfg setDvdPath(String aDvdPath, boolean isUEFI) throws IOException {
        mIsUEFI = isUEFI;
        // Ensures a trailing separator so subclasses can append relative paths directly, for
        // example "/mnt/dvd" becomes "/mnt/dvd/".
        aDvdPath = aDvdPath.endsWith(File.separator) ? aDvdPath : StringUtil.apendStrings(aDvdPath, File.separatorChar);
        // mIsUEFI is assigned before this line because getGrubCfgPath implementations may read it.
        mBootLoaderPath = mIsUEFI ? configGrubCfgPath(aDvdPath) : configIsoLinuxCfgPath(aDvdPath);
        // The file is read once, and later edits change only this in-memory copy until overwrite.
        mCfgContent = FileUtil.getContent(new File(mBootLoaderPath));
        return this;
    }
    
    /**
     * Finds isolinux.cfg anywhere under the DVD path, ignoring case.
     * 
     * @param aDvdPath the DVD path
     * @return absolute path of isolinux.cfg
     * @throws IOException 
     */
    protected String configIsoLinuxCfgPath(String aDvdPath) throws IOException {
        // The search covers the whole DVD tree and ignores case, so ISOLINUX.CFG is also found.
        FileFinder finder = new FileFinder(aDvdPath);
        finder.enableIgnoreCase();
        File isoLinux = finder.find(ISOLINUX_FILENAME);
        if (isoLinux == null) {
            throw new FileNotFoundException("isolinux.cfg file is not found.");
        }
        return isoLinux.getAbsolutePath();
    }

    protected String configGrubCfgPath(String aDvdPath) throws IOException {
        String grubCfgPath = getGrubCfgPath(aDvdPath);
        // The subclass path is used only if it is non-null and exists. Otherwise a
        // case-insensitive search for grub.cfg follows, and no hit throws.
        if (null != grubCfgPath && (new File(grubCfgPath)).exists()) {
            return grubCfgPath;
        }
        return findDefaultGrubCfgPath(aDvdPath);
    }

    abstract String getGrubCfgPath(String aDvdPath) throws IOException;

    protected String findDefaultGrubCfgPath(String aDvdPath) throws FileNotFoundException {
        FileFinder fileFinder = new FileFinder(aDvdPath);
        fileFinder.enableIgnoreCase();
        File aGrubCfgFile = null;
        aGrubCfgFile = fileFinder.find(GRUBCFG_FILENAME);
        if(aGrubCfgFile == null) {
            throw new FileNotFoundException("Boot Loader file not found.");
        }
        // This returns getPath, not the absolute path, so a relative DVD path gives a relative
        // result.
        return aGrubCfgFile.getPath();
    }

    @Override
    public String toString() {
        return mCfgContent;
    }

    @Override
    public void overwrite() throws IOException {
        // Replaces the whole file it was read from with the current content.
        FileUtil.create(mCfgContent, mBootLoaderPath);
    }

}
