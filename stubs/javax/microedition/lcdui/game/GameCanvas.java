/*
 * Stand-in for MicroEmulator 2.0.4's GameCanvas, put ahead of the emulator jar on the start
 * command's class path (see README). The emulator's flushGraphics repaints through paint(),
 * which the game overrides to draw its menus; this one copies the off-screen buffer straight
 * to the emulator's display, as MIDP's flushGraphics does, without calling paint().
 */
package javax.microedition.lcdui.game;

import java.awt.Frame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

public abstract class GameCanvas extends Canvas
{
	private Image offscreenBuffer;

	protected GameCanvas(final boolean suppressKeyEvents)
	{
		// The emulator's Canvas asks for this on every key and on a change of size.
		GameCanvasKeyAccess keyAccess = new GameCanvasKeyAccess()
		{
			public boolean suppressedKeyEvents(GameCanvas canvas)
			{
				return suppressKeyEvents;
			}

			// Key states are only kept for getKeyStates, which nothing here calls.
			public void recordKeyPressed(GameCanvas canvas, int gameAction)
			{
			}

			public void recordKeyReleased(GameCanvas canvas, int gameAction)
			{
			}

			public void setActualKeyState(GameCanvas canvas, int keyState)
			{
			}

			public void initBuffer()
			{
				offscreenBuffer = Image.createImage(getWidth(), getHeight());
			}
		};
		MIDletBridge.registerGameCanvasKeyAccess(this, keyAccess);
		keyAccess.initBuffer();
	}

	protected Graphics getGraphics()
	{
		return offscreenBuffer.getGraphics();
	}

	public void paint(Graphics g)
	{
		g.drawImage(offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void flushGraphics()
	{
		// Unlike MIDP, where a flush does nothing while the canvas is hidden, this copies the
		// buffer whatever is shown.
		Image display = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		synchronized (display)
		{
			display.getGraphics().drawImage(offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].repaint();
	}
}
