/*
 * Builds a system-information JSON attachment for a notification by querying the REST API of the
 * event's host. It first checks that the host's System Information service reports a status, then
 * reads the host's Links for each "systemInfo <name>" relation. It fetches each linked listing and
 * keeps its Data under <name>, adding pds and vds arrays to each storage adapter entry. All
 * requests share one lazily created HTTPS client, and failures are logged and added as errors on
 * the notification's callhome result instead of being thrown. No file is written when nothing was
 * collected.
 */
package com.velvera.ssm.callhome.core.notification;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.httpclient.BasicHttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Create attach file, contain system information
 *
 */
public class SystemInfoAttacher implements IAttacher {
    private static final String STATUS_INFORMATION = "StatusInformation";
    private static final String ADAPTER_ID = "AdapterId";
    private static final String HOSTS = "/hosts/";
    private static final String STORAGE_ADAPTERS = "storageAdapters";
    private static final String SYSTEM_INFO = "systemInfo";
    private static final String SYSTEM_INFO_FILE ="systeminfo";
    /**
     * Query suffix appended to every listing request, including the per-adapter pds and vds
     * requests built below.
     */
    private static final String SIZE_2000 = "?size=2000";
    private static final String PDS = "pds";
    private static final String VDS = "vds";
    private static final String HREF = "Href";
    private static final String REL = "Rel";
    private static final String LINKS = "Links";
    private static final String DATA = "Data";

    private String pdsRequest = "/pds" + SIZE_2000; // storageAdapters/adapterid/pds?size=2000
    private String vdsRequest = "/vds" + SIZE_2000; // storageAdapters/adapterid/vds?size=2000
    private static Logger logger = LoggerFactory.getLogger(SystemInfoAttacher.class);


    /**
     * Created on first use by getHttpClient; volatile so the unlocked first check in that method
     * sees a fully published client.
     */
    private volatile BasicHttpClient httpClient;
    private final WebInfoProvider webInfoProvider;
    private final BasicHttpClientProvider clientProvider;

    public SystemInfoAttacher(WebInfoProvider webInfoProvider, BasicHttpClientProvider clientProvider) {
        this.clientProvider = clientProvider;
        this.webInfoProvider = webInfoProvider;
    }

    /**
     * Double-checked lazy creation: the fast path returns the existing client without locking, and
     * the second check inside the lock stops two threads that both saw null from each asking the
     * provider for a client.
     */
    private BasicHttpClient getHttpClient() {
        if(httpClient != null) {
            return httpClient;
        }

        synchronized (this) {
            if(httpClient != null) {
                return httpClient;
            }

            // The provider's HTTPS client is cast to BasicHttpClient, so any other implementation
            // fails here with ClassCastException.
            return httpClient = (BasicHttpClient) clientProvider.getHttpsClient();
        }
    }

    @Override
    public Path createAttacheFile(NotificationData notificationData) {
        // The path is returned even when writeJsonToFile writes nothing, so callers must check
        // that the file exists, as VelveraNotifier does.
        Path attachFilePath = AttachedFileHelper.getJsonFilePath(SYSTEM_INFO_FILE, notificationData);
        Map<String, Object> jsonMap = generateSystemoInfoJsonData(notificationData);
        writeJsonToFile(jsonMap, attachFilePath, notificationData);
        return attachFilePath;
    }

