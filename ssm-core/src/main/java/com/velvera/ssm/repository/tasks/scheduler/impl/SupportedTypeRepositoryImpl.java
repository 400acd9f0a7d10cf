/*
 * Loads the supported task types once, from a classpath JSON file read as UTF-8 in the
 * constructor, and answers every lookup from that in-memory list. A missing or unreadable file
 * surfaces as IllegalStateException at construction, with the IOException kept as the cause.
 */
package com.velvera.ssm.repository.tasks.scheduler.impl;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.tasks.scheduler.SupportedType;
import com.velvera.ssm.repository.tasks.scheduler.SupportedTypeRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;

public class SupportedTypeRepositoryImpl implements SupportedTypeRepository {

    /**
     * Filled by the constructor; findAll returns this same list object, so all callers share it.
     */
    private List<SupportedType> types;

    public SupportedTypeRepositoryImpl(String fileName) {
        ClassPathResource resource = new ClassPathResource(fileName);
        try (InputStream inputStream = resource.getInputStream()) {
            String fileString = IOUtils.toString(inputStream, StandardCharsets.UTF_8);

            this.types = JsonUtil.fromJson(fileString, new TypeToken<List<SupportedType>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public SupportedType findById(String id) {
        // Linear scan for the first type whose id equals the argument; gives null when none
        // matches.
        return types.stream().filter(type -> type.getTypeId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public List<SupportedType> findAll() {
        return types;
    }
}
