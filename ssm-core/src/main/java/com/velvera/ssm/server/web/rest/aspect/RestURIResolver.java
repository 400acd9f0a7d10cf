/*
 * Builds the URIs and links that REST responses carry, and matches requests against the registered
 * request-mapping patterns. initRequestMappingURIPattern has to run first: it fills the static
 * sorted pattern set from the Spring handler mapping, and findURIPattern and getNextRelatedLinks
 * only read that set. The set and the next-level cache are static, so every instance shares them.
 * The template and link methods join scheme, host and port with restContextPath and a request path
 * stripped of the web context and a leading /api, re-encoding any query.
 */
package com.velvera.ssm.server.web.rest.aspect;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Pageable;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.UriTemplate;
import org.springframework.util.PathMatcher;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.UriComponentsBuilder;

public class RestURIResolver {
	private static Logger logger = LoggerFactory.getLogger(RestURIResolver.class);

	/**
	 * Keyed by base pattern, written only by getNextRelatedLinks and never cleared, so the first
	 * list built for a base is what later calls get back.
	 */
	private static volatile Map<String, List<Pair<String, String>>> uriPatternNextLevelCache = new ConcurrentHashMap<>();
	
	private static volatile Set<String> requestMappingURIPattern = new TreeSet<>();
	
	public final String restContextPath;

	@Autowired
	private RepositoryRestConfiguration restConfig;
	
	@Autowired
	@Qualifier("org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping")
	private RequestMappingHandlerMapping handlerMapping;
	
	public RestURIResolver(String restContextPath) {
		this.restContextPath = restContextPath;
	}

	/**
	 * Lists the next path level under base as (pattern, rel) pairs, rel being that remainder with
	 * '/' turned into spaces, each rel kept once. Example: base /api/users/{id} with pattern
	 * /api/users/{id}/roles/{roleId} leaves roles/{roleId}, is cut at '{' to roles/, drops the
	 * slash and gives rel roles; /api/users/{id}/audit/events gives rel audit events.
	 */
	public List<Pair<String, String>> getNextRelatedLinks(String base, Set<String> excludeLinks) {
		// The lookup uses base as passed and ignores excludeLinks, so a cached list keeps the
		// exclusions of the call that built it.
		if (uriPatternNextLevelCache.containsKey(base)) return uriPatternNextLevelCache.get(base);
		
		List<String> relList = new ArrayList<>();
		List<Pair<String, String>> nextLevelLinks = new ArrayList<>();

		for (String pattern : requestMappingURIPattern) {
			// Everything from the first ':' on is replaced by '}', so /a/{x:\d+} becomes /a/{x};
			// the rewritten base, not the one looked up above, is the key stored at the end, and
			// the rewrite only happens when the pattern set is non-empty.
			if (base.contains(":")) {
				base = base.substring(0, base.indexOf(":")) + "}";
			}

			if (pattern.startsWith(base) && !pattern.equals(base)) {
				pattern = pattern.replace(base + "/", "");

				int end = pattern.indexOf('{');
				if (end != -1) {
					pattern = pattern.substring(0, end);
				}

				if (pattern.endsWith("/")) {
					pattern = pattern.substring(0, pattern.length() - 1);
				}

				String rel = pattern.replace('/', ' ');
				if (relList.contains(rel)) {
					continue;
				}

				if (logger.isTraceEnabled()) {
					logger.debug("Found next links: pattern={}, rel={}", pattern, rel);				
				}

				// Excluded rels are left out of both lists and so out of the cache.
				if (!excludeLinks.contains(rel)) {
					relList.add(rel);
					nextLevelLinks.add(new Pair<String, String>(pattern, rel));
				}
			}
		}
		
		uriPatternNextLevelCache.put(base, nextLevelLinks);
		return nextLevelLinks;
	}

	UriTemplate getUriTemplate(HttpServletRequest request) {
		return getUriTemplate(true, request);
	}

	/**
	 * Rebuilds the request URI against the REST base. The web context is removed everywhere, the
	 * "/api" prefix only at the start.
	 */
	UriTemplate getCurrentUriTemplate(HttpServletRequest request) {
		String restBasePth = findRestBasePath(request);
		String uri = request.getRequestURI()
				.replace("/" + SSMRebrandingUtil.getWebContext(), "")
				.replaceFirst("^/api", "");
		String queryString = request.getQueryString();
		if (queryString != null) {
			// Each name and value is decoded before it is encoded, which keeps an already encoded
			// query from being encoded twice. "a%20b" decodes to "a b" and encodes to "a+b"; the
			// '&' and '=' between the parameters stay.
			queryString = encodeQueryString(queryString);
			uri = StringUtil.apendStrings(uri, "?", queryString);
		}
		
		return new UriTemplate(restBasePth + restContextPath + uri);
	}

