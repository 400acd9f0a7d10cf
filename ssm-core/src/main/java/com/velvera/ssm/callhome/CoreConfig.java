/*
 * Spring configuration that assembles the call-home pipeline: a CallHomeProcessor runs a fixed,
 * ordered list of handlers, and the last of them, the notification handler, sends each event
 * through an SMTP notifier and a second-level notifier chosen from the environment's properties.
 * One DataStore instance is shared: the power-supply handler registers its state manager with it,
 * the trigger handler takes it from the context, and it is initialised when this context is
 * refreshed. The setup handler and the server message sender are registered as listeners on DAOs
 * and interactors so that model changes reach them. An auto-sync flag is loaded from a features
 * properties file after construction, and its setter writes the new value back to that file.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.core.CallHomeProcessor;
import com.velvera.ssm.callhome.core.DataStore;
import com.velvera.ssm.callhome.core.ICallHomeHandler;
import com.velvera.ssm.callhome.core.LicenseHandler;
import com.velvera.ssm.callhome.core.SELRecordHandler;
import com.velvera.ssm.callhome.core.SSMServerMessageSender;
import com.velvera.ssm.callhome.core.SetupHandler;
import com.velvera.ssm.callhome.core.SetupStatusChecker;
import com.velvera.ssm.callhome.core.TriggerHandler;
import com.velvera.ssm.callhome.core.TriggerRememberHandler;
import com.velvera.ssm.callhome.core.harddrive.NVMeDriveInfoHandler;
import com.velvera.ssm.callhome.core.harddrive.PCHDriveInfoHandler;
import com.velvera.ssm.callhome.core.harddrive.RAIDDriveInfoHandler;
import com.velvera.ssm.callhome.core.harddrive.StorageDriveInfoHandler;
import com.velvera.ssm.callhome.core.notification.BasicHttpClientProvider;
import com.velvera.ssm.callhome.core.notification.CallhomeEventPacker;
import com.velvera.ssm.callhome.core.notification.CallhomeRelayServerHttpClientProvider;
import com.velvera.ssm.callhome.core.notification.EventLogAttacher;
import com.velvera.ssm.callhome.core.notification.IAttacher;
import com.velvera.ssm.callhome.core.notification.INotifier;
import com.velvera.ssm.callhome.core.notification.NotificationCombiner;
import com.velvera.ssm.callhome.core.notification.NotificationHandler;
import com.velvera.ssm.callhome.core.notification.SDRFileAttacher;
import com.velvera.ssm.callhome.core.notification.SELAttacher;
import com.velvera.ssm.callhome.core.notification.SMTPNotifier;
import com.velvera.ssm.callhome.core.notification.ServicePortalEndpointNotifier;
import com.velvera.ssm.callhome.core.notification.VelveraNotifier;
import com.velvera.ssm.callhome.core.notification.SystemInfoAttacher;
import com.velvera.ssm.callhome.core.notification.WebInfoProvider;
import com.velvera.ssm.callhome.core.powersupplier.PowerSupplyHandler;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.dao.SDRCheckResultRepository;
import com.velvera.ssm.callhome.listener.HostChangeListener;
import com.velvera.ssm.callhome.listener.HostgroupChangeListener;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInteractor;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.decryptor.PropertyDecriptUtil;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.web.SSMWebConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;

/**
 * Both property files feed the Environment read by callHomeProcessor() and CallhomeProperties;
 * with ignoreResourceNotFound a missing file is skipped instead of failing startup, and the keys
 * it would have held then count as absent.
 */
@Configuration
@PropertySource(
    value = { "classpath:callhome.properties", "classpath:version.properties" },
    ignoreResourceNotFound = true
)
public class CoreConfig {

  // Bean names for lookups through springContext; the trigger handler uses the filter DAO, while
  // the plain trigger DAO is only observed by the message sender.
  private static String TRIGGER_DAO_BEAN_NAME = "triggerDao";
  private static String TRIGGER_FILTER_DAO_BEAN_NAME = "triggerFilterDao";
  private static String SUPPORTED_TRIGGER_DAO_BEAN_NAME = "supportedTriggerDao";

