package com.velvera.ssm.tmhealth;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBSkuProvider {
    static final Logger logger = LoggerFactory.getLogger(MBSkuProvider.class);

    private static String CONFIG_PATH = StringUtil.apendStrings(
                               Consts.SD5_CONFIG_PATH, 
                               File.separatorChar, 
                               "mb_sku.properties"); 
    private Map <String, MBSkuInfo> mMBSkuInfo = new HashMap<String, MBSkuInfo>();
    public MBSkuProvider() {
        // The config is read once per instance and never reloaded.
        loadConfig();
    }
    
    private void loadConfig() {
        try {
            Map<String, String> mbskuMap = (Map) FileUtil.getRemotePropertyValue(CONFIG_PATH);
            for (Map.Entry<String, String> entry : mbskuMap.entrySet()) {
                MBSkuInfo mbSkuInfo = parseValue (entry.getKey(), entry.getValue());
                if (null != mbSkuInfo) {
                    
                     /* ssid & svid value of config file may contain char 'a'~'f' / 'A'~'F',
                      *  for case-free equality comparison, always use lowercase for the key of a hashmap.
                     */
                    mMBSkuInfo.put(entry.getKey().toLowerCase(), mbSkuInfo);
                }
            }
        } catch (IOException e) {
            // A failed read leaves the map empty, so every lookup returns null instead of
            // throwing.
            logger.warn("Load motherbaord sku config failed:", e);
        }
    }
    
    private MBSkuInfo parseValue (String ssidsvid, String skuInfo) {
        MBSkuInfo mbSkuInfo = null;
        // The value format is "description@skus". For example "X@Y" gives description X and skus
        // Y, and "X" alone fills both. Two or more '@' give three or more parts and the entry is
        // dropped.
        String [] datas = skuInfo.split("@");
        if (1 == datas.length) {
            mbSkuInfo = new MBSkuInfo (ssidsvid, datas[0], datas[0]);            
        } else if (2 == datas.length) {
            mbSkuInfo = new MBSkuInfo (ssidsvid, datas[0], datas[1]);            
        } else {
            logger.warn("Parse MB sku value failed: {} is an invalid string.", skuInfo);
        }
        return mbSkuInfo;
    }
    
    /**
     * The argument must not be null. Returns null for an id not in the config or one whose value
     * could not be parsed.
     */
    public MBSkuInfo getMBSkuInfo (String svidnssid) {
        /* ssid & svid value of config file may contain char 'a'~'f' / 'A'~'F',
         *  for case-free equality comparison, always use lowercase for the key of a hashmap.
        */
        return mMBSkuInfo.get(svidnssid.toLowerCase());
    }

}
