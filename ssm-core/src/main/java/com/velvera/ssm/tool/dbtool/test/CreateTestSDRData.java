/*
 * Writes a fixed SDR health summary JSON into a per-host folder under the shared config
 * services_summary path, once for every host of the first instance found in the database. The JSON
 * is read from a classpath resource once, when the class loads. The constructor builds a Spring
 * context, takes the DAO factory from it and resolves the instance id. genSDRDataForAll then lists
 * that instance's hosts and writes one file per host.
 */
package com.velvera.ssm.tool.dbtool.test;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.exception.Errors;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CreateTestSDRData {
  private Logger logger = LoggerFactory.getLogger(CreateTestSDRData.class);
  private String[] config = DaoConsts.DAO_CONFIG_FILES;
  private ClassPathXmlApplicationContext context;
  private IDaoFactory daoFactory;
  private int mInstanceId;
  private final static Path SDR_PATH = Paths
      .get(SsmHomeUtil.getPath("shared"), "config", "services_summary");
  private final static String SDR_FILE_NAME = "check_ipmi_sensor_health_summary.json";
  private final static String FAKE_SDR_DATA;

  static {
    // The resource is looked up next to this class. An IOException is rethrown unchecked, so a
    // read failure makes class initialization fail.
    try (InputStream is = CreateTestSDRData.class.getResourceAsStream(SDR_FILE_NAME)) {
      FAKE_SDR_DATA = IOUtils.toString(is, "utf-8");
    } catch (IOException e) {
      throw Errors.asRuntime(e);
    }
  }

  public CreateTestSDRData(String[] aConfig) {
    logger.debug("CreateTestSDRData {}", aConfig);
    // When aConfig is null, the default DAO configuration files are used.
    context = new ClassPathXmlApplicationContext(aConfig != null ? aConfig : config);
    daoFactory = context.getBean("ssmDataModel", IDaoFactory.class);
    // This must run after daoFactory is assigned, because getInstanceId reads it.
    mInstanceId = getInstanceId();
  }

  public void genSDRDataForAll() {
    logger.debug("genSDRDataForAll {}", "generate SDR data for all hosts...");
    IHostDao hostDao = daoFactory.getDaoObject(IHostDao.class);
    List<HostBean> hostList = hostDao.getHosts(this.mInstanceId);
    System.out.println("hosts size : " + hostList.size());
    // A failed write for one host is logged inside createSDR, so the loop continues with the
    // remaining hosts.
    for (HostBean bean : hostList) {
      createSDR(bean);
    }
    logger.debug("genSDRDataForAll {}", "generate SDR data for all hosts, Done");
  }

  private void createSDR(HostBean hostBean) {
    // For host object id 42 this gives
    // <shared>/config/services_summary/42/check_ipmi_sensor_health_summary.json.
    String fullPath = SDR_PATH.resolve(String.valueOf(hostBean.getHostObjectId()))
        .resolve(SDR_FILE_NAME).toString();
    System.out.println("create SDR for " + hostBean.getHostName());
    try {
      FileUtil.create(FAKE_SDR_DATA, fullPath);
    } catch (IOException e) {
      logger.debug("create SDR fail {}", e.getMessage());
      System.out.println("create SDR fail : " + e.getMessage());
    }
  }

  private int getInstanceId() {
    IInstanceDao instanceDao = daoFactory.getDaoObject(IInstanceDao.class);

    // Only the first instance returned is used. An empty instance list makes get(0) throw, and
    // that exception escapes the constructor.
    int id = instanceDao.getInstances().get(0).getInstanceId();
    logger.debug("Instance Id:" + id);

    return id;
  }
}
