import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The name entry of screen 13: three letters, of which current is the one that the keys turn.
 */
final class TutorialRenderer
{
    //~ Instance fields ------------------------------------------------------------------------------------------------------

    GameEngine game;
    char[] name;
    int current;

    //~ Methods --------------------------------------------------------------------------------------------------------------

    final void open(GameEngine game)
    {
        this.game = game;
        name = new char[] { 'A', 'A', 'A' };
        current = 0;
    }

    /**
     * Clears the screen white. The current letter stands on the title image and the others on the
     * subtitle image.
     */
    final void draw(Graphics g, TextRenderer font, Image titleImage, Image subtitleImage)
    {
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        font.setBackground(titleImage, 1);
        font.drawText(g, "Enter Name", game.screenWidth / 2, 60);
        font.setBackground(subtitleImage, 1);
        // frameCount / 25 is the same score that recordScore gets when select is pressed.
        font.drawText(g, "Score " + (game.frameCount / 25), game.screenWidth / 2, 82);

        // The current letter goes first, so its wide background lies under the other two.
        for (int n = 0; n < 3; n++)
        {
            // n = 0 always gives current. With current at 2, the order is 2, 0, 1.
            int i = (current + n) % 3;

            font.setBackground((i == current) ? titleImage : subtitleImage, 1);
            // i - 1 puts the letters 24 to the left of the centre, at the centre, and 24 to the
            // right.
            font.drawText(g, String.valueOf(name[i]), (game.screenWidth / 2) + ((i - 1) * 24), 110);
        }
    }
}
