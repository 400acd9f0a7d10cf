/*
 * Declares the authentication building blocks. A JDBC user-details manager over the "dataSource"
 * bean is paired with a BCrypt encoder in a DAO-style provider. LDAP, in-memory and credential
 * providers are also created. Each provider is published under its own bean name so security
 * configuration can inject a specific one by name.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.server.web.auth.InMemoryAuthenticationProvider;
import com.velvera.ssm.server.web.auth.SSMAuthCredentialProvider;
import com.velvera.ssm.server.web.auth.SSMDaoAuthenticationProvider;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.ldap.dao.SSMLdapAuthenticationProvider;
import com.velvera.ssm.web.util.BCryptEncoderUtil;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.JdbcUserDetailsManager;

/**
 * Configuration related to Authentication
 */
@Configuration
public class AuthenticationConfig {

    /**
     * The qualifier picks the "dataSource" bean even when several DataSource beans are defined.
     */
    @Autowired
    @Qualifier("dataSource")
    private DataSource datasource;

    @Autowired
    private Environment env;

    @Autowired
    private SSMWebConfig ssmwebConfig;

    @Bean
    public JdbcUserDetailsManager getJdbcUserDetails() {
        // The manager needs its data source set before use; it then runs its default user and
        // authority queries against that database.
        JdbcUserDetailsManager jdbcUserDetails = new JdbcUserDetailsManager();
        jdbcUserDetails.setDataSource(datasource);
        return jdbcUserDetails;
    }

    @Bean(name="dbProvider")
    public AuthenticationProvider createDBProvider() {
        // This class uses default bean-method proxying, so these two calls return the container's
        // singleton manager and encoder rather than fresh instances.
        return new SSMDaoAuthenticationProvider(getJdbcUserDetails(), createBCryptPasswordEncoder());
    }

    @Bean
    public PasswordEncoder createBCryptPasswordEncoder() {
        return BCryptEncoderUtil.createEncoder();
    }

    @Bean(name="ssmLdapAuthentication")
    public AuthenticationProvider createLdapProvider() {
        // The LDAP provider takes its connection settings from the shared web configuration
        // object.
        return new SSMLdapAuthenticationProvider(ssmwebConfig);
    }
    
    @Bean(name="inMemoryAuthenticationProvider")
    public AuthenticationProvider createInMemoryAuthenticationProvider() {
        return new InMemoryAuthenticationProvider();
    }

    @Bean(name="ssmAuthCredentialProvider")
    public AuthenticationProvider createSSMCridentialProvider() {
        return new SSMAuthCredentialProvider();
    }
}
