/*
 * Turns the "productKeys" array of a host JSON object into a list of LicenseBean objects, one per
 * array element, by converting each element with ProductKeyResult.fromJson and then
 * LicenseBean.create. The string overload parses the text with Gson and hands the resulting object
 * to the object overload.
 */
package com.velvera.ssm.tool.genconfig.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.ipmi.productkey.ProductKeyResult;
import com.velvera.swproductkey.ProductKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseUtil {
    private static final Logger logger = LoggerFactory.getLogger(LicenseUtil.class);

    public static List<LicenseBean> getLicenseBean(JsonObject aHostJsonObj) {
        List<LicenseBean> list = new ArrayList<LicenseBean>();
        // A missing "productKeys" key or a non-array value yields an empty but modifiable list.
        if (aHostJsonObj.has("productKeys")) {
            JsonElement elm = aHostJsonObj.get("productKeys");
            if (elm.isJsonArray()) {
                for (JsonElement keyObj : elm.getAsJsonArray()) {
                    ProductKey pk = ProductKeyResult.fromJson(keyObj);
                    LicenseBean lb = LicenseBean.create(pk);
                    list.add(lb);
                }
            }
        }
        return list;
    }

    public static List<LicenseBean> getLicenseBean(String aHostJsonStr) {
        // the host json carries product keys, so its content is not logged
        logger.debug("Parsing license beans from host json.");
        JsonParser parser = new JsonParser();
        JsonElement jelm = parser.parse(aHostJsonStr);
        // Input that parses to something other than an object, such as a JSON array, returns the
        // immutable Collections.emptyList instead.
        if (!jelm.isJsonObject()) {
            return Collections.<LicenseBean> emptyList();
        }
        JsonObject obj = jelm.getAsJsonObject();
        return getLicenseBean(obj);
    }
}
