/*
 * Builds the Spring beans for the call-home history use cases and wraps them in an interceptor.
 * Six interactor beans are created around the one injected history DAO. A name-based auto-proxy
 * creator then replaces each of them with a proxy that sends calls through the interceptor bean.
 * The bean-name constants link the two halves: a name listed in setBeanNames is proxied, and an
 * interactor whose name is missing from that list stays unwrapped.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoInteractor;
import com.velvera.ssm.callhome.usecase.history.errorinfo.impl.GetErrorInfoInteractorImpl;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsInteractor;
import com.velvera.ssm.callhome.usecase.history.problematic.impl.GetProblematicItemsInteractorImpl;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsInteractor;
import com.velvera.ssm.callhome.usecase.history.recovered.impl.GetRecoveredItemsInteractorImpl;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryInteractor;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.impl.DeleteHistoryInteractorImpl;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryInteractor;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.impl.GetHistoryInteractorImpl;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInteractor;
import com.velvera.ssm.callhome.usecase.report.ReportGeneratorFactory;
import com.velvera.ssm.callhome.usecase.report.impl.GenerateCallhomeReportInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * HistoryUseCaseConfig is a java Bean Definition class that includes all of the necessary beans for 
 * history use cases.
 * 
 * 
 *
 */
@Configuration
	public class HistoryUseCaseConfig {
		/**
		 * Bean name of the interceptor. The proxy creator refers to the interceptor only by this
		 * string, so it must match the name on the interceptor bean method.
		 */
		private static final String HISTORY_USECASE_INTERCEPTOR = "historyUseCaseInterceptor";

		private static final String HISTORY_USECASE_AUTO_PROXY_CREATOR = "historyUseCaseAutoProxyCreator";


		/**
		 * Interactor bean names. Each one is used twice, once on its bean method and once in the
		 * proxy creator's name list, and the two uses must stay in step.
		 */
		private static final String GENERATE_CALLHOME_REPORT_INTERACTOR = "generateCallhomeReportInteractor";

		private static final String GET_PROBLEMATIC_ITEMS_INTERACTOR = "getProblematicItemsInteractor";

		private static final String GET_RECOVERED_ITEMS_INTERACTOR = "getRecoveredItemsInteractor";

		private static final String GET_ERROR_INFO_INTERACTOR = "getErrorInfoInteractor";

		private static final String GET_HISTORY_INTERACTOR = "getHistoryInteractor";

		private static final String DELETE_HISTORY_INTERACTOR = "deleteHistoryInteractor";

		/**
		 * Injected by bean name rather than by type, and the same DAO instance is shared by all
		 * six interactors below.
		 */
		@javax.annotation.Resource(name="callhomeHistoryDao")
		private IHistoryDao historyDao;
	
		
		@Bean(name = GENERATE_CALLHOME_REPORT_INTERACTOR)
		public GenerateCallhomeReportInteractor generateCallhomeReportInteractor() {
			// A new factory is made here and goes only to the report interactor; no other bean
			// receives it.
			ReportGeneratorFactory generatorFactory = new ReportGeneratorFactory();
			return new GenerateCallhomeReportInteractorImpl(historyDao, generatorFactory);
		}

		@Bean(name = GET_PROBLEMATIC_ITEMS_INTERACTOR)
		public  GetProblematicItemsInteractor  getProblematicItemsInteractor() {
			return new GetProblematicItemsInteractorImpl(historyDao);
		}

		@Bean(name = GET_RECOVERED_ITEMS_INTERACTOR)
		public  GetRecoveredItemsInteractor  getRecoveredItemsInteractor() {
			return new GetRecoveredItemsInteractorImpl(historyDao);
		}

		/**
		 * The bean is registered under the annotation name, not the method name, so the different
		 * method name has no effect on proxying.
		 */
		@Bean(name = GET_ERROR_INFO_INTERACTOR)
		public  GetErrorInfoInteractor  getErrorInfoInteractorImpl() {
			return new GetErrorInfoInteractorImpl(historyDao);
		}

		@Bean(name = GET_HISTORY_INTERACTOR)
		public  GetHistoryInteractor  getHistoryInteractor() {
			return new GetHistoryInteractorImpl(historyDao);
		}

		@Bean(name = DELETE_HISTORY_INTERACTOR)
		public DeleteHistoryInteractor deleteHistoryInteractor() {
			return new DeleteHistoryInteractorImpl(historyDao); 
		}

		/**
		 * The container resolves the credential provider parameter when it builds this bean, and
		 * each interceptor gets its own new logger.
		 */
		@Bean(name = HISTORY_USECASE_INTERCEPTOR)
		public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
			return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
		}

		/**
		 * Static, so the container can create this post-processor early without first building
		 * this configuration class and its injected DAO field.
		 */
		@Bean(name = HISTORY_USECASE_AUTO_PROXY_CREATOR)
		public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
			BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
			beanNameAutoProxyCreator.setBeanNames(GENERATE_CALLHOME_REPORT_INTERACTOR,
					GET_PROBLEMATIC_ITEMS_INTERACTOR,
					GET_RECOVERED_ITEMS_INTERACTOR,
					GET_ERROR_INFO_INTERACTOR,
					GET_HISTORY_INTERACTOR,
					DELETE_HISTORY_INTERACTOR);

			// The named interceptor is looked up in the container when proxies are created, and it
			// is applied to every bean in the list above.
			beanNameAutoProxyCreator.setInterceptorNames(HISTORY_USECASE_INTERCEPTOR);
			return beanNameAutoProxyCreator;
		}
	}
