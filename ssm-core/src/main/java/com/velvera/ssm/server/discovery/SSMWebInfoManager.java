/*
 * Keeps the SSMWeb endpoints this server knows about, in a mode fixed at construction. In local
 * mode there is one entry, whose URL is built from the loopback address and the sslPort and
 * contextPath in SSMWeb's ssmweb.properties. In remote mode, entries are loaded from
 * ssmweb*.properties files in config/ssmweb into a map keyed by URL, and each added entry is saved
 * to its own file. Any other mode string makes listWebInfos empty and addSSMWebInfo a no-op.
 */
package com.velvera.ssm.server.discovery;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.HttpURIBuilder;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMWebInfoManager {
	private static Logger logger = LoggerFactory.getLogger(SSMWebInfoManager.class);
	
	/**
	 * Compared after lowercasing and trimming, so " Remote " selects remote mode.
	 */
	private String ssmMode = "local";//local or remote
	private Path configPath = Paths.get("config", "ssmweb");
	private SSMWebInfo localInfo;
	/**
	 * Stays null outside remote mode. Because it is keyed by URL, files that share a URL collapse
	 * into whichever one is loaded last.
	 */
	private Map<String, SSMWebInfo> remoteInfos;
	
	
	public SSMWebInfoManager() {
		this("local");
	}


	public SSMWebInfoManager(String aSSMMode) {
		ssmMode = aSSMMode;
		// Built in every mode, though only local mode lists or updates it.
		localInfo = new SSMWebInfo();
		localInfo.setUrl(fetchLocalUrl());
		if (isRemote()) {
			initRemoteInfoList();
		}
	}
	
	private void initRemoteInfoList() {
		remoteInfos = new ConcurrentHashMap<>();
		List<SSMWebInfo> list = fetchRemoceSSMWebConfigs();
		for (SSMWebInfo info : list) {
			remoteInfos.put(info.getUrl(), info);
		}
	}


	public List<SSMWebInfo> listWebInfos() {
		if (isLocal()) {
			return Arrays.asList(localInfo);
		}
		if (remoteInfos != null) {
			return new ArrayList<>(remoteInfos.values());
		}
		return Collections.emptyList();
	}
	
	/**
	 * Local mode copies url and version into the existing entry without saving anything. Remote
	 * mode gives a replacement for a known URL the old file path, so the save overwrites that file
	 * instead of creating a second one.
	 */
	public void addSSMWebInfo(SSMWebInfo newInfo) {
		logger.debug("newInfo={}, isLocal= {}, remoteInfos={}", newInfo, isLocal(), remoteInfos);
		if (isLocal()) {
			localInfo.setUrl(newInfo.getUrl());	
			localInfo.setVersion(newInfo.getVersion());
		} else if (isRemote() && remoteInfos != null) {
			if (remoteInfos.containsKey(newInfo.getUrl())) {
				SSMWebInfo old = remoteInfos.get(newInfo.getUrl());
				newInfo.setPath(old.getPath());
			}
			remoteInfos.put(newInfo.getUrl(), newInfo);
			saveSSMWebInfo(newInfo);
		}
	}
	
	public void resolveSSMWeb() {
		
	}


	public boolean isLocal() {
		return ssmMode.toLowerCase(Locale.ENGLISH).trim().equals("local");
	}
	
	public boolean isRemote() {
		return ssmMode.toLowerCase(Locale.ENGLISH).trim().equals("remote");
	}

	/**
	 * The port defaults to 8443 and the context path to "/SSMWeb". Resolving the absolute path
	 * against the authority-only URI yields, for example, "…://addr:8443/SSMWeb".
	 */
	public static String fetchLocalUrl() {
		URI uri = HttpURIBuilder.custom()
				.withHost(fetchLocalWebAddr())
				.withPort(fetchLocalWebPort())
				.build();
		return uri.resolve(fetchLocalWebContextPath()).toString();
	}
	
	public static String fetchLocalWebAddr() {
		return NetUtils.getLoopbackAddressNoScopeStr().get();
	}


	public static Integer fetchLocalWebPort() {
		Optional<String> opt = FileUtil.getPropertyValueOpt(SsmHomeUtil.getPath("SSMWeb/config/ssmweb.properties"), "sslPort");

		// 8443 applies when no sslPort value is found; a non-numeric value throws
		// NumberFormatException.
		String port = opt.orElse("8443").trim();

		return Integer.parseInt(port);
	}
	
	public static String fetchLocalWebContextPath() {		
		Optional<String> opt = FileUtil.getPropertyValueOpt(SsmHomeUtil.getPath("SSMWeb/config/ssmweb.properties"), "contextPath");

		String contextPath = opt.orElse("/SSMWeb").trim();
		
		return contextPath;
	}
	
	private List<SSMWebInfo> fetchRemoceSSMWebConfigs() {
		// On first run this creates config/ssmweb under the working directory, so the scan then
		// returns an empty list.
		if (!configPath.toFile().exists()) {
			FileUtil.createFolder(configPath.toString());
		}

		return (Stream
				.of(configPath)
				.map(p -> p.toFile())
				.filter(f -> f.exists() && f.isDirectory())
				.map(this::listChildren)
				.flatMap(fs -> Stream.of(fs))
				.map(f -> f.toPath())
				.map(this::createSSMWebInfo))
				.collect(Collectors.toList());
	}

	private File[] listChildren(File aDir) {
		// Accepts names such as ssmweb.properties or ssmweb42.properties, which is the form
		// saveSSMWebInfo writes.
		return aDir.listFiles((f) -> {
			return f.toPath()
					.getFileName()
					.toString()
					.matches("(ssmweb)(.*)\\.properties");
		});
	}

	private SSMWebInfo createSSMWebInfo(Path aPath) {
		// Returns null when the file has gone; url or version stay null when their keys are
		// missing.
		if (!aPath.toFile().exists()) {return null;}
		Properties prop = FileUtil.getProperties(aPath.toString());
		String url = prop.getProperty("url");
		String version = prop.getProperty("version");
		
		SSMWebInfo info = new SSMWebInfo();
		info.setUrl(url);
		info.setVersion(version);
		info.setPath(aPath);
		return info;
	}
	
	private Path saveSSMWebInfo(SSMWebInfo aInfo) {
		if (aInfo.getPath() == null) {
			// A new entry gets a fresh id-based file name, which listChildren picks up on the next
			// load.
			Path newPath = configPath.resolve("ssmweb"+UniqueIdUtil.getIntId()+".properties");
			logger.debug("newPath>>>{}",newPath);
			aInfo.setPath(newPath);
		}
		aInfo.save();
		return aInfo.getPath();
	}
}
