package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.web.debug.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The innermost debug-info provider: after {@link #prepare()} it packs the log and property files
 * of the SSM home and everything the other providers wrote to the download folder into one zip,
 * which it sets as the context's download file.
 */
public class BasicDebugInfoProvider extends AbstractDebugInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(BasicDebugInfoProvider.class);

    protected String ssmHomePath;

    private File zipFile;

    /** Hook run before the files are listed, e.g. to dump more data into the SSM home. */
    protected void prepare() {
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        ssmHomePath = context.getSsmHomePath();
        prepare();

        List<String> files = new ArrayList<>(DebugUtil.getSSMListOfFilePath(new File(ssmHomePath)));
        if (context.getDownloadDebugInfoPath() != null) {
            addAllFiles(new File(context.getDownloadDebugInfoPath()), files);
        }
        logger.debug("pack {} debug files", files.size());
        zipFile = DebugUtil.zipFiles(files, ssmHomePath);
        context.setDownloadFile(zipFile);
    }

    private static void addAllFiles(File aDir, List<String> aFiles) {
        File[] children = aDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addAllFiles(child, aFiles);
            } else if (!aFiles.contains(child.getAbsolutePath())) {
                aFiles.add(child.getAbsolutePath());
            }
        }
    }

    /** The zip is handed to the caller through the context; it is deleted when the JVM exits. */
    @Override
    public void cleanUpInternal() {
    }
}
