/*
 * Reads connection settings from the Spring-managed DBCP pool registered as "dataSourceTarget",
 * which it fetches through ServiceLocator on each call. It also checks whether a database
 * described in a classpath properties file can be reached, retrying with pauses between attempts.
 * The pool getters need ServiceLocator's bean factory to be populated first. The connectivity
 * check builds its own URL and does not use the pool. A hostname helper strips the deleted-host
 * suffix.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.EncryptorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public class DBUtils {
	private final static String WAIT="connection.wait";
	private final static String DELETED_HOST_MARKER = "-INO-";
	private final static String RETRY="connection.retry";
	private static Logger logger = LoggerFactory.getLogger(DBUtils.class);
	/**
	 * The type comes from matching the pool's driver class name against DBTypeEnum, so any driver
	 * class not listed there yields null.
	 */
	public static DBTypeEnum getDBType(){
		DBTypeEnum dbType = null;
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		BasicDataSource dataSourceTarget = ((BasicDataSource) serviceLocator
                .getService("dataSourceTarget"));
        dbType=DBTypeEnum.parseString(dataSourceTarget.getDriverClassName());
		return dbType;
		
	}
	public static String getUrl(){
		
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		BasicDataSource dataSourceTarget = ((BasicDataSource) serviceLocator
                .getService("dataSourceTarget"));
		 return dataSourceTarget.getUrl();
		
       
	}
	
	public static String getUsername(){
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		BasicDataSource dataSourceTarget = ((BasicDataSource) serviceLocator
                .getService("dataSourceTarget"));
        return dataSourceTarget.getUsername();
        
	}
	
	public static String getPassword(){
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		BasicDataSource dataSourceTarget = ((BasicDataSource) serviceLocator
                .getService("dataSourceTarget"));
        return dataSourceTarget.getPassword();
        
	}
	
	
	/**
	 * Returns true on the first successful connection. It returns false if the file or driver
	 * class cannot be loaded, or if every attempt fails.
	 */
	public static boolean checkConnection(String filename){
		ClassPathResource res = new ClassPathResource(filename);
		Properties pro=new Properties();
		try {
			try (InputStream in = res.getInputStream()) {
				pro.load(in);
			}
			String driverClassName = pro.getProperty("driverClassName");
			String url = pro.getProperty("url");
			String port = pro.getProperty("port");
			String dbname = pro.getProperty("dbname");
			String username = pro.getProperty("username");
			String password = pro.getProperty("password");
			
			// The stored password is encoded, so it is decoded before it is used for the
			// connection.
			password=EncryptorUtil.decode(password);
			
			// Loading the class registers the driver with DriverManager; if the driver is absent,
			// the catch below returns false.
			Class.forName(driverClassName);
			String thisUrl=url+":"+port+"/"+dbname;
			int retry=3;
			if(pro.containsKey(DBUtils.RETRY)){
				// A non-numeric value makes parseInt throw NumberFormatException, which the
				// catches below do not handle.
				retry=Integer.parseInt(pro.getProperty(DBUtils.RETRY));
			}
			int wait=5;
			if(pro.containsKey(DBUtils.WAIT)){
				wait=Integer.parseInt(pro.getProperty(DBUtils.WAIT));
			}
			logger.debug("url:{},username:{}",thisUrl,username);
			// With the defaults of 3 tries and 5 seconds, a database that never answers is tried
			// three times. The sleep also follows the last attempt, so the call takes about 15
			// seconds plus connect time; a retry of 0 or less returns false without trying.
			for(int i=1;i<=retry;i++){
				System.out.println("Try to connect DB"+url+"....("+i+")");
				if(DBUtils.connectionDB(thisUrl, username, password)){
					return true;
				}
				try {
					 Thread.sleep(wait*1000);
				  } catch(InterruptedException e) {
					e.printStackTrace();
				  }
				if(i==retry){
					System.out.println("Can't connect the DB.");
				}
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Opens one connection only to prove that the database is reachable and closes it in finally.
	 * Any exception is reported as false.
	 */
	private static boolean connectionDB(String url,String username,String password){
		Connection conn=null;
		try{
			conn = DriverManager.getConnection(url,username,password);
			return true; 
	    } catch (Exception ex){
	        ex.printStackTrace();
	        return false;
	    } finally{
	        Cleaner.close(conn);
	    }
	}

	/**
	 * Soft-deleted hosts carry "-INO-" and a time stamp after their name. For messages the
	 * marker and everything after it is dropped, so "web01-INO-..." shows as "web01". Null stays
	 * null; a name without the marker is returned unchanged.
	 */
	public static String replaceHostname(String aHostname) {
		if (aHostname == null) {
			return null;
		}
		int index = aHostname.indexOf(DELETED_HOST_MARKER);
		return index < 0 ? aHostname : aHostname.substring(0, index);
	}
}
