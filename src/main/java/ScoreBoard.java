/**
 * The Top 5 table, kept for the run of the program. scores holds the five best times, lowest
 * first, with 999 for an empty row, and names the names beside them.
 */
final class ScoreBoard
{
    //~ Instance fields ------------------------------------------------------------------------------------------------------

    GameEngine game;
    int wins = 0;
    int[] scores = { 999, 999, 999, 999, 999 };
    String[] names = { "", "", "", "", "" };

    //~ Constructors ---------------------------------------------------------------------------------------------------------

    public ScoreBoard(GameEngine game)
    {
        this.game = game;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------------

    /**
     * Puts the score, with the name just entered, above the first row that is higher. The rows
     * below move down one and the last drops out. A score no lower than the fifth changes nothing.
     */
    final void submit(int score)
    {
        int row = 0;

        // With <=, a tie goes below the rows it equals. Of equal times the older one stays higher,
        // and a tie with the fifth row is dropped.
        while ((row < 5) && (scores[row] <= score))
        {
            row++;
        }

        if (row == 5)
        {
            return;
        }

        // Rows are copied from the bottom up, so each row is read before it is overwritten. The
        // old fifth row is lost.
        for (int i = 4; i > row; i--)
        {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }

        scores[row] = score;
        // A new String, so later turns of the letters do not change the stored name.
        names[row] = new String(game.renderer.nameEntry.name);
    }
}