	/**
	 * Here each name and value of the query is decoded before it is encoded again, so an escape
	 * already present is kept.
	 */
	UriTemplate getUriTemplate(boolean withQueryString, HttpServletRequest request) {
		StringBuffer requestURL = request.getRequestURL();
		String queryString = request.getQueryString();
		if (queryString != null && withQueryString) {
			queryString = encodeQueryString(queryString);
			requestURL.append('?').append(queryString);
		}
		
		return new UriTemplate(requestURL.toString());
	}
	
	private String encodeQueryString(String queryString) {
		try {
			// Each name and value is decoded and encoded on its own, so the '&' and '=' between
			// them stay.
			StringBuilder encodingStr = new StringBuilder();
			// The lookarounds split before and after each '&' or '=' and keep them as parts: a=x
			// y&b=1 gives a, =, x y, &, b, =, 1 and encodes to a=x+y&b=1.
			for (String part : queryString.split("(?=[&=])|(?<=[&=])")) {
				encodingStr.append(part.matches("[&=]") ? part : URLEncoder.encode(decodeQueryString(part), StandardCharsets.UTF_8.name()));
			}
			return encodingStr.toString();
		} catch (UnsupportedEncodingException e) {
			logger.warn("Encode [{}] failed.", queryString, e);
			return queryString;
		}
	}
	
	/**
	 * URLDecoder also turns '+' into a space, and a malformed escape such as %G1 raises
	 * IllegalArgumentException, which is not caught here.
	 */
	private String decodeQueryString(String queryString) {
		try {
			String decodingStr = URLDecoder.decode(queryString, StandardCharsets.UTF_8.name());
			return decodingStr;
		} catch (UnsupportedEncodingException e) {
			logger.warn("Decode [{}] failed.", queryString, e);
			return queryString;
		}
	}
	
	Link createSelfLink(String basePath, String requestUri, String queryString) {
		String uri = requestUri
				.replace("/" + SSMRebrandingUtil.getWebContext(), "")
				.replaceFirst("^/api", "");
		if (!Strings.isNullOrEmpty(queryString)) {
			uri = StringUtil.apendStrings(uri, "?", encodeQueryString(queryString));
		}
		
		return createAPILink(basePath, uri, "self");
	}
	
	Link createNextAPILink(UriTemplate base, String sub, String rel) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
		builder.path(StringUtil.apendStrings("/", sub));
		return new Link(builder.build().toUriString(), rel);
	}
	
	Link createAPILink(String baseUrl, String sub, String rel) {
		UriTemplate base = new UriTemplate(StringUtil.apendStrings(baseUrl, restContextPath));
		UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
		builder.path(StringUtil.apendStrings("/", sub));
		return new Link(builder.build().toUriString(), rel);
	}
	
	/**
	 * Sets the configured page parameter to the Pageable's zero-based page number plus one,
	 * replacing any value already in the query, so page 0 gives 1; a null pageable leaves the URI
	 * unchanged.
	 */
	Link createLink(UriTemplate base, Pageable pageable, String rel) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
		String pageStr = restConfig.getPageParamName();
		if (pageable != null) {
			builder.replaceQueryParam(pageStr, Integer.valueOf(pageable.getPageNumber() + 1));
		}
		return new Link(builder.build().toUriString(), rel);
	}
	
	/**
	 * The lock and the emptiness check let only the first call that finds mappings fill the set;
	 * later calls return at once, and if there are no mappings the set stays empty for the next
	 * call to retry.
	 */
	void initRequestMappingURIPattern() {
		synchronized(requestMappingURIPattern) {
			if (!requestMappingURIPattern.isEmpty()) return;
			
			Set<RequestMappingInfo> mappingInfo = handlerMapping.getHandlerMethods().keySet();
			for (RequestMappingInfo info : mappingInfo) {
				String pattern = info.getPatternsCondition().toString();
				if (logger.isTraceEnabled()) {
					logger.debug("pattern={}", pattern);
				}
				
				// The condition's toString wraps the patterns in brackets; in that case each
				// pattern of the mapping is added on its own.
				if (pattern.startsWith("[") && pattern.endsWith("]")) {
					requestMappingURIPattern.addAll(info.getPatternsCondition().getPatterns());
				} else {
					requestMappingURIPattern.add(pattern);
				}
			}
		}		
	}
	
	String findURIPattern(HttpServletRequest request) {
		String requestURI = handlerMapping.getUrlPathHelper().getLookupPathForRequest(request);
		// A trailing slash is dropped so /api/users/ still matches /api/users.
		if (requestURI.endsWith("/")) {
			requestURI = requestURI.substring(0, requestURI.length()-1);
		}
        PathMatcher matcher = handlerMapping.getPathMatcher();
        
		// The first match in the set's sorted order wins; null when nothing matches or the set was
		// never filled.
		for (String pattern : requestMappingURIPattern) {
			boolean result = matcher.match(pattern, requestURI);
			logger.trace("Pattern={}, request={}, result={}", pattern, requestURI, result);
			if (result) {
				return pattern;
			}
		}
		
		return null;
	}
	
	String findRestBasePath(HttpServletRequest request) {
		return request.getRequestURL().toString().replace(request.getRequestURI(), "");
	}
}
