/*
 * Serves a paged, filterable list of printers for one host over GET, sorted by name unless the
 * request gives its own sort. The request is pinned to the host through a QueryRequest, and its
 * parameters are translated by a handler that rewrites only LastCheck values. The result becomes a
 * JPA specification for the printer repository. The entity page is converted to PrinterRestBean
 * objects and rewrapped with the original total for the link builder. Argument errors map to 400
 * and anything else to 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.printer;

import com.velvera.ssm.dao.persistent.po.SysteminfoPrinter;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoPrinterRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class PrinterSystemInfoController extends AbstractController {

    private static final String OID = "oid";

    /**
     * A shared empty array, so setupQueryRequest adds no keys to the disabled like-search set for
     * printers.
     */
    private static final String[] IGNORE_KEYS = new String[0];

    private static final String HOST_OBJECT_ID = "hostObjectId";

    private static final String SYSINFO_PRINTER_URL = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/printers";

    private static final String REQUEST_PREFIX = "getSysteminfoPrinter";

    private static final String DEFAULT_SORT_FIELD = "name";

    @Autowired
    private SysinfoPrinterRepository sysinfoPrinterRepository;

    /**
     * Same authority rule as the other system info endpoints: any one of the four listed
     * authorities is enough.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = SYSINFO_PRINTER_URL, produces = {"application/json", "application/xml"})
    public PageOutputData<PrinterRestBean> getSysteminfoPrinter(
            @PathVariable(OID) String hostObjId,
            HttpServletRequest request,
            HttpServletResponse response,
            @PageableDefault(sort = DEFAULT_SORT_FIELD) Pageable pageable) {

        // Sits outside the try, so its exceptions skip the 400/500 mapping below.
        validateHostOid(hostObjId);

        try {
            Page<PrinterRestBean> page = queryPrinter(hostObjId, request, pageable);

            // build output page
            OffsetPageOutputDataLinkBuilder<PrinterRestBean> dataBuilder = new OffsetPageOutputDataLinkBuilder<>();
            // The builder forms paging links from the request URL and leaves out "search".
            return dataBuilder.setOutput(page)
                    .excludeLinks("search")
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();

        } catch (IllegalArgumentException e) {
            // A non-numeric or out-of-range host id fails Integer.parseInt in setupQueryRequest
            // with NumberFormatException, which is caught here and reported as 400.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Translation must finish before createSpec reads queryReq. The returned page keeps the
     * repository total, not the size of the converted list.
     */
    private Page<PrinterRestBean> queryPrinter(String hostOid, HttpServletRequest request, Pageable pageable) {

        // query request
        QueryRequest queryReq = setupQueryRequest(REQUEST_PREFIX, hostOid, IGNORE_KEYS, request);

        // request parameter handler
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        //translate LastCheck value
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        // Rewrites the query parameters in queryReq in place through the translator set on the
        // line above.
        paramHandler.handleRequestParam(queryReq);

        // specifications
        RestSpecifications<SysteminfoPrinter> spec = new RestSpecifications<>();

        // invoke JPA API
        Page<SysteminfoPrinter> printers = sysinfoPrinterRepository.findAll(spec.createSpec(queryReq), pageable);

        // convert to rest bean list
        List<PrinterRestBean> printerRestBeans = new LinkedList<>();
        // Walks only the entities on the current page, in the order the repository sorted them.
        printers.forEach(printer -> {
            PrinterRestBean bean = convertSysteminfoPrinterToPrinterRestBean(printer);
            printerRestBeans.add(bean);
        });

        // convert to page
        return new PageImpl(printerRestBeans, pageable, printers.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // Example: "42" becomes 42 and restricts the query to that host. "abc" throws at this
        // line.
        queryReq.setObjectId(HOST_OBJECT_ID, Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Copies seven columns field by field. Values are passed through unchanged, so a null column
     * stays null in the bean.
     */
    private static PrinterRestBean convertSysteminfoPrinterToPrinterRestBean(SysteminfoPrinter printer) {
        PrinterRestBean bean = new PrinterRestBean();
        bean.setLastCheck(printer.getLastCheck());
        bean.setName(printer.getName());
        bean.setDescription(printer.getDescription());
        bean.setLocation(printer.getLocation());
        bean.setDriverName(printer.getDriverName());
        bean.setPrintJobDataType(printer.getPrintJobDataType());
        bean.setPrintProcessor(printer.getPrintProcessor());
        return bean;
    }

    /**
     * Only a key matching "LastCheck" (in any letter case) is translated. Every other key, for
     * example ("Name", "hp") to ["hp"], is passed through as a single-element array with no
     * integer check.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }
            return new Object[]{value};
        };
    }
}
