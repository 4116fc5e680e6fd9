/*
 * Holds one scrollable help page. setTopic picks a title and a text, wraps the text through split
 * and wrapWords into lines of up to 22 characters (a longer single word gets its own line) and
 * resets the scroll. drawLines shows a nine-line window starting at scrollPos, which scrollUp and
 * scrollDown move. lines is null until setTopic runs, and after that it always ends in a null slot
 * that the scroll limit and the arrow test allow for.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class HelpText
{
    //~ Instance fields ------------------------------------------------------------------------------------------------------

    String title;
    String[] lines;
    boolean blink = false;
    /**
     * Index of the first visible line, kept in 0 to lines.length - 10 when that limit is positive.
     * A page of nine or fewer lines never scrolls.
     */
    int scrollPos = 0;

    //~ Methods --------------------------------------------------------------------------------------------------------------

    final void scrollUp()
    {
        if (scrollPos > 0)
        {
            scrollPos--;
        }
    }

    final void scrollDown()
    {
        // The limit is length - 10. Because the last slot of lines is always null, this stops with
        // the final text line on the window's last row.
        if (scrollPos < (lines.length - 10))
        {
            scrollPos++;
        }
    }

    final void drawTitle(Graphics g, TextRenderer tr, int yy)
    {
        tr.drawText(g, title, 88, yy);
    }

    final void drawLines(Graphics g, TextRenderer tr, int sy, int spac)
    {
        // Nine rows are drawn spac pixels apart from sy. The length check covers short pages: a
        // three-line text draws rows 0 to 2 and skips the rest.
        for (int i = scrollPos; i < (scrollPos + 9); i++)
        {
            if (i < lines.length)
            {
                if (lines[i] != null)
                {
                    tr.drawText(g, lines[i], 88, sy + ((i - scrollPos) * spac));
                }
            }
        }

        // blinking scroll arrow, shown every other frame
        if (blink)
        {
            // A down arrow is shown when text lines remain below the window, the trailing null
            // aside. Otherwise an up arrow is shown if the view is scrolled.
            if ((scrollPos + 9) < (lines.length - 1))
            {
                tr.drawText(g, "}", 88, 190);
            }
            else if (scrollPos > 0)
            {
                tr.drawText(g, "{", 88, 190);
            }
        }

        blink = !blink;
    }

    private static String[] split(String original, String separator)
    {
        // Collects each piece that comes before a separator, then the remainder. With a single
        // space, "ab cd e" yields ab, cd and e. Two spaces in a row give an empty piece, and text
        // without a space comes back whole.
        Vector v = new Vector();
        String[] ret = null;
        int comma = 0;

        int pos = original.indexOf(separator);

        while ((pos < original.length()) && (pos != -1))
        {
            v.addElement(original.substring(comma, pos));
            comma = pos + separator.length();
            pos = original.indexOf(separator, pos + separator.length());
        }

        // comma + 1 - separator.length() equals comma for a one-character separator, so this takes
        // everything after the last separator.
        v.addElement(original.substring(comma + 1 - separator.length()));

        ret = new String[v.size()];

        for (int i = 0; i < v.size(); i++)
        {
            ret[i] = (String) v.elementAt(i);
        }

        return ret;
    }

    private void wrapText(String inputText, int lineLen)
    {
        lines = wrapWords(split(inputText, " "), lineLen);
    }

    private static String[] wrapWords(String[] wordArray, int maxWidth)
    {
        String line = "";
        String buf = "";
        Vector vLines = new Vector();

        for (int i = 0; i < wordArray.length; i++)
        {
            // Greedy fill: a word joins the line if the joined text fits, otherwise the line is
            // saved and the word starts a new one. The first line keeps a leading space from
            // joining onto the empty buf: Press, 5, to at width 7 give " Press" and "5 to". An
            // overlong first word leaves an empty line before it.
            line = buf + " " + wordArray[i];

            if (line.length() > maxWidth)
            {
                vLines.addElement(buf);
                line = wordArray[i];
            }

            buf = line;
        }

        // Only an overflow saves a line inside the loop, so the last line is added here.
        vLines.addElement(line);

        // One extra slot is allocated and left null. drawLines skips it, and the scroll limit and
        // the down arrow allow for it.
        String[] ret = new String[vLines.size() + 1];

        for (int i = 0; i < vLines.size(); i++)
        {
            ret[i] = (String) vLines.elementAt(i);
        }

        return ret;
    }

    final void setTopic(int topic)
    {
        // The scroll resets before the text changes, so a shorter page never opens past its end. A
        // topic above 4 keeps the previous title and lines.
        scrollPos = 0;

        switch (topic)
        {
            case 0:
                title = " ";
                wrapText(
                    "Pesky pranksters have littered Trafalgar Square with stink bombs and as a member of " +
                    "London's famed bomb disposal squad, you have been called in by your chief to sweep " +
                    "the area free of bombs. Do your job quickly and quietly and don't raise a 'whiff' " +
                    "of suspicion amongst the public. Fail, and everyone will smell your defeat " +
                    "(literally!!)", 22);

                break;

            case 1:
                title = "About Example Games";
                wrapText(
                    "Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding " +
                    "but yet deliciously prepared menu of games @www.examplegames.example. What r u waiting for? Get Hooked!", 22);

                break;

            case 2:
                title = "Global Scorecard";
                wrapText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 22);

                break;

            case 3:
                title = "Submit";
                wrapText(
                    "Submit your score to compete with gamers all around the globe. (This feature will depend on " +
                    "carrier networks and handset compatibility)", 22);

                break;

            case 4:
                title = "Instructions";
                wrapText(
                    "Press 5 to uncover a square. If you uncover a bomb, you lose. If a number appears on a " +
                    "square, it indicates how many bombs are in the eight squares that surround the numbered " +
                    "one. To mark a square you suspect contains a bomb, press 3. Clear the area of bombs as " +
                    "quickly as possible and post your score", 22);

                break;
        }
    }
}
