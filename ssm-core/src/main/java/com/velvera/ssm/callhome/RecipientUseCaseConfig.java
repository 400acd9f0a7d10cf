/*
 * Defines the beans for the call-home recipient use cases and the interceptor wiring around them.
 * Five interactors are built from the injected recipient DAO. Create and update also get the
 * contact DAO, and delete also gets the setup DAO. A static name-based auto-proxy creator lists
 * the five interactor bean names and wraps each matching bean with the interceptor named by a
 * constant, so the names on the bean methods and in that list must match.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.impl.CreateRecipientInteractorImpl;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.impl.DeleteRecipientInteractorImpl;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.impl.GetRecipientInteractorImpl;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.impl.GetRecipientsInteractorImpl;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.impl.UpdateRecipientInteractorImpl;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;

/**
 * RecipientUseCaseConfig provides the beans for recipient 
 * usecases.
 * 
 * 
 *
 */
	public class RecipientUseCaseConfig {
		/**
		 * Differs from the interceptor names in the other use-case configs, so each config's proxy
		 * creator picks up its own interceptor.
		 */
		private static final String RECIPIENT_USECASE_INTERCEPTOR = "recipientUseCaseInterceptor";

		private static final String RECIPIENT_USECASE_AUTO_PROXY_CREATOR = "recipientUseCaseAutoProxyCreator";

		private static final String GET_RECIPIENT_INTERACTOR = "getRecipientInteractor";

		private static final String GET_RECIPIENTS_INTERACTOR = "getRecipientsInteractor";

		private static final String UPDATE_RECIPIENT_INTERACTOR = "updateRecipientInteractor";

		private static final String CREATE_RECIPIENT_INTERACTOR = "createRecipientInteractor";

		private static final String DELETE_RECIPIENT_INTERACTOR = "deleteRecipientInteractor";

		/**
		 * All three DAOs are injected by bean name, and every interactor in this class shares the
		 * recipient DAO.
		 */
		@javax.annotation.Resource(name="recipientDao")
		private IRecipientDao recipientDao;
		
		@javax.annotation.Resource(name="contactDao")
		private IContactDao contactDao;
		
		@javax.annotation.Resource(name="setupDao")
		private ISetupDao setupDao;
		
		/**
		 * Bean names come from the annotation, so the capitalised method names here do not affect
		 * lookup or proxying.
		 */
		@Bean(name = GET_RECIPIENT_INTERACTOR)
		public GetRecipientInteractor GetRecipientInteractor() {
			return new GetRecipientInteractorImpl(recipientDao);
		}

		@Bean(name = GET_RECIPIENTS_INTERACTOR)
		public GetRecipientsInteractor GetRecipientsInteractor() {
			return new GetRecipientsInteractorImpl(recipientDao);
		}

		@Bean(name = UPDATE_RECIPIENT_INTERACTOR)
		public UpdateRecipientInteractor updateRecipientInteractor() {
			return new UpdateRecipientInteractorImpl(recipientDao, contactDao);
		}	
		
		@Bean(name = CREATE_RECIPIENT_INTERACTOR)
		public CreateRecipientInteractor createRecipientInteractor() {
			// Create and update are the only interactors that also receive the contact DAO.
			return new CreateRecipientInteractorImpl(recipientDao, contactDao);
		}
		
		@Bean(name = DELETE_RECIPIENT_INTERACTOR)
		public DeleteRecipientInteractor DeleteRecipientInteractor() {
			// Delete is the only recipient interactor that gets the setup DAO.
			return new DeleteRecipientInteractorImpl(recipientDao, setupDao); 
		}

		/**
		 * Each call builds a new interceptor, with its own logger, around the credential provider
		 * that the container supplies.
		 */
		@Bean(name = RECIPIENT_USECASE_INTERCEPTOR)
		public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
			return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
		}

		/**
		 * Static, so this post-processor can be created without first creating an instance of this
		 * class and filling its DAO fields.
		 */
		@Bean(name = RECIPIENT_USECASE_AUTO_PROXY_CREATOR)
		public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
			BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();
			beanNameAutoProxyCreator.setBeanNames(GET_RECIPIENT_INTERACTOR, GET_RECIPIENTS_INTERACTOR, UPDATE_RECIPIENT_INTERACTOR, CREATE_RECIPIENT_INTERACTOR, DELETE_RECIPIENT_INTERACTOR);

			// The interceptor is referenced by name and resolved from the container, not passed in
			// as an object.
			beanNameAutoProxyCreator.setInterceptorNames(RECIPIENT_USECASE_INTERCEPTOR);
			return beanNameAutoProxyCreator;
		}
	}