   /**
   * Request rest api to get system information json data
   * return LinkedHashMap<String,Object> jsonMap
   */
    private Map<String, Object> generateSystemoInfoJsonData(NotificationData notificationData) {
        // LinkedHashMap keeps items in the order the host's Links list them, which becomes the key
        // order of the written JSON.
        Map<String, Object> jsonMap = new LinkedHashMap<>();
        try {
            int hostId = notificationData.getDeviceStatus().getHostObjectId();
            // A host whose System Information service has no status yields an empty map and
            // therefore no file.
            if(!checkSystemInfoServiceStatus(hostId)) {
                return jsonMap;
            }

            List<Pair<String, String>> sysInfoService = getAllSysInfoAPI(hostId);
            if(sysInfoService.isEmpty()) {
                logger.debug("System Info Rest API not found.");
                return jsonMap;
            }

            for (Pair<String, String> deviceInfo : sysInfoService) {
                collectSystemInfoItem(deviceInfo, jsonMap, notificationData);
            }
        } catch(Throwable t) {
            logger.error("System Info[{}] Generate Json file failed.", notificationData.getEventId(), t);
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), t);
        }
        return jsonMap;
    }

    private void collectSystemInfoItem(Pair<String, String> deviceInfo, final Map<String, Object> jsonMap, final NotificationData notificationData) {
        String result = "";
        try {
            // The pair's second value is the href cut to start at SSMWeb, so an href ending in
            // "SSMWeb/rest/hosts/5/disks" becomes the request
            // "/SSMWeb/rest/hosts/5/disks?size=2000".
            result = getContentsByHttp("/" + deviceInfo.getSecond() + SIZE_2000);
            // A failed or empty response skips this item without recording an error.
            if (StringUtil.isEmpty(result)) {
                return;
            }

            JsonElement jsonElement = JsonUtil.parse(result);
            // Adapter entries get their pds and vds arrays inside this same JSON tree, so the Data
            // stored below already contains them.
            if (STORAGE_ADAPTERS.equals(deviceInfo.getFirst())) {
                processStorageAdapters(deviceInfo.getSecond(), jsonElement);
            }

            JsonElement dataElement = jsonElement.getAsJsonObject().get(DATA);
            // Only a non-empty array or an object is kept. An empty array or a primitive is
            // dropped, and a missing Data member leaves dataElement null and throws; the catch
            // then logs the raw response with the error.
            if ((dataElement.isJsonArray() && dataElement.getAsJsonArray().size() > 0) || dataElement.isJsonObject()) {
                jsonMap.put(deviceInfo.getFirst(), dataElement);
            }
        } catch (Throwable t) {
            logger.error("System Info[{}] Get system information item {} failed. Response data: {} ",
                    notificationData.getEventId(), deviceInfo.getSecond(), result, t);
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), t);
        }
    }

   /**
   * Find all system information API link
   *  return List<Pair<String,String>> <api item name, api item link>
   */
    private List<Pair<String, String>> getAllSysInfoAPI(int hostId) throws HttpClientException{
        // Forms "<restPath>/hosts/<hostId>", whose Links array lists the system-information
        // endpoints.
        String url = webInfoProvider.getWebInfo().getRestapiPath() + HOSTS + hostId;
        List<Pair<String, String>> sysInfoServices = new ArrayList<>();

        JsonElement jsonItem = JsonUtil.parse(getContentsByHttp(url));
        // Links must be an array of objects, each carrying Rel and Href strings, or the lookup
        // throws.
        JsonArray jsonArray = jsonItem.getAsJsonObject().get(LINKS).getAsJsonArray();
        for(JsonElement item : jsonArray) {
           String service = item.getAsJsonObject().get(REL).getAsString();
           String href = item.getAsJsonObject().get(HREF).getAsString();
           // A rel such as "systemInfo storageAdapters" yields the key "storageAdapters", the
           // second space-separated word. A rel with no space makes temp[1] throw, and an href
           // without "SSMWeb" makes substring(-1) throw; either aborts the whole lookup.
           if (service.startsWith(SYSTEM_INFO)) {
               String[] temp = service.split(" ");
               Pair<String, String> sysService = new Pair<>(temp[1], href.substring(href.indexOf("SSMWeb")));
               sysInfoServices.add(sysService);
           }
        }
        return sysInfoServices;
    }


    /*
    *  Write system information json data to file
    * */
    private void writeJsonToFile(Map<String, Object> jsonMap, Path attachedLogPath, final NotificationData notificationData) {
        // An empty map leaves no file behind. This happens with no service status, no matching
        // links, or only failed or empty items.
        if (jsonMap.isEmpty()) {
            return;
        }
        try {
            FileUtil.create(JsonUtil.asPretty(jsonMap), attachedLogPath.toAbsolutePath().toString());
        } catch (Exception ex) {
            logger.error("System Info[{}] Create Json file failed.", notificationData.getEventId(), ex);
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), ex);
        }
    }
    /*
    * Collect storage adapters item, pds, vds
    * */
    private void processStorageAdapters(String url, JsonElement jsonItem) throws HttpClientException {
        // Each adapter object needs an integer AdapterId. For example, adapter 3 under
        // "SSMWeb/rest/hosts/5/storageAdapters" is queried at
        // ".../storageAdapters/3/pds?size=2000" and ".../3/vds?size=2000". Any exception drops the
        // whole storageAdapters item.
        JsonArray jsonArray = jsonItem.getAsJsonObject().get(DATA).getAsJsonArray();
        if (jsonArray.size() > 0) {
            for (JsonElement item : jsonArray) {
                int adapterId =  item.getAsJsonObject().get(ADAPTER_ID).getAsInt();
                String tempUrl = url + "/" + adapterId;
                processStorageAdaptersPds(tempUrl, item);
                processStorageAdaptersVds(tempUrl, item);
            }
        }
    }
    /*
    * Collect pds information
    * */
    private void processStorageAdaptersPds(String url, JsonElement jsonItem) throws HttpClientException {
        // A failed or empty response leaves the adapter without a pds member; otherwise the
        // response's Data array is attached under "pds".
        String result = getContentsByHttp(url+pdsRequest);
        if(StringUtil.isEmpty(result)) {
            return;
        }
        JsonArray jsonArr = JsonUtil.parse(result).getAsJsonObject().get(DATA).getAsJsonArray();
        jsonItem.getAsJsonObject().add(PDS, jsonArr);
    }
    /*
    * Collect vds information
    * */
    private void processStorageAdaptersVds(String url, JsonElement jsonItem) throws HttpClientException {
        // Same as the pds request, attaching the Data array under "vds".
        String result = getContentsByHttp(url+vdsRequest);
        if(StringUtil.isEmpty(result)) {
            return;
        }
        JsonArray jsonArr = JsonUtil.parse(result).getAsJsonObject().get(DATA).getAsJsonArray();
        jsonItem.getAsJsonObject().add(VDS, jsonArr);
    }

   /**
   * HTTP get method
   */
    private String getContentsByHttp(String url) throws HttpClientException {
        // A non-success status or a successful response with no body both give an empty string;
        // only the client call itself throws HttpClientException.
        String result = "";
        HttpResponse<String> res = getHttpClient().doGet(url);
        if(!res.isSuccessful()) {
            return result;
        }
        result = res.getEntity().orElse("");
        return result;
    }

    private boolean checkSystemInfoServiceStatus(int hostId) throws HttpClientException {
        // Builds "<restPath>/hosts/<hostId>/Services?InternalServiceName=System%20Information",
        // with the space in the service name percent-encoded.
        StringBuffer urlStringBuffer = new StringBuffer();
        urlStringBuffer.append(webInfoProvider.getWebInfo().getRestapiPath()).append(HOSTS).append(hostId)
                       .append("/Services?InternalServiceName=System%20Information");

        HttpResponse<String> response = getHttpClient().doGet(urlStringBuffer.toString());
        if(!response.isSuccessful()) {
            return false;
        }
        String result = response.getEntity().orElse("");
        if(StringUtil.isEmpty(result)) {
            return false;
        }
        JsonArray jsonArr = JsonUtil.parse(result).getAsJsonObject().get(DATA).getAsJsonArray();
        // Returns true on the first service entry whose StatusInformation is a non-blank string. A
        // missing or JSON-null value, whitespace only, or an empty Data array all count as no
        // status.
        for(JsonElement item : jsonArr){
            JsonElement statusElement = item.getAsJsonObject().get(STATUS_INFORMATION);
            String statusInfomation = (statusElement == null || statusElement.isJsonNull()) ? null : statusElement.getAsString();
            if(null != statusInfomation && !"".equals(statusInfomation.trim())) {
                return true;
            }
        }
        return false;
    }
}
