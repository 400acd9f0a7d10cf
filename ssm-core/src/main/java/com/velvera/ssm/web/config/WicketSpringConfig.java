/*
 * Sets up Spring Security authentication and the beans of the web application: the main
 * application object, a task monitor, and the system info tree and panel map. configure registers
 * the in-memory provider and then the LDAP provider with the AuthenticationManagerBuilder, and
 * authenticationManagerBean exposes the resulting manager under the name authenticationManager.
 * ssmServerWeb reads the version from the Environment, which the PropertySource files feed;
 * taskMonitor depends on that application bean and subscribes itself to the task manager. The tree
 * list and the panel map share the same "deviceName.X" keys, so a key added to one usually needs
 * adding to the other.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.web.systeminfo.AccountPanel;
import com.velvera.ssm.web.systeminfo.BaseboardPanel;
import com.velvera.ssm.web.systeminfo.BiosPanel;
import com.velvera.ssm.web.systeminfo.ChassisPanel;
import com.velvera.ssm.web.systeminfo.CmmSwitchPanel;
import com.velvera.ssm.web.systeminfo.ComputerSummaryPanel;
import com.velvera.ssm.web.systeminfo.ComputerSystemPanel;
import com.velvera.ssm.web.systeminfo.DesktopMonitorPanel;
import com.velvera.ssm.web.systeminfo.FRUPanel;
import com.velvera.ssm.web.systeminfo.FloppyPanel;
import com.velvera.ssm.web.systeminfo.GpuPanel;
import com.velvera.ssm.web.systeminfo.IpmiPanel;
import com.velvera.ssm.web.systeminfo.KeyboardPanel;
import com.velvera.ssm.web.systeminfo.MemoryPanel;
import com.velvera.ssm.web.systeminfo.NetworkPanel;
import com.velvera.ssm.web.systeminfo.OSPanel;
import com.velvera.ssm.web.systeminfo.OemStringPanel;
import com.velvera.ssm.web.systeminfo.ParallelPortPanel;
import com.velvera.ssm.web.systeminfo.PointingDevicePanel;
import com.velvera.ssm.web.systeminfo.PortConnectorPanel;
import com.velvera.ssm.web.systeminfo.PowerSupplyPanel;
import com.velvera.ssm.web.systeminfo.PrinterPanel;
import com.velvera.ssm.web.systeminfo.ProcessPanel;
import com.velvera.ssm.web.systeminfo.ProcessorPanel;
import com.velvera.ssm.web.systeminfo.SerialPortPanel;
import com.velvera.ssm.web.systeminfo.ServicePanel;
import com.velvera.ssm.web.systeminfo.SharePanel;
import com.velvera.ssm.web.systeminfo.StartupCommandPanel;
import com.velvera.ssm.web.systeminfo.SystemCfgOptionPanel;
import com.velvera.ssm.web.systeminfo.SystemSlotPanel;
import com.velvera.ssm.web.systeminfo.TimeZonePanel;
import com.velvera.ssm.web.systeminfo.VideoControllerPanel;
import com.velvera.ssm.web.taskview.TaskMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * The Class WicketSpringConfig. Defines Spring configuration, inherits from WebSecurityConfigurerAdapter.
 * 
 */
@Configuration
@ImportResource(value = { "file:WebContent/WEB-INF/language.xml" })
@PropertySource(value =
{ "file:config/ssmweb_wicket.properties", "file:version.properties" }, ignoreResourceNotFound = true)
@EnableWebSecurity
public class WicketSpringConfig extends WebSecurityConfigurerAdapter
{
    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(WicketSpringConfig.class);

    /** The datasource. */
    @Autowired
    @Inject
    @Resource(name = "dataSource")
    private DataSource datasource;

    /** The ssm ldap authentication. */
    @Autowired
    @Inject
    @Resource(name = "ssmLdapAuthentication")
    private AuthenticationProvider ssmLdapAuthentication;

    /** The in memory authentication provider. */
    @Autowired
    @Inject
    @Resource(name = "inMemoryAuthenticationProvider")
    private AuthenticationProvider inMemoryAuthenticationProvider;

