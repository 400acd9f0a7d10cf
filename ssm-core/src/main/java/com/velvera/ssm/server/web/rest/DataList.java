package com.velvera.ssm.server.web.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * define List as root element.
 * 
 * @param <T> data list.
 */
@XmlRootElement(name = "datas")
public class DataList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    /**
     * The list returns itself, so JAXB writes each item as a "data" element under "datas".
     */
    @XmlElement(name="data")
    public List<T> getDatas(){
        return this;
    }

    /**
     * add data list.
     * 
     * @param data data list.
     */
    public void addDatas(List<T> data) {
        // ArrayList.addAll throws NullPointerException for a null list.
        this.addAll(data);
    }
}
