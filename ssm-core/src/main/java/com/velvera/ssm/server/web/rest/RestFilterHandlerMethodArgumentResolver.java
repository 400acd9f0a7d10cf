/*
 * Turns a request's query parameters into a Filter argument for any controller parameter declared
 * as Filter. Each parameter not in the skip set is renamed through restDisplayMap using the
 * handler method's name as a prefix, and its non-empty values are stored on the Filter under that
 * name. Paging, sorting and token parameters are left for other resolvers.
 */
package com.velvera.ssm.server.web.rest;

import com.google.common.base.Strings;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

//Spring MVC Filter Parameter Handler
public class RestFilterHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

	@Resource
	private Map<String, String> restDisplayMap;
	/**
	 * Keys skipped when building the Filter; CASE_INSENSITIVE_ORDER makes "Page" or "SIZE" match
	 * as well.
	 */
	private Set<String> mIgroneQueryKey = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER) {

		private static final long serialVersionUID = 1L;

		{
			addAll(Arrays.asList("since", "until", "page", "fields", "size", "format", "sort", "access_token"));
		}
	};

	@Override
	public boolean supportsParameter(MethodParameter parameter) {

		return Filter.class.equals(parameter.getParameterType());
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory)
			throws IllegalArgumentException, IllegalAccessException {

		Method method = parameter.getMethod();
		Objects.requireNonNull(method, "Method must not be null");
		// Parse filter information from request
		Map<String, String[]> paramMap = webRequest.getParameterMap();
		Filter filter = new Filter();
		paramMap.entrySet().forEach(entry -> {

			String key = entry.getKey();

			// The skip check uses the raw request key, before any renaming.
			if (!mIgroneQueryKey.contains(key)) {
				String newKey = null;
				// Use method name + . + parameter to compare
				newKey = restDisplayMap.get(method.getName() + "." + key);
				if (newKey != null) {
					key = newKey;
				}
				// Drop the values which are null or empty
				List<String> valueList = Stream.of(entry.getValue()).filter(val -> !Strings.isNullOrEmpty(val)).collect(Collectors.toList());
				filter.set(key, valueList);
			}
		});

		return filter;
	}
}
