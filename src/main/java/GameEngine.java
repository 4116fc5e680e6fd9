/*
 * Drives the game on its own thread: run calls update about every 40 ms, and update advances a
 * state machine in which state selects the splash delay, play, camera slides, the opening camera
 * pan and the win and loss delays. startGame builds a board through startLevel and placeMines.
 * After that, reveal and toggleFlag, called from outside, change the cover grid and move state to
 * 8 on a mine or 9 on a win. The engine changes the view only through the renderer's screen and
 * camera fields, so bind must run before the splash timer ends. timer is shared by several states,
 * and every path into states 8, 9 and 18 shown here resets it first.
 */
import java.util.Random;

final class GameEngine implements Runnable
{
    GameRenderer renderer;
    InputHandler input;
    MineSweeper_N60 midlet;
    Thread thread;
    /**
     * Mode read by update on each tick. Values with no case in update, such as 2, 3, 16 and 17,
     * leave the engine idle until a method called from outside changes it.
     */
    int state;

    //~ Instance fields ------------------------------------------------------------------------------------------------------
    ScoreBoard scoreBoard;
    Random random;
    /**
     * Per-cell cover state indexed [x][y] as in reveal: 0 covered, 1 flagged, 2 revealed. reveal
     * treats 3 like 0, and toggleFlag clears 3 without changing the flag counts.
     */
    int[][] cover;
    int[][] mines;
    int mineCount;
    int hitX;
    int hitY;
    int cursorX;
    int cursorY;
    /**
     * Cursor position in screen pixels. steerX and steerY compare it with the screen edges to
     * start a slide, and startLevel sets its start value for each level.
     */
    int cursorScreenX;
    int cursorScreenY;
    /**
     * 0 while playing, 1 after reveal hits a mine (hitX and hitY then hold that cell), 2 after
     * toggleFlag detects a win.
     */
    int hitFlag;
    int frameCount;
    int flagsPlaced;
    int flagsOnMines;
    int mode;
    /**
     * Camera goal for whichever slide is running. One field serves both axes because state is
     * either 5 or 6, never both at once.
     */
    int targetPos;
    int screenWidth;
    int screenHeight;
    String[] menuItems;
    boolean paused = false;
    int timer;

//~ Constructors
// ---------------------------------------------------------------------------------------------------------------
    public GameEngine(MineSweeper_N60 midlet)
    {
        hitFlag = mineCount = 0;
        state = 1;
        cursorX = cursorY = 0;
        frameCount = 0;
        flagsPlaced = 0;
        flagsOnMines = 0;
        mode = 0;
        screenWidth = 176;
        screenHeight = 208;
        timer = 0;
        this.midlet = midlet;
        random = new Random();

        menuItems = new String[]
            {
                "Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Example Games",
                "Exit"
            };

        // The loop starts before bind has run. update first reads renderer when the state-1 timer
        // passes 100.
        thread = new Thread(this);
        thread.start();
        scoreBoard = new ScoreBoard(this);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------------
    final void bind(GameRenderer renderer, InputHandler input)
    {
        this.renderer = renderer;
        this.input = input;
    }

    public final void run()
    {
        // exiting is volatile in the midlet, so this loop sees quit or destroyApp without locking.
        // The 40 ms sleep gives at most about 25 updates a second, fewer once update's own time is
        // added.
        while (!midlet.exiting)
        {
            update();

            try
            {
                Thread.sleep(40L);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    final void showMainMenu()
    {
        menuItems = new String[]
            {
                "Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Example Games",
                "Exit"
            };

        state = 3;
        renderer.screen = 3;
    }

    final void showPauseMenu()
    {
        // Both menus use screen 3 and differ only in menuItems and state (3 or 7). State 7 has an
        // empty case in update, so frameCount stops advancing while paused.
        menuItems = new String[]
            {
                "Continue", "New Game", "Main Menu", "Exit"
            };

        state = 7;
        renderer.screen = 3;
    }

    final void startPlaying()
    {
        state = 4;
        renderer.screen = 4;
    }

    private void update()
    {
        switch (state)
        {
            case 1:
                // Splash delay: timer runs 0, 2, ..., 102, so the switch to state 2 happens on the
                // 52nd tick, roughly two seconds.
                if (timer <= 100)
                {
                    timer += 2;
                }
                else
                {
                    state = 2;
                    renderer.screen = 2;
                    renderer.playSound(0);
                }

                break;

            case 4:
                // Steering is called only from this case, so a slide in progress (state 5 or 6)
                // cannot start another one until it ends.
                frameCount++;
                steerX();
                steerY();

                break;

            case 6:
                slideX();

                break;

            case 5:
                slideY();

                break;

            case 7:
            case 10:
            case 0:
                break;

            // pan the camera over the level before play starts
            case 18:
                timer++;

                // Each mode pans in four diagonal legs whose length grows with the board: 50, 100
                // or 125 ticks per phase, reaching state 4 after 200, 400 or 750 ticks. Because
                // timer is incremented before the division, phase 0 gets one tick fewer, so in
                // every mode the camera ends 2 pixels left and 1 pixel up of where it started.
                switch (mode)
                {
                        case 0:

                            switch (timer / 50)
                            {
                                case 0:
                                    renderer.cameraX += 2;
                                    renderer.cameraY++;

                                    break;

                                case 1:
                                    renderer.cameraX -= 2;
                                    renderer.cameraY++;

                                    break;

                                case 2:
                                    renderer.cameraX -= 2;
                                    renderer.cameraY--;

                                    break;

                                case 3:
                                    renderer.cameraX += 2;
                                    renderer.cameraY--;

                                    break;

                                case 4:
                                    state = 4;
                                    timer = 0;

                                    break;
                            }

                            break;

                        case 1:

                            switch (timer / 100)
                            {
                                case 0:
                                    renderer.cameraX += 2;
                                    renderer.cameraY++;

                                    break;

                                case 1:
                                    renderer.cameraX -= 2;
                                    renderer.cameraY++;

                                    break;

                                case 2:
                                    renderer.cameraX -= 2;
                                    renderer.cameraY--;

                                    break;

                                case 3:
                                    renderer.cameraX += 2;
                                    renderer.cameraY--;

                                    break;

                                case 4:
                                    state = 4;
                                    timer = 0;

                                    break;
                            }

                            break;

                        case 2:

                            switch (timer / 125)
                            {
                                default:
                                    break;

                                case 0:
                                case 1:
                                    renderer.cameraX += 2;
                                    renderer.cameraY++;

                                    break;

                                case 2:
                                    renderer.cameraX -= 2;
                                    renderer.cameraY++;

                                    break;

                                case 3:
                                case 4:
                                    renderer.cameraX -= 2;
                                    renderer.cameraY--;

                                    break;

                                case 5:
                                    renderer.cameraX += 2;
                                    renderer.cameraY--;

                                    break;

                                case 6:
                                    state = 4;
                                    timer = 0;

                                    break;
                            }

                            break;
                }

                break;

            case 9:
                // Win delay: on the sixth tick the result screen is set once. timer then stays at
                // 6 and state stays 9, so nothing more happens here.
                if (timer < 5)
                {
                    timer++;
                }
                else if (timer == 5)
                {
                    renderer.screen = 5;
                    timer++;
                }

                break;

            case 8:
                // Loss delay: ticks one to sixteen raise timer from 0 to 16. On the 17th tick, 16
                // >> 1 = 8 exceeds 7, and state 10 idles on screen 5.
                if (timer >> 1 <= 7)
                {
                    timer++;
                }
                else
                {
                    state = 10;
                    renderer.screen = 5;
                }

                break;
        }
    }

    private void slideY()
    {
        // Moves 4 pixels a tick until the camera is within 4 of the goal, then resumes play. From
        // a 100 pixel offset it moves 24 times and halts 4 pixels from the target.
        if (Math.abs(renderer.cameraY - targetPos) > 4)
        {
            if (renderer.cameraY < targetPos)
            {
                renderer.cameraY += 4;
            }
            else if (renderer.cameraY > targetPos)
            {
                renderer.cameraY -= 4;
            }
        }
        else
        {
            state = 4;
        }
    }

    private void slideX()
    {
        // Same stepping as slideY. An 80 pixel slide takes 19 ticks and stops 4 pixels from
        // targetPos.
        if (Math.abs(renderer.cameraX - targetPos) > 4)
        {
            if (renderer.cameraX < targetPos)
            {
                renderer.cameraX += 4;
            }
            else if (renderer.cameraX > targetPos)
            {
                renderer.cameraX -= 4;
            }
        }
        else
        {
            state = 4;
        }
    }

    private void steerX()
    {
        // Going past the left edge, or past screenWidth - 32 = 144, starts an 80 pixel horizontal
        // slide in that direction.
        if (cursorScreenX < 0)
        {
            state = 6;
            targetPos = renderer.cameraX - 80;
        }
        else if (cursorScreenX > screenWidth - 32)
        {
            state = 6;
            targetPos = renderer.cameraX + 80;
        }
    }

    private void steerY()
    {
        // The vertical bounds are 20 and screenHeight - 16 = 192, and a slide covers 100 pixels.
        if (cursorScreenY < 20)
        {
            state = 5;
            targetPos = renderer.cameraY - 100;
            System.out.println("-1-1-1-1-1-");
        }
        else if (cursorScreenY > screenHeight - 16)
        {
            state = 5;
            targetPos = renderer.cameraY + 100;
            System.out.println("+1+1+1+1+1+");
        }
    }

    private void startLevel(int level)
    {
        // Clears the counters that the win check and frameCount rely on, then sets the camera,
        // scenery arrays, grid size and mine count for the level: 8x8 with 10 mines, 16x16 with
        // 40, 32x16 with 99.
        flagsPlaced = 0;
        frameCount = 0;
        hitFlag = 0;
        flagsOnMines = 0;
        mode = level;

        switch (mode)
        {
            case 0:
                renderer.cameraX = 250;
                renderer.cameraY = 140;
                renderer.carX = new int[] { 305, 236, 167, 386, 448 };
                renderer.carY = new int[] { 159, 196, 220, 293, 235 };
                renderer.personX = new int[] { 1216 };
                renderer.personY = new int[] { 720 };
                cover = new int[8][8];
                mines = new int[8][8];
                mineCount = 10;
                cursorX = 0;
                cursorY = 0;
                cursorScreenX = 86;
                cursorScreenY = 47;
                clearFirstColumn(8, 8);

                break;

            case 1:
                renderer.cameraX = 380;
                renderer.cameraY = 110;
                renderer.carX = new int[] { 450, 350, 208, 740, 540 };
                renderer.carY = new int[] { 180, 226, 297, 360, 443 };
                renderer.personX = new int[] { 2560 };
                renderer.personY = new int[] { 1620 };
                cover = new int[16][16];
                mines = new int[16][16];
                mineCount = 40;
                cursorX = 0;
                cursorY = 0;
                cursorScreenX = 89;
                cursorScreenY = 106;
                clearFirstColumn(16, 16);

                break;

            case 2:
                renderer.carX = new int[] { 277, 382 };
                renderer.carY = new int[] { 265, 201 };
                renderer.cameraX = 410;
                renderer.cameraY = 130;
                cover = new int[32][16];
                mines = new int[32][16];
                mineCount = 99;
                cursorX = 0;
                cursorY = 0;
                cursorScreenX = 118;
                cursorScreenY = 84;
                clearFirstColumn(32, 16);

                break;
        }

        placeMines();
    }

    private void clearFirstColumn(int rows, int cols)
    {
        for (int i = 0; i < rows; i++)
        {
            for ( ; i < cols; i++)
            {
                cover[i][0] = 0;
                mines[i][0] = 0;
            }
        }
    }

    // a cell of 9 or more holds a mine, otherwise it counts the neighbouring mines
    private void placeMines()
    {
        // Redraws until it finds a cell without a mine. This ends because every level has fewer
        // mines than cells (10 of 64, 40 of 256, 99 of 512). A mine cell is set to 9, dropping any
        // count it had, and mines placed later beside it still increment it, so a mine with three
        // later neighbours reads 12. Tests therefore use >= 9, while safe cells stay at 8 or less.
        for (int i = 0; i < mineCount; i++)
        {
            int j;
            int l;

            do
            {
                j = Math.abs(random.nextInt()) % cover.length;
                l = Math.abs(random.nextInt()) % cover[0].length;
            }
            while (mines[j][l] >= 9);

            mines[j][l] = 9;
            addMineCount(j - 1, l - 1);
            addMineCount(j, l - 1);
            addMineCount(j + 1, l - 1);
            addMineCount(j - 1, l);
            addMineCount(j + 1, l);
            addMineCount(j - 1, l + 1);
            addMineCount(j, l + 1);
            addMineCount(j + 1, l + 1);
        }
    }

    private void addMineCount(int x, int y)
    {
        // The bounds check lets placeMines call this for all eight neighbours, even at a corner
        // where only three exist.
        if ((x >= 0) && (x < mines.length) && (y >= 0) && (y < mines[0].length))
        {
            mines[x][y]++;
        }
    }

    final void reveal(int x, int y)
    {
        if ((x >= 0) && (x < mines.length) && (y >= 0) && (y < mines[0].length))
        {
            // Only covered cells (0 or 3) act. Flagged and revealed cells fall to default, and
            // marking a cell 2 before recursing is what keeps the flood fill from revisiting cells
            // and recursing forever.
            switch (cover[x][y])
            {
                default:
                    break;

                case 0:
                case 3:

                    // A zero cell has no adjacent mines, so the eight calls never reach a mine.
                    // They spread through zeros and stop at numbered cells, each of which plays
                    // sound 2.
                    if (mines[x][y] == 0)
                    {
                        cover[x][y] = 2;
                        reveal(x - 1, y - 1);
                        reveal(x, y - 1);
                        reveal(x + 1, y - 1);
                        reveal(x - 1, y);
                        reveal(x + 1, y);
                        reveal(x - 1, y + 1);
                        reveal(x, y + 1);
                        reveal(x + 1, y + 1);
                    }
                    else if (mines[x][y] >= 9)
                    {
                        // The mine's cover is left unchanged. State 8 then runs the loss delay in
                        // update from timer 0.
                        hitFlag = 1;
                        hitX = x;
                        hitY = y;
                        timer = 0;
                        state = 8;

                        renderer.playSound(1);
                    }
                    else
                    {
                        renderer.playSound(2);
                        cover[x][y] = 2;
                    }

                    break;
            }
        }
    }

    /**
     * The coordinates must be on the board, since they are not checked here.
     */
    final void toggleFlag(int px, int py)
    {
        // Flags cycle 0 to 1 to 0, with flagsPlaced and flagsOnMines kept in step. Revealed cells
        // are left alone but still reach the win check below.
        switch (cover[px][py])
        {
            case 0:
                cover[px][py] = 1;
                flagsPlaced++;

                if (mines[px][py] >= 9)
                {
                    flagsOnMines++;
                }

                break;

            case 3:
                cover[px][py] = 0;

                break;

            case 1:
                cover[px][py] = 0;
                flagsPlaced--;

                if (mines[px][py] >= 9)
                {
                    flagsOnMines--;
                }

                break;
        }

        // A win needs every flag on a mine and exactly mineCount flags. One wrong flag blocks the
        // win until it is removed, so the check follows removals as well as placements.
        if ((flagsOnMines == flagsPlaced) && (flagsPlaced == mineCount))
        {
            scoreBoard.wins++;
            hitFlag = 2;
            state = 9;
            timer = 0;
        }
    }

    final void exitGame()
    {
        midlet.quit();
    }

    /**
     * input.selected and renderer.helpText must already be set up when this is called.
     */
    final void showStory()
    {
        // Topic 0 loads the story text. State 16 has no case in update, so the loop idles while
        // the story is shown.
        renderer.stopSound(0);
        state = 16;
        input.selected = 0;
        renderer.helpText.setTopic(0);
        renderer.screen = 12;
    }

    final void startGame(int level)
    {
        startLevel(level);

        // timer must be reset because state 18 takes the pan phase from it. A leftover value, such
        // as 102 after the splash, would start mode 0 at phase 2.
        state = 18;
        timer = 0;
        renderer.screen = 4;
    }

    final void returnToMenu()
    {
        showMainMenu();
        // startApp makes the canvas the current display again.
        midlet.startApp();
    }

    final void openNameEntry()
    {
        // State 17 has no case in update, so the loop idles during name entry.
        renderer.nameEntry.open(this);
        state = 17;
        renderer.screen = 13;
        midlet.startApp();
    }

    final void recordScore(int score)
    {
        scoreBoard.submit(score);
    }
}
