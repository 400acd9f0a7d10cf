/*
 * Pulls the data source, DAO, model and JPA bean definitions from classpath XML files into a
 * Spring context.
 */
package com.velvera.ssm.presenter.pfa.memory;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

@Configuration
@ImportResource({ "classpath:datasource.xml", "classpath:ssm_dao.xml", "classpath:ssm_model.xml",
        "classpath:ssm_jpa.xml" })
public class DaoSpringConfig {

}
