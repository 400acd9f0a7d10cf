/*
 * Chooses the root folder for call-home data: the first existing folder in an ordered candidate
 * list, or else a default folder that it creates. One lazily built instance is shared. Under
 * Eclipse the relative "CallHomeData" folder is searched first and is also the folder created. The
 * folder-name constants are resolved under this root by the DAOs; for example, ContractFileDao
 * stores its files under CONTRACT.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.common.EclipseCheck;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief the path used to store the files
 */
public final class BasePathConfig {
    private static Logger logger = LoggerFactory.getLogger(BasePathConfig.class);

    /**
     * the folder strings for different CallHome objects
     */
    public static final String SETUP = "Setup";
    /**
     * The folder is "SiteLocation", not "Contract". ContractFileDao also uses this string as the
     * file-name prefix, so contract 7 is stored as SiteLocation/SiteLocation7.
     */
    public static final String CONTRACT = "SiteLocation";
    public static final String CUSTOMER = "Customer";
    public static final String RECIPIENT = "Recipient";
    public static final String DEVICES = "Devices";
    public static final String TRIGGER = "Trigger";
    
    /**
     * Order matters because getBasePath returns the first candidate that exists.
     */
    private static Path[] DEFAULT_PATHS = {
        Paths.get(SsmHomeUtil.getPath("shared/config/CallHomeData")),
        Paths.get(SsmHomeUtil.getPath("SSMWeb/CallHome/CallHomeData")),
        Paths.get("CallHomeData")
    };

    private static final Path[] DEFAULT_ECLIPSE_PATHS = {
        Paths.get("CallHomeData"),
        Paths.get(SsmHomeUtil.getPath("shared/config/CallHomeData")),
        Paths.get(SsmHomeUtil.getPath("SSMWeb/CallHome/CallHomeData"))
    };

    private Path[] paths = DEFAULT_PATHS;

    /**
     * Copied from paths[0] only at construction. setSearchPaths does not change it, so a caller
     * that changes the search order must also call setCreatePath, as InstanceHolder does.
     */
    private Path defaultCreatePath = paths[0];

    private BasePathConfig() {
    }

    /**
     * Holder idiom: the class initializer builds INSTANCE on the first get() call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final BasePathConfig INSTANCE = EclipseCheck.isUseEclipse() ? new BasePathConfig()
                .setSearchPaths(DEFAULT_ECLIPSE_PATHS).setCreatePath(DEFAULT_ECLIPSE_PATHS[0]) : new BasePathConfig();
    }

    public static BasePathConfig get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Re-evaluated on every call. For example, outside Eclipse, if only the relative CallHomeData
     * folder exists, that third candidate is returned. If none exists, defaultCreatePath is
     * created and returned.
     */
    public Path getBasePath() {
        Optional<Path> opt = Stream.of(paths)
                .filter(p -> p.toFile().exists()).findFirst();
        if (opt.isPresent()) {
            return opt.get();
        }

        FileUtil.createFolder(defaultCreatePath.toAbsolutePath().toString());
        return defaultCreatePath;
    }

    /**
     * Stores the array as given and returns this so calls can be chained.
     */
    public BasePathConfig setSearchPaths(Path... aPaths) {
        this.paths = aPaths;
        return this;
    }

    public BasePathConfig setCreatePath(Path aPath) {
        this.defaultCreatePath = aPath;
        return this;
    }

}
