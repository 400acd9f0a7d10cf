/*
 * Exposes REST endpoints under /api/hostGroups that read host groups from the server model and
 * change them through the configuration DAOs. Read paths get the model adapter for the current
 * instance, convert IHostgroupObject values into HostGroupRestBean, then filter and page the list.
 * Write paths parse the path ids and check them against the model. They then call
 * hostGroupConfigDao with beans loaded from hostGroupDao or hostDao. Membership adds and removes
 * skip the DAO call when the model already shows the wanted state, and still report success.
 * Failures surface as RestControllerException carrying an HTTP status, with DAOCheckException
 * mapped to 500.
 */
package com.velvera.ssm.server.web.rest.hostgroup;

import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.RestBeanFilter;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.host.HostRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides APIs to maintain hostgroups.
 *
 */
@RestController
@RequestMapping("/api")
public class HostGroupController extends AbstractController {

  /**
   * Shared by both validateRestBean overloads for the blank-name and forbidden-character cases;
   * the over-length case uses its own message.
   */
  private static final String BAD_REQUEST_HOST_GROUP_NAME_IS_INVALID =
      "Bad request (HostGroupName is invalid).";
  private static final String BAD_REQUEST_DESCRIPTION_IS_INVALID =
      "Bad request (Description is invalid).";
  /**
   * Prefix of the NullPointerException message raised when a physical group's granularity number
   * has no matching GranularityEnum; the raw number is appended.
   */
  private static final String NO_MATCH_GRANULARITY = "No matching granularity:";

  /**
   * Source of monitored host details; used only by getHostMembers to list a group's hosts.
   */
  @Resource(name = "monitorInfo")
  IMonitorInfo monitorInfoDao;

  /**
   * Performs every write here: save, update, delete, and assigning or removing host and group
   * members.
   */
  @Resource(name = "hostgroupConfig")
  IHostGroupConfigDao hostGroupConfigDao;

  /**
   * Loads persisted HostGroupBean records by object id, or by instance and name for the uniqueness
   * checks, to pass to hostGroupConfigDao.
   */
  @Resource(name = "hostGroupDao")
  IHostGroupDao hostGroupDao;

  /**
   * Loads persisted HostBean records by object id for the host membership writes.
   */
  @Resource(name = "hostDao")
  IHostDao hostDao;

  private static Logger logger = LoggerFactory.getLogger(HostGroupController.class);

