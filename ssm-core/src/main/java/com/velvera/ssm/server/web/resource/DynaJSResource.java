package com.velvera.ssm.server.web.resource;

import java.nio.charset.StandardCharsets;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.Response;
import org.apache.wicket.request.resource.BaseDataResource;
import org.apache.wicket.request.resource.IResource;

/**
 * A Wicket style resource that renders JavaScript text.
 */
public class DynaJSResource extends BaseDataResource<String>
{
	private static final long serialVersionUID = -6527906276608428027L;

	/**
	 * Internal model that maintains the String object.
	 */
	private IModel<String> mModel;
	
	public void setData(String aOutputString){
		mModel = Model.of(aOutputString);
	}
	/**
	 * Construct for an empty JavaScript resource.
	 */
	public DynaJSResource()
	{
		// Content type
		super("application/javascript");
	}
	
	/**
	 * Construct.
	 * 
	 * @param aModel 
	 *             String model 
	 */
	public DynaJSResource(final IModel<String> aModel)
	{
		this();
		mModel = aModel;
	}

	
	public DynaJSResource(final String aData){
		this();
		setData(aData);
	}
	
	/**
	 * @see org.apache.wicket.request.resource.BaseDataResource#getData(org.apache.wicket.request.resource.IResource.Attributes)
	 */
	@Override
	public String getData(final IResource.Attributes aAttributes)
	{
		if(mModel!=null){
			return mModel.getObject();
		}
		
		return "";
	}

	/**
	 * @see org.apache.wicket.request.resource.BaseDataResource#writeData(org.apache.wicket.request.Response,
	 *      java.lang.Object)
	 */
	@Override
	protected void writeData(final Response aResponse, final String aData)
	{
		aResponse.write(aData.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @see org.apache.wicket.request.resource.BaseDataResource#getLength(java.lang.Object)
	 */
	@Override
	protected Long getLength(final String aData)
	{
		return (long)aData.getBytes(StandardCharsets.UTF_8).length;
	}
}
