/*
 * Provides the base ConfigPlatform with this server's fixed set of model part builders and model
 * bindings, returned through overridden getters, and lazily wraps the model context in a
 * ServerModelContextAdapter. One shared instance is created on the first call to get(), and the
 * private constructor blocks any other way to build one. The builder and binding lists are static,
 * so every instance shares them. The adapter is built on its first request and then reused.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.ConfigPlatform;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.ArgumentBinding;
import com.velvera.ssm.model.binding.CommandBinding;
import com.velvera.ssm.model.binding.ContactBinding;
import com.velvera.ssm.model.binding.ContactgroupBinding;
import com.velvera.ssm.model.binding.HostBinding;
import com.velvera.ssm.model.binding.HostDiscoveryBinding;
import com.velvera.ssm.model.binding.HostgroupBinding;
import com.velvera.ssm.model.binding.IModelBinding;
import com.velvera.ssm.model.binding.InstanceBinding;
import com.velvera.ssm.model.binding.PTPolicyBinding;
import com.velvera.ssm.model.binding.ServiceBinding;
import com.velvera.ssm.model.binding.ServiceDiscoveryBinding;
import com.velvera.ssm.model.binding.ServicegroupBinding;
import com.velvera.ssm.model.binding.TimeperiodBinding;
import com.velvera.ssm.model.binding.WebArgumentBinding;
import com.velvera.ssm.model.binding.WebCommandBinding;
import com.velvera.ssm.model.builder.ArgumentPartBuilder;
import com.velvera.ssm.model.builder.CommandPartBuilder;
import com.velvera.ssm.model.builder.CommentPartBuilder;
import com.velvera.ssm.model.builder.ContactPartBuilder;
import com.velvera.ssm.model.builder.ContactgroupPartBuilder;
import com.velvera.ssm.model.builder.DirectivePartBuilder;
import com.velvera.ssm.model.builder.HostDiscoveryPartBuilder;
import com.velvera.ssm.model.builder.HostPartBuilder;
import com.velvera.ssm.model.builder.HostgroupPartBuilder;
import com.velvera.ssm.model.builder.IModelPartBuilder;
import com.velvera.ssm.model.builder.InstancePartBuilder;
import com.velvera.ssm.model.builder.PTPolicyPartBuilder;
import com.velvera.ssm.model.builder.ResourcePartBuilder;
import com.velvera.ssm.model.builder.ServiceDiscoveryPartBuilder;
import com.velvera.ssm.model.builder.ServicePartBuilder;
import com.velvera.ssm.model.builder.ServicegroupPartBuilder;
import com.velvera.ssm.model.builder.TimeperiodPartBuilder;
import com.velvera.ssm.model.builder.UserDefinedMacroPartBuilder;
import com.velvera.ssm.model.builder.WebArgumentPartBuilder;
import com.velvera.ssm.model.builder.WebCommandPartBuilder;

import java.util.Arrays;
import java.util.List;

public class SSMConfigPlatform extends ConfigPlatform implements ISSMConfigPlatform {
    /**
     * Stays null until the first call to get().
     */
    private static SSMConfigPlatform mInstance = null;

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private SSMConfigPlatform(){}

    /**
     * Arrays.asList gives a fixed-size list: elements can be replaced with set, but add or remove
     * throws UnsupportedOperationException. There are 19 builders but only 15 bindings;
     * UserDefinedMacro, Directive, Resource and Comment have a builder with no matching binding.
     */
    public static final List<IModelPartBuilder> mModelPartBuilders = Arrays.asList(
            new UserDefinedMacroPartBuilder(),
            new CommandPartBuilder(),
            new ContactgroupPartBuilder(),
            new ContactPartBuilder(),        
            new HostgroupPartBuilder(),
            new HostPartBuilder(),
            new InstancePartBuilder(),
            new ServicegroupPartBuilder(),
            new ServicePartBuilder(),
            new TimeperiodPartBuilder(),
            new WebCommandPartBuilder(),
            new HostDiscoveryPartBuilder(),
            new ServiceDiscoveryPartBuilder(),
            new DirectivePartBuilder(),
            new ResourcePartBuilder(),
            new CommentPartBuilder(),
            new PTPolicyPartBuilder(),
            new WebArgumentPartBuilder(),
            new ArgumentPartBuilder()
    );      

    /**
     * The list order is the order the base class receives, which differs from the builder list;
     * Command, for example, comes second there but eleventh here.
     */
    public static final List<IModelBinding> mModelBindings = Arrays.asList(
            new ContactgroupBinding(),
            new ContactBinding(),
            new HostgroupBinding(),
            new HostBinding(),
            new InstanceBinding(),
            new ServicegroupBinding(),
            new ServiceBinding(),
            new TimeperiodBinding(),
            new HostDiscoveryBinding(),
            new ServiceDiscoveryBinding(),
            new CommandBinding(),
            new WebCommandBinding(),
            new PTPolicyBinding(),
            new WebArgumentBinding(),
            new ArgumentBinding()
    );      
      
    @Override
    protected List<IModelBinding> getModelBindings() {        
        // Returns the shared static list itself, so the base class and every caller see the same
        // object.
        return mModelBindings;                         
    }

    @Override
    protected List<IModelPartBuilder> getModelPartBuilders() {        
        return mModelPartBuilders;
    }
    
    /**
     * This is an instance field, unlike the static lists, and holds one adapter per platform
     * object.
     */
    private ServerModelContextAdapter mServerModelAdapter = null;

    @Override
    public ServerModelContextAdapter getServerModelContextAdapter() {                
        // getModelContext() is called only on this first request; later calls return the same
        // adapter without consulting the context again.
        if(mServerModelAdapter == null){
            mServerModelAdapter = new ServerModelContextAdapter(getModelContext());
        }
        return mServerModelAdapter;
    }
    
    /**
     * Each later call returns the instance made on the first call.
     */
    public static SSMConfigPlatform get(){
        if(null==mInstance){
            mInstance = new SSMConfigPlatform();
        }    
        return mInstance;
    }
    
}
