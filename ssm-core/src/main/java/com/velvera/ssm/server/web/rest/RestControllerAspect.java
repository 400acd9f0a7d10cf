/*
 * Turns the results of REST controller methods in this package into hypermedia responses by
 * advising them with Spring AOP. A method that returns OutputData, or a ResponseEntity whose body
 * is one, gets a self link and links to the mapped URI patterns one level below the request's own
 * pattern. A method that returns a Page is wrapped in PageOutputData with offset links. When the
 * Page method takes a Duration that drives the sort, it is wrapped in TimePageOutputData with
 * since/until links instead. All links are built from the current request. The sorted set of
 * mapped patterns is filled once from the handler mapping, and it is shared statically together
 * with a per-pattern cache of next-level links.
 */
package com.velvera.ssm.server.web.rest;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.mappers.ISO8601DateSerializer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.UriTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.util.FieldUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.PathMatcher;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.UriComponentsBuilder;

@Component
@Aspect
public class RestControllerAspect {
  private static Logger logger = LoggerFactory.getLogger(RestControllerAspect.class);

  /**
   * Spring injects a proxy to the current thread's request, so this singleton aspect always reads
   * the request being handled.
   */
  @Autowired
  private HttpServletRequest request;

  /**
   * Supplies the page query-parameter name used in page links and in the time-paging check.
   */
  @Autowired
  private RepositoryRestConfiguration mRestconfig;

  /**
   * Source of every mapped pattern, of the request's lookup path and of the PathMatcher used to
   * match that path.
   */
  @Autowired
  @Qualifier("org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping")
  private RequestMappingHandlerMapping handlerMapping;
  
  private static final String EXP_GET_RESOURCE =
      "execution(@org.springframework.web.bind.annotation.RequestMapping  "
      + "public com.velvera.ssm.server.web.rest.OutputData "
      + "com.velvera.ssm.server.web.rest..*.*(..))";
  
  private static final String EXP_POST_ASYNC_RESOURCE =
      "execution(@org.springframework.web.bind.annotation.RequestMapping  "
          + "public org.springframework.http.ResponseEntity "
          + "com.velvera.ssm.server.web.rest..*.*(..))";
  
  private static final String EXP_GET_COLLECTION_RESOURCE =
      "execution(@org.springframework.web.bind.annotation.RequestMapping  "
      + "public org.springframework.data.domain.Page "
      + "com.velvera.ssm.server.web.rest..*.*(..))";
  
  private static final String EXP_GET_TIMEPAGE_COLLECTION_RESOURCE =
      "execution(@org.springframework.web.bind.annotation.RequestMapping  "
      + "public org.springframework.data.domain.Page "
      + "com.velvera.ssm.server.web.rest..*.*(.., com.velvera.ssm.interactor.host.Duration,..))";
  
  /**
   * Page-returning mappings that have no Duration parameter, so each Page method is handled by
   * exactly one of the two around advices.
   */
  private static final String EXP_GET_OFFSETPAGE_COLLECTION_RESOURCE =
      "execution(@org.springframework.web.bind.annotation.RequestMapping  "
      + "public org.springframework.data.domain.Page "
      + "com.velvera.ssm.server.web.rest..*.*(..))"
      + " && !execution(@org.springframework.web.bind.annotation.RequestMapping  "
      + "public org.springframework.data.domain.Page "
      + "com.velvera.ssm.server.web.rest..*.*(.., com.velvera.ssm.interactor.host.Duration,..))";

  @Pointcut(EXP_GET_OFFSETPAGE_COLLECTION_RESOURCE)
  public void queryOffsetPagedCollectionResource() {
  }
  
  @Pointcut(EXP_GET_TIMEPAGE_COLLECTION_RESOURCE)
  public void queryTimePagingCollectionResource() {
  }

  @Pointcut(EXP_GET_RESOURCE)
  public void queryResource() {
  }

