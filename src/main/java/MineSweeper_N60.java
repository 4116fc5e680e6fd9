/*
 * Runs the MIDlet. The constructor creates the full-screen canvas and the engine, each of which
 * starts its own thread, then creates the renderer and input handler and links all four. The
 * canvas thread requests a repaint every 80 ms, painting goes to the renderer, and key presses
 * reach the input handler as small codes.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the engine, renderer and input handler. The game and canvas threads run until quit() or
 * destroyApp sets exiting.
 */
public class MineSweeper_N60 extends MIDlet
{
    GameEngine engine;
    GameRenderer renderer;
    InputHandler input;
    Display display = null;
    GameCanvas canvas = null;
    volatile boolean exiting = false;

    public MineSweeper_N60()
    {
        canvas = new GameCanvas();
        engine = new GameEngine(this);
        this.renderer = new GameRenderer();
        this.input = new InputHandler();
        // bind supplies the renderer that the engine's update needs once its splash timer passes
        // 100.
        engine.bind(renderer, input);
        renderer.attach(engine, input);
        input.init(engine, renderer);
    }

    public void startApp()
    {
        // Display is fetched once and reused. The engine also calls this from returnToMenu and
        // openNameEntry to make the canvas current again.
        if (display == null)
        {
            display = Display.getDisplay(this);
        }

        display.setCurrent(canvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        exiting = true;
    }

    final void quit()
    {
        // After notifyDestroyed the platform does not call destroyApp, so the flag and destroyApp
        // are handled here first.
        exiting = true;
        destroyApp(true);
        notifyDestroyed();
    }

    final class GameCanvas extends FullCanvas implements Runnable
    {
        Thread thread;

        public GameCanvas()
        {
            thread = new Thread(this);
            thread.start();
        }

        public final void paint(Graphics g)
        {
            MineSweeper_N60.this.renderer.render(g);
        }

        /**
         * Only presses are forwarded. Repeats and releases are not handled by this canvas.
         */
        public final void keyPressed(int keyCode)
        {
            MineSweeper_N60.this.input.handleKey(mapKey(keyCode));
        }

        public final void run()
        {
            while (!MineSweeper_N60.this.exiting)
            {
                // Repaints at about 12.5 frames a second, half the engine's rate, so roughly two
                // updates pass between frames.
                repaint();

                try
                {
                    Thread.sleep(80L);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        private int mapKey(int keyCode)
        {
            switch (keyCode)
            {
                // negative codes are device keys outside the keypad
                case -7: return 16;
                case -6: return 15;
                case -5: return 10;
                case -4: return 14;
                case -3: return 13;
                case -2: return 12;
                case -1:
                case 1: return 11;

                case KEY_POUND: return 18;
                case KEY_STAR: return 17;

                // digit keys map to 0-9
                case KEY_NUM0:
                case KEY_NUM1:
                case KEY_NUM2:
                case KEY_NUM3:
                case KEY_NUM4:
                case KEY_NUM5:
                case KEY_NUM6:
                case KEY_NUM7:
                case KEY_NUM8:
                // This relies on KEY_NUM0 to KEY_NUM9 being consecutive character codes 48 to 57.
                // For example, KEY_NUM7 = 55 gives 7.
                case KEY_NUM9: return keyCode - KEY_NUM0;
            }

            // Unlisted keys reach handleKey as -1.
            return -1;
        }
    }
}
