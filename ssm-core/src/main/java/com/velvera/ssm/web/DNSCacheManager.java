/*
 * Lazily created singleton that reads DNS cache lifetimes in seconds from a properties file. It
 * pushes them into the JVM security properties that control how long the JDK caches successful and
 * failed host lookups. loadDefault must accept a key before the matching getter is called, because
 * the getters parse the stored text.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.io.FileUtil;

import java.security.Security;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DNSCacheManager {

	private static Logger logger = LoggerFactory.getLogger(DNSCacheManager.class);
	private static String DEFAULT_CONFIG_PATH = "config/dns_cache.properties";
	private static String DNS_CACHE_KEY = "dnsCacheSecond";
	private static String DNS_NEGATIVE_CACHE_KEY = "dnsNegativeCacheSecond";
	private static String JVM_CACHE_PROP_NAME = "networkaddress.cache.ttl";
	private static String JVM_NEGATIVE_CACHE_PROP_NAME = "networkaddress.cache.negative.ttl";
	
	/**
	 * Kept as the raw text from the file and null until loadDefault accepts it;
	 * Integer.parseInt(null) in the getter throws NumberFormatException.
	 */
	private String dnsCacheSecond;
	private String dnsNegativeCacheSecond;
	
	private static DNSCacheManager instance = null;
	
	private DNSCacheManager() {}
	
	public static DNSCacheManager getInstance() {
		
		if (instance == null ) {
			instance = new DNSCacheManager();
		}
	    
		return instance;
	}
	
	public int getDnsCacheTime() {
		
		return Integer.parseInt(this.dnsCacheSecond);
	}
	
	public int getDnsNegativeCacheTime() {
		
		return Integer.parseInt(this.dnsNegativeCacheSecond);
	}
	
	/**
	 * Returns false if the file is missing or unreadable, or if either key is missing or not an
	 * integer. Each valid key is still applied on its own: a valid positive TTL with a bad
	 * negative TTL sets the first JVM property and returns false.
	 */
	public boolean loadDefault() {

		boolean bRes = false;
	    
		if (!FileUtil.isExist(DEFAULT_CONFIG_PATH)) {
			return bRes;
		}
		
		Properties props = FileUtil.getProperties(DEFAULT_CONFIG_PATH);
		
		if (props == null) {
			return bRes;
		}
		
		bRes = true;

		if (checkKeyValueValid(props, DNS_CACHE_KEY)) {
			this.dnsCacheSecond = props.getProperty(DNS_CACHE_KEY);
			Security.setProperty(JVM_CACHE_PROP_NAME, this.dnsCacheSecond);

		} else {
			bRes = false;
		}
		
		if (checkKeyValueValid(props, DNS_NEGATIVE_CACHE_KEY)) {
			this.dnsNegativeCacheSecond = props.getProperty(DNS_NEGATIVE_CACHE_KEY);
			Security.setProperty(JVM_NEGATIVE_CACHE_PROP_NAME, this.dnsNegativeCacheSecond);
		
		} else {
			bRes = false;
		}
		
		return bRes;
		
	}
	
	private boolean checkKeyValueValid(Properties props, String strKey) {
		
		if ((props == null) || (strKey == null) || (strKey.isEmpty())) {
			
			return false;
		}		
		
		// True only when the key has a value that parses as an int; "30" and "-1" pass, "30s"
		// fails.
		return !(!props.containsKey(strKey) || props.getProperty(strKey) == null ||
				!isNumeric(props.getProperty(strKey)));
	}
	
	/**
	 * Each rejected value logs a warning naming the config file, together with the exception.
	 */
	private boolean isNumeric(String str) {  
		
		try {  
	 	  
			Integer.parseInt(str);
	 	  
		} catch(NumberFormatException ex) {  
	 	  
			logger.warn("parsing {} fail", DEFAULT_CONFIG_PATH, ex);
			
			return false;  
	 	}  
	 	
		return true;  
	}
}
