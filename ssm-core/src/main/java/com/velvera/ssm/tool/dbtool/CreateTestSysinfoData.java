/*
 * Starts a Spring context from the given XML config files, or from the DaoConsts defaults when
 * null, and takes the "ssmDataModel" DAO factory bean. The first instance's id, read once at
 * construction, selects which hosts are listed. For each host the same fixed JSON event array is
 * written to a per-host file under a relative services_summary path. Call genSysinfoDataForAll
 * after construction and close afterward to release the context.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CreateTestSysinfoData {

    private Logger logger = LoggerFactory.getLogger(CreateTestSysinfoData.class);
    private String[] config = DaoConsts.DAO_CONFIG_FILES;
    private ClassPathXmlApplicationContext context;
    private IDaoFactory daoFactory;
    private int mInstanceId;

    /**
     * Relative to the process working directory.
     */
    private static final String SYSINFO_PATH = "..//config//services_summary//";
    private static final String SSYINFO_FILE_NAME = "//ipmi_sel_health_summary.json";
    /**
     * The same payload is written for every host; nothing in it is host-specific.
     */
    private static final String FAKE_SYSINFO_DATA = "[{\"sensorEventKey\":\"13:a4:00:00:ff\",\"sensorTypeStr\":\"Critical Interrupt\",\"message\":\"PCI PERR, Bus00(DevFn00)\",\"sensorTypeKey\":\"13_04\",\"severity\":\"WARNING\",\"ntpSetting\":{\"enable\":false,\"daylightSaving\":false},\"isProblematic\":true,\"ack\":\"UNACKED\",\"recordID\":1,\"recordType\":2,\"timeStamp\":[85,7,-64,92],\"generatorID\":[64,1],\"evMRev\":4,\"sensorType\":19,\"sensorNumber\":-1,\"eventDir\":0,\"eventType\":111,\"eventData1\":-92,\"eventData2\":0,\"eventData3\":0,\"raw\":[1,0,2,85,7,-64,92,64,1,4,19,-1,111,-92,0,0]}]";

    public CreateTestSysinfoData(String[] aConfig) {

        logger.debug("CreateTestSysinfoData {}", aConfig);
        this.context = new ClassPathXmlApplicationContext(
                (aConfig != null ? aConfig : config));

        this.daoFactory = context.getBean("ssmDataModel",
                IDaoFactory.class);

        // Needs at least one instance in the database; with an empty list, get(0) throws
        // IndexOutOfBoundsException and construction fails.
        this.mInstanceId = getInstanceId();

    }

    public void genSysinfoDataForAll() {
        logger.debug("genSysinfoDataForAll {}",
                "generate Sysinfo data for all hosts...");

        IHostDao hostDao = daoFactory.getDaoObject(IHostDao.class);

        List<HostBean> hostList = hostDao.getHosts(mInstanceId);

        System.out.println("hosts size : " + hostList.size());

        for (HostBean bean : hostList) {
            createSysinfo(bean);
        }

        logger.debug("genSysinfoDataForAll {}",
                "generate Sysinfo data for all hosts, Done");
    }

    private void createSysinfo(HostBean hostBean) {

        // The host object id sits between the folder prefix and the file name, giving one file per
        // host.
        String fullPath = StringUtil.apendStrings(SYSINFO_PATH,
                hostBean.getHostObjectId(), SSYINFO_FILE_NAME);

        System.out.println("create Sysinfo for " + hostBean.getHostObjectId());

        try {
            FileUtil.create(FAKE_SYSINFO_DATA, fullPath);
        }
        catch (IOException e) {
            logger.debug("create Sysinfo fail {}", e.getMessage());
            System.out.println("create Sysinfo fail : " + e.getMessage());
        }

    }

    /**
     * Closes the application context and releases its pooled resources.
     */
    public void close() {
        context.close();
    }

    private int getInstanceId() {
        IInstanceDao instanceDao = daoFactory
                .getDaoObject(IInstanceDao.class);

        // Only the first instance returned is used, so hosts of any other instance get no data.
        int id = instanceDao.getInstances().get(0).getInstanceId();
        logger.debug("Instance Id:" + id);
        return id;
    }
}
