/*
 * Builds one set of BIOS update arguments shared by a group of hosts. getArgument parses the
 * string ids and checks them against the hosts repository before loading feature records.
 * getArgumentWithoutHostOidValidate starts directly from integer ids. Both paths require exactly
 * one feature record per id and a single distinct feature value, then decode its low bits into
 * UpdateBiosArguments flags. Bad or unknown ids raise HostNotFoundException, and missing or
 * conflicting features raise a CheckHostFeaturesFailException subtype.
 */
package com.velvera.ssm.usecase.hostfeatures;

import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.dao.persistent.po.HostFeatures;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.feature.HostFeaturesRepository;
import com.velvera.ssm.repository.host.impl.HostSpecification;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.specification.host.HostFeatureSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.domain.Specification;

public class UpdateBiosArgumentsProvider {
    private static Logger logger = LoggerFactory.getLogger(UpdateBiosArgumentsProvider.class);
    private final HostFeaturesRepository hostFeatureRepository;
    private final HostsRepository hostsRepository;
    /**
     * Number of low bits read from the feature value, one for each flag set in
     * createUpdateBiosArguments (indexes 0 to 10).
     */
    private static final int ARGUMENT_COUNT = 11;

    public UpdateBiosArgumentsProvider(
        HostFeaturesRepository hostFeatureRepository, HostsRepository hostsRepository
    ) {
        this.hostFeatureRepository = hostFeatureRepository;
        this.hostsRepository = hostsRepository;
    }

    public UpdateBiosArguments getArgument(List<String> hostOidStrings)
        throws CheckHostFeaturesFailException, HostNotFoundException {

        // Ids are verified first, so an unknown id is reported as HostNotFoundException rather
        // than as a feature count mismatch.
        List<Integer> hostOids = verifyHostOids(hostOidStrings);
        List<HostFeatures> hostFeatures = getHostFeatures(hostOids);
        Integer feature = checkHostFeatures(hostOids, hostFeatures);
        return createUpdateBiosArguments(feature);
    }

    /**
     * Ids are not checked against the hosts table here, so an unknown id only shows up as a
     * missing feature record.
     */
    public UpdateBiosArguments getArgumentWithoutHostOidValidate(List<Integer> hostOids)
            throws CheckHostFeaturesFailException {
        List<HostFeatures> hostFeatures = getHostFeatures(hostOids);
        Integer feature = checkHostFeatures(hostOids, hostFeatures);
        return createUpdateBiosArguments(feature);
    }

    private List<Integer> verifyHostOids(List<String> hostOidStrings) throws HostNotFoundException {
        List<Integer> hostOids = parseHostOids(hostOidStrings);
        Map<String, Object> map = new HashMap<>();
        map.put(UpdateBiosArgumentsConsts.QUERY_KEY_HOSTOBJECTID, hostOids);
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQueries(map);
        ISpecification<SsmViewHostdetail> hostDetailSpec = new HostSpecification();
        Specification<SsmViewHostdetail> spec = hostDetailSpec.createSpec(queryRequest);
        List<SsmViewHostdetail> hosts = hostsRepository.findAll(spec);

        // Verify hosts should be same
        if (hosts != null && !hosts.isEmpty()) {
            // Only counts are compared. If the repository returns one row per distinct id, a
            // duplicate in the input also trips this check, and the not-found list can then be
            // empty.
            if (hosts.size() != hostOids.size()) {
                List<String> invalidHostOids = collectNotFoundHostOid(hosts, hostOids);
                logger.debug("invalidHostOids: {}", invalidHostOids);
                throw new HostNotFoundException(invalidHostOids);
            }
        } else {
            // not found any host
            throw new HostNotFoundException(hostOidStrings);
        }
        // already verify all host oids is valid
        return hostOids;
    }

    /**
     * All unparseable strings are collected before throwing, so the error names every bad id; for
     * example, ["7","x","y"] fails with ["x","y"].
     */
    private List<Integer>parseHostOids(List<String> hostOidStrings) throws HostNotFoundException {
        List<Integer> oids = new ArrayList<>();
        List<String> parseErrorOids = new ArrayList<>();
        for(String oidStr : hostOidStrings) {
            try {
                int hostOid = Integer.parseInt(oidStr);
                oids.add(hostOid);
            } catch (NumberFormatException e) {
                parseErrorOids.add(oidStr);
            }

        }
        if (!parseErrorOids.isEmpty()) {
            throw new HostNotFoundException(parseErrorOids);
        }
        return oids;
    }

