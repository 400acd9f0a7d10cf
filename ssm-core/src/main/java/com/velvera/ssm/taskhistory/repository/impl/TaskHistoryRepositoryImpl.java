/*
 * Maps a domain TaskHistory onto a new TaskHistoryPo, flattening status, argument and metadata
 * maps and the target set into storable form, then saves it and returns the generated id.
 */
package com.velvera.ssm.taskhistory.repository.impl;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.taskhistory.domain.TaskHistory;
import com.velvera.ssm.taskhistory.repository.TaskHistoryPoRepository;
import com.velvera.ssm.taskhistory.repository.TaskHistoryRepository;
import com.velvera.ssm.taskhistory.repository.po.TaskHistoryPo;
import com.velvera.ssm.taskhistory.repository.po.TaskHistoryTargetResourceRelationPo;

import org.springframework.beans.factory.annotation.Autowired;

public class TaskHistoryRepositoryImpl implements TaskHistoryRepository {

    @Autowired
    private TaskHistoryPoRepository taskHistoryPoRepository;

    @Override
    public Integer save(TaskHistory taskHistory) {

        TaskHistoryPo taskHistoryPo = new TaskHistoryPo();
        // The long id is stored as decimal text, e.g. 42 becomes "42".
        taskHistoryPo.setTaskId(String.valueOf(taskHistory.getTaskId()));
        taskHistoryPo.setStartTime(taskHistory.getStartTime());
        taskHistoryPo.setEndTime(taskHistory.getEndTime());
        // Status is stored as its integer index; a missing status stays null.
        taskHistoryPo.setTaskStatus(taskHistory.getTaskStatus() != null ? taskHistory.getTaskStatus().getIndex() : null );
        taskHistoryPo.setPercentage(taskHistory.getPercentage());
        taskHistoryPo.setTaskName(taskHistory.getTaskName());
        taskHistoryPo.setSource(taskHistory.getSource());
        taskHistoryPo.setSubmittedBy(taskHistory.getSubmittedBy());
        taskHistoryPo.setMessage(taskHistory.getMessage());
        // The getters return an empty map instead of null, so an unset map is written as the JSON
        // of an empty map.
        taskHistoryPo.setArguments(JsonUtil.toJson(taskHistory.getArguments()));
        taskHistoryPo.setMetadata(JsonUtil.toJson(taskHistory.getMetadata()));

        taskHistory.getTargetResources().forEach(target -> {
            // Each target becomes a relation row keyed by this record and its id parsed as int; a
            // non-numeric id throws NumberFormatException before anything is saved.
            TaskHistoryTargetResourceRelationPo relationPo = new TaskHistoryTargetResourceRelationPo(taskHistoryPo, Integer.parseInt(target.getID()), target.getName());
            taskHistoryPo.addTargetResourceRelation(relationPo);
        });

        return taskHistoryPoRepository.save(taskHistoryPo).getId();
    }
}