  // Takes two arguments, the property key and its rejected value.
  private static final String NOTIFICATION_TYPE_INCORRECT_ERROR_MSG =
      "Failed to parse \"%s\". Current value \"%s\" is invalid.";
  // Takes one argument, the property key that is missing or could not be read.
  private static final String PARSE_REPLAY_SERVER_SETTING_ERROR_MSG =
      "Failed to parse the service call configuration. The \"%s\" attribute is invalid.";

  // If the SMTP setting doesn't have a response message data type setting, use HTML as the default
  // value.
  private static final String SMTP_DEFAULT_NOTIFICATION_DEST_BODY_TYPE = "html";
  // If sending messages to the vendor, use plain text as the default response message type setting.
  private static final String VELVERA_DEFAULT_NOTIFICATION_DEST_BODY_TYPE = "plain";
  // SMTP is the default message sender.
  private static final String VELVERA_SMTP_NOTIFICATION_TYPE = "smtp";
  // REST API message sender.
  private static final String VELVERA_REST_NOTIFICATION_TYPE = "rest";
  // If the user has no specific setting, enable the notification as the default.
  private static final boolean VELVERA_DEFAULT_NOTIFICATION_ENABLE = true;

  // Key of the auto-sync flag inside the features properties file.
  private static final String AUTO_SYNC_SYSTEM_INFO_ENABLED =
      CallHomeFeatures.AUTO_SYNC_ENABLED.getKey();

  private static Logger logger = LoggerFactory.getLogger(CoreConfig.class);
  // Relative path of the features file; setFeaturesConfigPath replaces it and reloads the flag at
  // once.
  private String featuresConfigPath = "features-callhome.properties";
  @Autowired private ISystemInfo systemInfo;
  @Autowired private IRaidControlDao raidControlDao;
  @Autowired Environment env;

  @Autowired private ApplicationContext springContext;
  @Autowired private SSMWebConfig webConfig;
  @Autowired private SsmIPMIProvider ssmIpmiProvider;
  // Not required, so this stays null when no bean qualified "instance" exists; it is handed on as
  // is to WebInfoProvider.
  @Autowired(required = false) @Qualifier("instance") private IInstanceDao instanceDao;

  @Autowired private UpdateDeviceInteractor updateDeviceInteractor;

  @Autowired private SyncSystemInfoInteractor syncSystemInfoInteractor;

  @Autowired private DeleteSetupInteractor deleteSetupInteractor;

  @Autowired private AssignSiteLocationInteractor assignSiteLocationInteractor;

  @Autowired private DisableDeviceInteractor disableDeviceInteractor;
  @Autowired private EnableDeviceInteractor enableDeviceInteractor;

  @Autowired private IServerModelContextAdapterProvider adapterProvider;
  @Autowired private SSMInstanceProvider ssmInstanceProvider;

  @Autowired private CreateSetupInteractor createSetupInteractor;

  @Autowired private UpdateSetupInteractor updateSetupInteractor;

  // Source of SDR check results for the SDRFileAttacher built in setupAttachers().
  @Autowired private SDRCheckResultRepository sdrCheckResultFileRepository;

  // Created once and reused by later calls of triggerHandler().
  private TriggerHandler triggerHandler;

  // Builds the single processor bean; the handlers are fetched through the bean methods below,
  // which in a @Configuration class return the registered singletons, so the processor shares
  // instances with every other bean that uses them.
  @Bean(name = "callHomeProcessor")
  public CallHomeProcessor callHomeProcessor() {
    logger.info("callHomeProcessor");

    // The order in this list is important. It defines the order in which the request is processed.
    List<ICallHomeHandler> handlers = new ArrayList<ICallHomeHandler>();
    // Setup runs first and notification last, so every earlier stage has acted on the request
    // before any message is sent.
    handlers.add(setupHandler());
    handlers.add(selRecordHandler());
    handlers.add(licenseHandler());
    handlers.add(triggerHandler());
    handlers.add(powerSupplierHandler());
    handlers.add(triggerRememberHandler());
    handlers.add(storageDriveInfoHandler());
    handlers.add(notificationHandler());

    CallHomeProcessor processor = new CallHomeProcessor(handlers);
    // Only applies when the key is set; the value is split on commas and each piece trimmed, so
    // "Init, SetupHandler" becomes the two stage names "Init" and "SetupHandler".
    if (env.containsProperty("history.ignore.stages")) {
      String ignores = env.getProperty("history.ignore.stages", "Init, SetupHandler");
      processor.setIgnoreLogStage(Stream.of(ignores.split(",")).map(s -> s.trim()).toArray(String[]::new));
    }

    // Measurement is on when the property is absent; only a value that converts to false turns it
    // off.
    boolean isMeasureTool = env.getProperty("measureTool", Boolean.class, true);
    if (isMeasureTool) {
      processor.enableMeasure();
    }
    return processor;
  }

