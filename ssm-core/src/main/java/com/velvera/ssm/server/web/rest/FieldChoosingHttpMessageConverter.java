/*
 * Wraps a Jackson converter so that responses can be limited to fields chosen in a query
 * parameter. Reading, the canRead and canWrite checks, and the media-type list go straight to the
 * delegate. write reads every value of the fields parameter from the request bound to the current
 * thread and turns them into a property filter. It registers that filter as "fieldsFilter" in a
 * provider shared by all writes, installs the provider on the delegate's ObjectMapper, writes, and
 * clears the provider. A delegate must be set before any call, because the no-argument constructor
 * leaves it null.
 */
package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.server.web.rest.filter.IgnoreCaseFilterExpectFilter;
import com.velvera.ssm.server.web.rest.filter.SSMBeanPropertyFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FieldChoosingHttpMessageConverter implements HttpMessageConverter<Object> {
    private static final Logger LOGGER = LoggerFactory.getLogger(FieldChoosingHttpMessageConverter.class);

    private AbstractJackson2HttpMessageConverter delegate;

    /**
     * A single provider serves every write of this converter, which is why write holds a lock
     * while the provider carries a filter.
     */
    private RestBeanFilterProvider restBeanFilterProvider = new RestBeanFilterProvider();

    private String fieldsParam = Consts.QUERY_STRING_FIELDS;

    public FieldChoosingHttpMessageConverter() {
    }

    public FieldChoosingHttpMessageConverter(AbstractJackson2HttpMessageConverter delegate) {
        super();
        setDelegate(delegate);
    }

    public void setFieldsParam(String fieldsParam) {
        this.fieldsParam = fieldsParam;
    }

    public void setDelegate(AbstractJackson2HttpMessageConverter aConverter) {
        this.delegate = aConverter;
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return delegate.canRead(clazz, mediaType);
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return delegate.canWrite(clazz, mediaType);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return delegate.getSupportedMediaTypes();
    }

    @Override
    public Object read(Class<? extends Object> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        return delegate.read(clazz, inputMessage);
    }

    /**
     * Flattens all parameter values into one list; the regex also trims the spaces around each
     * comma. Example: fields=HostName, ID together with fields=ALL gives [HostName, ID, all]. Only
     * "all" is lowercased; other names keep the case they were given in.
     */
    private static List<String> getChoosingFields(String[] fields) {
        List<String> names = new ArrayList<>();
        for (String field : fields) {
            // If expected field list contains only string 'all', ignore field names in superfluous string.
            // Possible input:
            // fields=all
            // fields=all,HostName
            // fields=hostname,all
            // Output:
            // filter=SSMBeanPropertyFilter(ID, Name, Hostname, ...)
            String[] fieldNames = field.split("\\s*,\\s*");
            for (String token : fieldNames) {
                // Standardize case of string 'all'. Convert to lower case to make sure that we will get data with all fields.
                if (token.equalsIgnoreCase(Consts.QUERY_STRING_FIELDS_ALL)) {
                    token = token.toLowerCase(Locale.ENGLISH);
                }
                names.add(token);
            }
        }
        return names;
    }

    @Override
    public void write(Object t, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Write object with delegate class: {}", delegate.getClass().getName());
        }
        // The cast requires a servlet request bound to the current thread. getParameterValues
        // returns null when the parameter is absent, and that case falls through to the empty
        // filter.
        String[] fields = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
                .getRequest().getParameterValues(fieldsParam);
        SimpleBeanPropertyFilter filter = null;
        if (fields != null && fields.length != 0) {
            List<String> names = getChoosingFields(fields);
            // Possible filter conditions.
            // @formatter:off
            // query all[s] will reach this branch.
            // fields=all
            // fields=all,HostName
            // fields=hostname,all
            // fields=HostName,ID,all,HostIPAddress,...
            // @formatter:on
            if (names.indexOf(Consts.QUERY_STRING_FIELDS_ALL) == -1) {
                filter = new IgnoreCaseFilterExpectFilter(names);
            } else {
                // fields=all
                // fields=all,HostName
                // fields=hostname,all
                // ignore other fields when 'all' exists in field list.
                filter = new SSMBeanPropertyFilter(new HashSet<String>(), true);
            }
        }
        // Also covers a request with no fields parameter, so a filter is always registered under
        // the name "fieldsFilter".
        if (filter == null) {
            // create empty filter so that jackson will not complain about unknown filter
            filter = new SSMBeanPropertyFilter(new HashSet<String>(), false);
        }

        // The lock spans registering the filter, installing the provider and serializing, so a
        // concurrent write cannot swap in its own filter while this one is still being written.
        synchronized (this) {
        try {
            restBeanFilterProvider.addFilter("fieldsFilter", filter);
            delegate.getObjectMapper().setFilterProvider(restBeanFilterProvider);
            delegate.write(t, contentType, outputMessage);

            if (LOGGER.isTraceEnabled()) {
                // Trace output serializes the object a second time through JsonUtil, so it costs
                // extra only when trace is enabled.
                LOGGER.trace("Response:{}", JsonUtil.toJson(t));
            }
        } finally {
            // Clearing in finally stops this request's filter from staying in the provider even
            // when the write throws.
            restBeanFilterProvider.clear();
        }
        }
    }

    /**
     * Needs a delegate already set. The filter provider survives a replaced mapper because write
     * installs it again on every call.
     */
    public void setObjectMapper(ObjectMapper objectMapper) {
        this.delegate.setObjectMapper(objectMapper);
    }
}