  @Pointcut(EXP_POST_ASYNC_RESOURCE)
  public void asyncPostResource() {
  }
  
  /**
   * Filled by initRequestMappingURIPattern and afterwards only read; being a TreeSet, it iterates
   * in lexicographic order, which decides the first match in findURIPattern.
   */
  private static volatile Set<String> mRequestMappingURIPattern = new TreeSet<>();
  /**
   * Maps a matched pattern to its next-level (path, rel) pairs, filled the first time a base is
   * looked up.
   */
  private static volatile Map<String, List<Pair<String, String>>> mURIPatternNextLevelCache = new ConcurrentHashMap<>();
  /**
   * Matches from a colon through a path-variable regex containing "search" up to its closing
   * brace, e.g. ":search-[a-z]+}" inside "{name:search-[a-z]+}".
   */
  private static final String SEARCH_OF_STRINGEND = "\\:[^:]*search[^:]*\\}";
  private static final Pattern SEARCH_PATTERN = Pattern.compile(SEARCH_OF_STRINGEND, Pattern.MULTILINE);
  //return pattern and rel.
  private List<Pair<String, String>> getNextLevelLinks(String base) {
    if (mURIPatternNextLevelCache.containsKey(base))
    {
      return mURIPatternNextLevelCache.get(base);
    }
    else
    {
      List<String> relList = new ArrayList<>();
      List<Pair<String, String>> nextLevelLinks = new ArrayList<>();

      for (String pattern: mRequestMappingURIPattern) {
        base = removeSearchUri(base);
        // Only patterns strictly below base count; base itself and sibling prefixes such as
        // "/hostsX" are skipped.
        if (!pattern.startsWith(base + "/") || pattern.equals(base))
          continue;

        pattern = pattern.replace(base + "/", "");
        // Path variables end the child path, so "{id}" directly under base leaves an empty path
        // and an empty rel, which createAPILinks later drops.
        int end = pattern.indexOf('{');
        if (end != -1)
          pattern = pattern.substring(0, end);

        if (pattern.endsWith("/"))
          pattern = pattern.substring(0, pattern.length() - 1);

        String rel = pattern.replace('/', ' ');

        // Several patterns can reduce to the same child, e.g. "/hosts/a/{x}" and "/hosts/a/{y}/b"
        // both give "a"; only the first is kept.
        if (relList.contains(rel))
          continue;

        if (logger.isTraceEnabled())
          logger.debug("Found next links: pattern={}, rel={}", pattern, rel);
        relList.add(rel);
        nextLevelLinks.add(new Pair<String, String>(pattern, rel));
      }
      mURIPatternNextLevelCache.put(base,nextLevelLinks);
      return nextLevelLinks;
    }
    
  }
  
  /**
   * Strips search regexes from path variables, e.g. "/items/{name:search-[a-z]+}" becomes
   * "/items/{name}", so the base can prefix-match the set's patterns.
   */
  private String removeSearchUri(String base) {
    if (base.contains(":"))
    {
      Matcher matcher=SEARCH_PATTERN.matcher(base);
      while (matcher.find()) {
        String searchOfStringEnd = matcher.group(0);
        base =  base.replace(searchOfStringEnd, "}");
      }
    }
    return base;
  }

  private void initRequestMappingURIPattern() {
    // The emptiness check runs under the set's lock, so concurrent first requests fill the set
    // once and later calls return at once.
    synchronized(mRequestMappingURIPattern) {
      if (!mRequestMappingURIPattern.isEmpty())
        return;

      Set<RequestMappingInfo> mappingInfo =
          handlerMapping.getHandlerMethods().keySet();

      for (RequestMappingInfo info: mappingInfo) {
        String pattern = info.getPatternsCondition().toString();
        if (logger.isTraceEnabled())
          logger.debug("pattern={}", pattern);

        // The patterns condition prints as "[/path]"; in that case each pattern of the mapping is
        // added on its own, so it can be matched as a path pattern.
        if (pattern.startsWith("[") && pattern.endsWith("]")) {
          mRequestMappingURIPattern.addAll(info.getPatternsCondition().getPatterns());
        } else {
          mRequestMappingURIPattern.add(pattern);
        }
      }
    }
  }

