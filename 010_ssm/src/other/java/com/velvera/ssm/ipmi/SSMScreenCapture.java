/*
 * Runs the inherited screen capture and then blocks until the video decoding thread behind it has
 * finished. That thread is reached by reflection: first the private remoteVideo field of
 * ScreenCapture, then the private decodeThread field of RemoteVideo. If either lookup or the wait
 * fails, the capture pauses one second instead.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.lang.reflect.Field;

import smc.ScreenCapture;

import tw.com.aten.ikvm.ui.RemoteVideo;

public class SSMScreenCapture extends ScreenCapture
{
	@Override
	public void capture(String ip, String username, String pass, String filename, boolean saveToDisk, boolean fullScreen) throws Exception
	{
		super.capture(ip, username, pass, filename, saveToDisk, fullScreen);
		try {
			// join has no timeout, so capture returns only once the decode thread ends or the wait
			// is interrupted.
			Thread decodeThread = getDecodeThread(getRemoteVideo());
			decodeThread.join();
			decodeThread.interrupt();
		} catch (Exception e) {
			// Any failure here, including a renamed field or a null value, falls back to a fixed
			// one second wait.
			ThreadUtil.sleep(1000L);
		}
	}
	
	private RemoteVideo getRemoteVideo() throws Exception
	{
		Field remoteVideoField = ScreenCapture.class.getDeclaredField("remoteVideo");
		remoteVideoField.setAccessible(true);
		Object remoteVideoObject = (Object) remoteVideoField.get(this);
		if (remoteVideoObject != null && remoteVideoObject instanceof RemoteVideo)	return (RemoteVideo)remoteVideoObject;
		throw new UnhandledException("Can't retrieve remoteVideo object.");
	}

	private Thread getDecodeThread(RemoteVideo remoteVideo) throws Exception
	{
		Field decodeThreadField = RemoteVideo.class.getDeclaredField("decodeThread");
		decodeThreadField.setAccessible(true);
		Object decodeThreadObject = (Object)decodeThreadField.get(remoteVideo);
		if (decodeThreadObject != null && decodeThreadObject instanceof Thread) return (Thread)decodeThreadObject;
		throw new UnhandledException("Can't retrieve decodeThread object.");
	}
		
}
