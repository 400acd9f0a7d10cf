/*
 * Copies HTTP query parameters into a QueryRequest as name/value pairs. Each key is looked up in
 * the request's display map under its REST prefix; untranslated keys are dropped, and translated
 * ones are added under the mapped name. Values pass through a replaceable function, one value to
 * many. A prefix must be set before handleRequestParam is called.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.rest.util.RestQueryInfoUtil;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The REST method parameter processing class, assign the request parameter to
 * the queryReq object. <br/>
 * Parameters without a translation in the display map are filtered out.
 */
public class RestRequestParamHandler {

	private static Logger logger = LoggerFactory.getLogger(RestRequestParamHandler.class);

	/**
	 * Default keeps each value unchanged as a one-element array; setTranslateQueryStringBiFunction
	 * swaps in other conversions.
	 */
	private BiFunction<String, String, Object[]> translateQueryStringBiFunction = (key, value) -> new Object[] { value };

	public void handleRequestParam(QueryRequest queryReq) {
		Map<String, String> restDisplayMap = queryReq.getRestDisplayMap();
		HttpServletRequest httpReq = queryReq.getRequest();
		String prefix = queryReq.getRestPrefix();
		if (StringUtils.isEmpty(prefix)) {
			throw new RuntimeException("Must set prefix for fields from displayMap xml.");
		}
		Map<String, String[]> requestParams = httpReq.getParameterMap();
		for (Map.Entry<String, String[]> entry : requestParams.entrySet()) {
			String key = entry.getKey();
			String[] valueArray = entry.getValue();
			logger.debug("============debug==================");
			String keyForLog = LoggerUtil.convertForLogging(key);
			logger.debug("request key={}", keyForLog);
			// Example: prefix "user" and "name=a&name=b" with "user.name" mapped to "userName"
			// adds the pair ("userName", [a, b]).
			String transkey = restDisplayMap.get(prefix + "." + key);
			logger.debug("translate key={}", transkey);
			if (null == transkey) {
				continue;
			}

			List<Object> strList = new ArrayList<>();
			for (String val : valueArray) {
				String valForLog = LoggerUtil.convertForLogging(val);
				logger.debug("get value={}", valForLog);
				// Ignored keys that do have a translation are not skipped: they are still added,
				// with an empty value list.
				if (!RestQueryInfoUtil.igroneQueryKey.contains(key)) {
					Object[] after_val = translateQueryStringBiFunction.apply(key, val);
					// Every element the function returns becomes its own entry, so one request
					// value may yield several.
					for (Object string : after_val) {
						logger.debug("get after value={}", string);
						strList.add(string);
					}
				}
			}
			queryReq.addQuery(new Pair<String, Object>(transkey, strList));
		}
	}

	public void setTranslateQueryStringBiFunction(
			BiFunction<String, String, Object[]> translateQueryStringBiFunction) {
		this.translateQueryStringBiFunction = translateQueryStringBiFunction;
	}

}
