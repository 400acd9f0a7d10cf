/*
 * Serves the REST endpoints under /api for contact groups: listing and fetching groups, creating,
 * editing and deleting them, and linking a group to hosts, services and member contacts. Each
 * handler turns path OIDs into ints with parseOID, looks up the records through the DAOs, and
 * stops with a RestControllerException when a required record is absent. Reads go through
 * contactGroupDao. Writes go through contactGroupConfigDao, which for add, edit and membership
 * changes receives a ConfigBean aimed at the builtin contact.cfg file. List endpoints convert
 * beans to GetContactGroupRestBean, filter them with RestBeanFilter, then wrap them in AutoPage.
 * The removal endpoints answer 200 when the group or contact id does not parse as an int or is not
 * linked.
 */
package com.velvera.ssm.server.web.rest.contactgroup;

import com.google.common.primitives.Ints;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.IContactGroupConfigDao;
import com.velvera.ssm.dao.contact.IContactGroupDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;
import com.velvera.ssm.dao.exception.DuplicateContactGroupNameException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.RestBeanFilter;
import com.velvera.ssm.server.web.rest.contact.GetContactRestBean;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The REST API controller to provide API to deal with contact group
 *
 */
@RestController
@RequestMapping(value = "/api")
public class ContactGroupController extends AbstractController {
    /**
     * Returned with 409 when add or edit catches DuplicateContactGroupNameException from
     * contactGroupConfigDao, which is how a name clash is reported.
     */
    private static final String CONTACT_GROUP_NAME_ALREADY_IN_USE = "This contact group name is already in use.";

    /**
     * Relative path resolved with SsmHomeUtil.getPath into the output path of each ConfigBean
     * built here, so add, edit and member changes all target the same file.
     */
    private static final String BUILTIN_CONTACT_CFG_PATH = "shared/config/builtin/contact.cfg";

    /**
     * Write-side DAO: save, update, delete, host and service assignment, and member add/remove all
     * go through it, while lookups use contactGroupDao.
     */
    @Resource(name = "contactGroupConfig")
    IContactGroupConfigDao contactGroupConfigDao;

    /**
     * Read-side DAO for single lookups by OID and for lists by instance, host, service or contact.
     */
    @Resource(name = "contactGroup")
    IContactGroupDao contactGroupDao;

    /**
     * Used only to resolve the contact OID in the two member add/remove endpoints.
     */
    @Resource(name = "contactDao")
    IContactDao contactDao;
    
    /**
     * Resolves host OIDs; a null result means an unknown host and gives 404.
     */
    @Resource(name = "hostDao")
    IHostDao hostDao;

    /**
     * Resolves service OIDs; a null result means an unknown service and gives 404.
     */
    @Resource(name = "serviceDao")
    IServiceDao serviceDao;

    /**
     * Upper bound enforced in validateContactGroup on the untrimmed name; a 129-character name is
     * rejected with 409 and the message "is too long (129): the maximum length is 128 characters".
     */
    static final int CONTACT_GROUP_NAME_MAX_LENGTH = 128;

    private static final String BAD_REQUEST_CONTACT_GROUP_NAME_IS_INVALID =
            "Bad request (ContactGroupName is invalid).";
    private static final String BAD_REQUEST_DESCRIPTION_IS_INVALID = "Bad request (Description is invalid).";
    /**
     * Shared by unparseable and unknown group OIDs; the status that goes with it is 404 when the
     * group is the addressed resource and 409 when it is the thing being linked.
     */
    private static final String CGOID_NOT_FOUND = "Resource not found (Unknown ContactGroupOID)";
    private static final String CONTACT_NOT_FOUND = "Resource not found (Unknown ContactOID)";
    /**
     * Used when the name contains one of the characters the validation pattern forbids.
     */
    private static final String CONTACT_GROUP_NAME_IS_NOT_VALID = "'ContactGroupName' is not a valid name for a contact group.";

    private static Logger logger = LoggerFactory.getLogger(ContactGroupController.class);

