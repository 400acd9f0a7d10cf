/*
 * Builds, for one host, the list of system information elements, each with a flag telling whether
 * data is stored for it. execute first checks the host id against two host repositories, then
 * reads the host's element record and hands the built list to the presenter. Most entries come
 * straight from the record's flags. Disk drives, logical drives and storage adapters are also
 * marked available when rows exist in their own tables, and each stored adapter becomes a child
 * node that says whether it has physical and virtual drives.
 */
package com.velvera.ssm.usecase.sysinfo.availableelements.ipml;

import com.google.common.primitives.Ints;
import com.velvera.ssm.dao.persistent.po.SysinfoElement;
import com.velvera.ssm.dao.persistent.po.SysteminfoAdapter;
import com.velvera.ssm.dao.persistent.po.SysteminfoLogicaldisk;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.SsmHostsRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoDiskDrivesRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoElementRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStorageAdapterRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStoragePdRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStorageVdRepository;
import com.velvera.ssm.repository.sysinfo.SysteminfoStorageLogicalDrivesRepository;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsException;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsInput;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsInteractor;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsPresenter;
import com.velvera.ssm.usecase.sysinfo.availableelements.HostNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * Lists which system information elements are stored for a host. The flags of the host's element
 * record say which kinds of information exist; the storage elements (adapters with their physical
 * and virtual drives, disk drives and logical drives) are also looked up in their own tables, and
 * each storage adapter is a child element of the storage adapters element.
 */
public class GetSysInfoAvailableElementsInteractorImpl implements GetSysInfoAvailableElementsInteractor {

    /**
     * Attribute names used by the criteria specifications below; they must match the attribute
     * names of the drive entities, or root.get fails when the query is built.
     */
    private static final String HOST_OBJECT_ID = "hostObjectId";
    private static final String ADAPTER_ID = "adapterId";
    /**
     * Used as a page size so that all adapters of a host come back in a single page.
     */
    private static final int ALL = Integer.MAX_VALUE;

    private final SysinfoElementRepository sysinfoElementRepository;
    private final HostsRepository hostsRepository;
    private final SsmHostsRepository ssmHostsRepository;
    private final SysinfoDiskDrivesRepository diskDrivesRepository;
    private final SysinfoStorageAdapterRepository storageAdapterRepository;
    private final SysinfoStoragePdRepository storagePdRepository;
    private final SysinfoStorageVdRepository storageVdRepository;
    private final SysteminfoStorageLogicalDrivesRepository logicalDrivesRepository;

    public GetSysInfoAvailableElementsInteractorImpl(SysinfoElementRepository sysinfoElementRepository,
            HostsRepository hostsRepository,
            SsmHostsRepository ssmHostsRepository,
            SysinfoDiskDrivesRepository diskDrivesRepository,
            SysinfoStorageAdapterRepository storageAdapterRepository,
            SysinfoStoragePdRepository storagePdRepository,
            SysinfoStorageVdRepository storageVdRepository,
            SysteminfoStorageLogicalDrivesRepository logicalDrivesRepository) {
        this.sysinfoElementRepository = sysinfoElementRepository;
        this.hostsRepository = hostsRepository;
        this.ssmHostsRepository = ssmHostsRepository;
        this.diskDrivesRepository = diskDrivesRepository;
        this.storageAdapterRepository = storageAdapterRepository;
        this.storagePdRepository = storagePdRepository;
        this.storageVdRepository = storageVdRepository;
        this.logicalDrivesRepository = logicalDrivesRepository;
    }

    /**
     * Runs one lookup per flag-backed storage kind, one adapter query and two more queries for
     * each adapter, all against the single host id checked first.
     */
    @Override
    public void execute(GetSysInfoAvailableElementsInput input, GetSysInfoAvailableElementsPresenter output)
            throws GetSysInfoAvailableElementsException {
        // Runs before the try block, so an unknown host reaches the caller as
        // HostNotFoundException and is not wrapped.
        Integer hostObjectId = verifyHost(input.getHostObjId());
        try {
            // May return null for a host that has no element record; buildElements handles that
            // case.
            SysinfoElement element = sysinfoElementRepository.findByHostObjectId(hostObjectId);
            output.setAvailableElements(buildElements(hostObjectId, element));
        } catch (RuntimeException e) {
            // Any runtime failure of the lookups, such as a database error, leaves as the use
            // case's checked exception, with the cause kept.
            throw new GetSysInfoAvailableElementsException(e);
        }
    }

