/*
 * Listens for service state transitions and, for services that use health or system-info check
 * types, calls the REST API of every known SSM web endpoint. A health service posts a macro-filled
 * message when it is in a hard state, has a JSON summary and has a valid call-home license, and
 * only when its state info differs from the value cached for that host and service. A system-info
 * service in OK state triggers a PUT that asks each endpoint to sync the host's device info. A
 * failed post drops the host's cache entry, and callers can also clear the cache by host id or
 * entirely.
 */
package com.velvera.ssm.server.notification;

import com.google.common.collect.Sets;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.interactor.license.LicenseInteractor;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.discovery.SSMWebInfo;
import com.velvera.ssm.server.discovery.SSMWebInfoManager;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.macro.ReplaceMacroException;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.IStateTransitionListener;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.client.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class CallHomeEventHandler implements IStateTransitionListener {

 
    /**
     * A service is treated as a health check if any key of its resolved used objects is in this
     * list.
     */
    private static final String CHECK_HEALTH_TYPES[]={"ipmi_sel_health","redfish_sel_health"};
   
    /**
     * A service triggers a system-info sync if any key of its resolved used objects is in this
     * list.
     */
    private static final String CHECK_SYSTEMINFO_TYPES[]={"systeminfo","ipmi_systeminfo","redfish_systeminfo"};
    
    public static final String CALL_HOME_PATH = "/api/serviceCalls/messages";
    
    public static final String DEVICE_PATH = "/api/serviceCalls/devices";

    
	/**
	 * MacroHandler replaces the dollar-delimited macros with the item's values. The summary macro
	 * is left unquoted, so it needs a JSON value, and checkCallHomeState only posts when the state
	 * summary is JSON.
	 */
	public static final String SERVICE_REST_MESSAGE="{\"iid\": $INSTANCEID$,"
			+ "\"hostObjectId\": $HOSTOBJECTID$,"
			+ "\"hostName\": \"$HOSTNAME$\","
			+ "\"exitCode\": \"$SERVICESTATE$\","
			+ "\"summary\":$SERVICESTATESUMMARY$}";

    private static final Logger logger = LoggerFactory.getLogger(CallHomeEventHandler.class);
    
    /**
     * Appended to the device path to form the sync URL, and also used in invoke to recognise sync
     * calls and skip the request log.
     */
    private static final String SYNC_SYSINFO_URI="/sysinfo";

    private BasicHttpClientProvider httpClientProvider;
    
    private SSMWebInfoManager webInfoManager; 
    
    private ILicenseDao licenseDao;
    
  //{hostObject id -> {serviceObject id->State Info }
	private Map<Integer,Map<Integer,String>> compareCache=new ConcurrentHashMap<>();

    /**
     * A null licenseDao makes every call-home license check fail, and a null webInfoManager makes
     * both REST paths return without calling anything.
     */
    public CallHomeEventHandler(BasicHttpClientProvider httpClientProvider,SSMWebInfoManager webInfoManager,ILicenseDao licenseDao) {
       this.httpClientProvider = httpClientProvider;
       this.webInfoManager = webInfoManager;
       this.licenseDao=licenseDao;
    }

    /**
     * Host transitions are ignored; only service transitions drive notifications.
     */
    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {
    }

    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
    	IServiceObject serviceObj=aServiceItem.getObject();
    	
    	if(serviceObj == null) {
    		return;
    	}
    	
    	IHostObject hostObj = serviceObj.getHost();
		Assert.notNull(serviceObj, "Service object cannot be null");
	    Assert.notNull(hostObj, "Service's host object cannot be null");
	    
    	// Both checks run on every transition, and each filters by its own set of check keys, so
    	// which of them acts depends on what the service uses.
    	checkCallHomeState(aServiceItem, aStateTrans);
    	checkSyncSystemInfo(aServiceItem, aStateTrans);
    }
    
    /**
     * Returns true only when a call-home license exists for the service's host and is not expired.
     * A missing DAO, a missing license and an expired license all give false, and only the expired
     * case is logged, with the time taken.
     */
    private boolean checkLicenseOK(IServiceItem aServiceItem) {
    	long start=System.currentTimeMillis();
    	if(licenseDao==null) {
    		return false;
    	}
    	
    	// The license is looked up by host object id, so all services on a host get the same
    	// answer.
    	int oid=aServiceItem.getObject().getHost().getId();
    	LicenseInteractor interactor=new LicenseInteractor(licenseDao);
    	LicenseBean license=interactor.checkCallhomeLicense(oid);
    	
		if(license == null) {
			return false;
		}else if(!interactor.isLicenseExpired(license)) {
			return true;
		}else {
			if(logger.isDebugEnabled()) {
				logger.debug("{} Licenses is expired... {}ms",aServiceItem.getObject().getHost().getHostName(),System.currentTimeMillis()-start);
			}
			return false;
		}
    }

    
    /**
     * The license lookup, which goes through the DAO, comes after the in-memory filters on check
     * keys, state type and summary format.
     */
    private void checkCallHomeState(IServiceItem aServiceItem,StateTransitionEnum aStateTrans) {
        IServiceObject serviceObj=aServiceItem.getObject();
        Set<String> usedServices=serviceObj.getResolvedUse().stream().map(IRootObject::getKey).collect(Collectors.toSet());
        Set<String> interSet = Sets.intersection(usedServices, Sets.newHashSet(CHECK_HEALTH_TYPES));
        
        if (interSet.isEmpty()) {
            return ;
        }
        
        // Only HARD state types are reported; any other state type returns here.
        if (aServiceItem.getCurrentState().getStateType()!=StateTypeEnum.HARD) {
            return ;
        }
        
        // The summary is inserted unquoted into the JSON message, so a non-JSON summary would
        // produce an invalid body.
        if (!JsonUtil.isJson(aServiceItem.getCurrentState().getStateSummary())) {
            return ;
        }
        
        if(!checkLicenseOK(aServiceItem)) {
        	return ;
        }
        
        // checkStateInfoChange also records the new state info, so the same info seen on a later
        // transition is not posted twice.
        if(checkStateInfoChange(aServiceItem)) {
            if (logger.isDebugEnabled()) {
                logger.debug(">>>>CallHome Transition: [{}],{}", 
	            		serviceObj.getHost().getHostName()+"("+ serviceObj.getHost().getId()+"):"+serviceObj.getServiceDescription(), aStateTrans );
            }
            
            List<HttpResponse<String>> result=invokeCallHome(aServiceItem, SERVICE_REST_MESSAGE);
		    // Any endpoint answering 400 or more counts as a failure, including the 500 that
		    // invoke builds after an exception. Dropping the whole host entry, not just this
		    // service, makes the next transition of every service on that host count as changed
		    // and post again.
		    boolean invokeFail=result.stream().anyMatch(rep->rep.getStatus()>=400);
		    if(invokeFail) {
		    	Integer hostObjId=serviceObj.getHost().getId();
		    	compareCache.remove(hostObjId);
		    }
        }
    }
    
	/**
	 * Compares the current state info with the value cached under host id and then service id,
	 * returning false when they are equal under Objects.equals. Otherwise, including the first
	 * time a service is seen, it stores the new info and returns true. Example: for host 7,
	 * service 12 with "A" cached, info "A" gives false, while info "B" caches "B" and gives true.
	 */
	private boolean checkStateInfoChange(IServiceItem aServiceItem) {
    	ICurrentState currentState=aServiceItem.getCurrentState();
    	IServiceObject serviceObj=aServiceItem.getObject();
    	Integer serviceObjId=serviceObj.getId();
    	Integer hostObjId=serviceObj.getHost().getId();
    	String currentStateInfo=aServiceItem.getCurrentState().getStateInfo();
    	
    	Predicate<IServiceItem> cacheExisted=(IServiceItem serviceItem )->{
    		if(!compareCache.containsKey(hostObjId)) {
    			return false;
    		}
    		Map<Integer,String> serviceCache=compareCache.get(hostObjId);
    		return serviceCache.containsKey(serviceObjId);
    	};
    	
    	// A missing entry counts as changed, so control falls through to the cache update.
    	if(!cacheExisted.test(aServiceItem)) {
    		//Not existed = is changed.		
    	}else {
    		if (Objects.equals(compareCache.get(hostObjId).get(serviceObjId), currentState.getStateInfo())) {
        		return false;
        	}
    		logger.debug("State Info is not equels");
    	}
    	
    	//update cache
    	if(!compareCache.containsKey(hostObjId)) {
    		// The new inner map is offered with putIfAbsent; if another thread added one first,
    		// that map is kept and the put below writes into it.
    		Map<Integer,String> serviceCache=new ConcurrentHashMap<>();
    		serviceCache.put(serviceObjId, currentStateInfo);
    		compareCache.putIfAbsent(hostObjId, serviceCache);
    	}
    	// Re-reading after putIfAbsent makes the write land in whichever inner map is actually in
    	// the cache.
    	Map<Integer,String> serviceCache=compareCache.get(hostObjId);
    	serviceCache.put(serviceObjId, currentStateInfo);
    	return true;
    }

    /**
     * Unlike call-home, this path has no license, state-type or change check, so every OK
     * transition of a system-info service triggers a sync.
     */
    private void checkSyncSystemInfo(IServiceItem aServiceItem,StateTransitionEnum aStateTrans) {
        IServiceObject serviceObj=aServiceItem.getObject();
        Set<String> usedServices=serviceObj.getResolvedUse().stream().map(IRootObject::getKey).collect(Collectors.toSet());
        Set<String> interSet = Sets.intersection(usedServices, Sets.newHashSet(CHECK_SYSTEMINFO_TYPES));
        if (interSet.isEmpty()) {
            return ;
        }
        
        // The state code is compared with the OK exit code's value; any other code skips the sync.
        if (aServiceItem.getCurrentState().getStateCode()!=ExitCodeEnum.OK.getValue()) {
            return ;
        }

        if(logger.isDebugEnabled()) {
            logger.debug("\n>>>>\tSyncSystemInfo Transition: [{}],{}", 
            		serviceObj.getHost().getHostName()+":"+serviceObj.getServiceDescription(), aStateTrans );            
        }
       //invoke sync api to ip:port ,action =sysInfo
        invokeSyncSystemInfo(aServiceItem);
    }

    /**
     * Sends a PUT with an empty body to every known endpoint, at the device path for the service's
     * host below that endpoint's context path. For example, host id 42 gives
     * /api/serviceCalls/devices/42/sysinfo. Responses are not checked and the compare cache is not
     * touched.
     */
    private void invokeSyncSystemInfo(IServiceItem aMonitorItem) {
        
    	if(webInfoManager==null) {
    		return ;
    	}
    	
        webInfoManager.listWebInfos().forEach((info)->{
        	
        	IServiceObject obj=aMonitorItem.getObject();
        	int oid=obj.getHost().getId();
        	String sysinfoPath=DEVICE_PATH+"/"+oid+SYNC_SYSINFO_URI;
        	
        	invoke("", info, sysinfoPath,"PUT");
        
        });
        
    }
    
    
    /**
     * Posts the message to every endpoint and collects the responses. An endpoint whose macro
     * replacement failed adds no entry, so the caller cannot see that failure.
     */
    private List<HttpResponse<String>> invokeCallHome(IMonitorItem aMonitorItem,String aRestMsg) {
    	
    	if(webInfoManager==null) {
    		return Collections.emptyList();
    	}
    	
    	List<HttpResponse<String>> result=new ArrayList<>();
        webInfoManager.listWebInfos().forEach(info->{
        	
        	HttpResponse<String> rep=invokeCallHome(aMonitorItem, aRestMsg, info);
        	
        	if(rep!=null) {
        		result.add(rep);
        	}
        });
            
        return result;
    }
    
    /**
     * Macros are resolved against the monitored item for each endpoint. A ReplaceMacroException is
     * logged and yields null, which the caller leaves out of its result.
     */
    private HttpResponse<String> invokeCallHome(IMonitorItem aMonitorItem,String aRestMsg,SSMWebInfo info){
    	try {
			String msg = MacroHandler.replaceMacros(aMonitorItem, aRestMsg);
			logger.trace("Message with MACRO replacement = {}", msg);  
			
			return invoke(msg,info,CALL_HOME_PATH,"POST");
                
        } catch (ReplaceMacroException ex) {
            logger.error("",ex);
        }
		return null;
    }
    
    /**
     * Joins the endpoint's context path and the action path, creates a fresh authenticated client
     * and sends the request, matching the method name case-insensitively against POST, PUT and
     * GET. Any exception, including the IllegalArgumentException for another method, is logged and
     * turned into a status 500 response built from the exception message, so callers never see a
     * throw. The finally block logs the elapsed time either way.
     */
    private HttpResponse<String> invoke(String msg,SSMWebInfo webInfo,String actionPath,String method)
    {
    	
        long start=System.currentTimeMillis();
		
        try {
    		String invokePath=webInfo.getContextPath()+actionPath;
    		
    		// Sync calls skip this request log, so only call-home posts are logged with their
    		// body.
    		if(!actionPath.endsWith(SYNC_SYSINFO_URI)) {
    			 logger.info("\n========[REST CALL HOME]===============================\n\tURL:{}\n\tPath:{}\n\tMsg:{}\n",
    		                webInfo.getHostURI(),invokePath,msg);
    		}
    		
	        HttpClient httpClient = httpClientProvider.createClient(webInfo);
	        HttpResponse<String> rep = null;
	        String methodName=method.toUpperCase(Locale.ENGLISH);
	        if("POST".equals(methodName)) {
	        	rep = httpClient.doPost(invokePath, Entity.json(msg));
	        }else if("PUT".equals(methodName)) {
	        	rep = httpClient.doPut(invokePath, Entity.json(msg));
	        }else if("GET".equals(methodName)) {
	        	rep = httpClient.doGet(invokePath);
	        }else {
	        	 throw new IllegalArgumentException(String.format("Unsupported method %s.", methodName));
	        }
	        
	       int status=rep.getStatus();
	       // A response with no entity is logged with an empty body.
	       String message = rep.getEntity().orElse("");
	    logger.info("\nResponse ExitCode:{}\nBody: {}", status,message);
   
	    return rep;
        }catch(Exception ex) {
        	logger.warn("\n========[REST CALL HOME Exception]=====================",ex);
        	return new HttpResponse<>(ex.getMessage(), 500, null);
        }finally {
        	  logger.info("\n========[REST CALL HOME END]============================> {}ms\n",System.currentTimeMillis()-start);
        }
    }

    // Registers a new SSM web endpoint when the reported data carries an "ssl_url" entry.
    public void updateSSMWebInfo(Map<String,Object> data) {
    	logger.info("\nGet SSMWeb IP change:{}\n",data);
    	
    	// Only the ssl_url value is used, through its toString; other keys are only logged.
    	if(data.containsKey("ssl_url")) {
    		SSMWebInfo info=new SSMWebInfo();
    		info.setUrl(data.get("ssl_url").toString());
    		webInfoManager.addSSMWebInfo(info);
    	}
    }

    /**
     * Dropping a host id makes the next call-home check of each of its services count as changed
     * and post again; ids with no entry have no effect.
     */
    public void resetCache(List<Integer> ids) {
    	logger.info(">>>>>resetCache devices: {}",ids);
    	for(int id:ids) {
    		compareCache.remove(id);
    	}
    }
    
    /**
     * Clears every host entry, so the next qualifying transition of any health service posts
     * again.
     */
    public void resetCacheAll() {
    	logger.info(">>>>>resetCache All");
    	compareCache.clear();
    }
}
