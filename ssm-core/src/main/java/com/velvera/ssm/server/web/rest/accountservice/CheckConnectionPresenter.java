/*
 * Maps each directory connection check result to a response bean carrying status, host, port and a
 * localized message, one output per input in the same order. The message key is chosen by status:
 * an OK status uses CHECK_LDAP_CONNECTION, and any other status uses the exception's class name as
 * the key.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckConnectionResult;
import com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceCheckConnectionStatusEnum;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

public class CheckConnectionPresenter {
    private CheckConnectionPresenter() {
        throw new IllegalStateException("Utility class");
    }

    public static List<CheckDirectoryServiceConnectionResultRestBean> convertCheckDSConnectionResultBean(
            List<CheckConnectionResult> checkConnectionResultList,
            RestResourceBundle restResourceBundle, HttpServletRequest request) {
        return checkConnectionResultList.stream()
                .map(output -> {
                    CheckDirectoryServiceConnectionResultRestBean resultBean = new CheckDirectoryServiceConnectionResultRestBean();
                    resultBean.setStatus(output.getStatus());
                    resultBean.setHost(output.getHost());
                    resultBean.setPort(output.getPort());
                    // Status is held as a string, so it is compared with the OK constant's
                    // toString form, and any other value, including differently cased text, takes
                    // the failure branch.
                    if (output.getStatus().equals(DirectoryServiceCheckConnectionStatusEnum.OK.toString())) {
                        resultBean.setMessage(restResourceBundle.getMessage(request, AccountServiceRestConst.CHECK_LDAP_CONNECTION));
                    } else {
                        // The fully qualified exception class name, for example
                        // java.net.ConnectException, is the bundle key, so bundle entries must be
                        // keyed by those names.
                        resultBean.setMessage(restResourceBundle.getMessage(request, output.getException().getClass().getName()));
                    }
                    return resultBean;
                })
                .collect(Collectors.toList());
    }
}