    /**
     * The id must be a number naming a managed host, known both as a host and in the host detail
     * view.
     */
    private Integer verifyHost(String hostObjId) throws HostNotFoundException {
        // Null is tested here first. Ints.tryParse returns null for text that is not a whole
        // number in int range, so "12a" or "3000000000" both end in HostNotFoundException.
        Integer hostObjectId = hostObjId == null ? null : Ints.tryParse(hostObjId);
        // Short-circuit order: the second repository is queried only when the first one found the
        // host.
        if (hostObjectId == null
                || ssmHostsRepository.findByHostObjectId(hostObjectId) == null
                || hostsRepository.findByHostObjectId(hostObjectId) == null) {
            throw new HostNotFoundException();
        }
        return hostObjectId;
    }

    /**
     * A host with no element record yet (never inventoried) has every flag off.
     */
    private List<SysinfoElementVO> buildElements(Integer hostObjectId, SysinfoElement element) {
        // From here on e is never null, so each flag read below is safe.
        final SysinfoElement e = element == null ? new SysinfoElement() : element;
        List<SysinfoElementVO> elements = new ArrayList<>();

        // The order of these calls is the order of the list the presenter receives.
        add(elements, "Computer Systems", "computerSystems", e, SysinfoElement::isHasComputer);
        add(elements, "Operating System", "os", e, SysinfoElement::isHasOs);
        add(elements, "Baseboards", "baseboards", e, SysinfoElement::isHasBaseboard);
        add(elements, "BIOS", "bios", e, SysinfoElement::isHasBios);
        add(elements, "Chassis", "chassis", e, SysinfoElement::isHasChassis);
        add(elements, "Processors", "processors", e, SysinfoElement::isHasProcessor);
        add(elements, "Memory", "memory", e, SysinfoElement::isHasPhysicalMemory);
        add(elements, "Networks", "networks", e, SysinfoElement::isHasNetwork);
        add(elements, "Power Supplies", "powerSupplies", e, SysinfoElement::isHasPowerSupply);
        add(elements, "IPMI", "ipmi", e, SysinfoElement::isHasIpmi);
        add(elements, "CD-ROMs", "cdRoms", e, SysinfoElement::isHasCdrom);
        add(elements, "GPUs", "gpus", e, SysinfoElement::isHasGpu);
        add(elements, "Video Controllers", "videoControllers", e, SysinfoElement::isHasVideoController);
        add(elements, "Desktop Monitors", "desktopMonitors", e, SysinfoElement::isHasDesktopMonitor);
        add(elements, "Floppy Drives", "floppies", e, SysinfoElement::isHasFloppy);
        add(elements, "Keyboards", "keyboards", e, SysinfoElement::isHasKeyboard);
        add(elements, "Pointing Devices", "pointingDevices", e, SysinfoElement::isHasPointingDevice);
        add(elements, "Port Connectors", "portConnectors", e, SysinfoElement::isHasPortConnector);
        add(elements, "Parallel Ports", "parallelPorts", e, SysinfoElement::isHasParallelPort);
        add(elements, "Serial Ports", "serialPorts", e, SysinfoElement::isHasSerialPort);
        add(elements, "System Slots", "systemSlots", e, SysinfoElement::isHasSystemSlot);
        add(elements, "Printers", "printers", e, SysinfoElement::isHasPrinter);
        add(elements, "OEM Strings", "oemStrings", e, SysinfoElement::isHasOemString);
        add(elements, "System Configuration Options", "systemCfgOptions", e, SysinfoElement::isHasSystemCfgOption);
        add(elements, "Accounts", "accounts", e, SysinfoElement::isHasAccount);
        add(elements, "Processes", "processes", e, SysinfoElement::isHasProcess);
        add(elements, "Services", "services", e, SysinfoElement::isHasService);
        add(elements, "Shares", "shares", e, SysinfoElement::isHasShare);
        add(elements, "Startup Commands", "startupCommands", e, SysinfoElement::isHasStartupCommand);
        add(elements, "Time Zone", "timeZone", e, SysinfoElement::isHasTimeZone);
        add(elements, "CMM Switches", "cmmSwitches", e, SysinfoElement::isHasCmmSwitch);

        // Because of the short-circuit ||, the table query runs only when the record's flag is
        // off. For example, a host with the flag off but one stored disk row is still reported as
        // available.
        elements.add(new SysinfoElementVO("Disk Drives", "diskDrives",
                e.isHasDiskDrive() || hasDiskDrives(hostObjectId)));
        elements.add(new SysinfoElementVO("Logical Drives", "logicalDrives",
                e.isHasLogicalDisk() || hasLogicalDrives(hostObjectId)));
        // Always last in the list, and it is the only entry that can have children.
        elements.add(buildStorageAdapters(hostObjectId, e.isHasAdapter()));

        return elements;
    }

