package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;

/**
 * OutputData
 * 
 * @param <T> data type
 */
@JsonPropertyOrder(value = { "Code", "Status", "Data" })
public class OutputData<T> extends ResourceSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Status")
    private String status;
    @JsonProperty("Data")
    private T data;

    /**
     * Default constructor.
     */
    public OutputData() {
    }

    /**
     * Empty OutputData constructor.
     * 
     * @param <T> output data parameter.
     * @return OutputData.
     */
    public static <T> OutputData<T> emptyOutputData() {
        // This always uses code 200 and status "success", with no data.
        return new OutputData<T>(200, "success", null);
    }

    /**
     * OutputData.
     * 
     * @param code int
     * @param status String
     * @param data T
     */
    public OutputData(int code, String status, T data) {
        super();
        this.code = code;
        this.status = status;
        this.data = data;
    }

    /**
     * Get code.
     * @return code.
     */
    @XmlElement
    public int getCode() {
        return code;
    }

    /**
     * Get status.
     * @return status.
     */
    @XmlElement
    public String getStatus() {
        return status;
    }

    /**
     * Get data.
     * @return data.
     */
    @XmlElement
    public T getData() {
        return data;
    }

    /**
     * Set the http response status code.
     * @param code http response status code.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Set the http response status.
     * @param status http response status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Set actual data content.
     * @param data http response data content.
     */
    public void setData(T data) {
        this.data = data;
    }

    // Links are rebuilt as RestLink objects. NON_EMPTY leaves out "Links" when there are none.
    @Override
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty(value = "Links")
    public List<Link> getLinks() {
        // Expose the links under key "Links" as RestLink instances.
        return super.getLinks().stream()
                .map(link -> new RestLink(link.getHref(), link.getRel()))
                .collect(Collectors.toList());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Classes must match exactly, so an instance of a subclass never equals an OutputData.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        OutputData<?> that = (OutputData<?>) obj;
        // super.equals also compares the links.
        return this.code == that.code && Objects.equals(this.status, that.status) && Objects.equals(this.data, that.data)
                && super.equals(obj);
    }

    @Override
    public int hashCode() {
        // This hashes the same fields that equals compares, including the links through super, and
        // the two must stay in step.
        return Objects.hash(this.code, this.status, this.data, super.hashCode());
    }
}
