package com.velvera.ssm.web.config.serverinfo;

import com.velvera.ssm.common.io.FileUtil;

import java.nio.file.Path;
import java.util.Properties;

/**
 * SSM server's configuration.
 */
public class SSMServerInfo {

    /** The SSM server's URL, "netty://remoteaddr:remoteport" for example. */
    private String url;

    /** The SSM server's version. */
    private String version;

    /** The file pointed by variable path is used to save this SSMServerInfo instance. */
    private Path path;

    /**
     * Returns the value set by setUrl; the manager uses it as the key for remote entries.
     */
    public String getUri() {
        return url;
    }

    /**
     * Sets SSM server's URL.
     *
     * @param aUrl The URI to be used to set
     */
    public void setUrl(String aUrl) {
        url = aUrl;
    }

    /**
     * Gets SSM server's version.
     *
     * @return The SSM server's version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets version of SSM server.
     *
     * @param aVersion The SSM server's version to be used to set
     */
    public void setVersion(String aVersion) {
        version = aVersion;
    }

    /**
     * Gets path where to save current SSMServerInfo instance.
     *
     * @return The path wrapped by Path instance
     */
    public Path getPath() {
        return path;
    }

    /**
     * Sets path.
     *
     * @param aPath The path encapsulated in Path instance to be used to set
     */
    public void setPath(Path aPath) {
        path = aPath;
    }

    /**
     * Saves SSMServerInfo to a local disk file.
     *
     */
    public void save() {
        // Does nothing while no path is set. Properties is a Hashtable, so url and version must
        // both be non-null here or put throws NullPointerException.
        if (path != null) {
            Properties prop = new Properties();

            prop.put("url", url);
            prop.put("version", version);

            // A relative path is resolved against the process working directory.
            FileUtil.savePropertyValue(path.toAbsolutePath().toString(), prop);
        }
    }

}
