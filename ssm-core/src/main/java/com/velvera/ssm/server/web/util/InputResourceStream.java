package com.velvera.ssm.server.web.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;

/**
 * {@link InputResourceStream} that wraps an {@link InputStream}.
 *
 */
public final class InputResourceStream extends AbstractResourceStream {
	/**
	 * For serializable version information.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Input stream.
	 */
	private transient InputStream mIn;
	
	/**
	 * Gets a new instance.
	 * 
	 * @param aIn	Input stream.
	 */
	public InputResourceStream(InputStream aIn) {
		// The caller's stream is held, not copied. The field is transient, so after
		// deserialization getInputStream returns null and close throws.
		mIn = aIn;
	}
	
	/**
	 * Gets the input stream of this resource stream.
	 */
	@Override
	public InputStream getInputStream() throws ResourceStreamNotFoundException {
		return mIn;
	}
	
	/**
	 * Closes the input stream of this resource stream.
	 */
	@Override
	public void close() throws IOException {
		mIn.close();
	}
}
