import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws black text over a background image, both with anchor 17 (HCENTER|TOP), so x is the
 * centre of the text and y its top. setBackground picks the image and the font for the texts
 * that follow.
 */
final class TextRenderer
{
    //~ Instance fields ------------------------------------------------------------------------------------------------------

    Image background;
    Font font;

    //~ Methods --------------------------------------------------------------------------------------------------------------

    /**
     * Size 1 is the larger font of titles and menu rows, 2 the smaller one of help lines and
     * captions. A null image draws no background.
     */
    final void setBackground(Image image, int size)
    {
        background = image;

        if (size == 1)
        {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        else
        {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
    }

    final void drawText(Graphics g, String text, int x, int y)
    {
        if (background != null)
        {
            // The image is drawn first and with the same anchor, so its top centre meets the
            // text's top centre and the text lands on it.
            g.drawImage(background, x, y, 17);
        }

        // Colour and font are set on every call, since other drawing may have changed them on the
        // shared Graphics.
        g.setColor(0);
        g.setFont(font);
        g.drawString(text, x, y, 17);
    }
}
