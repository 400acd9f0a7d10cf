package com.velvera.ssm.repository.systemsetting.po;

import com.fasterxml.jackson.annotation.JsonRawValue;
import com.google.gson.JsonObject;
import com.velvera.ssm.repository.persistent.converter.JsonObjectToStringConverter;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One system setting row. A row is found by its category and type; the setting itself is a JSON
 * object stored as text.
 */
@Entity
@Table(name = "system_setting")
public class SystemSettingPo {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Integer id;

    @Column(name = "category")
    private String category;

    @Column(name = "type")
    private String type;

    @Column(name = "setting")
    @Convert(converter = JsonObjectToStringConverter.class)
    @JsonRawValue // a Gson object: written to JSON answers (Spring Data REST) as its JSON text
    private JsonObject setting;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonObject getSetting() {
        return setting;
    }

    public void setSetting(JsonObject setting) {
        this.setting = setting;
    }
}
