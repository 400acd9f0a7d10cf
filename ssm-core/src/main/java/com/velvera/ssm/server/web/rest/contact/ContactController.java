/*
 * Exposes a REST API under /api to create, read, update and delete notification contacts, to
 * upload custom notification scripts and attach them to a contact's host or service side, to edit
 * a contact's host and service notification options, and to attach contacts to hosts and services.
 * Reads go through a per-instance server model adapter, which turns a numeric object id into a key
 * and then into a model object. Writes go through the contact config DAO, using ContactBean rows
 * loaded from the contact DAO. A handler parses the path ids, looks up its targets, validates the
 * body, then builds a ConfigBean whose keys name the properties being written. Validation and
 * lookup failures are thrown as RestControllerException carrying an HTTP status; list handlers
 * rethrow those as they are and wrap any other exception as 500.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.SnmpTrapValidator;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriodFormatException;
import com.velvera.ssm.common.scheduleperiod.TimeRange;
import com.velvera.ssm.common.scheduleperiod.TimeRangeFormatException;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.IContactConfigDao.ContactCommandParam;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.contact.CustomScriptFilter;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.util.ContactUtil;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.scripts.Script;
import com.velvera.ssm.repository.scripts.ScriptRepository;
import com.velvera.ssm.server.web.admin.contact.CustomScriptUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.RestBeanFilter;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.validation.Valid;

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
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Single-object handlers wrap their payload in OutputData with a numeric status and a message.
 * List handlers return a Page, built by AutoPage after RestBeanFilter has applied the request's
 * Filter. Each mapping can produce JSON or XML.
 */
