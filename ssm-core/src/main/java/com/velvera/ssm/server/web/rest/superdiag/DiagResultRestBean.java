/*
 * Carries a posted diagnosis result: the exit code plus the report and debug uploads that
 * DiagResultBeanBuilder saves as files.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

import org.springframework.web.multipart.MultipartFile;

@JsonFilter("fieldsFilter")
public class DiagResultRestBean {

    @JsonProperty("exitCode")
    @NotNull
    private Integer exitCode;
    
    @JsonProperty("reportFile")
    @NotNull
    private MultipartFile reportFile;
    
    @JsonProperty("debugFile")
    @NotNull
    private MultipartFile debugFile;

    /**
     * The no-argument constructor together with the setters lets a framework fill the bean field
     * by field.
     */
    public DiagResultRestBean(){
    }

    public DiagResultRestBean(Integer exitCode, MultipartFile reportFile, MultipartFile debugFile) {
        this.exitCode = exitCode;
        this.reportFile = reportFile;
        this.debugFile = debugFile;
    }
    
    public Integer getExitCode() {
        return exitCode;
    }

    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    public MultipartFile getReportFile() {
        return reportFile;
    }

    public void setReportFile(MultipartFile reportFile) {
        this.reportFile = reportFile;
    }

    public MultipartFile getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(MultipartFile debugFile) {
        this.debugFile = debugFile;
    }

}
