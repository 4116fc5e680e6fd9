import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode and drives it with raw key codes, as
 * the phone's keypad would.
 */
public abstract class MidletTest
{
    /**
     * Raw key codes that GameCanvas.mapKey turns into the game's up, down, left, right, select and
     * a soft key.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT = -6;
    static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;
    static final int DIGIT_3 = Canvas.KEY_NUM3, DIGIT_5 = Canvas.KEY_NUM5;

    MineSweeper_N60 midlet;
    GameEngine game;
    GameRenderer renderer;

    @Before
    public void start() throws Exception
    {
        // The system class loader loads the MIDlet, so the cast below and the field reads use the
        // same classes as the test.
        Headless.main(new String[] { "--usesystemclassloader", "MineSweeper_N60" });
        midlet = (MineSweeper_N60) MIDletBridge.getCurrentMIDlet();
        game = midlet.engine;
        renderer = midlet.renderer;
    }

    @After
    public void stop()
    {
        midlet.quit();
    }

    /** Waits for the intro, then leaves it with a key for the main menu. */
    final void toMenu() throws Exception
    {
        waitForState(2);
        press(SELECT);
    }

    /** Presses a key once the camera has stopped moving, since no key acts while it moves. */
    final void press(int keyCode) throws Exception
    {
        // States 5, 6 and 18 are the moving camera. The wait ends after 2000 × 20 ms, which is 40
        // s, and the key is pressed even then.
        for (int i = 0; (i < 2000) && ((game.state == 5) || (game.state == 6) || (game.state == 18)); i++)
        {
            Thread.sleep(20);
        }

        // Called on the test thread, so the key is handled before press returns.
        midlet.canvas.keyPressed(keyCode);
    }

    final void press(int keyCode, int times) throws Exception
    {
        for (int i = 0; i < times; i++)
        {
            press(keyCode);
        }
    }

    final void waitForState(int state) throws Exception
    {
        // The wait lasts at most 40 s. After that, the assertion reports the state reached.
        for (int i = 0; (i < 2000) && (game.state != state); i++)
        {
            Thread.sleep(20);
        }

        org.junit.Assert.assertEquals(state, game.state);
    }

    /** From the main menu through the story and the level select to the new board. */
    final void chooseLevel(int level) throws Exception
    {
        // The first select leaves the main menu for the story, and the second leaves the story for
        // the level select. Then there is one down per level from the first.
        press(SELECT, 2);
        press(DOWN, level);
        press(SELECT);
    }

    /** Chooses the level, then waits for the camera's pan over it to end and play to begin. */
    final void play(int level) throws Exception
    {
        chooseLevel(level);
        waitForState(4);
    }

    final void moveTo(int x, int y) throws Exception
    {
        while (game.cursorX != x)
        {
            press((game.cursorX < x) ? RIGHT : LEFT);
        }

        while (game.cursorY != y)
        {
            press((game.cursorY < y) ? DOWN : UP);
        }
    }

    /** Draws the current screen as the canvas would, and gives the picture. */
    final Image render()
    {
        Image image = Image.createImage(game.screenWidth, game.screenHeight);

        renderer.render(image.getGraphics());

        return image;
    }

    static final int rgb(Image image, int x, int y)
    {
        int[] pixel = new int[1];

        image.getRGB(pixel, 0, 1, x, y, 1, 1);

        // The mask drops the alpha byte, leaving 0xRRGGBB.
        return pixel[0] & 0xffffff;
    }
}
