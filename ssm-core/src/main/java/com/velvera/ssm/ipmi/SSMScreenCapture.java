/*
 * Captures a screen through the inherited capture, then blocks until the video decode thread has
 * ended before returning. That thread is found with reflection, by reading a private field of the
 * superclass and then a private field of the RemoteVideo object it holds.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.lang.reflect.Field;

import smc.ScreenCapture;

import tw.com.aten.ikvm.ui.RemoteVideo;

public class SSMScreenCapture extends ScreenCapture {

  @Override
  public void capture(String ip, String userName, String password, String filename,
      boolean isDislayAfterCapture, boolean wakeUp) throws Exception {

    super.capture(ip, userName, password, filename, isDislayAfterCapture, wakeUp);

    // Wait for the decode thread to exit; fall back to a short sleep if it can't be reached.
    try {
      RemoteVideo remoteVideo = getRemoteVideo();

      Thread t = getDecodeThread(remoteVideo);

      // join has no timeout, so capture does not return until the decode thread ends; an interrupt
      // during the wait lands in the fallback sleep.
      t.join();

      t.interrupt();
    } catch (Exception e) {
      ThreadUtil.sleep(1000);
    }
  }

  private RemoteVideo getRemoteVideo() throws Exception {
    Field f = ScreenCapture.class.getDeclaredField("remoteVideo");
    // setAccessible lets the private field be read; if the field is renamed, a
    // NoSuchFieldException is thrown, which capture catches.
    f.setAccessible(true);
    Object rv = f.get(this);
    if(rv != null && rv instanceof RemoteVideo) {
      return (RemoteVideo)rv;
    }

    throw new UnhandledException("Can't retrieve remoteVideo object.");
  }

  private Thread getDecodeThread(RemoteVideo remoteVedio) throws Exception {
    Field f = RemoteVideo.class.getDeclaredField("decodeThread");
    f.setAccessible(true);
    Object thread = f.get(remoteVedio);
    if(thread != null && thread instanceof Thread) {
      return (Thread)thread;
    }

    throw new UnhandledException("Can't retrieve decodeThread object.");
  }
}
