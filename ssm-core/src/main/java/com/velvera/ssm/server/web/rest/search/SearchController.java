/*
 * Serves GET search endpoints under /api whose paths name a resource collection up to four levels
 * deep, followed by a trailing search segment. The generic handlers lowercase the path segments
 * and pick a sibling controller by exact match. Each fetch returns every row in one page of size
 * Integer.MAX_VALUE. The rows are then filtered in memory with RestBeanFilter and wrapped in an
 * AutoPage with the caller's pageable; a path that matches no branch gives 404. Host and
 * host-group member searches whose filter scope contains sysinfo take a separate path: the filter
 * entries become query pairs on a QueryRequest, the sysinfo interactor runs it with the caller's
 * paging, and the result page is converted to REST beans. Host events have their own mapping,
 * which also takes a duration.
 */
package com.velvera.ssm.server.web.rest.search;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.RestBeanFilter;
import com.velvera.ssm.server.web.rest.SinceUntil;
import com.velvera.ssm.server.web.rest.contact.ContactController;
import com.velvera.ssm.server.web.rest.contactgroup.ContactGroupController;
import com.velvera.ssm.server.web.rest.event.EventController;
import com.velvera.ssm.server.web.rest.event.RestEventBean;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.host.HostController;
import com.velvera.ssm.server.web.rest.hostgroup.HostGroupController;
import com.velvera.ssm.server.web.rest.license.LicenseController;
import com.velvera.ssm.server.web.rest.service.ServiceController;
import com.velvera.ssm.server.web.rest.systeminfo.SysteminfoController;
import com.velvera.ssm.server.web.rest.systeminfo.cmmSwitch.CmmSwitchSystemInfoController;
import com.velvera.ssm.server.web.rest.systeminfo.gpu.GpuSystemInfoController;
import com.velvera.ssm.server.web.rest.systeminfo.storage.SysteminfoStorageController;
import com.velvera.ssm.server.web.rest.tasks.TaskController;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.host.gethost.SearchHostDetailsOutput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The injected sibling controllers are called as plain Java methods, not over HTTP, so their own
 * request mappings and argument binding play no part; the request and response objects are handed
 * through where their methods take them.
 */
