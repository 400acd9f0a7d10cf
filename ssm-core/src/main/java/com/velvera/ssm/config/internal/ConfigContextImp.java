/*
 * Holds parsed config objects in insertion order under a key built from the object's type name and
 * its own key, together with the sets of config files and folders that were read. addConfig
 * replaces any earlier object with the same type and key; the LinkedHashMap keeps that entry's
 * first position but stores the new value. getConfigs selects objects by comparing type names
 * without regard to case. addFile skips a file whose folder is already registered, so the folders
 * must be added before the files inside them for that check to have an effect.
 */
package com.velvera.ssm.config.internal;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigContextImp implements IConfigContext {

    private static final long serialVersionUID = 1L;
    /**
     * Insertion order is the order that getAllConfigs and getConfigs return.
     */
    private Map<String, IRootConfig> mConfigLookup = new LinkedHashMap<String, IRootConfig>();
    private Set<String> mFiles = new HashSet<String>();
    private Set<String> mFolders = new HashSet<String>();

    public ConfigContextImp() {
    }

    @Override
    public List<IRootConfig> getAllConfigs() {
        return new ArrayList<IRootConfig>(mConfigLookup.values());
    }

    /**
     * This method is used to generate the unique key of all config objects.
     */
    private final <T extends IRootConfig> String getInternalKey(T aConfig) {
        // Prefixing the type name lets different config types share a key. For a comment this
        // gives "com.velvera.ssm.config.ICommentConfig.<path>.<line>".
        return aConfig.getType().getName() + "." + aConfig.getKey();
    }

    /**
     * Uses the given object's type with a different key, so a caller can look up another object of
     * the same type by its key.
     */
    private final <T extends IRootConfig> String getInternalKey(T aConfig,
            String aKey) {
        return aConfig.getType().getName() + "." + aKey;
    }

    /**
     * Produces the same format as the object-based overloads, so a key built from
     * ICommentConfig.class matches the keys of stored comment objects.
     */
    private final <T extends IRootConfig> String getInternalKey(
            Class<T> aConfigClass, String aKey) {
        return aConfigClass.getName() + "." + aKey;
    }

    @Override
    public <T extends IRootConfig> void addConfig(T aConfig) {
        mConfigLookup.put(getInternalKey(aConfig), aConfig);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootConfig> T getConfig(Class<T> aConfigClass, String aKey) {
        // Returns null when nothing of that type was added under this key; aKey must equal what
        // getKey returned when the object was added.
        return (T) mConfigLookup.get(getInternalKey(aConfigClass, aKey));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootConfig> List<T> getConfigs(Class<T> aConfigClass) {
        List<IRootConfig> list = new ArrayList<IRootConfig>();
        for (IRootConfig config : mConfigLookup.values()) {
            // Matches on getType rather than the runtime class, so asking for ICommentConfig.class
            // returns CommentConfigImp instances.
            if (config.getType().getName().equalsIgnoreCase(aConfigClass.getName())) {
                list.add(config);
            }
        }

        return (List<T>) list;
    }

    @Override
    public void clear() {
        // Only the config objects are dropped; the file and folder sets keep their entries.
        mConfigLookup.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IRootConfig> T getConfig(T aConfig, String aKey) {
        return (T) mConfigLookup.get(getInternalKey(aConfig, aKey));
    }

    @Override
    public void addFile(String aFile) {
        // A file whose folder was registered first is not recorded, because the folder already
        // covers it; files added before their folder stay in the set.
        String folderName = FileUtil.getFolderFromFile(aFile);
        if (!mFolders.contains(folderName)) {
            mFiles.add(aFile);
        }
    }

    @Override
    public void addFolder(String aFolder) {
        mFolders.add(aFolder);
    }

    @Override
    public Set<String> getConfigFiles() {
        // Returns the live set, so changes made by a caller alter this context.
        return mFiles;
    }

    @Override
    public Set<String> getConfigFolders() {
        return mFolders;
    }

}
