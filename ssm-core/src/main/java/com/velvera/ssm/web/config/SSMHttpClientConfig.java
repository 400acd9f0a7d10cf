/*
 * Registers an HTTP client provider bean and a builder bean; Spring passes the provider bean into
 * the builder's factory method, so the builder wraps that singleton provider.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.httpclient.SSMHttpClientProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SSMHttpClientConfig {
  @Bean
  public SSMHttpClientProvider setupHttpProvider() {
    return new SSMHttpClientProvider();
  }
  @Bean
  public SSMHttpClientBuilder setupHttpClientBuilder(SSMHttpClientProvider provider) {
    return new SSMHttpClientBuilder(provider);
  }
}