    /**
     * Get all the contact groups instance.
     * 
     * Request sample: https://hostname:8443/api/contactGroups/?page=0&size=10
     * &sort=ContactGroupOID,desc
     * 
     * Response sample <code><br/>
     * { "content": [ { "ContactGroupOID": 13, 
     *   "ContactGroupName": "contactg6-13", 
     *   "Description": "contactgroup1-1st-add-2" }, 
     * { "ContactGroupOID": 14,
     * "ContactGroupName": "xxx", 
     * "Description": "yyy" } ], 
     *  "last": true, 
     *  "totalElements": 3,
     *  "totalPages": 1, 
     *  "size": 10, 
     *  "number": 0, 
     *  "sort": { "sorted": true, "unsorted": false }, 
     *  "first": true, "numberOfElements": 3 } <br/>
     * </code>
     * 
     * @param aRequest          HttpServletRequest
     * @param aResponse         HttpServletResponse
     * @param pageable          A Pageable implementation for paging by default
     * @param aFilter           OData filter
     * @return AutoPage of {@link GetContactGroupRestBean}
     * @see GetContactGroupRestBean
     */
    @RequestMapping(value = "/contactGroups", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<GetContactGroupRestBean> getContactGroups(HttpServletRequest aRequest, HttpServletResponse aResponse,
            @PageableDefault(sort = "ContactGroupName") Pageable pageable, Filter aFilter) {
        logger.info("Get contactGroups APIs - /contactGroups/ from {}", aRequest.getRemoteAddr());

        try {
            // Loads every group of the current instance; filtering and paging then happen in
            // memory on this full list.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroups(getInstanceId());

            // Maps each bean to the REST shape, with alias exposed as Description.
            List<GetContactGroupRestBean> cgBeanList = convertToContactGroupRestBean(contactGroupList);

            // The filter runs before AutoPage is built, so any counts the page reports come from
            // the filtered list; the Pageable carries a default sort on ContactGroupName when the
            // request gives none.
            return new AutoPage<>(RestBeanFilter.filter(cgBeanList, aFilter), pageable);
        } catch(RestControllerException ex) {
            // Rethrown unchanged so a status chosen inside the try, such as 404, is not turned
            // into 500 by the catch below.
            throw ex;
        } catch (Exception ex) {
            // Any other failure becomes 500 carrying the exception's own message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Get one configured contact group's data.
     * 
     * Request sample: https://hostname:8443/api/contactGroups/13
     * 
     * Response sample:
     * 
     * <code>
     * {
     *   "data":{"ContactGroupOID":13,
     *           "ContactGroupName":"contactg6-13",
     *           "Description":"contactgroup1-1st-add-2"},
     *   "message":"success",
     *   "status":200
     * }
     * </code>
     * 
     * @param aContactGroupObjId    Contact Group OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link GetContactGroupRestBean}
     * @see GetContactGroupRestBean
     */
    @RequestMapping(value = "/contactGroups/{cgoid:^(?!search$).*$}", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<GetContactGroupRestBean>> getAContactGroup(
            @PathVariable("cgoid") String aContactGroupObjId, HttpServletRequest aRequest, HttpServletResponse aResponse) {
        // The path pattern rejects the exact value "search", so /contactGroups/search never
        // reaches this handler. The OID and remote address come from the request and are passed
        // through LoggerUtil.convertForLogging before logging.
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        String remoteAddrForLog = LoggerUtil.convertForLogging(aRequest.getRemoteAddr());
        logger.info("Get contactGroup APIs - /contactGroups/{} from {}",
                cgOidForLog, remoteAddrForLog);

        try {
            // parseOID is given CGOID_NOT_FOUND, the same message used below when the lookup
            // returns null.
            ContactGroupBean contactGroupBean =
                    contactGroupDao.getContactGroup(parseOID(aContactGroupObjId, CGOID_NOT_FOUND));

            // A parseable OID with no record ends here with 404.
            if (null == contactGroupBean) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        CGOID_NOT_FOUND);
            }
            
            // convert copies name, OID and alias, the last becoming Description.
            GetContactGroupRestBean contactGroupRestBean = convert(contactGroupBean);

            // Wraps the bean with status code 200 and the text "success"; the HTTP status of the
            // ResponseEntity is set separately below.
            OutputData<GetContactGroupRestBean> outputData = 
                    new OutputData<>(HttpStatus.OK.value(), "success", contactGroupRestBean);

            return new ResponseEntity<>(outputData, HttpStatus.OK);
        } catch(RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    ///////////////////////////////////////////////////////////////
    /// Many to many relationships
    ///////////////////////////////////////////////////////////////
    /**
     * Get the contactGroups for a specified host.
     * 
     * Response sample <code><br/>
     * { "content": [ { "ContactGroupOID": 1, 
     *    "ContactGroupName": "contactgroup1-1st", 
     *    "Description": "contactgroup1-1st" }, { "ContactGroupOID": 6, 
     *    "ContactGroupName": "contactgg-6", 
     *    "Description": "Description 6" }],
     *    "last": true, 
     *    "totalElements": 2, 
     *    "totalPages": 1, 
     *    "size": 10, 
     *    "number": 0, 
     *    "sort": { "sorted": true, "unsorted": false }, 
     *    "first": true, 
     *    "numberOfElements": 2 } <br/>
     * </code>
     * 
     * @param aHostObjId    Host OID
     * @param aRequest      HttpServletRequest
     * @param aResponse     HttpServletResponse
     * @param pageable      A Pageable implementation for paging by default
     * @param aFilter       OData filter
     * @return An AutoPage instance.
     * @see GetContactGroupRestBean
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/contactGroups", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<GetContactGroupRestBean> getContactGroupsByHostOID(@PathVariable("oid") String aHostObjId,
            HttpServletRequest aRequest, HttpServletResponse aResponse,
            @PageableDefault(sort = "ContactGroupName") Pageable pageable, Filter aFilter) {
        // The mapping limits the host OID to letters and digits; it is still sanitized before
        // logging.
        String hOidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get contactGroups By HostOID APIs - /hosts/{}/contactGroups/ from {}",
                hOidForLog, aRequest.getRemoteAddr());

        try {
            // The same not-found message is used for a bad OID and for an absent host.
            HostBean hostBean =
                    hostDao.getHost(parseOID(aHostObjId, "Resource not found (Unknown HostOID)"));

            if (null == hostBean) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        "Resource not found (Unknown HostOID)");
            }
            // The group query takes the host's internal id from the bean, not the OID string from
            // the path.
            int hostId = hostBean.getHostId();
            // Instance-scoped overload; the link endpoints use the overload that takes the
            // HostBean itself.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByHost(getInstanceId(), hostId);
            
            List<GetContactGroupRestBean> cgBeanList = convertToContactGroupRestBean(contactGroupList);

            // Same filter-then-page sequence as the full listing.
            return new AutoPage<>(RestBeanFilter.filter(cgBeanList, aFilter), pageable);
        } catch(RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Add a contact group.
     * 
     * @param groupRestBean The contact group to add.
     * @return a ResponseEntity of {@link ContactGroupResultRestBean}
     * @see ContactGroupResultRestBean
     */
    @RequestMapping(value = "/contactGroups", method = RequestMethod.POST, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ContactGroupResultRestBean>> addAContactGroup(
            @RequestBody ContactGroupRestBean groupRestBean) {
        logger.info("Add ContactGroups APIs - /contactGroups/");

        // Validation runs before the try, so its 400 or 409 reaches the caller directly and is
        // never caught by the handlers below.
        validateContactGroup(groupRestBean.getContactGroupName(), groupRestBean.getDescription());
        try {
            // The instance id from AbstractController is set on the request bean before conversion
            // so the stored group belongs to the current instance.
            int instanceid = getInstanceId();
            groupRestBean.setInstanceId(instanceid);
            ContactGroupBean contactGroupBean = groupRestBean.toContactGroupBean();
            ConfigBean configBean = new ConfigBean();
            // Only the output path is set here; the keys are added by the loop that follows.
            configBean.setOutputPath(SsmHomeUtil.getPath(BUILTIN_CONTACT_CFG_PATH));
            // Register every property of the bean that has a value as a config key.
            for (String name : SSMBeanUtils.getPropertyNames(ContactGroupBean.class)) {
                // Reads each property of the converted bean as a string by name.
                String val = SSMBeanUtils.getPropertyString(contactGroupBean, name);
                // Properties whose value is null are skipped, so only set fields become keys for
                // the config write.
                if (val != null) {
                    configBean.addKey(name);
                }
            }
            // save returns the new group's OID, which feeds the Location header, the link and the
            // result body.
            int contactOID = contactGroupConfigDao.save(contactGroupBean, configBean);

            // With OID 15 this yields the base URL followed by "/contactGroups/15", the path that
            // getAContactGroup serves.
            String restPath = getRestBaseURL() + "/contactGroups/" + contactOID;

            ContactGroupResultRestBean resultBean = new ContactGroupResultRestBean();

            resultBean.setContactGroupObjectId(contactOID);
            resultBean.setLocation(restPath);
            
            HttpHeaders headers = new HttpHeaders();
            // The same URL appears in the Location header, the result bean and the link, so
            // clients can use any of them.
            headers.add(HttpHeaders.LOCATION, restPath);

            OutputData<ContactGroupResultRestBean> outputData = 
                    new OutputData<>(HttpStatus.CREATED.value(), "success", resultBean);

            // Adds a link with rel "contactGroup" to the body, pointing to the new resource.
            outputData.add(new Link(restPath, "contactGroup"));

            // 201 Created, matching the status code inside OutputData.
            return new ResponseEntity<>(outputData, headers, HttpStatus.CREATED);
        } catch(DuplicateContactGroupNameException duplicateEx) {
            // A name clash becomes 409 with a fixed message; the DAO exception's own text is not
            // returned.
            throw new RestControllerException(HttpStatus.CONFLICT, CONTACT_GROUP_NAME_ALREADY_IN_USE);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Edit a contact group.
     * 
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @param aContactGroupObjId    Contact Group OID
     * @param groupRestBean         The contact group to edit.
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/contactGroups/{cgoid}", method = RequestMethod.PUT, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> editAContactGroup(HttpServletRequest aRequest,
            HttpServletResponse aResponse, @PathVariable("cgoid") String aContactGroupObjId,
            @RequestBody ContactGroupRestBean groupRestBean) {
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        logger.info("Edit ContactGroups APIs - /contactGroups/{} from {}",
                cgOidForLog, aRequest.getRemoteAddr());

        // Name and description are read from the body; the OID in the path decides which record
        // changes.
        String contactGroupName = groupRestBean.getContactGroupName();

        String description = groupRestBean.getDescription();

        // Validation happens before the lookup, so an invalid body fails with 400 or 409 even when
        // the OID is unknown.
        validateContactGroup(contactGroupName, description);

        try {
            // The record must exist before editing; a bad or unknown OID gives 404.
            ContactGroupBean contactGroupBean =
                    contactGroupDao.getContactGroup(parseOID(aContactGroupObjId, CGOID_NOT_FOUND));

            if (null == contactGroupBean) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, CGOID_NOT_FOUND);
            }
            // Description is stored as alias, the same field convert reads back as Description.
            contactGroupBean.setAlias(description);
            // A rename can clash with another group, which surfaces as
            // DuplicateContactGroupNameException and then 409.
            contactGroupBean.setContactGroupName(contactGroupName);
            ConfigBean configBean = new ConfigBean();
            // The config keys are built exactly as in add, from the non-null properties of the
            // edited bean.
            configBean.setOutputPath(SsmHomeUtil.getPath(BUILTIN_CONTACT_CFG_PATH));
            // Register every property of the bean that has a value as a config key.
            for (String name : SSMBeanUtils.getPropertyNames(ContactGroupBean.class)) {
                String val = SSMBeanUtils.getPropertyString(contactGroupBean, name);
                if (val != null) {
                    configBean.addKey(name);
                }
            }
            // Writes the changed bean together with its config to the store.
            contactGroupConfigDao.update(contactGroupBean, configBean);

            String message = "Contact Group was edited successfully.";

            // Builds the shared 200 body through generateOKResponse.
            return generateOKResponse(message);
        } catch(DuplicateContactGroupNameException duplicateEx) {
            throw new RestControllerException(HttpStatus.CONFLICT, CONTACT_GROUP_NAME_ALREADY_IN_USE);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Delete a contact group.
     * 
     * The ExecuteResultRestBean instance is constructed with the result of
     * operation.
     * 
     * @param aContactGroupObjId The contactGroup OID to delete.
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/contactGroups/{cgoid}", method = RequestMethod.DELETE, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteContactGroup(
            @PathVariable("cgoid") String aContactGroupObjId) {
        // There is no validation and no remote address here; only the sanitized OID is logged.
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        logger.info("Delete ContactGroups APIs - /contactGroups/{}", cgOidForLog);

        try {
            ExecuteResultRestBean resultBean = new ExecuteResultRestBean();

            // The success message is built from the raw path value before any lookup, so the same
            // text is returned whether or not anything was deleted.
            resultBean.setMessage("Contact Group " + aContactGroupObjId + " was deleted successfully.");

            OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(),
                    "success", resultBean);

            // Guava's Ints.tryParse returns null for non-numeric text or values outside the int
            // range, so "abc" or "99999999999" gets 200 without reaching the DAO.
            Integer contactGroupId = Ints.tryParse(aContactGroupObjId);
            if (null == contactGroupId) {
                return new ResponseEntity<>(outputData, HttpStatus.OK);
            }
            // Looked up by the parsed int directly, without parseOID, so an unknown id does not
            // raise 404.
            ContactGroupBean contactGroupBean =
                    contactGroupDao.getContactGroup(contactGroupId);
            // Deletion runs only for an existing record; an unknown id also ends in 200.
            if (null != contactGroupBean) {
                // The second argument is null here, whereas add and edit pass a ConfigBean built
                // in this class.
                contactGroupConfigDao.deleteContactGroup(contactGroupBean, null);
            }
            return new ResponseEntity<>(outputData, HttpStatus.OK);
        } catch (Exception e) {
            // This method has no separate RestControllerException catch, so any exception from the
            // try becomes 500.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Get the contact groups by service id.
     * 
     * @param aServiceObjectId      Service OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @param pageable              A Pageable implementation for paging by default
     * @param aFilter               OData filter
     * @return An AutoPage instance.
     * @see GetContactGroupRestBean
     */
    @RequestMapping(value = "/Services/{soid}/contactGroups", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<GetContactGroupRestBean> getContactGroupsByServiceID(@PathVariable("soid") String aServiceObjectId,
            HttpServletRequest aRequest, HttpServletResponse aResponse,
            @PageableDefault(sort = "ContactGroupName") Pageable pageable, Filter aFilter) {
        // The mapping uses "Services" with a capital S and puts no pattern on the service OID.
        String sidForLog = LoggerUtil.convertForLogging(aServiceObjectId);
        logger.info("Get contactGroup By Service ID APIs - /Services/{}/contactGroups/ from {}",
                sidForLog, aRequest.getRemoteAddr());

        try {
            // The same not-found message is used for a bad OID and an absent service.
            ServiceBean serviceBean =
                    serviceDao.getService(parseOID(aServiceObjectId, "Resource not found (Unknown ServiceOID)"));

            if (null == serviceBean) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        "Resource not found (Unknown ServiceOID)");
            }
            // The group query uses the service's internal id from the bean.
            int serviceId = serviceBean.getServiceId();
            // Instance-scoped lookup; the link endpoints use the overload that takes the
            // ServiceBean.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByService(getInstanceId(), serviceId);
            
            List<GetContactGroupRestBean> cgBeanList = convertToContactGroupRestBean(contactGroupList);

            return new AutoPage<>(RestBeanFilter.filter(cgBeanList, aFilter), pageable);
        } catch(RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Get the contact members for a specified contact group.
     * 
     * @param aContactGroupObjectId  Contact Group OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @param pageable              A Pageable implementation for paging by default with default sort by
     *                              ContactName
     * @param aFilter               OData filter
     * @return An AutoPage instance.
     * @see GetContactRestBean
     */
    @RequestMapping(value = "/contactGroups/{cgoid}/contactMembers", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<GetContactRestBean> getContactMembersByContactGroup(
            @PathVariable("cgoid") String aContactGroupObjectId, HttpServletRequest aRequest,
            HttpServletResponse aResponse, @PageableDefault(sort = "ContactName") Pageable pageable,
            Filter aFilter) {
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjectId);
        logger.info("Get ContactMembers By ContactGroup ID APIs - /contactGroups/{}/contactMembers from {}",
                cgOidForLog, aRequest.getRemoteAddr());

        try {
            // The adapter is obtained for the current instance before the group lookup and is used
            // to resolve each member.
            ServerModelContextAdapter adapter = getAdapter();
            // A bad or unknown group OID gives 404 with CGOID_NOT_FOUND.
            ContactGroupBean contactGroupBean =
                    contactGroupDao.getContactGroup(parseOID(aContactGroupObjectId, CGOID_NOT_FOUND));

            if (null == contactGroupBean) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, CGOID_NOT_FOUND);
            }
            // Each member in the group bean is resolved again by contact name through the adapter,
            // and the result is wrapped in GetContactRestBean, so the response holds the adapter's
            // view of each contact in member-list order.
            List<GetContactRestBean> cBeanList = contactGroupBean.getMemberList().stream()
                    .map(contactBean -> adapter.getContact(contactBean.getContactName())).map(GetContactRestBean::new)
                    .collect(Collectors.toList());
            // Pages the filtered members; the default sort here is ContactName rather than
            // ContactGroupName.
            return new AutoPage<>(RestBeanFilter.filter(cBeanList, aFilter), pageable);
        } catch(RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Add a specified contact group to a specified host.
     * 
     * @param aHostObjId            Host OID
     * @param aContactGroupObjId    Contact Group OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/Hosts/{oid:[A-Za-z0-9]+}/contactGroups/{cgoid}", method = RequestMethod.PUT, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> addContactGroupToHost(@PathVariable("oid") String aHostObjId,
            @PathVariable("cgoid") String aContactGroupObjId, HttpServletRequest aRequest,
            HttpServletResponse aResponse) {
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        logger.info("Add a contact group to a host APIs - /Hosts/{}/contactGroups/{} from {}",
                hidForLog, cgOidForLog, aRequest.getRemoteAddr());

        try {
            // The host is the addressed resource, so a bad or unknown host OID gives 404.
            HostBean hostBean =
                    hostDao.getHost(parseOID(aHostObjId, "Resource not found (Unknown HostOID)"));
            if (hostBean == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        "Resource not found (Unknown HostOID)");
            }
            // The group is the object being linked, so the three-argument parseOID passes 409,
            // matching the 409 thrown below for an absent group.
            int contactGroupOid = parseOID(aContactGroupObjId, CGOID_NOT_FOUND, HttpStatus.CONFLICT);
            ContactGroupBean cgBean =
                    contactGroupDao.getContactGroup(contactGroupOid);

            if (cgBean == null) {
                throw new RestControllerException(HttpStatus.CONFLICT,
                        CGOID_NOT_FOUND);
            }

            // Fetches the groups already linked to this host to test membership.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByHost(hostBean);

            // The membership test compares group OIDs as ints.
            boolean hasContactGroup = contactGroupList.stream()
                    .anyMatch(ccb -> ccb.getContactgroupObjectId() == contactGroupOid);

            // The assignment runs only when the link is missing, so repeating the PUT leaves data
            // unchanged and still returns 200.
            if (!hasContactGroup) {
                contactGroupConfigDao.assignToHost(cgBean, hostBean);
            }

            String message = "Added a Contact Group to a host successfully.";

            // The same 200 body is returned whether or not a link was added.
            return generateOKResponse(message);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Remove a specified contact group from a specified host.
     * 
     * @param aHostObjId            Host OID
     * @param aContactGroupObjId    Contact Group OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/Hosts/{oid:[A-Za-z0-9]+}/contactGroups/{cgoid}", method = RequestMethod.DELETE, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteContactGroupFromHost(
            @PathVariable("oid") String aHostObjId, @PathVariable("cgoid") String aContactGroupObjId,
            HttpServletRequest aRequest, HttpServletResponse aResponse) {
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        logger.info("Remove a contact group from a host APIs - /Hosts/{}/contactGroups/{} from {}",
                hidForLog, cgOidForLog, aRequest.getRemoteAddr());

        try {
            // The response is built first so every early return below can reuse it.
            ExecuteResultRestBean resultBean = new ExecuteResultRestBean();

            resultBean.setMessage("Removed a Contact Group from a host successfully.");

            OutputData<ExecuteResultRestBean> outputData = new OutputData<>(
                    HttpStatus.OK.value(), "success", resultBean);

            // The host must exist; an unknown host gives 404, and the null third argument means no
            // cause is attached.
            HostBean hostBean =
                    hostDao.getHost(parseOID(aHostObjId, "Resource not found (Unknown HostOID)"));
            if (hostBean == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        "Resource not found (Unknown HostOID)", null);
            }
            // A group id that does not parse as an int is treated as nothing to remove and answers
            // 200.
            Integer contactGroupOid = Ints.tryParse(aContactGroupObjId);
            if (null == contactGroupOid) {
                return new ResponseEntity<>(outputData, HttpStatus.OK);
            }
            // May be null for an unknown id; that case is checked together with membership below.
            ContactGroupBean cgBean =
                    contactGroupDao.getContactGroup(contactGroupOid);

            // The groups currently linked to the host.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByHost(hostBean);

            // intValue unboxes the parsed id so the two sides are compared as int values.
            boolean hasNotContactGroup = contactGroupList.stream()
                    .noneMatch(ccb -> ccb.getContactgroupObjectId() == contactGroupOid.intValue());

            // Removal needs both a current link and an existing group; otherwise nothing changes
            // and the response is still 200.
            if (!hasNotContactGroup && cgBean != null) {
                contactGroupConfigDao.removeFromHost(cgBean, hostBean);
            }

            return new ResponseEntity<>(outputData, HttpStatus.OK);
        } catch(RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Add a specified contact group to a specified service.
     * 
     * @param aServiceObjId         Service OID
     * @param aContactGroupObjId    Contact Group OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/Services/{soid}/contactGroups/{cgoid}", method = RequestMethod.PUT, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> addContactGroupToService(@PathVariable("soid") String aServiceObjId,
            @PathVariable("cgoid") String aContactGroupObjId, HttpServletRequest aRequest,
            HttpServletResponse aResponse) {
        String sidForLog = LoggerUtil.convertForLogging(aServiceObjId);
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        logger.info("Add a contact group to a host APIs - /Services/{}/contactGroups/{} from {}",
                sidForLog, cgOidForLog, aRequest.getRemoteAddr());

        try {
            // The service is the addressed resource, so a bad or unknown service OID gives 404.
            ServiceBean serviceBean =
                    serviceDao.getService(parseOID(aServiceObjId, "Resource not found (Unknown ServiceOID)"));
            if (serviceBean == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        "Resource not found (Unknown ServiceOID)");
            }
            // As with hosts, a bad or unknown group OID is reported as 409.
            int contactGroupOid = parseOID(aContactGroupObjId, CGOID_NOT_FOUND, HttpStatus.CONFLICT);
            ContactGroupBean cgBean =
                    contactGroupDao.getContactGroup(contactGroupOid);

            if (cgBean == null) {
                throw new RestControllerException(HttpStatus.CONFLICT,
                        CGOID_NOT_FOUND);
            }

            // Fetches the groups already linked to the service to test membership.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByService(serviceBean);

            // Compares group OIDs as ints to see whether the link exists.
            boolean hasContactGroup = contactGroupList.stream()
                    .anyMatch(ccb -> ccb.getContactgroupObjectId() == contactGroupOid);

            // The assignment runs only when the link is missing, so a repeated PUT changes nothing
            // and returns 200.
            if (!hasContactGroup) {
                contactGroupConfigDao.assignToService(cgBean, serviceBean);
            }

            String message = "Added a Contact Group to a service successfully.";

            return generateOKResponse(message);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Remove a specified contact group from a specified service.
     * 
     * @param aServiceObjId         Service OID
     * @param aContactGroupObjId    Contact Group OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/Services/{soid}/contactGroups/{cgoid}", method = RequestMethod.DELETE, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteContactGroupFromService(
            @PathVariable("soid") String aServiceObjId, @PathVariable("cgoid") String aContactGroupObjId,
            HttpServletRequest aRequest, HttpServletResponse aResponse) {
        String sidForLog = LoggerUtil.convertForLogging(aServiceObjId);
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        logger.info("Remove a contact group from a host APIs - /Services/{}/contactGroups/{} from {}",
                sidForLog, cgOidForLog, aRequest.getRemoteAddr());

        try {
            ExecuteResultRestBean resultBean = new ExecuteResultRestBean();

            resultBean.setMessage("Removed a Contact Group from a service successfully.");

            OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(),
                    "success", resultBean);

            // The service must exist; otherwise 404.
            ServiceBean serviceBean =
                    serviceDao.getService(parseOID(aServiceObjId, "Resource not found (Unknown ServiceOID)"));
            if (serviceBean == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND,
                        "Resource not found (Unknown ServiceOID)");
            }
            // A group id that does not parse as an int is treated as nothing to remove and answers
            // 200.
            Integer contactGroupOid = Ints.tryParse(aContactGroupObjId);
            if (contactGroupOid == null) {
                return new ResponseEntity<>(outputData, HttpStatus.OK);
            }
            // May be null; checked with membership below instead of raising 404.
            ContactGroupBean cgBean =
                    contactGroupDao.getContactGroup(contactGroupOid);

            // The groups currently linked to the service.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByService(serviceBean);

            // Compares int values; true when the group is not among the linked ones.
            boolean hasNotContactGroup = contactGroupList.stream()
                    .noneMatch(ccb -> ccb.getContactgroupObjectId() == contactGroupOid.intValue());

            // Removal needs both a current link and an existing group; all other cases return the
            // same 200 body.
            if (!hasNotContactGroup && cgBean != null) {
                contactGroupConfigDao.removeFromService(cgBean, serviceBean);
            }

            return new ResponseEntity<>(outputData, HttpStatus.OK);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }
    
    /**
     * Add a specified contact to a specified contact group.
     * 
     * @param aContactGroupObjId    Contact Group OID
     * @param aContactObjId         Contact OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/contactGroups/{cgoid}/contactMembers/{coid}", method = RequestMethod.PUT, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> addContactToContactGroup(
            @PathVariable("cgoid") String aContactGroupObjId, @PathVariable("coid") String aContactObjId,
            HttpServletRequest aRequest, HttpServletResponse aResponse) {
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        String cOidForLog = LoggerUtil.convertForLogging(aContactObjId);
        logger.info("Add a contact to a contact group APIs - /contactGroups/{}/contactMembers/{} from {}",
                cgOidForLog, cOidForLog, aRequest.getRemoteAddr());

        try {
            // The group is the addressed resource here, so a bad or unknown group OID gives 404.
            int contactGroupOid = parseOID(aContactGroupObjId, CGOID_NOT_FOUND);
            ContactGroupBean cgBean =
                    contactGroupDao.getContactGroup(contactGroupOid);

            if (cgBean == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, CGOID_NOT_FOUND);
            }

            // The contact is the object being added, so the three-argument parseOID passes 409,
            // matching the 409 for an absent contact below.
            ContactBean contactBean =
                    contactDao.getContact(parseOID(aContactObjId, CONTACT_NOT_FOUND, HttpStatus.CONFLICT));

            if (contactBean == null) {
                throw new RestControllerException(HttpStatus.CONFLICT, CONTACT_NOT_FOUND);
            }

            // Lists the groups this contact already belongs to, the reverse view of the group's
            // member list.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByContact(contactBean);

            // True when the target group is among the contact's groups, compared by OID.
            boolean inContactGroup = contactGroupList.stream()
                    .anyMatch(ccb -> ccb.getContactgroupObjectId() == contactGroupOid);

            // The contact is added only when it is not yet a member, so repeating the PUT is a
            // no-op with 200.
            if (!inContactGroup) {
                // This ConfigBean carries only the output path and no keys, unlike the ones built
                // in add and edit.
                ConfigBean config = new ConfigBean();
                config.setOutputPath(SsmHomeUtil.getPath(BUILTIN_CONTACT_CFG_PATH));
                contactGroupConfigDao.addContact(cgBean, contactBean, config);
            }

            // The same success text is returned whether or not the contact was added.
            String message = "Added a contact to a Contact Group successfully.";

            return generateOKResponse(message);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Remove a specified contact from a specified contact group.
     * 
     * @param aContactGroupObjId    Contact Group OID
     * @param aContactObjId         Contact OID
     * @param aRequest              HttpServletRequest
     * @param aResponse             HttpServletResponse
     * @return a ResponseEntity of {@link ExecuteResultRestBean}
     * @see ExecuteResultRestBean
     */
    @RequestMapping(value = "/contactGroups/{cgoid}/contactMembers/{coid}", method = RequestMethod.DELETE, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteContactFromContactGroup(
            @PathVariable("cgoid") String aContactGroupObjId, @PathVariable("coid") String aContactObjId,
            HttpServletRequest aRequest, HttpServletResponse aResponse) {
        String cgOidForLog = LoggerUtil.convertForLogging(aContactGroupObjId);
        String cOidForLog = LoggerUtil.convertForLogging(aContactObjId);
        logger.info("Remove a contact from a contact group APIs - /contactGroups/{}/contactMembers/{} from {}",
                cgOidForLog, cOidForLog, aRequest.getRemoteAddr());

        try {
            ExecuteResultRestBean resultBean = new ExecuteResultRestBean();

            resultBean.setMessage("Removed a contact from a Contact Group successfully.");

            OutputData<ExecuteResultRestBean> outputData = new OutputData<>(
                    HttpStatus.OK.value(), "success", resultBean);

            // Unlike the host and service removals, the group here is the addressed resource and
            // must parse and exist, or 404 is thrown.
            int contactGroupOid = parseOID(aContactGroupObjId, CGOID_NOT_FOUND);
            ContactGroupBean cgBean =
                    contactGroupDao.getContactGroup(contactGroupOid);

            if (cgBean == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, CGOID_NOT_FOUND);
            }

            // A contact id that does not parse as an int is treated as nothing to remove and
            // answers 200.
            Integer contactId = Ints.tryParse(aContactObjId);
            if (contactId == null) {
                return new ResponseEntity<>(outputData, HttpStatus.OK);
            }
            ContactBean contactBean =
                    contactDao.getContact(contactId);
            // An unknown contact also answers 200 without changes.
            if (contactBean == null) {
                return new ResponseEntity<>(outputData, HttpStatus.OK);
            }

            // Membership is read from the contact's side, as in the add endpoint.
            List<ContactGroupBean> contactGroupList =
                    contactGroupDao.getContactGroupsByContact(contactBean);

            // True when the contact is not in the target group.
            boolean notInContactGroup = contactGroupList.stream()
                    .noneMatch(ccb -> ccb.getContactgroupObjectId() == contactGroupOid);

            // deleteContact runs only for an actual member; the ConfigBean again has just the
            // output path.
            if (!notInContactGroup) {
                ConfigBean config = new ConfigBean();
                config.setOutputPath(SsmHomeUtil.getPath(BUILTIN_CONTACT_CFG_PATH));
                contactGroupConfigDao.deleteContact(cgBean, contactBean, config);
            }

            return new ResponseEntity<>(outputData, HttpStatus.OK);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Converts each bean with convert and keeps the list order; an empty list gives an empty
     * result.
     */
    private static List<GetContactGroupRestBean> convertToContactGroupRestBean(List<ContactGroupBean> aContactGroupList) {
        return aContactGroupList.stream()
            .map(ContactGroupController::convert)
            .collect(Collectors.toList());
    }

    /**
     * Builds the outward shape: name, OID from getContactgroupObjectId, and alias returned as
     * Description, the reverse of edit storing the description as alias.
     */
    private static GetContactGroupRestBean convert(ContactGroupBean cgBean) {
        GetContactGroupRestBean contactGroupRestBean = new GetContactGroupRestBean();
        contactGroupRestBean.setContactGroupName(cgBean.getContactGroupName());
        contactGroupRestBean.setContactGroupOID(cgBean.getContactgroupObjectId());
        contactGroupRestBean.setDescription(cgBean.getAlias());
        return contactGroupRestBean;
    }

    /**
     * Gets the adapter for the current instance from the provider inherited from
     * AbstractController.
     */
    private ServerModelContextAdapter getAdapter() {
        return serverModelContextAdapterProvider.provide(getInstanceId());
    }

    /**
     * Shared body for add/link endpoints and edit: status code 200, "success", and the given
     * message.
     */
    private ResponseEntity<OutputData<ExecuteResultRestBean>> generateOKResponse(String message) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();

        resultBean.setMessage(message);

        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(
                HttpStatus.OK.value(), "success", resultBean);

        return new ResponseEntity<>(outputData, HttpStatus.OK);
    }

    /**
     * The checks run in this order: empty name gives 400, over-long name gives 409, forbidden
     * characters give 409, empty description gives 400; the first failure wins, so a bad name
     * hides a bad description.
     */
    private void validateContactGroup(String contactGroupName, String description) {
        // Null, empty and whitespace-only names such as "   " are all rejected with 400.
        if (null == contactGroupName || contactGroupName.trim().isEmpty()) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    BAD_REQUEST_CONTACT_GROUP_NAME_IS_INVALID);
        }
        // Length is measured on the untrimmed name, so "  ops" counts as 5 characters.
        int contactGroupNameLength = contactGroupName.length();
        // An over-long name is answered with 409, not the 400 used for a missing name.
        if (contactGroupNameLength > CONTACT_GROUP_NAME_MAX_LENGTH) {
            throw new RestControllerException(HttpStatus.CONFLICT, String.format(
                    "'ContactGroupName' is too long (%d): the maximum length is %d characters.",
                    contactGroupNameLength, CONTACT_GROUP_NAME_MAX_LENGTH));
        }
        
        // The name must not contain '#', ';' or ','.
        String pattern = "[^#;,]*";
        
        // Pattern.matches must match the whole string, so "ops,team" fails with 409 while "ops
        // team" passes; an empty name would match but was already rejected above.
        if(!Pattern.matches(pattern, contactGroupName)){
            throw new RestControllerException(HttpStatus.CONFLICT, CONTACT_GROUP_NAME_IS_NOT_VALID);
        }

        // Blank or missing descriptions are rejected with 400, so every stored group has a
        // non-blank alias.
        if (null == description || description.trim().isEmpty()) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, BAD_REQUEST_DESCRIPTION_IS_INVALID);
        }
    }
}
