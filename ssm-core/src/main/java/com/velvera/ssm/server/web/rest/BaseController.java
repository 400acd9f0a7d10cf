package com.velvera.ssm.server.web.rest;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Holds the base path of the REST API in its mapping annotation; controllers read it to build
 * absolute URLs (see AbstractController.getRestBaseURL). It is no controller itself.
 */
@RequestMapping(BaseController.REST_BASE_PATH)
public final class BaseController {

    /** The path all REST API resources live under. */
    public static final String REST_BASE_PATH = "/api";

    private BaseController() {
    }
}
