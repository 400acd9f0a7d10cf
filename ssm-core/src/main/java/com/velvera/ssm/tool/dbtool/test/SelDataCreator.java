/*
 * Writes a fixed SEL health summary JSON into a per-host folder under the shared config
 * services_summary path, once for every host of the first instance found in the database. The JSON
 * is read from a classpath resource once, when the class loads. The constructor builds a Spring
 * context, takes the DAO factory from it and resolves the instance id. genSelDataForAll collects
 * the host object ids first, then createSel writes one file per id.
 */
package com.velvera.ssm.tool.dbtool.test;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.exception.Errors;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SelDataCreator {
  private Logger logger = LoggerFactory.getLogger(SelDataCreator.class);
  private String[] config = DaoConsts.DAO_CONFIG_FILES;
  private ClassPathXmlApplicationContext context;
  private IDaoFactory daoFactory;
  private int mInstanceId;
  private final static String SUMMARY_FILE_NAME = "ipmi_sel_health_summary.json";
  private final static Path DEST_SUMMARY_PATH = Paths
      .get(SsmHomeUtil.getPath("shared"), "config", "services_summary");
  private final static String FAKE_SEL_DATA;

  static {
    // The resource is resolved relative to CreateTestSDRData's package, which is the same package
    // as this class. A read failure is rethrown unchecked and aborts class initialization.
    try (InputStream is = CreateTestSDRData.class.getResourceAsStream(SUMMARY_FILE_NAME)) {
      FAKE_SEL_DATA = IOUtils.toString(is, "utf-8");
    } catch (IOException e) {
      throw Errors.asRuntime(e);
    }
  }

  public SelDataCreator(String[] aConfig) {
    logger.debug("SelDataCreator {}", aConfig);
    // When aConfig is null, the default DAO configuration files are used.
    context = new ClassPathXmlApplicationContext(aConfig != null ? aConfig : config);
    daoFactory = context.getBean("ssmDataModel", IDaoFactory.class);
    // This needs daoFactory to be set already, because getInstanceId uses it.
    mInstanceId = getInstanceId();
  }

  public void genSelDataForAll() {
    logger.debug("generate Sel data for all hosts...");
    IHostDao hostDao = daoFactory.getDaoObject(IHostDao.class);
    // Only the host object ids are kept, because they alone name the destination folders.
    List<Integer> hostOIdList = hostDao.getHosts(mInstanceId)
        .stream()
        .map(hb -> hb.getHostObjectId())
        .collect(Collectors.toList());
    logger.debug("hosts size : {}", hostOIdList.size());
    createSel(hostOIdList, FAKE_SEL_DATA);
    logger.debug("generate Sel data for all hosts, Done");
  }

  private void createSel(List<Integer> hostOIdList, String content) {
    hostOIdList.forEach(id -> {
      // For id 7 this gives <shared>/config/services_summary/7/ipmi_sel_health_summary.json.
      Path destPath = DEST_SUMMARY_PATH.resolve(String.valueOf(id)).resolve(SUMMARY_FILE_NAME);
      System.out.println("create Sel for " + id);
      try {
        FileUtil.create(content, destPath.toString());
      } catch (IOException e) {
        logger.debug("create Sel fail {}", e.getMessage());
        System.out.println("create Sel fail : " + e.getMessage());
      }
    });
  }

  private int getInstanceId() {
    IInstanceDao instanceDao = daoFactory.getDaoObject(IInstanceDao.class);

    // Only the first instance is used. An empty list makes get(0) throw out of the constructor.
    int id = instanceDao.getInstances().get(0).getInstanceId();
    logger.debug("Instance Id: {}", id);

    return id;
  }
}
