/*
 * Sets up Spring Security for the REST API on a builder the caller supplies. Sessions are
 * stateless, and each URL pattern gets its own access rule. Challenges for missing Basic
 * credentials go through the injected JSON entry point, and denied requests go to an access-denied
 * path. The injected token filter is placed ahead of Basic authentication. Both collaborators are
 * fixed at construction; configure then chains every setting onto the builder it receives,
 * including turning CSRF protection off.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.server.web.rest.JsonBasicAuthenticationEntryPoint;
import com.velvera.ssm.server.web.rest.filter.TokenAuthenticationFilter;

import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/*
Configures HTTP security for the REST API:
    - stateless session management
    - URL access rules
    - basic authentication with a JSON entry point
    - access denied handling
    - the token filter, inserted before the basic authentication filter
*/

public class RestSpringHttpConfigurator {
    private static final String API_HOSTS_NODEPKS_SEARCH = "/api/hosts/nodePKs/search";//search nodePKs by criteria
    private static final String API_HOST_SUMMARIES = "/api/hostSummaries";
    private static final String API_HOSTS = "/api/hosts";
    private static final String API_HOSTS_OID = "/api/hosts/{\\d+}";
    private static final String API_HOST_PROPERTIES = "/api/hosts/{\\d+}/properties";
    private static final String API_HOST_SYS_SUMMARY = "/api/hosts/{\\d+}/systemsummary";
    private static final String API_HOST_SERVICES = "/api/hosts/{\\d+}/services";
    private static final String API_REMINDER_ALL = "/api/reminders/**";
    /**
     * This is the target of accessDeniedPage: an authenticated user who fails an authority rule is
     * sent here.
     */
    private static final String API_ACCESS_DENIED = "/api/accessDenied";
    /**
     * A single * matches exactly one segment below /websocket, so /websocket/a is covered but
     * /websocket/a/b is not.
     */
    private static final String WEBSOCKET_ALL = "/websocket/*";
    private static final String WEBSOCKET_ENDPOINT_ALL = "/websocket/endpoint/**";
    private static final String DOWNLOADALLLOG="/downloadalllog";
    /**
     * This is the catch-all for API paths not granted by an earlier rule, so it must stay below
     * the specific rules because the first matching rule wins.
     */
    private static final String API_ALL = "/api/**";

    private static final String API_USERS_ME_PASSWORD = "/api/users/me/password";
    private static final String API_USERS_ME = "/api/users/me";
    private static final String API_SERVICES_ALL = "/api/services/**";
    private static final String API_HOSTGROUP_ALL = "/api/hostGroups/**";

