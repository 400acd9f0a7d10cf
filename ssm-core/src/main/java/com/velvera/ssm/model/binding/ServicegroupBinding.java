/*
 * Fills servicegroups from their configuration. Each group's members string names services by
 * description, and its servicegroup members string names other groups. Service links run both
 * ways: the group holds the service and the service holds the group. After all groups are
 * processed, a second pass adds each group to every service from its getResolvedServices. Only
 * servicegroup objects are visited, and unknown names are reported with the group config's line
 * and path.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IServicegroupConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IServicegroupObject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicegroupBinding implements IModelBinding {

	private static Logger logger = LoggerFactory.getLogger(ServicegroupBinding.class);
	
	/**
	 * Links each listed service and the group in both directions.
	 */
	private void addServicesToServiceGroup(List<IServiceObject> aServers, IServicegroupObject aSrvGroup) {
		for (IServiceObject srvObj : aServers) {
			aSrvGroup.addMember(srvObj);
			srvObj.addServicegroup(aSrvGroup);
		}
	}
	
	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {		
		logger.info("Binding service groups...");

		for (IServicegroupObject servicegroupObj: aModelContext.getObjects(IServicegroupObject.class)) {
			servicegroupObj.setContext(aModelContext);
			IServicegroupConfig servicegroupcfg = servicegroupObj.getConfig();
			
			String servicesString = servicegroupcfg.getMembers();

			if (null != servicesString) {
				String services[] = servicesString.split(",");
				
				// "*" adds every service object and, unlike the target-template wildcards, does
				// not end the loop, so later entries are still resolved.
				for (String serviceDescName:services) {
					serviceDescName = serviceDescName.trim();
					
					// handle the special case for '*'
					if (serviceDescName.equals("*")) {
						addServicesToServiceGroup(aModelContext.getObjects(IServiceObject.class), servicegroupObj);
					} else {
					
						// A description can match several services, and all of them join the
						// group; an error is raised only when none matches.
						List<IServiceObject> srvsInGroup = getServiceByDescription(aModelContext, serviceDescName);
						
						if (srvsInGroup.size() > 0) {
							addServicesToServiceGroup(srvsInGroup, servicegroupObj);
						} else {
							String msg = "Service '" + serviceDescName + "' specified in servicegroup '" + servicegroupcfg.getServicegroupName() + "' is not defined anywhere!";
							aCollector.addError(msg, servicegroupObj.getConfig().getLineNumber(), servicegroupObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
						}
					}
				}
			}

			// resolve servicegroup members
			String servicegroupsString = servicegroupcfg.getServicegroupMembers();

			if (null != servicegroupsString) {
				String servicegroups[] = servicegroupsString.split(",");
				
				for (String servicegroupName:servicegroups) {
					servicegroupName = servicegroupName.trim();
					// Member groups are looked up by name among servicegroup objects and are
					// linked one way, from this group to the member.
					IServicegroupObject servicegroup = aModelContext.getObject(IServicegroupObject.class, servicegroupName);
				
					if (null != servicegroup) {
						// hook up the relationship
						servicegroupObj.addServicegroupMember(servicegroup);
					} else {
						String msg = "Member group '" + servicegroupName + "' specified in servicegroup '" + servicegroupcfg.getServicegroupName() + "' is not defined anywhere!";
						aCollector.addError(msg, servicegroupObj.getConfig().getLineNumber(), servicegroupObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
					}
				}
			}			
		}
		
		// bind to services
		for (IServicegroupObject servicegroupObj: aModelContext.getObjects(IServicegroupObject.class)) {
			// This pass runs only once the loop above has attached members and member groups to
			// every group, so getResolvedServices is called after all links are in place.
			for (IServiceObject service: servicegroupObj.getResolvedServices()) {
				service.addServicegroup(servicegroupObj);
			}
		}
	
		logger.info("\tBound {} service groups.", aModelContext.getObjects(IServicegroupObject.class).size());
	}
	
	
	/**
	 * Scans every service object in order and returns, in a new list, each one whose description
	 * equals the given string exactly and case-sensitively. An empty list means there was no
	 * match.
	 */
	private List<IServiceObject> getServiceByDescription(IModelContext aModelContext, String aSrvDesc){
		List<IServiceObject> result = new LinkedList<IServiceObject>();
		List<IServiceObject> services = aModelContext.getObjects(IServiceObject.class);
		
		for (IServiceObject srvObj:services) {
			if (srvObj.getServiceDescription().equals(aSrvDesc)) {
				result.add(srvObj);
			}
		}
		
		return result;
	}
}
