/*
 * Builds the wizard step where the user picks a discovery type. A radio group holds four radios,
 * and each radio's model is an IDiscovery implementation class: agent, agentless, IPMI or Redfish.
 * The group's selection is therefore the chosen class itself. Each label element gets a "for"
 * attribute pointing at its radio's markup id, and a feedback panel shows messages for the step.
 */
package com.velvera.ssm.server.web.wizard.host.step;

import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;

public class DiscoveryTypeStepPanel extends Panel {

	private static final long serialVersionUID = 1L;
	public DiscoveryTypeStepPanel(String id) {
		super(id);
		// The group's model value is the Class selected, not an index or a name.
		final RadioGroup<Class<? extends IDiscovery>> groupType = new RadioGroup<>("hostDiscoveryObj.type");
		// The component ids "0" to "3" must match the wicket:id values of the radios in the
		// markup.
		final Radio<Class<? extends IDiscovery>> radioAgent = new Radio<>(String.valueOf(0), new Model<>(AgentDiscovery.class));
		final Radio<Class<? extends IDiscovery>> radioAgentless = new Radio<>(String.valueOf(1), new Model<>(AgentlessDiscovery.class));
		final Radio<Class<? extends IDiscovery>> radioIPMI = new Radio<>(String.valueOf(2), new Model<>(IpmiDiscovery.class));
		final Radio<Class<? extends IDiscovery>> radioRedfish = new Radio<>(String.valueOf(3), new Model<>(RedfishDiscovery.class));
		
		groupType.add(radioAgent);
        groupType.add(radioAgentless);
        groupType.add(radioIPMI);
        groupType.add(radioRedfish);

        // bind each label's "for" attribute to its radio button
        final WebMarkupContainer label1 = new WebMarkupContainer("label1");
        // getMarkupId() is read during construction and placed in a static model, so the label
        // points at the id the radio holds now.
        label1.add(new AttributeModifier("for", new Model<>(radioAgent.getMarkupId())));

        final WebMarkupContainer label2 = new WebMarkupContainer("label2");
        label2.add(new AttributeModifier("for", new Model<>(radioAgentless.getMarkupId())));

        final WebMarkupContainer label3 = new WebMarkupContainer("label3");
        label3.add(new AttributeModifier("for", new Model<>(radioIPMI.getMarkupId())));

        final WebMarkupContainer label4 = new WebMarkupContainer("label4");
        label4.add(new AttributeModifier("for", new Model<>(radioRedfish.getMarkupId())));
        
        // The labels are children of the group, so their markup sits inside the group's tag.
        groupType.add(label1);
        groupType.add(label2);
        groupType.add(label3);
        groupType.add(label4);
        
        add(groupType);
		
		// Shows messages for this step, for example when no discovery type is selected.
		add(new FeedbackPanel("feedback"));
	}
	

	
}
