/*
 * Keeps an in-memory monitoring configuration model editable and writable back to its source
 * files: it wraps an IModelContext, offers add, update, delete, assign and remove operations for
 * hosts, services, groups, contacts, timeperiods, commands and policies, and answers lookups over
 * the same model. Each public change runs inside notifyBefore and notifyAfter, which call every
 * registered IModelListener and, while tracing is on, record a DirtyItem in a per-thread set.
 * Deletions cascade by hand: before an object leaves the model, references to it are stripped from
 * other objects, which are marked through addDirtyItem. A map from absolute file path to
 * IConfigFileMapper, keyed inside by line number, ties each object to its place in a file, and
 * writeToFile regenerates the text of changed files from it in line order.
 */
package com.velvera.ssm.model;

import static com.velvera.ssm.common.enums.ModelOperationEnum.ADD;
import static com.velvera.ssm.common.enums.ModelOperationEnum.DELETE;
import static com.velvera.ssm.common.enums.ModelOperationEnum.UPDATE;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.SsmConfigFolderUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.ConfigContextImp;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.IDirectiveConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.IResourceConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.adapter.CommandAdapter;
import com.velvera.ssm.model.adapter.ContactAdapter;
import com.velvera.ssm.model.adapter.ContactgroupAdapter;
import com.velvera.ssm.model.adapter.HostAdapter;
import com.velvera.ssm.model.adapter.HostgroupAdapter;
import com.velvera.ssm.model.adapter.InstanceAdapter;
import com.velvera.ssm.model.adapter.PTPolicyAdapter;
import com.velvera.ssm.model.adapter.ServiceAdapter;
import com.velvera.ssm.model.adapter.TimeperiodAdapter;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.listener.IModelSubject;
import com.velvera.ssm.model.server.IArgumentObject;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IConfigFileMapper;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IDirectiveObject;
import com.velvera.ssm.model.server.IHostDependencyObject;
import com.velvera.ssm.model.server.IHostEscalationObject;
import com.velvera.ssm.model.server.IHostExtInfoObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IResourceObject;
import com.velvera.ssm.model.server.IServiceDependencyObject;
import com.velvera.ssm.model.server.IServiceEscalationObject;
import com.velvera.ssm.model.server.IServiceExtInfoObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IServicegroupObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.server.IUserDefinedMacroObject;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.model.server.internal.CommandObjectImp;
import com.velvera.ssm.model.server.internal.ConfigFileMapperImpl;
import com.velvera.ssm.model.server.internal.ContactObjectImp;
import com.velvera.ssm.model.server.internal.ContactgroupObjectImp;
import com.velvera.ssm.model.server.internal.DirectiveObjectImp;
import com.velvera.ssm.model.server.internal.HostObjectImp;
import com.velvera.ssm.model.server.internal.HostgroupObjectImp;
import com.velvera.ssm.model.server.internal.PTPolicyObjectImp;
import com.velvera.ssm.model.server.internal.ResourceObjectImp;
import com.velvera.ssm.model.server.internal.ServiceObjectImp;
import com.velvera.ssm.model.server.internal.TimeperiodObjectImp;
import com.velvera.ssm.model.utils.ModelUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Methods that change the model are synchronized on the adapter, so two threads calling them on
 * one instance run one after the other, while the plain lookups are not synchronized and read the
 * model context directly. Cascading deletes call the public delete methods of dependent objects,
 * which re-enter the same monitor; Java monitors are reentrant, so this nesting does not block.
 */
public class ServerModelContextAdapter implements IModelSubject {

    private static Logger logger = LoggerFactory.getLogger(ServerModelContextAdapter.class);
    
	/**
	 * Holds every object and template; all lookups, adds and removals go through it, and
	 * buildConfigFileRelations reads it to rebuild the file map. Protected and final, so
	 * subclasses and copies share the same model.
	 */
	protected final IModelContext mModelContext;
	/**
	 * A CopyOnWriteArrayList lets notifyBefore and notifyAfter iterate while another thread adds
	 * or removes a listener without a ConcurrentModificationException; each loop sees the list as
	 * it was when the loop began.
	 */
	private final List<IModelListener> mModelListeners;
	/**
	 * Maps a config's absolute path to the IConfigFileMapper for that file; inside each mapper the
	 * content map is keyed by the object's line number. writeToFile walks this map to decide which
	 * files to rewrite or delete, so it must be rebuilt or kept in step whenever objects are added
	 * or removed.
	 */
	private final Map<String, IConfigFileMapper> mRelations;

	public static final boolean DIRTY = false;
	/**
	 * Each thread has its own set of DirtyItems, so changes recorded by one thread are reported by
	 * getDirtyItems and cleared by clearDirty only in that same thread.
	 */
	private final ThreadLocal<Set<DirtyItem>> mDirtyItems;
	/**
	 * When false, notifyBefore and notifyAfter stop recording DirtyItems, though addDirtyItem
	 * still records the objects touched by cascades. The flag is one plain field shared by all
	 * threads, unlike the per-thread item sets.
	 */
	private boolean mIsDirtyTraced = true;

	/**
	 * Builds the file map from the given context at once, so getNextLineNumber and writeToFile
	 * already know the objects that existed before any change through this adapter.
	 */
	public ServerModelContextAdapter(IModelContext aModelContext) {
		mModelContext = aModelContext;
		mRelations = new HashMap<String, IConfigFileMapper>();
		mModelListeners = new CopyOnWriteArrayList<>();
		// withInitial makes the first get in each thread create an empty LinkedHashSet, which
		// keeps items in insertion order and ignores an item equal to one already held.
		mDirtyItems = ThreadLocal.withInitial(LinkedHashSet::new);
		buildConfigFileRelations();
	}

    /**
     * Shares the model context, the file map and the per-thread dirty sets with the given adapter,
     * so edits made through either are seen by both and recorded in the same sets; only the
     * listener list starts empty, so the copy's notifications reach none of the source's
     * listeners.
     */
    protected ServerModelContextAdapter(ServerModelContextAdapter adapter) {
        this.mModelContext = adapter.mModelContext;
        this.mRelations = adapter.mRelations;
        this.mDirtyItems = adapter.mDirtyItems;
        this.mModelListeners = new CopyOnWriteArrayList<>();
    }
    
    /**
     * Creates a ServerModelContextAdapter from the configuration files under the given base path.
     * 
     * @param aBasePath the base path of the configuration files.
     * @return the ServerModelContextAdapter, or null if the configuration cannot be loaded.
     */
    public static ServerModelContextAdapter create(String aBasePath) {
        // Delegates to the Path overload; Paths.get throws InvalidPathException for a string the
        // default file system cannot parse, and that is not caught here.
        return create(Paths.get(aBasePath));
    }
    
    /**
     * Creates a ServerModelContextAdapter from the configuration files under the given base path.
     * 
     * @param aBasePath the base path of the configuration files.
     * @return the ServerModelContextAdapter, or null if the configuration cannot be loaded.
     */
    public static ServerModelContextAdapter create(Path aBasePath) {
        try {
            // Parsing the files into a config context and building the model from it are two
            // steps; a ConfigDefinitionException from either is logged and turned into a null
            // result, so callers must check for null.
            IConfigContext configContext = ConfigUtil.buildConfigContext(aBasePath.toString());
            IModelContext modelContext = ConfigUtil.buildModelContext(configContext);
            return new ServerModelContextAdapter(modelContext);
        } catch (ConfigDefinitionException ex) {
            logger.error("", ex);
            return null;
        }
    }
    
	/**
	 * Objects whose config has no absolute path are left out of the file map, so writeToFile never
	 * writes them.
	 */
	protected void syncRelation(IRootObject obj) {
		if (null == obj.getConfig().getAbsolutePath()) {
			return;
		}
		
		String configAbsultePath = obj.getConfig().getAbsolutePath();
		IConfigFileMapper fileMapper = mRelations.get(configAbsultePath);
		// The mapper for a file is created on the first object seen from it and registered under
		// the same path string later used for lookups.
		if (fileMapper == null) {
			fileMapper = new ConfigFileMapperImpl();
			fileMapper.setAbsolutePath(obj.getConfig().getAbsolutePath());
			mRelations.put(configAbsultePath, fileMapper);
		}
		fileMapper.getContentMap().put(obj.getConfig().getLineNumber(), obj);
	}

	/**
	 * Rebuilds the whole file map from scratch, objects and templates alike; the old mappers are
	 * discarded and new ones are made by syncRelation, so anything recorded only on the old ones,
	 * such as a dirty flag set by clearObjectResource, is not carried over.
	 */
	protected void buildConfigFileRelations() {
		mRelations.clear();
		List<IRootObject> objects = new LinkedList<IRootObject>(mModelContext.getAllObjects());
		objects.addAll(mModelContext.getTemplates());

		for (IRootObject obj : objects) {
			syncRelation(obj);
		}
	}

	public int getNextLineNumber(String aFilePath) {
		if (!mRelations.containsKey(aFilePath)) {
			return 0;
		}
		return mRelations.get(aFilePath).getNextLineNumber();
	}

	/**
	 * Only sets the number on the config; the object enters the file map later, when syncRelation
	 * or buildConfigFileRelations runs.
	 */
	public void setNextLineNumber(IRootObject aRootObj) {
		int lineNumber = getNextLineNumber(aRootObj.getConfig().getAbsolutePath());
		aRootObj.getConfig().setLineNumber(lineNumber);
	}

	// ----------------------------------------
	// update instance -> update
	// ----------------------------------------
	public synchronized IInstanceObject updateInstance(String aOldInstanceName, IInstanceConfig aInstanceConfig)
			throws ConfigObjectNotFoundException, ConfigDefinitionException {
		// The instance found under the old name is fetched before the update so beforeChange sees
		// the old object and afterChange the one InstanceAdapter returns; for an unknown name
		// beforeChange receives null and any not-found handling is left to updateInternal.
		if (null == aOldInstanceName)
			throw new IllegalArgumentException("Instance name cannot be null.");

		if (null == aInstanceConfig)
			throw new IllegalArgumentException("Instance config cannot be null.");

		IInstanceObject beforeInstance = getInstance(aOldInstanceName);
		notifyBefore(UPDATE, IInstanceObject.class, beforeInstance);
		IInstanceObject afterInstance = new InstanceAdapter(this).updateInternal(aOldInstanceName, aInstanceConfig);
		notifyAfter(UPDATE, IInstanceObject.class, afterInstance);
		return afterInstance;
	}
	
    // ----------------------------------------
    // add host -> add
    // ----------------------------------------
    public synchronized IHostObject addHost(IHostConfig aHostConfig) throws ConfigDefinitionException {
        // The HostObjectImp built from the config only serves as the before-image for listeners;
        // the host that enters the model is the one HostAdapter.addInternal returns, and that one
        // is what afterChange receives and notifyAfter records as an ADD item. No duplicate-key
        // check is made here, unlike addContact or addCommand.
        if (null == aHostConfig)
            throw new IllegalArgumentException("Host config cannot be null.");

        IHostObject beforeHost = new HostObjectImp(aHostConfig);
        notifyBefore(ADD, IHostObject.class, beforeHost);
        IHostObject afterHost = new HostAdapter(this).addInternal(aHostConfig);
        notifyAfter(ADD, IHostObject.class, afterHost);

        return afterHost;
    }
	
	// ----------------------------------------
	// delete host -> delete
	// ----------------------------------------
	public synchronized void deleteHost(String aHostName) throws ConfigObjectNotFoundException {
		// beforeChange sees the host while it is still in the model, and notifyBefore is where a
		// DELETE item is recorded. For an unknown name getHost yields null, beforeChange receives
		// null and deleteHostInternal then throws ConfigObjectNotFoundException, so afterChange
		// never fires.
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");

		IHostObject host = getHost(aHostName);
		notifyBefore(DELETE, IHostObject.class, host);
		deleteHostInternal(aHostName);
		notifyAfter(DELETE, IHostObject.class, host);
	}

