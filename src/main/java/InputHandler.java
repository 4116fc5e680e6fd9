/**
 * Acts on the game's key numbers from GameCanvas.mapKey: 0-9 digits, 10 select, 11 up, 12 down, 13
 * left, 14 right, 15 and 16 the soft keys, 17 '*' and 18 '#'. What a key does follows game.state,
 * and in state 0 the renderer's screen. selected is the highlighted menu row or level.
 */
final class InputHandler
{
    //~ Instance fields ------------------------------------------------------------------------------------------------------

    GameEngine game;
    GameRenderer renderer;
    int selected = 0;

    //~ Methods --------------------------------------------------------------------------------------------------------------

    final void init(GameEngine game, GameRenderer renderer)
    {
        this.game = game;
        this.renderer = renderer;
    }

    /**
     * The remapped number is all the code below sees, so on the board a digit 5 uncovers as select
     * does, and a digit 3 stays 3 and flags.
     */
    final void handleKey(int key)
    {
        // The digits 2, 8, 4, 6 and 5 work as up, down, left, right and select.
        switch (key)
        {
            case 2: key = 11; break;
            case 8: key = 12; break;
            case 4: key = 13; break;
            case 6: key = 14; break;
            case 5: key = 10; break;
        }

        // Read once before any handling, so the check at the end can tell whether this key moved
        // the game to another state.
        final int state = game.state;

        switch (state)
        {
            // Loading, camera slides, the loss delay and the camera pan take no keys.
            default:
                break;

            // Any key at all leaves the intro for the main menu.
            case 2:
                game.showMainMenu();

                break;

            case 3:
            case 7:
                // Select is neither 11 nor 12, so this leaves selected as it is before the row is
                // run. The row count is that of the menu shown: seven in the main menu and four in
                // the pause menu.
                moveSelection(key, game.menuItems.length);

                if (key == 10)
                {
                    if (state == 3)
                    {
                        runMainMenu();
                    }
                    else
                    {
                        runPauseMenu();
                    }
                }

                break;

            // the story before the level select
            case 16:
                // Keys other than select go to scroll, which drops all but up and down.
                if (key == 10)
                {
                    showScreen(6);
                }
                else
                {
                    scroll(key);
                }

                break;

            case 4:
                // The cursor stays on the board, since toggleFlag does not check its coordinates.
                if ((key == 13) && (game.cursorX > 0))
                {
                    game.cursorX--;
                }
                else if ((key == 14) && (game.cursorX < (game.cover.length - 1)))
                {
                    game.cursorX++;
                }
                else if ((key == 11) && (game.cursorY > 0))
                {
                    game.cursorY--;
                }
                else if ((key == 12) && (game.cursorY < (game.cover[0].length - 1)))
                {
                    game.cursorY++;
                }
                else if (key == 10)
                {
                    // Digit 5 arrives here as 10.
                    game.reveal(game.cursorX, game.cursorY);
                }
                else if (key == 3)
                {
                    // Digit 3 is not remapped, so it reaches this branch as 3.
                    game.toggleFlag(game.cursorX, game.cursorY);
                }
                else if ((key == 15) || (key == 16))
                {
                    // Either soft key pauses.
                    game.showPauseMenu();
                }

                break;

            case 10:
                // Any key leaves this state for the main menu. The tests reach this state by
                // uncovering a mine.
                game.returnToMenu();

                break;

            // Won: update() shows screen 5 after a short delay, and only then a key goes on.
            case 9:
                if (renderer.screen == 5)
                {
                    // Keys pressed before screen 5 shows are dropped.
                    showScreen(7);
                }

                break;

            // name entry
            case 17:
                TutorialRenderer entry = renderer.nameEntry;

                if ((key == 11) || (key == 12))
                {
                    // 'A' to 'Z' in a ring: up takes the next letter and down the one before.
                    int letter = (entry.name[entry.current] - 'A') + ((key == 11) ? 1 : 25);

                    // Adding 25 instead of taking away 1 keeps the sum at zero or above, since
                    // Java's % gives a negative result for a negative sum. 'A' down gives 0 + 25 =
                    // 25, which is 'Z'. 'Z' up gives 25 + 1 = 26, which % 26 turns into 0, 'A'.
                    entry.name[entry.current] = (char) ('A' + (letter % 26));
                }
                else if ((key == 13) && (entry.current > 0))
                {
                    // current stays within 0 to 2, one for each of the three letters.
                    entry.current--;
                }
                else if ((key == 14) && (entry.current < 2))
                {
                    entry.current++;
                }
                else if (key == 10)
                {
                    // The score is the same frameCount / 25 that the name entry shows, and it goes
                    // in before the Top 5 is shown.
                    game.recordScore(game.frameCount / 25);
                    showScreen(10);
                }

                break;

            case 0:
                handleScreenKey(key);

                break;
        }

        // Each menu opens with its first row selected, as does the level select after the story.
        if (game.state != state)
        {
            selected = 0;
        }
    }