  /**
   * This API is to obtain basic information for a list of HostGroup.
   *
   * @param aRequest  a HttpServletRequest object.
   * @param aResponse a HttpServletResponse object.
   * @param pageable  a pageable object.
   * @param aFilter   a filter object.
   * @return a collection data of host group basic information.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public Page<HostGroupRestBean> getHostGroups(HttpServletRequest aRequest,
      HttpServletResponse aResponse,
      @PageableDefault(sort = "HostGroupName") Pageable pageable, Filter aFilter) {

    // Unlike the other handlers, there is no path id to sanitise here, so only the remote address
    // is logged.
    logger.info("Get HostGroups APIs - /hostGroups/ from {}", aRequest.getRemoteAddr());

    // Lists every group the current instance's model holds; RestBeanFilter narrows the list and
    // AutoPage slices it by the pageable, whose default sort is HostGroupName.
    try {
      ServerModelContextAdapter adapter = this.serverModelContextAdapterProvider.provide(this.getInstanceId());
      List<HostGroupRestBean> hgBeanList = convertToGetHostGroupRestBean(adapter.getHostgroups());
      return new AutoPage<>(RestBeanFilter.filter(hgBeanList, aFilter), pageable);
    } catch (RestControllerException ex) {
      throw ex;
    } catch (Exception ex) {
      // Any other failure, such as a model or conversion error, becomes a 500 with the original
      // message and cause.
      throw new RestControllerException(
          HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
    }
  }

  /**
   * This API is to obtain information for a HostGroup.
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @return a data of host group information.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid:^(?!search$).*$}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public OutputData<HostGroupRestBean> getAHostGroup(
      @PathVariable("oid") String aHostGroupObjIdString,
      HttpServletRequest aRequest, HttpServletResponse aResponse) {

    // The raw path id is passed through LoggerUtil.convertForLogging before logging, so the
    // request text is not written to the log as is.
    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    logger.info("Get HostGroup APIs - /hostGroup/{} from {}", hgOidForLog, aRequest.getRemoteAddr());
    // The route pattern keeps this handler from matching a segment that is exactly search, so such
    // a segment is never parsed as an id here.
    Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");

    // Throws a 404 RestControllerException when the id has no key or group in the current
    // instance's model.
    IHostgroupObject hostGroupObj = findHostGroupObject(aHostGroupObjId);
    HostGroupRestBean hostRestBean = convertToGetHostGroupRestBean(hostGroupObj);
    return new OutputData<>(HttpStatus.OK.value(),
        "success", hostRestBean);
  }

  /**
   * This API is to obtain Host members of HostGroup.
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @param pageable              a pageable object.
   * @param aFilter               a filter object.
   * @return a collection data of host information.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/hostMembers", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public Page<HostRestBean> getHostMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      HttpServletRequest aRequest, HttpServletResponse aResponse,
      @PageableDefault(sort = "hostName") Pageable pageable, Filter aFilter) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    logger.info("Get HostGroup members APIs - /hostGroup/{}/hostMembers from {}", hgOidForLog,
        aRequest.getRemoteAddr());
    Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");

    // Called only to fail with 404 for an unknown group before any parameter checks or monitor
    // queries run; the returned object is not needed.
    findHostGroupObject(aHostGroupObjId);

    // Any request carrying a StatusInformation parameter is rejected with 400, whatever its value.
    if (aRequest.getParameterMap().containsKey("StatusInformation")) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          "Bad request", null);
    }
    try {
      // Each LastCheck value must parse as an ISO date-time, read in UTC; the parsed date is
      // discarded, so this block only validates. For example, 2020-01-01T00:00:00.000Z passes,
      // while 2020-01-01 fails and yields 400.
      if (aRequest.getParameterMap().containsKey("LastCheck")) {
        Stream.of(aRequest.getParameterValues("LastCheck"))
            .forEach(param -> ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
                .parseDateTime(param).toDate());
      }
    } catch (Exception e) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request",
          null);
    }
    try {
      // The same parse-only ISO date-time check, applied to every LastStateChange value.
      if (aRequest.getParameterMap().containsKey("LastStateChange")) {
        Stream.of(aRequest.getParameterValues("LastStateChange"))
            .forEach(param -> ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
                .parseDateTime(param).toDate());
      }
    } catch (Exception e) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request",
          null);
    }

    try {
      // Hosts come from the monitor DAO by instance and group id, not from the group object, and
      // are mapped to HostRestBean before filtering and paging.
      List<HostDetailBean> hostDetailBeans = this.monitorInfoDao.getHostsByHostGroup(
          this.getInstanceId(), aHostGroupObjId);
      List<HostRestBean> hostRestBeanList = hostDetailBeans.stream()
          .map(RestBeanConvert::hostDetailBeanConvertToHostRestBean)
          .collect(Collectors.toList());

      return new AutoPage<>(RestBeanFilter.filter(hostRestBeanList, aFilter), pageable);

    } catch (RestControllerException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new RestControllerException(
          HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
    }
  }

  /**
   * This API is to obtain direct HostGroup members of HostGroup.
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @param pageable              a pageable object.
   * @param aFilter               a filter object.
   * @return a collection data of group information.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/groupMembers", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public Page<HostGroupRestBean> getGroupMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      HttpServletRequest aRequest, HttpServletResponse aResponse,
      @PageableDefault(sort = "HostGroupName") Pageable pageable, Filter aFilter) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    logger.info("Get HostGroup groupMembers APIs - /hostGroup/{}/groupMembers from {}",
        hgOidForLog, aRequest.getRemoteAddr());
    Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");

    // Only direct members are listed, from getHostgroupMembers; compare getResolvedGroupMembers,
    // which uses the resolved member list.
    IHostgroupObject hostGroupObj = findHostGroupObject(aHostGroupObjId);

    List<HostGroupRestBean> groupMembersList = convertToGetHostGroupRestBean(
        hostGroupObj.getHostgroupMembers());
    return new AutoPage<>(RestBeanFilter.filter(groupMembersList, aFilter), pageable);
  }

  /**
   * This API is to obtain all HostGroup members of HostGroup (including resolved groups).
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @param pageable              a pageable object.
   * @param aFilter               a filter object.
   * @return a collection data of group information.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/resolvedGroupMembers", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public Page<HostGroupRestBean> getResolvedGroupMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      HttpServletRequest aRequest, HttpServletResponse aResponse,
      @PageableDefault(sort = "HostGroupName") Pageable pageable, Filter aFilter) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    logger.info("Get HostGroup resolvedGroupMembers APIs - /hostGroup/{}/resolvedGroupMembers from {}",
        hgOidForLog, aRequest.getRemoteAddr());
    Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");

    // Unlike the other handlers, this one searches every adapter the provider lists, not only the
    // current instance. It uses the first adapter that knows a key for the id, and returns 404
    // when none does.
    List<ServerModelContextAdapter> adapters = this.serverModelContextAdapterProvider.list();
    Optional<ServerModelContextAdapter> adapter = adapters.stream()
        .filter(t -> Objects.nonNull(t.getObjectKey(aHostGroupObjId))).findFirst();

    if (!adapter.isPresent()) {
      throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown hostGroupOID)");
    }

    String hostGroupKey = adapter.get().getObjectKey(aHostGroupObjId);
    List<IHostgroupObject> groups = adapter.get().getHostgroup(hostGroupKey).getResolvedHostgroupMembers();

    // Copying into a HashSet drops repeated entries, as judged by the objects' equality, so a
    // group reachable through several paths is listed once; the set discards the original list
    // order.
    Set<IHostgroupObject> uniqueGroups = new HashSet<>(groups);

    List<HostGroupRestBean> groupMembersList = convertToGetHostGroupRestBean(new ArrayList(uniqueGroups));
    // The requested page size is replaced with Integer.MAX_VALUE, while the page number and sort
    // are kept, before filtering and paging.
    pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
    return new AutoPage<>(RestBeanFilter.filter(groupMembersList, aFilter), pageable);
  }

  /**
   * This API is to add host to a hostgroup.
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aHostMemberIdString   a string indicates a host object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @return a execute result rest bean.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/hostMembers/{hoid}", method = RequestMethod.PUT, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> addHostMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      @PathVariable("hoid") String aHostMemberIdString, HttpServletRequest aRequest,
      HttpServletResponse aResponse) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    final String hOidForLog = LoggerUtil.convertForLogging(aHostMemberIdString);
    logger.info("Add HostGroup members APIs - /hostGroup/{}/hostMembers/{} from {}",
        hgOidForLog, hOidForLog, aRequest.getRemoteAddr());
    // A bad group id uses parseOID's default status, while a bad host id passes CONFLICT, so the
    // two cases can be told apart by status.
    final Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");
    final Integer aHostMemberId = parseOID(aHostMemberIdString,
        "Resource not found (Unknown HostOID)", HttpStatus.CONFLICT);

    try {
      ServerModelContextAdapter adapter = this.serverModelContextAdapterProvider.provide(this.getInstanceId());
      IHostgroupObject hg = findHostGroupObject(aHostGroupObjId);
      // The host must exist in the current instance's model: a missing key or a missing host for
      // that key yields 409.
      String hostMemberKey = adapter.getObjectKey(aHostMemberId);
      if (hostMemberKey == null || adapter.getHost(hostMemberKey) == null) {
        throw new RestControllerException(HttpStatus.CONFLICT, "Resource not found (Unknown HostOID)", null);
      }

      // Assignment happens only when the group does not already resolve the host. Re-adding an
      // existing member is a no-op that still returns 200 with the success message.
      if (hg.getResolvedHost(hostMemberKey) == null) {
        // The DAO call takes persisted beans loaded by object id, not the model objects checked
        // above.
        this.hostGroupConfigDao.assignHostToHostgroup(hostGroupDao.getHostGroup(aHostGroupObjId),
            hostDao.getHostsWithObjectIds(new Integer[]{aHostMemberId}));
      }
      final ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
      resultBean.setMessage("Add a host member to a hostgroup successfully.");
      final OutputData<ExecuteResultRestBean> outputData;
      outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
      return new ResponseEntity<>(outputData, HttpStatus.OK);
    } catch (DAOCheckException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * This API is to add hostgroup to a hostgroup.
   *
   * @param aHostGroupObjIdString     a string indicates a hostGroup object ID.
   * @param aHostGroupMemberIdString  a string indicates a member hostGroup object ID.
   * @param aRequest                  a HttpServletRequest object.
   * @param aResponse                 a HttpServletResponse object.
   * @return a execute result rest bean.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/groupMembers/{hgoid}", method = RequestMethod.PUT, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> addGroupMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      @PathVariable("hgoid") String aHostGroupMemberIdString, HttpServletRequest aRequest,
      HttpServletResponse aResponse) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    final String hgMemberOidForLog = LoggerUtil.convertForLogging(aHostGroupMemberIdString);
    logger.info("Add HostGroup groupmember APIs - /hostGroup/{}/groupMembers/{} from {}",
        hgOidForLog, hgMemberOidForLog, aRequest.getRemoteAddr());
    final Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");
    // A member id that cannot be parsed gives 409, the same status used below when the member
    // group does not exist.
    final Integer aHostGroupMemberId = parseOID(aHostGroupMemberIdString,
        "Resource not found (Unknown hostGroupOID)", HttpStatus.CONFLICT);

    try {
      // Self-assignment is rejected before either group is looked up, so it yields 409 even if the
      // id is unknown.
      if (aHostGroupObjId.equals(aHostGroupMemberId)) {
        throw new RestControllerException(HttpStatus.CONFLICT, "A host group cannot be assigned to itself.", null);
      }
      IHostgroupObject parentGroup = findHostGroupObject(aHostGroupObjId);
      // The parent lookup fails with 404, but the child lookup passes 409 and its own message.
      IHostgroupObject childGroup = findHostGroupObject(aHostGroupMemberId, "Resource not found (Unknown hostGroupOID)", HttpStatus.CONFLICT);

      // A physical parent may not take a logical child. No rule here restricts a logical parent,
      // so it accepts either type.
      if (IHostgroupObject.GroupType.valueOf(parentGroup.getHostgroupType()) == IHostgroupObject.GroupType.PHYSICAL
          && IHostgroupObject.GroupType.valueOf(childGroup.getHostgroupType()) == IHostgroupObject.GroupType.LOGICAL) {
        throw new RestControllerException(HttpStatus.CONFLICT, "Logical host group cannot be assigned to a physical host group.", null);
      }
      // Between two physical groups, the parent's granularity must be at least the child's. For
      // example, parent 2 with child 3 is rejected, while parent 3 with child 2, or 2 with 2, is
      // allowed.
      if (IHostgroupObject.GroupType.valueOf(parentGroup.getHostgroupType()) == IHostgroupObject.GroupType.PHYSICAL
          && IHostgroupObject.GroupType.valueOf(childGroup.getHostgroupType()) == IHostgroupObject.GroupType.PHYSICAL
          && parentGroup.getGranularity() < childGroup.getGranularity()) {
        throw new RestControllerException(HttpStatus.CONFLICT, "A host group with larger granularity cannot be assigned to a host group with smaller granularity.", null);
      }

      // Skips the DAO call when the child is already among the parent's resolved members; success
      // is reported either way.
      if (parentGroup.getResolvedHostgroupMember(childGroup.getKey()) == null) {
        this.hostGroupConfigDao.assignHostgroupToHostgroup(hostGroupDao.getHostGroup(aHostGroupObjId),
            Arrays.asList(new HostGroupBean[]{hostGroupDao.getHostGroup(aHostGroupMemberId)}));
      }
      final ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
      resultBean.setMessage("Host group member was added to a host group successfully.");
      final OutputData<ExecuteResultRestBean> outputData;
      outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
      return new ResponseEntity<>(outputData, HttpStatus.OK);
    } catch (DAOCheckException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * This API is to remove host from a hostgroup.
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aHostMemberIdString   a string indicates a host object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @return a execute result rest bean.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/hostMembers/{hoid}", method = RequestMethod.DELETE, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> removeHostMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      @PathVariable("hoid") String aHostMemberIdString, HttpServletRequest aRequest,
      HttpServletResponse aResponse) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    final String hOidForLog = LoggerUtil.convertForLogging(aHostMemberIdString);
    logger.info("Remove HostGroup members APIs - /hostGroup/{}/hostMembers/{} from {}",
        hgOidForLog, hOidForLog, aRequest.getRemoteAddr());
    final Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");
    // parseNullableOID is used instead of parseOID, so an unusable host id does not fail the
    // request here; a null id leads to a null key.
    final Integer aHostMemberId = parseNullableOID(aHostMemberIdString);

    ServerModelContextAdapter adapter = this.serverModelContextAdapterProvider.provide(this.getInstanceId());
    final String hostMemberKey = aHostMemberId == null ? null : adapter.getObjectKey(aHostMemberId.intValue());
    // The group must still exist, giving 404 otherwise; the host is looked up only through the
    // group's resolved hosts.
    IHostgroupObject hg = findHostGroupObject(aHostGroupObjId);

    // Removal runs only when the group resolves this host key; otherwise nothing is changed and
    // 200 with the success message is still returned, making repeated deletes harmless.
    if (hg.getResolvedHost(hostMemberKey) != null) {
      this.hostGroupConfigDao.removeHostFromHostgroup(hostGroupDao.getHostGroup(aHostGroupObjId),
          Arrays.asList(new HostBean[]{hostDao.getHost(aHostMemberId)}));
    }
    final ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage("Host member was removed from a host group successfully.");
    final OutputData<ExecuteResultRestBean> outputData;
    outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    return new ResponseEntity<>(outputData, HttpStatus.OK);
  }

  /**
   * This API is to remove hostgroup from a hostgroup.
   *
   * @param aHostGroupObjIdString     a string indicates a hostGroup object ID.
   * @param aHostGroupMemberIdString  a string indicates a member hostGroup object ID.
   * @param aRequest                  a HttpServletRequest object.
   * @param aResponse                 a HttpServletResponse object.
   * @return a execute result rest bean.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}/groupMembers/{hgoid}", method = RequestMethod.DELETE, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> removeGroupMembers(
      @PathVariable("oid") String aHostGroupObjIdString,
      @PathVariable("hgoid") String aHostGroupMemberIdString, HttpServletRequest aRequest,
      HttpServletResponse aResponse) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    final String hgMemberOidForLog = LoggerUtil.convertForLogging(aHostGroupMemberIdString);
    logger.info("Remove HostGroup groupmember APIs - /hostGroup/{}/groupMembers/{} from {}",
        hgOidForLog, hgMemberOidForLog, aRequest.getRemoteAddr());
    final Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");
    // As with host removal, the member id may come back null, and findNullableHostGroupObject then
    // returns null instead of throwing.
    final Integer aHostGroupMemberId = parseNullableOID(aHostGroupMemberIdString);
    IHostgroupObject hg = findHostGroupObject(aHostGroupObjId);
    IHostgroupObject groupMember = findNullableHostGroupObject(aHostGroupMemberId);

    // The DAO removal runs only when the member group exists and the parent resolves it; every
    // other case falls through to the same success response.
    if (groupMember != null && hg.getResolvedHostgroupMember(groupMember.getKey()) != null) {
      this.hostGroupConfigDao.removeHostgroupFromHostgroup(hostGroupDao.getHostGroup(aHostGroupObjId),
          Arrays.asList(new HostGroupBean[]{hostGroupDao.getHostGroup(aHostGroupMemberId)}));
    }
    final ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage("Host group member was removed from a host group successfully.");
    final OutputData<ExecuteResultRestBean> outputData;
    outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    return new ResponseEntity<>(outputData, HttpStatus.OK);
  }

  /**
   * This API is to add host group.
   *
   * @param request         a HttpServletRequest object.
   * @param response        a HttpServletResponse object.
   * @param groupRestBean   a create host group rest bean object.
   * @return a host group result rest data bean.
   * @throws MissingServletRequestParameterException if request parameter(s) validation fails.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<HostGroupResultRestBean>> addAHostGroup(
      HttpServletRequest request, HttpServletResponse response,
      @RequestBody CreateHostGroupRestBean groupRestBean)
      throws MissingServletRequestParameterException {
    try {
      // Checks presence first, which throws MissingServletRequestParameterException, then the
      // value rules, which throw 400; the type check below runs only after the name and
      // description pass.
      validateRestBean(groupRestBean);
      if (groupRestBean.getHostGroupType() == null) {
        throw new MissingServletRequestParameterException("HostGroupType", "String");
      }
      // The instance id is set on the request bean before toHostGroupBean is called, and the same
      // instance is used for the name lookup below.
      groupRestBean.setInstanceId(getInstanceId());
      final HostGroupBean hostGroupBean = groupRestBean.toHostGroupBean();
      // Group names must be unique within the instance; an existing group with the same name
      // yields 409 before anything is saved.
      if (hostGroupDao.getHostGroup(this.getInstanceId(), groupRestBean.getHostGroupName()) != null) {
        throw new RestControllerException(HttpStatus.CONFLICT, "This group name is already in use. ");
      }

      // save returns the new group's object id. That id builds the REST path used in the Location
      // header, the result bean and the hostGroup link, all sent with 201.
      int hostGroupObjId = this.hostGroupConfigDao.save(hostGroupBean);
      String hgObjId = String.valueOf(hostGroupObjId);
      String restPath = this.getRestBaseURL() + "/hostGroups/" + hgObjId;
      final HostGroupResultRestBean resultBean = new HostGroupResultRestBean();
      resultBean.setHostGroupObjectId(hostGroupObjId);
      resultBean.setLocation(restPath);
      resultBean.setMessage("Host group was added successfully.");
      final HttpHeaders headers = new HttpHeaders();
      headers.add("Location", restPath);
      final OutputData<HostGroupResultRestBean> outputData;
      outputData = new OutputData<>(HttpStatus.CREATED.value(), "success", resultBean);
      outputData.add(new Link(restPath, "hostGroup"));
      return new ResponseEntity<>(outputData, headers, HttpStatus.CREATED);
    } catch (DAOCheckException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * This API is to edit a host group.
   *
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param hostgroupRestBean     a change host group rest bean object.
   * @return a execute result rest bean.
   * @throws MissingServletRequestParameterException if request parameter(s) validation fails.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}", method = RequestMethod.PUT, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> editAHostGroup(HttpServletRequest aRequest,
      HttpServletResponse aResponse, @PathVariable("oid") String aHostGroupObjIdString,
      @RequestBody UpdateHostGroupRestBean hostgroupRestBean)
      throws MissingServletRequestParameterException {

    // Name and description are read before validation; a null here is caught by validateRestBean
    // below as a missing parameter.
    String hostgroupName = hostgroupRestBean.getHostGroupName();
    String description = hostgroupRestBean.getDescription();

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    logger.info("Edit HostGroup APIs - /hostGroup/{} from {}", hgOidForLog,
        aRequest.getRemoteAddr());
    Integer aHostGroupObjId = parseOID(aHostGroupObjIdString,
        "Resource not found (Unknown hostGroupOID)");
    try {
      validateRestBean(hostgroupRestBean);
      // Confirms the group exists in the model, giving 404 otherwise, before loading its persisted
      // bean.
      findHostGroupObject(aHostGroupObjId);

      HostGroupBean hostGroupBean = this.hostGroupDao.getHostGroup(aHostGroupObjId);
      // The uniqueness check runs only when the name actually changes. Saving a group under its
      // current name, for example to edit only the description, does not conflict with itself.
      if (!hostGroupBean.getHostgroupName().equals(hostgroupName)
          && hostGroupDao.getHostGroup(this.getInstanceId(), hostgroupName) != null) {
        throw new RestControllerException(HttpStatus.CONFLICT, "This group name is already in use. ");
      }
      hostGroupBean.setHostgroupName(hostgroupName);
      // The description is stored as the group's alias, the same field
      // convertToGetHostGroupRestBean reads back as the description.
      hostGroupBean.setAlias(description);
      // The update is passed a new, empty ConfigBean alongside the changed group bean.
      this.hostGroupConfigDao.update(hostGroupBean, new ConfigBean());
      final ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
      resultBean.setMessage("Host group was edited successfully.");
      final OutputData<ExecuteResultRestBean> outputData;
      outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
      return new ResponseEntity<>(outputData, HttpStatus.OK);
    } catch (DAOCheckException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * This API is to delete a host group.
   *
   * @param aHostGroupObjIdString a string indicates a hostGroup object ID.
   * @param aRequest              a HttpServletRequest object.
   * @param aResponse             a HttpServletResponse object.
   * @return a execute result rest bean.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/hostGroups/{oid}", method = RequestMethod.DELETE, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteAHostGroup(
      @PathVariable("oid") String aHostGroupObjIdString, HttpServletRequest aRequest,
      HttpServletResponse aResponse) {

    final String hgOidForLog = LoggerUtil.convertForLogging(aHostGroupObjIdString);
    // The remote address is sanitised for logging here as well as the path id.
    final String remoteAddrForLog = LoggerUtil.convertForLogging(aRequest.getRemoteAddr());
    logger.info("Delete HostGroup APIs - /hostGroup/{} from {}", hgOidForLog, remoteAddrForLog);
    // An id that does not resolve to a group leaves hostGroupObj null. The delete call is then
    // skipped, but the response still reports a successful deletion with 200.
    Integer aHostGroupObjId = parseNullableOID(aHostGroupObjIdString);
    IHostgroupObject hostGroupObj = findNullableHostGroupObject(aHostGroupObjId);

    if (hostGroupObj != null) {
      this.hostGroupConfigDao.delete(aHostGroupObjId);
    }

    final ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage("Host group was deleted successfully.");
    final OutputData<ExecuteResultRestBean> outputData;
    outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    return new ResponseEntity<>(outputData, HttpStatus.OK);
  }

  /**
   * Converts each model group with the single-object overload below and keeps the input order; an
   * empty list gives an empty list.
   */
  private static List<HostGroupRestBean> convertToGetHostGroupRestBean(
      List<IHostgroupObject> aHostGroupObjs) {

    return aHostGroupObjs.stream().map(HostGroupController::convertToGetHostGroupRestBean)
        .collect(Collectors.toList());
  }

