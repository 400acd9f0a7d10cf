/*
 * Groups requested hosts into blade-enclosure host groups, one per CMM-type host among them.
 * execute loads the host details, builds a BMC config for each CMM host, and reads each CMM's
 * blade topology over Redfish. From that topology it collects the requested hosts whose IPMI MAC
 * or IP matches a blade node. The matched hosts plus the CMM host are assigned to a group named
 * from the CMM product name and IPMI address. That group is an existing physical enclosure group
 * of that name if one exists, or a newly saved one. A shared sorted set of unplaced hosts shrinks
 * as each CMM claims hosts in turn, and what remains is reported as not found.
 */
package com.velvera.ssm.usecase.buildenclosure.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.cmm.GetCmmProductNameCommand;
import com.velvera.ssm.bmc.cmm.blades.GetBladeTopologyCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeTopology;
import com.velvera.ssm.bmc.cmm.blades.data.Node;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.ChassisGroupBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.ChassisTypeEnum;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureException;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureInput;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureInteractor;
import com.velvera.ssm.usecase.buildenclosure.BuildEnclosureOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildEnclosureInteractorImpl implements BuildEnclosureInteractor {
    private static final Logger logger = LoggerFactory.getLogger(BuildEnclosureInteractorImpl.class);
    /**
     * Model name used when the product-name command fails or returns an empty string; it also
     * becomes the group alias.
     */
    private static final String DEFAULT_MODAL_NAME = "Enclosure";
    /**
     * Suffix added to the group name when a group with the plain name exists but is not a
     * physical, enclosure-granularity group.
     */
    private static final String DIFF_HOST_TYPE_HOST_GROUP_NAME = "_ENC";
    /**
     * Saves new enclosure groups and assigns hosts to them, while hostGroupDao only looks up
     * existing groups by name.
     */
    private final IHostGroupConfigDao hostGroupConfigDao;
    private final BMCCommandProvider cmdProvider;
    private final IMonitorInfo monitorInfo;
    private final IHostGroupDao hostGroupDao;

    public BuildEnclosureInteractorImpl(IHostGroupConfigDao hostGroupConfigDao, BMCCommandProvider cmdProvider,
            IMonitorInfo monitorInfo, IHostGroupDao hostGroupDao) {
        this.hostGroupConfigDao = hostGroupConfigDao;
        this.cmdProvider = cmdProvider;
        this.monitorInfo = monitorInfo;
        this.hostGroupDao = hostGroupDao;
    }

    @Override
    public void execute(BuildEnclosureInput input, BuildEnclosureOutput output) throws BuildEnclosureException {
        List<Integer> oids = input.getHostOids();
        // An empty request returns three empty lists without calling the monitor, the BMCs or the
        // DAOs.
        if (oids.isEmpty()) {
            output.setNewEnclosures(Collections.emptyList());
            output.setFailEnclosures(Collections.emptyList());
            output.setNotFoundHosts(Collections.emptyList());
            return;
        }
        List<HostDetailBean> hostDetailBeans = this.getHostDetailBeans(oids);

        this.logNotFoundMacAddrOfHosts(hostDetailBeans);

        List<ChassisGroupBean> newEnclosures = new ArrayList<>();
        List<ChassisGroupBean> failEnclosures = new ArrayList<>();
        // Ordered by host object id, so not-found oids come out ascending and beans with the same
        // id count once. It starts with every looked-up host, CMM or not, and each enclosure
        // removes the hosts it claims.
        Set<HostDetailBean> notFoundHosts = new TreeSet<>((h1, h2) -> Integer.compare(h1.getHostObjectId(),
                h2.getHostObjectId()));
        notFoundHosts.addAll(hostDetailBeans);
        // Only CMM-type hosts start an enclosure; other hosts can only be claimed as blades.
        List<HostDetailBean> cmmHosts = this.filterCMMHosts(hostDetailBeans);
        List<CMMConfigBean> cmmConfigs = this.convertToCMMCfgs(cmmHosts);

        // CMM hosts are handled in lookup order, and a host claimed by an earlier CMM is no longer
        // a candidate for a later one.
        for (CMMConfigBean cmmConfig : cmmConfigs) {
            this.assignBladeHostToCMMEnclosure(cmmConfig, newEnclosures, failEnclosures, notFoundHosts, input.getInstanceId());
        }

        output.setNewEnclosures(newEnclosures);
        output.setFailEnclosures(failEnclosures);
        output.setNotFoundHosts(this.prepareHostOid(notFoundHosts));
    }
    
    /**
     * Streams the sorted set, so the returned oids are ascending.
     */
    private List<Integer> prepareHostOid(Set<HostDetailBean> notFoundHosts) {
        return notFoundHosts.stream().map(HostDetailBean::getHostObjectId).collect(Collectors.toList());
    }

    /**
     * Only logs; a host with a null MAC can still be matched by its IPMI address.
     */
    private void logNotFoundMacAddrOfHosts(List<HostDetailBean> hosts) {
        hosts.stream().filter(host -> host.getIpmiMacAddress() == null).forEach(notFoundMacHost -> logger.warn(
                "Host '{}' ipmi mac address is null. (host oid: {})", notFoundMacHost.getIpmiAddress(),
                notFoundMacHost.getHostObjectId()));
    }

    private List<HostDetailBean> getHostDetailBeans(List<Integer> oids) {
        return monitorInfo.getHostDetailWithIds(oids.toArray(new Integer[0]));
    }

    private List<HostDetailBean> filterCMMHosts(List<HostDetailBean> hosts) {
        return hosts.stream().filter(host -> HostTypeUtil.isCMMHostType(host.getHostType()))
                .collect(Collectors.toList());
    }

    private List<CMMConfigBean> convertToCMMCfgs(List<HostDetailBean> hosts) {
        // Each CMM host yields exactly one config, with the protocol chosen for its host type and
        // its decoded IPMI password.
        return hosts.stream().map(this::convertToCMMCfg).filter(Optional::isPresent).map(Optional::get)
                .collect(Collectors.toList());
    }

    private Optional<CMMConfigBean> convertToCMMCfg(HostDetailBean host) {
        return Optional.of(new CMMConfigBean(host, BmcInterfaceConfig.custom().withId(host.getIpmiId())
                .withPasswd(EncryptorUtil.decode(host.getIpmiPassword())).withIp(host.getIpmiAddress())
                .withProtocol(CheckProtocolUtil.getBmcProtocolWithType(host.getHostType())).build()));
    }

    private void assignBladeHostToCMMEnclosure(CMMConfigBean cmmConfig,
            List<ChassisGroupBean> newEnclosures,
            List<ChassisGroupBean> failEnclosures,
            Set<HostDetailBean> notFoundHosts,
            int instanceId) {
        // The topology command always goes over Redfish, while the product-name command uses the
        // host-type protocol held in hostBmcConfig.
        GetBladeTopologyCommand getBladeTopologyCommand = cmdProvider.createCommand(transRedfishProtocol(cmmConfig.host), GetBladeTopologyCommand.class);
        String modelName = this.getModelNameFromBMC(cmmConfig);
        // Product-name failures already return the default, so this covers a successful but empty
        // reply.
        if (modelName.equals("")) {
            modelName = DEFAULT_MODAL_NAME;
        }
        // Group name joins the model name, an underscore and the CMM's IPMI address, so the same
        // CMM maps to the same name on later runs.
        String hostGroupName = StringUtil.apendStrings(modelName, "_", cmmConfig.host.getIpmiAddress());

        // Built before the topology read so the same bean can be reported in failEnclosures if
        // either the BMC step or the DAO step fails.
        ChassisGroupBean chassisGroupBean = this.createChassisGroupBean(cmmConfig, modelName, hostGroupName);
        
        List<HostDetailBean> chassisGroupElements;
        
        try {
            BladeTopology bladeTopology = getBladeTopologyCommand.execute();
            Set<String> macAddrs = this.getMacListFromCMM(bladeTopology);
            Set<String> ips = this.getIPListFromCMM(bladeTopology);
            // Candidates come only from hosts not yet claimed, so a blade already placed by an
            // earlier CMM is skipped.
            chassisGroupElements = this.getCMMHosts(notFoundHosts, macAddrs, ips);
            // The CMM host itself joins its own enclosure.
            this.assignCMMHostsToGroup(cmmConfig, chassisGroupElements);
            // Removal happens before the group is saved, so these hosts leave the not-found list
            // even when the DAO step below fails.
            notFoundHosts.removeAll(chassisGroupElements);
        } catch(BMCCommandRequestException e) {
            logger.error("Failed to get Blade Topology.", e);
            failEnclosures.add(chassisGroupBean);
            return;
        }

        try {
            // The lookup uses the request's instance id, while a new bean carries the CMM host's
            // own instance id.
            HostGroupBean hostGroupBean = this.hostGroupDao.getHostGroup(instanceId, hostGroupName);
            if (hostGroupBean != null) {
                this.assignOrCreateWithExistHostGroupName(newEnclosures, chassisGroupElements, hostGroupName, chassisGroupBean, hostGroupBean);
            } else {
                // The group is saved before hosts are assigned to it.
                this.hostGroupConfigDao.save(chassisGroupBean);
                this.assignHostToHostGroup(newEnclosures, chassisGroupElements, chassisGroupBean);
            }
        } catch (DAOCheckException e) {
            logger.error("Failed to create Chassis group.", e);
            failEnclosures.add(chassisGroupBean);
        }
    }

    private void assignOrCreateWithExistHostGroupName(List<ChassisGroupBean> newEnclosures,
            List<HostDetailBean> chassisGroupElements, String hostGroupName, 
            ChassisGroupBean chassisGroupBean, HostGroupBean hostGroupBean) {
        // A same-named group is reused only if it is already a physical, enclosure-granularity
        // group; otherwise a suffixed name is used.
        if (this.isReassignableHostGroup(hostGroupBean)) {
            this.reassignExistHostGroup(newEnclosures, chassisGroupElements, hostGroupBean);
        } else {
            this.createNewHostGroupNameforExistHostGroup(newEnclosures, chassisGroupElements, hostGroupName, chassisGroupBean);
        }
    }

    private boolean isReassignableHostGroup(HostGroupBean hostGroupBean) {
        // Both checks must hold; for example, a physical group with a different granularity is not
        // reused.
        return IHostgroupObject.GroupType.PHYSICAL.getIndex() == hostGroupBean.getHostgroupType()
                                            && GranularityEnum.ENCLOSURE.getIndex() == hostGroupBean.getGranularity().shortValue();
    }

    private void createNewHostGroupNameforExistHostGroup(List<ChassisGroupBean> newEnclosures,
            List<HostDetailBean> chassisGroupElements, String hostGroupName, ChassisGroupBean chassisGroupBean) {
        // This changes the name on the bean that execute may later report in either output list.
        chassisGroupBean.setHostgroupName(StringUtil.apendStrings(hostGroupName, DIFF_HOST_TYPE_HOST_GROUP_NAME));
        this.hostGroupConfigDao.save(chassisGroupBean);
        this.assignHostToHostGroup(newEnclosures, chassisGroupElements, chassisGroupBean);
    }

    private void reassignExistHostGroup(List<ChassisGroupBean> newEnclosures, List<HostDetailBean> chassisGroupElements, HostGroupBean hostGroupBean) {
        // The existing group is not saved again; its fields are copied into a chassis bean, which
        // is then used for assignment and output.
        ChassisGroupBean chassisGroupBean = this.convertToChassisHostGroupBean(hostGroupBean);
        chassisGroupBean.setChassisType(ChassisTypeEnum.BLADEENCLOSURE);
        this.assignHostToHostGroup(newEnclosures, chassisGroupElements, chassisGroupBean);
    }

    private void assignCMMHostsToGroup(CMMConfigBean cmmConfig, List<HostDetailBean> chassisGroupElements) {
        chassisGroupElements.add(cmmConfig.host);
    }

    private List<HostDetailBean> getCMMHosts(Set<HostDetailBean> notFoundHosts, Set<String> macAddrs, Set<String> ips) {
        // A host matches if either its IPMI MAC or its IPMI address appears among the blade nodes.
        return notFoundHosts.stream().filter(host -> macAddrs.contains(host.getIpmiMacAddress())
                || ips.contains(host.getIpmiAddress()))
                .collect(Collectors.toList());
    }

    private Set<String> getIPListFromCMM(BladeTopology bladeTopology) {
        // Gathers both the IPv4 and the IPv6 addresses of every node in every blade into one set.
        return bladeTopology.getBlades().stream()
        .flatMap(blade -> blade.getNodes().stream())
        .flatMap(node -> Stream.concat(node.getIpv4Address().stream(), node.getIpv6Address().stream())
            .collect(Collectors.toSet()).stream())
        .collect(Collectors.toSet());
    }

    private Set<String> getMacListFromCMM(BladeTopology bladeTopology) {
        return bladeTopology.getBlades().stream()
        .flatMap(blade -> blade.getNodes().stream())
        .map(Node::getMac)
        .collect(Collectors.toSet());
    }

    /**
     * Any command failure is logged and turned into the default model name, so enclosure building
     * continues.
     */
    private String getModelNameFromBMC(CMMConfigBean cmmConfig) {
        try {
            GetCmmProductNameCommand getProductNameCommand = cmdProvider.createCommand(cmmConfig.hostBmcConfig, GetCmmProductNameCommand.class);
            return getProductNameCommand.execute();
        } catch (BMCCommandRequestException e) {
            logger.warn("[{}] Failed to get CMM product name. Ex: {}", cmmConfig.hostBmcConfig.getIp(), e.getMessage(), e);
        }
        return DEFAULT_MODAL_NAME;
    }

    private ChassisGroupBean createChassisGroupBean(CMMConfigBean cmmConfig, String modelName, String hostGroupName) {
        ChassisGroupBean chassisGroupBean = new ChassisGroupBean();
        chassisGroupBean.setInstanceId(cmmConfig.host.getInstanceId());
        chassisGroupBean.setHostgroupType(IHostgroupObject.GroupType.PHYSICAL.getIndex());
        // The enum index is narrowed to short to fit the bean's granularity field.
        chassisGroupBean.setGranularity((short)GranularityEnum.ENCLOSURE.getIndex());
        chassisGroupBean.setChassisType(ChassisTypeEnum.BLADEENCLOSURE);
        chassisGroupBean.setAlias(modelName);
        chassisGroupBean.setHostgroupName(hostGroupName);
        return chassisGroupBean;
    }

    /**
     * The bean is added to newEnclosures only after the DAO assignment call returns.
     */
    private void assignHostToHostGroup(List<ChassisGroupBean> newEnclosures,
            List<HostDetailBean> chassisGroupElements, ChassisGroupBean chassisGroupBean) {
        logger.info("Assign host to host group size :{}", chassisGroupElements.size());
        // Host details are first copied into plain HostBean objects, which is what the DAO takes.
        this.hostGroupConfigDao.assignHostToHostgroup(chassisGroupBean, this.transToHostBean(chassisGroupElements));
        newEnclosures.add(chassisGroupBean);
    }

    private ChassisGroupBean convertToChassisHostGroupBean(HostGroupBean hostGroupBean) {
        ChassisGroupBean bean = new ChassisGroupBean();
        // Copies the fields of the stored group into the chassis bean, so it refers to the same
        // group.
        SSMBeanUtils.populate(hostGroupBean, bean);
        bean.setChassisType(ChassisTypeEnum.BLADEENCLOSURE);
        return bean;
    }

    private List<HostBean> transToHostBean(List<HostDetailBean> cmmGroup) {
        // Builds one HostBean per detail bean, in the same order.
        List<HostBean> hostBeans = new ArrayList<>();
        for (HostDetailBean hb : cmmGroup) {
            HostBean bean = new HostBean();
            SSMBeanUtils.populate(hb, bean);
            hostBeans.add(bean);
        }
        return hostBeans;
    }

    private BmcInterfaceConfig transRedfishProtocol(HostDetailBean host) {
        // Uses the same credentials and address as convertToCMMCfg, but fixes the protocol to
        // Redfish.
        return BmcInterfaceConfig.custom().withId(host.getIpmiId())
                .withPasswd(EncryptorUtil.decode(host.getIpmiPassword())).withIp(host.getIpmiAddress())
                .withProtocol(BmcProtocol.REDFISH).build();
    }

    /**
     * Pairs a CMM host with the BMC config built from its IPMI settings and host-type protocol.
     */
    private static class CMMConfigBean {
        HostDetailBean host;
        BmcInterfaceConfig hostBmcConfig;

        public CMMConfigBean(HostDetailBean host, BmcInterfaceConfig hostBmcConfig) {
            this.host = host;
            this.hostBmcConfig = hostBmcConfig;
        }
    }
}