    /**
     * State 0 is left alone by GameEngine.update, so the screens that only wait for keys run in
     * it and the screen picks what a key does.
     */
    private void handleScreenKey(int key)
    {
        switch (renderer.screen)
        {
            // level select
            case 6:
                // There are three levels, and the row number is the level given to startGame.
                moveSelection(key, 3);

                if (key == 10)
                {
                    game.startGame(selected);
                }

                break;

            // Instructions and About
            case 9:
                // Any key other than up and down goes back, select and the soft keys included.
                if ((key == 11) || (key == 12))
                {
                    scroll(key);
                }
                else
                {
                    game.returnToMenu();
                }

                break;

            // Top 5
            case 10:
                game.returnToMenu();

                break;

            // the win screen
            case 7:
                // Any key leaves the win screen. Topic 3 is set before screen 8, so that screen
                // shows the Submit text.
                renderer.helpText.setTopic(3);
                showScreen(8);

                break;

            // Submit: Yes(*) opens the name entry, No(#) goes back.
            case 8:
                // On this screen and on screen 11, all other keys do nothing.
                if (key == 17)
                {
                    game.openNameEntry();
                }
                else if (key == 18)
                {
                    game.returnToMenu();
                }

                break;

            // Global Scorecard: Continue(*) shows the Top 5, Back(#) goes back.
            case 11:
                if (key == 17)
                {
                    showScreen(10);
                }
                else if (key == 18)
                {
                    game.returnToMenu();
                }

                break;
        }
    }

    private void runMainMenu()
    {
        // selected is the row of the main menu, counted from 0 at the top.
        switch (selected)
        {
            case 0:
                game.showStory();

                break;

            case 1:
                renderer.helpText.setTopic(4);
                showScreen(9);

                break;

            // The row names what it does next: "Sound Off" stops the music and then reads
            // "Sound On".
            case 2:
                // The row's own text holds the sound setting, so it must read exactly "Sound Off".
                // Any other text starts the music.
                if (game.menuItems[2].equals("Sound Off"))
                {
                    renderer.stopSound(0);
                    game.menuItems[2] = "Sound On";
                }
                else
                {
                    renderer.playSound(0);
                    game.menuItems[2] = "Sound Off";
                }

                break;

            case 3:
                showScreen(10);

                break;

            case 4:
                renderer.helpText.setTopic(2);
                showScreen(11);

                break;

            case 5:
                renderer.helpText.setTopic(1);
                showScreen(9);

                break;

            case 6:
                game.exitGame();

                break;
        }
    }

    private void runPauseMenu()
    {
        // The rows are, in order, Continue, New Game, Main Menu and Exit.
        switch (selected)
        {
            case 0:
                game.startPlaying();

                break;

            case 1:
                // New Game starts the level being played over again.
                game.startGame(game.mode);

                break;

            case 2:
                game.returnToMenu();

                break;

            case 3:
                game.exitGame();

                break;
        }
    }

    // Up and down move the selection over count rows, wrapping at both ends.
    private void moveSelection(int key, int count)
    {
        if (key == 11)
        {
            // Adding count - 1 keeps the sum non-negative. With 7 rows, up from 0 gives (0 + 6) %
            // 7 = 6, the last row.
            selected = (selected + count - 1) % count;
        }
        else if (key == 12)
        {
            selected = (selected + 1) % count;
        }
    }

    private void scroll(int key)
    {
        if (key == 11)
        {
            renderer.helpText.scrollUp();
        }
        else if (key == 12)
        {
            renderer.helpText.scrollDown();
        }
    }

    private void showScreen(int screen)
    {
        // update leaves state 0 alone, so the screen stays put and its keys go to handleScreenKey.
        game.state = 0;
        renderer.screen = screen;
    }
}