  /**
   * Builds the REST view of one model group. The description comes from the alias, the type name
   * is upper-cased with the English locale, and a group with no parents is flagged as a root
   * group.
   */
  private static HostGroupRestBean convertToGetHostGroupRestBean(IHostgroupObject hgObj) {

    HostGroupRestBean hgBean = new HostGroupRestBean();
    hgBean.setInstanceId(hgObj.getInstance().getId());
    hgBean.setDescription(hgObj.getAlias());
    hgBean.setHostGroupName(hgObj.getHostgroupName());
    hgBean.setHostGroupOID(hgObj.getId());
    hgBean.setHostGroupType(
        IHostgroupObject.GroupType.valueOf(hgObj.getHostgroupType().intValue()).getName()
            .toUpperCase(Locale.ENGLISH));
    hgBean.setIsRootGroup(hgObj.getParents().isEmpty());

    // Only physical groups carry a granularity; its number must map to a GranularityEnum, or
    // requireNonNull throws with NO_MATCH_GRANULARITY plus the number. Logical groups get an empty
    // string.
    if (IHostgroupObject.GroupType.valueOf(hgObj.getHostgroupType().intValue())
        == IHostgroupObject.GroupType.PHYSICAL) {
      GranularityEnum granularityEnum = Objects.requireNonNull(GranularityEnum.valueOf(hgObj.getGranularity().intValue()),
          NO_MATCH_GRANULARITY + hgObj.getGranularity());
      hgBean.setGranularity(granularityEnum.getName().toUpperCase(Locale.ENGLISH));
    } else {
      hgBean.setGranularity("");
    }

    return hgBean;
  }

