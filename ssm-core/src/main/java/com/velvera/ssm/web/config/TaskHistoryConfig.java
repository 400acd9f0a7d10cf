/*
 * Provides the task history repository and a TaskHistoryListenerFactory built from that repository
 * and the current credential provider, exposed as a TaskEventListenerFactory.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.taskhistory.repository.TaskHistoryRepository;
import com.velvera.ssm.taskhistory.repository.impl.TaskHistoryRepositoryImpl;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.tasks.listener.TaskHistoryListenerFactory;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TaskHistoryConfig {

    public static final String TASK_HISTORY_LISTENER_FACTORY_BEAN_NAME = "taskHistoryListenerFactory";

    @Bean
    public TaskHistoryRepository taskHistoryRepository() {
        return new TaskHistoryRepositoryImpl();
    }

    @Bean(TASK_HISTORY_LISTENER_FACTORY_BEAN_NAME)
    public TaskEventListenerFactory taskHistoryListenerFactory(TaskHistoryRepository taskHistoryRepository, CurrentCredentialProvider currentCredentialProvider) {
        return new TaskHistoryListenerFactory(taskHistoryRepository, currentCredentialProvider);
    }
}
