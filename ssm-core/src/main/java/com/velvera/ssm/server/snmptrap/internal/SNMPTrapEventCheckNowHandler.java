/*
 * Reacts to SNMP traps by scheduling immediate checks of a host's IPMI services. handleEvent finds
 * the IPMI system-info rows whose ipmiIp equals the trap's source IP and takes the host object id
 * from the first row. It then asks the service provider for that host's services, and for each
 * whose key parses to one of three IPMI service kinds it submits a check-now event with a timeout
 * of 10000 to the buffered handler. A trap from an IP with no matching row only logs an error.
 */
package com.velvera.ssm.server.snmptrap.internal;

import com.velvera.ssm.dao.persistent.po.SysteminfoIpmi;
import com.velvera.ssm.repository.SysinfoIPMIRepository;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;
import com.velvera.ssm.server.passivecheck.PassiveCheckServiceEnum;
import com.velvera.ssm.server.redfish.internal.BufferedCheckNowHandler;
import com.velvera.ssm.server.redfish.internal.CheckNowEvent;
import com.velvera.ssm.server.snmptrap.SNMPTrapEvent;
import com.velvera.ssm.server.snmptrap.SNMPTrapEventHandler;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.domain.Specification;

public class SNMPTrapEventCheckNowHandler implements SNMPTrapEventHandler {
	private static Logger logger = LoggerFactory.getLogger(SNMPTrapEventCheckNowHandler.class);

	/**
	 * Only these three service kinds trigger a check; services with any other parsed key are
	 * skipped.
	 */
	private static final List<PassiveCheckServiceEnum> INTERESTED_SERVICES_LIST = Arrays
			.asList(new PassiveCheckServiceEnum[] { PassiveCheckServiceEnum.IPMI_SEL_HEALTH,
					PassiveCheckServiceEnum.IPMI_HEALTH_ALL, PassiveCheckServiceEnum.IPMI_SYSINFO_OOB });

	private final SysinfoIPMIRepository sysinfoIPMIrepository;
	private final IServiceInfoProvider serviceInfoProvider;
	private final BufferedCheckNowHandler checkNowHandler;

	public SNMPTrapEventCheckNowHandler(SysinfoIPMIRepository sysinfoIPMIrepository,
			IServiceInfoProvider serviceInfoProvider, BufferedCheckNowHandler checkNowHandler) {
		this.sysinfoIPMIrepository = sysinfoIPMIrepository;
		this.serviceInfoProvider = serviceInfoProvider;
		this.checkNowHandler = checkNowHandler;
	}

	public void handleEvent(SNMPTrapEvent event) {
		logger.debug("Receive SNMPTrap event from {}", event.getIpAddress());
		String ipAddress = event.getIpAddress();
		List<SysteminfoIpmi> sysinfoIpmis = sysinfoIPMIrepository.findAll(createSpecByIp(ipAddress));
		// A null or empty result means no host is recorded with this IPMI IP, so nothing is
		// scheduled.
		if (sysinfoIpmis == null || sysinfoIpmis.isEmpty()) {
			logger.error("Failed to get system info IPMI by IP {}", ipAddress);
		} else {
			// When several rows share the IP, only the first row's host is used.
			Integer hostOid = sysinfoIpmis.get(0).getHostObjectId();
			List<IServiceInfoProvider.ServiceInfo> servicesInfo = serviceInfoProvider.getServices(hostOid);
			for (IServiceInfoProvider.ServiceInfo serviceInfo : servicesInfo) {
				PassiveCheckServiceEnum serviceEnum = PassiveCheckServiceEnum.parseString(serviceInfo.getKey());
				if (!isInterestedService(serviceEnum)) {
					continue;
				}
				logger.debug("Handle check now event for service {}", serviceInfo.getOid());
				// One event is sent per matching service, with the int service oid passed as its
				// decimal string.
				checkNowHandler.handle(createCheckNowEvent(serviceInfo.getOid(), 10000L));
			}
		}
	}

	/**
	 * Identity comparison is exact for enum constants; a null argument matches no entry and
	 * returns false.
	 */
	private boolean isInterestedService(PassiveCheckServiceEnum srcEnum) {
		return INTERESTED_SERVICES_LIST.stream().anyMatch(serviceEnum -> serviceEnum == srcEnum);
	}

	private CheckNowEvent createCheckNowEvent(int serviceOid, long timeout) {
		return new CheckNowEvent(Integer.toString(serviceOid), timeout);
	}

	/**
	 * Builds an equality predicate on the entity's ipmiIp attribute; the attribute name is
	 * resolved only when the query runs, so renaming that field breaks this lookup at runtime.
	 */
	private Specification<SysteminfoIpmi> createSpecByIp(String ip) {
		return new Specification<SysteminfoIpmi>() {
			public Predicate toPredicate(Root<SysteminfoIpmi> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return cb.equal(root.get("ipmiIp"), ip);
			}
		};
	}
}
