/*
 * Returns the single OEM string record of one host as one resource, not a page, over a GET
 * endpoint. The handler validates the host id, looks the record up by the numeric id, and copies
 * it into an OemStringRestBean. It then wraps the bean in an OutputData with resource links. A
 * missing record is not an error: the response still carries status 200 and 'success', with no
 * data.
 */
package com.velvera.ssm.server.web.rest.systeminfo.oemstring;

import com.velvera.ssm.dao.persistent.po.SysteminfoOemstring;
import com.velvera.ssm.repository.SysinfoOemStringRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Get host SysteminfoOemStrings System Information records by REST APIs
 * The OemString entity is different to other entities, because that 
 * has no name field and there is a single record per host
 * 
 */
@RestController
@RequestMapping("/api")
public class OemStringSystemInfoController extends AbstractController {
    
    @Autowired
    private SysinfoOemStringRepository sysinfoOemStringRepository;
    

    /**
     * Get a single OEM string data.
     * @param hostObjId
     * @param aRequest
     * @return OutputData<OemStringRestBean>
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/oemString", produces = { 
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<OemStringRestBean> getSysteminfoOemString(@PathVariable("oid") String hostObjId,
            HttpServletRequest aRequest) {
        
        // Stays null when the host has no record, and is passed on to OutputData as null.
        OemStringRestBean bean = null;
        // Called outside the try, so its exceptions are not turned into 500 here.
        validateHostOid(hostObjId);
        
        try {
            // Integer.parseInt runs inside the try, so a non-numeric id is caught below along with
            // repository errors.
            final SysteminfoOemstring oemString = sysinfoOemStringRepository.findByHostObjectId(Integer.parseInt(hostObjId));
            
            if(oemString != null) {
                bean = this.convertToOemStringRestBean(oemString);
            }
            
        } catch (Exception e) {
            // Every exception in the try, whatever its type, becomes 500. Unlike the paged
            // controllers, this handler has no 400 branch.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
        // Status 200 with message 'success' is used whether or not bean is null.
        final OutputData<OemStringRestBean> output = new OutputData<>(HttpStatus.OK.value(), "success", bean);
        // Built after the try, so a failure in link building is not wrapped in
        // RestControllerException.
        return new GetResourceOutputDataLinkBuilder<OemStringRestBean>()
                .setOutput(output)
                .setResolver(resolver)
                .setRequest(aRequest)
                .build();
    }
    
    /**
     * Convert to OemStringRestBean object
     * @param oemString
     * @return OemStringRestBean
     */
    private OemStringRestBean convertToOemStringRestBean(final SysteminfoOemstring oemString) {
        final OemStringRestBean restBean = new OemStringRestBean();
        
        restBean.setOemString1(oemString.getOemString1());
        restBean.setOemString2(oemString.getOemString2());
        // Only the two strings and the last check time are copied into the response bean.
        restBean.setLastCheck(oemString.getLastCheck());
        
        return restBean;
    }
   
}
