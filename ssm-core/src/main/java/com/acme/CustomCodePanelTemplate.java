package com.acme;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

public class CustomCodePanelTemplate extends CustomCodePanel {
	
	/**
	 * Use AWT to create the UI and return true if setup was successful. This method will be called after
	 * installVariables are initialized and before the panel is displayed.
	 * @param ccpp The Proxy for the custom code panel.
	 * @see com.zerog.ia.api.pub.CustomCodePanelProxy
	 * @return true if panel was setup successfully 
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp) 
	{		
		// Reports setup as successful without adding any AWT components to the panel.
		return true;
	}	
}
