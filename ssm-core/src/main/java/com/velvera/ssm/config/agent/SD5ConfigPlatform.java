package com.velvera.ssm.config.agent;

import com.velvera.ssm.ConfigPlatform;
import com.velvera.ssm.model.AgentModelContextAdapter;
import com.velvera.ssm.model.binding.AcceptorBinding;
import com.velvera.ssm.model.binding.ActionBinding;
import com.velvera.ssm.model.binding.AgentBinding;
import com.velvera.ssm.model.binding.IModelBinding;
import com.velvera.ssm.model.binding.PluginBinding;
import com.velvera.ssm.model.builder.AcceptorPartBuilder;
import com.velvera.ssm.model.builder.ActionPartBuilder;
import com.velvera.ssm.model.builder.AgentPartBuilder;
import com.velvera.ssm.model.builder.IModelPartBuilder;
import com.velvera.ssm.model.builder.KeystorePartBuilder;
import com.velvera.ssm.model.builder.PluginPartBuilder;

import java.util.Arrays;
import java.util.List;

public class SD5ConfigPlatform extends ConfigPlatform implements ISD5ConfigPlatform {
	
	private AgentModelContextAdapter mAgentModelAdapter = null;
	/**
	 * Created on the first get() call; every later call returns that same instance.
	 */
	private static SD5ConfigPlatform mInstance = null;
	
	/**
	 * Arrays.asList gives fixed-size lists: elements can be replaced, but add or remove throws.
	 * Both lists are static, so every user shares the same builder and binding objects.
	 */
	public final static List<IModelPartBuilder> mModelPartBuilders = Arrays.asList(
			new KeystorePartBuilder(),
			new AcceptorPartBuilder(),
			new AgentPartBuilder(),
			new PluginPartBuilder(),
			new ActionPartBuilder());
	
	public final static List<IModelBinding> mModelBindings = Arrays.asList(
			new AcceptorBinding(),
			new AgentBinding(),
			new PluginBinding(),
			new ActionBinding());
	
	private SD5ConfigPlatform() { }
	
	
	@Override
	public AgentModelContextAdapter getAgentModelContextAdapter() {
		// Built from whatever getModelContext returns on the first call, then reused. A context
		// swapped in later is not seen by this adapter.
		if (mAgentModelAdapter == null) {
			mAgentModelAdapter = new AgentModelContextAdapter(getModelContext());
		}
		return mAgentModelAdapter;
	}
	
	
	/**
	 * Get instance.
	 * @return The instance.
	 */
	public static SD5ConfigPlatform get() {
		
		if (mInstance == null) {
			mInstance = new SD5ConfigPlatform();
		}
		return mInstance;
	}

	
	/**
	 * The IModelPartBuilder(s) get from this method will be used to parse the configurations build the model context.
	 * 
	 * @return The IModelPartBuilder(s) will be used to parse the configurations.
	 */
	@Override
	protected List<IModelPartBuilder> getModelPartBuilders() {
		
		return SD5ConfigPlatform.mModelPartBuilders;
	}

	/**
	 * The IModelBinding(s) get from this method will be used after model context is built by IModelPartBuilder(s) to bind the model properties between different part of model context.
	 * 
	 * @return The IModelBinding(s) will be used to bind the model properties between different part of model context.
	 */
	@Override
	protected List<IModelBinding> getModelBindings() {
		
		return SD5ConfigPlatform.mModelBindings;
	}


}
