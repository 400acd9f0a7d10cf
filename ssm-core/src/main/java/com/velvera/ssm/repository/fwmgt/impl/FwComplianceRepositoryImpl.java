/*
 * Implements the firmware compliance repository on two Spring Data repositories, converting
 * between domain objects and persistence objects in both directions. Paged reads build a
 * specification from the QueryRequest, run it with a pageable that defaults to one unbounded page,
 * map each row to a domain object, and rewrap the result with the database total. Saves and
 * deletes first rebuild fresh persistence objects from the domain objects. A compliance's firmware
 * snapshot is stored as a JSON array string, and its update queue as ordered package description
 * rows, with bundles carrying nested content rows.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.compliance.BundleDescription;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceOfPlanRelation;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.fwmgt.compliance.FwDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.repository.fwmgt.po.FwComplianceOfPlanRelationPo;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePo;
import com.velvera.ssm.repository.fwmgt.po.FwPackageDescriptionPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.persistence.criteria.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

public class FwComplianceRepositoryImpl implements FwComplianceRepository {
    private static Logger logger = LoggerFactory.getLogger(FwComplianceRepositoryImpl.class);

    /**
     * JSON property names shared by converToJson on write and toFwCompliance on read. Renaming one
     * without the other makes stored snapshots unreadable.
     */
    private static final String NAME = "Name";
    private static final String VERSION = "Version";
    private static final String UFFN = "Uffn";

    @Autowired
    private FwCompliancePoRepository fwCompliancePoRepository;

    @Autowired
    private FwComplianceOfPlanRelationPoRepository fwComplianceOfPlanRelationPoRepository;

    /**
     * Returns null rather than throwing when no row has this id.
     */
    @Override
    public FwCompliance findById(Integer id) {
        return queryFromDB(id);
    }

    @Override
    public Page<FwCompliance> findAll(QueryRequest request) {
        return queryFromDB(request);
    }

    /**
     * Each domain object becomes a new FwCompliancePo that gets an id only when the domain id is
     * set. The input objects are never updated. The result is built from the entities the
     * repository returns, so any ids assigned on save appear only there.
     */
    @Override
    public List<FwCompliance> save(List<FwCompliance> fwCompliances) {
        Iterable<FwCompliancePo> pos = fwCompliancePoRepository.save(
            fwCompliances.stream().map(this::toFwCompliancePo).collect(Collectors.toList()));
        return StreamSupport.stream(pos.spliterator(), false).map(this::toFwCompliance)
            .collect(Collectors.toList());
    }

    /**
     * Same pattern as save: only id, plan id and compliance id are carried over, and the result
     * comes from the returned entities, not from the inputs.
     */
    @Override
    public List<FwComplianceOfPlanRelation> saveRelation(
        List<FwComplianceOfPlanRelation> fwComplianceOfPlanRelations) {
        List<FwComplianceOfPlanRelationPo> savePoList = fwComplianceOfPlanRelations.stream()
            .map(this::toFwComplianceOfPlanRelationPo).collect(Collectors.toList());
        Iterable<FwComplianceOfPlanRelationPo> returnPos = fwComplianceOfPlanRelationPoRepository
            .save(savePoList);
        List<FwComplianceOfPlanRelation> returnPoList = new ArrayList<>();
        for (FwComplianceOfPlanRelationPo po : returnPos) {
            returnPoList.add(toFwComplianceOfPlanRelation(po));
        }
        return returnPoList;
    }

    @Override
    public Page<FwComplianceOfPlanRelation> findPlanRelations(QueryRequest queryRequest) {
        Pageable pageable = processPageable(queryRequest);
        // Anonymous specification whose only query function is the inherited handleInQuery, so
        // relation filtering goes through no like or equal handler.
        ISpecification<FwComplianceOfPlanRelationPo> fwComlianceOfPlanRelationSpec = new AbstractSpecification<FwComplianceOfPlanRelationPo>() {
            @Override
            protected List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwComplianceOfPlanRelationPo>, List<Predicate>>> setupQueryFunctions() {
                List<BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwComplianceOfPlanRelationPo>, List<Predicate>>> queryFunctions = new ArrayList<>();
                queryFunctions.add((BiFunction<Map<String, List<Object>>, SpecQueryCriteriaContext<FwComplianceOfPlanRelationPo>, List<Predicate>>) this::handleInQuery);
                return queryFunctions;
            }
        };
        Specification<FwComplianceOfPlanRelationPo> spec = fwComlianceOfPlanRelationSpec
            .createSpec(queryRequest);
        Page<FwComplianceOfPlanRelationPo> page = fwComplianceOfPlanRelationPoRepository
            .findAll(spec, pageable);
        // The page keeps the requested pageable and the database total while its content holds
        // mapped domain objects, so the paging metadata stays consistent with the query.
        return new PageImpl(
            page.getContent().stream().map(this::toFwComplianceOfPlanRelation)
                .collect(Collectors.toList()), pageable, page.getTotalElements());
    }

    /**
     * Deletes through freshly built persistence objects. These carry only id, plan id and
     * compliance id, and the id is left unset when the domain id is null.
     */
    @Override
    public void deletePlanRelations(List<FwComplianceOfPlanRelation> fwComplianceOfPlanRelations) {
        fwComplianceOfPlanRelationPoRepository.delete(fwComplianceOfPlanRelations.stream()
            .map(this::toFwComplianceOfPlanRelationPo).collect(Collectors.toList()));
    }

    /**
     * The whole persistence object is rebuilt before deletion, including the JSON snapshot and the
     * package rows. That requires a non-null overall status, snapshot list and update queue, as in
     * save.
     */
    @Override
    public void delete(List<FwCompliance> fwCompliances) {
        fwCompliancePoRepository.delete(fwCompliances.stream().map(this::toFwCompliancePo)
            .collect(Collectors.toList()));
    }

    private FwCompliance queryFromDB(Integer id) {
        FwCompliancePo fwCompliancePo = fwCompliancePoRepository.findOne(id);
        if (fwCompliancePo == null) {
            return null;
        }

        return toFwCompliance(fwCompliancePo);
    }

    /**
     * Filters only by hostObjectId through FwCompliancePoSpecification, and loads through the
     * repository's findAll that carries the entity graph.
     */
    private Page<FwCompliance> queryFromDB(QueryRequest queryRequest) {
        Pageable pageable = processPageable(queryRequest);
        ISpecification<FwCompliancePo> fwComlianceSpec = new FwCompliancePoSpecification<>();
        Specification<FwCompliancePo> spec = fwComlianceSpec.createSpec(queryRequest);
        Page<FwCompliancePo> fwCompliancePage = fwCompliancePoRepository.findAll(spec, pageable);
        return new PageImpl(
            fwCompliancePage.getContent().stream().map(this::toFwCompliance)
                .collect(Collectors.toList()), pageable, fwCompliancePage.getTotalElements());
    }

    /**
     * A request without a pageable gets page 0 with size Integer.MAX_VALUE, which returns every
     * matching row in a single page.
     */
    private Pageable processPageable(QueryRequest hostReq) {
        if (hostReq.getPageable() == null) {
            return new PageRequest(0, Integer.MAX_VALUE);
        }

        return hostReq.getPageable();
    }

    /**
     * The domain fwComplianceId maps to the persistence complianceId. The id is copied only when
     * non-null; otherwise the persistence object keeps its default.
     */
    private FwComplianceOfPlanRelationPo toFwComplianceOfPlanRelationPo(
        FwComplianceOfPlanRelation fwComplianceOfPlanRelation) {
        FwComplianceOfPlanRelationPo fwComplianceOfPlanRelationPo = new FwComplianceOfPlanRelationPo();
        if (fwComplianceOfPlanRelation.getId() != null) {
            fwComplianceOfPlanRelationPo.setId(fwComplianceOfPlanRelation.getId());
        }
        fwComplianceOfPlanRelationPo.setPlanId(fwComplianceOfPlanRelation.getPlanId());
        fwComplianceOfPlanRelationPo.setComplianceId(fwComplianceOfPlanRelation.getFwComplianceId());
        return fwComplianceOfPlanRelationPo;
    }

    private FwComplianceOfPlanRelation toFwComplianceOfPlanRelation(
        FwComplianceOfPlanRelationPo fwComplianceOfPlanRelationPo) {
        FwComplianceOfPlanRelation fwComplianceOfPlanRelation = new FwComplianceOfPlanRelation();
        fwComplianceOfPlanRelation.setId(fwComplianceOfPlanRelationPo.getId());
        fwComplianceOfPlanRelation
            .setFwComplianceId(fwComplianceOfPlanRelationPo.getComplianceId());
        fwComplianceOfPlanRelation.setPlanId(fwComplianceOfPlanRelationPo.getPlanId());
        return fwComplianceOfPlanRelation;
    }

    private FwCompliance toFwCompliance(FwCompliancePo fwCompliancePo) {
        FwCompliance fwCompliance = new FwCompliance();
        fwCompliance.setId(fwCompliancePo.getComplianceId());
        fwCompliance.setHostOid(fwCompliancePo.getHostObjectId());
        fwCompliance.setLastUpdate(fwCompliancePo.getFwLastCheckTime());
        fwCompliance
            .setOverallStatus(FwComplianceStatus.toFwComplianceStatus(fwCompliancePo.getStatus()));
        // Each array element must be an object with Name, Version and Uffn keys. A missing key
        // makes get return null and getAsString throw. Snapshots written by converToJson always
        // have all three. For example, a FwInfo with version 1.2 and a null firmware id is written
        // with Uffn as the empty string, so it reads back with uffn "" rather than null.
        JsonArray fwinfo = JsonUtil.parse(fwCompliancePo.getFwInfo()).getAsJsonArray();
        fwinfo.forEach(element -> {
            String fwName = element.getAsJsonObject().get(NAME).getAsString();
            String version = element.getAsJsonObject().get(VERSION).getAsString();
            String uffn = element.getAsJsonObject().get(UFFN).getAsString();
            FwType fwType = FwType.parse(fwName);
            fwCompliance.addFwInfoSnapshot(new FwInfo(version, fwType, uffn));
        });

        // Rows are sorted by pkgOrder to restore the queue order assigned in toFwCompliancePo,
        // then filtered by handleBundlePackageDescriptions before being queued.
        if (fwCompliancePo.getFwPackageDescriptionPos() != null) {
            handleBundlePackageDescriptions(fwCompliancePo.getFwPackageDescriptionPos().stream()
                .sorted(Comparator.comparing(FwPackageDescriptionPo::getPkgOrder))
                .map(this::toFwPackageDescription).collect(Collectors.toList()))
                .forEach(fwCompliance::addPackageDescriptionToQueue);
        }

        return fwCompliance;
    }

    /**
     * BUNDLE becomes a BundleDescription, while BIOS, BMC and MCU_CAPSULE become FwDescription.
     * Any other package type throws IllegalStateException, so a new PackageType constant needs a
     * case here before its rows can be read.
     */
    private PackageDescription toFwPackageDescription(
        FwPackageDescriptionPo fwPackageDescriptionPo) {
        PackageType packageType = PackageType.toPackageType(fwPackageDescriptionPo.getPackageType());
        PackageDescription packageDescription;
        switch (packageType) {
            case BUNDLE:
                packageDescription = new BundleDescription();
                break;
            case BIOS:
            case BMC:
            case MCU_CAPSULE:
                packageDescription = new FwDescription();
                break;
            default:
                throw new IllegalStateException();
        }

        packageDescription.setType(packageType);
        packageDescription.setFileName(fwPackageDescriptionPo.getPkgFilename());
        packageDescription.setBuiltDate(fwPackageDescriptionPo.getPkgBuiltdate());
        packageDescription.setVersion(fwPackageDescriptionPo.getPkgVersion());
        packageDescription.setImageUrl(fwPackageDescriptionPo.getPkgImageUrl());
        packageDescription.setReleaseNoteUrl(fwPackageDescriptionPo.getPkgReleasenoteUrl());
        packageDescription.setNote(fwPackageDescriptionPo.getPkgNote());
        packageDescription.setSize(fwPackageDescriptionPo.getPkgRomSize());
        packageDescription.setFwId(fwPackageDescriptionPo.getPkgFwId());
        packageDescription.setPath(fwPackageDescriptionPo.getPkgPath());
        packageDescription.setPlatform(fwPackageDescriptionPo.getPkgPlatform());
        packageDescription.setDesignation(fwPackageDescriptionPo.getPkgDesignation());
        packageDescription.setDigest(fwPackageDescriptionPo.getPkgDigestdata());
        // Contents are sorted by pkgDescId rather than pkgOrder, because toPackageDescriptionPo
        // gives every content row its parent's order. They are converted recursively, so nested
        // bundles load at any depth.
        if (fwPackageDescriptionPo.getFwPackagecontents() != null) {
            fwPackageDescriptionPo.getFwPackagecontents().stream()
                .sorted(Comparator.comparing(FwPackageDescriptionPo::getPkgDescId))
                .forEach(content -> packageDescription.addContents(toFwPackageDescription(content)));
        }
        return packageDescription;
    }

    /**
     * Requires a non-null overall status, snapshot list and update queue. The status is stored as
     * its index.
     */
    private FwCompliancePo toFwCompliancePo(FwCompliance fwCompliance) {
        FwCompliancePo fwCompliancePo = new FwCompliancePo();
        if (fwCompliance.getId() != null) {
            fwCompliancePo.setComplianceId(fwCompliance.getId());
        }
        fwCompliancePo.setHostObjectId(fwCompliance.getHostOid());
        fwCompliancePo.setFwLastCheckTime(fwCompliance.getLastUpdate());
        fwCompliancePo.setStatus(fwCompliance.getOverallStatus().getIndex());
        String fwInfoSnapshotJsonb = converToJson(fwCompliance.getFwInfoSnapshot());
        logger.debug("jsonb: {}", fwInfoSnapshotJsonb);
        fwCompliancePo.setFwInfo(fwInfoSnapshotJsonb);
        // Queue entries get pkgOrder 0, 1, 2 and so on, in queue order. The AtomicInteger serves
        // as a counter the lambda can change, and the LinkedHashSet keeps that order. For example,
        // a queue of [bundle A, BIOS B] stores A with order 0 and B with order 1. An empty queue
        // leaves the package rows unset.
        if (!fwCompliance.getUpdateQueue().isEmpty()) {
            final AtomicInteger orderaAtomicInteger = new AtomicInteger(0);
            fwCompliancePo.setFwPackageDescriptionPos(fwCompliance.getUpdateQueue().stream()
                .map(description -> {
                    int order = orderaAtomicInteger.getAndIncrement();
                    return toPackageDescriptionPo(description, fwCompliancePo, order);
                }).collect(Collectors.toCollection(LinkedHashSet::new)));
        }
        return fwCompliancePo;
    }

    /**
     * Entries with a null or empty version are skipped, so they do not survive a save and reload.
     * The type is written with name() and read back through FwType.parse.
     */
    private static String converToJson(List<FwInfo> fwInfos) {
        JsonArray array = new JsonArray();
        fwInfos.forEach(fw -> {
                if(!Strings.isNullOrEmpty(fw.getVersion())) {
                    JsonObject object = new JsonObject();
                    object.addProperty(NAME, fw.getFwType().name());
                    object.addProperty(VERSION, fw.getVersion());
                    object.addProperty(UFFN, fw.getFwId() == null ? "" : fw.getFwId());
                    array.add(object);
                }
            }
        );
        return array.toString();
    }

    /**
     * Every row, nested contents included, points to the same FwCompliancePo. Contents reuse the
     * parent's order value instead of taking their own.
     */
    private FwPackageDescriptionPo toPackageDescriptionPo(PackageDescription packageDescription,
        FwCompliancePo fwCompliancePo, int order) {
        FwPackageDescriptionPo packageDescriptionPo = new FwPackageDescriptionPo();
        packageDescriptionPo.setFwCompliancePo(fwCompliancePo);
        packageDescriptionPo.setPkgOrder(order);
        packageDescriptionPo.setPackageType(packageDescription.getType().getIndex());
        packageDescriptionPo.setPkgFilename(packageDescription.getFileName());
        packageDescriptionPo.setPkgBuiltdate(packageDescription.getBuiltDate());
        packageDescriptionPo.setPkgVersion(packageDescription.getVersion());
        packageDescriptionPo.setPkgImageUrl(packageDescription.getImageUrl());
        packageDescriptionPo.setPkgReleasenoteUrl(packageDescription.getReleaseNoteUrl());
        packageDescriptionPo.setPkgNote(packageDescription.getNote());
        packageDescriptionPo.setPkgRomSize(packageDescription.getSize());
        packageDescriptionPo.setPkgFwId(packageDescription.getFwId());
        packageDescriptionPo.setPkgPath(packageDescription.getPath());
        packageDescriptionPo.setPkgPlatform(packageDescription.getPlatform());
        packageDescriptionPo.setPkgDesignation(packageDescription.getDesignation());
        packageDescriptionPo.setPkgDigestdata(packageDescription.getDigest());

        // Only bundles write contents; contents on any other type are dropped.
        if (packageDescription.getType() == PackageType.BUNDLE) {
            packageDescriptionPo.setFwPackagecontents(packageDescription.getContents().stream()
                .map(content -> toPackageDescriptionPo(content, fwCompliancePo, order))
                .collect(Collectors.toList()));
        }

        return packageDescriptionPo;
    }

    /**
     * When at least one bundle is present, only bundles are kept. For example, [BIOS, BUNDLE, BMC]
     * becomes [BUNDLE], while [BIOS, BMC] is returned unchanged, and so is an empty list.
     */
    private List<PackageDescription> handleBundlePackageDescriptions(List<PackageDescription> packageDescriptions) {
        if (packageDescriptions.stream().noneMatch(PackageDescription::isBundle)) {
            return packageDescriptions;
        }

        return packageDescriptions.stream().filter(PackageDescription::isBundle).collect(Collectors.toList());
    }
}