    private static final String API_HOST_SEARCH = "/api/hosts/search";//search by criteria
    private static final String API_SDO = "/api/systemDiagnosticsService/**";
    private static final String API_PERFORM_MEMORY_SELF_HEALING = "/api/Hosts/{\\d+}/commands/performMemorySelfHealing";
    private static final String API_UPDATE_FIRMWARE_BY_COMPLIANCE_RESULT = "/api/hosts/{\\d+}/commands/fwmgmt/updateFirmwareByComplianceResult";
    private static final String API_HOST_LOAD_FACTORY_BIOS_SETTING_WITH_OID = "/api/hosts/{\\d+}/factoryBiosCfg";
    private static final String API_HOST_LOAD_FACTORY_BIOS_SETTING = "/api/hosts/factoryBiosCfg";
    private static final String API_EXPORT_BMC_SEL_WITH_OID = "/api/hosts/{\\d+}/bmcSel";
    private static final String API_EXPORT_BMC_SEL = "/api/hosts/bmcSel";
    private static final String API_EXPORT_BMC_MEL_WITH_OID = "/api/hosts/{\\d+}/commands/exportBmcMel";
    private static final String API_EXPORT_BMC_MEL = "/api/hosts/commands/exportBmcMel";
    private static final String API_RESET_CHASSIS_INTRUSION = "/api/Hosts/{\\d+}/commands/resetChassisIntrusion";
    private static final String API_DMI_INFO = "/api/hosts/{\\d+}/dmiInfo";
    private static final String API_EXPORT_BMC_CFG = "/api/hosts/{\\d+}/bmcCfg";
    private static final String API_SYS_LOCKDOWN_MODE_ENABLED="/api/hosts/{\\d+}/sysLockdownModeEnabled";
    private static final String API_HOST_FWCOMPLIANCES_PKG_ALL = "/api/hostFwCompliances/{complianceID}/packageDescriptions/**";
    private static final String API_COMPONENT_HEALTH_ALL = "/api/componentServices/**";
    private static final String API_FWCOMPLIANCE_PLANS_ALL = "/api/fwCompliancePlans/**";
    private static final String API_FW_REPOSITORIES_ALL = "/api/fwRepositories/**";
    private static final String API_ACCOUNT_SERVICE_ALL = "/api/accountService/**";
    private static final String API_CERTIFICATES_ALL = "/api/certificates/**";
    private static final String API_TASKS_ALL = "/api/tasks/**";
    /**
     * The bare loginSessions path is opened for every caller, while this /me sub-path still needs
     * a full login; the exact-path matcher for the bare path does not reach /me.
     */
    private static final String API_LOGIN_SESSIONS_ME = "/api/loginSessions/me";
    private static final String API_LOGIN_SESSIONS = "/api/loginSessions";
    private static final String API_BMC_RESOURCE = "/api/bmcResource";
    private static final String API_BMC_RESOURCE_ALL = "/api/bmcResource/**";
    private static final String API_REDFISH_EVENT_RECEIVER_ALL = "/api/redfishEventReceiver/**";
    private static final String API_RELAY_SERVER_ALL = "/api/relayServer/**";
    private static final String API_ACTION_LOG_ALL = "/api/actionLogs/**";
    private static final String API_TASK_HISTORY_ALL = "/api/taskHistories/**";
    private static final String API_SYSTEMINFO="/api/hosts/{\\d+}/systemInfo/**";

    /**
     * These authority names are checked by hasAnyAuthority against the principal's granted
     * authorities, and holding either one is enough.
     */
    private static final String AUTH_ADMINISTRATOR = "Administrator";
    private static final String AUTH_SCOPE_READ = "OAUTH2_USER";
    /**
     * This filter is inserted into the chain ahead of BasicAuthenticationFilter when configure
     * runs.
     */
    private final TokenAuthenticationFilter tokenAuthenticationFilter;
    /**
     * This is registered as the Basic authentication entry point, so it writes the response when a
     * protected URL is reached without acceptable credentials.
     */
    private final JsonBasicAuthenticationEntryPoint jsonBasicAuthenticationEntryPoint;

    /**
     * Both arguments are stored unchanged and are used only inside configure.
     */
    public RestSpringHttpConfigurator(TokenAuthenticationFilter tokenAuthenticationFilter,
                                      JsonBasicAuthenticationEntryPoint jsonBasicAuthenticationEntryPoint) {
        this.jsonBasicAuthenticationEntryPoint = jsonBasicAuthenticationEntryPoint;
        this.tokenAuthenticationFilter = tokenAuthenticationFilter;
    }