    private List<String> collectNotFoundHostOid(List<SsmViewHostdetail> hosts, List<Integer> hostOids) {
        // The list is copied so the caller's hostOids stays intact. For example, removeAll on
        // requested [1,2,3] with found [1,3] leaves ["2"].
        List<Integer> notFoundHostOids = new ArrayList<>(hostOids);
        List<Integer> queryHostOids = hosts.stream().map(SsmViewHostdetail::getHostObjectId).collect(Collectors.toList());
        notFoundHostOids.removeAll(queryHostOids);
        return notFoundHostOids.stream().map(String::valueOf).collect(Collectors.toList());
    }

    private List<HostFeatures> getHostFeatures(List<Integer> hostOids) {
        Map<String, Object> map = new HashMap<>();
        // The literal matches UpdateBiosArgumentsConsts.QUERY_KEY_HOSTOBJECTID.
        map.put("hostObjectId", hostOids);
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQueries(map);
        ISpecification<HostFeatures> hostFeatureSpec = new HostFeatureSpecification<>();
        Specification<HostFeatures> spec = hostFeatureSpec.createSpec(queryRequest);
        return hostFeatureRepository.findAll(spec);
    }

    private Integer checkHostFeatures(List<Integer> hostOids, List<HostFeatures> hostFeatures) throws
            CheckHostFeaturesFailException {
        // A count mismatch picks the exception. For example, one id with no rows gives
        // HostFeaturesNotFoundException, while three ids with two rows give
        // NotConsistencyModelException.
        if (hostFeatures.size() != hostOids.size()) {
            // Only query one, not found it...
            if (hostOids.size() == 1) {
                throw new HostFeaturesNotFoundException();
            }
            // not same setting. then return not consistent.
            throw new NotConsistencyModelException();
        }
        return checkHostFeatureDifference(hostFeatures);
    }

    private Integer checkHostFeatureDifference(List<HostFeatures> hostFeatures) throws
            NotConsistencyModelException {
        // This is reached only after the counts match, so a non-empty id list yields at least one
        // value. Duplicates collapse through Integer equality, and all identical hosts leave
        // exactly one entry.
        List<Integer> features = hostFeatures.stream()
                                             .map(HostFeatures::getUpdateBiosFeature)
                                             .distinct()
                                             .collect(Collectors.toList());
        logger.debug("feature: {}", features);
        if (features.size() > 1) {
            throw new NotConsistencyModelException();
        }
        // The single feature value shared by every host is the one decoded into arguments.
        return features.get(0);
    }

    /**
     * Maps each bit of the feature value to an update argument.
     * bit index : argument
     * 0 : PreserveSMBIOS
     * 1 : BackupImg
     * 2 : Reboot
     * 3 : PreserveBootOptionsConfig
     * 4 : PreserveOA
     * 5 : PreserveSetupConfig
     * 6 : PreserveSetupPassword
     * 7 : PreserveSecureBootKeys
     * 8 : PreserveNVRAM
     * 9 : PreserveME
     * 10 : StagedUpdate
     *
     * @param feature - feature already converted to integer.
     * @return UpdateBiosArguments
     */
    private static UpdateBiosArguments createUpdateBiosArguments(Integer feature) {
        // Worked example: a feature value of 5 (binary 101) sets PreserveSMBIOS and Reboot to true
        // and every other flag to false.
        boolean[] bits = convert(feature);
        logger.debug("feature bits: {}", bits);
        UpdateBiosArguments args = new UpdateBiosArguments();
        args.setPreserveSMBIOS(bits[0]);
        args.setBackupImg(bits[1]);
        args.setReboot(bits[2]);
        args.setPreserveBootOptionsConfig(bits[3]);
        args.setPreserveOA(bits[4]);
        args.setPreserveSetupConfig(bits[5]);
        args.setPreserveSetupPassword(bits[6]);
        args.setPreserveSecureBootKeys(bits[7]);
        args.setPreserveNVRAM(bits[8]);
        args.setPreserveME(bits[9]);
        args.setStagedUpdate(bits[10]);
        return args;
    }

    private static boolean[] convert(Integer input) {
        boolean[] bits = new boolean[ARGUMENT_COUNT];
        for(int i=0; i < bits.length; i++) {
            // Bit i is tested with a shifted mask. Bits above index 10 are ignored, so 2048 gives
            // all false, and a null input throws NullPointerException when it is unboxed.
            bits[i] = (input & (1 << i)) != 0;
        }
        return bits;
    }
}