  /**
   * Default lookup, used when an unknown group should answer 404 with the standard message.
   */
  private IHostgroupObject findHostGroupObject(int aHostGroupObjId) {
    return findHostGroupObject(aHostGroupObjId, "Resource not found (Unknown hostGroupOID)", HttpStatus.NOT_FOUND);
  }

  /**
   * Lets callers choose the status and message for a missing group, as addGroupMembers does to
   * report an unknown child as 409.
   */
  private IHostgroupObject findHostGroupObject(int aHostGroupObjId, String message, HttpStatus status) {
    IHostgroupObject hostGroupObj = findNullableHostGroupObject(aHostGroupObjId);
    if (hostGroupObj == null) {
      throw new RestControllerException(status, message);
    }
    return hostGroupObj;
  }

  /**
   * Returns null for a null id, for an id with no object key, or for a key with no host group.
   * Lookups use only the current instance's adapter.
   */
  private IHostgroupObject findNullableHostGroupObject(Integer aHostGroupObjId) {
    if (aHostGroupObjId == null) {
      return null;
    }

    ServerModelContextAdapter adapter = this.serverModelContextAdapterProvider.provide(this.getInstanceId());
    String hostGroupKey = adapter.getObjectKey(aHostGroupObjId);
    return hostGroupKey == null ? null : adapter.getHostgroup(hostGroupKey);
  }

