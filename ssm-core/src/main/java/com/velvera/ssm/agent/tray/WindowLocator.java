/*
 * Works out where to place a popup window of a given size. getLocation finds the monitor
 * containing the mouse point, falling back to the default monitor, and shrinks its bounds by
 * insets such as a taskbar. It then clamps the point into that usable area and pulls it left and
 * up until the window fits. getCenterScreen instead centres the window on the total screen size.
 */
package com.velvera.ssm.agent.tray;

import com.velvera.ssm.common.Pair;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class WindowLocator {
    public static Pair<Integer, Integer> getLocation(MouseEvent event, int width, int height) {
        Point point = event.getPoint();

        Rectangle bounds = getSafeScreenBounds(point);
        int x = point.x;
        int y = point.y;

        if (y < bounds.y) {
            y = bounds.y;
        } else if (y > bounds.y + bounds.height) {
            y = bounds.y + bounds.height;
        }

        if (x < bounds.x) {
            x = bounds.x;
        } else if (x > bounds.x + bounds.width) {
            x = bounds.x + bounds.width;
        }

        // Example: usable area 0,0 to 1920x1040, a click at 1900,1060 and a 300x200 window. y is
        // first clamped to 1040, then x becomes 1620 and y becomes 840, so the window ends at the
        // area's edges.
        if (x + width > bounds.x + bounds.width) {
            x = bounds.x + bounds.width - width;
        }

        if (y + height > bounds.y + bounds.height) {
            y = bounds.y + bounds.height - height;
        }

        return new Pair<>(new Integer(x), new Integer(y));
    }

    public static Rectangle getSafeScreenBounds(Point p) {
        Rectangle bounds = getScreenBoundsAt(p);
        Insets screenInsets = getScreenInsetsAt(p);

        // Insets move the origin inward and shrink the size on both sides. For example, a 40-pixel
        // bottom taskbar on a 1920x1080 screen gives 0,0,1920,1040.
        bounds.x += screenInsets.left;
        bounds.y += screenInsets.top;
        bounds.width -= (screenInsets.left + screenInsets.right);
        bounds.height -= (screenInsets.top + screenInsets.bottom);

        return bounds;
    }

    public static Insets getScreenInsetsAt(Point p) {
        GraphicsDevice gd = getGraphicsDeviceAt(p);
        Insets insets = null;
        if (gd != null) {
            insets = Toolkit.getDefaultToolkit().getScreenInsets(gd.getDefaultConfiguration());
        }
        return insets;
    }

    public static Rectangle getScreenBoundsAt(Point p) {
        GraphicsDevice gd = getGraphicsDeviceAt(p);
        Rectangle bounds = null;
        if (gd != null) {
            bounds = gd.getDefaultConfiguration().getBounds();
        }

        return bounds;

    }

    /**
     * Picks the first screen device whose bounds contain the point; if none does, it falls back to
     * the default screen device.
     */
    public static GraphicsDevice getGraphicsDeviceAt(Point pos) {
        GraphicsDevice device = null;

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        GraphicsDevice lstGDs[] = ge.getScreenDevices();
        ArrayList lstDevices = new ArrayList(lstGDs.length);

        for (GraphicsDevice gd : lstGDs) {
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            Rectangle screenBounds = gc.getBounds();

            if (screenBounds.contains(pos)) {
                lstDevices.add(gd);
            }
        }

        if (lstDevices.size() > 0) {
            device = (GraphicsDevice) lstDevices.get(0);
        } else {
            device = ge.getDefaultScreenDevice();
        }

        return device;
    }

    public static Pair<Integer, Integer> getCenterScreen(int width, int height) {
        Dimension scrnsize = Toolkit.getDefaultToolkit().getScreenSize();

        // Integer division rounds down: a 400x300 window on a 1920x1080 screen gets 760,390.
        int x = (scrnsize.width - width) / 2;
        int y = (scrnsize.height - height) / 2;

        return new Pair<>(new Integer(x), new Integer(y));
    }
}