    /** The task manager. */
    @Autowired
    @Inject
    @Resource(name = "taskManager")
    private ITaskManager taskManager;
    
    // Resolves the "version" property read in ssmServerWeb; its sources include the two
    // PropertySource files, and since ignoreResourceNotFound is true, a missing file is skipped
    // instead of failing startup.
    @Autowired
    @Inject
    private Environment env;

    /**
     * Authentication manager bean.
     *
     * @return the authentication manager
     * @throws Exception the exception
     */
    /*
     * Spring security configuration
     */
    @Override
    @Bean(name = "authenticationManager")
    public AuthenticationManager authenticationManagerBean() throws Exception
    {
        // Publishing the manager as a bean lets other components inject the same manager that
        // configure builds, with both providers already registered.
        return super.authenticationManagerBean();
    }

    /**
     * Configure.
     *
     * @param aAuth the authentication manager builder
     * @throws Exception the exception
     */
    /*
     * Configure ssm authentication providers.
     */
    protected void configure(AuthenticationManagerBuilder aAuth) throws Exception
    {
        // The providers are tried in registration order, so in-memory accounts are checked before
        // LDAP; swapping these two lines changes which source decides a login first.
        aAuth.authenticationProvider(inMemoryAuthenticationProvider);
        aAuth.authenticationProvider(ssmLdapAuthentication);
    }

    /**
     * Ssm server web.
     *
     * @return the ssm server application
     */
    @Bean(name = "ssmServerWeb")
    public SSMServerApplication ssmServerWeb()
    {
      // If no property source defines "version", the literal "default" is used, so the application
      // never receives a null version.
      String version = this.env.getProperty("version", "default");
        SSMServerApplication app = new SSMServerApplication();
        // Both the SSM version and the web version are set from the single "version" property, so
        // they always hold the same value.
        app.setSsmVersion(version);
        app.setWebVersion(version);
        logger.debug(">>>>>>>>>>> Init web ServerApplication....");
        return app;
    }

    /**
     * Task monitor.
     *
     * @return the task monitor
     */
    @Bean(name = "taskMonitor")
    public TaskMonitor taskMonitor()
    {
        // Calling ssmServerWeb() inside a @Configuration class goes through the Spring proxy, so
        // the monitor receives the singleton application bean rather than a second new instance.
        TaskMonitor monitor = new TaskMonitor(this.ssmServerWeb());
        // Subscribing here ties the monitor to the task manager as soon as the bean is created;
        // the task manager must already be injected, which field injection ensures before bean
        // methods run.
        taskManager.subscribe(monitor);
        return monitor;
    }

    /**
     * System info tree list. Initialization of the system info tree.
     *
     * @return the list
     */
    @Bean(name = "systemInfoTreeList")
    public List<Object> systemInfoTreeList()
    {
        // The result is a flat list of five elements: two string keys, the nested hardware list,
        // another string key, and the nested software list; each nested list follows the key that
        // heads its group.
        List<Object> list = new ArrayList<Object>();
        // Arrays.asList returns fixed-size lists, so callers can read or replace these 22 hardware
        // keys but cannot add or remove entries.
        List<Object> hardwareList = Arrays.asList("deviceName.Bios", "deviceName.Baseboard", 
                "deviceName.Chassis", "deviceName.ComputerSystem",
                "deviceName.DesktopMonitor", "deviceName.Storage", 
                "deviceName.Floppy", "deviceName.Keyboard",
                "deviceName.Memory", "deviceName.Network", 
                "deviceName.ParallelPort", "deviceName.PointingDevice",
                "deviceName.PortConnector", "deviceName.Printer", 
                "deviceName.Processor", "deviceName.SerialPort",
                "deviceName.SystemSlot", "deviceName.VideoController", 
                "deviceName.Ipmi", "deviceName.PowerSupply",
                "deviceName.CmmSwitch", "deviceName.Gpu");
        // Nine software keys; the list is declared as List<String> while hardwareList is
        // List<Object>, but both end up as plain elements of the outer List<Object>.
        List<String> softwareList = Arrays.asList("deviceName.Account", "deviceName.OS",
                "deviceName.Process", "deviceName.Service",
                "deviceName.Share", "deviceName.StartupCommand",
                "deviceName.TimeZone", "deviceName.OemString",
                "deviceName.SystemCfgOption");

        // Arrays.asList builds a five-element view here, and addAll copies it into the mutable
        // ArrayList, so the outer list can still grow even though the nested lists cannot.
        list.addAll(Arrays.asList("deviceName.ComputerSummary", "deviceName.Hardware",
                hardwareList, "deviceName.Software", softwareList));
        return list;
    }

