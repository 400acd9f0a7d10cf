package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

/**
 * Filter provider of the REST message converter: the "fieldsFilter" of the request is added just
 * before a response is written and removed with {@link #clear()} afterwards.
 */
public class RestBeanFilterProvider extends SimpleFilterProvider {
    private static final long serialVersionUID = 1L;

    /** Removes all filters added so far. */
    public void clear() {
        _filtersById.clear();
    }
}
