/*
 * Contract for turning an array of string arguments into one DataBean result.
 */
package com.velvera.ssm.model.remote.provider;

import com.velvera.ssm.model.remote.bean.DataBean;

public interface ICLIProviderService {
    DataBean getResultData(String[] args);
}
