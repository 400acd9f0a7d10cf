package com.velvera.ssm.server.web.rest.cert;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class GetLocalCertificateRestBean {
}