  /**
   * Rules in order: name and description present, name not blank after trimming, name at most 300
   * characters counted before trimming, no '#', ';' or ',' in the name, and description not blank.
   * For example, a name of web;db fails with 400.
   */
  private void validateRestBean(CreateHostGroupRestBean hostgroupRestBean)
      throws MissingServletRequestParameterException {
    if (hostgroupRestBean.getHostGroupName() == null) {
      throw new MissingServletRequestParameterException("HostGroupName", "String");
    }

    if (hostgroupRestBean.getDescription() == null) {
      throw new MissingServletRequestParameterException("Description", "String");
    }

    if (hostgroupRestBean.getHostGroupName().trim().isEmpty()) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          BAD_REQUEST_HOST_GROUP_NAME_IS_INVALID, null);
    }
    if (hostgroupRestBean.getHostGroupName().length() > 300) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          "Bad request (HostGroupName length is invalid).",
          null);
    }
    // Pattern.matches requires the whole name to match, so any single forbidden character anywhere
    // rejects it; an empty name would match, but the blank check above already rejects it.
    String pattern = "[^#;,]*";
    if (!Pattern.matches(pattern, hostgroupRestBean.getHostGroupName())) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          BAD_REQUEST_HOST_GROUP_NAME_IS_INVALID);
    }

    if (hostgroupRestBean.getDescription().trim().isEmpty()) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          BAD_REQUEST_DESCRIPTION_IS_INVALID, null);
    }

  }

  /**
   * Applies the same rules, in the same order, as the CreateHostGroupRestBean overload, so a
   * change to one overload should be mirrored in the other.
   */
  private void validateRestBean(UpdateHostGroupRestBean hostgroupRestBean)
      throws MissingServletRequestParameterException {

    if (hostgroupRestBean.getHostGroupName() == null) {
      throw new MissingServletRequestParameterException("HostGroupName", "String");
    }

    if (hostgroupRestBean.getDescription() == null) {
      throw new MissingServletRequestParameterException("Description", "String");
    }

    if (hostgroupRestBean.getHostGroupName().trim().isEmpty()) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          BAD_REQUEST_HOST_GROUP_NAME_IS_INVALID, null);
    }

    // The limit counts the untrimmed name, so surrounding spaces count toward the 300 characters.
    if (hostgroupRestBean.getHostGroupName().length() > 300) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          "Bad request (HostGroupName length is invalid).",
          null);
    }

    String pattern = "[^#;,]*";
    if (!Pattern.matches(pattern, hostgroupRestBean.getHostGroupName())) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          BAD_REQUEST_HOST_GROUP_NAME_IS_INVALID);
    }

    if (hostgroupRestBean.getDescription().trim().isEmpty()) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST,
          BAD_REQUEST_DESCRIPTION_IS_INVALID, null);
    }
  }

}
