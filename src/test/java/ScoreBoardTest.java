/*
 * Checks the Top 5 table three ways: by winning a level and following the win through its screens,
 * the name entry and the table; by opening the table and the scorecard from the main menu; and by
 * feeding ScoreBoard.submit directly. The win is reached by flagging every mine, with a flagged
 * safe cell holding it back until the last step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreBoardTest extends MidletTest
{
    @Test
    public void aWinGoesThroughSubmitAndTheNameEntryToTheTopFive() throws Exception
    {
        toMenu();
        play(0);

        // A flag on a safe cell holds the win back until it is taken away again.
        int safe = 0;

        while (game.mines[safe % 8][safe / 8] >= 9)
        {
            safe++;
        }

        moveTo(safe % 8, safe / 8);
        press(DIGIT_3);

        // Flags each mine in turn; the extra flag keeps wins at 0 throughout.
        for (int x = 0; x < 8; x++)
        {
            for (int y = 0; y < 8; y++)
            {
                if (game.mines[x][y] >= 9)
                {
                    moveTo(x, y);
                    press(DIGIT_3);
                }
            }
        }

        assertEquals(0, game.scoreBoard.wins);
        moveTo(safe % 8, safe / 8);
        // Taking that flag away completes the win: state 9 and one win.
        press(DIGIT_3);
        assertEquals(9, game.state);
        assertEquals(1, game.scoreBoard.wins);

        // Keys in state 9 act only once screen 5 is up, so the test waits for it.
        while (renderer.screen != 5)
        {
            Thread.sleep(20);
        }

        press(SELECT);
        assertEquals(7, renderer.screen);
        render();
        press(SELECT);
        assertEquals(8, renderer.screen);
        assertEquals("Submit", renderer.helpText.title);
        render();
        // On screen 8, '*' opens the name entry in state 17 on screen 13.
        press(STAR);
        assertEquals(17, game.state);
        assertEquals(13, renderer.screen);

        // Up turns A to B, down turns A back round to Z, and right stops at the third letter.
        press(UP);
        press(RIGHT);
        press(DOWN);
        press(RIGHT, 2);
        press(UP);
        press(LEFT);
        // Traced: up gives B at 0, right and down give Z at 1, two rights stop at 2 where up gives
        // B.
        assertEquals("BZB", new String(renderer.nameEntry.name));
        render();
        // Select records frameCount / 25 in row 0 under the entered name; row 1 stays empty at
        // 999.
        press(SELECT);
        assertEquals(10, renderer.screen);
        assertEquals(game.frameCount / 25, game.scoreBoard.scores[0]);
        assertEquals("BZB", game.scoreBoard.names[0]);
        assertEquals(999, game.scoreBoard.scores[1]);
        render();
        press(SELECT);
        assertEquals(3, game.state);
    }

    @Test
    public void topScoreAndGlobalScorecardShowTheTopFive() throws Exception
    {
        toMenu();
        // Row 3 shows the table on screen 10, and '#' goes back.
        press(DOWN, 3);
        press(SELECT);
        assertEquals(10, renderer.screen);
        render();
        press(POUND);
        assertEquals(3, game.state);

        press(DOWN, 4);
        press(SELECT);
        assertEquals(11, renderer.screen);
        assertEquals("Global Scorecard", renderer.helpText.title);
        render();
        press(POUND);
        assertEquals(3, game.state);

        press(DOWN, 4);
        press(SELECT);
        // The first select opens screen 11 from row 4; the second does nothing there, as only '*'
        // and '#' act.
        press(SELECT);
        assertEquals(11, renderer.screen);
        press(STAR);
        assertEquals(10, renderer.screen);
    }

    @Test
    public void submitKeepsTheFiveLowestInOrder()
    {
        // open gives nameEntry its game and a fresh name.
        renderer.nameEntry.open(game);
        submit("AAA", 50);
        submit("BBB", 30);
        submit("CCC", 70);
        submit("DDD", 10);
        submit("EEE", 40);
        assertArrayEquals(new int[] { 10, 30, 40, 50, 70 }, game.scoreBoard.scores);

        // 20 enters at row 1 and pushes 70 out; a second 50 ties the fifth row, which submit
        // passes over, so it stays out.
        submit("FFF", 20);
        submit("GGG", 50);
        assertArrayEquals(new int[] { 10, 20, 30, 40, 50 }, game.scoreBoard.scores);
        assertArrayEquals(new String[] { "DDD", "FFF", "BBB", "EEE", "AAA" }, game.scoreBoard.names);
    }

    private void submit(String name, int score)
    {
        // submit copies the name from nameEntry, so the letters are set first.
        renderer.nameEntry.name = name.toCharArray();
        game.scoreBoard.submit(score);
    }
}
