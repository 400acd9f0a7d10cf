/*
 * Resolves the consumer detail properties file path under the SSM home directory.
 */
package com.velvera.ssm.repository.oauth2.impl;

import com.velvera.ssm.common.SsmHomeUtil;

public class OAuth2CredentialsPathProvider {
	public String getPath() {
		return SsmHomeUtil.getPath("SSMWeb/config/consumerDetail.properties");
	}
}
