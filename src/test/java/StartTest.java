/*
 * Checks the start: state 1 while loading, then the intro in state 2 on the canvas, and any key,
 * here digit 7, opening the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends MidletTest
{
    @Test
    public void loadingBarThenIntroThenMenuOnAKey() throws Exception
    {
        assertEquals(1, game.state);
        assertEquals(0, rgb(render(), 38, 189));

        waitForState(2);
        assertEquals(2, renderer.screen);
        assertSame(midlet.canvas, midlet.display.getCurrent());

        midlet.canvas.keyPressed(Canvas.KEY_NUM7);
        assertEquals(3, game.state);
        assertEquals(3, renderer.screen);

        // The selected row stands on the grey title bar, the others on no bar.
        Image menu = render();

        // The selected row 0 sits on a grey bar; row 1, 18 pixels below, sits on white.
        assertEquals(0xc8c8c8, rgb(menu, 30, 66));
        assertEquals(0xffffff, rgb(menu, 30, 66 + 18));
    }
}
