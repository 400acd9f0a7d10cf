package com.velvera.ssm.server.web.resource;

import java.util.Locale;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.request.resource.ResourceReference;

public class SimpleResourceReference extends ResourceReference
{

	private static final long serialVersionUID = 1L;
	
	private final IResource resource;

	/**
	 * Create a resource reference from the given scope/key/locale/style/variation.
	 * 
	 * @param scope
	 *            the scope of the resource reference
	 * @param name
	 *            the name of the resource reference
	 * @param locale
	 *            the locale of the resource reference
	 * @param style
	 *            the style of the resource reference
	 * @param variation
	 *            the variation of the resource reference
	 * @param resource custom rendered resource
	 */
	public SimpleResourceReference(final Class<?> scope, final String name, Locale locale, String style, String variation, IResource resource)
	{
		super(scope, name, locale, style, variation);
		this.resource = resource;
	}
	public SimpleResourceReference(Class<?> aScope, String aName, IResource aResource){
		this(aScope,aName,null,null,null,aResource);
	}
	public SimpleResourceReference(Component aOnwer, IResource aResource){
		this(aOnwer.getClass(),aOnwer.getId(),aOnwer.getLocale(),aOnwer.getStyle(),aOnwer.getVariation(),aResource);
	}
	public SimpleResourceReference(IResource aResource){
		this(Application.get().getClass(),aResource.getClass().getSimpleName(),null,null,null,aResource);
	}
	/**
	 * 
	 * @see org.apache.wicket.request.resource.ResourceReference#getResource()
	 */
	@Override
	public IResource getResource(){
		return this.resource;
	}

}