  /**
   * Returns the first pattern in sorted order that the handler mapping's PathMatcher accepts for
   * this request, or null when none match.
   */
  private String findURIPattern() {
    String requestURI = handlerMapping.getUrlPathHelper().getLookupPathForRequest(request);

    // Drops a trailing slash so that "/hosts/" is matched like "/hosts".
    if (requestURI.endsWith("/"))
      requestURI = requestURI.substring(0, requestURI.length() - 1);

    PathMatcher matcher = handlerMapping.getPathMatcher();

    for (String pattern: mRequestMappingURIPattern) {
      boolean result =  matcher.match(pattern, requestURI);
      logger.trace("Pattern={}, request={}, result={}", pattern, requestURI, result);
      if (result) {
        return pattern;
      }
    }

    return null;
  }

  /**
   * Adds one link per child path of the matched pattern, each built from the request URL without
   * its query string.
   */
  private void createAPILinks(ResourceSupport resource) {
    initRequestMappingURIPattern();

    String findMatch = findURIPattern();
    logger.debug("Find match pattern={}", findMatch);

    // A request that reached an advised controller but matches no known pattern is reported as a
    // 500.
    if (findMatch == null) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR.value(),
          "Can't find a valid URL mapping for the request URL.");
    }
    List<Pair<String, String>> nextLevelLinks = getNextLevelLinks(findMatch);
    logger.debug("Next level links: {}", nextLevelLinks.size());
    UriTemplate base = getUriTemplate(false);
    for (Pair<String, String> nextLevelLink: nextLevelLinks) {
      // An empty rel comes from a path variable right under base and has no fixed path to link to.
      if ((nextLevelLink.getSecond() == null) ||
          nextLevelLink.getSecond().isEmpty()) {
        continue;
      }
      
      String uri = nextLevelLink.getFirst();
      // Children starting with these prefixes are never advertised.
      if (uri.startsWith("tests/")) {
        continue;
      }
      
      if (uri.startsWith("serviceCalls")) {
        continue;
      }
      
      if (uri.startsWith("accessDenied")) {
        continue;
      }
      
      resource.add(createAPILink(base, nextLevelLink.getFirst(), nextLevelLink.getSecond()));
    }
  }

  @AfterReturning(value = "asyncPostResource()", returning = "data")
  public void afterAsyncPostResource(JoinPoint joinPoint, ResponseEntity<?> data) {
    // Only bodies that are OutputData get links; other bodies pass through untouched.
    if (data.getBody() instanceof OutputData) {
      afterQueryResource(joinPoint, (OutputData<?>)data.getBody());
    }
  }

  @AfterReturning(value = "queryResource()", returning = "data")
  public void afterQueryResource(JoinPoint joinPoint, OutputData<?> data) {
    // A null result is returned as is, without links.
    if (data == null) {
      return;
    }
    data.add(createLink(getUriTemplate(), null, "self"));
    MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
    Method method = methodSignature.getMethod();
    RequestMethod[] requestMethods = method.getAnnotation(RequestMapping.class).method();
    // DELETE results get only the self link; a mapping with no declared methods, or whose first
    // method is not DELETE, also gets child links.
    if (requestMethods.length == 0 || requestMethods[0] != RequestMethod.DELETE) {
      createAPILinks(data);
    }
    
  }

  /**
   * Returns the first non-null argument that is an instance of type, or null if there is none.
   */
  private <T> T getArgument(JoinPoint point, Class<T> type) {
    T expect = null;
    for (Object arg: point.getArgs()) {
      if (arg != null && type.isAssignableFrom(arg.getClass())) {
        expect = (T)arg;
        break;
      }
    }
    return expect;
  }

  /**
   * Overwrites the first element of the join point's argument array whose runtime class is
   * argument's class or a subclass of it.
   */
  private <T> void setArgument(JoinPoint point, T argument) {
    Object[] args = point.getArgs();
    for(int i = 0; i < args.length; i++) {
      if (argument.getClass().isAssignableFrom(args[i].getClass())) {
        logger.debug("Set argument {} to point.", argument.getClass().getName());
        args[i] = argument;
        break;
      }
    }
  }

  // Wrap result to TimePageOutputData when sorted by the duration field,
  // otherwise to PageOutputData.
  @Around("queryTimePagingCollectionResource()")
  public <T> PageOutputData<T> aroundQueryTimePagedCollectionResource(ProceedingJoinPoint point)
      throws Throwable {
    // Preconditions throws IllegalArgumentException when the pointcut matched but no non-null
    // Duration was passed.
    Duration duration = getArgument(point, Duration.class);
    Preconditions.checkArgument(duration != null,
        "Time-based pagination needs the Duration type argv.");
    logger.debug("Around before process the controller {}", point.getSignature().toString());
      
    Pageable pageable = getArgument(point, Pageable.class);
    Preconditions.checkArgument(pageable != null,
        "Time-based pagination needs the Pageable type argv.");

    boolean isTimePaging = isTimedPagedResult(duration, pageable);
    
    String pageStr = mRestconfig.getPageParamName();
    // Time-based links replace page numbers, so a page parameter is refused once the sort is
    // time-based.
    if (isTimePaging && request.getParameter(pageStr) != null) {
        throw new IllegalArgumentException(String.format("Not support '%s' of the operation", pageStr));
    }
    
    Object object = point.proceed();
    logger.debug("Around after process the controller {}", point.getSignature().toString());
    Page<T> pageObject = (Page<T>)object;

    if (isTimePaging) {
      return toTimePageOutputData(duration, pageObject);
    }
    else {
      return toPageOutputData(pageObject);
    }
  }
  
  /**
   * True only when the first sort order is on the Duration's field, e.g. field "createdAt" with
   * sort "createdAt,desc;name" is true, but with "name;createdAt" or no order on that field it is
   * false.
   */
  private boolean isTimedPagedResult(Duration duration, Pageable pageable)
  {
    boolean isTimePaging = true;
    String field = duration.getFieldName();
    Sort sort = pageable.getSort();
    if (sort != null && sort.getOrderFor(field) != null)
    {
      Iterator<Sort.Order> iter = sort.iterator();
      if (iter.hasNext()) {
        isTimePaging = iter.next().getProperty().equals(field);
      }
    }
    else
    {
      isTimePaging = false;
    }
    
    return isTimePaging;
  }
  
  private <T> PageOutputData<T> toTimePageOutputData(Duration duration, Page<T> pageObject) {
    PageOutputData<T> output = new TimePageOutputData<T>(HttpStatus.OK.value(),"success",pageObject);
    UriTemplate base = getUriTemplate();
    Link rel = createLink(base, null, "self");
    output.add(rel);
    // The search link is left out when the self URL already ends in "/search", with or without a
    // query.
    if (!rel.getHref().matches(".+/search(?:|\\?.*)")) {
      output.add(createSearchLink(base, null, "search"));
    }

    List<T> content = pageObject.getContent();

    // An empty page has no bounds to page from, so it gets no next or prev links.
    if (content.isEmpty())
      return output;

    // The last item bounds the next page and the first item bounds the previous one.
    T next = content.get(content.size()-1);
    T previous = content.get(0);

    Sort sort = pageObject.getSort();
    Objects.requireNonNull(sort, "Sort must not be null");
    Sort.Order order = sort.getOrderFor(duration.getFieldName());
    Objects.requireNonNull(order, "Order must not be null");

    // The Duration's field is read by reflection from the items, and it must hold a Date.
    Date nextDate = (Date)FieldUtils.getProtectedFieldValue(duration.getFieldName(), next);
    Date previousDate = (Date)FieldUtils.getProtectedFieldValue(duration.getFieldName(), previous);

    logger.debug("nextDate: {}, previousDate: {}", nextDate, previousDate);

    String nextArgv = null;
    String preivousArgv = null;
    int timeOffset;
    // For DESC, next keeps items older than the last one via "until" and prev uses "since"; ASC
    // swaps the keys, and the offset sign passed to the serializer flips to match.
    if (order.getDirection().equals(Sort.Direction.DESC)) {
      nextArgv = "until";
      preivousArgv = "since";
      timeOffset = -1;
    } else {
      nextArgv = "since";
      preivousArgv = "until";
      timeOffset = 1;
    }

    // E.g. DESC items t3, t2, t1: next sets until=convert(t1, -1) and drops since, while prev sets
    // since=convert(t3, +1) and drops until.
    Link nextLink = createTimePagedLink(base,
        preivousArgv,
        nextArgv,
        ISO8601DateSerializer.convert(nextDate, timeOffset),
        "next");
    Link previousLink = createTimePagedLink(base,
        nextArgv,
        preivousArgv,
        ISO8601DateSerializer.convert(previousDate, timeOffset * -1),
        "prev");

    output.add(nextLink);
    output.add(previousLink);
    return output;
  }

  // Convert result to PageOutputData.
  @Around("queryOffsetPagedCollectionResource()")
  public <T> PageOutputData<T> aroundQueryOffsetPagedCollectionResourceCollectionResource(
      ProceedingJoinPoint point) throws Throwable {

    logger.debug("Around before process the controller {}", point.getSignature().toString());
    Object object = point.proceed();
    logger.debug("Around after process the controller {}", point.getSignature().toString());
        
    // A non-Page result, including null, becomes a 500 that names the returned type.
    if (!(object instanceof Page)) {
      String type = (object != null) ? object.getClass().getName() : "null";
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR.value(),
          "Get invalid controller result type: " + type);
    }
    logger.debug("Start to convert return value: {}", object);

    Page<T> pageObject = (Page<T>)object;

    return toPageOutputData(pageObject);
  }

  /**
  * Remove the entry from query string value, and add new value-query string.
  * Query-string value is new value-query string.
  */
  protected Link createTimePagedLink(UriTemplate base, String removeQueryKey,
      String updateQueryKey, String newQueryString,  String rel) {
    // replaceQueryParam with no values removes the key, so removeQueryKey disappears while
    // updateQueryKey gets the single new value.
    UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
    builder.replaceQueryParam(removeQueryKey);
    builder.replaceQueryParam(updateQueryKey, newQueryString);
    return new RestLink(builder.build().toUriString(), rel);
  }

  protected Link createAPILink(UriTemplate base, String sub, String rel) {
    UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
    // Appends sub as a path below base, with a leading '/'.
    builder.path(StringUtil.apendStrings("/", sub));
    return new RestLink(builder.build().toUriString(), rel);
  }

  protected Link createLink(UriTemplate base, Pageable pageable, String rel) {
    UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
    String pageStr = mRestconfig.getPageParamName();
    if (pageable != null) {
      // Page numbers are shown one-based, so Pageable page 0 becomes page=1; with a null pageable
      // the query is kept as is.
      builder.replaceQueryParam(pageStr, pageable.getPageNumber() + 1);
    }
    return new RestLink(builder.build().toUriString(), rel);
  }

  protected Link createSearchLink(UriTemplate base, Pageable pageable, String rel) {
    UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());
    // Appends "search" only if the path does not already end with it; "/hosts/searchAll" does not
    // count as ending with it.
    if (!builder.build().toUriString().matches(".+/search(?:|\\?.*)")) {
      builder.pathSegment("search");
    }
    String pageStr = mRestconfig.getPageParamName();
    if (pageable != null) {
      builder.replaceQueryParam(pageStr, pageable.getPageNumber() + 1);
    }
    return new RestLink(builder.build().toUriString(), rel);
  }

  private UriTemplate getUriTemplate() {
    return getUriTemplate(true);
  }

  private String encodeQueryString(String queryString){
    try{
      // Each name and value is encoded on its own, so the '&' and '=' between them stay.
      StringBuilder encodingStr = new StringBuilder();
      // The lookarounds split around each '&' and '=' but keep them as parts, e.g. "a b=c%20d&e"
      // gives "a+b=c+d&e", because each part is decoded and then re-encoded.
      for (String part : queryString.split("(?=[&=])|(?<=[&=])")) {
        encodingStr.append(part.matches("[&=]") ? part : URLEncoder.encode(decodeQueryString(part), StandardCharsets.UTF_8.name()));
      }
      return encodingStr.toString();
    }
    catch(UnsupportedEncodingException e){
      logger.warn("Encode [{}] failed.",queryString,e);
      return queryString;
    }
  }

  /**
   * Returns the input unchanged if decoding throws for an unsupported encoding.
   */
  private String decodeQueryString(String queryString){
    try{
      String decodingStr = URLDecoder.decode(queryString,StandardCharsets.UTF_8.name());
      return decodingStr;
    }
    catch(UnsupportedEncodingException e){
      logger.warn("Decode [{}] failed.",queryString,e);
      return queryString;
    }
  }

  /**
   * The URL comes from the request itself, and the query string is attached only when
   * aWithQueryString is set.
   */
  private UriTemplate getUriTemplate(boolean aWithQueryString) {
    StringBuffer requestURL = request.getRequestURL();
    String queryString = request.getQueryString();
    if (queryString != null && aWithQueryString) {
      // Decoding then re-encoding puts the query in one consistent encoding. If the encoding is
      // unsupported, the input is kept as is.
      // decode and re-encode each name and value of the query string
      queryString = encodeQueryString(queryString);
      requestURL.append('?').append(queryString);
    }
    
    return new UriTemplate(requestURL.toString());
  }

  protected <T> PageOutputData<T> toPageOutputData(Page<T> page) {
    PageOutputData<T> outputData = new PageOutputData<T>(
        HttpStatus.OK.value(),
        "success",
        page);
    UriTemplate base = getUriTemplate();
    Link rel = createLink(base, null, "self");
    outputData.add(rel);
    if (!rel.getHref().matches(".+/search(?:|\\?.*)")) {
      outputData.add(createSearchLink(base, null, "search"));
    }

    // The first link is left out on the first page and when there are no pages; only the page
    // number of the PageRequest reaches the link, not its size.
    if (!page.isFirst() && page.getTotalPages() != 0) {
      Pageable first = new PageRequest(0, page.getTotalPages());
      outputData.add(createLink(base, first, "first"));
    }
    if (page.hasNext()) {
      outputData.add(createLink(base, page.nextPageable(), "next"));
    }
    if (page.hasPrevious() && page.getTotalPages() != 0) {
      Pageable prePageable = page.previousPageable();
      // A previous page past the end, e.g. index 4 of 3 pages, is turned into a last link to index
      // 2 (page=3).
      if (prePageable.getPageNumber() + 1 < page.getTotalPages()) {
        outputData.add(createLink(base, prePageable, "prev"));
      }
      else {
        Pageable last = new PageRequest(page.getTotalPages() - 1, page.getTotalPages());
        outputData.add(createLink(base, last, "last"));
      }
    }
    // E.g. index 1 of 3 pages gives first page=1, next page=3, prev page=1 and last page=3.
    if (!page.isLast()) {
      Pageable last = new PageRequest(page.getTotalPages() - 1, page.getTotalPages());
      outputData.add(createLink(base, last, "last"));
    }
    return outputData;
  }
}
