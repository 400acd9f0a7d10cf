/*
 * Turns discovery results held as JSON into host and service configuration objects and into
 * printable config lines. saveAsRefinedJsonArray takes the host object and the nested service
 * arrays out of the discovery array. It fills each one from a template config in the
 * IConfigContext, read by reflection over its getters in getBodyConfig, then applies the
 * "name=value" overrides mapped to FALSE and passes the result through the host config chain.
 * getHostConfigLinesFromJson and getServiceConfigFromJson render objects as tab-indented "key
 * value" lines, dropping the ignored keys. Several steps add properties to the JsonObjects they
 * are given.
 */
package com.velvera.ssm.tool.genconfig;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.tool.genconfig.type.DiscoveryResultUtil;
import com.velvera.ssm.tool.genconfig.util.ConfigChainUtil;
import com.velvera.ssm.tool.genconfig.util.JsonResultUtil;
import com.velvera.ssm.tool.genconfig.util.TypeMergeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigJsonParser {
    
    private final static Logger logger = LoggerFactory.getLogger(ConfigJsonParser.class);
    /**
     * The use value set on the host template before it is cloned, so every generated host body
     * refers to this name.
     */
    private static final String mUsedHostName = "generic_host";
    // the following array are used to ignore the useless attribute while printing
    private static final String[] mIgnoredHostKeys = {"name", "agent_os_version", "agent_version", "bmcDate", 
      "isActivated", "isValidPwd"};
    /**
     * Only the name key is dropped for services, both from printed lines and from the body built
     * by getBodyConfig.
     */
    private static final String[] mIgnoredServiceKeys = {"name"};
    
    /**
     * convert the host JSON object to formatted config lines, skipping the ignored host keys.
     * 
     * @param aHostJsonObj
     * @return
     */
    public static List<String> getHostConfigLinesFromJson(JsonObject aHostJsonObj){
        // A null object yields an empty list rather than null, so callers can iterate without a
        // check.
        if (null == aHostJsonObj) {
          return new ArrayList<String>();
        }
        return getConfigLinesFromJson(aHostJsonObj, mIgnoredHostKeys);
    }   
    
    /**
     * convert the service JSON arrays to formatted config lines, keyed by service name
     * 
     * @param aServiceJsonAry
     * @return
     */
    public static Map<String, List<String>> getServiceConfigFromJson(JsonArray aServiceJsonAry){
        if (null == aServiceJsonAry) {
          return new LinkedHashMap<String, List<String>>();
        }
        Map <String, List<String>> returnMap =  new LinkedHashMap<String, List<String>>();
        List<String> serviceConfigLines = null;
        JsonObject servJsonObj = null;
        int serviceIndex = 0;
        // The input is an array of arrays of service objects, and the grouping is flattened here.
        // serviceIndex runs across all groups, so with groups of 2 and 3 services, an undescribed
        // first service of the second group is named "service2". Keys are service names, so two
        // services with the same description keep only the later one's lines, at the earlier one's
        // position.
        for (int i = 0; i < aServiceJsonAry.size(); i++) {
            for (int j = 0; j < aServiceJsonAry.get(i).getAsJsonArray().size(); j++) {
               servJsonObj = aServiceJsonAry.get(i).getAsJsonArray().get(j).getAsJsonObject();
               // Lines are built before getServiceName may add a generated service_description, so
               // a generated name never appears among that service's own lines.
               serviceConfigLines = getConfigLinesFromJson(servJsonObj, mIgnoredServiceKeys);
               String serviceName = getServiceName(servJsonObj, serviceIndex++);
               returnMap.put(serviceName, serviceConfigLines);
            }
        }
        return returnMap;
    }
    
    /**
     * generate the refined host and service JSON arrays; returns null on error
     * @param aHost
     * @param aDiscConf
     * @param aGenConfigObj
     * @param aInternetJsonArray
     * @return
     */
    public static JsonArray saveAsRefinedJsonArray(Host aHost, DiscoveryConfiguration aDiscConf, 
                                                          ConfigGenOption aGenConfigObj, JsonArray aInternetJsonArray){
        
        boolean hasError = false;
        JsonArray result = new JsonArray();
        JsonArray hostJsonArray = new JsonArray();
        JsonArray serviceJsonArray = new JsonArray();
        IConfigContext configContext = aDiscConf.getConfigContext();
        JsonObject hostJsonObj = JsonResultUtil.getHostJsonObject(aInternetJsonArray);
        JsonArray serviceJsonAry = JsonResultUtil.getServiceJsonArray(aInternetJsonArray);
        // In service-only mode the host part is taken as-is from element 0 of the discovery array,
        // which must be a JSON array for the cast to succeed.
        if (aGenConfigObj instanceof ServiceGenOption) {
            logger.debug("only service configuration is generated");
            try{
                hostJsonArray = (JsonArray)aInternetJsonArray.get(0);
                serviceJsonArray = createServiceConfigJsonArray(aHost.getHostName(), serviceJsonAry, configContext, 
                                                                aGenConfigObj.getOverwritten());
            }catch(InternalErrorException iee){
                logger.warn("Unable to add any services for {} due to the old version of SD5.", aHost.getHostName());
                hasError = true;
            }
        }else{
            logger.debug("both host and service configuration are generated");
            try{
                // Host overrides come from DiscoveryResultUtil.getOverwrittens, while services use
                // the option's getOverwritten, so the two parts read their override strings from
                // different sources.
                hostJsonArray = createHostConfigJsonArray(aHost, hostJsonObj, configContext, 
                                                          DiscoveryResultUtil.getOverwrittens(aGenConfigObj));
                serviceJsonArray = createServiceConfigJsonArray(aHost.getHostName(), serviceJsonAry, configContext, 
                                                                aGenConfigObj.getOverwritten());                                     
            }catch(InternalErrorException iee){
                    logger.warn("Unable to add any services for {} due to the old version of SD5.", aHost.getHostName());
                    hasError = true;
            }
        }
        // build the output
        result.add(hostJsonArray);
        // A null part from either create method is stored by Gson as a JSON null, so the result
        // holds two elements, host first and services second.
        result.add(serviceJsonArray);
        // An InternalErrorException from the service step discards the host array too, because the
        // whole result becomes null.
        if(hasError){
            result = null;
        }
        return result;
    }
    
    /**
     * create the host configuration JSON array for the only discovered host
     * @param aHost
     * @param aHostJsonObj
     * @param aConfigContext
     * @param aOverwritten
     * @return
     */
    private static JsonArray createHostConfigJsonArray(Host aHost, JsonObject aHostJsonObj,
                                              IConfigContext aConfigContext, String aOverwritten){
        if (null == aHostJsonObj) {
            return null;
        }
        JsonArray returnedJsonArray = new JsonArray();
        Map<String, Boolean> aOverwrittenMap = new HashMap<String, Boolean>();
        // Overrides are parsed by TypeMergeUtil into a map whose keys split on '=';
        // getOverwrittenJsonObj later applies the entries mapped to FALSE.
        TypeMergeUtil.initOverwrittenTable(aOverwritten, aOverwrittenMap);
        IHostConfig aHostCfg = null;
        // The host template is the config named "${localhost_with_used}"; its use is set before
        // clone so the copy carries "generic_host".
        IHostConfig aRootHost = aConfigContext.getConfig(IHostConfig.class, "${localhost_with_used}");
        aRootHost.setUse(mUsedHostName);
        aHostCfg = aRootHost.clone();
        // These properties are written into the caller's host object, so the discovery JSON itself
        // now holds host_name, address and register=1. Because they are present before
        // getBodyConfig runs, template defaults do not replace them, though an override still can.
        aHostJsonObj.addProperty("host_name", aHost.getHostName());
        aHostJsonObj.addProperty("address", aHost.getHostAddress());
        aHostJsonObj.addProperty("register", Integer.valueOf(1));
        
        // A null body comes only from getBodyConfig failing to load the template's class, and then
        // no host array is produced.
        JsonObject appliedBodyObj = getBodyConfig(aHostCfg, aHostJsonObj, aOverwrittenMap, mIgnoredHostKeys);
        if (null == appliedBodyObj) {
            return null;
        }else{
            JsonObject refinedJSONObj = refineHostJsonObj(appliedBodyObj, aOverwrittenMap);
            returnedJsonArray.add(refinedJSONObj);
        }
        return returnedJsonArray;
    }
    
    /**
     * create the service configuration JSON object for the only discovered host
     * @param aHostName
     * @param aServiceType
     * @param aServiceJsonObj
     * @param aConfigContext
     * @param aOverwrittenMap
     * @return
     */
    public static JsonObject createServiceJsonObj(String aHostName, String aServiceType,
                                           JsonObject aServiceJsonObj, IConfigContext aConfigContext, Map<String, Boolean> aOverwrittenMap){
        IServiceConfig rootCloneService = null;
        IServiceConfig service = null;
        // The template is looked up by service type, so type "http" looks up
        // "${localhost_with_used}.http". When none exists, the generic
        // "${localhost_with_used}.${service_with_used}" template is used and its use is left
        // unchanged.
        logger.debug("use service template = {}", "${localhost_with_used}." + aServiceType);
        rootCloneService = aConfigContext.getConfig(IServiceConfig.class,
                                                                            "${localhost_with_used}." + aServiceType);
        if(null == rootCloneService){
            rootCloneService = aConfigContext.getConfig(IServiceConfig.class,
                    "${localhost_with_used}.${service_with_used}");
        }else{
            rootCloneService.setUse(aServiceType);
        }
        service = rootCloneService.clone();
        // Written into the caller's service object before the body is built, so template defaults
        // never replace it.
        aServiceJsonObj.addProperty("register", Integer.valueOf(1));
        
        JsonObject appliedBodyObj = getBodyConfig(service, aServiceJsonObj, aOverwrittenMap, mIgnoredServiceKeys);
        if(null == appliedBodyObj){
            return null;
        }else{
            // host_name is set after getBodyConfig, so it replaces any host_name from the template
            // or the discovery; overrides mapped to FALSE are applied last and win over both.
            JsonObject refinedJSONObj = refineServiceJsonObj(aHostName, appliedBodyObj, aOverwrittenMap);
            return refinedJSONObj;
        }
    }
    
    /**
     * create the service configuration JSON array for the only discovered host
     * @param aHostName
     * @param aServiceJsonContent
     * @param aConfigContext
     * @param aOverwritten
     * @return
     * @throws InternalErrorException
     */
    private static JsonArray createServiceConfigJsonArray(String aHostName, JsonArray aServiceJsonContent,
                                              IConfigContext aConfigContext, String aOverwritten) throws InternalErrorException {
        // A null input gives null, which saveAsRefinedJsonArray stores as a JSON null.
        if (null == aServiceJsonContent) {
            return null;
        }
        JsonArray returnedJsonArray = new JsonArray();
        Map<String, Boolean> overwrittenMap = new HashMap<String, Boolean>();
        TypeMergeUtil.initOverwrittenTable(aOverwritten, overwrittenMap);
        JsonObject initServiceJsonObj = null;
        JsonObject refinedServiceJsonObj = null;
        String serviceType = null;
        for (int i = 0; i < aServiceJsonContent.size(); i++) {
            JsonArray actionJsonArray = new JsonArray();
            // Every element must itself be an array of service objects; anything else aborts the
            // whole service list with InternalErrorException.
            if( !(aServiceJsonContent.get(i) instanceof JsonArray)){
                throw new InternalErrorException("Unable to add any services due to the old version of SD5.");
            }
            for (int j = 0; j < ((JsonArray)aServiceJsonContent.get(i)).size(); j++) {
                initServiceJsonObj = (JsonObject)((JsonArray)aServiceJsonContent.get(i)).get(j);
                // Each service object must carry a string "use", which names its service template.
                serviceType = initServiceJsonObj.get("use").getAsString();
                logger.debug("serviceType = {}", serviceType);
                refinedServiceJsonObj = createServiceJsonObj(aHostName, serviceType, initServiceJsonObj, aConfigContext, overwrittenMap);
                // A null from createServiceJsonObj is kept as a JSON null, so each output group
                // has the same size as its input group.
                actionJsonArray.add(refinedServiceJsonObj);
            }
            // The output keeps the input's grouping: one array per input group, in the same order.
            returnedJsonArray.add(actionJsonArray);
        }

        return refineServicesJsonArr(returnedJsonArray);
    }
       
    /**
     * It uses '|' to separate host name from host caption.
     * 
     * @param aHost
     * @param aJsonContent
     * @return
     */
    public static String getSilentModeOutput(Host aHost, JsonArray aJsonContent){
        if(null == aJsonContent){
            return "";
        }
        // Produces "name|caption1|caption2|address", where both captions come from the host config
        // chain applied to the host object found in the discovery array.
        StringBuilder output = new StringBuilder(aHost.getHostName());
        JsonObject hostJsonObj = JsonResultUtil.getHostJsonObject(aJsonContent);
        IHostConfigChain hostConfigChain = ConfigChainUtil.getHostConfigChain();
        output.append("|").append(hostConfigChain.getCaption1(hostJsonObj));
        output.append("|").append(hostConfigChain.getCaption2(hostJsonObj));
        output.append("|").append(aHost.getHostAddress());
        return output.toString();
    }
    
    /**
     * to convert the json object to list
     */
    private static List<String> getConfigLinesFromJson(JsonObject aJsonObj, String [] aIgnoredKeys){
        List<String> configLines = new ArrayList<String>();
        // Entries keep the JSON object's order and only the given keys are skipped; nested arrays
        // and objects are printed as JSON text.
        for (Map.Entry<String, JsonElement> servJsonEntry : aJsonObj.entrySet()) {
            String key = servJsonEntry.getKey();
            if (Arrays.asList(aIgnoredKeys).contains(key)) {
                continue;
            }
            configLines.add(getConfigBodyFormatter(key, servJsonEntry.getValue()));
        }
        return configLines;
    }
    
    private static String getServiceName(JsonObject aServJsonObj, int aIndex){
        JsonElement descElement = aServJsonObj.get("service_description");
        // A missing or JSON-null description falls back to a generated name. Spaces in a real one
        // become underscores, so "Disk Usage" becomes "Disk_Usage". Only a generated name such as
        // "service4" is written back into the object.
        String servDesc = (null == descElement || descElement.isJsonNull()) ? null : descElement.getAsString();
        if(null != servDesc){
            return servDesc.replace(" ", "_");
        }
        servDesc = "service" + aIndex;
        aServJsonObj.addProperty("service_description", servDesc);
        return servDesc;
    }
    
    private static String getConfigBodyFormatter(String aKey, JsonElement aValue) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        
        // String primitives print without quotes, so linux rather than "linux", while arrays and
        // objects print as compact JSON.
        String val = aValue.isJsonPrimitive() ? aValue.getAsString() : aValue.toString();
        // The key is left-justified in 24 columns after a tab and a space; a longer key is not cut
        // but pushes the value right. Each line ends with a space and the platform newline.
        formatter.format("\t %-24s %s %s", aKey, val, PlatformUtil.newline);
        
        Cleaner.close(formatter);
        return sb.toString();
    }
    
    // generate more information
    private static JsonObject refineHostJsonObj(JsonObject aJsonObject, Map<String, Boolean> aOverwrittenMap){
        IHostConfigChain hostConfigChain = ConfigChainUtil.getHostConfigChain();
        // The chain may return a different object, and the overrides are applied to whatever it
        // returns.
        JsonObject returnedJsonObject = hostConfigChain.getRefinedHostJsonObj(aJsonObject);
        return getOverwrittenJsonObj(returnedJsonObject, aOverwrittenMap);
    }
    
    // generate more information
    private static JsonObject refineServiceJsonObj(String aHostName, JsonObject aJsonObject, Map<String, Boolean> aOverwrittenMap){
        aJsonObject.addProperty("host_name", aHostName);
        return getOverwrittenJsonObj(aJsonObject, aOverwrittenMap);
    }
    
    // generate more information
    private static JsonArray refineServicesJsonArr(JsonArray aHostServicesJsonArr){
        JsonParser parser=new JsonParser();  
        // Serializing to text and parsing it again gives the chain a separate copy of the nested
        // arrays, so its changes cannot reach returnedJsonArray; Gson then turns the chain's
        // result back into a JsonArray.
        JsonArray servicesArr = parser.parse(aHostServicesJsonArr.toString()).getAsJsonArray();
        IHostConfigChain hostConfigChain = ConfigChainUtil.getHostConfigChain();
        JsonArray refinedServices = hostConfigChain.getRefinedServicesJsonArr(servicesArr);
        return new Gson().fromJson(refinedServices, JsonArray.class);
    }
    
    /**
     * Only entries mapped to FALSE are applied here. Each key must have the form "name=value"; the
     * value is the text after the first '=', its double quotes removed as
     * TypeMergeUtil.getOverwrittenValue reads it (a quoted value in a config line is plain text, so
     * the encoded IPMI password of the discovery would be encoded again). A key with no '=', such
     * as "a", throws ArrayIndexOutOfBoundsException.
     */
    private static JsonObject getOverwrittenJsonObj(JsonObject aJsonObject, Map<String, Boolean> aOverwrittenMap){
        // With a map present, the object is changed in place and then returned.
        if(null == aOverwrittenMap){
            return aJsonObject;
        }
        for(Map.Entry<String, Boolean> entry: aOverwrittenMap.entrySet()){
            if(Boolean.FALSE.equals(entry.getValue())){
                // Limit 2 keeps any later '=' in the value: "opts=a=b" gives key "opts" and value
                // "a=b".
                String [] attr = entry.getKey().split("[=]", 2);
                aJsonObject.addProperty(attr[0], StringUtil.removeQuotes(attr[1], '"'));
            }
        }
        return aJsonObject;
    }
    
    private static JsonObject getBodyConfig(IRootConfig aRootConfig, JsonObject aJsonObject, 
                                            Map<String, Boolean> aOverwrittenMap, String [] aIgnoredKeys) {
        // Template values are read through public no-argument getters on the config's runtime
        // class, named from each data-map key by StringUtil.getGetterMethodName.
        JsonObject returnedJSONObj = JsonUtil.clone(aJsonObject);
        Map<String, String> dataMap = aRootConfig.getDataMap();
        Class<?> clazz;
        try {
            clazz = Class.forName(aRootConfig.getClass().getName());
        } catch (ClassNotFoundException e) {
            return null;
        }
        Method method = null;
        String methodName = null;
        String result = null;
        // Precedence for each key: an override value unless it starts with "$", else the
        // discovered JSON value, else the template getter's value when it is non-null and does not
        // start with "$". A value beginning with "$" is never written.
        for(String key : dataMap.keySet()){
            result = null;
            methodName = StringUtil.getGetterMethodName(key);
            try{
                method = clazz.getMethod(methodName);
                String type = method.getReturnType().getName();
                // Only String, Integer and Boolean getters give a value, and a Boolean becomes "1"
                // or "0". Any other return type leaves result null, so such keys are filled only
                // by an override.
                if(type.equals(String.class.getName())){
                    result = (String) method.invoke(aRootConfig);
                }else if(type.equals(Integer.class.getName())){
                    Integer ret = (Integer) method.invoke(aRootConfig);
                    if(null != ret){
                        result = String.valueOf(ret);
                    }
                }else if(type.equals(Boolean.class.getName())){
                    Boolean ret = (Boolean) method.invoke(aRootConfig);
                    if(null != ret){
                        result = (ret.booleanValue()) ? "1" : "0";
                    }
                }
                
                // Ignored keys are removed here only when they also appear in the template's data
                // map and have a getter, since a failed getMethod skips the whole key.
                if (Arrays.asList(aIgnoredKeys).contains(key)) {
                    returnedJSONObj.remove(key);
                }
                
                String val = TypeMergeUtil.getOverwrittenValue(key, aOverwrittenMap);
                if(null != val){
                    // An override such as "check_interval=$x" leaves the key as discovered and
                    // also skips the template value.
                    if(val.startsWith("$")){
                        continue;
                    }
                    returnedJSONObj.addProperty(key, val);
                }else{
                    if(null == returnedJSONObj.get(key) && result != null
                       && !result.startsWith("$") ){
                        returnedJSONObj.addProperty(key, result);
                    }
                }
            }catch(Exception e){
                // keys without a usable getter are skipped
            }
        }
        return returnedJSONObj;
    }     
}