@RestController
@RequestMapping(path = "/api")
public class SearchController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(SearchController.class);
    /**
     * Qualified by bean name, so the SearchHostsInteractor bean named searchHostSysinfoInteractor
     * is injected; only processSysSummaryFilter uses it, for sysinfo-scoped host searches.
     */
    @Qualifier("searchHostSysinfoInteractor")
    @Autowired
    private SearchHostsInteractor<?> searchHostInteractor;
    @Autowired
    private HostController hostController;
    @Autowired
    private ServiceController serviceController;
    @Autowired
    private ContactController contactController;
    @Autowired
    private HostGroupController hostGroupController;
    @Autowired
    private TaskController taskController;
    @Autowired
    private LicenseController licenseController;
    @Autowired
    private EventController eventController;
    @Autowired
    private SysteminfoController systeminfoController;
    @Autowired
    private SysteminfoStorageController systeminfoStorageController;
    @Autowired
    private CmmSwitchSystemInfoController smmSwitchSystemInfoController;
    @Autowired
    private GpuSystemInfoController gpuSystemInfoController;
    @Autowired
    private ContactGroupController contactGroupController;

    /**
     * Handles /api/{collection}/search for hosts, contacts, hostgroups, tasks and contactgroups.
     * The regex keeps the segment to ASCII letters, and matching is case-insensitive, so
     * /api/Hosts/search works like /api/hosts/search. The expand value reaches only the tasks
     * fetch.
     */
    @RequestMapping(value = { "/{levelone:[a-zA-Z]+}/search" },
                     method = RequestMethod.GET,
                     produces = { "application/json", "application/xml", "text/plain" })
    public Page<?> levelOneSearch(@PathVariable("levelone") String aLevelOne,
                                  HttpServletRequest aRequest,
                                  HttpServletResponse aResponse,
                                  Pageable aPageable,
                                  Filter aFilter,
                                  @RequestParam(value = "expand", required = false, defaultValue = "") String aExpand) {
        // The guard skips converting the path value unless debug logging is on; the value goes
        // through LoggerUtil before it is written.
        if (logger.isDebugEnabled()) {
            String levelOneForLog = LoggerUtil.convertForLogging(aLevelOne);
            logger.debug("level one={}", levelOneForLog);
        }
        // Locale.ENGLISH keeps the lowercase mapping independent of the server's default locale,
        // so the literal comparisons below match the same way everywhere.
        String one = aLevelOne.toLowerCase(Locale.ENGLISH);
        Page<?> page = null;
        // Only the presence of a size key counts, so size with any value, even empty, uses the
        // pageable's size, while no size key means one page holding every match.
        boolean hasSizeParam = aRequest.getParameterMap().keySet().contains("size");

        if (one.equals("hosts")) {
            // Example: page=1&size=20 gives PageRequest(1, 20, sort); with no size key the size
            // becomes Integer.MAX_VALUE while the page number and sort are kept.
            int pageSize = hasSizeParam ? aPageable.getPageSize() : Integer.MAX_VALUE;
            Pageable pageable = new PageRequest(aPageable.getPageNumber(), pageSize, aPageable.getSort());
            QueryRequest query = new QueryRequest();
            query.setPageable(pageable);
            // A scope of sysinfo sends the search to the interactor with this caller-derived
            // pageable and returns its page directly, so the in-memory filter and AutoPage below
            // are not applied.
            if (isSearchSysinfo(aFilter)) {
                return processSysSummaryFilter(aFilter.get(), query, "levelOneSearch");
            } else {
                // The other host path ignores the caller's paging for the fetch: it gets all hosts
                // sorted by hostName, and the caller's page is cut afterwards by AutoPage.
                pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "hostName");
                page = hostController.getHosts(aRequest, aResponse, pageable);
            }
        } else if (one.equals("contacts")) {
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactName");
            page = contactController.getContacts(pageable, aFilter);
        } else if (one.equals("hostgroups")) {
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "hostGroupName");
            page = hostGroupController.getHostGroups(aRequest, aResponse, pageable, aFilter);
        } else if (one.equals("tasks")) {
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
            page = taskController.getTasks(aRequest, aResponse, pageable, aExpand, aFilter);
        } else if (one.equals("contactgroups")) {
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactGroupName");
            page = contactGroupController.getContactGroups(aRequest, aResponse, pageable, aFilter);
        }

        // Reached when the collection name matched no branch.
        if (page == null)
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found");
        // The filter runs over the whole fetched content. The sysinfo path returns earlier, since
        // its query already applied the filter and the paging.
        List<?> list = RestBeanFilter.search(page.getContent(), aFilter);
        // The caller's original pageable, not the fetch pageable, decides which slice of the
        // filtered list is returned.
        return new AutoPage<>(list, aPageable);
    }

    /**
     * Runs a sysinfo-scoped host search through the interactor. The given query already carries
     * the pageable and, for host-group members, the group id, and the filter entries are added to
     * it. The raw PageImpl constructor below is why the method carries the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private Page<?> processSysSummaryFilter(Map<String, List<String>> params, QueryRequest query, String searchMethod) {
        // A StatusInformation key in the filter is refused with 400. The check uses the exact key
        // and runs before the try, so this exception is not turned into a 500.
        if (params.get("StatusInformation") != null) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request");
        }
        // Any exception inside is rethrown as a 500 carrying its message, including a malformed
        // LastCheck or LastStateChange value or a failure in the interactor.
        try {
            QueryRequest hostReq = createQueryRequest(params, query, searchMethod);
            SearchHostsInput input = new SearchHostsInput(hostReq);
            SearchHostDetailsOutput output = new SearchHostDetailsOutput();
            // The interactor fills the output object; getResult and getTotalElements are read from
            // it after execute returns.
            searchHostInteractor.execute(input,output);
            // PageImpl takes the total from the output rather than the list size, so page counts
            // reflect the whole match set while the content holds one page.
            Page<HostDetailBean> resultPage  = new PageImpl(output.getResult(), hostReq.getPageable(),output.getTotalElements());

            // hostReq is the same object as query, so both pageables used here are the one set by
            // the caller.
            return RestBeanConvert.convertHostDetailToHostRestBean(
                    resultPage, query.getPageable());
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Turns the filter map into query pairs and adds them to the passed query, which is mutated
     * and returned. Example: {scope=[sysinfo], HostName=[a, b]} adds (HostName, a) and (HostName,
     * b); scope is dropped since it only selects this path.
     */
    private QueryRequest createQueryRequest(Map<String, List<String>> params,
                                            QueryRequest query,
                                            String searchMethod) {
            // Each value of a key becomes its own pair. Keys compare exactly, so only the
            // lowercase key scope is skipped.
            List<Pair<String, Object>> queryList =  params.entrySet().stream().filter(en -> !en.getKey().equals("scope"))
                    .flatMap(en -> en.getValue().stream().map(val -> new Pair<String, Object>(en.getKey(), transQueryString(en.getKey(),val)))).collect(Collectors.toList());
            // Added to any pairs already on the query, such as the hostgroupObjectId pair set in
            // levelTwoSearch.
            query.addQueries(queryList);

        return query;
    }

    /**
     * Converts the two time keys, matched case-insensitively, from an ISO 8601 date-time string to
     * a java.util.Date; every other value stays a String. The parser throws
     * IllegalArgumentException on a value it cannot parse.
     */
    private Object transQueryString(String key, String value) {
        if(key.equalsIgnoreCase("LastCheck")) {
            // withZone(UTC) only fixes the zone of the parsed DateTime; toDate keeps the instant,
            // so the offset written in the string decides the result.
            return ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate();
        } else if(key.equalsIgnoreCase("LastStateChange")) {
            return ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate();
        } else {
            return value;
        }
    }

    /**
     * Handles /api/{collection}/{id}/{sub}/search, where the id picks one parent and the
     * sub-collection names its related rows, as in hosts/{id}/services. Only the pairs listed in
     * the branches resolve.
     */
    @RequestMapping(value = { "/{levelone:[a-zA-Z]+}/{id}/{leveltwo:[a-zA-Z]+}/search" },
                     method = RequestMethod.GET,
                     produces = { "application/json", "application/xml", "text/plain" })
    public Page<?> levelTwoSearch(@PathVariable("levelone") String aLevelOne,
                                  @PathVariable("id") String aId,
                                  @PathVariable("leveltwo") String aLevelTwo,
                                  HttpServletRequest aRequest,
                                  HttpServletResponse aResponse,
                                  Pageable aPageable,
                                  Filter aFilter,
                                  @SinceUntil(fieldName = "eventTime") Duration aDuration) {
        if (logger.isDebugEnabled()) {
            String levelOneForLog = LoggerUtil.convertForLogging(aLevelOne);
            String idForLog = LoggerUtil.convertForLogging(aId);
            String levelTwoForLog = LoggerUtil.convertForLogging(aLevelTwo);
            logger.debug("level one={}, id={}, level two={}", levelOneForLog, idForLog, levelTwoForLog);
        }

        String one = aLevelOne.toLowerCase(Locale.ENGLISH);
        String two = aLevelTwo.toLowerCase(Locale.ENGLISH);
        Page<?> page = null;

        // Each fetch asks for all rows of the parent in one page, sorted by the field named in its
        // PageRequest; the caller's pageable is applied only at the end.
        if (one.equals("hosts")) {
            if (two.equals("services")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "Id.serviceDescription");
                page = serviceController.getServices(aId, aRequest, pageable);
            } else if (two.equals("contacts")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactName");
                page = contactController.getAllContactsByHost(aId, pageable, aFilter);
            } else if (two.equals("nodepks")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "licenseId");
                page = licenseController.getHostLicenses(aId, pageable);
            } else if (two.equals("contactgroups")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactGroupName");
                page = contactGroupController.getContactGroupsByHostOID(aId, aRequest, aResponse, pageable, aFilter);
            }
        } else if (one.equals("services")) {
            if (two.equals("contacts")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactName");
                page = contactController.getAllContactsByService(aId, pageable, aFilter);
            } else if (two.equals("contactgroups")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactGroupName");
                page = contactGroupController.getContactGroupsByServiceID(aId, aRequest, aResponse, pageable, aFilter);
            }
        } else if (one.equals("hostgroups")) {
            if (two.equals("hostmembers")) {
                // Repeats the size rule of levelOneSearch: without a size key the interactor gets
                // one unbounded page.
                boolean hasSizeParam = aRequest.getParameterMap().keySet().contains("size");
                int pageSize = hasSizeParam ? aPageable.getPageSize() : Integer.MAX_VALUE;
                Pageable filterPageable = new PageRequest(aPageable.getPageNumber(), pageSize, aPageable.getSort());
                QueryRequest query = new QueryRequest();
                query.setPageable(filterPageable);
                // Integer.valueOf runs before the scope check, so a non-numeric id throws
                // NumberFormatException on both paths. The pair carries the group id to the
                // interactor alongside the filter pairs.
                query.addQuery(new Pair<>("hostgroupObjectId", Integer.valueOf(aId)));
                // Returns the interactor's page directly, as the host search in levelOneSearch
                // does.
                if (isSearchSysinfo(aFilter)) {
                    return processSysSummaryFilter(aFilter.get(), query, "levelTwoSearch");
                } else {
                    Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "hostName");
                    page = hostGroupController.getHostMembers(aId, aRequest, aResponse, pageable, aFilter);
                }
            } else if (two.equals("groupmembers")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "hostGroupName");
                page = hostGroupController.getGroupMembers(aId, aRequest, aResponse, pageable, aFilter);
            } else if (two.equals("resolvedgroupmembers")) {
                Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "HostGroupName");
                page = hostGroupController.getResolvedGroupMembers(aId, aRequest, aResponse, pageable, aFilter);
            }
        } else if (one.equals("tasks")) {
            // No sort is given for either tasks fetch.
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
            if (two.equals("artifacts")) {
                // The id must parse as a long here; a non-numeric id throws NumberFormatException.
                page = taskController.getHostArtifacts(Long.parseLong(aId), pageable);
            } else if (two.equals("subtasks")) {
                // An empty Filter is passed to the fetch, so the request filter acts only in the
                // RestBeanFilter step below.
                page = taskController.getSubTasks(aId, pageable, new Filter());
            }
        } else if (one.equals("contacts")) {
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
            if (two.equals("hostcustomscripts")) {
                page = contactController.getHostCustomScripts(aId, pageable, aFilter);
            } else if (two.equals("servicecustomscripts")) {
                page = contactController.getServiceCustomScripts(aId, pageable, aFilter);
            }
        } else if (one.equals("contactgroups") && two.equals("contactmembers")) {
            Pageable pageable = new PageRequest(0, Integer.MAX_VALUE, Sort.Direction.ASC, "contactGroupName");
            page =contactGroupController.getContactMembersByContactGroup(aId, aRequest, aResponse, pageable, aFilter);
        }

        // Reached when the segments matched no branch, including a known first segment with an
        // unknown second.
        if (page == null)
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found");
        List<?> list = RestBeanFilter.search(page.getContent(), aFilter);
        return new AutoPage<>(list, aPageable);
    }

    @RequestMapping(value = { "/hosts/{id}/events/search" },
            method = RequestMethod.GET,
            produces = { "application/json", "application/xml", "text/plain" })
    public Page<RestEventBean> levelTwoHostEventSearch(@PathVariable("id") String aId,
                                                         @PageableDefault(sort = "eventTime", direction = Sort.Direction.DESC) Pageable aPageable,
                                                         @SinceUntil(fieldName = "eventTime") Duration aDuration, Filter aFilter) {
        if (logger.isDebugEnabled()) {
            String idForLog = LoggerUtil.convertForLogging(aId);
            logger.debug("level one=Hosts, id={}, level two=Events", idForLog);
        }
        // All events in the duration are fetched in one unsorted page; aPageable is kept for the
        // final slice.
        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);

        Page<RestEventBean> page = null;
        page = eventController.getHostEvents(aId, pageable, aDuration);

        if (page == null)
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found");
        // Filtering runs over all fetched events before the caller's page is cut.
        List<RestEventBean> list = RestBeanFilter.search(page.getContent(), aFilter);
        Page<RestEventBean> newPage = new AutoPage<>(list, aPageable);
        // Copies the elements of the first AutoPage into a new list. The first AutoPage is
        // returned, since it is already paged with the caller's pageable.
        List<RestEventBean> newList = new ArrayList<>();

        Iterator<RestEventBean> ite = newPage.iterator();
        while (ite.hasNext()) {
            RestEventBean bean = ite.next();
            newList.add(bean);
        }

        return newPage;
    }

    /**
     * Handles /api/hosts/{id}/systeminfo/{component}/search for the listed component collections
     * of one host. Only hosts and systeminfo as the first two segments resolve; every other path
     * returns 404.
     */
    @RequestMapping(value = { "/{levelone:[a-zA-Z]+}/{id}/{leveltwo:[a-zA-Z]+}/{levelthree:[a-zA-Z]+}/search" },
                     method = RequestMethod.GET,
                     produces = { "application/json", "application/xml", "text/plain" })
    public Page<?> levelThreeSearch(@PathVariable("levelone") String aLevelOne,
                                    @PathVariable("leveltwo") String aLevelTwo,
                                    @PathVariable("levelthree") String aLevelThree,
                                    @PathVariable("id") String aId,
                                    HttpServletRequest aRequest,
                                    HttpServletResponse aResponse,
                                    Pageable aPageable,
                                    Filter aFilter) {
        if (logger.isDebugEnabled()) {
            String levelOneForLog = LoggerUtil.convertForLogging(aLevelOne);
            String idForLog = LoggerUtil.convertForLogging(aId);
            String levelTwoForLog = LoggerUtil.convertForLogging(aLevelTwo);
            String levelThreeForLog = LoggerUtil.convertForLogging(aLevelThree);
            logger.debug("level one={}, id={}, level two={}, level three={}", levelOneForLog, idForLog, levelTwoForLog, levelThreeForLog);
        }

        // One unbounded, unsorted fetch pageable is shared by every branch; the caller's pageable
        // is applied after filtering.
        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
        String one = aLevelOne.toLowerCase(Locale.ENGLISH);
        String two = aLevelTwo.toLowerCase(Locale.ENGLISH);
        String three = aLevelThree.toLowerCase(Locale.ENGLISH);
        Page<?> page = null;

        if (one.equals("hosts") && two.equals("systeminfo")) {
            if (three.equals("processors")) {
                page = systeminfoController.getSysteminfoProcessors(aId, aRequest, pageable);
            } else if (three.equals("memory")) {
                page = systeminfoController.getSysteminfoMemory(aId, aRequest, pageable);
            } else if (three.equals("diskdrives")) {
                page = systeminfoController.getSysteminfoDiskDrives(aId, aRequest, pageable);
            } else if (three.equals("networks")) {
                page = systeminfoController.getSysteminfoNetworks(aId, aRequest, pageable);
            } else if (three.equals("powersupplies")) {
                page = systeminfoController.getSysteminfoPowerSupplies(aId, aRequest, pageable);
            } else if (three.equals("storageadapters")) {
                page = systeminfoStorageController.getSysinfoStorageAdapters(aId, aRequest, pageable);
            } else if (three.equals(CmmSwitchSystemInfoController.RESOURCE_COLLECTION_NAME_LOWERCASE)) {
                page = smmSwitchSystemInfoController.getSysteminfoSwitches(aId, aRequest, pageable);
            } else if (three.equals("gpus")) {
                page = gpuSystemInfoController.getSysteminfoGpus(aId, aRequest, pageable);
            }
        }

        if (page == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found");
        }
        List<?> list = RestBeanFilter.search(page.getContent(), aFilter);
        return new AutoPage<>(list, aPageable);
    }

    /**
     * Handles /api/hosts/{id}/systeminfo/storageadapters/{secondId}/vds or pds/search; aId and
     * aSecondId go to the storage controller in that order, and any other path returns 404.
     */
    @RequestMapping(value = { "/{levelone:[a-zA-Z]+}/{id}/{leveltwo:[a-zA-Z]+}/{levelthree:[a-zA-Z]+}/{secondId}/{levelfour:[a-zA-Z]+}/search" },
                     method = RequestMethod.GET,
                     produces = { "application/json", "application/xml", "text/plain" })
    public Page<?> levelFourSearch(@PathVariable("levelone") String aLevelOne,
                                   @PathVariable("leveltwo") String aLevelTwo,
                                   @PathVariable("levelthree") String aLevelThree,
                                   @PathVariable("levelfour") String aLevelFour,
                                   @PathVariable("id") String aId,
                                   @PathVariable("secondId") String aSecondId,
                                   HttpServletRequest aRequest,
                                   HttpServletResponse aResponse,
                                   Pageable aPageable,
                                   Filter aFilter) {
        if (logger.isDebugEnabled()) {
            String idForLog = LoggerUtil.convertForLogging(aId);
            String levelOneForLog = LoggerUtil.convertForLogging(aLevelOne);
            String levelTwoForLog = LoggerUtil.convertForLogging(aLevelTwo);
            String levelThreeForLog = LoggerUtil.convertForLogging(aLevelThree);
            String secondIdForLog = LoggerUtil.convertForLogging(aSecondId);
            String levelFourForLog = LoggerUtil.convertForLogging(aLevelFour);
            logger.debug("id={}, level one={}, level two={}, " +
                         "level three={}, secondId={}, level four={}",
                         idForLog, levelOneForLog, levelTwoForLog,
                         levelThreeForLog, secondIdForLog, levelFourForLog);
        }
        // The same unbounded fetch as levelThreeSearch; the caller's pageable is used only for the
        // final AutoPage.
        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
        String one = aLevelOne.toLowerCase(Locale.ENGLISH);
        String two = aLevelTwo.toLowerCase(Locale.ENGLISH);
        String three = aLevelThree.toLowerCase(Locale.ENGLISH);
        String four = aLevelFour.toLowerCase(Locale.ENGLISH);
        Page<?> page = null;

        if (one.equals("hosts") && two.equals("systeminfo") && three.equals("storageadapters")) {
            if (four.equals("vds")) {
                page = systeminfoStorageController.getSysinfoStorageVDs(aId, aSecondId, aRequest, pageable);
            } else if (four.equals("pds")) {
                page = systeminfoStorageController.getSysinfoStoragePDs(aId, aSecondId, aRequest, pageable);
            }
        }

        if (page == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found");
        }

        List<?> list = RestBeanFilter.search(page.getContent(), aFilter);
        return new AutoPage<>(list, aPageable);
    }

    /**
     * True only when the filter's scope values include the exact, case-sensitive string sysinfo; a
     * missing scope key gives false. Example: scope=[sysinfo, x] is true, while scope=[Sysinfo] is
     * false.
     */
    private boolean isSearchSysinfo(Filter aFilter) {
        List<String> scope = aFilter.get().get("scope");
        return (scope != null && scope.contains("sysinfo"));
    }
}