@RestController
@RequestMapping("/api")
public class ContactController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(ContactController.class);

    /**
     * Message templates for String.format. The first %s is the field name; ARGUMENT_OVERFLOW takes
     * the length limit as its second %s, e.g. ("Email", 255).
     */
    private static final String ARGUMENT_REQUIRED = "The value of %s is required.";

    private static final String ARGUMENT_INVALID = "The %s is invalid.";

    private static final String ARGUMENT_OVERFLOW = "The length of %s is less than %s.";

    /**
     * Write side for contacts: save, update, delete, and adding to or removing from hosts and
     * services all go through it in this controller.
     */
    @Inject
    private IContactConfigDao contactConfig;

    /**
     * Loads the stored ContactBean by contact object id. Used where a handler needs the row
     * itself, such as its contact id or timeperiod ids, rather than the model object.
     */
    @Inject
    private IContactDao contactDao;

    /**
     * Supplies the HostBean handed to the host assignment and removal calls.
     */
    @Inject
    private IHostDao hostDao;

    /**
     * Supplies the ServiceBean handed to the service assignment and removal calls.
     */
    @Inject
    private IServiceDao serviceDao;

    /**
     * Turns a timeperiod object id into its config, which is then converted to a SchedulePeriod.
     */
    @Inject
    private ITimePeriodConfigDao timeperiodConfigDao;

    /**
     * Gives access to the ScriptRepository, where uploaded scripts are installed and from which
     * they are listed.
     */
    @Inject
    private RepositoryManager repoManager;

    /**
     * Creates a contact from the request body. Returns 201 with the new object id, a Location
     * header and a "contact" link that all carry the same path.
     */
    @RequestMapping(value = "/contacts", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ContactResultRestBean>> addContact(@RequestBody ContactRestBean newContact) {
        // Validation runs before anything is built, so a rejected request never reaches the DAO.
        // It checks name rules and uniqueness, description, email, notification commands and the
        // SNMP trap.
        validateContactForAdd(newContact);

        // The ConfigBean names the template to inherit. Through setContactConfigKey it also gets
        // one config key for each non-null field of the request.
        ConfigBean configBean = new ConfigBean();
        configBean.setUse("generic_contact");
        setContactConfigKey(newContact, configBean);
        ContactBean cb = newContact.toContactBean();
        cb.setInstanceId(getInstanceId());
        // A new contact gets the same default schedule for host and service notifications: all
        // weekdays, 00:00-23:59, from createSchedulePeriod.
        contactConfig.save(cb, configBean, createSchedulePeriod(), createSchedulePeriod());

        // The object id is read from the bean after save, so the location comes from whatever id
        // save left on it. For example, id 42 gives the REST base URL followed by /contacts/42.
        String contactObjId = String.valueOf(cb.getContactObjectId());
        String restPath = getRestBaseURL() + "/contacts/" + contactObjId;
        ContactResultRestBean resultBean = new ContactResultRestBean();
        resultBean.setContactObjectId(cb.getContactObjectId());
        resultBean.setLocation(restPath);

        HttpHeaders headers = new HttpHeaders();
        headers.add("Location", restPath);

        OutputData<ContactResultRestBean>  outputData = new OutputData<>(HttpStatus.CREATED.value(), "success", resultBean);
        outputData.add(new Link(restPath, "contact"));
        return new ResponseEntity(outputData, (MultiValueMap)headers, HttpStatus.CREATED);
    }

    @RequestMapping(value = "/contacts/{oid}", method = RequestMethod.PUT,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateContact(@PathVariable("oid") String contactObjIdString,
                                                                           @RequestBody ContactRestBean newContact) {
        // The path id is parsed and the current model object loaded first, so an unknown contact
        // gives 404 before the body is examined.
        Integer contactObjId = parseOID(contactObjIdString, "Resource not found (Unknown ContactOID)");
        IContactObject oldContactObj = findContactObject(contactObjId);
        String oldcontactName = oldContactObj.getContactName();

        // The path id overrides any id in the body. It must be set before validation, because the
        // name-uniqueness check compares it with the id of whichever contact already holds the
        // name.
        newContact.setContactObjectId(contactObjId);
        validateContactForUpdate(newContact, oldcontactName);

        // The existing host and service schedules are read from the current model object and
        // handed back to update unchanged, so editing a contact does not reset its notification
        // periods.
        SchedulePeriod hostSchedule = oldContactObj.getHostNotificationPeriod().getConfig().toSchedulePeriod();
        SchedulePeriod serviceSchedule = oldContactObj.getServiceNotificationPeriod().getConfig().toSchedulePeriod();

        ConfigBean configBean = new ConfigBean();
        configBean.setUse("generic_contact");
        setContactConfigKey(newContact, configBean);
        //update DB
        ContactBean newContactBean = newContact.toContactBean();
        newContactBean.setInstanceId(getInstanceId());
        // The contact id is copied from the stored row, so the update carries the existing
        // record's contact id and not one taken from the request.
        ContactBean oldContactBean = contactDao.getContact(contactObjId);
        newContactBean.setContactId(oldContactBean.getContactId());
        contactConfig.update(newContactBean, configBean, hostSchedule, serviceSchedule);
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage("Update contact successfully.");
        OutputData<ExecuteResultRestBean>  outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    /**
     * Lists every contact in the instance's model, converts each to GetContactRestBean, then
     * filters and pages the result. The pageable defaults to sorting by ContactName.
     */
    @RequestMapping(value = "/contacts", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<GetContactRestBean> getContacts(@PageableDefault(sort = "ContactName") Pageable pageable, Filter filter) {
        ServerModelContextAdapter adapter = getAdapter();
        List<IContactObject> contacts = adapter.getContacts();
        try {
            List<GetContactRestBean> crbs = RestBeanFilter.filter(convertToContactRestBean(contacts), filter);
            return new AutoPage<>(crbs, pageable);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * The oid pattern rejects the literal segment "search", so /contacts/search is never taken as
     * a contact id by this mapping.
     */
    @RequestMapping(value = "/contacts/{oid:^(?!search$).*$}", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
    )
    public OutputData<GetContactRestBean> getContact(@PathVariable("oid") String aContactObjIdString) {
        // An unknown id gives 404 through findContactObject. Otherwise the whole model object is
        // returned as a GetContactRestBean.
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        IContactObject contactObject = findContactObject(aContactObjId);

        GetContactRestBean contactRestBean = new GetContactRestBean(contactObject);
        return new OutputData<>(HttpStatus.OK.value(), "success", contactRestBean);
    }

    @RequestMapping(value = "/contacts/{oid}", method = RequestMethod.DELETE,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
    )
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteContact(@PathVariable("oid") String aContactObjIdString) {
        // Deletion tolerates a missing contact. If the id yields no contact object, no delete is
        // issued and the same 200 success message is returned.
        Integer aContactObjId = parseNullableOID(aContactObjIdString);
        IContactObject contactObject = findNullableContactObject(aContactObjId);

        // The built-in contact is refused with 409 before any delete is attempted.
        if (ContactUtil.isBuiltInImmortalContact(contactObject)) {
            throw new RestControllerException(HttpStatus.CONFLICT, "The admin cannot be removed.");
        }

        if (contactObject != null) { // in case contact does not exist
            this.contactConfig.delete(aContactObjId);
        }

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        // The message echoes the path text exactly as the client sent it, not the parsed id.
        resultBean.setMessage(String.format("Contact %s was deleted successfully.", aContactObjIdString));
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    /**
     * Builds the default schedule: 00:00-23:59 on every WeekdayEnum value, with both leading
     * SchedulePeriod arguments null. New contacts use it, and findTimePeriod falls back to it.
     * Because the range literal is fixed, the catch only turns a parse failure into 400.
     */
    private SchedulePeriod createSchedulePeriod() {
        try {
            TimeRange timeRange = new TimeRange("00:00-23:59");
            // Arrays.asList gives a fixed-size view, so the weekdays are copied into a new
            // ArrayList before the period receives them.
            return new SchedulePeriod(null, null, timeRange,
                    new ArrayList<>(Arrays.asList(WeekdayEnum.values())));
        } catch (TimeRangeFormatException | SchedulePeriodFormatException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    "Notification Period format error.");
        }
    }

    /**
     * Saves the uploaded file in the temp resource directory under its original filename, installs
     * it in the script repository and returns the installed Script. An empty upload or a path
     * rejected by FileUtil gives 400; a copy failure gives 500.
     */
    private Script installUploadedScript(CustomScriptRestBeanForAdd aScriptRestBean) {
        MultipartFile multipartFile = aScriptRestBean.getFile();
        logger.debug("uploaded file size = [{}]", multipartFile.getSize());
        // check empty file
        if (multipartFile.getSize() <= 0) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    String.format("%s: Please select a file to upload.", "Bad request"));
        }

        // The client's filename is joined to the temp directory. The resulting path is checked
        // with FileUtil.isValidFilePath before the copy, so a rejected path is never written.
        File file = Paths.get(getTempResourcePath(), multipartFile.getOriginalFilename())
                .toFile();

        if (!FileUtil.isValidFilePath(getTempResourcePath(), file.toString())) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Invalid file path", null);
        }

        try {
            FileUtil.copyFile(multipartFile.getInputStream(), file);
        } catch (IOException e1) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
                    String.format("%s: File not found.", "Bad request"), e1);
        }
        logger.debug("file: {}", file.getAbsolutePath());

        // Installation happens only after the copy has succeeded, and the repository is given the
        // temp file.
        ScriptRepository scriptRepo = repoManager.getRepository(ScriptRepository.class);
        return scriptRepo.install(file);
    }

    /**
     * Puts the generated command name (as the custom script id), its location and a message into a
     * 201 OutputData. Callers read the response status back from getCode().
     */
    private OutputData<CustomScriptResultRestBeanForAdd> genResultForAddCS(
                                                    String commandName,
                                                    String restPath,
                                                    String message) {
        CustomScriptResultRestBeanForAdd resultBean = new CustomScriptResultRestBeanForAdd();
        resultBean.setCustomScriptId(commandName);
        resultBean.setLocation(restPath);
        resultBean.setMessage(message);
        return new OutputData<>(HttpStatus.CREATED.value(), "success", resultBean);
    }

    /**
     * Uploads a script and adds it as a host notification command of the contact. Steps in order:
     * parse the id, install the script, load the contact bean (404 if absent), save a HOST
     * ContactCommandParam with the script path and arguments, reload the bean, then take the
     * command name from the reloaded bean.
     */
    @RequestMapping(value = "/contacts/{oid}/hostCustomScripts",
                    method = RequestMethod.POST,
                    produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})

    public ResponseEntity<OutputData<CustomScriptResultRestBeanForAdd>> uploadAndAssignHostCustomScript(
            @PathVariable("oid") String aContactObjIdString,
            @Valid @ModelAttribute("customScriptRestBean") CustomScriptRestBeanForAdd aScriptRestBean) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        // Installation comes before the contact lookup, so a 404 for the contact is raised only
        // after the file has been stored and installed.
        Script script = installUploadedScript(aScriptRestBean);
        ContactBean cb = findContactBean(aContactObjId);

        ContactCommandParam param = createContactSaverParam(cb, script,
                aScriptRestBean.getArguments(), ContactCommandParam.UpdateType.HOST);

        this.contactConfig.update(param);
        // The bean is reloaded after the update so that getCustomScriptCommandName reads the
        // command list as it was saved.
        cb = findContactBean(aContactObjId);

        String commandName = CustomScriptFilter.getCustomScriptCommandName(cb, ContactCommandParam.UpdateType.HOST);

        // The location joins the base URL, contact id and command name. For example, contact 7
        // with command X gives the base URL followed by /contacts/7/hostCustomScripts/X.
        String restPath = StringUtil.apendStrings(
                getRestBaseURL(), "/contacts/", aContactObjId, "/hostCustomScripts/", commandName);
        String message = String.format(
                "Assign custom script (%s) to contact (%s) for %s notifications successfully.",
                script.getName(), cb.getContactName(), "host");
        logger.debug("Contact: [{}], command: {}", cb.getContactName(), cb.getHostNotifyCommands());
        OutputData<CustomScriptResultRestBeanForAdd> outputData = genResultForAddCS(commandName, restPath, message);
        // The status comes from the OutputData code, which genResultForAddCS sets to 201.
        return new ResponseEntity(outputData, HttpStatus.valueOf(outputData.getCode()));
    }

    @RequestMapping(value = "/contacts/{oid}/serviceCustomScripts",
            method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<CustomScriptResultRestBeanForAdd>> uploadAndAssignServiceCustomScript(
            @PathVariable("oid") String aContactObjIdString,
            @Valid @ModelAttribute("customScriptRestBean") CustomScriptRestBeanForAdd aScriptRestBean) {
        // Same flow as the host upload, using UpdateType.SERVICE. The reload after the update
        // reads the bean straight from contactDao rather than through findContactBean.
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        Script script = installUploadedScript(aScriptRestBean);
        ContactBean cb = findContactBean(aContactObjId);

        ContactCommandParam param = createContactSaverParam(cb, script,
                aScriptRestBean.getArguments(), ContactCommandParam.UpdateType.SERVICE);

        this.contactConfig.update(param);
        cb = contactDao.getContact(aContactObjId);

        String commandName = CustomScriptFilter.getCustomScriptCommandName(cb, ContactCommandParam.UpdateType.SERVICE);

        String restPath = StringUtil.apendStrings(
                getRestBaseURL(), "/contacts/", aContactObjId, "/serviceCustomScripts/", commandName);
        String message = String.format(
                "Assign custom script (%s) to contact (%s) for %s notifications successfully.",
                script.getName(), cb.getContactName(), "service");
        logger.debug("Contact: [{}], command: {}", cb.getContactName(), cb.getServiceNotifyCommands());
        OutputData<CustomScriptResultRestBeanForAdd> outputData = genResultForAddCS(commandName, restPath, message);
        return new ResponseEntity(outputData, HttpStatus.valueOf(outputData.getCode()));
    }

    /**
     * Lists the custom scripts on one side of a contact. It loads the contact bean (404 if
     * missing), lists every script in the repository, takes the contact's commands of the given
     * type from the model, and pairs each command with its script and argument string.
     */
    private List<CustomScriptRestBeanForGetList> fetchScriptsFromContact(int aContactObjId,
                                                                    ContactCommandParam.UpdateType aType) {
        ContactBean cb = findContactBean(aContactObjId);
        logger.debug("Contact: [{}], command: {}", cb.getContactName(),
                (aType == ContactCommandParam.UpdateType.HOST ? cb.getHostNotifyCommands() : cb.getServiceNotifyCommands()));

        ServerModelContextAdapter adapter = getAdapter();
        ScriptRepository repo = repoManager.getRepository(ScriptRepository.class);
        List<Script> scriptList = repo.listComponents();

        List<ICommandObject> cmdObjList = CustomScriptUtil.fetchAllCommandFromContact(cb, aType, adapter);
        List<CustomScriptRestBeanForGetList> beans = cmdObjList.stream()
            .filter(Objects::nonNull)
            .map(cmdObj -> {
                // A null pair means the command resolves to no script in the listing. Returning
                // null here, then filtering nulls out, drops that command from the result.
                Pair<Script, String> pair = CustomScriptUtil.fetchContactScript(cmdObj, scriptList, adapter);
                if (pair == null) { return null; }
                CustomScriptRestBeanForGetList resultBean = new CustomScriptRestBeanForGetList();
                // The command name is the id that clients use in the single-script GET and DELETE
                // paths.
                resultBean.setCustomScriptId(cmdObj.getCommandName());
                resultBean.setFile(pair.getFirst().getName());
                resultBean.setArguments(pair.getSecond());
                return resultBean;
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        return beans;
    }
    /**
     * Pages the host-side scripts of a contact after applying the Filter. An unknown contact gives
     * 404 from fetchScriptsFromContact, before the try block is reached.
     */
    @RequestMapping(value = "/contacts/{oid}/hostCustomScripts",
            method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<CustomScriptRestBeanForGetList> getHostCustomScripts(
            @PathVariable("oid") String aContactObjIdString, Pageable pageable, Filter filter) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        List<CustomScriptRestBeanForGetList> beans =
                fetchScriptsFromContact(aContactObjId, ContactCommandParam.UpdateType.HOST);

        try {
            beans = RestBeanFilter.filter(beans, filter);
            return new AutoPage<>(beans, pageable);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Service-side counterpart of getHostCustomScripts, with the same filtering, paging and error
     * wrapping.
     */
    @RequestMapping(value = "/contacts/{oid}/serviceCustomScripts",
            method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<CustomScriptRestBeanForGetList> getServiceCustomScripts(
            @PathVariable("oid") String aContactObjIdString, Pageable pageable, Filter filter) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        List<CustomScriptRestBeanForGetList> beans =
                fetchScriptsFromContact(aContactObjId, ContactCommandParam.UpdateType.SERVICE);

        try {
            beans = RestBeanFilter.filter(beans, filter);
            return new AutoPage<>(beans, pageable);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Finds one attached script by command name, with two distinct 404s. The first is when the
     * model has no command with that name. The second is when the command exists but is not among
     * this contact's commands of the given type with a script that resolves.
     */
    private Pair<Script, String> fetchScriptFromContact(
            int aContactObjId, String aCommandName, ContactCommandParam.UpdateType aType) {

        ContactBean cb = findContactBean(aContactObjId);
        logger.debug("Contact: [{}], command: {}", cb.getContactName(),
                (aType == ContactCommandParam.UpdateType.HOST ? cb.getHostNotifyCommands() : cb.getServiceNotifyCommands()));

        ServerModelContextAdapter adapter = getAdapter();
        // check if the command contained in model
        ICommandObject cmdObj = adapter.getCommand(aCommandName);
        if (cmdObj == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown commandId)", null);
        }
        Optional<Pair<Script, String>> opt = filterContactScript(aCommandName, adapter, aType, cb);
        if (!opt.isPresent()) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    String.format("Resource not found (The %s Custom Scripts of the contact doesn't have this commandId)",
                            aType.getName()),
                    null);
        }
        return opt.get();
    }

    /**
     * Returns the script and arguments of the first command of the given type whose name equals
     * aCommandName and whose script resolves, or empty if none does. The repository listing and
     * the contact's command list are fetched again on each call.
     */
    private Optional<Pair<Script, String>> filterContactScript(String aCommandName, ServerModelContextAdapter adapter,
                                                               ContactCommandParam.UpdateType aType, ContactBean cb) {
        ScriptRepository repo = repoManager.getRepository(ScriptRepository.class);
        List<Script> scriptList = repo.listComponents();
        List<ICommandObject> cmdObjList = CustomScriptUtil.fetchAllCommandFromContact(cb, aType, adapter);
        // Names are compared with equals, so matching is exact and case-sensitive. A command with
        // the right name but no resolvable script is skipped, and a later match may still be
        // found.
        return cmdObjList.stream()
                .filter(cmdObj -> cmdObj.getCommandName().equals(aCommandName))
                .map(cmdObj -> CustomScriptUtil.fetchContactScript(cmdObj, scriptList, adapter))
                .filter(Objects::nonNull)
                .findFirst();
    }

    /**
     * Returns the file name and arguments of one host-side script. As in the contact GET mapping,
     * the cmdid pattern excludes the literal "search".
     */
    @RequestMapping(value = "/contacts/{oid}/hostCustomScripts/{cmdid:^(?!search$).*$}",
            method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<CustomScriptRestBeanForGet> getHostCustomScript(
            @PathVariable("oid") String aContactObjIdString, @PathVariable("cmdid") String aCommandName) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");

        Pair<Script, String> scriptInfos =
                fetchScriptFromContact(aContactObjId, aCommandName, ContactCommandParam.UpdateType.HOST);

        CustomScriptRestBeanForGet resultBean = new CustomScriptRestBeanForGet();
        // The custom script id echoes the requested command name, which filterContactScript has
        // matched exactly.
        resultBean.setCustomScriptId(aCommandName);
        resultBean.setFile(scriptInfos.getFirst().getName());
        resultBean.setArguments(scriptInfos.getSecond());
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }

    /**
     * Service-side counterpart of getHostCustomScript, resolving the command among the contact's
     * service commands.
     */
    @RequestMapping(value = "/contacts/{oid}/serviceCustomScripts/{cmdid:^(?!search$).*$}",
            method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<CustomScriptRestBeanForGet> getServiceCustomScript(
            @PathVariable("oid") String aContactObjIdString, @PathVariable("cmdid") String aCommandName) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");

        Pair<Script, String> scriptInfos =
                fetchScriptFromContact(aContactObjId, aCommandName, ContactCommandParam.UpdateType.SERVICE);

        CustomScriptRestBeanForGet resultBean = new CustomScriptRestBeanForGet();
        resultBean.setCustomScriptId(aCommandName);
        resultBean.setFile(scriptInfos.getFirst().getName());
        resultBean.setArguments(scriptInfos.getSecond());
        return new OutputData<CustomScriptRestBeanForGet>(HttpStatus.OK.value(), "success", resultBean);
    }

    /**
     * Detaches a host-side custom script from a contact. The command must exist in the model and
     * be one of the contact's host commands with a resolvable script. Otherwise nothing is
     * written, yet the response is still 200 with the removal message, so repeating the call
     * returns the same response.
     */
    @RequestMapping(value = "/contacts/{oid}/hostCustomScripts/{cmdid}",
            method = RequestMethod.DELETE,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> removeHostCustomScript(
            @PathVariable("oid") String aContactObjIdString, @PathVariable("cmdid") String aCommandName) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        ServerModelContextAdapter adapter = getAdapter();
        ContactBean cb = findContactBean(aContactObjId);

        // check if the command contained in the model
        ICommandObject cmdObj = adapter.getCommand(aCommandName);
        if (cmdObj != null) {
            Optional<Pair<Script, String>> opt = filterContactScript(
                    aCommandName, adapter, ContactCommandParam.UpdateType.HOST, cb);

            // if host custom script existed, remove it.
            if (opt.isPresent()) {
                // The command is removed from the loaded bean first. The bean is then written with
                // a HOST param that carries no script, so no new command path or arguments are set
                // and the shortened command list is what gets saved.
                cb.removeHostNotifyCommand(aCommandName);
                ContactCommandParam param = createContactSaverParam(cb, null, null,
                        ContactCommandParam.UpdateType.HOST);

                this.contactConfig.update(param);
            }
        }
        // The logged host commands show the removal only when it actually took place.
        logger.debug("After Contact: [{}] remove cmd, command: {}", cb.getContactName(), cb.getHostNotifyCommands());
        return createResponseEntity(cb,
                "Remove custom script (%s) from contact (%s) for %s notifications successfully.",
                aCommandName, "host");
    }

    @RequestMapping(value = "/contacts/{oid}/serviceCustomScripts/{cmdid}",
            method = RequestMethod.DELETE,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    removeServiceCustomScript(@PathVariable("oid") String aContactObjIdString, @PathVariable("cmdid") String aCommandName) {
        // Service-side counterpart of removeHostCustomScript, with the same existence checks and
        // the same 200 response when nothing is removed.
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        ServerModelContextAdapter adapter = getAdapter();
        ContactBean cb = findContactBean(aContactObjId);

        // check if the command contained in model
        ICommandObject cmdObj = adapter.getCommand(aCommandName);
        if (cmdObj != null) {
            Optional<Pair<Script, String>> opt = filterContactScript(
                    aCommandName, adapter, ContactCommandParam.UpdateType.SERVICE, cb);

            // if service custom script existed, remove it.
            if (opt.isPresent()) {
                cb.removeServiceNotifyCommand(aCommandName);
                ContactCommandParam param = createContactSaverParam(cb, null, null,
                        ContactCommandParam.UpdateType.SERVICE);

                this.contactConfig.update(param);
            }
        }
        logger.debug("After Contact: [{}] remove cmd, command: {}", cb.getContactName(), cb.getServiceNotifyCommands());
        return createResponseEntity(cb,
                "Remove custom script (%s) from contact (%s) for %s notifications successfully.",
                aCommandName, "service");
    }

    /**
     * aMessage must contain three %s placeholders, filled in order with the command name, the
     * contact's name and the type word. For example ("X", contact named ops, "host") gives "Remove
     * custom script (X) from contact (ops) for host notifications successfully."
     */
    private ResponseEntity<OutputData<ExecuteResultRestBean>> createResponseEntity(ContactBean cb, String aMessage,
                                                                                   String aCommandName, String type) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(String.format(
                aMessage, aCommandName, cb.getContactName(), type));
        OutputData<ExecuteResultRestBean> outputData
                = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    /**
     * Lists the notification types a client can choose from, taken from the model's commands
     * rather than from a fixed table.
     */
    @RequestMapping(value = "/contacts/notifyTypes", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<Object[]> getNotifyTypes() {
        ServerModelContextAdapter adapter = getAdapter();

        // get commands which are scheduled to "work as notification command"
        Function<ICommandObject, Set<String>> resolveUseSet = co ->
                co.getResolvedUse().stream()
                                .map(IRootObject::getKey)
                                .collect(Collectors.toSet());
        // A command counts as a notification command when the keys of its resolved use objects
        // include host_notify_command or service_notify_command. resolveUseSet gathers those keys
        // into a set for the test.
        Predicate<ICommandObject> isNotificationCmd = co -> {
            Set<String> useSet = resolveUseSet.apply(co);
            return useSet.contains("host_notify_command")
                    || useSet.contains("service_notify_command");
        };

        // Each kept command name becomes a NotifyType when NotifyType.parse recognises it and
        // stays a plain string otherwise. distinct() then drops repeats, so names that parse to
        // the same NotifyType appear once and the array can mix enum constants with strings.
        Object [ ] data = adapter.getCommands().stream()
                // only keep commands used for notification, dropping other scripts
                .filter(isNotificationCmd)
                .map(ICommandObject::getCommandName)
                .map(s -> {
                    NotifyType ntype = NotifyType.parse(s);
                    if (ntype != null) {
                        return ntype;
                    }
                    return s;
                })
                .distinct()
                .toArray();
        // Unlike the other handlers, the message here is HttpStatus.OK.toString() rather than
        // "success".
        return new OutputData<Object[]>(HttpStatus.OK.value(), HttpStatus.OK.toString(), data);
    }

    @RequestMapping(value = "/contacts/{oid}/hostNotificationOption", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<HostOptionRestBean> getHostNotificationObjtion(@PathVariable("oid") String aContactObjIdString) {
        // Returns the host notification option view of an existing contact; an unknown id gives
        // 404.
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        IContactObject contactObject = findContactObject(aContactObjId);

        HostOptionRestBean hostOption = new HostOptionRestBean(contactObject);
        return new OutputData<HostOptionRestBean> (HttpStatus.OK.value(), "success", hostOption);
    }

    @RequestMapping(value = "/contacts/{oid}/serviceNotificationOption", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<ServiceOptionRestBean> getServiceNotificationObjtion(@PathVariable("oid") String aContactObjIdString) {
        // Returns the service notification option view of an existing contact; an unknown id gives
        // 404.
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        IContactObject contactObject = findContactObject(aContactObjId);

        ServiceOptionRestBean serviceOption = new ServiceOptionRestBean(contactObject);
        return new OutputData<ServiceOptionRestBean>(HttpStatus.OK.value(), "success", serviceOption);
    }

    /**
     * Replaces the host notification flags and schedule of a contact but keeps its service
     * schedule. Down, Recovery, WeekDays and TimeRange are required, in that order, and WeekDays
     * must not be empty; the first failing field gives 400 and is named in the message.
     */
    @RequestMapping(value = "/contacts/{oid}/hostNotificationOption", method = RequestMethod.PUT,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    updateHostNotificationOption(@PathVariable("oid") String aContactObjIdString,
                                          @RequestBody HostOptionRestBean newHostOption) {
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        IContactObject oldContactObj = findContactObject(aContactObjId);

        // validate parameters
        if (newHostOption.getDown() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Down"));
        }
        if (newHostOption.getRecovery() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Recovery"));
        }
        if (newHostOption.getWeekDays() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "WeekDays"));
        }
        if (newHostOption.getWeekDays().isEmpty()) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, "WeekDays"));
        }
        if (newHostOption.getTimeRange() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "TimeRange"));
        }

        // update DB
        SchedulePeriod period;
        // The service schedule is found from the stored bean's service timeperiod id. It falls
        // back to the default all-week period when the id is null, zero or negative, or has no
        // config.
        ContactBean contactBean = contactDao.getContact(aContactObjId);
        SchedulePeriod serviceSchedule = findTimePeriod(contactBean::getServiceTimeperiodObjectId);

        try {
            // The time range string is parsed by TimeRange. A format error here or in the
            // SchedulePeriod becomes 400 "The TimeRange is invalid."
            TimeRange range = new TimeRange(newHostOption.getTimeRange());

            // An end time containing 24:00 is refused with that same 400 even when TimeRange
            // accepts it. This exception is not one of the caught format types, so it passes the
            // catch unchanged.
            if (range.getEndTime().contains("24:00")) {
                throw new RestControllerException(
                        HttpStatus.BAD_REQUEST,
                        String.format(ARGUMENT_INVALID, "TimeRange"));
            }
            // The weekday collection is copied into a new ArrayList for the period.
            period = new SchedulePeriod(null, null,
                    range, new ArrayList<>(newHostOption.getWeekDays()));
        } catch (TimeRangeFormatException | SchedulePeriodFormatException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, "TimeRange"));
        }

        ConfigBean configBean = new ConfigBean();
        configBean.setUse("generic_contact");
        // Config keys come from the current model object: each IContactObject property whose value
        // is non-null is listed. The key list therefore matches the properties the contact already
        // has.
        for (String name : SSMBeanUtils.getPropertyNames(IContactObject.class)) {
            String val = SSMBeanUtils.getPropertyString(oldContactObj, name);
            if (val != null) {
                configBean.addKey(name);
            }
        }
        // Flags are stored as 1 or 0. Nulls were rejected above, so TRUE.equals only tells true
        // from false here.
        contactBean.setNotifyHostDown(Boolean.TRUE.equals(newHostOption.getDown()) ? 1 : 0);
        contactBean.setNotifyHostRecovery(Boolean.TRUE.equals(newHostOption.getRecovery()) ? 1 : 0);
        // Arguments go host period first, then service period, as in the other update calls. Here
        // the host period is the new one and the service period is kept.
        this.contactConfig.update(contactBean, configBean, period, serviceSchedule);

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage("Update host notification option of contact successfully.");
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    @RequestMapping(value = "/contacts/{oid}/serviceNotificationOption", method = RequestMethod.PUT,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    updateServiceNotificationOption(@PathVariable("oid") String aContactObjIdString,
                                                      @RequestBody ServiceOptionRestBean newSericeOption) {
        // Service counterpart. It requires Critical, Recovery, Unknown, Warning, a non-empty
        // WeekDays and TimeRange, keeps the host schedule, and stores the four service flags as 1
        // or 0.
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");
        IContactObject oldContactObj = findContactObject(aContactObjId);

        // validate parameters
        if (newSericeOption.getCritical() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Critical"));
        }
        if (newSericeOption.getRecovery() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Recovery"));
        }
        if (newSericeOption.getUnknown() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Unknown"));
        }
        if (newSericeOption.getWarning() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Warning"));
        }
        if (newSericeOption.getWeekDays() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "WeekDays"));
        }
        if (newSericeOption.getWeekDays().isEmpty()) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, "WeekDays"));
        }
        if (newSericeOption.getTimeRange() == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "TimeRange"));
        }

        // update DB
        SchedulePeriod newServiceSchedule;
        ContactBean contactBean = contactDao.getContact(aContactObjId);
        // The host schedule comes from the stored host timeperiod id, with the same default
        // fallback as in findTimePeriod.
        SchedulePeriod hostSchedule = findTimePeriod(contactBean::getHostTimeperiodObjectId);
        try {
            TimeRange range = new TimeRange(newSericeOption.getTimeRange());

            // An end time containing 24:00 gives the same 400 as a range that fails to parse.
            if (range.getEndTime().contains("24:00")) {
                throw new RestControllerException(
                        HttpStatus.BAD_REQUEST,
                        String.format(ARGUMENT_INVALID, "TimeRange"));
            }
            newServiceSchedule = new SchedulePeriod(null, null,
                    range, new ArrayList<>(newSericeOption.getWeekDays()));
        } catch (TimeRangeFormatException | SchedulePeriodFormatException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, "TimeRange"));
        }

        ConfigBean configBean = new ConfigBean();
        configBean.setUse("generic_contact");
        // As in the host option update, the keys list every non-null property of the current model
        // object.
        for (String name : SSMBeanUtils.getPropertyNames(IContactObject.class)) {
            String val = SSMBeanUtils.getPropertyString(oldContactObj, name);
            if (val != null) {
                configBean.addKey(name);
            }
        }
        contactBean.setNotifyServiceCritical(Boolean.TRUE.equals(newSericeOption.getCritical()) ? 1 : 0);
        contactBean.setNotifyServiceWarning(Boolean.TRUE.equals(newSericeOption.getWarning()) ? 1 : 0);
        contactBean.setNotifyServiceUnknown(Boolean.TRUE.equals(newSericeOption.getUnknown()) ? 1 : 0);
        contactBean.setNotifyServiceRecovery(Boolean.TRUE.equals(newSericeOption.getRecovery()) ? 1 : 0);
        // The host period is kept and the service period is the new one.
        this.contactConfig.update(contactBean, configBean, hostSchedule, newServiceSchedule);

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage("Update service notification option of contact successfully.");
        OutputData<ExecuteResultRestBean>  outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    /**
     * The host oid must be alphanumeric to match this mapping. Only the contacts the host model
     * object reports are listed, then filtered and paged as in getContacts.
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/contacts", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<GetContactRestBean> getAllContactsByHost(@PathVariable("oid") String aHostObjIdString,
                                                         @PageableDefault(sort = "ContactName") Pageable pageable,
                                                         Filter aFilter ) {
        Integer aHostObjId = parseOID(aHostObjIdString, "Resource not found (Unknown HostOID)");
        // An unknown host gives 404 before any contact is read.
        IHostObject host = findHostObject(aHostObjId);
        List<IContactObject> contacts = host.getContacts();
        try {
            List<GetContactRestBean> crbs = RestBeanFilter.filter(convertToContactRestBean(contacts), aFilter);
            return new AutoPage<>(crbs, pageable);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Both ids must resolve, each giving its own 404, and the contact must be attached to the
     * host, checked by the contact's key; otherwise a 404 names both ids.
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/contacts/{coid:^(?!search$).*$}", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<GetContactRestBean>
    getContactInHost(@PathVariable("oid") String aHostObjIdString,
                     @PathVariable("coid") String aContactObjIdString ) {
        Integer aHostObjId = parseOID(aHostObjIdString, "Resource not found (Unknown HostOID)");
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");

        IHostObject host = findHostObject(aHostObjId);
        IContactObject contact = findContactObject(aContactObjId);

        if (!host.hasContact(contact.getKey())) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Contact " + aContactObjId + " cannot be found in Host " + aHostObjId + ".");
        }

        GetContactRestBean contactRestBean = new GetContactRestBean(contact);
        return new OutputData<GetContactRestBean>(HttpStatus.OK.value(), "success", contactRestBean);
    }

    /**
     * Detaches a contact from a host. The host must exist (404). A missing contact changes nothing
     * and still gets the success message. The built-in contact gives 409.
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/contacts/{coid}", method = RequestMethod.DELETE,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    removeContactFromHost(@PathVariable("oid") String aHostObjIdString,
                          @PathVariable("coid") String aContactObjIdString ) {
        Integer aHostObjId = parseOID(aHostObjIdString, "Resource not found (Unknown HostOID)");
        findHostObject(aHostObjId); // check if host exists

        Integer aContactObjId = parseNullableOID(aContactObjIdString);
        IContactObject contact = findNullableContactObject(aContactObjId);

        // Unassign contact
        if (ContactUtil.isBuiltInImmortalContact(contact)) {
            throw new RestControllerException(HttpStatus.CONFLICT, "Cannot delete built-in contact.");
        }

        if (contact != null) { // in case contact does not exist
            // The DAO call receives the stored host row and a contact bean converted from the
            // model object, with the model object's id copied onto it.
            HostBean hb = hostDao.getHost(aHostObjId);
            ContactBean cb = ConverterUtils.convertToContactBean(contact);
            cb.setContactObjectId(contact.getId());
            this.contactConfig.removeFromHost(cb, hb);
        }

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(String.format("Contact %s was deleted successfully.", aContactObjIdString));
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    /**
     * Attaches a contact to a host. A missing host gives 404, but a missing contact gives 409,
     * because that status is passed to parseOID and findContactObject. A contact already attached
     * is left alone and still reported as added.
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/contacts/{coid}", method = RequestMethod.PUT,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    assignContactToHost(@PathVariable("oid") String aHostObjIdString,
                          @PathVariable("coid") String aContactObjIdString ) {
        Integer aHostObjId = parseOID(aHostObjIdString, "Resource not found (Unknown HostOID)");
        IHostObject host = findHostObject(aHostObjId);

        Integer aContactObjId = parseOID(aContactObjIdString,
                                "Resource not found (Unknown ContactOID)",
                                HttpStatus.CONFLICT);
        IContactObject contact = findContactObject(aContactObjId,
                "Resource not found (Unknown ContactOID)",
                HttpStatus.CONFLICT);

        if (!host.hasContact(contact.getKey())) {
            HostBean hb = hostDao.getHost(aHostObjId);
            ContactBean cb = ConverterUtils.convertToContactBean(contact);
            cb.setContactObjectId(contact.getId());

            this.contactConfig.assignToHost(cb, hb);
        }

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        // This message uses the parsed id, whereas the removal messages echo the path text.
        resultBean.setMessage(String.format("Contact %s was added successfully.", aContactObjId));
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    @RequestMapping(value = "/services/{oid}/contacts", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<GetContactRestBean> getAllContactsByService(@PathVariable("oid") String aServiceObjIdString,
                                                            @PageableDefault(sort = "ContactName") Pageable pageable,
                                                            Filter filter) {
        // Lists the contacts reported by the service model object, filtered and paged. Here the
        // contact read sits inside the try, so its failures are wrapped as well.
        Integer aServiceObjId = parseOID(aServiceObjIdString, "Resource not found (Unknown ServiceOID)");
        IServiceObject service = findServiceObject(aServiceObjId);
        try {
            List<IContactObject> contacts = service.getContacts();
            List<GetContactRestBean> crbs = RestBeanFilter.filter(convertToContactRestBean(contacts), filter);
            return new AutoPage<>(crbs, pageable);
        } catch (RestControllerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }

    @RequestMapping(value = "/services/{oid}/contacts/{coid:^(?!search$).*$}", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<GetContactRestBean>
    getContactInService(@PathVariable("oid") String aServiceObjIdString,
                     @PathVariable("coid") String aContactObjIdString ) {
        // Both ids must resolve, and the contact's key must be attached to the service; otherwise
        // a 404 names both ids.
        Integer aServiceObjId = parseOID(aServiceObjIdString, "Resource not found (Unknown ServiceOID)");
        Integer aContactObjId = parseOID(aContactObjIdString, "Resource not found (Unknown ContactOID)");

        IServiceObject service = findServiceObject(aServiceObjId);
        IContactObject contact = findContactObject(aContactObjId);

        if (!service.hasContact(contact.getKey())) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Contact " + aContactObjId + " cannot be found in Service " + aServiceObjId + ".");
        }

        GetContactRestBean contactRestBean = new GetContactRestBean(contact);
        return new OutputData<GetContactRestBean>(HttpStatus.OK.value(), "success", contactRestBean);
    }

    @RequestMapping(value = "/services/{oid}/contacts/{coid}", method = RequestMethod.DELETE,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    removeContactFromService(@PathVariable("oid") String aServiceObjIdString,
                          @PathVariable("coid") String aContactObjIdString ) {
        // Detaches a contact from a service. The service must exist (404). A missing contact
        // changes nothing and still gets the success message. The built-in contact gives 409.
        Integer aServiceObjId = parseOID(aServiceObjIdString, "Resource not found (Unknown ServiceOID)");
        findServiceObject(aServiceObjId); // check if Service exists

        Integer aContactObjId = parseNullableOID(aContactObjIdString);
        IContactObject contact = findNullableContactObject(aContactObjId);

        // Unassign contact
        if (ContactUtil.isBuiltInImmortalContact(contact)) {
            throw new RestControllerException(HttpStatus.CONFLICT, "Cannot delete built-in contact.");
        }

        if (contact != null) { // in case contact does not exist
            // The DAO call receives the stored service row and a contact bean converted from the
            // model object, with its id copied on.
            ServiceBean sb = serviceDao.getService(aServiceObjId);
            ContactBean cb = ConverterUtils.convertToContactBean(contact);
            cb.setContactObjectId(contact.getId());
            this.contactConfig.removeFromService(cb, sb);
        }

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(String.format("Contact %s was deleted successfully.", aContactObjIdString));
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }

    @RequestMapping(value = "/services/{oid}/contacts/{coid}", method = RequestMethod.PUT,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>>
    assignContactToService(@PathVariable("oid") String aServiceObjIdString,
                        @PathVariable("coid") String aContactObjIdString ) {
        // Attaches a contact to a service, with 404 for a missing service and 409 for a missing
        // contact. A contact already attached is left alone and still reported as added.
        Integer aServiceObjId = parseOID(aServiceObjIdString, "Resource not found (Unknown ServiceOID)");
        IServiceObject service = findServiceObject(aServiceObjId);

        Integer aContactObjId = parseOID(aContactObjIdString,
                "Resource not found (Unknown ContactOID)",
                HttpStatus.CONFLICT);
        IContactObject contact = findContactObject(aContactObjId,
                "Resource not found (Unknown ContactOID)",
                HttpStatus.CONFLICT);

        if (!service.hasContact(contact.getKey())) {
            ServiceBean sb = serviceDao.getService(aServiceObjId);
            ContactBean cb = ConverterUtils.convertToContactBean(contact);
            cb.setContactObjectId(contact.getId());

            this.contactConfig.assignToService(cb, sb);
        }

        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(String.format("Contact %s was added successfully.", aContactObjId));
        OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
        return new ResponseEntity(outputData, HttpStatus.OK);
    }
    /**
     * On each call, asks the inherited provider for the adapter of the current instance id.
     * Helpers call this once per lookup; the adapter is never held in a field.
     */
    private ServerModelContextAdapter getAdapter() {
        return serverModelContextAdapterProvider.provide(getInstanceId());
    }
    /**
     * Resolves a numeric object id in two steps, id to key and then key to host. The same 404 is
     * given when either step returns null.
     */
    private IHostObject findHostObject(int aHostObjId) {
        ServerModelContextAdapter adapter = getAdapter();
        String hostkey = adapter.getObjectKey(aHostObjId);
        if (hostkey == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", null);
        }
        IHostObject host = adapter.getHost(hostkey);
        if (host == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown HostOID)", null);
        }
        return host;
    }

    /**
     * Default lookup used by most handlers: an unknown contact gives 404 "Unknown ContactOID".
     */
    private IContactObject findContactObject(int aContactObjId) {
        return findContactObject(aContactObjId,
                "Resource not found (Unknown ContactOID)",
                HttpStatus.NOT_FOUND);
    }
    /**
     * Lets the caller choose the status and message for a missing contact; the assignment handlers
     * pass 409.
     */
    private IContactObject findContactObject(int aContactObjId, String message, HttpStatus status) {
        IContactObject contactObj = findNullableContactObject(aContactObjId);
        if (contactObj == null) {
            throw new RestControllerException(status, message);
        }
        return contactObj;
    }

    /**
     * Returns null instead of throwing when the id is null or has no key. Otherwise it returns
     * whatever the adapter holds under that key.
     */
    private IContactObject findNullableContactObject(Integer aContactObjId) {
        if (aContactObjId == null) { return null; }
        ServerModelContextAdapter adapter = getAdapter();
        String contactKey = adapter.getObjectKey(aContactObjId);
        return contactKey == null ? null : adapter.getContact(contactKey);
    }

    /**
     * Loads the stored ContactBean and turns a null result into 404. Any DAO exception has already
     * become a 500 in findNullableContactBean.
     */
    private ContactBean findContactBean(int contactOid) {
        ContactBean cb = null;
        cb = findNullableContactBean(contactOid);
        if (cb == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown ContactOID)", null);
        }
        return cb;
    }

    /**
     * Wraps any exception from the DAO in a 500 that keeps the original message. A null returned
     * by the DAO is passed through as it is.
     */
    private ContactBean findNullableContactBean(int contactOid) {
        ContactBean cb = null;
        try {
            cb = contactDao.getContact(contactOid);
            return cb;
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
    }
    /**
     * Resolves the schedule for a timeperiod id, which a bean getter supplies lazily. An id counts
     * as set only when it is non-null and above zero: null or 0 skip the DAO, while 5 is looked
     * up. An unset id or a missing config yields the default all-week 00:00-23:59 period.
     */
    private SchedulePeriod findTimePeriod(Supplier<Integer> timeperiodObjectId) {
        Function<Integer, Boolean> checkTimeperiodIsSetting = (id) -> {
            if (id != null && id.intValue() > 0) {
                return true;
            }
            return false;
        };
        if (checkTimeperiodIsSetting.apply(timeperiodObjectId.get())) {
            // The supplier is read a second time here, so it must return the same id on both
            // calls.
            ITimeperiodConfig cfg = timeperiodConfigDao.getTimperiodConfig(timeperiodObjectId.get());
            if (cfg != null) {
                return cfg.toSchedulePeriod();
            }
        }
        return createSchedulePeriod();
    }

    /**
     * Same two-step resolution as findHostObject: id to key, then key to service, with one 404
     * message for either failure.
     */
    private IServiceObject findServiceObject(int aServiceObjId) {
        ServerModelContextAdapter adapter = getAdapter();
        String servicekey = adapter.getObjectKey(aServiceObjId);
        if (servicekey == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown ServiceOID)", null);
        }
        IServiceObject service = adapter.getService(servicekey);
        if (service == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,
                    "Resource not found (Unknown ServiceOID)", null);
        }
        return service;
    }

    /*
     * General functions
     */
    private static List<GetContactRestBean> convertToContactRestBean(List<IContactObject> aContacts) {
        // Converts each model contact with the GetContactRestBean constructor and keeps list
        // order; an empty input gives an empty list.
        return aContacts.stream()
                .map(GetContactRestBean::new)
                .collect(Collectors.toList());
    }

    /**
     * Builds the param for custom script updates. The config keys are found by reading, on the
     * contact bean, each property named by CustomScriptRestBeanForAdd and keeping the non-null
     * ones. Only the given side's schedule is set. The script path and arguments are set only when
     * a script is passed, so the removal handlers pass null and write the bean's command list with
     * no new command.
     */
    private ContactCommandParam createContactSaverParam(ContactBean aContact, Script aScript,
                                                        String aArg,
                                                        ContactCommandParam.UpdateType aType) {
        ConfigBean configBean = new ConfigBean();
        configBean.setUse("generic_contact");

        for (String name : SSMBeanUtils.getPropertyNames(CustomScriptRestBeanForAdd.class)) {
            String val = SSMBeanUtils.getPropertyString(aContact, name);
            if (val != null) {
                configBean.addKey(name);
            }
        }

        ContactCommandParam param = new ContactCommandParam();
        if (aType == ContactCommandParam.UpdateType.HOST) {
            // An id that is null or not above zero leaves the period null. Unlike findTimePeriod,
            // this does not fall back to the default schedule.
            SchedulePeriod period = (aContact.getHostTimeperiodObjectId() != null
                    && aContact.getHostTimeperiodObjectId() > 0 ?
                    timeperiodConfigDao.getTimperiodConfig(aContact.getHostTimeperiodObjectId()).toSchedulePeriod() :
                    null);
            param.setHostSchedulePeriod(period);
        } else {
            SchedulePeriod period = (aContact.getServiceTimeperiodObjectId() != null
                    && aContact.getServiceTimeperiodObjectId() > 0 ?
                    timeperiodConfigDao.getTimperiodConfig(aContact.getServiceTimeperiodObjectId()).toSchedulePeriod() :
                    null);
            param.setServiceSchedulePeriod(period);
        }
        param.setConfigBean(configBean)
                .setContactBean(aContact)
                .setUpdateType(aType);
        // Without a script, the param carries only the config keys, the bean, the update type and
        // one side's schedule.
        if (aScript != null) {
            if (aType == ContactCommandParam.UpdateType.HOST) {
                param.setHostNotificationCommandPath(aScript.getPath())
                        .setHostNotificationCommandArgs(aArg);
            } else {
                param.setServiceNotificationCommandPath(aScript.getPath())
                        .setServiceNotificationCommandArgs(aArg);
            }
        }
        return param;
    }

    /**
     * Adds one config key, translated by getConfigKey, for each ContactRestBean property that is
     * non-null in the request. For example, if only name, description and email are non-null, only
     * their three keys are listed.
     */
    private void setContactConfigKey(ContactRestBean newContact, ConfigBean configBean) {
        for (String key : SSMBeanUtils.getPropertyNames(ContactRestBean.class)) {
            String val = SSMBeanUtils.getPropertyString(newContact, key);
            if (val != null) {
                configBean.addKey(newContact.getConfigKey(key));
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: name (format, not the
     * built-in name, not in use), description, email, host commands, service commands, then the
     * SNMP trap.
     */
    private void validateContactForAdd(ContactRestBean contactRestBean) {
        validateContactNameForAdd(contactRestBean.getContactName());
        validateDescription(contactRestBean.getDescription());
        validateContactEmails(contactRestBean.getEmail());
        validateHostNotificationCommands(contactRestBean);
        validateServiceNotificationCommands(contactRestBean);
        validateSnmpTrap(contactRestBean);
    }

    /**
     * Same checks as for add, except that the name rule lets a contact keep its own name and stops
     * the built-in contact from being renamed.
     */
    private void validateContactForUpdate(ContactRestBean contactRestBean, String oldcontactName) {
        validateContactNameForUpdate(contactRestBean.getContactName(),
                oldcontactName, contactRestBean.getContactObjectId());
        validateDescription(contactRestBean.getDescription());
        validateContactEmails(contactRestBean.getEmail());
        validateHostNotificationCommands(contactRestBean);
        validateServiceNotificationCommands(contactRestBean);

        validateSnmpTrap(contactRestBean);
    }

    /**
     * The email is required and at most 255 characters: 255 passes and 256 gives 400. It must then
     * match the whole pattern as one address: dot-separated pieces of letters, digits, underscore
     * or hyphen, then '@', then dot-separated domain labels ending in a label of at least two
     * letters. A comma or space makes it fail.
     */
    private void validateContactEmails(String emails) {
        if (emails == null) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Email"));
        }
        int mailsLength = emails.length();
        if (mailsLength > 255) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_OVERFLOW, "Email", 255));
        }
        String pattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)";
        if (!Pattern.matches(pattern, emails))  {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, "Email"));
        }
    }

    /**
     * After the format check, 409 is given both for the built-in name and for any name already
     * held by a contact in the model.
     */
    private void validateContactNameForAdd(String contactName) {
        validateContactName(contactName);

        if (ContactUtil.isBuiltInImmortalContactName(contactName)) {
            throw new RestControllerException(HttpStatus.CONFLICT, "The ContactName cannot be \"admin\".");
        }

        ServerModelContextAdapter adapter = getAdapter();
        if (adapter.getContact(contactName) != null) {
            throw new RestControllerException(HttpStatus.CONFLICT, "This ContactName is already in use.");
        }
    }

    /**
     * Ties the built-in name to the built-in contact. A regular contact cannot take that name, and
     * the built-in contact cannot be renamed to anything else; both give 409.
     */
    private void validateContactNameForUpdate(String contactName, String oldcontactName, Integer contactOID) {
        validateContactName(contactName);

        if (!ContactUtil.isBuiltInImmortalContactName(oldcontactName)) {
            if (ContactUtil.isBuiltInImmortalContactName(contactName)) {
                throw new RestControllerException(HttpStatus.CONFLICT, "The ContactName cannot be \"admin\".");
            }
        } else if (!ContactUtil.isBuiltInImmortalContactName(contactName)) {
            throw new RestControllerException(HttpStatus.CONFLICT, "The ContactName cannot be edited.");
        }

        ServerModelContextAdapter adapter = getAdapter();

        // A contact found under the requested name conflicts only when its id differs from the one
        // being updated, so keeping a contact's own name passes. For example, updating id 3 with a
        // name held by id 5 gives 409.
        IContactObject newContact = adapter.getContact(contactName);
        if (newContact != null && newContact.getId() != contactOID.intValue()) {
            throw new RestControllerException(HttpStatus.CONFLICT, "This ContactName is already in use.");
        }
    }

    /**
     * A name is required and must have non-whitespace content. It may be at most 64 characters,
     * counted on the untrimmed string (64 passes, 65 fails), and may not contain '#', ';' or ','.
     * Each failure gives 400.
     */
    private void validateContactName(String contactName) {
        if (contactName == null || contactName.trim().isEmpty()) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "ContactName"));
        }

        int nameLength = contactName.length();
        if (nameLength > 64) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_OVERFLOW, "ContactName", 64));
        }

        String pattern = "[^#;,]*";
        if (!Pattern.matches(pattern, contactName)) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, "ContactName"));
        }
    }

    /**
     * Only presence is checked: null or whitespace-only gives 400, and no length limit is applied.
     */
    private void validateDescription(String description) {
        if (description == null || description.trim().isEmpty()) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "Description"));
        }
    }

    /**
     * An absent set is allowed. Each entry is first normalised by parseNotificationCommand, which
     * may itself reject it, and must then be recognised by NotifyType.parse; the first entry that
     * is not recognised gives 400.
     */
    private void validateHostNotificationCommands(ContactRestBean contactRestBean) {
        Set<String> hostNotificationCommands = contactRestBean.getHostNotificationCommands();
        if (hostNotificationCommands == null) {
            return;
        }
        for (String cmd : hostNotificationCommands) {
            // The normalised value is used only for this check; the request's set keeps the
            // original text.
            cmd = parseNotificationCommand(cmd, "HostNotificationCommands");
            NotifyType ntype = NotifyType.parse(cmd);
            if (ntype == null) {
                        throw new RestControllerException(
                            HttpStatus.BAD_REQUEST,
                            String.format(ARGUMENT_INVALID, "HostNotificationCommands"));
            }
        }
    }

    /**
     * Service-side counterpart of validateHostNotificationCommands, with the same normalising and
     * 400 for the first unrecognised entry.
     */
    private void validateServiceNotificationCommands(ContactRestBean contactRestBean) {
        Set<String> serviceNotificationCommands = contactRestBean.getServiceNotificationCommands();
        if (serviceNotificationCommands == null) {
            return;
        }
        for (String cmd : serviceNotificationCommands) {
            cmd = parseNotificationCommand(cmd, "ServiceNotificationCommands");
            NotifyType ntype = NotifyType.parse(cmd);
            if (ntype == null) {
                throw new RestControllerException(
                        HttpStatus.BAD_REQUEST,
                        String.format(ARGUMENT_INVALID, "ServiceNotificationCommands"));
            }
        }
    }

    /**
     * The SNMP trap setting is optional unless either command set contains the snmpTrap notify
     * type. In that case a null value gives 400 "required".
     */
    private void validateSnmpTrap(ContactRestBean contactRestBean) {
        String snmpTrap = contactRestBean.getSnmpTrap();
        if (snmpTrap == null
                && (containSnmptrap(contactRestBean.getHostNotificationCommands())
                || containSnmptrap(contactRestBean.getServiceNotificationCommands()))) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_REQUIRED, "SnmpTrap"));
        }
        // Any validator failure, whether a failed check or an exception, ends in the same 400 "The
        // SnmpTrap is invalid.". The exception thrown for a failed check is caught by the outer
        // catch and replaced by an identical one.
        if (snmpTrap != null) { // snmpTrap is optional
            try {
                SnmpTrapValidator validator = SnmpTrapValidator.getInstance().validateStrings(snmpTrap);
                if (!validator.isPass()) {
                    throw new RestControllerException(
                            HttpStatus.BAD_REQUEST,
                            String.format(ARGUMENT_INVALID, "SnmpTrap"));
                }
            } catch (Exception e) {
                throw new RestControllerException(
                        HttpStatus.BAD_REQUEST,
                        String.format(ARGUMENT_INVALID, "SnmpTrap"));
            }
        }
    }

    /**
     * Maps the spaced spelling to the internal name and refuses the internal spelling itself.
     * After trimming and English lower-casing, "Local Logger" becomes locallogger, while
     * "LocalLogger" gives 400. Any other value is returned as given, untrimmed and in its original
     * case.
     */
    private String parseNotificationCommand(String cmd, String field) {
        if (cmd.trim().toLowerCase(Locale.ENGLISH).equals("local logger")) {
            return "locallogger";
        }
        if (cmd.trim().toLowerCase(Locale.ENGLISH).equals("locallogger")) {
            throw new RestControllerException(
                    HttpStatus.BAD_REQUEST,
                    String.format(ARGUMENT_INVALID, field));
        }
        return cmd;
    }

    /**
     * Parses each command with NotifyType.parse, drops the ones it does not recognise, and
     * compares enum names with snmpTrap; a null set counts as not containing it. Entries here are
     * not passed through parseNotificationCommand first.
     */
    private boolean containSnmptrap(Set<String> commands) {
        if (commands == null) {
            return false;
        }
        Set<String> ntypes = commands.stream()
                .map(NotifyType::parse)
                .filter(Objects::nonNull)
                .map(Enum::name)
                .collect(Collectors.toSet());
        return ntypes.contains(NotifyType.snmpTrap.name());
    }
}