  // Also fetched by type in getObeserveList4MessageSender, so this singleton must act as a
  // model-change subject as well as a handler.
  @Bean
  public LicenseHandler licenseHandler() {
    return new LicenseHandler();
  }

  // Sub-handlers are added in the order PCH, RAID, NVMe; they share the adapter provider and
  // instance provider, and the first two also receive the Redfish controller from
  // RedfishResourceControllerProvider.get().
  @Bean(name = "storageDriveInfoHandler")
  public ICallHomeHandler storageDriveInfoHandler() {
    StorageDriveInfoHandler storageDriveInfoHandler = new StorageDriveInfoHandler();
    storageDriveInfoHandler.addHandler(
        new PCHDriveInfoHandler(
            adapterProvider,
            systemInfo,
            RedfishResourceControllerProvider.get(),
            ssmInstanceProvider));
    storageDriveInfoHandler.addHandler(
        new RAIDDriveInfoHandler(
            adapterProvider,
            raidControlDao,
            RedfishResourceControllerProvider.get(),
            ssmInstanceProvider));
    storageDriveInfoHandler.addHandler(
        new NVMeDriveInfoHandler(adapterProvider, systemInfo, ssmInstanceProvider));
    return storageDriveInfoHandler;
  }

  // The handler's state manager must reach the shared DataStore so that the store's init() on
  // context refresh also covers the power-supply state.
  @Bean
  public ICallHomeHandler powerSupplierHandler() {

    PowerSupplyHandler powerSupplyHandler = new PowerSupplyHandler();

    logger.info(">> {}", powerSupplyHandler.getStateManager());

    // compareStore() returns the dataStore field whether or not the call goes through Spring, so
    // this is the same store other beans see.
    compareStore().addDataSource(powerSupplyHandler.getStateManager());

    return powerSupplyHandler;
  }

  // Uses the filter DAO, not the plain trigger DAO, plus the DataStore taken from the context by
  // type.
  @Bean
  public TriggerHandler triggerHandler() {
    // The field caches the first instance, so repeated direct calls return the same handler
    // without another lookup.
    if (triggerHandler != null) {
      return triggerHandler;
    }
    ITriggerDao triggerDao =
        springContext.getBean(TRIGGER_FILTER_DAO_BEAN_NAME, ITriggerDao.class);
    DataStore dataStore = springContext.getBean(DataStore.class);
    triggerHandler = new TriggerHandler(triggerDao, dataStore);
    return triggerHandler;
  }

  @Bean
  public TriggerRememberHandler triggerRememberHandler() {
    return new TriggerRememberHandler();
  }

  // Exposes the process-wide SsmIPMIProvider.get() instance as a bean.
  @Bean
  public SsmIPMIProvider ssmIPMIProvider() {
    return SsmIPMIProvider.get();
  }

  // Builds two NotificationCombiners that share one TemplateMessageConverter: the SMTP one is
  // added first, the level-2 one second.
  @Bean
  public NotificationHandler notificationHandler() {
    NotificationHandler handler = new NotificationHandler();

    // A message converter converts a callhome event message to the specific message style
    // required by mail clients(Level 1) or the vendor server (Level 2).
    IMessageConverter converter = new TemplateMessageConverter();

    // Read notification configuration from the Spring environment.
    CallhomeProperties callhomeProperties = new CallhomeProperties(env);

    // Level 1 notifier
    SMTPNotifier smtpNotifier = new SMTPNotifier();
    // The body type is set only when the key exists and is trimmed first; when the key is absent
    // the SMTPNotifier keeps whatever default it has.
    Optional<String> smtpDestBodyType = callhomeProperties.getSmtpDestBodyType();
    if (smtpDestBodyType.isPresent()) {
      smtpNotifier.setDestBodyType(smtpDestBodyType.get().trim());
    }
    handler.add(new NotificationCombiner(converter, smtpNotifier));

    // Prepare the data attacher for L2 notifier psuhing data to the vendor server.
    List<IAttacher> attacherList = setupAttachers();
    // May throw IllegalArgumentException for an unknown type or missing relay settings, which
    // makes creation of this bean fail.
    INotifier level2notifier = setupL2notifier(callhomeProperties, attacherList);
    handler.add(new NotificationCombiner(converter, level2notifier));
    return handler;
  }

