/*
 * Loads and stores the default firmware repository, held as JSON in the system setting row with
 * category FW_REPO and type default. Both the getter and the saver find the row through
 * createSpecification, which builds a one-off specification from a query request carrying those
 * two values. The repository ID is kept out of the stored JSON: reading copies it from the row's
 * type column, and saving strips it before writing.
 */
package com.velvera.ssm.repository.fwmgt.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwRepoRepository;
import com.velvera.ssm.repository.systemsetting.SystemSettingRepository;
import com.velvera.ssm.repository.systemsetting.po.SystemSettingPo;
import com.velvera.ssm.specification.AbstractSpecification;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.specification.SpecQueryCriteriaContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;

public class FwRepoRepositoryImpl implements FwRepoRepository {

    @Autowired
    private SystemSettingRepository systemSettingRepository;

    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_TYPE = "type";
    /**
     * Must match the JSON property name Gson gives the repository's ID field, or the removal on
     * save leaves it in the stored JSON.
     */
    private static final String COLUMN_REPOSITORY_ID = "repositoryID";
    private static final String VALUE_CATEGORY = "FW_REPO";
    private static final String VALUE_TYPE = "default";

    private static final String SYSTEM_SETTING_NULL_MSG = "System setting is not found.";
    private static final String FW_REPOSITORY_NULL_MSG = "Fw repository must not be null.";

    @Override
    public FwRepository getDefaultFwRepository() {
        Specification<SystemSettingPo> spec = createSpecification();
        // A missing row fails at once with a NullPointerException carrying the system setting
        // message instead of returning null.
        SystemSettingPo systemSetting =  Objects.requireNonNull(
                systemSettingRepository.findOne(spec), SYSTEM_SETTING_NULL_MSG);
        return convertJson2FwRepository(systemSetting);
    }

    private FwRepository convertJson2FwRepository(SystemSettingPo systemSetting) {
        JsonObject object = systemSetting.getSetting();
        Gson gson = new Gson();
        // Gson yields null for a null or JSON-null setting, so this turns an empty setting into a
        // NullPointerException with the repository message.
        FwRepository fwRepository = Objects.requireNonNull(
                gson.fromJson(object, FwRepository.class), FW_REPOSITORY_NULL_MSG);
        // Assign ID field from type property
        fwRepository.setRepositoryID(systemSetting.getType());
        return fwRepository;
    }

    @Override
    public void saveDefaultFwRepository(FwRepository fwRepository) {
        Specification<SystemSettingPo> spec = createSpecification();
        // The FW_REPO default row must already exist; it is updated here rather than a new one
        // being inserted.
        SystemSettingPo setting = systemSettingRepository.findOne(spec);
        SystemSettingPo newSetting = updateSystemSetting(setting, fwRepository);
        systemSettingRepository.save(newSetting);
    }

    private Specification<SystemSettingPo> createSpecification() {
        // Each registered query function handles one column through the inherited
        // handleCombinationColumnQuery, so this specification filters on category and type.
        ISpecification<SystemSettingPo> systemSettingSpec = new AbstractSpecification<SystemSettingPo>() {
            @Override
            protected List<BiFunction<Map<String, List<Object>>,
                    SpecQueryCriteriaContext<SystemSettingPo>, List<Predicate>>>
                    setupQueryFunctions() {
                List<BiFunction<Map<String, List<Object>>,
                        SpecQueryCriteriaContext<SystemSettingPo>,
                        List<Predicate>>> queryFunctions = new ArrayList<>();
                queryFunctions.add(this::handleCategoryQuery);
                queryFunctions.add(this::handleTypeQuery);
                return queryFunctions;
            }

            private List<Predicate> handleCategoryQuery(
                    Map<String, List<Object>> queries, SpecQueryCriteriaContext<SystemSettingPo> criteriaContext) {
                return handleCombinationColumnQuery(COLUMN_CATEGORY, queries, criteriaContext);
            }

            private List<Predicate> handleTypeQuery(
                    Map<String, List<Object>> queries, SpecQueryCriteriaContext<SystemSettingPo> criteriaContext) {
                return handleCombinationColumnQuery(COLUMN_TYPE, queries, criteriaContext);
            }
        };
        // Create request
        QueryRequest queryRequest = new QueryRequest();
        Map<String, Object> map = new HashMap<>();
        map.put(COLUMN_CATEGORY, VALUE_CATEGORY);
        map.put(COLUMN_TYPE, VALUE_TYPE);
        // Both values go into one request, so the lookup targets the row matching category FW_REPO
        // together with type default.
        queryRequest.addQueries(map);
        return systemSettingSpec.createSpec(queryRequest);
    }

    private SystemSettingPo updateSystemSetting(SystemSettingPo oriPo, FwRepository newSetting) {
        // Edits the loaded row in place and returns it, so save writes back the same record; the
        // cast needs a non-null repository, since Gson turns null into a JsonNull.
        SystemSettingPo newPo = oriPo;
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(newSetting);
        JsonObject jsonObject = (JsonObject) jsonElement;
        // We don't save repositoryID into database
        jsonObject.remove(COLUMN_REPOSITORY_ID);
        newPo.setSetting(jsonObject);
        return newPo;
    }
}