    /**
     * @param http the security builder to configure
     * @return the configured security builder
     * @throws Exception if the configuration fails
     */
    public HttpSecurity configure(HttpSecurity http) throws Exception {

        http
                .sessionManagement()
                .sessionCreationPolicy(SessionCreationPolicy.STATELESS)   //REST API requires STATELESS client
        .and()
            .authorizeRequests()
                .mvcMatchers(API_BMC_RESOURCE).permitAll()
                .mvcMatchers(API_BMC_RESOURCE_ALL).permitAll()
                .mvcMatchers(API_REDFISH_EVENT_RECEIVER_ALL).permitAll()
                .mvcMatchers(API_LOGIN_SESSIONS).permitAll()    // Create token
                .mvcMatchers(API_LOGIN_SESSIONS_ME).fullyAuthenticated()   // Query token
                .mvcMatchers(API_REMINDER_ALL).fullyAuthenticated()   //for messages
                .mvcMatchers(API_USERS_ME).fullyAuthenticated()   // query current user
                .mvcMatchers(API_USERS_ME_PASSWORD).fullyAuthenticated()   // update password
                .mvcMatchers(API_SERVICES_ALL).fullyAuthenticated()   // Service APIs
                .mvcMatchers(API_HOSTGROUP_ALL).fullyAuthenticated()   // Host group APIs
                .mvcMatchers(API_HOST_SUMMARIES).fullyAuthenticated()   // Query Host summary
                .mvcMatchers(API_SDO).fullyAuthenticated()   // SDO execution APIs
                .mvcMatchers(API_TASKS_ALL).fullyAuthenticated()   // Task APIs
                .mvcMatchers(API_HOST_SEARCH).fullyAuthenticated() // search by criteria
                .mvcMatchers(API_HOSTS_NODEPKS_SEARCH).fullyAuthenticated() // search NodePKs by criteria
                .mvcMatchers(API_PERFORM_MEMORY_SELF_HEALING).fullyAuthenticated()
                .mvcMatchers(API_UPDATE_FIRMWARE_BY_COMPLIANCE_RESULT).fullyAuthenticated()
                .mvcMatchers(API_HOST_LOAD_FACTORY_BIOS_SETTING_WITH_OID).fullyAuthenticated()
                .mvcMatchers(API_HOST_LOAD_FACTORY_BIOS_SETTING).fullyAuthenticated()
                .mvcMatchers(API_EXPORT_BMC_SEL_WITH_OID).fullyAuthenticated()
                .mvcMatchers(API_EXPORT_BMC_SEL).fullyAuthenticated()
                .mvcMatchers(API_EXPORT_BMC_MEL_WITH_OID).fullyAuthenticated()
                .mvcMatchers(API_EXPORT_BMC_MEL).fullyAuthenticated()
                .mvcMatchers(API_RESET_CHASSIS_INTRUSION).fullyAuthenticated()
                .mvcMatchers(API_DMI_INFO).fullyAuthenticated()
                .mvcMatchers(API_EXPORT_BMC_CFG).fullyAuthenticated()
                .mvcMatchers(API_SYS_LOCKDOWN_MODE_ENABLED).fullyAuthenticated()
                .mvcMatchers(API_HOST_FWCOMPLIANCES_PKG_ALL).fullyAuthenticated()
                .mvcMatchers(API_FWCOMPLIANCE_PLANS_ALL).fullyAuthenticated()   // FW Compliance Plans
                .mvcMatchers(API_FW_REPOSITORIES_ALL).fullyAuthenticated()
                .mvcMatchers(API_ACCOUNT_SERVICE_ALL).fullyAuthenticated()
                .mvcMatchers(API_CERTIFICATES_ALL).fullyAuthenticated()
                .mvcMatchers(API_COMPONENT_HEALTH_ALL).fullyAuthenticated()
                .mvcMatchers(API_HOSTS).fullyAuthenticated()
                .mvcMatchers(API_HOSTS_OID).fullyAuthenticated()
                .mvcMatchers(API_HOST_PROPERTIES).fullyAuthenticated()
                .mvcMatchers(API_HOST_SYS_SUMMARY).fullyAuthenticated()
                .mvcMatchers(API_HOST_SERVICES).fullyAuthenticated()
                .mvcMatchers(API_RELAY_SERVER_ALL).fullyAuthenticated()
                .mvcMatchers(API_ACTION_LOG_ALL).fullyAuthenticated()
                .mvcMatchers(API_TASK_HISTORY_ALL).fullyAuthenticated()
                .mvcMatchers(API_SYSTEMINFO).fullyAuthenticated()
                // remaining API resources require one of these authorities
                .mvcMatchers(API_ALL).hasAnyAuthority(AUTH_ADMINISTRATOR, AUTH_SCOPE_READ)
                .mvcMatchers(DOWNLOADALLLOG).hasAnyAuthority(AUTH_ADMINISTRATOR,AUTH_SCOPE_READ)
                .antMatchers(WEBSOCKET_ENDPOINT_ALL).permitAll() //permit endpoint connection
                .antMatchers(WEBSOCKET_ALL).denyAll() //other websocket requests are disabled.
                .anyRequest()
                .authenticated()
            .and()
                .httpBasic()
                .authenticationEntryPoint(jsonBasicAuthenticationEntryPoint)
            .and()
                .exceptionHandling()
                .accessDeniedPage(API_ACCESS_DENIED)
        .and()
            .addFilterBefore(tokenAuthenticationFilter, BasicAuthenticationFilter.class)
            .csrf()
            .disable()
            ;

        // The same builder it received is returned, so the caller can build the filter chain from
        // it or add more settings.
        return http;
    }
}