  // Both possible notifiers receive the same attacher list, so they collect identical event data
  // and differ only in how they send it.
  private INotifier setupL2notifier(CallhomeProperties callhomeProperties, List<IAttacher> attacherList){
    Optional<String> notificationType = callhomeProperties.getType();
    // An absent type or "smtp" selects VelveraNotifier, and "rest" selects the service portal
    // notifier. Any other value throws and fails creation of the notificationHandler bean.
    // Matching lower-cases with the English locale and trims, so " REST " counts as rest.
    if (notificationType.isPresent() && !callhomeProperties.isSmtpType()) {
      if (callhomeProperties.isRestType()) {
        return servicePortalEndpointNotifier(callhomeProperties, attacherList);
      } else {
        throw new IllegalArgumentException(
            String.format(
                NOTIFICATION_TYPE_INCORRECT_ERROR_MSG,
                "velvera.notification.type",
                notificationType.get()));
      }
    } else{
      return velveraNotifier(callhomeProperties, attacherList);
    }
  }

  // The list is copied into an ArrayList because the fixed-size list from Arrays.asList would
  // throw UnsupportedOperationException on the later add calls. The final order is event log, SEL,
  // system info, SDR file. One WebInfoProvider serves both the system-info attacher and its HTTP
  // client provider.
  private List<IAttacher> setupAttachers(){
    WebInfoProvider webInfoProvider = new WebInfoProvider(webConfig, instanceDao);
    BasicHttpClientProvider basicHttpClientProvider = new BasicHttpClientProvider(webInfoProvider);

    // SMTP and REST Notifiers have the same list of event information they need.
    // However, they use different clients to send out the message.
    List<IAttacher> attacherList =
        new ArrayList<IAttacher>(Arrays.asList(
            new EventLogAttacher(), new SELAttacher(adapterProvider, ssmIpmiProvider, ssmInstanceProvider)));
    // For systemInfo
    attacherList.add(new SystemInfoAttacher(webInfoProvider, basicHttpClientProvider));
    // SDR data comes from the check-result repository rather than from a live read.
    attacherList.add(new SDRFileAttacher(sdrCheckResultFileRepository));
    return attacherList;
  }

  // Each setting is applied only when its Optional is present; otherwise VelveraNotifier keeps its
  // own defaults. The email value comes decrypted from decodeProperty.
  private static INotifier velveraNotifier(CallhomeProperties callhomeProperties, List<IAttacher> attacherList){
    VelveraNotifier notifier = new VelveraNotifier();
    notifier.setAttacher(attacherList);

    Optional<Boolean> enable = callhomeProperties.getEnable();
    if (enable.isPresent()) {
      notifier.setEnable(enable.get());
    }

    Optional<String> destBodyType = callhomeProperties.getDestBodyType();
    if (destBodyType.isPresent()) {
      notifier.setDestBodyType(destBodyType.get().trim());
    }

    Optional<String> email = callhomeProperties.getEmail();
    if (email.isPresent()) {
      logger.debug("Fetch Level2 email OK ");
      notifier.setEmail(email.get());
    }

    return notifier;
  }

