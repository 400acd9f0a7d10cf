/*
 * Logs model changes reported through the IModelListener callbacks. beforeChange writes a one-line
 * info entry, and afterChange picks a DumpUtil formatter by the runtime type of the changed object
 * and logs that text at info. When debug logging is on, afterChange then dumps every contact,
 * contactgroup, hostgroup, host, service and ptpolicy held by the ServerModelContextAdapter. That
 * adapter is stored by init from its data map, so init has to run before any afterChange that
 * reaches the full dump.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpModelContextListener implements IModelListener {
	/**
	 * Static, so all listener instances share it; its debug level alone decides whether dumpAll
	 * walks the whole model.
	 */
	private static Logger logger = LoggerFactory.getLogger(DumpModelContextListener.class);
	/**
	 * Stays null until init succeeds; dumpAll reads it without a null check.
	 */
	private ServerModelContextAdapter serverModelContextAdapter = null;

	@Override
	public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
		// Both arguments are null-guarded and print "NULL". afterChange has no such guard and
		// calls aOperation.getName() and, in its fallback branch, aChangedObject.getTypeName(), so
		// there both must be non-null.
		logger.info("beforeChange==> OP: {}, Changed object: {} ", ((null != aOperation)? aOperation.getName(): "NULL"), ((null != aChangedObject)? aChangedObject.getTypeName(): "NULL"));
	}

	@Override
	public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
		StringBuilder sb = new StringBuilder();

		// The first matching instanceof wins, so an object implementing several of these
		// interfaces is dumped only by the earliest branch in this order.
		if (aChangedObject instanceof IInstanceObject) {
			sb.append("After Changed Object : Instance, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed Instance ==> \n").append(DumpUtil.dumpInstanceObject((IInstanceObject) aChangedObject));
		} else if (aChangedObject instanceof IContactObject) {
			sb.append("After Changed Object : Contact, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed Contact ==> \n").append(DumpUtil.dumpContactObject((IContactObject)aChangedObject));
		} else if (aChangedObject instanceof IContactgroupObject) {
			sb.append("After Changed Contactgroup : Contact, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed Contactgroup ==> \n").append(DumpUtil.dumpContactgroupObject((IContactgroupObject) aChangedObject));
		} else if (aChangedObject instanceof IHostObject) {
			sb.append("After Changed Object : Host, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed Host ==> \n").append(DumpUtil.dumpHostObject((IHostObject)aChangedObject));
		} else if (aChangedObject instanceof IServiceObject) {
			sb.append("After Changed Object : Service, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed Service ==> \n").append(DumpUtil.dumpServiceObject((IServiceObject) aChangedObject));
		} else if (aChangedObject instanceof IHostgroupObject) {
			sb.append("After Changed Object : Hostgroup, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed Hostgroup ==> \n").append(DumpUtil.dumpHostgroupObject((IHostgroupObject)aChangedObject));
		} else if (aChangedObject instanceof IPTPolicyObject) {
			sb.append("After Changed Object : PTPolicy, OP:").append(aOperation.getName()).append("\n");
			sb.append("Changed PTPolicy ==> \n").append(DumpUtil.dumpPTPolicyObject((IPTPolicyObject)aChangedObject));
		} else {
			// Types not listed above get only their operation and type name, with no field dump.
			sb.append("afterChange==> OP: ").append(aOperation.getName()).append("\n");
			sb.append("Changed object ==> \n").append(aChangedObject.getTypeName());
		}
		
		sb.append("\n");
		// The builder is passed as a placeholder argument, so SLF4J turns it into a string only if
		// info is enabled.
		logger.info("\n{}", sb);
		// Runs after every afterChange, whichever branch was taken; dumpAll itself decides whether
		// to do any work.
		this.dumpAll();
	}
	
	private void dumpAll() {
		// Returning early skips iterating every collection in the model when the dump would be
		// discarded anyway.
		if(!logger.isDebugEnabled()){
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("contact size = ").append(serverModelContextAdapter.getContacts().size()).append("\n");
		for (IContactObject contact : serverModelContextAdapter.getContacts()) {
			sb.append(DumpUtil.dumpContactObject(contact)).append("\n");
		}
		
		sb.append("contactgroup size = ").append(serverModelContextAdapter.getContactgroups().size()).append("\n");
		for (IContactgroupObject contactgroup : serverModelContextAdapter.getContactgroups()) {
			sb.append(DumpUtil.dumpContactgroupObject(contactgroup)).append("\n");
		}
		
		sb.append("hostgroup size = ").append(serverModelContextAdapter.getHostgroups().size()).append("\n");
		for (IHostgroupObject hostgroup : serverModelContextAdapter.getHostgroups()) {
			sb.append(DumpUtil.dumpHostgroupObject(hostgroup)).append("\n");
		}
		
		sb.append("host size = ").append(serverModelContextAdapter.getHosts().size()).append("\n");
		// Each host is followed by its own contacts and contactgroups in full. A contact linked to
		// two hosts therefore appears once in the top-level list and once under each host.
		for (IHostObject host : serverModelContextAdapter.getHosts()) {
			sb.append(DumpUtil.dumpHostObject(host)).append("\n");
			
			sb.append("contact size of host = ").append(host.getContacts().size()).append("\n");
			for (IContactObject contact : host.getContacts()) {
				sb.append(DumpUtil.dumpContactObject(contact)).append("\n");
			}
			sb.append("contactgroup size of host = ").append(host.getContactGroups().size()).append("\n");
			for (IContactgroupObject contactgroup : host.getContactGroups()) {
				sb.append(DumpUtil.dumpContactgroupObject(contactgroup)).append("\n");
			}
		}
		
		sb.append("service size = ").append(serverModelContextAdapter.getServices().size()).append("\n");
		// Services are expanded the same way as hosts, with their contacts and contactgroups
		// dumped in full beneath each service.
		for (IServiceObject service : serverModelContextAdapter.getServices()) {
			sb.append(DumpUtil.dumpServiceObject(service)).append("\n");
			
			sb.append("contact size of service = ").append(service.getContacts().size()).append("\n");
			for (IContactObject contact : service.getContacts()) {
				sb.append(DumpUtil.dumpContactObject(contact)).append("\n");
			}
			sb.append("contactgroup size of service = ").append(service.getContactGroups().size()).append("\n");
			for (IContactgroupObject contactgroup : service.getContactGroups()) {
				sb.append(DumpUtil.dumpContactgroupObject(contactgroup)).append("\n");
			}
		}
		
		sb.append("ptpolicy size = ").append(serverModelContextAdapter.getPTPolicies().size()).append("\n");
		for (IPTPolicyObject ptpolicy : serverModelContextAdapter.getPTPolicies()) {
			sb.append(DumpUtil.dumpPTPolicyObject(ptpolicy)).append("\n");
		}
		
		
		// The entire model goes out as a single debug entry rather than one entry per object.
		logger.debug("Dump Model Change: {}\n", sb);
	}

	@Override
	public void init(Map<String, Object> aDataMap) {
		// The adapter is looked up under its fully qualified class name. A missing key or null
		// value raises InternalErrorException, while a value of another type fails the cast with
		// ClassCastException.
		serverModelContextAdapter = (ServerModelContextAdapter)aDataMap.get(ServerModelContextAdapter.class.getName());
		if (null == serverModelContextAdapter) {
			throw new InternalErrorException("The required initial argument " +
					"'ServerModelContextAdapter' is null.");
		}
	}
	
}
