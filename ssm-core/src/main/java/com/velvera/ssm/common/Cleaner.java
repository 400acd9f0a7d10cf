/*
 * Null-tolerant helpers that release many kinds of resources through one overloaded close method,
 * typically called from finally blocks. The compiler picks the overload from the argument's static
 * type, so a Socket or ZipFile variable gets its own overload even though it is also Closeable.
 * Checked IOException and SQLException are caught and logged with only their message, so callers
 * never see them; unchecked exceptions pass through. For collections "close" means clearing, for a
 * Process destroy, for a FileLock release, and an ExecutorService is shut down with bounded waits.
 */
package com.velvera.ssm.common;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cleaner {
  private static Logger logger = LoggerFactory.getLogger(Cleaner.class);

  /**
   * Logs at error level and returns normally, so a failed close cannot replace an exception
   * already thrown from the caller's try block.
   */
  public static void close(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        logger.error("Fails to close a Closeable object, exception {} ", e.getMessage());
      }
    }
  }
  
  public static void close(Socket c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        logger.error("Fails to close a Socket object, exception {} ", e.getMessage());
      }
    }
  }
  
  public static void close(ServerSocket aSrvSocket) {
    try {
      if (aSrvSocket != null) {
        aSrvSocket.close();
      }
    } catch (IOException e) {
      logger.error("Fails to close a ServerSocket object, exception {} ", e.getMessage());
    }
  }
  
  public static void close(JarFile aJarFile) {
    try {
      if (aJarFile != null) {
        aJarFile.close();
      }
    } catch (IOException e) {
      logger.error("Fails to close a JarFile object, exception {} ", e.getMessage());
    }
  }
  
  /**
   * ResultSet, Statement and Connection are AutoCloseable but not Closeable and throw
   * SQLException, hence their own overloads.
   */
  public static void close(ResultSet aResultSet) {
    try {
      if (aResultSet != null) {
        aResultSet.close();
      }
    } catch (SQLException e) {
      logger.error("Fails to close a ResultSet object, exception {} ", e.getMessage());
    }
  }
  
  public static void close(Statement aStatement) {
    try {
      if (aStatement != null) {
        aStatement.close();
      }
    } catch (SQLException e) {
      logger.error("Fails to close a Statement object, exception {} ", e.getMessage());
    }
  }

  public static void close(Connection aConnection) {
    try {
      if (aConnection != null) {
        aConnection.close();
      }
    } catch (SQLException e) {
      logger.error("Fails to close a Connection object, exception {} ", e.getMessage());
    }
  }

  /**
   * DatagramSocket.close declares no checked exception, so no try block is needed.
   */
  public static void close(DatagramSocket aDatagramSocket) {
    if (aDatagramSocket != null) {
      aDatagramSocket.close();
    }
  }
  
  /**
   * The lock is released, not closed; the channel it came from stays open.
   */
  public static void close(FileLock aFileLock) {
    try {
      if (aFileLock != null) {
        aFileLock.release();
      }
    } catch (IOException e) {
      logger.error("Fails to release a FileLock object, exception {} ", e.getMessage());
    }
  }
  
  /**
   * Empties the map in place; an unmodifiable map throws UnsupportedOperationException, which is
   * not caught here.
   */
  public static void close(Map<?, ?> aMap) {
    if (aMap != null) {
      aMap.clear();
    }
  }

  /**
   * Chosen over the Collection overload when the static type is List; the effect is the same.
   */
  public static void close(List<?> aList) {
    if (aList != null) {
      aList.clear();
    }
  }

  public static void close(Collection<?> aCollection) {
    if (aCollection != null) {
      aCollection.clear();
    }
  }
  
  /**
   * destroy asks the process to end and returns at once without waiting for it to exit.
   */
  public static void close (Process aProcess) {
    if (null != aProcess) {
      aProcess.destroy();
    }
  }
  
  public static void close (ZipFile aZipFile) {
    try {
      if (aZipFile != null) {
        aZipFile.close();
      }
    } catch (IOException e) {
      logger.error("Fails to close zip file, exception {} ", e.getMessage());
    }
  }

  /**
   * Try to shut down a given thread pool when it is not null and not shut down yet.
   * It will not throw any exceptions or errors.
   *
   * @param aExecutorThreadPool a thread pool.
   */
  public static void close(ExecutorService aExecutorThreadPool) {
    // When it is null, do nothing. Just return.
    if (null == aExecutorThreadPool) {
      return;
    }

    // If the shutdown method was called previously, re-calling it has no effect.
    if (aExecutorThreadPool.isShutdown()) {
      return;
    }

    // Stops new submissions; tasks already queued still run.
    aExecutorThreadPool.shutdown();

    try {
      // In the worst case the caller blocks about ten minutes and five seconds: ten for a graceful
      // finish, then five more after shutdownNow interrupts running tasks.
      if (!aExecutorThreadPool.awaitTermination(10, TimeUnit.MINUTES)) {
        aExecutorThreadPool.shutdownNow();
        if (!aExecutorThreadPool.awaitTermination(5, TimeUnit.SECONDS)) {
          logger.warn("Fails to terminate the Threadpool({})",
              aExecutorThreadPool.toString());
        }
      }
    } catch (InterruptedException ie) {
      aExecutorThreadPool.shutdownNow();
      // Restores the interrupt flag that awaitTermination cleared, so code further up the calling
      // thread can still see it.
      Thread.currentThread().interrupt();
      logger.warn("Interrupted exception occurred while terminating the Threadpool.");
    }
  }

  public static void close(Stream<?> stream) {
    if (null == stream) {
      return;
    }
    // Runs any handlers registered with onClose; Stream is AutoCloseable, not Closeable, so it
    // needs this overload.
    stream.close();
  }

}
