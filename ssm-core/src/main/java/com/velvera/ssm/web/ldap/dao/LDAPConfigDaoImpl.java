/*
 * Stores LDAP connection configs as one properties file per config under a base directory, named
 * from the lower-cased type and a 1-based index, for example config/ldap/ldap2.properties. Reads
 * rescan the directory through the cache supplier and parse every matching file, sorted by index.
 * Writes, deletes, renames and swaps change the files directly and then call resetProvider. The
 * index is both the file name and the display order, so add renumbers the files first to make them
 * contiguous. Mutating methods are synchronized on the instance.
 */
package com.velvera.ssm.web.ldap.dao;

import com.google.common.base.Supplier;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.web.ldap.SpringPropConst;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPConfigDaoImpl implements ILDAPConfigDao, SpringPropConst {

    private static Logger logger = LoggerFactory.getLogger(LDAPConfigDaoImpl.class);

    private static final String PROPERTIES = ".properties";
    /**
     * Relative to the working directory; the package-private constructor below replaces it.
     */
    private Path basePath = Paths.get("config", "ldap");
    /**
     * Holds uncachedList both initially and after resetProvider, so each get() re-reads and
     * re-parses the directory.
     */
    private Supplier<ILDAPConfig[]> cache = this::uncachedList;
    /**
     * Picks the file-name prefix through getFilePath and the listing pattern through listChildren.
     */
    private ILDAPConfig.LDAPType type = ILDAPConfig.LDAPType.LDAP;

    public LDAPConfigDaoImpl() {}

    LDAPConfigDaoImpl(Path aBasePath) {
        basePath = aBasePath;
    }

    @Override
    public ILDAPConfig[] list() {
        // Hands out clone() of each config, so setters used by callers do not reach the listed
        // instances.
        return Stream.of(cache.get()).map(cfg -> cfg.clone()).toArray(ILDAPConfig[]::new);
    }

    /**
     * A missing base directory gives an empty array, and a file that fails to parse is logged and
     * dropped instead of failing the whole list.
     */
    private ILDAPConfig[] uncachedList() {
        return Stream.of(basePath)
                .map(p -> p.toFile())
                .filter(f -> f.exists() && f.isDirectory())
                .map(this::listChildren)
                .flatMap(fs -> Stream.of(fs))
                .map(f -> f.toPath())
                .map(p -> {
                    try {
                        return ILDAPConfig.create(p);
                    }
                    catch (Exception ex) {
                        logger.error("", ex);
                    }
                    return null;
                })
                .filter(c -> c != null)
                .sorted((c1, c2) -> c1.getIndex() - c2.getIndex())
                .toArray(ILDAPConfig[]::new);
    }

    /*
     * Try fetch config from cache first => uncache
     */
    @Override
    public synchronized ILDAPConfig get(int aIndex) {
        // Looks up the config by its stored index. If none is cached it falls back to the file,
        // giving null if none exists.
        ILDAPConfig[] arr = cache.get();
        for (ILDAPConfig cfg : arr) {
            if (cfg.getIndex() == aIndex) {
                return cfg.clone();
            }
        }
        // A file at this index that still is not in the listing is parsed directly, and any parse
        // exception propagates here.
        return uncachedGet(aIndex);
    }

    private ILDAPConfig uncachedGet(int aIndex) {
        Path filePath = getFilePath(aIndex);
        if (filePath.toFile().exists()) {
            return ILDAPConfig.create(filePath);
        }
        return null;
    }

    @Override
    public synchronized ILDAPConfig add(ILDAPConfig aConfig) {
        // Renumbering first makes the indexes contiguous, so fetchIndex's count plus one is free.
        // For example, ldap1 and ldap3 become ldap1 and ldap2, and the new config gets 3.
        arrangeIndex();
        // checkNameUnique returns true when the name is already taken.
        if (checkNameUnique(aConfig.getName())) {
            throw new LDAPConfigException.LDAPConfigNameDuplicationException(aConfig.getName());
        }
        int index = fetchIndex();
        ((AbstractLDAPConfig)aConfig).setIndex(index);
        if (aConfig instanceof LDAPConfig) {
            // A new LDAP config copies the search settings of the lowest-indexed stored config, so
            // all LDAP entries share one set of search criteria.
            if (cache.get().length > 0) {
                LDAPConfig tmp = (LDAPConfig) cache.get()[0];
                ((LDAPConfig) aConfig).setBaseDn(tmp.getBaseDn());
                ((LDAPConfig) aConfig).setUserSearchFilter(tmp.getUserSearchFilter());
                ((LDAPConfig) aConfig).setUserSearchBase(tmp.getUserSearchBase());
                ((LDAPConfig) aConfig).setGroupSearchFilter(tmp.getGroupSearchFilter());
                ((LDAPConfig) aConfig).setGroupSearchBase(tmp.getGroupSearchBase());
            }
        }
        storeConfigToFile(aConfig);
        resetProvider();
        return aConfig;
    }

    @Override
    public boolean checkNameUnique(String aName) {
        // Returns true if any stored config already uses aName, which is the reverse of what the
        // name suggests. Names are compared exactly, case included.
        return Stream.of(cache.get())
                .map(cfg -> cfg.getName())
                .anyMatch(name -> aName.equals(name));
    }

    /**
     * The file path belonging to the index.
     * @param index - index
     * @return then path. Can be directed reference even though the file isn't existed.
     */
    private Path getFilePath(int index) {
        // With type LDAP and index 2 this resolves to basePath/ldap2.properties.
        return basePath.resolve(type.name().toLowerCase(Locale.ENGLISH) + index + PROPERTIES);
    }

    /**
     * If there has been N files in the base directory, then the next
     * available index is (N+1).
     * @return
     */
    private int fetchIndex() {
        // Counts the matching files, so it yields a free index only after arrangeIndex has closed
        // any gaps. A missing directory or a failed listing gives 1.
        return Stream.of(basePath)
                .map(p -> p.toFile())
                .filter(dir -> dir.exists())
                .map(this::listChildren)
                .filter(fs -> fs != null)
                .map(fs -> fs.length+1)
                .findAny()
                .orElse(1);
    }

    /**
     * Only listing LDAP config files, no others.
     * @param aDir
     * @return File[]
     */
    private File[] listChildren(File aDir) {
        // Filters on the full file name, so the .tmp files made by moveUp and moveDown are not
        // listed.
        return aDir.listFiles(f -> {
            return f.toPath().getFileName().toString()
                           .matches(type.getPattern());
        });
    }

    @Override
    public synchronized void modify(ILDAPConfig aConfig) {
        // Reads the file for the index directly. If no file exists there, the call returns without
        // writing anything.
        ILDAPConfig old = uncachedGet(aConfig.getIndex());
        if (old == null) return;
        // The uniqueness check runs only when the name changes, since an unchanged name would
        // always match its own entry.
        if (old.getName().equals(aConfig.getName()) == false) {
            if (checkNameUnique(aConfig.getName())) {
                throw new LDAPConfigException.LDAPConfigNameDuplicationException(aConfig.getName());
            }
        }
        storeConfigToFile(aConfig);
        resetProvider();
    }

    @Override
    public void modifyLDAPSearchCriteria(LDAPConfig.SearchCriteria aCriteria) {
        try {
            // Every LDAP-type config is updated and rewritten in turn. If one write fails, the
            // files already written keep the new criteria.
            Stream.of(cache.get())
                    .filter(cfg -> cfg.getType() == ILDAPConfig.LDAPType.LDAP)
                    .map(LDAPConfig.class::cast)
                    .forEach(cfg -> {
                cfg.setBaseDn(aCriteria.getBaseDn());
                cfg.setUserSearchBase(aCriteria.getUserSearchBase());
                cfg.setUserSearchFilter(aCriteria.getUserSearchFilter());
                cfg.setGroupSearchBase(aCriteria.getGroupSearchBase());
                cfg.setGroupSearchFilter(aCriteria.getGroupSearchFilter());
                storeConfigToFile(cfg);
            });
        }
        finally {
            resetProvider();
        }
    }

    @Override
    public LDAPConfig.SearchCriteria fetchSearchCriteria() {
        // Takes the criteria from the first LDAP config in index order. It falls back to an empty
        // SearchCriteria when none exists.
        return Stream.of(cache.get())
                .filter(cfg -> cfg.getType() == ILDAPConfig.LDAPType.LDAP)
                .findFirst()
                .map(cfg -> (LDAPConfig) cfg)
                .map(cfg -> cfg.getSearchCriteria())
                .orElse(new LDAPConfig.SearchCriteria());
    }

    @Override
    public synchronized void delete(int ...aIndexs) {
        try {
            // Indexes with no file are skipped. The remaining files keep their indexes, so gaps
            // stay until the next arrangeIndex. An IOException stops the remaining deletions.
            IntStream.of(aIndexs)
            .mapToObj(i -> getFilePath(i))
            .filter(path -> path.toFile().exists())
            .forEach(path -> {
                try {
                    Files.delete(path);
                }
                catch (IOException ex) {
                    throw new LDAPConfigException(ex);
                }
            });
        }
        finally {
            resetProvider();
        }
    }

    @Override
    public synchronized void deleteAll() {
        // The pattern is a regular expression, for example "ldap.*.properties", matched against
        // names found anywhere below basePath.
        String pattern = type.name().toLowerCase(Locale.ENGLISH) + ".*" + PROPERTIES;
        try {
            FileUtil.listFilesRecusively(basePath.toFile(), (File aPathname) -> {
                return aPathname.getName().matches(pattern);
            }).forEach(file -> {
                try {
                    Files.delete(file.toPath());
                } catch (IOException e) {
                    throw new LDAPConfigException(e);
                }
            });
        }
        finally {
            resetProvider();
        }
    }

    @Override
    public synchronized void enable(int ...aIndexs) {
        try {
            // Only configs whose flag actually changes are rewritten.
            IntStream.of(aIndexs)
            .mapToObj(i -> get(i))
            .map(cfg -> (AbstractLDAPConfig) cfg)
            .filter(cfg -> cfg.isEnabled() == false)
            .forEach(cfg -> {
                cfg.setEnabled(true);
                storeConfigToFile(cfg);
            });
        }
        finally {
            resetProvider();
        }
    }

    @Override
    public synchronized void disable(int ...aIndexs) {
        try {
            IntStream.of(aIndexs)
            .mapToObj(i -> get(i))
            .map(cfg -> (AbstractLDAPConfig) cfg)
            .filter(cfg -> cfg.isEnabled())
            .forEach(cfg -> {
                cfg.setEnabled(false);
                storeConfigToFile(cfg);
            });
        }
        finally {
            resetProvider();
        }
    }

    @Override
    public synchronized ILDAPConfig moveUp(int aIndex) {
        Path filePath = getFilePath(aIndex);
        Path prevPath = getFilePath(aIndex-1);
        // Both neighbours must exist. Otherwise nothing moves and the config stays at aIndex.
        if (prevPath.toFile().exists() && filePath.toFile().exists()) {
            Path fileTmpPath = basePath.resolve(filePath.getFileName() + ".tmp");
            try {
                // The swap goes through a temporary name because the first target name is still
                // taken. For aIndex 3: ldap3 goes to tmp, ldap2 goes to ldap3, and tmp goes to
                // ldap2.
                Files.move(filePath, fileTmpPath);
                Files.move(prevPath, filePath);
                Files.move(fileTmpPath, prevPath);
            }
            catch (IOException ex) {
                throw new LDAPConfigException(ex);
            }
            finally {
                resetProvider();
            }
            // Returns the config that was moved, now at the lower index.
            return get(aIndex-1);
        }
        return get(aIndex);
    }

    @Override
    public synchronized ILDAPConfig moveDown(int aIndex) {
        Path filePath = getFilePath(aIndex);
        Path nextPath = getFilePath(aIndex+1);

        // Mirrors moveUp, swapping with aIndex+1 through a temporary name.
        if (nextPath.toFile().exists() && filePath.toFile().exists()) {
            Path fileTmpPath = basePath.resolve(filePath.getFileName() + ".tmp");
            try {
                Files.move(filePath, fileTmpPath);
                Files.move(nextPath, filePath);
                Files.move(fileTmpPath, nextPath);
            }
            catch (IOException ex) {
                throw new LDAPConfigException(ex);
            }
            finally {
                resetProvider();
            }
            return get(aIndex+1);
        }
        return get(aIndex);
    }

    private void storeConfigToFile(ILDAPConfig aConfig) {
        Path filePath = getFilePath(aConfig.getIndex());
        try {
            // The target path comes only from the config's index, so whatever file is at that
            // index receives these properties.
            FileUtil.create(aConfig.getProperties(), filePath.toString());
        } catch (IOException ex) {
            logger.error("", ex);
            // Logged and rethrown unchecked, which aborts the enclosing stream in callers such as
            // enable.
            throw new LDAPConfigException(ex);
        }
    }

    @Override
    synchronized public void arrangeIndex() {
        // AtomicInteger gives the lambda a mutable counter for the next contiguous index.
        AtomicInteger index = new AtomicInteger(1);
        Stream.of(basePath)
                .map(p -> p.toFile())
                .filter(dir -> dir.exists())
                .map(this::listChildren)
                .filter(fs -> fs != null)
                .flatMap(fs -> Stream.of(fs))
                .sorted((f1, f2) -> {
                    int i1 = type.fetchIndex(f1.toPath());
                    int i2 = type.fetchIndex(f2.toPath());
                    return i1 - i2;
                })
                .forEach(f -> {
                    int oldIndex = type.fetchIndex(f.toPath());
                    // Files already at their target index are not touched.
                    if (index.get() != oldIndex) {
                        Path newPath = getFilePath(index.get());
                        logger.debug(">>> rename {} > {}", f.toPath(), newPath);
                        try {
                            Files.move(f.toPath(), newPath);
                        } catch (IOException ex) {
                            throw new LDAPConfigException(ex);
                        }
                    }
                    index.incrementAndGet();
                });

    }

    @Override
    public void resetProvider() {
        // Swaps the supplier back to uncachedList, so the next read reflects the files on disk.
        this.cache = this::uncachedList;
    }

    public ILDAPConfig.LDAPType getType() {
        return type;
    }

    /**
     * Returns this so the type can be set in a chain right after construction.
     */
    public ILDAPConfigDao setType(ILDAPConfig.LDAPType aType) {
        this.type = aType;
        return this;
    }
}