  // Needs both a relay credential and a relay address; the credential is checked first, so when
  // both are missing the error names the access-code key.
  private INotifier servicePortalEndpointNotifier(CallhomeProperties callhomeProperties, List<IAttacher> attacherList){
    Optional<RelayAccessCredential> credential = callhomeProperties.getRelayAccessCredential();
    if (!credential.isPresent()){
      throw new IllegalArgumentException(
              String.format(
                      PARSE_REPLAY_SERVER_SETTING_ERROR_MSG,
                      "velvera.notification.relayserver.accesscode"));
    }
    Optional<String> relayServerUrl = callhomeProperties.getRelayServerAddress();
    if (!relayServerUrl.isPresent()){
      throw new IllegalArgumentException(
              String.format(
                      PARSE_REPLAY_SERVER_SETTING_ERROR_MSG,
                      "velvera.notification.relayserver.address"));
    }

    // The account and password come from splitting the decrypted access code at its first colon.
    CallhomeRelayServerHttpClientProvider provider =
            new CallhomeRelayServerHttpClientProvider(credential.get().getAccount(), credential.get().getPassword(), relayServerUrl.get());

    // Inside this configuration class the call to callhomeEventPacker() returns the registered
    // packer bean; the SSM home path is passed as the notifier's base directory.
    ServicePortalEndpointNotifier notifier =
            new ServicePortalEndpointNotifier(provider, callhomeEventPacker(), SsmHomeUtil.getSsmHomePath());
    notifier.setAttacher(attacherList);

    // From here on the optional settings are applied the same way as in velveraNotifier.
    Optional<Boolean> enable = callhomeProperties.getEnable();
    if (enable.isPresent()) {
      notifier.setEnable(enable.get());
    }

    Optional<String> destBodyType = callhomeProperties.getDestBodyType();
    if (destBodyType.isPresent()) {
      notifier.setDestBodyType(destBodyType.get().trim());
    }

    Optional<String> email = callhomeProperties.getEmail();
    if (email.isPresent()) {
      logger.debug("Fetch Level2 email OK ");
      notifier.setEmail(email.get());
    }

    return notifier;
  }

  @Bean
  public CallhomeEventPacker callhomeEventPacker() {
    return new CallhomeEventPacker();
  }

  // Looks the DAO up by the name "supportedTriggerDao", so a bean with that name must exist when
  // this handler is created.
  @Bean
  public SELRecordHandler selRecordHandler() {
    // The same as triggerHandler.
    ISupportedTriggerDao supportedTriggerDao =
        springContext.getBean(SUPPORTED_TRIGGER_DAO_BEAN_NAME, ISupportedTriggerDao.class);
    return new SELRecordHandler(supportedTriggerDao);
  }

  // The handler is registered on every subject in getObeserveList4SetupHandler(); as a singleton
  // bean this happens once, and the list order is the registration order.
  @Bean
  public SetupHandler setupHandler() {
    SetupHandler setupHandler = new SetupHandler();
    List<IModelChangeSubject> list = getObeserveList4SetupHandler();
    for (IModelChangeSubject subject : list) {
      subject.addListener(setupHandler);
    }

    return setupHandler;
  }

  // Gets the same setupHandler singleton that the processor runs.
  @Bean
  public SetupStatusChecker setupStatusChecker() {
    return new SetupStatusChecker(setupHandler());
  }

  // Observes a different set than the setup handler: it adds the trigger DAO and the
  // LicenseHandler bean and leaves out the contract and customer DAOs and the delete-setup
  // interactor.
  @Bean
  public SSMServerMessageSender ssmServerMessageSender() {
    SSMServerMessageSender mesageSender = new SSMServerMessageSender();
    List<IModelChangeSubject> list = getObeserveList4MessageSender();
    for (IModelChangeSubject subject : list) {
      subject.addListener(mesageSender);
    }
    return mesageSender;
  }

  // Created with the configuration object and exposed only through compareStore(), so every caller
  // shares this one store.
  private final DataStore dataStore = new DataStore();

  @Bean
  public DataStore compareStore() {
    return dataStore;
  }

  // Stays true when the features file is missing or has no auto-sync key.
  private boolean isAutoSyncSystemInfo = true;

  // Runs after injection and again on each setFeaturesConfigPath call; a null path or missing file
  // leaves the current value unchanged. Parsing uses Boolean.parseBoolean, so only "true" in any
  // letter case gives true, e.g. "yes" gives false, while an absent key gives the TRUE default.
  @PostConstruct
  private void setupConfig() {
    if (featuresConfigPath == null || !FileUtil.isExist(featuresConfigPath)) {
      return;
    }
    isAutoSyncSystemInfo =
        FileUtil.getPropertyValue(
            featuresConfigPath,
            AUTO_SYNC_SYSTEM_INFO_ENABLED,
            Boolean.TRUE,
            Boolean::parseBoolean);
  }

  // Updates memory first, then reloads the file's properties, overwrites only this key, and saves
  // them all back, so other keys stay as loaded; passing false stores the string "false".
  public void setAutoSyncSystemInfo(boolean aIsAutoSyncSystemInfo) {
    isAutoSyncSystemInfo = aIsAutoSyncSystemInfo;
    Properties prop = FileUtil.getProperties(featuresConfigPath);
    prop.put(AUTO_SYNC_SYSTEM_INFO_ENABLED, String.valueOf(isAutoSyncSystemInfo));
    FileUtil.savePropertyValue(featuresConfigPath, prop);
  }

