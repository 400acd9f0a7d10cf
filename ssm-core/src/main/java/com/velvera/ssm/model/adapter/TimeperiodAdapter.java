/*
 * Adds and updates timeperiod objects in the server model held by the shared model context. Adding
 * fills in a default file path and line number, then merges any 'use' templates into the config.
 * It validates the config, builds the object, attaches it to an instance, registers it and binds
 * its references, and removes it again if binding reports errors. Updating builds a temporary
 * object under a unique name through that same add path, copies its properties, exceptions and
 * excludes onto the existing object, and then restores the real name. On a rename, the hosts,
 * services, contacts, PT policies and timeperiods (with their templates) found by the per-type
 * lookups for this timeperiod are marked for update.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.TimeperiodBinding;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.server.internal.TimeperiodObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeperiodAdapter extends ServerModelContextAdapter implements IModelAdapter {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(TimeperiodAdapter.class);

	public TimeperiodAdapter(ServerModelContextAdapter adapter) {
		super(adapter);			
	}

	@Override
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig) throws ConfigDefinitionException {
		ITimeperiodObject timeperiodObj;
		ErrorCollector errColl;

		if (null == aConfig) {
			throw new IllegalArgumentException("Timeperiod config cannot be null.");
		}

		if (!(aConfig instanceof ITimeperiodConfig)) {
			throw new IllegalArgumentException("Timeperiod config is incorrect.");
		}

		ITimeperiodConfig timeperiodConfig = (ITimeperiodConfig) aConfig;

		// A config with no source file is placed in the generated timeperiod file under the home
		// directory, so the line-number step below and later error reports have a path to use.
		if (timeperiodConfig.getAbsolutePath() == null) {
			String path = SsmHomeUtil.getPath("shared/config/generated/timeperiod.cfg");
			timeperiodConfig.setAbsolutePath(path);
		}

		// A line number of -1 marks an unassigned position; the value from getNextLineNumber for
		// the config's file is used instead.
		if (-1 == timeperiodConfig.getLineNumber()) {
			timeperiodConfig.setLineNumber(getNextLineNumber(timeperiodConfig.getAbsolutePath()));
		}

		// Templates are applied in the order listed, so "a, b" applies a and then b. Names with no
		// matching template are skipped here without error.
		if (timeperiodConfig.getUse() != null) {
			String[] uses = timeperiodConfig.getUse().split(",");
			for (String use : uses) {
				ITimeperiodObject template = mModelContext.getTemplate(ITimeperiodObject.class, use.trim());
				if (null != template) {
					timeperiodConfig.applyUse(template.getConfig());	
				}
			}
		}
		// Validation runs on the merged config, so inherited values count. A
		// ConfigDefinitionException thrown here leaves the context untouched.
		validate(timeperiodConfig);

		timeperiodObj = new TimeperiodObjectImp(timeperiodConfig);
		// This needs at least one instance object in the context; the new timeperiod is attached
		// to the first one.
		timeperiodObj.setInstance(mModelContext.getObjects(IInstanceObject.class).get(0));

		syncRelation(timeperiodObj);

		// The object is registered before binding, which is why a binding failure below has to
		// delete it by key.
		mModelContext.addObject(timeperiodObj);
		errColl = new ErrorCollector();
		TimeperiodBinding binding = new TimeperiodBinding();
		binding.bind(mModelContext, errColl, timeperiodObj);
		timeperiodObj.setDirty(true);

		// Binding errors undo the add. Because the throw sits in finally, the caller gets a
		// ConfigDefinitionException with the collected messages whether or not the delete
		// succeeds; a failed delete is only logged.
		if (errColl.size() > 0) {
			logger.debug(errColl.print());
			try {
				deleteTimeperiodInternal(timeperiodObj.getKey());
			} catch (ConfigObjectNotFoundException e) {

				logger.error("Internal Error: fails to delete timeperiod '" + timeperiodObj.getKey() + "'");
			} finally {
				throw new ConfigDefinitionException(errColl.print());
			}
		}

		// The cast is unchecked, so the caller's T2 must accept an ITimeperiodObject.
		return (T2) timeperiodObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldTimeperiodName, T1 aNewConfig)
		throws ConfigObjectNotFoundException, ConfigDefinitionException {
		ITimeperiodObject oldTimeperiod;
		String newTimeperiodName;
		ITimeperiodConfig newTimeperiodConfig;

		if (null == aOldTimeperiodName) {
			throw new IllegalArgumentException("Timeperiod name cannot be null.");
		}

		if (null == aNewConfig) {
			throw new IllegalArgumentException("Timeperiod config cannot be null.");
		}

		if (!(aNewConfig instanceof ITimeperiodConfig)) {
			throw new IllegalArgumentException("Timeperiod config is incorrect.");
		}

		newTimeperiodConfig = (ITimeperiodConfig) aNewConfig;
		oldTimeperiod = mModelContext.getObject(ITimeperiodObject.class, aOldTimeperiodName);
		newTimeperiodName = newTimeperiodConfig.getKey();

		// A rename is rejected only when the new key differs from the old name and another
		// timeperiod already holds it. Keeping the same name skips the duplicate check.
		if (null == oldTimeperiod) {
			throw new ConfigObjectNotFoundException(
				"Cannot update timeperiod '" + aOldTimeperiodName + "' because it does not exist.");
		} else if (!aOldTimeperiodName.equals(newTimeperiodName) && null != getTimeperiod(newTimeperiodName)) { // new name is duplicate
			throw new ConfigDefinitionException("Cannot rename timeperiod '" + aOldTimeperiodName + "' to '"
				+ newTimeperiodName + "' because it already exists.");
		}

		// Templates are merged the same way as in addInternal, before validation, so an update
		// sees the same inherited values an add would.
		if (newTimeperiodConfig.getUse() != null) {
			String[] uses = newTimeperiodConfig.getUse().split(",");
			for (String use : uses) {
				ITimeperiodObject template = mModelContext.getTemplate(ITimeperiodObject.class, use.trim());
				if (null != template) {
					newTimeperiodConfig.applyUse(template.getConfig());	
				}
			}
		}
		// throws ConfigDefinitionException if new config contains error
		validate(newTimeperiodConfig);

		// backup current canonical keys for further update propagation
		oldTimeperiod.backupCanonicalKey();

		// add a temporary timeperiod object for replacing properties in old
		// timeperiod object.
		// use UUID as a temporary name to 1) prevent conflict with any string
		// in old configuration file and 2) use UUID as canonical key to be
		// current. Both conditions make shallow update work.
		newTimeperiodConfig.setTimeperiodName(UniqueIdUtil.getUUID());
		ITimeperiodObject newTimeperiod;

		// addInternal validates again, so a failure here is unexpected. The original name is put
		// back on the config before the error is wrapped as InternalErrorException.
		try {
			newTimeperiod = addInternal(newTimeperiodConfig);
		} catch (ConfigDefinitionException e) {
			// validate() already ensure that given config is a valid one
			newTimeperiodConfig.setTimeperiodName(newTimeperiodName);
			throw new InternalErrorException(e);
		}

		// The config takes the old object's source file, and the old config's list of properties
		// in source is replaced wholesale by the temporary object's list.
		newTimeperiodConfig.setAbsolutePath(oldTimeperiod.getConfig().getAbsolutePath());
		oldTimeperiod.getConfig().getPropertiesInSource().clear();
		oldTimeperiod.getConfig().getPropertiesInSource().addAll(newTimeperiod.getConfig().getPropertiesInSource());
		// shallow copy: copy properties from new timeperiod to old
		// timeperiod
		RootModuleUtils.populate(newTimeperiod, oldTimeperiod);
		oldTimeperiod.setTimeperiodName(newTimeperiodName);

		// Exceptions and excludes are cleared and refilled from the temporary object rather than
		// merged, so entries left out of the new config disappear from the old object.
		oldTimeperiod.removeAllExceptions();
		oldTimeperiod.removeAllExcludes();

		Map<String, String> exceptions = newTimeperiod.getExceptions();
		for (Map.Entry<String, String> entry : exceptions.entrySet()) {
			oldTimeperiod.addException(entry.getKey(), entry.getValue());
		}

		for (ITimeperiodObject tp : newTimeperiod.getExcludes()) {
			oldTimeperiod.addExclude(tp);
		}
		// The key is read while the config still carries the temporary UUID name, so this looks up
		// the temporary object, whose contents have now been copied across.
		clearObjectResource(getTimeperiod(newTimeperiodConfig.getKey()));
		oldTimeperiod.setDirty(true);
		oldTimeperiod.updateConfigStrings();

		// Nothing is queued when the name is unchanged. Otherwise the dependents of each type are
		// gathered from both objects and templates, and each one is queued through addDirtyItem as
		// an UPDATE.
		if (!aOldTimeperiodName.equals(newTimeperiodName)) {
			List<IHostObject> hostsUseTimeperiod = new LinkedList<IHostObject>();
			hostsUseTimeperiod.addAll(getHostsByTimeperiod(oldTimeperiod, getHosts()));
			hostsUseTimeperiod.addAll(getHostsByTimeperiod(oldTimeperiod, getHostTemplates()));

			List<IServiceObject> servicesUseTimeperiod = new LinkedList<IServiceObject>();
			servicesUseTimeperiod.addAll(getServicesByTimeperiod(oldTimeperiod, getServices()));
			servicesUseTimeperiod.addAll(getServicesByTimeperiod(oldTimeperiod, getServiceTemplates()));

			List<IContactObject> contactsUseTimeperiod = new LinkedList<IContactObject>();
			contactsUseTimeperiod.addAll(getContactsByTimeperiod(oldTimeperiod, getContacts()));
			contactsUseTimeperiod.addAll(getContactsByTimeperiod(oldTimeperiod, getContactTemplates()));

			List<IPTPolicyObject> ptpoliciesUseTimeperiod = new LinkedList<IPTPolicyObject>();
			ptpoliciesUseTimeperiod.addAll(getPTPoliciesByTimeperiod(oldTimeperiod, getPTPolicies()));
			ptpoliciesUseTimeperiod.addAll(getPTPoliciesByTimeperiod(oldTimeperiod, getPTPolicyTemplates()));

			List<ITimeperiodObject> timeperiodHasExcludes = new LinkedList<ITimeperiodObject>();
			timeperiodHasExcludes.addAll(getTimeperiodsByTimeperiod(oldTimeperiod, getTimeperiods()));
			timeperiodHasExcludes.addAll(getTimeperiodsByTimeperiod(oldTimeperiod, getTimeperiodTemplates()));

			for (IHostObject hostObj : hostsUseTimeperiod) {
				addDirtyItem(hostObj, ModelOperationEnum.UPDATE);
			}

			for (IServiceObject serviceObj : servicesUseTimeperiod) {
				addDirtyItem(serviceObj, ModelOperationEnum.UPDATE);
			}

			for (IContactObject contactObj : contactsUseTimeperiod) {
				addDirtyItem(contactObj, ModelOperationEnum.UPDATE);
			}

			for (IPTPolicyObject ptpolicyObj : ptpoliciesUseTimeperiod) {
				addDirtyItem(ptpolicyObj, ModelOperationEnum.UPDATE);
			}

			for (ITimeperiodObject timeperiod : timeperiodHasExcludes) {
				addDirtyItem(timeperiod, ModelOperationEnum.UPDATE);
			}
		}

		// This returns the caller's config to the real name, since it was left holding the
		// temporary UUID.
		newTimeperiodConfig.setTimeperiodName(newTimeperiodName);

		// refresh the index of the updated object
		mModelContext.updateIndex(oldTimeperiod);
		return (T2) oldTimeperiod;
	}

}
