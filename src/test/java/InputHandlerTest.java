/*
 * Drives the running MIDlet with MidletTest's key presses and checks how InputHandler moves the
 * menu selection, the board cursor and game.state, and how the board it leads to is built. Each
 * test starts from the intro with toMenu, and most reach a board through chooseLevel or play,
 * which wait on the camera's pan. Board checks read game.cover and game.mines directly: a mines
 * value of 9 or more marks a mine, and cover reads 0 when covered, 1 when flagged and 2 when open,
 * as the assertions show. The render calls draw each screen reached without checking its pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class InputHandlerTest extends MidletTest
{
    @Test
    public void menuRowsWrapAtBothEnds() throws Exception
    {
        toMenu();
        assertEquals(0, midlet.input.selected);

        // Up from row 0 wraps to the last of the main menu's seven rows: (0 + 7 - 1) % 7 = 6.
        press(UP);
        assertEquals(6, midlet.input.selected);
        // Digit 8 counts as down and wraps 6 back to 0; digit 2 below counts as up.
        press(Canvas.KEY_NUM8);
        assertEquals(0, midlet.input.selected);
        press(Canvas.KEY_NUM8);
        press(DOWN);
        assertEquals(2, midlet.input.selected);
        press(Canvas.KEY_NUM2);
        assertEquals(1, midlet.input.selected);
        render();
    }

    @Test
    public void startGameGoesThroughTheStoryAndTheLevelSelectToTheBoard() throws Exception
    {
        toMenu();
        // Row 0 opens the story in state 16 on screen 12, whose help text has a one-space title.
        press(SELECT);
        assertEquals(16, game.state);
        assertEquals(12, renderer.screen);
        assertEquals(" ", renderer.helpText.title);
        // In the story down scrolls the text, and only select moves on to the level select, with
        // selected reset to 0.
        press(DOWN);
        assertEquals(1, renderer.helpText.scrollPos);
        render();

        press(SELECT);
        assertEquals(6, renderer.screen);
        assertEquals(0, midlet.input.selected);
        // Up from the first of three levels wraps to level 2, the 32 by 16 board with 99 mines.
        press(UP);
        assertEquals(2, midlet.input.selected);
        render();
        press(SELECT);
        // startGame enters state 18, the camera's pan, before play.
        assertEquals(18, game.state);
        assertBoard(32, 16, 99);

        // The other two levels, each from a new start, since no key acts while the camera pans.
        for (int level = 0; level < 2; level++)
        {
            stop();
            start();
            toMenu();
            chooseLevel(level);
            // 8 << level gives 8 by 8 for level 0 and 16 by 16 for level 1, with 10 and 40 mines.
            assertBoard(8 << level, 8 << level, (level == 0) ? 10 : 40);
        }
    }

    private void assertBoard(int width, int height, int mineCount)
    {
        // The width is the number of columns in cover and the height the length of its first
        // column.
        assertEquals(width, game.cover.length);
        assertEquals(height, game.cover[0].length);
        assertEquals(mineCount, countMines());
        render();
    }

    private int countMines()
    {
        int count = 0;

        for (int x = 0; x < game.mines.length; x++)
        {
            for (int y = 0; y < game.mines[0].length; y++)
            {
                // A value of 9 or more marks a mine.
                if (game.mines[x][y] >= 9)
                {
                    count++;
                }
            }
        }

        return count;
    }

    @Test
    public void theCursorStaysOnTheBoardAndFiveUncoversAndThreeFlags() throws Exception
    {
        toMenu();
        play(0);

        // At the corner left and up leave the cursor at 0, 0, and eight rights and downs on the 8
        // by 8 board stop at 7, 7.
        press(LEFT);
        press(UP);
        assertEquals(0, game.cursorX);
        assertEquals(0, game.cursorY);
        press(RIGHT, 8);
        press(DOWN, 8);
        assertEquals(7, game.cursorX);
        assertEquals(7, game.cursorY);

        int[] safe = find(false);

        moveTo(safe[0], safe[1]);
        // Digit 5 counts as select, so the mine-free cell opens to 2 and play stays in state 4.
        press(DIGIT_5);
        assertEquals(2, game.cover[safe[0]][safe[1]]);
        assertEquals(4, game.state);

        // The first cell still covered after that reveal; a first digit 3 flags it, taking the
        // mines left from 10 to 9, and a second clears it.
        int[] covered = find(true);

        moveTo(covered[0], covered[1]);
        press(DIGIT_3);
        assertEquals(1, game.cover[covered[0]][covered[1]]);
        assertEquals(9, game.mineCount - game.flagsPlaced);
        render();
        press(DIGIT_3);
        assertEquals(0, game.cover[covered[0]][covered[1]]);
        assertEquals(10, game.mineCount - game.flagsPlaced);
    }

    /** The first cell that holds no mine, or with covered set the first still covered cell. */
    private int[] find(boolean covered)
    {
        for (int x = 0; x < game.mines.length; x++)
        {
            for (int y = 0; y < game.mines[0].length; y++)
            {
                if (covered ? (game.cover[x][y] == 0) : (game.mines[x][y] < 9))
                {
                    return new int[] { x, y };
                }
            }
        }

        return null;
    }

    @Test
    public void uncoveringAMineLosesAndAKeyReturnsToTheMenu() throws Exception
    {
        toMenu();
        play(0);

        int x = 0;

        // x % 8 is the first index and x / 8 the second, so x walks the 8 by 8 board until the
        // first mine.
        while (game.mines[x % 8][x / 8] < 9)
        {
            x++;
        }

        moveTo(x % 8, x / 8);
        press(SELECT);
        // hitFlag is set at once, while state 10 is waited for rather than expected straight away.
        assertEquals(1, game.hitFlag);
        render();
        waitForState(10);
        assertEquals(5, renderer.screen);
        // In state 10 any key, here '#', returns to the main menu in state 3.
        press(POUND);
        assertEquals(3, game.state);
    }

    @Test
    public void thePauseMenuContinuesStartsAgainReturnsAndExits() throws Exception
    {
        toMenu();
        play(0);
        // The flag placed here must be cleared by New Game, as flagsPlaced being 0 later shows.
        press(DIGIT_3);

        press(SOFT);
        assertEquals(7, game.state);
        assertArrayEquals(new String[] { "Continue", "New Game", "Main Menu", "Exit" }, game.menuItems);
        // Up wraps from 0 to 3; down brings it back to row 0, Continue, which returns to state 4.
        press(UP);
        assertEquals(3, midlet.input.selected);
        press(DOWN);
        press(SELECT);
        assertEquals(4, game.state);

        // The raw code -7 opens the pause menu as SOFT does; row 1, New Game, then restarts the
        // mode in state 18 with no flags.
        press(-7);
        press(DOWN);
        press(SELECT);
        assertEquals(18, game.state);
        assertEquals(0, game.flagsPlaced);

        press(SOFT);
        // Row 2, Main Menu, puts back the main menu's rows.
        press(DOWN, 2);
        press(SELECT);
        assertEquals(3, game.state);
        assertEquals("Start Game", game.menuItems[0]);

        play(0);
        press(SOFT);
        // Each new state resets selected to 0, so up wraps to the last row, Exit.
        press(UP);
        press(SELECT);
        assertTrue(midlet.exiting);
    }

    @Test
    public void instructionsAndAboutScrollAndAKeyGoesBack() throws Exception
    {
        toMenu();
        // Row 1 shows screen 9 with the Instructions text.
        press(DOWN);
        press(SELECT);
        assertEquals(9, renderer.screen);
        assertEquals("Instructions", renderer.helpText.title);
        render();
        // Two downs and one up leave the scroll at 1; any other key, here '*', goes back.
        press(DOWN, 2);
        press(UP);
        assertEquals(1, renderer.helpText.scrollPos);
        press(STAR);
        assertEquals(3, game.state);

        // Five downs reach row 5, About, also on screen 9; digit 0 leaves it.
        press(DOWN, 5);
        press(SELECT);
        assertEquals("About Example Games", renderer.helpText.title);
        press(Canvas.KEY_NUM0);
        assertEquals(3, game.state);
    }

    @Test
    public void theSoundRowSaysWhatItDoesNext() throws Exception
    {
        toMenu();
        // Row 2 rewrites its own label: the first select reads Sound On, the second Sound Off.
        press(DOWN, 2);
        press(SELECT);
        assertEquals("Sound On", game.menuItems[2]);
        press(SELECT);
        assertEquals("Sound Off", game.menuItems[2]);

        // Another sound closes the player of the one before, so the looping intro cannot play on.
        final boolean[] closed = { false };

        // A dynamic Proxy implements Player, records whether close is called and returns null from
        // every call.
        renderer.introMusic = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
            (player, method, args) -> { closed[0] |= method.getName().equals("close"); return null; });
        renderer.playSound(1);
        assertTrue(closed[0]);
    }

    @Test
    public void eachCellCountsTheMinesAroundIt() throws Exception
    {
        toMenu();
        chooseLevel(0);

        for (int x = 0; x < 8; x++)
        {
            for (int y = 0; y < 8; y++)
            {
                int around = 0;

                // Neighbours are clamped to the board by Math.max and Math.min, so edge and corner
                // cells count fewer.
                for (int i = Math.max(0, x - 1); i <= Math.min(7, x + 1); i++)
                {
                    for (int j = Math.max(0, y - 1); j <= Math.min(7, y + 1); j++)
                    {
                        if (((i != x) || (j != y)) && (game.mines[i][j] >= 9))
                        {
                            around++;
                        }
                    }
                }

                // A mine's own cell only has to read 9 or more.
                if (game.mines[x][y] < 9)
                {
                    assertEquals(around, game.mines[x][y]);
                }
            }
        }
    }

    @Test
    public void revealOpensTheWholeEmptyRegionAndStopsAtFlags() throws Exception
    {
        toMenu();
        chooseLevel(0);

        // Mines fill column 5. Flags on column 2 shut columns 3 and 4 off from column 0.
        game.mines = new int[8][8];

        for (int y = 0; y < 8; y++)
        {
            game.mines[5][y] = 9;
            // Columns 4 and 6 hold the counts beside the mine column: 2 at the two end rows, 3
            // elsewhere.
            game.mines[4][y] = game.mines[6][y] = ((y == 0) || (y == 7)) ? 2 : 3;
            game.toggleFlag(2, y);
        }

        // Columns 0 and 1 hold no counts, so the corner's reveal spreads over both and halts at
        // the flagged column 2.
        game.reveal(0, 7);

        int[] open = { 2, 2, 2, 2, 2, 2, 2, 2 }, covered = new int[8];

        assertArrayEquals(open, game.cover[0]);
        assertArrayEquals(open, game.cover[1]);
        assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, game.cover[2]);
        assertArrayEquals(covered, game.cover[3]);

        // With one flag taken away, column 2 opens there, and the spread ends at the numbers of
        // column 4 beside the mines.
        game.toggleFlag(2, 3);
        game.reveal(2, 3);
        assertArrayEquals(new int[] { 1, 1, 1, 2, 1, 1, 1, 1 }, game.cover[2]);
        assertArrayEquals(open, game.cover[3]);
        assertArrayEquals(open, game.cover[4]);
        assertArrayEquals(covered, game.cover[5]);
        // reveal leaves the state at 18, where chooseLevel left it.
        assertEquals(18, game.state);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        toMenu();
        // Up from row 0 wraps to row 6, Exit.
        press(UP);
        press(SELECT);
        assertTrue(midlet.exiting);
    }
}
