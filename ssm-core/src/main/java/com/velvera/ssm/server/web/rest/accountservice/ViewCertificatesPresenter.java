/*
 * Turns certificate check results into per-host certificate beans and stores them in the caller's
 * collection bean, which is then returned. Each result yields one bean in input order, with
 * status, host and port copied. It then takes one of three outcomes: a connect-failure message;
 * certificate-not-found with the status forced to FAILED; or issuer, subject, validity dates and
 * certificate text from the first certificate.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.CertCheckResult.ResultType;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.web.util.LdapUtil;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ViewCertificatesPresenter {
    private ViewCertificatesPresenter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The restBean passed in is modified in place, and its certificate list is replaced rather
     * than appended to.
     */
    public static ViewCertificatesCollectionResultRestBean convertViewCertificatesResultRestBean(
            List<CertCheckResult> certCheckResultList, ViewCertificatesCollectionResultRestBean restBean,
            RestResourceBundle restResourceBundle, HttpServletRequest request) {
        List<ViewCertificatesResultRestBean> certificates = new ArrayList<>();

        certCheckResultList.stream()
            .forEach(certCheckResult -> {
                ViewCertificatesResultRestBean certificate = new ViewCertificatesResultRestBean();
                certificate.setCertificateStatus(certCheckResult.getResultType().toString());
                certificate.setHost(certCheckResult.getAddress());
                certificate.setPort(certCheckResult.getPort());
                // FAILED is checked first, so getCertificates is never read for failed
                // connections.
                if(ResultType.FAILED == certCheckResult.getResultType()) {
                    certificate.setMessage(restResourceBundle.getMessage(request, "ViewCertificatesPresenter.error.connectFailed", null));
                } else if(0 == certCheckResult.getCertificates().length) {
                    certificate.setCertificateStatus(ResultType.FAILED.toString());
                    certificate.setMessage(restResourceBundle.getMessage(request, "ViewCertificatesPresenter.error.certNotFound", null));
                } else {
                    // Only the first certificate of the chain, at index 0, is shown, and the rest
                    // are ignored.
                    X509Certificate x509Certificate = certCheckResult.getCertificates()[0];
                    certificate.setIssuedBy(LdapUtil.getIssuer(x509Certificate));
                    certificate.setIssuedTo(LdapUtil.getSubject(x509Certificate));
                    certificate.setValidFrom(x509Certificate.getNotBefore());
                    certificate.setValidTo(x509Certificate.getNotAfter());
                    certificate.setCertificateString(LdapUtil.getCertificateString(x509Certificate));
                }
                // Every branch adds the bean, so the output has exactly one entry per input
                // result.
                certificates.add(certificate);
            });
        restBean.setCertificates(certificates);
        return restBean;
    }
}