    private static void add(List<SysinfoElementVO> elements, String name, String type, SysinfoElement element,
            Predicate<SysinfoElement> flag) {
        // The predicate reads one boolean flag of the record, so these entries cost no extra
        // query.
        elements.add(new SysinfoElementVO(name, type, flag.test(element)));
    }

    /**
     * One child per stored adapter, each with its physical and virtual drives as children.
     */
    private SysinfoElementVO buildStorageAdapters(Integer hostObjectId, boolean hasAdapterFlag) {
        // A null page is treated as no adapters.
        Page<SysteminfoAdapter> adapters = storageAdapterRepository.findByHostObjectId(hostObjectId, new PageRequest(0, ALL));
        List<SysteminfoAdapter> adapterList = adapters == null ? new ArrayList<>() : adapters.getContent();

        // Available when either the record's flag is on or at least one adapter row exists. Unlike
        // disk drives, the adapter query always runs, because the children need the rows.
        SysinfoElementVO storageAdapters =
                new SysinfoElementVO("Storage Adapters", "storageAdapters", hasAdapterFlag || !adapterList.isEmpty());
        for (SysteminfoAdapter adapter : adapterList) {
            int adapterId = adapter.getAdapterId();
            // The node's id is the adapter id as text, for example adapter 2 gives "2". It is
            // always marked available because the row exists.
            SysinfoElementVO adapterVO = new SysinfoElementVO(adapter.getProductName(), "storageAdapter",
                    String.valueOf(adapterId), true);
            // Each adapter adds two queries, one for physical drives and one for virtual drives,
            // so the cost grows with the number of adapters.
            adapterVO.addChild(new SysinfoElementVO("Physical Drives", "pds", hasPhysicalDrives(hostObjectId, adapterId)));
            adapterVO.addChild(new SysinfoElementVO("Virtual Drives", "vds", hasVirtualDrives(hostObjectId, adapterId)));
            storageAdapters.addChild(adapterVO);
        }
        return storageAdapters;
    }

    /**
     * A page of size 1 is enough to learn whether any row exists.
     */
    private boolean hasDiskDrives(Integer hostObjectId) {
        return hasContent(diskDrivesRepository.findByHostObjectId(hostObjectId, new PageRequest(0, 1)));
    }

    /**
     * Looks only at virtual drives that belong to both this host and this adapter.
     */
    private boolean hasVirtualDrives(Integer hostObjectId, int adapterId) {
        return hasContent(storageVdRepository.findByHostObjectIdAndAdapterId(hostObjectId, adapterId, new PageRequest(0, 1)));
    }

    private boolean hasPhysicalDrives(Integer hostObjectId, int adapterId) {
        // Counts only the rows that match both the host and the adapter. Any count above zero
        // means the adapter has physical drives.
        Specification<SysteminfoPhysicaldrive> spec = (root, query, cb) -> cb.and(
                cb.equal(root.get(HOST_OBJECT_ID), hostObjectId),
                cb.equal(root.get(ADAPTER_ID), adapterId));
        return storagePdRepository.count(spec) > 0;
    }

    private boolean hasLogicalDrives(Integer hostObjectId) {
        // Counts the logical drive rows of the host. It is reached only when the record's logical
        // disk flag is off.
        Specification<SysteminfoLogicaldisk> spec = (root, query, cb) -> cb.equal(root.get(HOST_OBJECT_ID), hostObjectId);
        return logicalDrivesRepository.count(spec) > 0;
    }

    private static boolean hasContent(Page<?> page) {
        // A null page from a repository is treated the same as an empty one.
        return page != null && page.hasContent();
    }
}