	/**
	 * Cascade order: the host is taken out of its hostgroups, its services and owned PT policies
	 * are deleted, it is stripped from the host tiers of the remaining policies, and only then is
	 * it removed from the file map and the model. Every object edited along the way goes through
	 * addDirtyItem so writeToFile regenerates its file.
	 */
	protected void deleteHostInternal(String aHostName) throws ConfigObjectNotFoundException {
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");

		IHostObject hostObj = getHost(aHostName);
		if (null == hostObj)
			throw new ConfigObjectNotFoundException("Cannot delete host \'" + aHostName + "\' because it does not exist.");

		// removeMember returns null when the group's member list did not hold the host key, and
		// such groups are left unmarked.
		for (IHostgroupObject hostgroupObj : hostObj.getResolvedHostgroups()) {
			if (null != hostgroupObj.removeMember(hostObj.getKey())) {
				// Recording the property name in the config's properties-in-source collection and
				// then calling addDirtyItem, which also regenerates the config strings, is the
				// pattern every cascade in this class follows for the property it edits.
				hostgroupObj.getConfig().getPropertiesInSource().add("members");
				addDirtyItem(hostgroupObj, UPDATE);
			}
		}

		// delete members in host
		for (IServiceObject serviceObj : hostObj.getServices()) {
			// Services go through the public deleteService, so each one gets its own beforeChange
			// and afterChange nested inside the host's notifications and, when tracing is on, its
			// own DELETE item.
			deleteService(serviceObj.getKey());
		}
		// PT policies attached to the host are deleted the same way, through the public method
		// with its own notifications, before the host leaves the model.
		for (IPTPolicyObject policyObj : hostObj.getPTPolicies()) {
			deletePTPolicy(policyObj.getKey());
		}

		// delete members in pt poliyc
		for (IPTPolicyObject policyObj : getPTPolicies()) {
			// Each remaining policy is checked tier by tier in the order medium, low, high,
			// critical; the continue after a successful removal moves on to the next policy, so at
			// most one tier per policy is cleared and marked. For example a policy holding the
			// host only in its high tier fails the medium and low checks and is marked with
			// high_host_members.
			if (null != policyObj.removeMediumHostMember(hostObj)) {
				policyObj.getConfig().getPropertiesInSource().add("medium_host_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
			if (null != policyObj.removeLowHostMember(hostObj)) {
				policyObj.getConfig().getPropertiesInSource().add("low_host_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
			if (null != policyObj.removeHighHostMember(hostObj)) {
				policyObj.getConfig().getPropertiesInSource().add("high_host_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
			if (null != policyObj.removeCriticalHostMember(hostObj)) {
				policyObj.getConfig().getPropertiesInSource().add("critical_host_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
		}

		// Removal from the file map and the model comes last, after every reference to the host
		// has been dropped.
		clearObjectResource(hostObj);
	}

    // ----------------------------------------
    // update host -> update
    // ----------------------------------------
    public synchronized IHostObject updateHost(String aOldHostName, IHostConfig aHostConfig) throws ConfigObjectNotFoundException,
            ConfigDefinitionException {
        // The before-image is the host found under the old name, so listeners can compare it with
        // the object HostAdapter.updateInternal returns.
        if (null == aOldHostName)
            throw new IllegalArgumentException("Host name cannot be null.");
        if (null == aHostConfig)
            throw new IllegalArgumentException("Host config cannot be null.");

        IHostObject beforeHost = getHost(aOldHostName);
        notifyBefore(UPDATE, IHostObject.class, beforeHost);
        IHostObject afterHost = new HostAdapter(this).updateInternal(aOldHostName, aHostConfig);
        notifyAfter(UPDATE, IHostObject.class, afterHost);
        return afterHost;
    }
	
	// ----------------------------------------
	// add service -> add
	// ----------------------------------------
	public synchronized IServiceObject addService(IServiceConfig aServiceConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// As with addHost, the ServiceObjectImp is only the before-image; the stored service comes
		// from ServiceAdapter.addInternal, which may also throw ConfigObjectNotFoundException.
		if (null == aServiceConfig)
			throw new IllegalArgumentException("Service config cannot be null.");

		IServiceObject beforeService = new ServiceObjectImp(aServiceConfig);
		notifyBefore(ADD, IServiceObject.class, beforeService);
		IServiceObject afterService = new ServiceAdapter(this).addInternal(aServiceConfig);
		notifyAfter(ADD, IServiceObject.class, afterService);
		return afterService;
	}

	// ----------------------------------------
	// delete service -> delete
	// ----------------------------------------
	public synchronized void deleteService(String aServiceKey) throws ConfigObjectNotFoundException {
		// The service is found by its key, not its description; getServiceByDesc is the lookup for
		// a description, which several services can share.
		if (null == aServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");

		IServiceObject serviceObj = getService(aServiceKey);
		notifyBefore(DELETE, IServiceObject.class, serviceObj);
		deleteServiceInternal(aServiceKey);
		notifyAfter(DELETE, IServiceObject.class, serviceObj);
	}

	/**
	 * The service is first taken off the host returned by its getHost, so that host no longer
	 * lists it, and then removed from the file map and the model.
	 */
	protected void deleteServiceInternal(String aServiceKey) throws ConfigObjectNotFoundException {
		if (null == aServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");

		IServiceObject serviceObj = getService(aServiceKey);
		if (null == serviceObj)
			throw new ConfigObjectNotFoundException("Cannot delete service \'" + aServiceKey + "\' because it does not exist.");

		serviceObj.getHost().removeService(serviceObj);
		clearObjectResource(serviceObj);
	}

	// ----------------------------------------
	// update service -> update
	// ----------------------------------------
	public synchronized IServiceObject updateService(String aOldServiceKey, IServiceConfig aServiceConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// mModelContext.getObject is the same lookup getService performs; the old key picks the
		// before-image handed to beforeChange.
		if (null == aOldServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");

		if (null == aServiceConfig)
			throw new IllegalArgumentException("Service config cannot be null.");

		IServiceObject beforeService = mModelContext.getObject(IServiceObject.class, aOldServiceKey);
		notifyBefore(UPDATE, IServiceObject.class, beforeService);
		IServiceObject afterService = new ServiceAdapter(this).updateInternal(aOldServiceKey, aServiceConfig);
		notifyAfter(UPDATE, IServiceObject.class, afterService);
		return afterService;
	}

	// ----------------------------------------
	// add PTPolicy -> add
	// ----------------------------------------
	public synchronized IPTPolicyObject addPTPolicy(IPTPolicyConfig aPTPolicyConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		if (null == aPTPolicyConfig)
			throw new IllegalArgumentException("PTPolicy config cannot be null.");

		// Only PT policy objects are checked for a clashing key, not templates; a clash aborts the
		// add with ConfigDefinitionException before any listener is called.
		IPTPolicyObject beforePTPolicy = new PTPolicyObjectImp(aPTPolicyConfig);
		if (null != getPTPolicy(beforePTPolicy.getKey()))
			throw new ConfigDefinitionException("Cannot add ptpolicy \'" + beforePTPolicy.getKey() + "\' because it already exists.");

		notifyBefore(ADD, IPTPolicyObject.class, beforePTPolicy);
		IPTPolicyObject afterPTPolicy = new PTPolicyAdapter(this).addInternal(aPTPolicyConfig);
		notifyAfter(ADD, IPTPolicyObject.class, afterPTPolicy);
		return afterPTPolicy;
	}

	// ----------------------------------------
	// delete PTPolicy -> delete
	// ----------------------------------------
	public synchronized void deletePTPolicy(String aPTPolicyKey) throws ConfigObjectNotFoundException {
		// Also called by deleteHostInternal and deleteHostgroupInternal for the policies owned by
		// what they delete, so it then runs nested inside their notifications.
		if (null == aPTPolicyKey)
			throw new IllegalArgumentException("PTPolicy key cannot be null.");

		IPTPolicyObject policyObj = getPTPolicy(aPTPolicyKey);
		notifyBefore(DELETE, IPTPolicyObject.class, policyObj);
		deletePTPolicyInternal(aPTPolicyKey);
		notifyAfter(DELETE, IPTPolicyObject.class, policyObj);
	}

	protected void deletePTPolicyInternal(String aPTPolicyKey) throws ConfigObjectNotFoundException {
		if (null == aPTPolicyKey)
			throw new IllegalArgumentException("PTPolicy key cannot be null.");

		IPTPolicyObject policyObj = getPTPolicy(aPTPolicyKey);
		if (null == policyObj)
			throw new ConfigObjectNotFoundException("Cannot delete ptpolicy \'" + aPTPolicyKey + "\' because it does not exist.");

		// A policy is detached from its host if it has one, otherwise from its hostgroup; a policy
		// with neither is just removed.
		if (null != policyObj.getHost()) {
			policyObj.getHost().removePTPolicy(policyObj);
		} else if (null != policyObj.getHostgroup()) {
			policyObj.getHostgroup().removePTPolicy(policyObj);
		}

		clearObjectResource(policyObj);
	}

	// ----------------------------------------
	// update PTPolicy -> update
	// ----------------------------------------
	public synchronized IPTPolicyObject updatePTPolicy(String aOldPTPolicyKey, IPTPolicyConfig aPTPolicyConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// The policy found under the old key is the before-image; PTPolicyAdapter.updateInternal
		// builds the result that afterChange receives.
		if (null == aOldPTPolicyKey)
			throw new IllegalArgumentException("PTPolicy key cannot be null.");
		if (null == aPTPolicyConfig)
			throw new IllegalArgumentException("PTPolicy config cannot be null.");

		IPTPolicyObject beforePTPolicy = mModelContext.getObject(IPTPolicyObject.class, aOldPTPolicyKey);
		notifyBefore(UPDATE, IPTPolicyObject.class, beforePTPolicy);
		IPTPolicyObject afterPTPolicy = new PTPolicyAdapter(this).updateInternal(aOldPTPolicyKey, aPTPolicyConfig);
		notifyAfter(UPDATE, IPTPolicyObject.class, afterPTPolicy);
		return afterPTPolicy;
	}
	
	// ----------------------------------------
	// add contact -> add
	// ----------------------------------------
	public synchronized IContactObject addContact(IContactConfig aContactConfig) throws ConfigDefinitionException {
		if (null == aContactConfig)
			throw new IllegalArgumentException("Contact config cannot be null.");

		IContactObject beforeContact = new ContactObjectImp(aContactConfig);
		// Contacts and contact templates share one key space here: a key used by either rejects
		// the add before listeners are told.
		if (null != getContact(beforeContact.getKey()) || null != getContactTemplate(beforeContact.getKey()))
			throw new ConfigDefinitionException("Cannot add contact \'" + beforeContact.getKey() + "\' because it already exists.");

		notifyBefore(ADD, IContactObject.class, beforeContact);
		IContactObject afterContact = new ContactAdapter(this).addInternal(aContactConfig);
		notifyAfter(ADD, IContactObject.class, afterContact);
		return afterContact;
	}

	// ----------------------------------------
	// delete contact -> delete
	// ----------------------------------------
	public synchronized void deleteContact(String aContactName) throws ConfigObjectNotFoundException {
		// Same frame as deleteHost: beforeChange sees the contact still in the model, and an
		// unknown name makes deleteContactInternal throw before afterChange.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");

		IContactObject contactObj = getContact(aContactName);
		notifyBefore(DELETE, IContactObject.class, contactObj);
		deleteContactInternal(aContactName);
		notifyAfter(DELETE, IContactObject.class, contactObj);
	}

	protected void deleteContactInternal(String aContactName) throws ConfigObjectNotFoundException {
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");

		IContactObject contact = getContact(aContactName);
		if (null == contact)
			throw new ConfigObjectNotFoundException("Cannot delete contact \'" + aContactName + "\' because it does not exist.");

		// References are gathered from both objects and templates before anything changes, so the
		// lists reflect the model as it was when deletion began.
		List<IHostObject> hostsHasContact = new LinkedList<IHostObject>();
		hostsHasContact.addAll(getHostsByContact(contact, getHosts()));
		hostsHasContact.addAll(getHostsByContact(contact, getHostTemplates()));

		List<IServiceObject> servicesHasContact = new LinkedList<IServiceObject>();
		servicesHasContact.addAll(getServicesByContact(contact, getServices()));
		servicesHasContact.addAll(getServicesByContact(contact, getServiceTemplates()));

		for (IContactgroupObject contactgroupObj : getContactgroups()) {
			// Only groups whose member list names the contact are edited and marked.
			if (null != contactgroupObj.getMember(aContactName)) {
				contactgroupObj.removeMember(aContactName);
				contactgroupObj.getConfig().getPropertiesInSource().add("members");
				addDirtyItem(contactgroupObj, UPDATE);
			}
		}

		for (IHostObject hostObj : hostsHasContact) {
			// contacts is dropped from the source collection and put back only while the host
			// still names a contact or a contact group. For example a host with contacts [c1] and
			// contact groups [g1] loses c1 but keeps contacts because one group remains, while a
			// host whose only contact was c1 and which has no groups ends without it.
			hostObj.removeContact(aContactName);
			hostObj.getConfig().getPropertiesInSource().remove("contacts");
			if (0 != hostObj.getContacts().size() || 0 != hostObj.getContactGroups().size()) {
				hostObj.getConfig().getPropertiesInSource().add("contacts");
			}
			addDirtyItem(hostObj, UPDATE);
		}

		for (IServiceObject serviceObj : servicesHasContact) {
			// Services follow the host rule: contacts stays in the source collection only while a
			// contact or a contact group remains.
			serviceObj.removeContact(aContactName);
			serviceObj.getConfig().getPropertiesInSource().remove("contacts");
			if (0 != serviceObj.getContacts().size() || 0 != serviceObj.getContactGroups().size()) {
				serviceObj.getConfig().getPropertiesInSource().add("contacts");
			}
			addDirtyItem(serviceObj, UPDATE);
		}

		// Removed from the file map and the model only after every group, host and service has let
		// go of it.
		clearObjectResource(contact);
	}

	// ----------------------------------------
	// update contact -> update
	// ----------------------------------------
	public synchronized IContactObject updateContact(String aOldContactName, IContactConfig aContactConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// ContactAdapter.updateInternal builds the updated contact; the contact found under the
		// old name is the before-image.
		if (null == aOldContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aContactConfig)
			throw new IllegalArgumentException("Contact config cannot be null.");

		IContactObject beforeContact = mModelContext.getObject(IContactObject.class, aOldContactName);
		notifyBefore(UPDATE, IContactObject.class, beforeContact);
		IContactObject afterContact = new ContactAdapter(this).updateInternal(aOldContactName, aContactConfig);
		notifyAfter(UPDATE, IContactObject.class, afterContact);
		return afterContact;
	}
	
	// ----------------------------------------
	// add contactgroup -> add
	// ----------------------------------------
	public synchronized IContactgroupObject addContactgroup(IContactgroupConfig aContactgroupConfig)
			throws ConfigDefinitionException {
		if (null == aContactgroupConfig)
			throw new IllegalArgumentException("Contactgroup config cannot be null.");

		IContactgroupObject beforeContactgroup = new ContactgroupObjectImp(aContactgroupConfig);
		// Contact groups and contact group templates share one key space, as with contacts.
		if (null != getContactgroup(beforeContactgroup.getKey())
				|| null != getContactgroupTemplate(beforeContactgroup.getKey()))
			throw new ConfigDefinitionException("Cannot add contactgroup \'" + beforeContactgroup.getKey() + "\' because it already exists.");

		notifyBefore(ADD, IContactgroupObject.class, beforeContactgroup);
		IContactgroupObject afterContactgroup = new ContactgroupAdapter(this).addInternal(aContactgroupConfig);
		notifyAfter(ADD, IContactgroupObject.class, afterContactgroup);
		return afterContactgroup;
	}

	// ----------------------------------------
	// delete contactgroup -> delete -> return
	// ----------------------------------------
	public synchronized void deleteContactgroup(String aContactgroupName) throws ConfigObjectNotFoundException {
		// Same frame as the other deletes; the group handed to beforeChange is still linked to its
		// members and users at that point.
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");

		IContactgroupObject contactGroup = getContactgroup(aContactgroupName);
		notifyBefore(DELETE, IContactgroupObject.class, contactGroup);
		deleteContactgroupInternal(aContactgroupName);
		notifyAfter(DELETE, IContactgroupObject.class, contactGroup);
	}

	protected void deleteContactgroupInternal(String aContactgroupName) throws ConfigObjectNotFoundException {
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");

		IContactgroupObject contactgroup = getContactgroup(aContactgroupName);
		if (null == contactgroup)
			throw new ConfigObjectNotFoundException("Cannot delete contactgroup \'" + aContactgroupName + "\' because it does not exist.");

		// clear the group members of the contact group
		contactgroup.clearAllMemebers();
		// By this point the group's own members are cleared; the scans below look at the contacts'
		// own contactgroups and at other groups' contactgroup members, not at this group's member
		// list.
		List<IHostObject> hostsHasContactgroup = new LinkedList<IHostObject>();
		hostsHasContactgroup.addAll(getHostsByContactgroup(contactgroup, getHosts()));
		hostsHasContactgroup.addAll(getHostsByContactgroup(contactgroup, getHostTemplates()));

		List<IServiceObject> servicesHasContactgroup = new LinkedList<IServiceObject>();
		servicesHasContactgroup.addAll(getServicesByContactgroup(contactgroup, getServices()));
		servicesHasContactgroup.addAll(getServicesByContactgroup(contactgroup, getServiceTemplates()));

		// Contacts naming the group in their own contactgroups property are collected from objects
		// and templates.
		List<IContactObject> contactsBelongToContactgroup = new LinkedList<IContactObject>();
		contactsBelongToContactgroup.addAll(getContactsByContactgroup(contactgroup, getContacts()));
		contactsBelongToContactgroup.addAll(getContactsByContactgroup(contactgroup, getContactTemplates()));
		
		// Parent groups are searched among contact group objects only; contact group templates are
		// not scanned.
		List<IContactgroupObject> contactgroupsIncludeContactgroup = new LinkedList<IContactgroupObject>();
		contactgroupsIncludeContactgroup.addAll(getContactgroupsByContactgroup(contactgroup, getContactgroups()));
		
		for (IContactObject contactObj : contactsBelongToContactgroup) {
			contactObj.removeContactgroup(contactgroup);
			contactObj.getConfig().getPropertiesInSource().add("contactgroups");
			addDirtyItem(contactObj, UPDATE);
		}
		
		for (IContactgroupObject contactgroupObj : contactgroupsIncludeContactgroup) {
			contactgroupObj.removeContactgroup(contactgroup);
			contactgroupObj.getConfig().getPropertiesInSource().add("contactgroup_members");
			addDirtyItem(contactgroupObj, UPDATE);
		}

		// Unlike the contact cascade, contact_groups is added to the source collection here even
		// when the host has no group left.
		for (IHostObject hostObj : hostsHasContactgroup) {
			hostObj.removeContactGroup(aContactgroupName);
			hostObj.getConfig().getPropertiesInSource().add("contact_groups");
			addDirtyItem(hostObj, UPDATE);
		}

		// Services follow the host rule: contact_groups is added unconditionally and the service
		// is marked.
		for (IServiceObject serviceObj : servicesHasContactgroup) {
			serviceObj.removeContactGroup(aContactgroupName);
			serviceObj.getConfig().getPropertiesInSource().add("contact_groups");
			addDirtyItem(serviceObj, UPDATE);
		}
		clearObjectResource(contactgroup);
	}

	// ----------------------------------------
	// update contactgroup -> update
	// ----------------------------------------
	public synchronized IContactgroupObject updateContactgroup(String aOldContactgroupName, IContactgroupConfig aNewContactgroupCfg)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// The before-image comes from getContactgroup under the old name;
		// ContactgroupAdapter.updateInternal builds the result.
		if (null == aOldContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		if (null == aNewContactgroupCfg)
			throw new IllegalArgumentException("Contactgroup config cannot be null.");

		IContactgroupObject beforeContactgroup = getContactgroup(aOldContactgroupName);
		notifyBefore(UPDATE, IContactgroupObject.class, beforeContactgroup);
		IContactgroupObject afterContactgroup = new ContactgroupAdapter(this)
				.updateInternal(aOldContactgroupName, aNewContactgroupCfg);
		notifyAfter(UPDATE, IContactgroupObject.class, afterContactgroup);
		return afterContactgroup;
	}
	
	// ----------------------------------------
	// add hostgroup -> add
	// ----------------------------------------
	public synchronized IHostgroupObject addHostgroup(IHostgroupConfig aHostgroupConfig)
			throws ConfigDefinitionException {
		if (null == aHostgroupConfig)
			throw new IllegalArgumentException("Hostgroup config cannot be null.");

		IHostgroupObject beforeHostgroup = new HostgroupObjectImp(aHostgroupConfig);
		// Hostgroup objects and templates share a key space, so a clash with either aborts the
		// add.
		if (null != getHostgroup(beforeHostgroup.getKey())
				|| null != getHostgroupTemplate(beforeHostgroup.getKey()))
			throw new ConfigDefinitionException("Cannot add hostgroup \'" + beforeHostgroup.getKey() + "\' because it already exists.");

		notifyBefore(ADD, IHostgroupObject.class, beforeHostgroup);
		IHostgroupObject afterHostgroup = new HostgroupAdapter(this).addInternal(aHostgroupConfig);
		notifyAfter(ADD, IHostgroupObject.class, afterHostgroup);
		return afterHostgroup;
	}

	// ----------------------------------------
	// delete hostgroup -> delete -> return
	// ----------------------------------------
	public synchronized void deleteHostgroup(String aHostgroupName) throws ConfigObjectNotFoundException {
		// Same frame as the other deletes: beforeChange sees the group still linked, and a missing
		// name throws before afterChange.
		if (null == aHostgroupName)
			throw new IllegalArgumentException("Hostgroup name cannot be null.");

		IHostgroupObject hostGroup = getHostgroup(aHostgroupName);
		notifyBefore(DELETE, IHostgroupObject.class, hostGroup);
		deleteHostgroupInternal(aHostgroupName);
		notifyAfter(DELETE, IHostgroupObject.class, hostGroup);
	}

	/**
	 * Cascade order: the group is taken off each resolved host, its direct members are cleared, it
	 * is removed from parent groups and its child groups are unlinked, its owned PT policies are
	 * deleted, it is stripped from one tier of each remaining policy, and finally it leaves the
	 * file map and the model.
	 */
	protected void deleteHostgroupInternal(String aHostgroupName) throws ConfigObjectNotFoundException {
		if (null == aHostgroupName)
			throw new IllegalArgumentException("Hostgroup name cannot be null.");

		IHostgroupObject hostgroup = getHostgroup(aHostgroupName);
		if (null == hostgroup)
			throw new ConfigObjectNotFoundException("Cannot delete hostgroup \'" + aHostgroupName + "\' because it does not exist.");

		// remove hostgroup in hosts
		for (IHostObject hostObj : hostgroup.getResolvedHosts()) {
			hostObj.removeHostgroup(aHostgroupName);
			if (hostObj.getConfig().getPropertiesInSource().contains("hostgroups")) {
				addDirtyItem(hostObj, UPDATE);
			}
		}

		// remove hosts in hostgroup
		hostgroup.clearMembers();

		// remove hostgroup in hostgroups
		for (IHostgroupObject hostgroupObj : getHostgroups()) {
			// Parent groups naming this one as a hostgroup member drop it; like the hosts above,
			// they are marked only when hostgroup_members is already in their source collection.
			if (null != hostgroupObj.getHostgroupMember(aHostgroupName)) {
				hostgroupObj.removeHostgroupMember(aHostgroupName);
				if (hostgroupObj.getConfig().getPropertiesInSource().contains("hostgroup_members")) {
					addDirtyItem(hostgroupObj, UPDATE);
				}
			}
		}

		// remove hostgroups in hostgroup
		for (IHostgroupObject hostgroupObj : hostgroup.getHostgroupMembers()) {
			// Null entries in the member list are skipped; each child is unlinked from this group
			// without being marked.
			if (null != hostgroupObj) {
				hostgroup.removeHostgroupMember(hostgroupObj);
			}
		}

		// delete members in hostgroup
		for (IPTPolicyObject policyObj : hostgroup.getPTPolicies()) {
			// Policies owned by the group are deleted through the public deletePTPolicy, each with
			// its own notifications.
			deletePTPolicy(policyObj.getKey());
		}
		// delete members in pt poliyc
		for (IPTPolicyObject policyObj : getPTPolicies()) {
			// Same tier rule as in deleteHostInternal: checks run medium, low, high, critical, and
			// continue moves on after the first tier that held the group.
			if (null != policyObj.removeMediumHostgroupMember(hostgroup)) {
				policyObj.getConfig().getPropertiesInSource().add("medium_hostgroup_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
			if (null != policyObj.removeLowHostgroupMember(hostgroup)) {
				policyObj.getConfig().getPropertiesInSource().add("low_hostgroup_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
			if (null != policyObj.removeHighHostgroupMember(hostgroup)) {
				policyObj.getConfig().getPropertiesInSource().add("high_hostgroup_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
			if (null != policyObj.removeCriticalHostgroupMember(hostgroup)) {
				policyObj.getConfig().getPropertiesInSource().add("critical_hostgroup_members");
				addDirtyItem(policyObj, UPDATE);
				continue;
			}
		}

		// Last step, after every reference to the group has been dropped.
		clearObjectResource(hostgroup);
	}

	// ----------------------------------------
	// update hostgroup -> update -> return
	// ----------------------------------------
	public synchronized IHostgroupObject updateHostgroupWithMember(String aOldHostgroupName,
	        IHostgroupConfig aHostgroupConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// Differs from updateHostgroup only in passing true as the third argument to
		// HostgroupAdapter.updateHostgroupInternal; what that flag changes is decided there.
		if (null == aOldHostgroupName)
			throw new IllegalArgumentException("Hostgroup name cannot be null.");
		if (null == aHostgroupConfig)
			throw new IllegalArgumentException("Hostgroup config cannot be null.");

		IHostgroupObject beforeHostgroup = mModelContext.getObject(IHostgroupObject.class, aOldHostgroupName);
		notifyBefore(UPDATE, IHostgroupObject.class, beforeHostgroup);
		IHostgroupObject afterHostgroup = new HostgroupAdapter(this).updateHostgroupInternal(aOldHostgroupName,
		        aHostgroupConfig, true);
		notifyAfter(UPDATE, IHostgroupObject.class, afterHostgroup);
		return afterHostgroup;
	}
		
    public synchronized IHostgroupObject updateHostgroup(String aOldHostgroupName,
            IHostgroupConfig aHostgroupConfig)
            throws ConfigDefinitionException, ConfigObjectNotFoundException {
        // Passes false as that flag; otherwise the same as updateHostgroupWithMember, with the
        // before-image taken from the model under the old name.
        if (null == aOldHostgroupName)
            throw new IllegalArgumentException("Hostgroup name cannot be null.");
        if (null == aHostgroupConfig)
            throw new IllegalArgumentException("Hostgroup config cannot be null.");

        IHostgroupObject beforeHostgroup = mModelContext.getObject(IHostgroupObject.class, aOldHostgroupName);
        notifyBefore(UPDATE, IHostgroupObject.class, beforeHostgroup);
        IHostgroupObject afterHostgroup = new HostgroupAdapter(this).updateHostgroupInternal(aOldHostgroupName,
                aHostgroupConfig, false);
        notifyAfter(UPDATE, IHostgroupObject.class, afterHostgroup);
        return afterHostgroup;
    }
	
	// ----------------------------------------
	// add timeperiod -> add
	// ----------------------------------------
	public synchronized ITimeperiodObject addTimeperiod(ITimeperiodConfig aTimeperiodConfig)
			throws ConfigDefinitionException {
		if (null == aTimeperiodConfig)
			throw new IllegalArgumentException("Timeperiod config cannot be null.");

		ITimeperiodObject beforeTimeperiod = new TimeperiodObjectImp(aTimeperiodConfig);
		// Only timeperiod objects are checked for a clashing key, not timeperiod templates.
		if (null != getTimeperiod(beforeTimeperiod.getKey()))
			throw new ConfigDefinitionException("Cannot add timeperiod \'" + beforeTimeperiod.getKey() + "\' because it already exists.");

		notifyBefore(ADD, ITimeperiodObject.class, beforeTimeperiod);
		ITimeperiodObject afterTimeperiod = new TimeperiodAdapter(this).addInternal(aTimeperiodConfig);
		notifyAfter(ADD, ITimeperiodObject.class, afterTimeperiod);
		return afterTimeperiod;
	}

	// ----------------------------------------
	// delete timeperiod -> delete
	// ----------------------------------------
	public synchronized void deleteTimeperiod(String aTimeperiodName)
			throws ConfigObjectNotFoundException, ConfigDefinitionException {
		// deleteTimeperiodInternal throws ConfigDefinitionException while the timeperiod is still
		// in use; it propagates after beforeChange has run, so afterChange is not sent for a
		// refused delete.
		if (null == aTimeperiodName)
			throw new IllegalArgumentException("Timeperiod name cannot be null.");

		ITimeperiodObject timeperiodObj = getTimeperiod(aTimeperiodName);
		notifyBefore(DELETE, ITimeperiodObject.class, timeperiodObj);
		deleteTimeperiodInternal(aTimeperiodName);
		notifyAfter(DELETE, ITimeperiodObject.class, timeperiodObj);
	}

	protected void deleteTimeperiodInternal(String aTimeperiodName)
			throws ConfigObjectNotFoundException, ConfigDefinitionException {
		if (null == aTimeperiodName)
			throw new IllegalArgumentException("Timeperiod name cannot be null.");

		ITimeperiodObject timeperiodObj = getTimeperiod(aTimeperiodName);
		if (null == timeperiodObj)
			throw new ConfigObjectNotFoundException("Cannot delete timeperiod \'" + aTimeperiodName + "\' because it does not exist.");

		// Hosts and services count as users when their check or notification period is this very
		// object, contacts when their host or service notification period is, PT policies when
		// their schedule period is. Objects and templates are both scanned.
		List<IHostObject> hostsUseCheckperiod = new LinkedList<IHostObject>();
		hostsUseCheckperiod.addAll(getHostsByTimeperiod(timeperiodObj, getHosts()));
		hostsUseCheckperiod.addAll(getHostsByTimeperiod(timeperiodObj, getHostTemplates()));

		List<IServiceObject> servicesUseTimeperiod = new LinkedList<IServiceObject>();
		servicesUseTimeperiod.addAll(getServicesByTimeperiod(timeperiodObj, getServices()));
		servicesUseTimeperiod.addAll(getServicesByTimeperiod(timeperiodObj, getServiceTemplates()));

		List<IContactObject> contactsUseTimperiod = new LinkedList<IContactObject>();
		contactsUseTimperiod.addAll(getContactsByTimeperiod(timeperiodObj, getContacts()));
		contactsUseTimperiod.addAll(getContactsByTimeperiod(timeperiodObj, getContactTemplates()));

		List<IPTPolicyObject> ptpoliciesUseTimeperiod = new LinkedList<IPTPolicyObject>();
		ptpoliciesUseTimeperiod.addAll(getPTPoliciesByTimeperiod(timeperiodObj, getPTPolicies()));
		ptpoliciesUseTimeperiod.addAll(getPTPoliciesByTimeperiod(timeperiodObj, getPTPolicyTemplates()));

		// Deletion goes ahead only when no host, service, contact or policy refers to the
		// timeperiod. References from another timeperiod's excludes list do not block it; they are
		// removed instead.
		if (hostsUseCheckperiod.isEmpty() && servicesUseTimeperiod.isEmpty() && contactsUseTimperiod.isEmpty()
				&& ptpoliciesUseTimeperiod.isEmpty()) {
			List<ITimeperiodObject> timeperiodHasExcludes = new LinkedList<ITimeperiodObject>();
			timeperiodHasExcludes.addAll(getTimeperiodsByTimeperiod(timeperiodObj, getTimeperiods()));
			timeperiodHasExcludes.addAll(getTimeperiodsByTimeperiod(timeperiodObj, getTimeperiodTemplates()));

			// Each excluding timeperiod, object or template, drops the name from its excludes and
			// is marked with the excludes property.
			for (ITimeperiodObject timeperiod : timeperiodHasExcludes) {
				timeperiod.removeExclude(aTimeperiodName);
				timeperiod.getConfig().getPropertiesInSource().add("excludes");
				addDirtyItem(timeperiod, UPDATE);
			}

			clearObjectResource(timeperiodObj);
			return;
		}

		// Reached when any reference list is non-empty; nothing has been changed yet, since the
		// excludes cleanup runs only in the branch above.
		throw new ConfigDefinitionException("Cannot delete timeperiod \'" 
				+ aTimeperiodName + "\' because it is refered by other objects.");
	}

	// ----------------------------------------
	// update timeperiod -> update
	// ----------------------------------------
	public synchronized ITimeperiodObject updateTimeperiod(String aOldTimeperiodName,
			ITimeperiodConfig aTimeperiodConfig) throws ConfigDefinitionException, ConfigObjectNotFoundException {
		if (null == aOldTimeperiodName)
			throw new IllegalArgumentException("Timeperiod name cannot be null.");
		
		if (null == aTimeperiodConfig)
			throw new IllegalArgumentException("Timeperiod config cannot be null.");

		ITimeperiodObject beforeTimeperiod = mModelContext.getObject(ITimeperiodObject.class, aOldTimeperiodName);
		notifyBefore(UPDATE, ITimeperiodObject.class, beforeTimeperiod);
		ITimeperiodObject afterTimeperiod = new TimeperiodAdapter(this).updateInternal(aOldTimeperiodName,
				aTimeperiodConfig);
		notifyAfter(UPDATE, ITimeperiodObject.class, afterTimeperiod);
		return afterTimeperiod;
	}
	
	// ----------------------------------------
	// add command -> add
	// ----------------------------------------
	public synchronized ICommandObject addCommand(ICommandConfig aCommandConfig) throws ConfigDefinitionException {
		if (null == aCommandConfig)
			throw new IllegalArgumentException("Command config cannot be null.");

		ICommandObject beforeCommand = new CommandObjectImp(aCommandConfig);
		// Only command objects are checked for a clashing key.
		if (null != getCommand(beforeCommand.getKey()))
			throw new ConfigDefinitionException("Cannot add command \'" + beforeCommand.getKey() + "\' because it already exists.");

		notifyBefore(ADD, ICommandObject.class, beforeCommand);
		ICommandObject afterCommand = new CommandAdapter(this).addInternal(aCommandConfig);
		notifyAfter(ADD, ICommandObject.class, afterCommand);
		return afterCommand;
	}

	// ----------------------------------------
	// delete command -> delete
	// ----------------------------------------
	public synchronized void deleteCommand(String aCommandName) throws ConfigObjectNotFoundException, ConfigDefinitionException {
		// As with timeperiods, a command still in use makes the internal step throw after
		// beforeChange, so afterChange is skipped.
		if (null == aCommandName)
			throw new IllegalArgumentException("Command name cannot be null.");

		ICommandObject commandObj = getCommand(aCommandName);
		notifyBefore(DELETE, ICommandObject.class, commandObj);
		deleteCommandInternal(aCommandName);
		notifyAfter(DELETE, ICommandObject.class, commandObj);
	}

	protected void deleteCommandInternal(String aCommandName) throws ConfigObjectNotFoundException, ConfigDefinitionException {
		if (null == aCommandName)
			throw new IllegalArgumentException("Command name cannot be null.");

		ICommandObject commandObj = getCommand(aCommandName);
		if (null == commandObj)
			throw new ConfigObjectNotFoundException("Cannot delete command \'" + aCommandName + "\' because it does not exist.");

		// A host or service uses the command when its check command is this same object, a contact
		// when either notification command list contains it, an instance when its database
		// maintenance command is this object. Only instance objects are scanned, not templates.
		List<IHostObject> hostCheckCmds = new LinkedList<IHostObject>();
		hostCheckCmds.addAll(getHostsByCommand(commandObj, getHosts()));
		hostCheckCmds.addAll(getHostsByCommand(commandObj, getHostTemplates()));

		List<IServiceObject> serviceCheckCmds = new LinkedList<IServiceObject>();
		serviceCheckCmds.addAll(getServicesByCommand(commandObj, getServices()));
		serviceCheckCmds.addAll(getServicesByCommand(commandObj, getServiceTemplates()));

		List<IContactObject> contactNotifyCmds = new LinkedList<IContactObject>();
		contactNotifyCmds.addAll(getContactsByCommand(commandObj, getContacts()));
		contactNotifyCmds.addAll(getContactsByCommand(commandObj, getContactTemplates()));

		List<IInstanceObject> instanceExecCmds = new LinkedList<IInstanceObject>();
		instanceExecCmds.addAll(getInstancesByCommand(commandObj, getInstances()));

		// Unlike timeperiod deletion, no references are rewritten: any single user blocks the
		// delete, and the model is left untouched when the exception is thrown.
		if (hostCheckCmds.isEmpty() && serviceCheckCmds.isEmpty() && contactNotifyCmds.isEmpty() && instanceExecCmds.isEmpty()) {
			clearObjectResource(commandObj);
			return;
		}

		throw new ConfigDefinitionException("Cannot delete command \'" 
				+ aCommandName + "\' because it is refered by other objects.");
	}

	// ----------------------------------------
	// update command -> update
	// ----------------------------------------
	public synchronized ICommandObject updateCommand(String aOldCommandName, ICommandConfig aCommandConfig)
			throws ConfigDefinitionException, ConfigObjectNotFoundException {
		// CommandAdapter.updateInternal builds the updated command; the before-image comes
		// straight from the model under the old name.
		if (null == aOldCommandName)
			throw new IllegalArgumentException("Timeperiod name cannot be null.");
		if (null == aCommandConfig)
			throw new IllegalArgumentException("Timeperiod config cannot be null.");

		ICommandObject beforeCommand = mModelContext.getObject(ICommandObject.class, aOldCommandName);
		notifyBefore(UPDATE, ICommandObject.class, beforeCommand);
		ICommandObject afterCommand = new CommandAdapter(this).updateInternal(aOldCommandName, aCommandConfig);
		notifyAfter(UPDATE, ICommandObject.class, afterCommand);
		return afterCommand;
	}
	
	// ----------------------------------------
	// assign contact to host -> update
	// ----------------------------------------
	public synchronized void assignContactToHost(String aContactName, String aHostName)
			throws ConfigObjectNotFoundException {
		// Both lookups run before either result is checked, so the exception can name the missing
		// side; the object overload does the work.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");

		IContactObject contact = getContact(aContactName);
		IHostObject host = getHost(aHostName);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contact \'" 
				+ aContactName + "\' when assigning it to the host \'" + aHostName + "\'.");
		if (null == host) throw new ConfigObjectNotFoundException("Cannot find host \'" 
				+ aHostName + "\' when assigning contact \'" + aContactName + "\' to the host.");

		assignContactToHost(contact, host);
	}

	/**
	 * The host gains the contact, contacts is recorded in its source collection, its dirty flag is
	 * set and its config strings regenerated before afterChange. No addDirtyItem call is made:
	 * notifyAfter records the UPDATE item for the host when tracing is on.
	 */
	public synchronized void assignContactToHost(IContactObject aContact, IHostObject aHost) {
		if (null == aContact)
			throw new IllegalArgumentException("Contact cannot be null.");
		if (null == aHost)
			throw new IllegalArgumentException("Host cannot be null.");

		notifyBefore(UPDATE, IHostObject.class, aHost);
		aHost.addContact(aContact);
		aHost.getConfig().getPropertiesInSource().add("contacts");
		aHost.setDirty(true);
		aHost.updateConfigStrings();
		notifyAfter(UPDATE, IHostObject.class, aHost);
	}

	// ----------------------------------------
	// remove contact from host -> update
	// ----------------------------------------
	public synchronized void removeContactFromHost(String aContactName, String aHostName)
			throws ConfigObjectNotFoundException {
		// Resolves both names and reports whichever is missing before delegating to the object
		// overload.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");

		IContactObject contact = getContact(aContactName);
		IHostObject host = getHost(aHostName);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contact \'" 
				+ aContactName + "\' when removing it from the host \'" + aHostName + "\'.");
		if (null == host) throw new ConfigObjectNotFoundException("Cannot find host \'" 
				+ aHostName + "\' when removing contact \'" + aContactName + "\' from the host.");

		removeContactFromHost(contact, host);
	}

	/**
	 * contacts is recorded in the source collection even when the removal leaves the host with
	 * none, unlike the contact-deletion cascade, which drops the property in that case.
	 */
	public synchronized void removeContactFromHost(IContactObject aContact, IHostObject aHost) {
		if (null == aContact)
			throw new IllegalArgumentException("Contact cannot be null.");
		if (null == aHost)
			throw new IllegalArgumentException("Host cannot be null.");

		notifyBefore(UPDATE, IHostObject.class, aHost);
		aHost.removeContact(aContact);
		aHost.getConfig().getPropertiesInSource().add("contacts");
		aHost.setDirty(true);
		aHost.updateConfigStrings();
		notifyAfter(UPDATE, IHostObject.class, aHost);
	}

	// ----------------------------------------
	// assign contactgroup to host -> update
	// ----------------------------------------
	public synchronized void assignContactgroupToHost(String aContactgroupName, String aHostName)
			throws ConfigObjectNotFoundException {
		// Resolves the contact group and host by name and reports the missing one; the object
		// overload makes the change.
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");

		IContactgroupObject contactgroup = getContactgroup(aContactgroupName);
		IHostObject host = getHost(aHostName);
		if (null == contactgroup) throw new ConfigObjectNotFoundException("Cannot find contactgroup \'" 
				+ aContactgroupName + "\' when assigning it to the host \'" + aHostName + "\'.");
		if (null == host) throw new ConfigObjectNotFoundException("Cannot find host \'" + aHostName 
				+ "\' when assigning contactgroup \'" + aContactgroupName + "\' to the host.");

		assignContactgroupToHost(contactgroup, host);
	}

	/**
	 * Same steps as assignContactToHost for the contact_groups property; the UPDATE item comes
	 * from notifyAfter.
	 */
	public synchronized void assignContactgroupToHost(IContactgroupObject aContactgroup, IHostObject aHost) {
		if (null == aContactgroup)
			throw new IllegalArgumentException("Contactgroup cannot be null.");
		if (null == aHost)
			throw new IllegalArgumentException("Host cannot be null.");

		notifyBefore(UPDATE, IHostObject.class, aHost);
		aHost.addContactGroup(aContactgroup);
		aHost.getConfig().getPropertiesInSource().add("contact_groups");
		aHost.setDirty(true);
		aHost.updateConfigStrings();
		notifyAfter(UPDATE, IHostObject.class, aHost);
	}

	// ----------------------------------------
	// remove contactgroup from host -> update
	// ----------------------------------------
	public synchronized void removeContactgroupFromHost(String aContactgroupName, String aHostName)
			throws ConfigObjectNotFoundException {
		// Both lookups happen before the null checks, then the object overload does the removal.
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");
			
		IContactgroupObject contactgroup = getContactgroup(aContactgroupName);
		IHostObject host = getHost(aHostName);
		if (null == contactgroup) throw new ConfigObjectNotFoundException("Cannot find contactgroup \'" 
				+ aContactgroupName + "\' when removing it from the host \'" + aHostName + "\'.");
		if (null == host) throw new ConfigObjectNotFoundException("Cannot find host \'" + aHostName 
				+ "\' when removing contactgroup \'" + aContactgroupName + "\' from the host.");

		removeContactgroupFromHost(contactgroup, host);
	}

	/**
	 * contact_groups stays recorded in the source collection after removal, whether or not any
	 * group remains.
	 */
	public synchronized void removeContactgroupFromHost(IContactgroupObject aContactgroup, IHostObject aHost) {
		if (null == aContactgroup)
			throw new IllegalArgumentException("Contactgroup cannot be null.");
		if (null == aHost)
			throw new IllegalArgumentException("Host cannot be null.");
		
		notifyBefore(UPDATE, IHostObject.class, aHost);
		aHost.removeContactGroup(aContactgroup);
		aHost.getConfig().getPropertiesInSource().add("contact_groups");
		aHost.setDirty(true);
		aHost.updateConfigStrings();
		notifyAfter(UPDATE, IHostObject.class, aHost);
	}

	// ----------------------------------------
	// assign contact to service -> update
	// ----------------------------------------
	public synchronized void assignContactToService(String aContactName, String aServiceKey) 
			throws ConfigObjectNotFoundException {
		// The service is found by key, not by description.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");
			
		IContactObject contact = getContact(aContactName);
		IServiceObject service = getService(aServiceKey);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contact \'" 
				+ aContactName + "\' when assigning it to the service \'" + aServiceKey + "\'.");
		if (null == service) throw new ConfigObjectNotFoundException("Cannot find service \'" 
				+ aServiceKey + "\' when assigning contact \'" + aContactName + "\' to the service.");

		assignContactToService(contact, service);
	}

	/**
	 * Service-side twin of assignContactToHost: add, record contacts, set dirty, regenerate
	 * strings, then notify.
	 */
	public synchronized void assignContactToService(IContactObject aContact, IServiceObject aService) {
		if (null == aContact)
			throw new IllegalArgumentException("Contact cannot be null.");
		if (null == aService)
			throw new IllegalArgumentException("Service cannot be null.");

		notifyBefore(UPDATE, IServiceObject.class, aService);
		aService.addContact(aContact);
		aService.getConfig().getPropertiesInSource().add("contacts");
		aService.setDirty(true);
		aService.updateConfigStrings();
		notifyAfter(UPDATE, IServiceObject.class, aService);
	}

	// ----------------------------------------
	// remove contact from service -> update
	// ----------------------------------------
	public synchronized void removeContactFromService(String aContactName, String aServiceKey)
			throws ConfigObjectNotFoundException {
		// Resolves both names and reports the missing one before the object overload removes the
		// contact.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");

		IContactObject contact = getContact(aContactName);
		IServiceObject service = getService(aServiceKey);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contact \'" 
				+ aContactName + "\' when removing it from the service \'" + aServiceKey + "\'.");
		if (null == service) throw new ConfigObjectNotFoundException("Cannot find service \'" 
				+ aServiceKey + "\' when removing contact \'" + aContactName + "\' from the service.");

		removeContactFromService(contact, service);
	}

	/**
	 * As for hosts, contacts stays recorded in the source collection even if the service ends with
	 * none.
	 */
	public synchronized void removeContactFromService(IContactObject aContact, IServiceObject aService) {
		if (null == aContact)
			throw new IllegalArgumentException("Contact cannot be null.");
		if (null == aService)
			throw new IllegalArgumentException("Service cannot be null.");
		
		notifyBefore(UPDATE, IServiceObject.class, aService);
		aService.removeContact(aContact);
		aService.getConfig().getPropertiesInSource().add("contacts");
		aService.setDirty(true);
		aService.updateConfigStrings();
		notifyAfter(UPDATE, IServiceObject.class, aService);
	}

	// ----------------------------------------
	// assign contactgroup to service -> update
	// ----------------------------------------
	public synchronized void assignContactgroupToService(String aContactgroupName, String aServiceKey)
			throws ConfigObjectNotFoundException {
		// The local named contact holds a contact group; lookups and checks mirror the other name
		// overloads.
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		if (null == aServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");
		
		IContactgroupObject contact = getContactgroup(aContactgroupName);
		IServiceObject service = getService(aServiceKey);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contactgroup \'" 
				+ aContactgroupName + "\' when assigning it to the service \'" + aServiceKey + "\'.");
		if (null == service) throw new ConfigObjectNotFoundException("Cannot find service \'" 
				+ aServiceKey + "\' when assigning contactgroup \'" + aContactgroupName + "\' to the service.");

		assignContactgroupToService(contact, service);
	}

	/**
	 * Service-side twin of assignContactgroupToHost, recording contact_groups and marking the
	 * service.
	 */
	public synchronized void assignContactgroupToService(IContactgroupObject aContactgroup, IServiceObject aService) {
		if (null == aContactgroup)
			throw new IllegalArgumentException("Contactgroup cannot be null.");
		if (null == aService)
			throw new IllegalArgumentException("Service cannot be null.");

		notifyBefore(UPDATE, IServiceObject.class, aService);
		aService.addContactGroup(aContactgroup);
		aService.getConfig().getPropertiesInSource().add("contact_groups");
		aService.setDirty(true);
		aService.updateConfigStrings();
		notifyAfter(UPDATE, IServiceObject.class, aService);
	}

	// ----------------------------------------
	// remove contactgroup from service -> update
	// ----------------------------------------
	public synchronized void removeContactgroupFromService(String aContactgroupName, String aServiceKey)
			throws ConfigObjectNotFoundException {
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		if (null == aServiceKey)
			throw new IllegalArgumentException("Service key cannot be null.");
			
		IContactgroupObject contactgroup = getContactgroup(aContactgroupName);
		IServiceObject service = getService(aServiceKey);
		if (null == contactgroup) throw new ConfigObjectNotFoundException("Cannot find contactgroup \'" 
				+ aContactgroupName + "\' when removing it from the service \'" + aServiceKey + "\'.");
		if (null == service) throw new ConfigObjectNotFoundException("Cannot find service \'" 
				+ aServiceKey + "\' when removing contactgroup \'" + aContactgroupName + "\' from the service.");
		
		removeContactgroupFromService(contactgroup, service);
	}

	/**
	 * Removes the group, keeps contact_groups in the source collection and regenerates the service
	 * text before afterChange.
	 */
	public synchronized void removeContactgroupFromService(IContactgroupObject aContactgroup, IServiceObject aService) {
		if (null == aContactgroup)
			throw new IllegalArgumentException("Contactgroup cannot be null.");
		if (null == aService)
			throw new IllegalArgumentException("Service cannot be null.");
		
		notifyBefore(UPDATE, IServiceObject.class, aService);
		aService.removeContactGroup(aContactgroup);
		aService.getConfig().getPropertiesInSource().add("contact_groups");
		aService.setDirty(true);
		aService.updateConfigStrings();
		notifyAfter(UPDATE, IServiceObject.class, aService);
	}

	// ----------------------------------------
	// assign contact to contactgroup -> update
	// ----------------------------------------
	public synchronized void assignContactToContactgroup(String aContactName, String aContactgroupName)
			throws ConfigObjectNotFoundException {
		// Resolves both names; the object overload adds the contact as a member of the group.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contact group name cannot be null.");
		
		IContactObject contact = getContact(aContactName);
		IContactgroupObject contactgroup = getContactgroup(aContactgroupName);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contact \'" 
				+ aContactName + "\'.");
		if (null == contactgroup) throw new ConfigObjectNotFoundException("Cannot find contact group \'" 
				+ aContactgroupName + "\' when adding contact \'" + aContactName + "\' to the contactgroup.");

		assignContactToContactgroup(contact, contactgroup);
	}

	/**
	 * The group, not the contact, is the object notified and marked, since members is recorded on
	 * the group's config.
	 */
	public synchronized void assignContactToContactgroup(IContactObject aContact, IContactgroupObject aContactgroup) {
		if (null == aContact)
			throw new IllegalArgumentException("Contact cannot be null.");
		if (null == aContactgroup)
			throw new IllegalArgumentException("Contact group cannot be null.");

		notifyBefore(UPDATE, IContactgroupObject.class, aContactgroup);
		aContactgroup.addMember(aContact);
		aContactgroup.getConfig().getPropertiesInSource().add("members");
		aContactgroup.setDirty(true);
		aContactgroup.updateConfigStrings();
		notifyAfter(UPDATE, IContactgroupObject.class, aContactgroup);
	}

	// -----------------------------------------------
	// remove contact from contactgroup -> update
	// -----------------------------------------------
	public synchronized IContactObject removeContactFromContactgroup(String aContactName, String aContactgroupName)
			throws ConfigObjectNotFoundException {
		// Returns what the object overload returns: the removed contact, or null when the group
		// did not list it.
		if (null == aContactName)
			throw new IllegalArgumentException("Contact name cannot be null.");
		if (null == aContactgroupName)
			throw new IllegalArgumentException("Contact group name cannot be null.");

		IContactObject contact = getContact(aContactName);
		IContactgroupObject contactgroup = getContactgroup(aContactgroupName);
		if (null == contact) throw new ConfigObjectNotFoundException("Cannot find contact \'" 
				+ aContactName + "\'.");
		if (null == contactgroup) throw new ConfigObjectNotFoundException("Cannot find contact group \'" 
				+ aContactgroupName + "\' when adding contact \'" + aContactName + "\' to the contactgroup.");

		return removeContactFromContactgroup(contact, contactgroup);
	}

	public synchronized IContactObject removeContactFromContactgroup(IContactObject aContact, IContactgroupObject aContactgroup) {
		if (null == aContact)
			throw new IllegalArgumentException("Contact cannot be null.");
		if (null == aContactgroup)
			throw new IllegalArgumentException("Contact group cannot be null.");

		notifyBefore(UPDATE, IContactgroupObject.class, aContactgroup);
		// The group is marked and its text regenerated only when removeMember reports a removal,
		// and members is not added to the source collection on this path; listeners still get both
		// notifications when nothing was removed, and notifyAfter still records an UPDATE item.
		IContactObject contact = aContactgroup.removeMember(aContact);
		if (null != contact) {
			aContactgroup.setDirty(true);
			aContactgroup.updateConfigStrings();
		}
		notifyAfter(UPDATE, IContactgroupObject.class, aContactgroup);
		return contact;
	}

	// ----------------------------------------
	// assign host to hostgroup -> update
	// ----------------------------------------
	public synchronized void assignHostToHostgroup(String aHostName, String aHostgroupName)
			throws ConfigObjectNotFoundException {
		// Resolves host and hostgroup by name and delegates to the single-host object overload.
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");
		if (null == aHostgroupName)
			throw new IllegalArgumentException("Hostgroup name cannot be null.");

		IHostObject host = getHost(aHostName);
		IHostgroupObject hostgroup = getHostgroup(aHostgroupName);
		if (null == host) throw new ConfigObjectNotFoundException("Cannot find host \'" 
				+ aHostName + "\' when adding it to the hostgroup \'" + aHostgroupName + "\'.");
		if (null == hostgroup) throw new ConfigObjectNotFoundException("Cannot find hostgroup \'" 
				+ aHostgroupName + "\' when adding host \'" + aHostName + "\' to the hostgroup.");

		assignHostToHostgroup(host, hostgroup);
	}
	
	/**
	 * Wraps the host in a one-element list so assignHostsToHostgroup handles single and batch
	 * assignment alike.
	 */
	public synchronized void assignHostToHostgroup(IHostObject aHost, IHostgroupObject aHostgroup) {
		if (null == aHost)
			throw new IllegalArgumentException("Host name cannot be null.");
		if (null == aHostgroup)
			throw new IllegalArgumentException("Hostgroup name cannot be null.");
		
		assignHostsToHostgroup(Arrays.asList(aHost), aHostgroup);
	}
	
	/**
	 * Steps run in a fixed order inside one before/after frame: when the target is physical the
	 * hosts first leave their old physical groups, then they are added as members, then they join
	 * the medium tier of the target group's policies.
	 */
	public synchronized void assignHostsToHostgroup(List<IHostObject> aHosts, IHostgroupObject aHostgroup) {
	    if (null == aHosts)
	        throw new IllegalArgumentException("Host cannot be null.");
	    if (null == aHostgroup)
	        throw new IllegalArgumentException("Hostgroup cannot be null.");

	    // Only the target hostgroup is announced here; groups the hosts leave get their own
	    // notifications from removeHostsFromHostgroup, nested inside this frame.
	    notifyBefore(UPDATE, IHostgroupObject.class, aHostgroup);
	    // remove hosts from an old hostgroup which the hosts belong to
	    removeHostsFromOldPhysicalGroup(aHosts, aHostgroup);
	    
	    // add hosts to hostgroup
	    if (!aHostgroup.getConfig().getPropertiesInSource().contains("members")) {
	        // Recorded only when absent, so the source collection holds members once.
	        aHostgroup.getConfig().getPropertiesInSource().add("members");
	    }
	    // The group is marked and regenerated once after all hosts are added, not once per host.
	    aHosts.forEach(hostObj -> aHostgroup.addMember(hostObj));
	    aHostgroup.setDirty(true);
	    aHostgroup.updateConfigStrings();

	    // add hosts to pt polic
	    List<IPTPolicyObject> ptpolicyObjs = aHostgroup.getPTPolicies();
	    // A host joins a policy's medium tier only when the policy's getHostMember returns null
	    // for its key; a host the policy already reports stays in whatever tier holds it.
	    for (IHostObject host : aHosts) {
	        for (IPTPolicyObject ptpolicyObj : ptpolicyObjs) {
	            if (null == ptpolicyObj.getHostMember(host.getKey())) {
	                ptpolicyObj.addMediumHostMember(host);
	                ptpolicyObj.getConfig().getPropertiesInSource().add("medium_host_members");
	                addDirtyItem(ptpolicyObj, UPDATE);
	            }
	        }
	    }
	    notifyAfter(UPDATE, IHostgroupObject.class, aHostgroup);
	}

	// ----------------------------------------
	// remove host from hostgroup -> update
	// ----------------------------------------
	public synchronized IHostObject removeHostFromHostgroup(String aHostName, String aHostgroupName)
			throws ConfigObjectNotFoundException {
		// Resolves both names and delegates to the object overload, which returns the removed host
		// or null.
		if (null == aHostName)
			throw new IllegalArgumentException("Host name cannot be null.");
		if (null == aHostgroupName)
			throw new IllegalArgumentException("Hostgroup name cannot be null.");
		IHostObject host = getHost(aHostName);
		IHostgroupObject hostgroup = getHostgroup(aHostgroupName);
		if (null == host)
			throw new ConfigObjectNotFoundException("Cannot find host \'" + aHostName + "\'.");
		if (null == hostgroup)
			throw new ConfigObjectNotFoundException("Cannot find host group \'" + aHostgroupName + "\' when adding host \'"
					+ aHostName + "\' to the hostgroup.");

		return removeHostFromHostgroup(host, hostgroup);
	}

    /**
     * @param aHost
     *        the host to be removed
     * @param aHostgroup
     *        the hostgroup to remove the host from
     * @return the removed host, or null if it was not a member
     */
	public synchronized IHostObject removeHostFromHostgroup(IHostObject aHost, IHostgroupObject aHostgroup) {
	    // No null checks here; the list overload rejects a null hostgroup, and the first element
	    // of its result is the removed host when there is one.
	    List<IHostObject> resultList = removeHostsFromHostgroup(Arrays.asList(aHost), aHostgroup);
	    if (resultList.size() > 0) {
	        return resultList.get(0);
	    }
	    return null;
	}
	
	/**
     * @param aHosts
     *            the hosts to be removed
     * @param aHostgroup
     *            the hostgroup to remove the hosts from
     * @return the hosts that were removed
     */
	public synchronized List<IHostObject> removeHostsFromHostgroup(List<IHostObject> aHosts, IHostgroupObject aHostgroup) {
	    // One before/after frame around the whole batch, announcing only the hostgroup; hosts the
	    // group did not list are absent from the returned list.
	    if (null == aHosts)
	        throw new IllegalArgumentException("Host cannot be null.");
	    if (null == aHostgroup)
	        throw new IllegalArgumentException("Hostgroup cannot be null.");

	    notifyBefore(UPDATE, IHostgroupObject.class, aHostgroup);
	    List<IHostObject> resultList = removeHostsFromHostgroupInternal(aHosts, aHostgroup);
	    notifyAfter(UPDATE, IHostgroupObject.class, aHostgroup);
	    return resultList;
	}
	
	/**
	 * Per host: unlink both sides, then, if the group really held it, clean the group's policies;
	 * finally mark the host when its source text needs it.
	 */
	private List<IHostObject> removeHostsFromHostgroupInternal(List<IHostObject> aHosts, IHostgroupObject aHostgroup) {
		List<IHostObject> resultList = new ArrayList<>();
		for (IHostObject host : aHosts) {
	        // The host forgets the group name whether or not the group's member list held it.
	        host.removeHostgroup(aHostgroup.getKey());
	        // The group is marked and regenerated, and its policies cleaned, only when
	        // removeMember actually removed the host.
	        IHostObject hostObj = aHostgroup.removeMember(host.getKey());
	        if (null != hostObj) {
	            resultList.add(hostObj);
	            aHostgroup.setDirty(true);
	            aHostgroup.updateConfigStrings();
	            List<IPTPolicyObject> ptpolicyObjs = aHostgroup.getPTPolicies();
	            // All four tiers are checked with no early exit, so a host present in several
	            // tiers of one policy is removed from each and every matching property name is
	            // recorded.
	            for (IPTPolicyObject ptpolicyObj : ptpolicyObjs) {
	                if (null != ptpolicyObj.getMediumHostMember(host.getKey())) {
	                    ptpolicyObj.removeMediumHostMember(host);
	                    ptpolicyObj.getConfig().getPropertiesInSource().add("medium_host_members");
	                    addDirtyItem(ptpolicyObj, UPDATE);
	                }
	                if (null != ptpolicyObj.getLowHostMember(host.getKey())) {
	                    ptpolicyObj.removeLowHostMember(host);
	                    ptpolicyObj.getConfig().getPropertiesInSource().add("low_host_members");
	                    addDirtyItem(ptpolicyObj, UPDATE);
	                }
	                if (null != ptpolicyObj.getHighHostMember(host.getKey())) {
	                    ptpolicyObj.removeHighHostMember(host);
	                    ptpolicyObj.getConfig().getPropertiesInSource().add("high_host_members");
	                    addDirtyItem(ptpolicyObj, UPDATE);
	                }
	                if (null != ptpolicyObj.getCriticalHostMember(host.getKey())) {
	                    ptpolicyObj.removeCriticalHostMember(host);
	                    ptpolicyObj.getConfig().getPropertiesInSource().add("critical_host_members");
	                    addDirtyItem(ptpolicyObj, UPDATE);
	                }
	            }
	        }
	        // The host itself is marked only when its source text has a hostgroups property,
	        // independent of whether the group's member list held it.
	        if (host.getConfig().getPropertiesInSource().contains("hostgroups")) {
	            addDirtyItem(host, UPDATE);
	        }
	    }
		return resultList;
	}
	
    // ----------------------------------------
    // assign hostgroup to hostgroup -> update
    // ----------------------------------------
    public synchronized void assignHostgroupToHostgroup(String aHostgroupName, String aParentHostgroupName)
            throws ConfigDefinitionException, ConfigObjectNotFoundException {
        // A null parent name is allowed and leads to the detach path, which removes the hostgroup
        // from every parent group and every policy tier.
        if (null == aHostgroupName)
            throw new IllegalArgumentException("Hostgroup name cannot be null.");

        IHostgroupObject hostgroup = getHostgroup(aHostgroupName);
        IHostgroupObject parentHostgroup = (null != aParentHostgroupName) ? getHostgroup(aParentHostgroupName) : null;

        if (null == hostgroup)
            throw new ConfigObjectNotFoundException("Cannot find hostgroup \'" + aHostgroupName
                    + "\' when adding it to the hostgroup \'" + aHostgroupName + "\'.");

        assignHostgroupToHostgroup(hostgroup, parentHostgroup);
    }
	
	public synchronized void assignHostgroupToHostgroup(IHostgroupObject aHostgroupObj, IHostgroupObject aParentHostgroupObj) 
	        throws ConfigDefinitionException {
        // A null parent passes through to assignHostgroupsToHostgroup, which then takes the detach
        // path.
        if (null == aHostgroupObj)
            throw new IllegalArgumentException("Hostgroup name cannot be null.");
        
        assignHostgroupsToHostgroup(Arrays.asList(aHostgroupObj), aParentHostgroupObj);
    }
	
	public synchronized void assignHostgroupsToHostgroup(List<IHostgroupObject> aHostgroupObjs, IHostgroupObject aParentHostgroupObj) 
	        throws ConfigDefinitionException {
	    // With a parent, the parent is announced and each group is validated and linked; without
	    // one, the groups are detached and no listener is called, so those edits are recorded only
	    // through addDirtyItem.
	    if (null != aParentHostgroupObj) {
	        notifyBefore(UPDATE, IHostgroupObject.class, aParentHostgroupObj);
	        assignHostgroupsToHostgroupInternal(aHostgroupObjs, aParentHostgroupObj);
	        notifyAfter(UPDATE, IHostgroupObject.class, aParentHostgroupObj);
	    } else {
	        // no parent: detach the hostgroups from every hostgroup and pt policy
	        assignHostgroupsToHostgroupInternal(aHostgroupObjs);
	    }
	}
	
    // ----------------------------------------------------
    // assign hostgroup object to hostgroup parent -> update
    // ----------------------------------------------------
	private void assignHostgroupsToHostgroupInternal(List<IHostgroupObject> aHostgroupObjs, IHostgroupObject aParentHostgroupObj) 
	        throws ConfigDefinitionException {
        // For each group validatePhysicalGroup runs first and throws before that group changes; in
        // a batch, groups earlier in the list are already linked when a later one fails.
        if (null == aHostgroupObjs) {
            throw new IllegalArgumentException("Hostgroup cannot be null.");
        }
        for (IHostgroupObject hostgroupObj : aHostgroupObjs) {
            validatePhysicalGroup(hostgroupObj, aParentHostgroupObj);
            // Linking under a physical parent first detaches the child from its current physical
            // parents through removeParentPhysicalGroup.
            if (IHostgroupObject.GroupType.valueOf(aParentHostgroupObj.getHostgroupType()) == IHostgroupObject.GroupType.PHYSICAL) {
                removeParentPhysicalGroup(hostgroupObj);
            }
            if (!aParentHostgroupObj.getConfig().getPropertiesInSource().contains("hostgroup_members")) {
                aParentHostgroupObj.getConfig().getPropertiesInSource().add("hostgroup_members");
            }
            List<IPTPolicyObject> ptpolicyObjs = aParentHostgroupObj.getPTPolicies();
            // The child joins the medium hostgroup tier of each policy owned by the parent unless
            // getHostgroupMember already reports it there.
            for (IPTPolicyObject ptpolicyObj : ptpolicyObjs) {
                if (null == ptpolicyObj.getHostgroupMember(hostgroupObj.getKey())) {
                    ptpolicyObj.addMediumHostgroupMember(hostgroupObj);
                    ptpolicyObj.getConfig().getPropertiesInSource().add("medium_hostgroup_members");
                    addDirtyItem(ptpolicyObj, UPDATE);
                }
            }
            // The parent is marked with setDirty rather than addDirtyItem; its UPDATE item comes
            // from notifyAfter in the caller.
            aParentHostgroupObj.addHostgroupMember(hostgroupObj);
            aParentHostgroupObj.setDirty(true);
            aParentHostgroupObj.updateConfigStrings();
        }
	}
	
    /**
     * Detach path: every hostgroup listing the group as a member drops it and every policy drops
     * it from all four tiers. Each edited object goes through addDirtyItem, so this path leaves a
     * dirty trail although no listener hears of it.
     */
    private void assignHostgroupsToHostgroupInternal(List<IHostgroupObject> aHostgroupObjs) 
            throws ConfigDefinitionException {
        if (null == aHostgroupObjs) {
            throw new IllegalArgumentException("Hostgroup cannot be null.");
        }
        for (IHostgroupObject hostgroupObj : aHostgroupObjs) {
            for (IHostgroupObject group : getHostgroups()) {
                if (null != group.getHostgroupMember(hostgroupObj.getKey())) {
                    group.removeHostgroupMember(hostgroupObj);
                    group.getConfig().getPropertiesInSource().add("hostgroup_members");
                    addDirtyItem(group, UPDATE);
                }
            }
            
            List<IPTPolicyObject> ptpolicyObjs = getPTPolicies();
            for (IPTPolicyObject ptpolicyObj : ptpolicyObjs) {
                if (null != ptpolicyObj.getMediumHostgroupMember(hostgroupObj.getKey())) {
                    ptpolicyObj.removeMediumHostgroupMember(hostgroupObj);
                    ptpolicyObj.getConfig().getPropertiesInSource().add("medium_hostgroup_members");
                    addDirtyItem(ptpolicyObj, UPDATE);
                }
                if (null != ptpolicyObj.getLowHostgroupMember(hostgroupObj.getKey())) {
                    ptpolicyObj.removeLowHostgroupMember(hostgroupObj);
                    ptpolicyObj.getConfig().getPropertiesInSource().add("low_hostgroup_members");
                    addDirtyItem(ptpolicyObj, UPDATE);
                }
                if (null != ptpolicyObj.getHighHostgroupMember(hostgroupObj.getKey())) {
                    ptpolicyObj.removeHighHostgroupMember(hostgroupObj);
                    ptpolicyObj.getConfig().getPropertiesInSource().add("high_hostgroup_members");
                    addDirtyItem(ptpolicyObj, UPDATE);
                }
                if (null != ptpolicyObj.getCriticalHostgroupMember(hostgroupObj.getKey())) {
                    ptpolicyObj.removeCriticalHostgroupMember(hostgroupObj);
                    ptpolicyObj.getConfig().getPropertiesInSource().add("critical_hostgroup_members");
                    addDirtyItem(ptpolicyObj, UPDATE);
                }
            }
            
        }
    }
	
	// -----------------------------------------------
	// remove hostgroup from hostgroup name
	// -----------------------------------------------
	public synchronized IHostgroupObject removeHostgroupFromHostgroup(String aRemovedHostgroup, String aParentHostgroup) {
		// Missing groups raise a plain RuntimeException here rather than
		// ConfigObjectNotFoundException, so this overload declares no checked exception.
		if (null == aRemovedHostgroup)
			throw new IllegalArgumentException("Hostgroup name to be removed cannot be null.");
		if (null == aParentHostgroup)
			throw new IllegalArgumentException("Parent hostgroup name cannot be null.");
		
		IHostgroupObject removed = getHostgroup(aRemovedHostgroup);
		IHostgroupObject parent = getHostgroup(aParentHostgroup);
		
		if (null == removed)
			throw new RuntimeException("Cannot find hostgroup \'" + aRemovedHostgroup + "\' to be removed.");
		if (null == parent)
			throw new RuntimeException("Cannot find hostgroup \'" + aParentHostgroup + "\'");

		return removeHostgroupFromHostgroup(removed, parent);
	}

	// -----------------------------------------------
	// remove hostgroup from hostgroup object
	// -----------------------------------------------
	public synchronized IHostgroupObject removeHostgroupFromHostgroup(IHostgroupObject aRemovedHostgroupObj, IHostgroupObject aParentHostgroupObj) {
		// Only the parent is announced; the removed child gets no notification of its own.
		if (null == aRemovedHostgroupObj)
			throw new IllegalArgumentException("Hostgroup cannot be null.");
		if (null == aParentHostgroupObj)
			throw new IllegalArgumentException("Parent hostgroup cannot be null.");
	
		notifyBefore(UPDATE, IHostgroupObject.class, aParentHostgroupObj);
		List<IHostgroupObject> resultList = removeHostgroupsFromHostgroupInternal(
		        Arrays.asList(aRemovedHostgroupObj), aParentHostgroupObj);
		notifyAfter(UPDATE, IHostgroupObject.class, aParentHostgroupObj);
		// Returns the child when the parent really held it, else null.
		if (resultList.size() > 0) {
            return resultList.get(0);
		}
		return null;
	}

    // -----------------------------------------------
    // remove hostgroups from hostgroup object
    // -----------------------------------------------
	public synchronized List<IHostgroupObject> removeHostgroupsFromHostgroup(List<IHostgroupObject> aRemovedHostgroupObjs, 
	        IHostgroupObject aParentHostgroupObj) {
	    // Batch form with one before/after frame for the parent; it makes no null checks of its
	    // own.
	    notifyBefore(UPDATE, IHostgroupObject.class, aParentHostgroupObj);
	    List<IHostgroupObject> resultList = removeHostgroupsFromHostgroupInternal(aRemovedHostgroupObjs, aParentHostgroupObj);
	    notifyAfter(UPDATE, IHostgroupObject.class, aParentHostgroupObj);
	    return resultList;
	}
	
	/**
	 * For each child the parent removes, the parent is marked and regenerated and its own policies
	 * drop the child from every tier holding it; children the parent did not list are skipped and
	 * absent from the result.
	 */
	private List<IHostgroupObject> removeHostgroupsFromHostgroupInternal(
	        List<IHostgroupObject> aRemovedHostgroupObjs, IHostgroupObject aParentHostgroupObj) {
	    List<IHostgroupObject> resultList = new ArrayList<>();
	    for (IHostgroupObject removedHostgroupObj : aRemovedHostgroupObjs) {
    	    IHostgroupObject hostgroupObj = aParentHostgroupObj.removeHostgroupMember(removedHostgroupObj);
    	    if (null != hostgroupObj) {
    	        resultList.add(hostgroupObj);
                aParentHostgroupObj.setDirty(true);
                aParentHostgroupObj.updateConfigStrings();
                List<IPTPolicyObject> ptpolicyObjs = aParentHostgroupObj.getPTPolicies();
                for (IPTPolicyObject ptpolicyObj : ptpolicyObjs) {
                    if (null != ptpolicyObj.getMediumHostgroupMember(hostgroupObj.getKey())) {
                        ptpolicyObj.removeMediumHostgroupMember(hostgroupObj);
                        ptpolicyObj.getConfig().getPropertiesInSource().add("medium_hostgroup_members");
                        addDirtyItem(ptpolicyObj, UPDATE);
                    }
                    if (null != ptpolicyObj.getLowHostgroupMember(hostgroupObj.getKey())) {
                        ptpolicyObj.removeLowHostgroupMember(hostgroupObj);
                        ptpolicyObj.getConfig().getPropertiesInSource().add("low_hostgroup_members");
                        addDirtyItem(ptpolicyObj, UPDATE);
                    }
                    if (null != ptpolicyObj.getHighHostgroupMember(hostgroupObj.getKey())) {
                        ptpolicyObj.removeHighHostgroupMember(hostgroupObj);
                        ptpolicyObj.getConfig().getPropertiesInSource().add("high_hostgroup_members");
                        addDirtyItem(ptpolicyObj, UPDATE);
                    }
                    if (null != ptpolicyObj.getCriticalHostgroupMember(hostgroupObj.getKey())) {
                        ptpolicyObj.removeCriticalHostgroupMember(hostgroupObj);
                        ptpolicyObj.getConfig().getPropertiesInSource().add("critical_hostgroup_members");
                        addDirtyItem(ptpolicyObj, UPDATE);
                    }
                }
	        }
        }
	    return resultList;
	}
	
	/**
	 * Scans every service and compares descriptions with equals, so several services can come back
	 * for one description; an empty list means none matched.
	 */
	public synchronized List<IServiceObject> getServiceByDesc(String aDesc) {
		if (null == aDesc)
			throw new IllegalArgumentException("Service description cannot be null.");

		List<IServiceObject> result = new LinkedList<IServiceObject>();
		for (IServiceObject srvObj : mModelContext.getObjects(IServiceObject.class)) {
			if (srvObj.getServiceDescription().equals(aDesc)) {
				result.add(srvObj);
			}
		}
		return result;
	}
	
	/**
	 * Directives are placed in their file here rather than through an adapter, and no listener is
	 * told about them.
	 */
	public synchronized IDirectiveObject addDirective(IDirectiveConfig aDirectiveCfg) 
	        throws ConfigDefinitionException {
		// A directive must name its file, since the file map is keyed by absolute path.
		if (aDirectiveCfg.getAbsolutePath() == null) {
			throw new ConfigDefinitionException(
					"Cannot add \'" + aDirectiveCfg.getDirectiveKey() + aDirectiveCfg.getDirectiveValue() + " because the path is null");
		}

		// -1 marks an unplaced directive, which gets the file's next line number before
		// syncRelation keys it; a directive that already carries a number keeps it and replaces
		// any object at that line of the mapper.
		if (-1 == aDirectiveCfg.getLineNumber()) {
			aDirectiveCfg.setLineNumber(getNextLineNumber(aDirectiveCfg.getAbsolutePath()));
		}

		IDirectiveObject directiveObj = new DirectiveObjectImp(aDirectiveCfg);
		// The file map is updated before the model, so both hold the object before its text is
		// generated.
		syncRelation(directiveObj);
		mModelContext.addObject(directiveObj);
		ErrorCollector errColl = new ErrorCollector();
		// Marked dirty directly, without a DirtyItem, so writeToFile finds its file through
		// isDirty though getDirtyItems does not list it.
		directiveObj.setDirty(true);
		directiveObj.updateConfigStrings();
		
        if (errColl.size() > 0) {
            throw new ConfigDefinitionException(errColl.print());
        }
		return directiveObj;
	}

	/**
	 * Same steps as addDirective for resource entries: path required, -1 replaced with the next
	 * line number, file map then model, then dirty flag and regenerated text.
	 */
	public synchronized IResourceObject addResource(IResourceConfig aResourceCfg) throws ConfigDefinitionException {
		if (aResourceCfg.getAbsolutePath() == null) {
			throw new ConfigDefinitionException(
					"Cannot add \'" + aResourceCfg.getResourceKey() + aResourceCfg.getResourceValue() + " because the path is null");
		}

		if (-1 == aResourceCfg.getLineNumber()) {
			aResourceCfg.setLineNumber(getNextLineNumber(aResourceCfg.getAbsolutePath()));
		}
		IResourceObject resourceObj = new ResourceObjectImp(aResourceCfg);
		syncRelation(resourceObj);
		mModelContext.addObject(resourceObj);
		ErrorCollector errColl = new ErrorCollector();
		resourceObj.setDirty(true);
		resourceObj.updateConfigStrings();
		
        if (errColl.size() > 0) {
            throw new ConfigDefinitionException(errColl.print());
        }
		return resourceObj;
	}

	/**
	 * Template queries: the children variant scans templates whose direct use list holds the named
	 * template, the by-template variant scans objects' direct use lists, and the resolved variant
	 * scans objects' resolved use lists.
	 */
	public List<IHostObject> getHostTempleteChildren(String aHostType) {
		return getObjectTempleteChildren(IHostObject.class, aHostType);
	}

	public List<IServiceObject> getServiceTempleteChildren(String aServiceType) {
		return getObjectTempleteChildren(IServiceObject.class, aServiceType);
	}

	public List<IHostObject> getHostByHostTemplate(String aHostType) {
		return getObjectByObjectTemplate(IHostObject.class, aHostType);
	}	

    public List<IHostObject> getResolvedHostByHostTemplate(String aHostType) {
        return getResolvedObjectByObjectTemplate(IHostObject.class, aHostType);
    }
	
	public List<IServiceObject> getServiceByServiceTemplate(String aServiceType) {
		return getObjectByObjectTemplate(IServiceObject.class, aServiceType);
	}
	
	/**
	 * Returns the web command templates that target a host template shared by every named host;
	 * every name is checked first and an unknown one aborts with InternalErrorException.
	 */
	public List<IWebCommandObject> getWebCommandTemplatesByHosts(String[] aHostNames) {
		List<IWebCommandObject> objects = new LinkedList<IWebCommandObject>();
				
		for (String host : aHostNames) {
			if (null == getHost(host)) 
				throw new InternalErrorException("Cannot find host name \'" + host +"\'");
		}

		Set<IRootObject> commonSet = new LinkedHashSet<>();
		
		// The shared set starts as the first host's use list and is narrowed by retainAll for each
		// further host; hosts using {t1, t2} and {t2, t3} leave {t2}. An empty set returns the
		// empty list at once, and an empty name array leaves the set empty too.
		if (aHostNames.length >0) commonSet.addAll(getHost(aHostNames[0]).getUse()) ;
		for(int i=1; i< aHostNames.length; i++) {
			commonSet.retainAll(getHost(aHostNames[i]).getUse());
			if (commonSet.size() ==0) return objects;
		}
		
		// A web command template is kept when its target host templates contain a shared template;
		// the inner loop adds it once for each shared template it targets.
		for( IWebCommandObject webCmdObj : getWebCommandTemplates()) {
			for ( IRootObject tmp : commonSet) {
				if (webCmdObj.getTargetHostTemplates().contains(tmp))
					objects.add(webCmdObj);
			}
		}
		
		return objects;
	}

	/**
	 * An unknown template name aborts with InternalErrorException; otherwise each web command
	 * whose direct use list holds the template is returned.
	 */
	public List<IWebCommandObject> getWebCommandsByWebCommandTemplate(String aWebCommandTemplateName) {
		
		if (null == getWebCommandTemplate(aWebCommandTemplateName)) 
			throw new InternalErrorException("Cannot find webcommand template name \'" + aWebCommandTemplateName +"\'");
		
		List<IWebCommandObject> objects = new LinkedList<IWebCommandObject>();
		for( IWebCommandObject webCmdObj : getWebCommands()) {
			if (webCmdObj.getUse().contains(getWebCommandTemplate(aWebCommandTemplateName)))
				objects.add(webCmdObj);
		}
		return objects;
	}
	
	/**
	 * Matches web commands, not their templates, whose target host templates contain the named
	 * host template.
	 */
	public List<IWebCommandObject> getWebCommandsByHostTemplate(String aHostTemplateName) {
		
		if (null == getHostTemplate(aHostTemplateName)) 
			throw new InternalErrorException("Cannot find host template name \'" + aHostTemplateName +"\'");

		List<IWebCommandObject> objects = new LinkedList<IWebCommandObject>();
		for( IWebCommandObject webCmdObj : getWebCommands()) {
			if (webCmdObj.getTargetHostTemplates().contains(getHostTemplate(aHostTemplateName)))
				objects.add(webCmdObj);
		}
		return objects;
	}
	
	
	/**
	 * For each host, the web commands built from its matching web command templates form one set,
	 * and the result keeps only commands present in every host's set; host A yielding {w1, w2} and
	 * host B yielding {w2} gives [w2].
	 */
	public List<IWebCommandObject> getCommonWebCommandsByHosts(String[] aHostNames) {
		List<IWebCommandObject> objects = new LinkedList<IWebCommandObject>();
				
		for (String host : aHostNames) {
			logger.debug("host = {}", host);
			if (null == getHost(host)) 
				throw new InternalErrorException("Cannot find host name \'" + host +"\'");
		}

		Set<IWebCommandObject> unionSet = new LinkedHashSet<IWebCommandObject>();
		List<IWebCommandObject> webcommandTypeListOfHost = null;
		
		if (aHostNames.length > 0) {
			logger.debug("HostNames = {}", aHostNames[0]);
			// The first host seeds the set; each later host narrows it with retainAll, and an
			// empty set ends the loop early with an empty list.
			webcommandTypeListOfHost = getWebCommandTemplatesByHosts(new String[] {aHostNames[0]});
			logger.debug("webcommand type size of 1 host  = {}", webcommandTypeListOfHost.size());
			unionSet = getUnionWebCommandsByWebCommandTemplates(webcommandTypeListOfHost);
			logger.debug("webcommand size of 1 host  = {}", unionSet.size());
		}
		
		for(int i=1; i< aHostNames.length; i++) {
			logger.debug("HostNames = {}", aHostNames[i]);
			webcommandTypeListOfHost = getWebCommandTemplatesByHosts(new String[] {aHostNames[i]});
			logger.debug("webcommand type size = {}", webcommandTypeListOfHost.size());
			unionSet.retainAll(getUnionWebCommandsByWebCommandTemplates(webcommandTypeListOfHost));
			logger.debug("union webcommand size = {}", unionSet.size());
			if (unionSet.size() ==0) return objects;
		}
		logger.debug("final union webcommand size = {}", unionSet.size());		
		objects.addAll(unionSet);
		return objects;
	}	

	/**
	 * Union, in template order, of the web commands that directly use each given template; the
	 * LinkedHashSet keeps one entry for a command reached through two templates.
	 */
	private Set<IWebCommandObject> getUnionWebCommandsByWebCommandTemplates(List<IWebCommandObject> aWebCommandTemplates) {

		Set<IWebCommandObject> unionSet = new LinkedHashSet<>();
		
		for (IWebCommandObject webCommandType: aWebCommandTemplates) {
			unionSet.addAll(getWebCommandsByWebCommandTemplate(webCommandType.getKey()));
		}
		
		return unionSet;
	}
	
	/**
	 * Builds a fresh list on every call, so callers may change it without touching the model.
	 */
	private <T extends IRootObject> List<T> getObjectTempleteChildren(Class<T> aCls, String aObjectTypeName) {
		List<T> objects = new LinkedList<T>();
		T template = mModelContext.getTemplate(aCls, aObjectTypeName);

		for (T obj : mModelContext.getTemplates(aCls)) {
			if (obj.getUse().contains(template)) {
				objects.add(obj);
			}
		}
		return objects;
	}
	
	private <T extends IRootObject> List<T> getObjectByObjectTemplate(Class<T> aCls, String aObjectTypeName) {
		List<T> objects = new LinkedList<T>();
		T template = mModelContext.getTemplate(aCls, aObjectTypeName);

		for (T obj : mModelContext.getObjects(aCls)) {
			if (obj.getUse().contains(template)) {
				objects.add(obj);
			}
		}
		return objects;
	}	

    private <T extends IRootObject> List<T> getResolvedObjectByObjectTemplate(Class<T> aCls, String aObjectTypeName) {
        List<T> results = new LinkedList<T>();
        T template = mModelContext.getTemplate(aCls, aObjectTypeName);
        
        for (T obj : mModelContext.getObjects(aCls)) {
            if (obj.getResolvedUse().contains(template)) {
                results.add(obj);
            }
        }
        return results;
    }
    
	/**
	 * Plain pass-throughs to the model context; behaviour for unknown keys is that of getObject
	 * and getObjects.
	 */
	public IDirectiveObject getDirective(String aKey) {
		return mModelContext.getObject(IDirectiveObject.class, aKey);
	}

	public List<IDirectiveObject> getDirectives() {
		return mModelContext.getObjects(IDirectiveObject.class);
	}
	
	/**
	 * Alias of clearDirty; it clears only the calling thread's dirty items.
	 */
	@Deprecated
	public void clear() {
		clearDirty();
	}
	
	public IResourceObject getResource(String aKey) {
		return mModelContext.getObject(IResourceObject.class, aKey);
	}

	public List<IResourceObject> getResources() {
		return mModelContext.getObjects(IResourceObject.class);
	}
	
	public ICommentObject getComment(String aKey) {
		return mModelContext.getObject(ICommentObject.class, aKey);
	}

	public List<ICommentObject> getComments() {
		return mModelContext.getObjects(ICommentObject.class);
	}

	@Override
	public void addChangeListener(IModelListener aListener) {
		// The contains check keeps one registration per listener, as judged by equals.
		if (!mModelListeners.contains(aListener))
			mModelListeners.add(aListener);
	}

	@Override
	public void removeChangeListeners() {
		// Removes every listener, including ones registered by other callers.
		mModelListeners.clear();
	}
	
	@Override
	public boolean removeChangeListener(IModelListener aListener) {
		return mModelListeners.remove(aListener);
	}

	@Override
	public List<IModelListener> getChangeListener() {
		// Returns the live list, so a caller's adds and removes change who is notified.
		return mModelListeners;
	}

	/**
	 * ADD and UPDATE items are recorded after the change, holding the object as it is in the model
	 * afterwards; DELETE items are recorded by notifyBefore instead, while the object still
	 * exists.
	 */
	private void notifyAfter(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
		if (isDirtyTraced() && !aOperation.equals(ModelOperationEnum.DELETE)) {
			DirtyItem item = new DirtyItem(aOperation, aChangedObject);
			mDirtyItems.get().add(item);
		}
		// Null entries are skipped and an exception from one listener is printed and swallowed, so
		// the remaining listeners still run and the change, already made, stands.
		for (IModelListener listener : mModelListeners) {
			if (null == listener)
				continue;
			try {
				listener.afterChange(aOperation, aObjType, aChangedObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only DELETE is recorded here; beforeChange for ADD and UPDATE still reaches listeners, but
	 * nothing enters the dirty set until notifyAfter.
	 */
	private void notifyBefore(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
		if (isDirtyTraced() && aOperation.equals(ModelOperationEnum.DELETE)) {
			mDirtyItems.get().add(new DirtyItem(aOperation, aChangedObject));
		}
		for (IModelListener listener : mModelListeners) {
			if (null == listener)
				continue;
			try {
				listener.beforeChange(aOperation, aObjType, aChangedObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The file's mapper is marked dirty before the object's line entry is removed, so writeToFile
	 * later rewrites or deletes that file even though the object is gone from its content map.
	 */
	protected void clearObjectResource(IRootObject aRootObject) {
		String filepath = aRootObject.getConfig().getAbsolutePath();
		if (null != mRelations.get(filepath)) {
			mRelations.get(filepath).setDirty();
			try {
				mRelations.get(filepath).getContentMap().remove(aRootObject.getConfig().getLineNumber());
			} catch (Exception e) {
				// If removing the line entry throws, the whole file map is rebuilt from the model
				// and the failure is logged as a warning instead of propagating.
				buildConfigFileRelations();
				logger.warn("Fails to remove IRootObject from relations, the relation map is rebuilt.", e);
			}
		}
		// Removal from the model happens whether or not the file map had the path.
		mModelContext.removeObject(aRootObject);
	}

	public String getObjectKey(int aId) {
		return mModelContext.getObjectKey(aId);
	}
	
	/**
	 * The getXByY helpers filter the list they are given rather than the whole model, so callers
	 * choose objects, templates or both; each returns a new list, empty when nothing matches.
	 */
	public List<IHostObject> getHostsByContactgroup(IContactgroupObject aContactgroup, List<IHostObject> aHostList) {
		List<IHostObject> list = new LinkedList<IHostObject>();
		for (IHostObject host : aHostList) {
			if (null != host.getContactGroup(aContactgroup.getKey())) {
				list.add(host);
			}
		}
		return list;
	}
	
	public List<IHostObject> getHostsByHostgroup(IHostgroupObject aHostgroup, List<IHostObject> aHostList) {
		List<IHostObject> list = new LinkedList<IHostObject>();
		for (IHostObject host : aHostList) {
			if (null != host.getHostgroup(aHostgroup.getKey())) {
				list.add(host);
			}
		}
		return list;
	}
	
	public List<IServiceObject> getServicesByContactgroup(IContactgroupObject aContactgroup, List<IServiceObject> aServiceList) {
		List<IServiceObject> list = new LinkedList<IServiceObject>();
		for (IServiceObject service : aServiceList) {
			if (null != service.getContactGroup(aContactgroup.getKey())) {
				list.add(service);
			}
		}
		return list;
	}
	
	public List<IContactObject> getContactsByContactgroup(IContactgroupObject aContactgroup, List<IContactObject> aContactList) {
		List<IContactObject> list = new LinkedList<IContactObject>();
		for (IContactObject contact : aContactList) {
			if (null != contact.getContactgroup(aContactgroup.getKey())) {
				list.add(contact);
			}
		}
		return list;
	}
	
    public List<IContactgroupObject> getContactgroupsByContactgroup(IContactgroupObject aContactgroup, List<IContactgroupObject> aContactgroupList) {
        List<IContactgroupObject> list = new LinkedList<IContactgroupObject>();
        for (IContactgroupObject contactgroup : aContactgroupList) {
            if (null != contactgroup.getContactgroupMember(aContactgroup.getKey())) {
                list.add(contactgroup);
            }
        }
        return list;
    }
	
	public List<IHostObject> getHostsByContact(IContactObject aContact, List<IHostObject> aHostList) {
		List<IHostObject> list = new LinkedList<IHostObject>();
		for (IHostObject host : aHostList) {
			if (null != host.getContact(aContact.getKey())) {
				list.add(host);
			}
		}
		return list;
	}
	
	public List<IServiceObject> getServicesByContact(IContactObject aContact, List<IServiceObject> aServiceList) {
		List<IServiceObject> list = new LinkedList<IServiceObject>();
		for (IServiceObject service : aServiceList) {
			if (null != service.getContact(aContact.getKey())) {
				list.add(service);
			}
		}
		return list;
	}
	
	/**
	 * Timeperiods are matched by reference with ==, so a different instance with the same key does
	 * not count.
	 */
	public List<IHostObject> getHostsByTimeperiod(ITimeperiodObject aTimeperiodObj, List<IHostObject> aHostList) {
		List<IHostObject> list = new LinkedList<IHostObject>();
		for (IHostObject host : aHostList) {
			if ((null != host.getCheckPeriod() && host.getCheckPeriod() == aTimeperiodObj)
					|| (null != host.getNotificationPeriod() && host.getNotificationPeriod() == aTimeperiodObj)) {
				list.add(host);
			}
		}
		return list;
	}
	
	public List<IServiceObject> getServicesByTimeperiod(ITimeperiodObject aTimeperiodObj,
			List<IServiceObject> aServiceList) {
		List<IServiceObject> list = new LinkedList<IServiceObject>();
		for (IServiceObject service : aServiceList) {
			if ((null != service.getCheckPeriod() && service.getCheckPeriod() == aTimeperiodObj)
					|| (null != service.getNotificationPeriod() && service.getNotificationPeriod() == aTimeperiodObj)) {
				list.add(service);
			}
		}
		return list;
	}
	
	public List<IContactObject> getContactsByTimeperiod(ITimeperiodObject aTimeperiodObj,
			List<IContactObject> aContactList) {
		List<IContactObject> list = new LinkedList<IContactObject>();
		for (IContactObject contact : aContactList) {
			if ((null != contact.getHostNotificationPeriod() && contact.getHostNotificationPeriod() == aTimeperiodObj)
					|| (null != contact.getServiceNotificationPeriod()
							&& contact.getServiceNotificationPeriod() == aTimeperiodObj)) {
				list.add(contact);
			}
		}
		return list;
	}
	
	public List<IPTPolicyObject> getPTPoliciesByTimeperiod(ITimeperiodObject aTimeperiodObj,
			List<IPTPolicyObject> aPTPolicyList) {
		List<IPTPolicyObject> list = new LinkedList<IPTPolicyObject>();
		for (IPTPolicyObject ptpolicy : aPTPolicyList) {
			if ((null != ptpolicy.getSchedulePeriod() && ptpolicy.getSchedulePeriod() == aTimeperiodObj)) {
				list.add(ptpolicy);
			}
		}
		return list;
	}
	
	public List<IHostObject> getHostsByCommand(ICommandObject aCommandObj, List<IHostObject> aHostList) {
		List<IHostObject> list = new LinkedList<IHostObject>();
		for (IHostObject host : aHostList) {
			if (null != host.getCheckCommand() && host.getCheckCommand() == aCommandObj) {
				list.add(host);
			}
		}
		return list;
	}
	
	public List<IServiceObject> getServicesByCommand(ICommandObject aCommandObj, List<IServiceObject> aServiceList) {
		List<IServiceObject> list = new LinkedList<IServiceObject>();
		for (IServiceObject service : aServiceList) {
			if (null != service.getCheckCommand() && service.getCheckCommand() == aCommandObj) {
				list.add(service);
			}
		}
		return list;
	}
	
	/**
	 * Notification commands are lists, so this match uses contains and hence equals, unlike the ==
	 * test used for check commands.
	 */
	public List<IContactObject> getContactsByCommand(ICommandObject aCommandObj, List<IContactObject> aContactList) {
		List<IContactObject> list = new LinkedList<IContactObject>();
		for (IContactObject contact : aContactList) {
			if ((null != contact.getHostNotificationCommands() && contact.getHostNotificationCommands().contains(aCommandObj))
					|| (null != contact.getServiceNotificationCommands() && contact.getServiceNotificationCommands()
							.contains(aCommandObj))) {
				list.add(contact);
			}
		}
		return list;
	}
	
	/**
	 * Only the database maintenance command is checked on instances.
	 */
	public List<IInstanceObject> getInstancesByCommand(ICommandObject aCommandObj, List<IInstanceObject> aInstanceList) {
		List<IInstanceObject> list = new LinkedList<IInstanceObject>();
		for (IInstanceObject instance : aInstanceList) {
			if (null != instance.getDbMaintenanceCommand() && instance.getDbMaintenanceCommand() == aCommandObj) {
				list.add(instance);
			}
		}
		return list;
	}
	
	/**
	 * Collects into a LinkedHashSet first, so a hostgroup appearing twice in the input is returned
	 * once, in first-seen order.
	 */
	public List<IHostgroupObject> getHostgroupsByHost(IHostObject aHost, List<IHostgroupObject> aHostgroupList) {
		Set<IHostgroupObject> set = new LinkedHashSet<>();
		for (IHostgroupObject hostgroup : aHostgroupList) {
			if (null != hostgroup.getMember(aHost.getKey())) {
				set.add(hostgroup);
			}
		}
		return new LinkedList<IHostgroupObject>(set);        
	}
	
	/**
	 * A service belongs to the host when its host name equals the host's key.
	 */
	public List<IServiceObject> getServicesByHost(IHostObject aHost, List<IServiceObject> aServiceList) {
		List<IServiceObject> list = new LinkedList<IServiceObject>();
		for (IServiceObject service : aServiceList) {
			if (service.getHostName().equals(aHost.getKey())) {
				list.add(service);
			}
		}
		return list;
	}

	/**
	 * Finds timeperiods whose excludes list contains the given one, using contains and so equals.
	 */
	public List<ITimeperiodObject> getTimeperiodsByTimeperiod(ITimeperiodObject aTimeperiod, List<ITimeperiodObject> aTimeperiodList) {
		List<ITimeperiodObject> list = new LinkedList<ITimeperiodObject>();
		for (ITimeperiodObject timeperiod : aTimeperiodList) {
			if (timeperiod.getExcludes().contains(aTimeperiod)) {
				list.add(timeperiod);
			}
		}
		return list;
	}
	
	/**
	 * A group matches if it lists the contact as a direct member or if its resolved contacts
	 * contain it; the set keeps one entry for a group matching both ways.
	 */
	public List<IContactgroupObject> getContactgroupsByContact(IContactObject aContact, List<IContactgroupObject> aContactgroupList) {
        Set<IContactgroupObject> set = new LinkedHashSet<>();
		for (IContactgroupObject contactgroup : aContactgroupList) {
			if (null != contactgroup.getMember(aContact.getKey())) {
				set.add(contactgroup);
			}
			if (contactgroup.getResolvedContacts().contains(aContact)) {
				set.add(contactgroup);
			}
		}
		return new LinkedList<IContactgroupObject>(set);
	}
	
	/**
	 * Direct parents only: groups whose hostgroup member lookup finds the given group's key.
	 */
	public List<IHostgroupObject> getHostgroupsByHostgroup(IHostgroupObject aHostgroup, List<IHostgroupObject> aHostgroupList) {
		List<IHostgroupObject> list = new LinkedList<IHostgroupObject>();
		for (IHostgroupObject hostgroup : aHostgroupList) {
			if (null != hostgroup.getHostgroupMember(aHostgroup.getKey())) {
				list.add(hostgroup);
			}
		}
		return list;
	}
	
    /**
     * Depth-first: each direct member's id is followed by the ids beneath it. For G with members A
     * and B, and A with member C, the result is [A, C, B]; a group reachable along two paths
     * appears once per path.
     */
    public List<Integer> getHostgroupMembersIds(IHostgroupObject groupObject) {
        List<Integer> ids = new ArrayList<>();
        List<IHostgroupObject> members = groupObject.getHostgroupMembers();
        if (members.isEmpty()) {
            return ids;
        }
            
        members.stream().forEach(hgo -> {
            ids.add(hgo.getId());
            ids.addAll(getHostgroupMembersIds(hgo));
        });
        return ids;
    }
    
    /**
     * Same walk upward through getParents: each parent's id is followed by its own ancestors' ids,
     * with repeats kept.
     */
    public List<Integer> getParentHostgroupIds(IHostgroupObject groupObject) {
        List<Integer> ids = new ArrayList<>();
        List<IHostgroupObject> parents = groupObject.getParents();
        if (parents.isEmpty()) {
            return ids;
        }
            
        parents.stream().forEach(hgo -> {
            ids.add(hgo.getId());
            ids.addAll(getParentHostgroupIds(hgo));
        });
        return ids;
    }
   
	/**
	 * One helper per policy tier; each returns the policies whose tier holds the hostgroup key.
	 */
	public List<IPTPolicyObject> getMediumHostgroupsByHostgroup(IHostgroupObject aHostgroup, List<IPTPolicyObject> aPTPolicyList) {
		List<IPTPolicyObject> list = new LinkedList<IPTPolicyObject>();
		for (IPTPolicyObject ptpolicy : aPTPolicyList) {
			if (null != ptpolicy.getMediumHostgroupMember(aHostgroup.getKey())) {
				list.add(ptpolicy);
			}
		}
		return list;
	}	
		
	public List<IPTPolicyObject> getHighHostgroupsByHostgroup(IHostgroupObject aHostgroup, List<IPTPolicyObject> aPTPolicyList) {
		List<IPTPolicyObject> list = new LinkedList<IPTPolicyObject>();
		for (IPTPolicyObject ptpolicy : aPTPolicyList) {
			if (null != ptpolicy.getHighHostgroupMember(aHostgroup.getKey())) {
				list.add(ptpolicy);
			}
		}
		return list;
	}	
	
	public List<IPTPolicyObject> getCriticalHostgroupsByHostgroup(IHostgroupObject aHostgroup, List<IPTPolicyObject> aPTPolicyList) {
		List<IPTPolicyObject> list = new LinkedList<IPTPolicyObject>();
		for (IPTPolicyObject ptpolicy : aPTPolicyList) {
			if (null != ptpolicy.getCriticalHostgroupMember(aHostgroup.getKey())) {
				list.add(ptpolicy);
			}
		}
		return list;
	}	
	
	public List<IPTPolicyObject> getLowHostgroupsByHostgroup(IHostgroupObject aHostgroup, List<IPTPolicyObject> aPTPolicyList) {
		List<IPTPolicyObject> list = new LinkedList<IPTPolicyObject>();
		for (IPTPolicyObject ptpolicy : aPTPolicyList) {
			if (null != ptpolicy.getLowHostgroupMember(aHostgroup.getKey())) {
				list.add(ptpolicy);
			}
		}
		return list;
	}
	
    /**
     * Old members come from the group object; new ones come from the config's comma-separated
     * members text, each name looked up as a host. Both lists go to SetUtil.difference, new list
     * first.
     */
    protected Collection<IHostObject> getNewHostsInHostgroup(IHostgroupObject aOldHostgroupObj,
            IHostgroupConfig aHostgroupConfig) {
        List<IHostObject> oldHosts = new LinkedList<IHostObject>();
        List<IHostObject> newHosts = new LinkedList<IHostObject>();
        for (IHostObject host : aOldHostgroupObj.getMembers()) {
            oldHosts.add(host);
        }

        IHostObject hostObj = null;
        String membersStr = aHostgroupConfig.getMembers();
        if (null != membersStr) {
            // Names are trimmed after the split, so "h1, h2 ,h3" yields h1, h2 and h3; names with
            // no matching host are dropped, and a null members text gives an empty new list.
            String[] mems = membersStr.split(",");
            for (String name : mems) {
                hostObj = getHost(name.trim());
                if (null != hostObj) {
                    newHosts.add(hostObj);
                }
            }
        }
        return SetUtil.difference(newHosts, oldHosts);
    }

    /**
     * Acts only when the group itself is physical, as judged by ModelUtils.isPhysicalGroup; each
     * parent whose type is PHYSICAL then loses it through the public removeHostgroupFromHostgroup,
     * which notifies that parent.
     */
    protected void removeParentPhysicalGroup(IHostgroupObject aHostgroupObj) {
        if (ModelUtils.isPhysicalGroup(aHostgroupObj)) {
            List<IHostgroupObject> parents = aHostgroupObj.getParents();
            for (IHostgroupObject parent : parents) {
                IHostgroupObject.GroupType type = IHostgroupObject.GroupType.valueOf(parent.getHostgroupType());
                if (type == IHostgroupObject.GroupType.PHYSICAL) {
                    this.removeHostgroupFromHostgroup(aHostgroupObj, parent);
                }
            }
        }
    }
    
    /**
     * Runs only for a physical target. ModelUtils groups the given hosts by the physical group
     * each is to leave, and each such group loses its hosts through the public
     * removeHostsFromHostgroup, with its own nested notifications.
     */
    private void removeHostsFromOldPhysicalGroup(List<IHostObject> aHost, IHostgroupObject aHostgroup) {
        if (!ModelUtils.isPhysicalGroup(aHostgroup)) {
            return;
        }

        Map<IHostgroupObject, List<IHostObject>> removedHostsOfPhyGroup = ModelUtils
                .classifyRemovedHostsOfPhyGroup(aHost);
        removedHostsOfPhyGroup.entrySet().forEach(entry -> this.removeHostsFromHostgroup(entry.getValue(), entry.getKey()));
    }

    /**
     * For a physical target, the host is removed from every physical hostgroup in the model, the
     * target included, and each physical group visited goes into the result whether or not it held
     * the host; a non-physical target yields an immutable empty list.
     */
    protected List<IHostgroupObject> removeHostFromOldPhysicalGroup(IHostObject aHost, IHostgroupObject aHostgroup) {
        if (!ModelUtils.isPhysicalGroup(aHostgroup)) {
            return Collections.emptyList();
        }

        List<IHostgroupObject> removedList = new ArrayList<IHostgroupObject>();
        for (IHostgroupObject hgObj : this.getHostgroups()) {
            if (ModelUtils.isPhysicalGroup(hgObj)) {
                this.removeHostsFromHostgroup(Arrays.asList(aHost), hgObj);
                removedList.add(hgObj);
            }
        }
        return removedList;
    }
    
    /**
     * Two pairings are refused: a logical group under a physical parent, and a physical group
     * under a physical parent of smaller granularity. A physical child of granularity 3 under a
     * physical parent of granularity 2 throws, while 2 under 3, or equal values, pass, as does any
     * other type pairing.
     */
    protected void validatePhysicalGroup(IHostgroupObject aHgObj, IHostgroupObject aParentHgObj) 
            throws ConfigDefinitionException {
        if (aHgObj.getHostgroupType() == IHostgroupObject.GroupType.LOGICAL.getIndex()
                && aParentHgObj.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
            throw new ConfigDefinitionException("Cannot add logical hostgroup \'" + aHgObj.getKey()
                + "\' to the physical hostgroup \'" + aParentHgObj.getKey() + "\'.");
        } else if (aHgObj.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()
                && aParentHgObj.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()
                && aHgObj.getGranularity() > aParentHgObj.getGranularity()) {
            throw new ConfigDefinitionException("Cannot add physical hostgroup \'" + aHgObj.getKey()
                    + "\' to the physical hostgroup \'" + aParentHgObj.getKey() + "\'.");
        }
    }
	
	/**
	 * Typed lookups by key and full lists, objects first and templates further down; each
	 * delegates to the model context with the matching interface class.
	 */
	public ICommandObject getCommand(String aKey) {
		return mModelContext.getObject(ICommandObject.class, aKey);
	}
	
	public List<ICommandObject> getCommands() {
		return mModelContext.getObjects(ICommandObject.class);
	}

	public IArgumentObject getArgument(String aKey) {
		return mModelContext.getObject(IArgumentObject.class, aKey);
	}
	
	public List<IArgumentObject> getArguments() {
		return mModelContext.getObjects(IArgumentObject.class);
	}
	
	public IWebCommandObject getWebCommand(String aKey) {
		return mModelContext.getObject(IWebCommandObject.class, aKey);
	}
	
	public List<IWebCommandObject> getWebCommands() {
		return mModelContext.getObjects(IWebCommandObject.class);
	}
	
	public IWebArgumentObject getWebArgument(String aKey) {
		return mModelContext.getObject(IWebArgumentObject.class, aKey);
	}
	
	public List<IWebArgumentObject> getWebArguments() {
		return mModelContext.getObjects(IWebArgumentObject.class);
	}

	public IContactObject getContact(String aKey) {
		return mModelContext.getObject(IContactObject.class, aKey);
	}
	
	public List<IContactObject> getContacts() {
		return mModelContext.getObjects(IContactObject.class);
	}

	public IContactgroupObject getContactgroup(String aKey) {
		return mModelContext.getObject(IContactgroupObject.class, aKey);
	}
	
	public List<IContactgroupObject> getContactgroups() {
		return mModelContext.getObjects(IContactgroupObject.class);
	}
	
	public IHostObject getHost(String aKey) {
		return mModelContext.getObject(IHostObject.class, aKey);
	}
	
	public List<IHostObject> getHosts() {
		return mModelContext.getObjects(IHostObject.class);
	}

	public IHostDependencyObject getHostDependency(String aKey) {
		return mModelContext.getObject(IHostDependencyObject.class, aKey);
	}
	
	public List<IHostDependencyObject> getHostDependencys() {
		return mModelContext.getObjects(IHostDependencyObject.class);
	}

	public IHostEscalationObject getHostEscalations(String aKey) {
		return mModelContext.getObject(IHostEscalationObject.class, aKey);
	}
	
	public List<IHostEscalationObject> getHostEscalations() {
		return mModelContext.getObjects(IHostEscalationObject.class);
	}
	
	public IHostExtInfoObject getHostExtInfo(String aKey) {
		return mModelContext.getObject(IHostExtInfoObject.class, aKey);
	}
	
	public List<IHostExtInfoObject> getHostExtInfos() {
		return mModelContext.getObjects(IHostExtInfoObject.class);
	}
	
	public IHostgroupObject getHostgroup(String aKey) {
		return mModelContext.getObject(IHostgroupObject.class, aKey);		
	}
	
	public List<IHostgroupObject> getHostgroups() {
		return mModelContext.getObjects(IHostgroupObject.class);
	}
	
	/**
	 * Filters hostgroup objects by comparing their type with PHYSICAL's index; the next method
	 * does the same for templates.
	 */
	public List<IHostgroupObject> getPhysicalHostgroup() {
	    List<IHostgroupObject> results = new LinkedList<>();
        List<IHostgroupObject> hostgroups = mModelContext.getObjects(IHostgroupObject.class);
        for (IHostgroupObject hostgroup : hostgroups) {
            if (hostgroup.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
                results.add(hostgroup);
            }
        }
        return results;
	}

    public List<IHostgroupObject> getPhysicalHostgroupTemplates() {
        List<IHostgroupObject> results = new LinkedList<>();
        List<IHostgroupObject> hostgroups = mModelContext.getTemplates(IHostgroupObject.class);
        for (IHostgroupObject hostgroup : hostgroups) {
            if (hostgroup.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
                results.add(hostgroup);
            }
        }
        return results;
    }
	
	public IPTPolicyObject getPTPolicy(String aKey) {
		return mModelContext.getObject(IPTPolicyObject.class, aKey);		
	}
	
	public List<IPTPolicyObject> getPTPolicies() {
		return mModelContext.getObjects(IPTPolicyObject.class);
	}
	
	public IServiceObject getService(String aKey) {
		return mModelContext.getObject(IServiceObject.class, aKey);		
	}
	
	public List<IServiceObject> getServices() {
		return mModelContext.getObjects(IServiceObject.class);
	}
	
	public IServiceDependencyObject getServiceDependency(String aKey) {
		return mModelContext.getObject(IServiceDependencyObject.class, aKey);
	}
	
	public List<IServiceDependencyObject> getServiceDependencys() {
		return mModelContext.getObjects(IServiceDependencyObject.class);
	}

	public IServiceEscalationObject getServiceEscalation(String aKey) {
		return mModelContext.getObject(IServiceEscalationObject.class, aKey);
	}
	
	public List<IServiceEscalationObject> getServiceEscalations() {
		return mModelContext.getObjects(IServiceEscalationObject.class);
	}
	
	public IServiceExtInfoObject getServiceExtInfo(String aKey) {
		return mModelContext.getObject(IServiceExtInfoObject.class, aKey);
	}
	
	public List<IServiceExtInfoObject> getServiceExtInfos() {
		return mModelContext.getObjects(IServiceExtInfoObject.class);
	}
	
	public IServicegroupObject getServicegroup(String aKey) {
		return mModelContext.getObject(IServicegroupObject.class, aKey);		
	}
	
	public List<IServicegroupObject> getServicegroups() {
		return mModelContext.getObjects(IServicegroupObject.class);
	}
	
	public ITimeperiodObject getTimeperiod(String aKey) {
		return mModelContext.getObject(ITimeperiodObject.class, aKey);
	}
	
	public List<ITimeperiodObject> getTimeperiods() {
		return mModelContext.getObjects(ITimeperiodObject.class);
	}

	public IInstanceObject getInstance(String aKey) {
		return mModelContext.getObject(IInstanceObject.class, aKey);		
	}
	
	public List<IInstanceObject> getInstances() {
		return mModelContext.getObjects(IInstanceObject.class);
	}

	public IUserDefinedMacroObject getUserDefiendMacro() { 
		// Returns the first user-defined macro object; List.get(0) throws
		// IndexOutOfBoundsException when the model holds none.
		return mModelContext.getObjects(IUserDefinedMacroObject.class).get(0);
	}
	
	public IHostObject getHostTemplate(String aKey) {
		return mModelContext.getTemplate(IHostObject.class, aKey);
	}
	
	public List<IHostObject> getHostTemplates() {
		return mModelContext.getTemplates(IHostObject.class);
	}
	
	public IServiceObject getServiceTemplate(String aKey) {
		return mModelContext.getTemplate(IServiceObject.class, aKey);
	}
	
	public List<IServiceObject> getServiceTemplates() {
		return mModelContext.getTemplates(IServiceObject.class);
	}
	
	public IHostgroupObject getHostgroupTemplate(String aKey) {
		return mModelContext.getTemplate(IHostgroupObject.class, aKey);
	}
	
	public List<IHostgroupObject> getHostgroupTemplates() {
		return mModelContext.getTemplates(IHostgroupObject.class);
	}
	
	public IWebCommandObject getWebCommandTemplate(String aKey) {
		return mModelContext.getTemplate(IWebCommandObject.class, aKey);
	}
	
	public List<IWebCommandObject> getWebCommandTemplates() {
		return mModelContext.getTemplates(IWebCommandObject.class);
	}

	public IContactObject getContactTemplate(String aKey) {
		return mModelContext.getTemplate(IContactObject.class, aKey);
	}
	
	public List<IContactObject> getContactTemplates() {
		return mModelContext.getTemplates(IContactObject.class);
	}
	
	public IContactgroupObject getContactgroupTemplate(String aKey) {
		return mModelContext.getTemplate(IContactgroupObject.class, aKey);
	}
	
	public List<IContactgroupObject> getContactgroupTemplates() {
		return mModelContext.getTemplates(IContactgroupObject.class);
	}

	public IPTPolicyObject getPTPolicyTemplate(String aKey) {
		return mModelContext.getTemplate(IPTPolicyObject.class, aKey);		
	}
	
    public ITimeperiodObject getTimeperiodTemplate(String aKey) {
        return mModelContext.getTemplate(ITimeperiodObject.class, aKey);
    }
    
	public List<IPTPolicyObject> getPTPolicyTemplates() {
		return mModelContext.getTemplates(IPTPolicyObject.class);
	}
	
	public List<ITimeperiodObject> getTimeperiodTemplates() {
	    return mModelContext.getTemplates(ITimeperiodObject.class);
	}

    /**
     * A new list of all objects followed by all templates, the same combination
     * buildConfigFileRelations uses.
     */
    public List<IRootObject> getAll() {
        List<IRootObject> result = new LinkedList<IRootObject>(mModelContext.getAllObjects());
        result.addAll(mModelContext.getTemplates());
        return result;
    }

	public List<IRootObject> getObjects() {
		return mModelContext.getAllObjects();
	}

	public List<IRootObject> getTemplates() {
		return mModelContext.getTemplates();
	}

	/**
	 * Builds a fresh config context from every object and template, regenerating the text of dirty
	 * ones first so the context holds current configs.
	 */
	public IConfigContext getConfigContext() {
        IConfigContext configContext = new ConfigContextImp();
        for (IRootObject rootObj : this.getAll()) {
            if (rootObj.isDirty()) {
                rootObj.updateConfigStrings();
            }
            configContext.addConfig(rootObj.getConfig());
        }
        return configContext;
	}
	
	public boolean isDirtyTraced() {
		return mIsDirtyTraced;
	}

	/**
	 * Turning tracing off affects every thread at once, since the flag is a single field.
	 */
	public void setDirtyTraced(boolean aIsDirtyTraced) {
		this.mIsDirtyTraced = aIsDirtyTraced;
	}

	public List<DirtyItem> getDirtyItems() {
		// A snapshot of the calling thread's set in recording order; Arrays.asList gives a
		// fixed-size list, and later changes to the set do not show in it.
		return Arrays.asList(mDirtyItems.get().toArray(new DirtyItem[0]));
	}

    /**
     * Resets the dirty flag of every object recorded in this thread, then drops the thread's set,
     * so the next get creates an empty one through withInitial. Objects marked without a
     * DirtyItem, such as new directives, keep their flag.
     */
    public synchronized void clearDirty() {
        mDirtyItems.get().forEach(dirtyItem -> {
            IRootObject rootObj = dirtyItem.getRootObject();
            if (rootObj.isDirty()) {
                rootObj.setDirty(false);
            }
        });
        mDirtyItems.remove();
    }
	
	/**
	 * Counts objects by runtime class, keyed by Class.toString, so keys look like "class
	 * com.velvera.ssm.model.server.internal.HostObjectImp"; three hosts and one service give two
	 * entries with counts 3 and 1.
	 */
	public Map<String, Integer> getDistinctObjectTypes() {
		return getDistinctTypes(this.getObjects());
	}

	public Map<String, Integer> getDistinctTemplateTypes() {
		return getDistinctTypes(this.getTemplates());
	}

	private Map<String, Integer> getDistinctTypes(List<IRootObject> aList) {
		Map<String, Integer> distinct = new HashMap<String, Integer>();
		for (IRootObject obj : aList) {
			// The boxed count is unboxed, incremented and put back, replacing the old entry.
			if (distinct.containsKey(obj.getClass().toString())) {
				Integer value = distinct.get(obj.getClass().toString());
				value++;
				distinct.put(obj.getClass().toString(), value);
			} else {
				distinct.put(obj.getClass().toString(), 1);
			}
		}

		return distinct;
	}
	
	/**
	 * Collects the paths of dirty mappers, rebuilds the file map, adds the files of dirty objects
	 * (or every mapped file when aIsDirtyOnly is false), then for each file either deletes it or
	 * regenerates its text in line order and writes it, under aOutputFolder when given. Finally it
	 * creates the folders named by cfg_dir directives.
	 */
	public synchronized void writeToFile(boolean aIsDirtyOnly, String aOutputFolder) throws IOException {
        Set<String> dirtyFiles = new LinkedHashSet<>();
        // With no output folder the generated-config folder is cleared and files are written back
        // to their own paths.
        if (null == aOutputFolder) {
            logger.debug("clearConfigGeneratedFolder = {}", SsmConfigFolderUtil.getConfigGeneratedFolder());
            SsmConfigFolderUtil.clearConfigGeneratedFolder();
        }
        // Mapper dirtiness is read before the rebuild below, which replaces every mapper, so files
        // touched by deletions are still found.
        for (IConfigFileMapper fileMapper : mRelations.values()) {
            logger.debug("fileMapper = {}", fileMapper.getAbsolutePath());
            logger.debug("fileMapper.isDirty() = {}", fileMapper.isDirty());
            logger.debug("fileMapper.getAbsolutePath = {}", fileMapper.getAbsolutePath());
            if (fileMapper.isDirty()) {
                dirtyFiles.add(fileMapper.getAbsolutePath());
            }
        }
        // After the rebuild the map lists only files that still hold an object, which lets the
        // loop below spot a file whose objects were all deleted.
        this.buildConfigFileRelations();

        if (aIsDirtyOnly) {
            for (IRootObject rootObj : this.getAll()) {
               
                if (rootObj instanceof IHostgroupObject) {
                    logger.debug("rootObj.isDirty() = {}", rootObj.isDirty());
                    logger.debug("rootObj.getConfig().getAbsolutePath()= {}", rootObj.getConfig().getAbsolutePath());
                    logger.debug("dirtyFiles.size() = {} ", dirtyFiles.size());
                    logger.debug("contains = {} ", dirtyFiles.contains(rootObj.getConfig().getAbsolutePath()));
                }
                // Any dirty object or template adds its file, catching edits that changed text
                // without touching a mapper.
                if (rootObj.isDirty() && !dirtyFiles.contains(rootObj.getConfig().getAbsolutePath())) {
                    dirtyFiles.add(rootObj.getConfig().getAbsolutePath());
                    logger.debug("contains ={}",  dirtyFiles.contains(rootObj.getConfig().getAbsolutePath()));
                }
            }
        } else {
            // Without aIsDirtyOnly every mapped file is written, plus the dirty-mapper paths
            // gathered above.
            dirtyFiles.addAll(mRelations.keySet());
        }
		logger.debug("dirtyFiles.size = {}", dirtyFiles.size());

		for (String fileName : dirtyFiles) {
			// A listed path with no mapper after the rebuild holds no object any more, so the file
			// is deleted and dropped from the map.
			if (null == mRelations.get(fileName)) {
				mRelations.remove(fileName);
				FileUtil.delete(fileName);
				continue;
			}
	
			// The scan stops at the first non-comment object; the flag stays true only when every
			// object in the file is an ICommentObject, and such a file is deleted rather than
			// written.
			boolean onlyCommentInFile = false;
			for (IRootObject obj : mRelations.get(fileName).getContentMap().values()) {
				if (obj instanceof ICommentObject) {
					onlyCommentInFile = true;
				} else {
					onlyCommentInFile = false;
					break;
				}
			}

			if (onlyCommentInFile) {
				mRelations.remove(fileName);
				FileUtil.delete(fileName);
			} else {
				// Line numbers are sorted so objects are written in file order: keys 12, 3 and 7
				// write the objects at 3, 7 and 12, each followed by a newline, with each object's
				// config strings regenerated before its text is taken.
				List<Integer> sortedList = new LinkedList<Integer>(mRelations.get(fileName).getContentMap().keySet());
				Collections.sort(sortedList);

				StringBuilder sb = new StringBuilder();
				
				logger.debug("sortedList.size() = {}", sortedList.size());
				for (Integer lineNumber : sortedList) {
		            mRelations.get(fileName).getContentMap().get(lineNumber).updateConfigStrings();
		            
					sb.append(mRelations.get(fileName).getContentMap().get(lineNumber).getConfig().toFileString());
					sb.append("\n");
					logger.debug("==>>> {}", sb.toString());
				}
				try {
					String outputFileName = null;
					if (null != aOutputFolder) {
						// The output folder is made absolute and joined with the file path after
						// FileUtil.removeDriverLetter and StringUtil.removeFirstFileSeparator have
						// processed it.
						aOutputFolder = (new File(aOutputFolder)).getAbsolutePath();
						outputFileName = StringUtil.appendFileSeparator(aOutputFolder) + StringUtil.removeFirstFileSeparator(FileUtil.removeDriverLetter(fileName));
					} else {
						outputFileName = fileName;
					}
					// Missing parent folders of the target are created first; an IOException from
					// writing is printed and rethrown, so files later in the loop are not written.
					if (!FileUtil.isExist(FileUtil.getFolderName(outputFileName))) {
						FileUtil.createFolder(FileUtil.getFolderName(outputFileName));
					}
					logger.debug("outputFileName = {}", aOutputFolder);
					logger.debug("toFile ===> {}", sb.toString());
					FileUtil.create(sb.toString(), outputFileName);
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				logger.debug("file name = {}", fileName);
			}
		}
		 
		// For each cfg_dir= directive, a folder named by the directive value is created beside the
		// directive's file, under the output folder when one is given.
		for (IDirectiveObject obj : this.getDirectives()) {
			if ("cfg_dir=".equals(obj.getDirectiveKey())) {
				String folder = FileUtil.getFolderName(obj.getConfig().getAbsolutePath());
				folder = StringUtil.replaceWithPlatformFileSeparator(folder);
				folder = FileUtil.removeDriverLetter(folder);
				if (null != aOutputFolder) {
					folder = StringUtil.appendFileSeparator(aOutputFolder) + (StringUtil.removeFirstFileSeparator(folder));
				}
				folder = StringUtil.appendFileSeparator(folder) + obj.getDirectiveValue();
				logger.debug("folder= {}", folder);
				if (!FileUtil.isExist(folder)) {
					FileUtil.createFolder(folder);
				}
			}
		}
	}
	
	/**
	 * Runs the config's own validation and turns any error into a ConfigDefinitionException
	 * carrying the result text.
	 */
	protected void validate(IRootConfig aRootConfig) throws ConfigDefinitionException {
	    ValidationResult result = aRootConfig.validate();
        if (result.hasError()) {
            throw new ConfigDefinitionException(result.toString());
        }
	}
	
	/**
	 * Used by cascades, which edit objects no listener hears of: the object is flagged dirty,
	 * recorded once per equal DirtyItem in the calling thread's set, and its config strings are
	 * regenerated so its text already matches the edit. The item is recorded even when tracing is
	 * off.
	 */
	protected void addDirtyItem(IRootObject rootObj, ModelOperationEnum operation) {
	    rootObj.setDirty(true);
        DirtyItem item = new DirtyItem(operation, rootObj);
        if (!mDirtyItems.get().contains(item)) {
            mDirtyItems.get().add(item);
        }
        rootObj.updateConfigStrings();
	}
}