  public boolean isAutoSyncSystemInfo() {
    return isAutoSyncSystemInfo;
  }

  // Reloads right away; if the new path does not exist, the previous flag value is kept.
  public void setFeaturesConfigPath(String aConfigPath) {
    featuresConfigPath = aConfigPath;
    setupConfig();
  }

  // A ContextRefreshedEvent can come from other contexts in a hierarchy; the equality check makes
  // init() run only when this configuration's own context is refreshed, and again on each later
  // refresh of it.
  @EventListener
  public void onApplicationEvent(ContextRefreshedEvent event) {
    // check the context is the context SSMWeb already have
    if (springContext.equals(event.getApplicationContext())) {
      compareStore().init();
    }
  }

  // Each bean here is cast to IModelChangeSubject, so one that does not implement it raises
  // ClassCastException while the setupHandler bean is being built; the named DAO lookups also need
  // beans with those exact names.
  protected List<IModelChangeSubject> getObeserveList4SetupHandler() {
    List<IModelChangeSubject> list = new ArrayList<IModelChangeSubject>();
    list.add((IModelChangeSubject) springContext.getBean("contractDao", IContractDao.class));
    list.add((IModelChangeSubject) springContext.getBean("customerDao", ICustomerDao.class));
    list.add((IModelChangeSubject) springContext.getBean("recipientDao", IRecipientDao.class));
    list.add((IModelChangeSubject) springContext.getBean(HostChangeListener.class));
    list.add((IModelChangeSubject) updateDeviceInteractor);
    list.add((IModelChangeSubject) assignSiteLocationInteractor);
    list.add((IModelChangeSubject) syncSystemInfoInteractor);
    list.add((IModelChangeSubject) deleteSetupInteractor);
    list.add((IModelChangeSubject) springContext.getBean(HostgroupChangeListener.class));
    list.add((IModelChangeSubject) disableDeviceInteractor);
    list.add((IModelChangeSubject) enableDeviceInteractor);
    list.add((IModelChangeSubject) createSetupInteractor);
    list.add((IModelChangeSubject) updateSetupInteractor);

    return list;
  }

  // Same casting rule as the setup-handler list; the triggerDao and LicenseHandler entries must
  // also be model-change subjects.
  protected List<IModelChangeSubject> getObeserveList4MessageSender() {
    List<IModelChangeSubject> list = new ArrayList<IModelChangeSubject>();
    list.add((IModelChangeSubject) springContext.getBean("recipientDao", IRecipientDao.class));
    list.add((IModelChangeSubject) springContext.getBean(TRIGGER_DAO_BEAN_NAME, ITriggerDao.class));
    list.add((IModelChangeSubject) springContext.getBean(HostChangeListener.class));
    list.add((IModelChangeSubject) springContext.getBean(LicenseHandler.class));
    list.add((IModelChangeSubject) updateDeviceInteractor);
    list.add((IModelChangeSubject) assignSiteLocationInteractor);
    list.add((IModelChangeSubject) syncSystemInfoInteractor);
    list.add((IModelChangeSubject) springContext.getBean(HostgroupChangeListener.class));
    list.add((IModelChangeSubject) disableDeviceInteractor);
    list.add((IModelChangeSubject) enableDeviceInteractor);
    list.add((IModelChangeSubject) createSetupInteractor);
    list.add((IModelChangeSubject) updateSetupInteractor);
    return list;
  }

  // Snapshot of the notification settings taken once at construction; each Optional is empty when
  // its key is absent from the Environment.
  private static class CallhomeProperties {
    private Optional<String> smtpDestBodyType;
    private Optional<String> destBodyType;
    private Optional<String> type;
    private Optional<Boolean> enable;
    private Optional<String> email;
    private Optional<RelayAccessCredential> relayAccessCredential;
    private Optional<String> relayServerAddress;

