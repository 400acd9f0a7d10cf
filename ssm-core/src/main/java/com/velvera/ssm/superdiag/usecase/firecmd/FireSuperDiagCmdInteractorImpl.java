/*
 * Starts a SuperDiag "diagnose system" job for one host after a series of checks. The job argument
 * is built, passed to SuperDiagManager.startJob, and the result is stored in the output. execute
 * stops at the first failed check, each with its own exception: unknown component name, missing
 * host row, non-Redfish protocol, then no ALL license. The setup methods then fill in host
 * credentials, working paths, web callback details and components. setupWebInfo relies on
 * setupHostInfo having already set the MAC address, which becomes the temporary account name.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.auth.ITemporaryCredentialMgr;
import com.velvera.ssm.server.web.auth.NamePasswordPair;
import com.velvera.ssm.server.web.auth.exceptions.TemporaryCredentialRequestException;
import com.velvera.ssm.server.web.util.CheckHostTypeUtil;
import com.velvera.ssm.superdiag.SuperDiagArgument;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.superdiag.enums.SuperDiagEnum;
import com.velvera.ssm.superdiag.result.StartJobResult;
import com.velvera.ssm.web.SSMWebConfig;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireSuperDiagCmdInteractorImpl implements FireSuperDiagCmdInteractor {
    private static Logger logger = LoggerFactory.getLogger(FireSuperDiagCmdInteractorImpl.class);
    private final HostsRepository hostsRepository;
    private final ILicenseDao licenseDao;
    private final ITemporaryCredentialMgr<NamePasswordPair, Date> temporaryCredentialMgr;
    private final SSMWebConfig webConfig;
    private final SuperDiagManager superDiagManager;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    /**
     * Cached SSM home path, filled on first use by getSSMHomePath; an empty lookup result is
     * fetched again on the next call.
     */
    private String SsmHomePath = null;

    public FireSuperDiagCmdInteractorImpl(HostsRepository hostsRepository, ILicenseDao licenseDao,
            ITemporaryCredentialMgr<NamePasswordPair, Date> temporaryCredentialMgr, SSMWebConfig webConfig,
            SuperDiagManager superDiagManager,
            IServerModelContextAdapterProvider serverModelContextAdapterProvider) {
        super();
        this.hostsRepository = hostsRepository;
        this.licenseDao = licenseDao;
        this.temporaryCredentialMgr = temporaryCredentialMgr;
        this.webConfig = webConfig;
        this.superDiagManager = superDiagManager;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    }

    @Override
    public void execute(FireSuperDiagCmdInput input, FireSuperDiagCmdOutput output) throws FireSuperDiagCmdException {
        int hostObjId = input.getHostOid();
        List<String> diagComps = input.getDiagComps();

        // Validation runs before any repository access, so a null or empty component list fails
        // without touching the database.
        if (!isSdoOptsAreValid(diagComps)) {
            throw new InvalidSdoOptionException();
        }

        SsmViewHostdetail ssmViewHostdetail = hostsRepository.findByHostObjectId(input.getHostOid());
        if (ssmViewHostdetail == null) {
            throw new HostNotExistException();
        }

        SuperDiagArgument diagArg = new SuperDiagArgument();
        diagArg.setCmdName("diagnose system");

        // The protocol check runs before the license check, so a non-Redfish host without a
        // license reports NotRedfishHostException.
        setupHostProtocol(diagArg, ssmViewHostdetail);

        if (!hasDCMSKey(hostObjId)) {
            throw new HostWithoutKeyException();
        }

        // Order matters: setupWebInfo reads diagArg.getMacAddress(), which setupHostInfo sets, to
        // use as the temporary account name.
        setupHostInfo(diagArg, ssmViewHostdetail);
        setupWorkingPath(diagArg, ssmViewHostdetail);
        setupWebInfo(diagArg, ssmViewHostdetail);
        setupSdoComponents(diagArg, diagComps);

        diagArg.setSource(input.getSource());

        StartJobResult jobResult = superDiagManager.startJob(diagArg, ssmViewHostdetail);
        output.setJobResult(jobResult);
    }

    // The host needs a license of type ALL to run SuperDiag
    private boolean hasDCMSKey(int hostObjId) {
        // An empty license list yields false, which makes execute throw HostWithoutKeyException.
        List<LicenseBean> licenseBean = licenseDao.getLicenseByHostId(hostObjId);
        Optional<LicenseBean> opt = licenseBean.stream()
                .filter(bean -> bean.is(LicenseEnum.ALL))
                .findFirst();
        return opt.isPresent();
    }


    private void setupWebInfo(SuperDiagArgument diagArg, SsmViewHostdetail hostBean) throws FireSuperDiagCmdException {
        SuperDiagArgument.WebInfo webInfo = new SuperDiagArgument.WebInfo();     
        String baseUrl = StringUtil.apendStrings("https://", 
                NetUtils.escapeIpv6Address(ServerAddressUtil.fetchAddress()), ":", Integer.toString(webConfig.getSSLPort()), "/",
                SSMWebConfig.DEFAULT_CONTEXT_PATH, SSMWebConfig.DEFAULT_REST_CONTEXT_PATH);
        webInfo.setBaseUrl(baseUrl);
        String username = diagArg.getMacAddress();
        String password = "";
        // The credential expires one week from now, at the same time of day.
        Date expiredDate = newDate(Calendar.WEEK_OF_YEAR, 1);
        try {
            password = createTemporaryPassword(username, expiredDate);
        } catch (TemporaryCredentialRequestException e) {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new FireSuperDiagCmdException(e.getMessage());
        }
        logger.info("create a temporary credential for superDiag successfully , name = {} , expiredDate = {}", username,
                expiredDate);
        webInfo.setHostOid(hostBean.getHostObjectId());
        webInfo.setAccount(username);
        webInfo.setPasswd(password);
        diagArg.setWebInfo(webInfo);
    }

    private void setupWorkingPath(SuperDiagArgument diagArg, SsmViewHostdetail hostBean) {
        diagArg.setIsoResourcePath(getDiagResourcePath());
        // Both paths sit under <home>/<context>/diag, and the resource path adds an "iso" folder;
        // the ISO resource path instead lives under the WAR's diag images folder.
        diagArg.setBasePath(Paths.get(getSSMHomePath(), SSMWebConfig.DEFAULT_CONTEXT_PATH, "diag").toString());
        diagArg.setResourcePath(Paths.get(getSSMHomePath(), SSMWebConfig.DEFAULT_CONTEXT_PATH, "diag", "iso").toString());
    }

    private void setupHostProtocol(SuperDiagArgument diagArg, SsmViewHostdetail hostBean) throws FireSuperDiagCmdException {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(hostBean.getInstanceId());
        // The protocol is derived from the adapter for the host's instance together with its host
        // name; any non-Redfish result stops the job.
        BmcProtocol protocol = CheckHostTypeUtil.getBmcProtocol(adapter, hostBean.getHostName());

        if (!BmcProtocol.isRedfishProtocol(protocol)) {
            throw new NotRedfishHostException();
        }
        diagArg.setProtocol(protocol);
    }

    private void setupHostInfo(SuperDiagArgument diagArg, SsmViewHostdetail hostBean)
            throws FireSuperDiagCmdException {
        diagArg.setHostName(hostBean.getHostName());
        diagArg.setIp(hostBean.getIpmiAddress());
        diagArg.setId(hostBean.getIpmiId());
        // The argument's host OID is the string form of getHostId, while the web info later uses
        // getHostObjectId.
        diagArg.setHostOid(String.valueOf(hostBean.getHostId()));
        // The stored IPMI password is decoded with EncryptorUtil before it is handed to the job.
        diagArg.setPasswd(EncryptorUtil.decode(hostBean.getIpmiPassword()));

        // A null or empty MAC address throws an unchecked RuntimeException, which leaves execute
        // undeclared rather than as a FireSuperDiagCmdException; its message is, for example,
        // "Failed to get the MAC address of " + address + ".".
        if (hostBean.getIpmiMacAddress() == null || "".equals(hostBean.getIpmiMacAddress())) {
            throw new RuntimeException(StringUtil.apendStrings("Failed to get the MAC address of ",
                    hostBean.getIpmiAddress(), "."));
        }

        diagArg.setMacAddress(hostBean.getIpmiMacAddress());
    }

    private void setupSdoComponents(SuperDiagArgument diagArg, List<String> diagComps) {
        // Entries are added in list order, and duplicates are passed on, since validation does not
        // reject them.
        diagComps.forEach(arg -> diagArg.addDiagComp(arg));
    }


    /**
     * Adds value units of the given Calendar field to the current time; for example,
     * (WEEK_OF_YEAR, 1) gives seven days later, with Calendar handling any month or year rollover.
     */
    private Date newDate(int calendarConst, int value) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(calendarConst, value);
        return calendar.getTime();
    }

    private String createTemporaryPassword(String userName, Date expiredDate)
            throws TemporaryCredentialRequestException {
        // The password is the hyphen-stripped UniqueIdUtil UUID, so each call issues a new one.
        String password = UniqueIdUtil.getUUID().replace("-", "");
        // The pair is registered with its expiry before the password is returned; if registration
        // throws, no password reaches the job argument.
        temporaryCredentialMgr.addCredential(expiredDate, new NamePasswordPair(userName, password));
        return password;
    }


    private String getDiagResourcePath() {
        Path path = Paths.get(getSSMHomePath(), SSMWebConfig.DEFAULT_CONTEXT_PATH, SSMWebConfig.DEFAULT_WAR, SSMWebConfig.DIAG_IMAGES_PATH);
        logger.debug("diag resource path = {}", path);
        return path.toString();
    }

    private String getSSMHomePath() {
        // Lazy lookup through SsmHomeUtil, reused by all three path setups in one run.
        if (SsmHomePath == null || SsmHomePath.isEmpty()) {
            SsmHomePath = SsmHomeUtil.getSsmHomePath();
        }
        return SsmHomePath;
    }

    private boolean isSdoOptsAreValid(List<String> sdoOpts) {
        if (sdoOpts == null || sdoOpts.isEmpty()) {
            return false;
        }
        // Names come from every SuperDiagEnum constant; matching uses String.equals, so case must
        // match exactly, and ["foo"] fails unless some constant is named "foo".
        List<SuperDiagEnum> allOpts = Arrays.asList(SuperDiagEnum.values());
        List<String> allOptsName = allOpts.stream().map(opt -> opt.getName()).collect(Collectors.toList());
        
        for (String opt : sdoOpts) {
            if (!allOptsName.contains(opt)) {
                return false;
            }
        }
        return true;
    }
}
