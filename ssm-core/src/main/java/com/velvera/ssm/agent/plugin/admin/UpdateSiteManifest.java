package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.agent.Version;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.common.io.filedownload.DownloadFailedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.security.GeneralSecurityException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UpdateSiteManifest {
    private static Logger logger =  LoggerFactory.getLogger(UpdateSiteManifest.class);
    protected static final String UPDATE_PACK_NOT_FOUND = "Can't find Agent update package, please upload the package to SSMServer first. Select \"Administration\"-->\"Update Site\".";
    protected static final String NETWORK_FAILURE = "Can't connect to the update site, please check the network or firewall configuration.";
    protected static final String MANIFEST_ERROR = "Manifest definition error";
    protected static final String MISSING_ATTRIBUTES = "Missing agent.version or agent.update_file definition";
    
    private static String MANIFEST_FILE = "manifest.properties";
    
	private String mLastestVersionDate = null;
	private String mLastestVersionString = null;
	private String mUpdateFileURL = null;
    private String mUpdateFile = null;
    private String mReleaseNoteURL = null;

    
    public UpdateSiteManifest(String aCurrentVersionDate, String aUpdateSite) throws ManifestException {
        // A trailing slash is needed because the manifest name and relative file names are
        // appended by plain concatenation.
        if(false == aUpdateSite.endsWith("/")) {
            aUpdateSite = aUpdateSite + "/";
        }
        logger.debug("Current Version Date: {}", aCurrentVersionDate);
        try {
            String remoteManifestFileURL = aUpdateSite + MANIFEST_FILE;
            logger.debug("manifestFileURL : {} ", remoteManifestFileURL);
            if (remoteManifestFileURL.startsWith("file://") ) {
                handleFileUri(remoteManifestFileURL);
            } else if(remoteManifestFileURL.startsWith("http://") ) {
                handleWebUrl(remoteManifestFileURL);
            } else if(remoteManifestFileURL.startsWith("https://") ) {
                handleWebUrl(remoteManifestFileURL);
            } else {
                // Any other scheme is rejected before anything is read.
                throw new ManifestException("Unknown format : " + remoteManifestFileURL);
            }
            // Only version and update file are required; a missing release note is allowed and
            // handled below.
            if(null == mLastestVersionString || null == mUpdateFile) {
                throw new ManifestException(MANIFEST_ERROR + ": " + MISSING_ATTRIBUTES);
            }
            mLastestVersionDate = new Version(mLastestVersionString).getBuildDate();
        } catch (FileNotFoundException|DownloadFailedException e) {
            throw new ManifestException(UPDATE_PACK_NOT_FOUND);
        } catch (java.net.ConnectException|GeneralSecurityException ex) {
            // ConnectException and GeneralSecurityException are caught before the general
            // IOException so they get the network message.
            throw new ManifestException(NETWORK_FAILURE, ex);
        } catch (IOException ioe) {
            // after remote connection check, IO error is probably due to manifest definition error
            throw new ManifestException(MANIFEST_ERROR + ": " + ioe);
        }
        
        if(mUpdateFile.startsWith("file://") ) {
            mUpdateFileURL = aUpdateSite + mUpdateFile.substring(7);
        } else if(mUpdateFile.startsWith("http://") ) {
            mUpdateFileURL = mUpdateFile;
        } else if(mUpdateFile.startsWith("https://") ) {
            mUpdateFileURL = mUpdateFile;
        } else {
            mUpdateFileURL = aUpdateSite + mUpdateFile;
        }
        
        if( null == mReleaseNoteURL) {
            return;
        }
        if(mReleaseNoteURL.startsWith("file://") ) {
            mReleaseNoteURL = aUpdateSite + mReleaseNoteURL.substring(7);
        }
    }

	
	public String getUpdateFileURL() {
		return mUpdateFileURL;
	}

	public String getLastestVersionDate() {
		return mLastestVersionDate;
	}
	
	public String getReleaseNoteURL() {
	    return mReleaseNoteURL;
	}
	
    private void handleFileUri(String aRemoteManifestFileURL) throws IOException {
        // file://<SSM installation folder>/
        String localManifestFileURL = aRemoteManifestFileURL.substring(7);
        // If no Properties come back, the fields stay null and the constructor reports missing
        // attributes.
        Properties manifest = FileUtil.getRemotePropertyValue(localManifestFileURL);
        // no need to delete
        
        if(null != manifest) {
            mLastestVersionString = manifest.getProperty("agent.version");
            mUpdateFile = manifest.getProperty("agent.update_file");
            mReleaseNoteURL = manifest.getProperty("agent.release_note");
        }
        logger.debug("lastestVersionString: {}", mLastestVersionString);
        logger.debug("updateFile: {}", mUpdateFile);
    }
    
    private void handleWebUrl(String aRemoteManifestFileURL) throws IOException, GeneralSecurityException {
        // download the manifest to the working folder, read it, then delete it
        String localManifestFileURL = new File(".").getAbsolutePath() + File.separatorChar + MANIFEST_FILE;
        // Download errors propagate so the constructor can map them to a ManifestException
        // message.
        HttpFileDownload.download(aRemoteManifestFileURL, localManifestFileURL);
        Properties manifest = FileUtil.getRemotePropertyValue(localManifestFileURL);
        if(null != manifest) {
            mLastestVersionString = manifest.getProperty("agent.version");
            mUpdateFile = manifest.getProperty("agent.update_file");
            mReleaseNoteURL = manifest.getProperty("agent.release_note");
        }
        // The local copy is deleted only when download and read both returned normally.
        FileUtil.delete(localManifestFileURL);
        logger.debug("lastestVersionString: {}", mLastestVersionString);
        logger.debug("updateFile: {}", mUpdateFile);
    }
	
}