    /**
     * System info panel map.
     *
     * @return the map
     */
    @Bean(name = "systemInfoPanelMap")
    public Map<String, String> systemInfoPanelMap()
    {
        // Maps each "deviceName.X" key to a fully qualified panel class name held as a String, not
        // a Class object; a HashMap keeps no insertion order, so consumers should look up by key
        // rather than iterate expecting this order.
        Map<String, String> map = new HashMap<String, String>();
        // getName() yields the binary class name, which suits reflective loading by name such as
        // Class.forName.
        map.put("deviceName.Account", AccountPanel.class.getName());        
        map.put("deviceName.Bios", BiosPanel.class.getName());
        map.put("deviceName.Baseboard", BaseboardPanel.class.getName());
        map.put("deviceName.Chassis", ChassisPanel.class.getName());
        map.put("deviceName.ComputerSummary", ComputerSummaryPanel.class.getName());
        map.put("deviceName.ComputerSystem", ComputerSystemPanel.class.getName());
        map.put("deviceName.DesktopMonitor", DesktopMonitorPanel.class.getName());
        map.put("deviceName.Floppy", FloppyPanel.class.getName());
        map.put("deviceName.FRU", FRUPanel.class.getName());
        map.put("deviceName.Keyboard", KeyboardPanel.class.getName());
        map.put("deviceName.Memory", MemoryPanel.class.getName());
        map.put("deviceName.Network", NetworkPanel.class.getName());
        map.put("deviceName.OS", OSPanel.class.getName());
        map.put("deviceName.ParallelPort", ParallelPortPanel.class.getName());
        map.put("deviceName.PointingDevice", PointingDevicePanel.class.getName());
        map.put("deviceName.PortConnector", PortConnectorPanel.class.getName());
        map.put("deviceName.Printer", PrinterPanel.class.getName());
        map.put("deviceName.Process", ProcessPanel.class.getName());
        map.put("deviceName.Processor", ProcessorPanel.class.getName());
        map.put("deviceName.SerialPort", SerialPortPanel.class.getName());
        map.put("deviceName.Service", ServicePanel.class.getName());
        map.put("deviceName.Share", SharePanel.class.getName());
        map.put("deviceName.StartupCommand", StartupCommandPanel.class.getName());
        map.put("deviceName.SystemSlot", SystemSlotPanel.class.getName());
        map.put("deviceName.TimeZone", TimeZonePanel.class.getName());
        map.put("deviceName.VideoController", VideoControllerPanel.class.getName());
        map.put("deviceName.ComputerSummary", ComputerSummaryPanel.class.getName());
        map.put("deviceName.Ipmi", IpmiPanel.class.getName());
        map.put("deviceName.PowerSupply", PowerSupplyPanel.class.getName());
        map.put("deviceName.OemString", OemStringPanel.class.getName());
        map.put("deviceName.SystemCfgOption", SystemCfgOptionPanel.class.getName());
        map.put("deviceName.CmmSwitch", CmmSwitchPanel.class.getName());
        map.put("deviceName.Gpu", GpuPanel.class.getName());
        return map;
    }

    /*
     * Logs the initialization of this configuration.
     */
    @PostConstruct
    public void init()
    {
        // Runs once after all injected fields are set, and only logs at debug level, so it has no
        // effect when debug logging is off.
        logger.debug(">>>>>>>>>>> Init Wicket Config....");
    }
}