    /**
     * Plain settings come straight from the Environment, while email and the relay settings go
     * through decodeProperty and so are decrypted.
     */
    public CallhomeProperties(Environment env) {
      smtpDestBodyType =
          getProperty(
              env, "smtp.notification.dest.body.type", SMTP_DEFAULT_NOTIFICATION_DEST_BODY_TYPE);

      destBodyType =
          getProperty(
              env, "velvera.notification.dest.body.type", VELVERA_DEFAULT_NOTIFICATION_DEST_BODY_TYPE);

      type =
          getProperty(
              env, "velvera.notification.type", VELVERA_SMTP_NOTIFICATION_TYPE);

      enable =
          getProperty(
              env, "velvera.notification.enable", VELVERA_DEFAULT_NOTIFICATION_ENABLE);

      email = decodeProperty(env, "velvera.notification.email");

      Optional<String> decodeRelayAccessCodeStr = decodeProperty(env, "velvera.notification.relayserver.accesscode");
      // The access code is parsed into a credential only when a decrypted value is present;
      // otherwise the credential is empty and servicePortalEndpointNotifier rejects it.
      relayAccessCredential = decodeRelayAccessCodeStr.isPresent() ? Optional.of(setupRelayAccessCredential(decodeRelayAccessCodeStr.get())) : Optional.empty();

      relayServerAddress = decodeProperty(env, "velvera.notification.relayserver.address");
    }

    public Optional<String> getSmtpDestBodyType() {
      return smtpDestBodyType;
    }

    public Optional<String> getDestBodyType() {
      return destBodyType;
    }

    public Optional<String> getType() {
      return type;
    }

    /**
     * Compares against the "smtp" constant through isThisType, e.g. "Smtp" matches.
     */
    public boolean isSmtpType() {
      return isThisType(VELVERA_SMTP_NOTIFICATION_TYPE);
    }

    public boolean isRestType() {
      return isThisType(VELVERA_REST_NOTIFICATION_TYPE);
    }

    public Optional<Boolean> getEnable() {
      return enable;
    }

    public Optional<String> getEmail() {
      return email;
    }

    public Optional<RelayAccessCredential> getRelayAccessCredential() {
      return relayAccessCredential;
    }

    public Optional<String> getRelayServerAddress() {
      return relayServerAddress;
    }

    /**
     * The key is checked before the lookup, so an absent key gives an empty Optional, never the
     * default; the default only matters if the lookup itself gives null.
     */
    private static Optional<String> getProperty(Environment env, String key, String defaultValue) {
      return env.containsProperty(key)
              ? Optional.of(env.getProperty(key, String.class, defaultValue))
              : Optional.empty();
    }

    /**
     * Same presence rule as the String overload, with the value converted to Boolean by the
     * Environment.
     */
    private static Optional<Boolean> getProperty(Environment env, String key, boolean defaultValue) {
      return env.containsProperty(key)
              ? Optional.of(env.getProperty(key, Boolean.class, defaultValue))
              : Optional.empty();
    }

    /**
     * An empty type matches nothing, so an absent type makes isSmtpType and isRestType both false.
     */
    private boolean isThisType(String typeValue) {
      if (!type.isPresent()) {
        return false;
      }
      return type.get().toLowerCase(Locale.ENGLISH).trim().equals(typeValue);
    }

    /**
     * The Environment only decides whether the key is set; the value itself is decrypted from
     * callhome.properties under the SSM home path and may still come back empty.
     */
    private static Optional<String> decodeProperty(Environment env,
                                             String key){
      return env.containsProperty(key)
              ? PropertyDecriptUtil.decrypt(
              SsmHomeUtil.getPath("SSMWeb/callhome/config/callhome.properties"), key)
              : Optional.empty();
    }

    /**
     * The decrypted access code must have the form account:password, split at the first colon, e.g.
     * "acct:pw" gives account "acct" and password "pw". The assert only runs when the JVM has
     * assertions enabled; a value without a colon makes the index [1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static RelayAccessCredential setupRelayAccessCredential(String decodeRelayAccessCodeStr){
      String[] accountAndPassword = decodeRelayAccessCodeStr.split(":", 2);
      assert accountAndPassword.length == 2;
      return new RelayAccessCredential(accountAndPassword[0], accountAndPassword[1]);
    }
  }

  // Holds the account and password split from the access code; its only use is building the relay
  // server HTTP client provider.
  private static class RelayAccessCredential {
    private String account;
    private String password;

    public RelayAccessCredential(String account, String password) {
      this.account = account;
      this.password = password;
    }

    public String getAccount() {
      return account;
    }

    public String getPassword() {
      return password;
    }
  }
}
