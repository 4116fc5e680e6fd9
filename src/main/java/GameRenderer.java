/*
 * Draws each screen of the game onto an MIDP Graphics and plays its MIDI sounds. The constructor
 * loads every image once. attach must then supply the GameEngine and InputHandler, because render
 * reads their fields on almost every screen. render picks a screen from the screen field; during
 * play it draws one of three scrolling street scenes offset by cameraX and cameraY, places the
 * isometric tile grid inside it, and overlays the HUD. The scene methods also advance frameCounter
 * and the car and walker positions, and the grid methods write the cursor's screen position back
 * into game, so each draw is also the animation and cursor-tracking step.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class GameRenderer {

    /**
     * Selects what render draws. It starts at 1, the loading bar. A value of 0, or any code render
     * does not list, draws nothing.
     */
    int              screen       = 1;
    TextRenderer    font;

    /**
     * Culling in drawImageIfVisible and drawMarker tests against these sizes.
     */
    int             screenWidth   = 176;
    int             screenHeight  = 208;

    /**
     * Set by attach. render and most draw methods read these without a null check.
     */
    GameEngine      game;
    InputHandler    input;

    /**
     * Besides being handed to nameEntry, these two images are passed to font.setBackground: the
     * first for titles and the selected menu row, the second for the other menu rows.
     */
    Image           menuTitleImage, menuSubtitleImage;
    Image           helpImage1, helpImage2;
    Image           loadingImage;
    Image           menuBackground;
    Image           introImage;
    /**
     * Tile images indexed by marker number: the grid methods use 0, 1 and 2 for tile codes and 4
     * for the cursor overlay.
     */
    Image           markerImages[];
    Image           buildingImages[];
    Image           numberImages[];
    Image           blockImage;
    Image           grassImage;
    Image           telboxImage;
    Image           trafficLightImage;
    /**
     * World-to-screen offset subtracted from every scene coordinate; this class only reads it.
     */
    int             cameraX;
    int             cameraY;
    Image           carImages[];
    Image           peopleImages[];
    /**
     * Moving car positions in scene pixels. Scenes 0 and 1 read five entries and scene 2 reads
     * two. This class never allocates these arrays, so they must be set before any scene draws.
     */
    int             carX[];
    int             carY[];
    /**
     * Walker position in quarter pixels: the scenes draw personX[0] >> 2 and personY[0] >> 2, so
     * each frame's step of -2 and +1 moves half a pixel left and a quarter pixel down.
     */
    int             personX[];
    int             personY[];
    /**
     * Shared animation clock for all three scenes; each scene call adds one and wraps from 999 to
     * 0.
     */
    int             frameCounter = 0;
    Image           blastImages[];
    Image           panelIcons[];
    /**
     * Drawn on mine cells in the revealed grid and as the selection mark on the menu and level
     * screens.
     */
    Image           mineImage;
    Image           panelBackground;
    /**
     * HUD digits 0 to 9, indexed by the digit itself.
     */
    Image           nosImages[];
    Image           goImage;
    Image           levelImages[];
    Image           scoreDigitImages[];
    HelpText       helpText;
    /**
     * After any playSound call, at most one of these three players is non-null.
     */
    Player          introMusic   = null;
    Player          blastMusic   = null;
    Player          correctMusic = null;

    TutorialRenderer nameEntry;

    /**
     * Loads everything synchronously, and a failed load leaves null in its slot. The array sizes
     * bound the indexes the draw code may use, for example up to 16 for peopleImages and up to 17
     * for buildingImages.
     */
    GameRenderer() {
        nameEntry = new TutorialRenderer();
        font = new TextRenderer();
        helpText = new HelpText();
        menuTitleImage = loadImage("/text/menu1.png");
        menuSubtitleImage = loadImage("/text/menu2.png");
        helpImage1 = loadImage("/text/help1.png");
        helpImage2 = loadImage("/text/help2.png");
        loadingImage = loadImage("/loading.png");
        menuBackground = loadImage("/menubg.png");
        introImage = loadImage("/intro.png");
        markerImages = new Image[5];
        for(int i = 0; i < 5; i++)
            markerImages[i] = loadImage("/e/" + i + ".png");

        buildingImages = new Image[18];
        for(int i = 0; i < 18; i++)
            buildingImages[i] = loadImage("/block/building" + i + ".png");
        blockImage = loadImage("/block.png");
        grassImage = loadImage("/block/grass.png");
        telboxImage = loadImage("/block/telbox.png");
        trafficLightImage = loadImage("/block/trafficlight.png");
        numberImages = new Image[6];
        for(int i = 0; i < 6; i++)
            numberImages[i] = loadImage("/num/" + (i + 1) + ".png");

        carImages = new Image[7];
        for(int i = 0; i < 7; i++)
            carImages[i] = loadImage("/car/" + i + ".png");

        peopleImages = new Image[17];
        for(int i = 0; i < 17; i++)
            peopleImages[i] = loadImage("/people/" + i + ".png");

        panelIcons = new Image[3];
        panelIcons[0] = loadImage("/panel/sm_correct.png");
        panelIcons[1] = loadImage("/panel/sm_lose.png");
        panelIcons[2] = loadImage("/panel/sm_win.png");
        loadImage("/panel/time.png");
        panelBackground = loadImage("/panel/panelbg.png");
        mineImage = loadImage("/mine.png");
        nosImages = new Image[10];
        for(int i = 0; i < 10; i++)
            nosImages[i] = loadImage("/nos/" + i + ".png");

        blastImages = new Image[7];
        for(int i = 0; i < 7; i++)
            blastImages[i] = loadImage("/blast/blast" + (i + 1) + ".png");
        goImage = loadImage("/go.png");
        levelImages = new Image[3];
        for(int i = 0; i < 3; i++)
            levelImages[i] = loadImage("/lv/" + i + ".png");
        scoreDigitImages = new Image[10];
        for(int i = 0; i < 10; i++)
            scoreDigitImages[i] = loadImage("/scoreNum/" + i + ".png");
    }

    /**
     * Must be called before render() or any sound-independent drawing, since nearly every screen
     * reads game or input.
     */
    final void attach(GameEngine game, InputHandler input) {
        this.game = game;
        this.input = input;
    }

    /**
     * Nothing here clears the display first, so each branch paints its own background where it
     * needs one.
     */
    public final void render(Graphics graphics) {
        switch(screen) {
        case 0:
        default:
            break;

        case 1:
            // game.timer doubles as the loading bar's fill width in pixels.
            drawLoading(graphics, game.timer);
            break;

        case 2:
            drawIntro(graphics);
            break;

        case 3:
            drawMenuItems(graphics, game.menuItems);
            break;

        // Screens 8 and 11 share the help panel and differ only in the two soft-key labels along
        // the bottom edge.
        case 8:
            drawHeaderPanel(graphics);
            font.setBackground(helpImage1, 2);
            font.drawText(graphics, "Yes(*)", 40, screenHeight - 20);
            font.drawText(graphics, "No(#)", screenWidth - 30, screenHeight - 20);
            break;

        case 9:
            drawHeaderPanel(graphics);
            break;

        case 10:
            drawHighScores(graphics);
            break;

        case 11:
            drawHeaderPanel(graphics);
            font.setBackground(helpImage1, 2);
            font.drawText(graphics, "Continue(*)", 50, screenHeight - 20);
            font.drawText(graphics, "Back(#)", screenWidth - 40, screenHeight - 20);
            break;

        case 12:
            drawMenuBackground(graphics);
            font.setBackground(helpImage2, 2);
            helpText.drawLines(graphics, font, 78, 10);
            break;

        case 4:
            // While paused no scene method runs, so frameCounter, the cars and the walker stay
            // still until play resumes.
            if(game.paused) {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
                font.setBackground(menuTitleImage, 1);
                font.drawText(graphics, "PAUSED", screenWidth / 2, screenHeight / 2 - 5);
            } else {
                switch(game.mode) {
                case 0:
                    drawRoadScene(graphics);
                    break;
                case 1:
                    drawRoadSceneTwo(graphics);
                    break;
                case 2:
                    drawRoadSceneThree(graphics);
                    break;
                }
                // The HUD goes last so it covers the top of the scene. Its counter is mines minus
                // placed flags, and drawHud also handles a negative difference.
                drawHud(graphics, game.hitFlag, game.mineCount - game.flagsPlaced, game.frameCount);
            }
            break;

        case 5:
            // Anchor 17 is TOP|HCENTER, so the image's top edge, not its middle, sits at the
            // vertical centre.
            graphics.drawImage(goImage, screenWidth / 2, screenHeight / 2, 17);
            break;

        case 6:
            drawLevelSelect(graphics);
            break;

        case 7:
            drawWinScreen(graphics);
            break;

        case 13:
            nameEntry.draw(graphics, font, menuTitleImage, menuSubtitleImage);
            break;
        }
    }

    /**
     * Shared background for screens 8, 9 and 11: the help title at y 58, then help lines from y
     * 78, with the font background swapped between the two.
     */
    private void drawHeaderPanel(Graphics g) {
        drawMenuBackground(g);
        font.setBackground(menuTitleImage, 1);
        helpText.drawTitle(g, font, 58);
        font.setBackground(helpImage2, 2);
        helpText.drawLines(g, font, 78, 10);
    }

    /**
     * Prints the path and returns null on any failure, so the constructor still finishes when
     * files are missing. drawImageIfVisible, and the loading, intro and menu-background draws,
     * skip a null image.
     */
    private static Image loadImage(String s) {
        try {
        return Image.createImage(s);
        } catch(Exception exception) {
        System.out.println(s);
        return null;
        }
    }

    /**
     * Draws one of six fixed block arrangements with (x, y) as its screen origin; callers pass a
     * world position minus the camera. Any other layout number draws nothing. Every piece goes
     * through drawImageIfVisible, so off-screen pieces cost only the bounds test.
     */
    private void drawLevelLayout(Graphics g, int layout, int x, int y) {
        switch(layout) {
        case 1:
            drawImageIfVisible(g, blockImage, x, y + 32);
            // Lays 16 grass tiles as a 4 by 4 isometric patch: j % 4 steps right and down, j / 4
            // steps left and down, 15 px across and 8 px down each. For j = 5 both are 1, which
            // gives x + 165 and y + 80.
            for(int j = 0; j < 16; j++)
                drawImageIfVisible(g, grassImage, x + 165 + (j % 4 - j / 4) * 15, y + 64 + (j % 4 + j / 4) * 8);

            drawImageIfVisible(g, buildingImages[3], x + 134, y);
            drawImageIfVisible(g, buildingImages[4], x + 85, y + 28);
            drawImageIfVisible(g, buildingImages[2], x + 41, y + 43);
            drawImageIfVisible(g, buildingImages[16], x + 183, y + 91);
            drawImageIfVisible(g, buildingImages[11], x + 246, y + 67);
            drawImageIfVisible(g, buildingImages[11], x + 246, y + 31);
            drawImageIfVisible(g, buildingImages[0], x + 200, y + 60);
            drawImageIfVisible(g, buildingImages[1], x + 131, y + 99);
            drawImageIfVisible(g, buildingImages[1], x + 131, y + 52);
            break;

        case 2:
            drawImageIfVisible(g, blockImage, x, y);
            drawImageIfVisible(g, buildingImages[0], x + 42, y + 5);
            drawImageIfVisible(g, buildingImages[7], x + 84, y + 12);
            drawImageIfVisible(g, buildingImages[14], x + 223, y + 26);
            drawImageIfVisible(g, buildingImages[12], x + 220, y + 104);
            drawImageIfVisible(g, buildingImages[13], x + 83, y + 76);
            drawImageIfVisible(g, buildingImages[13], x + 202, y + 81);
            drawImageIfVisible(g, buildingImages[15], x + 181, y + 112);
            drawImageIfVisible(g, telboxImage, x + 125, y + 106);
            drawImageIfVisible(g, trafficLightImage, x + 147, y + 111);
            break;

        case 3:
            drawImageIfVisible(g, blockImage, x, y + 14);
            drawImageIfVisible(g, buildingImages[6], x, y + 136);
            drawImageIfVisible(g, buildingImages[11], x + 239, y + 45);
            drawImageIfVisible(g, buildingImages[8], x + 183, y + 39);
            drawImageIfVisible(g, buildingImages[8], x + 137, y + 62);
            drawImageIfVisible(g, buildingImages[15], x + 257, y + 98);
            drawImageIfVisible(g, buildingImages[12], x + 227, y + 114);
            drawImageIfVisible(g, buildingImages[15], x + 190, y + 131);
            drawImageIfVisible(g, trafficLightImage, x + 150, y + 123);
            break;

        case 4:
            drawImageIfVisible(g, blockImage, x, y + 24);
            drawImageIfVisible(g, buildingImages[11], x + 133, y);
            drawImageIfVisible(g, buildingImages[10], x + 172, y + 15);
            drawImageIfVisible(g, buildingImages[0], x + 117, y + 28);
            drawImageIfVisible(g, buildingImages[5], x + 121, y + 45);
            drawImageIfVisible(g, trafficLightImage, x + 289, y + 61);
            drawImageIfVisible(g, telboxImage, x + 256, y + 75);
            drawImageIfVisible(g, buildingImages[15], x + 225, y + 123);
            break;

        case 5:
            drawImageIfVisible(g, blockImage, x, y);
            drawImageIfVisible(g, buildingImages[2], x + 43, y + 3);
            drawImageIfVisible(g, buildingImages[15], x + 38, y + 82);
            drawImageIfVisible(g, buildingImages[13], x + 68, y + 68);
            break;

        case 6:
            drawImageIfVisible(g, blockImage, x, y + 12);
            drawImageIfVisible(g, buildingImages[1], x, y + 101);
            drawImageIfVisible(g, buildingImages[13], x + 48, y + 38);
            drawImageIfVisible(g, buildingImages[9], x + 57, y + 12);
            drawImageIfVisible(g, buildingImages[0], x + 112, y + 12);
            drawImageIfVisible(g, buildingImages[6], x + 94, y + 47);
            drawImageIfVisible(g, trafficLightImage, x + 1, y + 50);
            drawImageIfVisible(g, telboxImage, x + 26, y + 63);
            break;
        }
    }

    // Draws the image only when it is not null and at least partly on screen.
    private void drawImageIfVisible(Graphics graphics, Image image, int x, int y) {
        if(image == null)
            return;
        // Culls only when the image lies wholly outside the screen. For a 40 px wide image, x =
        // -40 is skipped while x = -39 still draws its last column.
        if(x >= screenWidth || x <= -image.getWidth() || y >= screenHeight || y <= -image.getHeight())
            return;
        // Anchor 20 is TOP|LEFT, which the bounds test above assumes.
        graphics.drawImage(image, x, y, 20);
    }

    /**
     * Scene for mode 0. Draw order forms the layers: roads and lane marks first, then layouts,
     * cars, the board and people, with later calls covering earlier ones. Each call also moves the
     * walker, the animated figure and the five cars one step.
     */
    private void drawRoadScene(Graphics g) {
        g.setColor(7237230);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The clip keeps everything that follows on the screen, including the plain drawLine and
        // drawImage calls that skip the bounds test.
        g.setClip(0, 0, screenWidth, screenHeight);
        drawLevelLayout(g, 3, 0 - cameraX, 77 - cameraY);
        drawTrafficArrow(g, 301 - cameraX, 150 - cameraY, true);
        g.setColor(14408448);
        g.drawLine(308 - cameraX, 171 - cameraY, 165 - cameraX, 242 - cameraY);
        g.drawLine(326 - cameraX, 185 - cameraY, 183 - cameraX, 256 - cameraY);
        g.drawLine(196 - cameraX, 270 - cameraY, 318 - cameraX, 330 - cameraY);
        g.drawLine(174 - cameraX, 282 - cameraY, 296 - cameraX, 342 - cameraY);
        drawArrowTip(g, 438 - cameraX, 170 - cameraY, true);
        drawArrowTip(g, 492 - cameraX, 197 - cameraY, true);
        drawArrowTip(g, 255 - cameraX, 309 - cameraY, true);
        drawArrowTip(g, 278 - cameraX, 322 - cameraY, true);
        drawArrowTip(g, 290 - cameraX, 184 - cameraY, false);
        drawArrowTip(g, 268 - cameraX, 195 - cameraY, false);
        drawArrowTip(g, 216 - cameraX, 221 - cameraY, false);
        drawArrowTip(g, 380 - cameraX, 320 - cameraY, false);
        drawTrafficArrow(g, 298 - cameraX, 173 - cameraY, false);
        drawTrafficArrow(g, 300 - cameraX, 332 - cameraY, true);
        drawTrafficArrow(g, 345 - cameraX, 331 - cameraY, false);
        drawTrafficArrow(g, 298 - cameraX, 354 - cameraY, false);
        drawImageIfVisible(g, carImages[0], carX[0] - cameraX, carY[0] - cameraY);
        drawImageIfVisible(g, carImages[4], carX[1] - cameraX, carY[1] - cameraY);
        drawImageIfVisible(g, carImages[5], carX[2] - cameraX, carY[2] - cameraY);
        drawLevelLayout(g, 5, 419 - cameraX, 69 - cameraY);
        drawImageIfVisible(g, carImages[6], 453 - cameraX, 173 - cameraY);
        drawImageIfVisible(g, buildingImages[17], 340 - cameraX, 125 - cameraY);
        // Places the board at world (183, 182); its tile grid starts 135 px right and 5 px down
        // from there.
        drawBoardWithBackground(g, game.cover, 183 - cameraX, 182 - cameraY);

        // Bit 2 of personX[0] is the low bit of its pixel x, so the walker swaps between images 13
        // and 16 with each pixel it moves. The second image is drawn one pixel further left.
        if((personX[0] >> 2 & 1) == 0)
        drawImageIfVisible(g, peopleImages[13], (personX[0] >> 2) - cameraX, (personY[0] >> 2) - cameraY);
        else
        drawImageIfVisible(g, peopleImages[16], (personX[0] >> 2) - cameraX - 1, (personY[0] >> 2) - cameraY);
        drawImageIfVisible(g, carImages[2], 185 - cameraX, 250 - cameraY);
        drawLevelLayout(g, 4, 0 - cameraX, 249 - cameraY);
        drawImageIfVisible(g, peopleImages[7], 344 - cameraX, 306 - cameraY);
        drawImageIfVisible(g, peopleImages[8], 285 - cameraX, 336 - cameraY);
        drawImageIfVisible(g, peopleImages[15], 450 - cameraX, 256 - cameraY);
        drawImageIfVisible(g, peopleImages[10], 368 - cameraX, 171 - cameraY);
        drawImageIfVisible(g, peopleImages[9], 460 - cameraX, 216 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 480 - cameraX, 216 - cameraY);
        drawImageIfVisible(g, peopleImages[5], 468 - cameraX, 220 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 240 - cameraX, 270 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 310 - cameraX, 300 - cameraY);
        drawImageIfVisible(g, peopleImages[6], 320 - cameraX, 308 - cameraY);
        drawImageIfVisible(g, peopleImages[13], 380 - cameraX, 330 - cameraY);
        drawImageIfVisible(g, carImages[3], carX[3] - cameraX, carY[3] - cameraY);
        drawImageIfVisible(g, carImages[1], carX[4] - cameraX, carY[4] - cameraY);
        drawLevelLayout(g, 6, 365 - cameraX, 261 - cameraY);
        drawLevelLayout(g, 1, 182 - cameraX, 332 - cameraY);
        // The walker takes 520 frames to go from personY 560 to 1080, pixel y 140 to 270, then
        // jumps back to its start at pixel (382, 140).
        if(personY[0] < 1080) {
            personY[0]++;
            personX[0] -= 2;
        } else {
            personX[0] = 1528;
            personY[0] = 560;
        }

        // Runs a 32-frame cycle. For the first 16 frames the figure shows image (frameCounter >>
        // 2) % 3, changing every 4 frames; for the other 16 it holds image 2. For example,
        // frameCounter 5 gives 1, so image 1; 20 gives 5, which is past 3, so image 2. Anchor 36
        // is BOTTOM|LEFT.
        if((frameCounter >> 2 & 7) <= 3)
            g.drawImage(peopleImages[(frameCounter >> 2) % 3], 295 - cameraX, 308 - cameraY, 36);
        else
            g.drawImage(peopleImages[2], 295 - cameraX, 308 - cameraY, 36);
        frameCounter = frameCounter < 999 ? frameCounter + 1 : 0;

        // Each car slides 2 px left and 1 px down along its lane while carX > 60 and carY < 380.
        // Otherwise it jumps 400 right and 200 up, keeping the same 2:1 slope. A car at (62, 300)
        // moves to (60, 301), and the next call sends it to (460, 101).
        for(int i = 0; i < 5; i++)
        if(carX[i] > 60 && carY[i] < 380) {
            carX[i] -= 2;
            carY[i]++;
        } else {
            carX[i] += 400;
            carY[i] -= 200;
        }

    }

    // Six short white dashes forming a road marking.
    private static void drawTrafficArrow(Graphics g, int x, int y, boolean flag) {
        g.setColor(16777215);
        // flag picks the slant: true steps each dash 4 px left and 2 px down from the last, false
        // steps each dash 4 px right and 2 px down.
        if(flag) {
            for(int i = 0; i < 6; i++)
                g.drawLine((x + 21) - i * 4, (y + 1) + i * 2, (x + 28) - i * 4, (y + 4) + i * 2);
        } else {
            for(int j = 0; j < 6; j++)
                g.drawLine((x + 8) + j * 4, (y + 1) + j * 2, (x + 1) + j * 4, (y + 4) + j * 2);
        }
    }

    /**
     * One white 12 by 6 stroke: flag true slopes down to the right, false down to the left.
     */
    private static void drawArrowTip(Graphics g, int x, int y, boolean flag) {
        g.setColor(16777215);
        if(flag)
        g.drawLine(x, y, x + 12, y + 6);
        else
        g.drawLine(x + 12, y, x, y + 6);
    }

    /**
     * Four block images surround the tile grid, which sits at (288, 19) from the origin.
     * game.state 8 switches to the revealed grid, as in the other board helpers.
     */
    private void drawBlockGrid(Graphics g, int b[][], int l, int t) {
        drawImageIfVisible(g, blockImage, 22 + l, 76 + t);
        drawImageIfVisible(g, blockImage, 281 + l, 76 + t);
        drawImageIfVisible(g, blockImage, 152 + l, 11 + t);
        drawImageIfVisible(g, blockImage, 152 + l, 141 + t);
        if(game.state == 8)
            drawGridTilesRevealed(g, b, 288 + l, 19 + t);
        else
            drawGridTiles(g, b, 288 + l, 19 + t);
    }

    /**
     * Scene for mode 1, built like drawRoadScene on a larger map. Its walker and cars use wider
     * ranges, and two figures share the 32-frame cycle.
     */
    private void drawRoadSceneTwo(Graphics g) {
        g.setColor(7237230);
        // Fills a fixed 240 by 320 area rather than the screen size; the clip on the next line
        // bounds what shows.
        g.fillRect(0, 0, 240, 320);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(14408448);
        g.drawLine(518 - cameraX, 155 - cameraY, 666 - cameraX, 80 - cameraY);
        g.drawLine(489 - cameraX, 168 - cameraY, 340 - cameraX, 242 - cameraY);
        g.drawLine(304 - cameraX, 260 - cameraY, 157 - cameraX, 333 - cameraY);
        g.drawLine(201 - cameraX, 348 - cameraY, 480 - cameraX, 208 - cameraY);
        drawTrafficArrow(g, 482 - cameraX, 150 - cameraY, true);
        drawTrafficArrow(g, 545 - cameraX, 138 - cameraY, false);
        drawTrafficArrow(g, 516 - cameraX, 486 - cameraY, false);
        drawArrowTip(g, 580 - cameraX, 129 - cameraY, false);
        drawArrowTip(g, 148 - cameraX, 195 - cameraY, false);
        drawArrowTip(g, 405 - cameraX, 217 - cameraY, false);
        drawArrowTip(g, 260 - cameraX, 288 - cameraY, false);
        drawArrowTip(g, 459 - cameraX, 137 - cameraY, true);
        drawArrowTip(g, 271 - cameraX, 255 - cameraY, true);
        drawArrowTip(g, 236 - cameraX, 390 - cameraY, true);
        drawArrowTip(g, 404 - cameraX, 475 - cameraY, true);
        drawArrowTip(g, 587 - cameraX, 185 - cameraY, true);
        drawLevelLayout(g, 2, 362 - cameraX, 0 - cameraY);
        drawLevelLayout(g, 1, 182 - cameraX, 58 - cameraY);
        drawLevelLayout(g, 4, 0 - cameraX, 156 - cameraY);
        drawImageIfVisible(g, carImages[0], carX[0] - cameraX, carY[0] - cameraY);
        drawImageIfVisible(g, carImages[3], carX[1] - cameraX, carY[1] - cameraY);
        drawImageIfVisible(g, carImages[4], carX[2] - cameraX, carY[2] - cameraY);
        drawImageIfVisible(g, carImages[6], 237 - cameraX, 206 - cameraY);
        drawLevelLayout(g, 1, 560 - cameraX, 49 - cameraY);
        drawImageIfVisible(g, carImages[2], 626 - cameraX, 180 - cameraY);
        drawImageIfVisible(g, buildingImages[17], 485 - cameraX, 150 - cameraY);
        drawLevelLayout(g, 5, 738 - cameraX, 170 - cameraY);
        drawLevelLayout(g, 1, 630 - cameraX, 171 - cameraY);
        // Places the board and its grid at world (181, 197), plus the offsets inside
        // drawBlockGrid.
        drawBlockGrid(g, game.cover, 181 - cameraX, 197 - cameraY);
        drawImageIfVisible(g, carImages[6], 276 - cameraX, 403 - cameraY);
        drawLevelLayout(g, 3, 0 - cameraX, 351 - cameraY);
        drawLevelLayout(g, 1, 181 - cameraX, 424 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 231 - cameraX, 315 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 246 - cameraX, 261 - cameraY);
        drawImageIfVisible(g, peopleImages[13], 280 - cameraX, 237 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 300 - cameraX, 202 - cameraY);
        drawImageIfVisible(g, peopleImages[13], 293 - cameraX, 290 - cameraY);
        drawImageIfVisible(g, peopleImages[9], 345 - cameraX, 259 - cameraY);
        drawImageIfVisible(g, peopleImages[3], 281 - cameraX, 426 - cameraY);
        drawImageIfVisible(g, peopleImages[6], 324 - cameraX, 396 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 360 - cameraX, 418 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 650 - cameraX, 240 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 637 - cameraX, 395 - cameraY);
        drawImageIfVisible(g, peopleImages[15], 520 - cameraX, 192 - cameraY);
        drawImageIfVisible(g, peopleImages[5], 375 - cameraX, 192 - cameraY);
        drawImageIfVisible(g, peopleImages[10], 389 - cameraX, 238 - cameraY);
        drawImageIfVisible(g, peopleImages[11], 446 - cameraX, 210 - cameraY);
        drawImageIfVisible(g, peopleImages[8], 396 - cameraX, 432 - cameraY);
        drawImageIfVisible(g, peopleImages[7], 481 - cameraX, 468 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 556 - cameraX, 227 - cameraY);
        drawImageIfVisible(g, peopleImages[9], 612 - cameraX, 234 - cameraY);
        drawImageIfVisible(g, peopleImages[8], 638 - cameraX, 224 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 648 - cameraX, 278 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 740 - cameraX, 351 - cameraY);
        drawImageIfVisible(g, peopleImages[13], 700 - cameraX, 301 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 677 - cameraX, 379 - cameraY);

        if((frameCounter >> 2 & 7) <= 3) {
            g.drawImage(peopleImages[(frameCounter >> 2) % 3], 590 - cameraX, 432 - cameraY, 36);
            // Adding 5 before the shift runs this figure about one step ahead of the other: at
            // frameCounter 3 the two show images 0 and 2.
            g.drawImage(peopleImages[(frameCounter + 5 >> 2) % 3], 283 - cameraX, 386 - cameraY, 36);
        } else {
            g.drawImage(peopleImages[2], 590 - cameraX, 432 - cameraY, 36);
            g.drawImage(peopleImages[2], 283 - cameraX, 386 - cameraY, 36);
        }

        if((personX[0] >> 2 & 1) == 0)
            drawImageIfVisible(g, peopleImages[13], (personX[0] >> 2) - cameraX, (personY[0] >> 2) - cameraY);
        else
            drawImageIfVisible(g, peopleImages[16], (personX[0] >> 2) - cameraX - 1, (personY[0] >> 2) - cameraY);
        // The walker runs until personY[0] reaches 2000. It then shifts 1400 right and 700 up in
        // quarter pixels, which is 350 and 175 pixels, so it stays on the same 2:1 path instead of
        // resetting to a fixed point.
        if(personY[0] < 2000) {
            personY[0]++;
            personX[0] -= 2;
        } else {
            personX[0] += 1400;
            personY[0] -= 700;
        }
        drawImageIfVisible(g, carImages[5], carX[3] - cameraX, carY[3] - cameraY);
        drawImageIfVisible(g, carImages[1], carX[4] - cameraX, carY[4] - cameraY);
        drawLevelLayout(g, 6, 719 - cameraX, 320 - cameraY);
        drawLevelLayout(g, 1, 531 - cameraX, 397 - cameraY);
        frameCounter = frameCounter < 999 ? frameCounter + 1 : 0;
        // Uses the same lane motion as drawRoadScene, with limits 150 and 490 and a jump of 500
        // right and 250 up.
        for(int i = 0; i < 5; i++)
            if(carX[i] > 150 && carY[i] < 490) {
                carX[i] -= 2;
                carY[i]++;
            } else {
                carX[i] += 500;
                carY[i] -= 250;
            }

    }

    /**
     * Board for mode 0: one block image at the origin, with the tile grid 135 px right and 5 px
     * down.
     */
    private void drawBoardWithBackground(Graphics g, int b[][], int l, int t) {
        drawImageIfVisible(g, blockImage, l, t);
        if(game.state == 8)
            drawGridTilesRevealed(g, b, l + 135, t + 5);
        else
            drawGridTiles(g, b, l + 135, t + 5);
    }

    /**
     * Scene for mode 2, the widest map. Only the first two cars move here, and there is no walker.
     */
    private void drawRoadSceneThree(Graphics g) {
        g.setColor(7237230);
        g.fillRect(0, 0, 240, 320);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(14408448);
        g.drawLine(488 - cameraX, 168 - cameraY, 338 - cameraX, 243 - cameraY);
        g.drawLine(306 - cameraX, 258 - cameraY, 156 - cameraX, 333 - cameraY);
        g.drawLine(531 - cameraX, 201 - cameraY, 247 - cameraX, 342 - cameraY);
        g.drawLine(1080 - cameraX, 477 - cameraY, 797 - cameraX, 620 - cameraY);
        drawTrafficArrow(g, 298 - cameraX, 239 - cameraY, true);
        drawTrafficArrow(g, 549 - cameraX, 189 - cameraY, true);
        drawTrafficArrow(g, 324 - cameraX, 408 - cameraY, true);
        drawTrafficArrow(g, 656 - cameraX, 238 - cameraY, true);
        drawTrafficArrow(g, 504 - cameraX, 498 - cameraY, true);
        drawTrafficArrow(g, 550 - cameraX, 521 - cameraY, true);
        drawTrafficArrow(g, 800 - cameraX, 310 - cameraY, true);
        drawTrafficArrow(g, 978 - cameraX, 399 - cameraY, true);
        drawTrafficArrow(g, 463 - cameraX, 181 - cameraY, false);
        drawTrafficArrow(g, 487 - cameraX, 193 - cameraY, false);
        drawTrafficArrow(g, 343 - cameraX, 240 - cameraY, false);
        drawTrafficArrow(g, 290 - cameraX, 263 - cameraY, false);
        drawTrafficArrow(g, 325 - cameraX, 433 - cameraY, false);
        drawTrafficArrow(g, 871 - cameraX, 167 - cameraY, false);
        drawArrowTip(g, 450 - cameraX, 193 - cameraY, false);
        drawArrowTip(g, 396 - cameraX, 220 - cameraY, false);
        drawArrowTip(g, 264 - cameraX, 286 - cameraY, false);
        drawArrowTip(g, 924 - cameraX, 598 - cameraY, false);
        drawArrowTip(g, 567 - cameraX, 194 - cameraY, true);
        drawArrowTip(g, 618 - cameraX, 220 - cameraY, true);
        drawArrowTip(g, 708 - cameraX, 264 - cameraY, true);
        drawArrowTip(g, 759 - cameraX, 289 - cameraY, true);
        drawArrowTip(g, 858 - cameraX, 340 - cameraY, true);
        drawArrowTip(g, 919 - cameraX, 370 - cameraY, true);
        drawArrowTip(g, 1023 - cameraX, 421 - cameraY, true);
        drawArrowTip(g, 264 - cameraX, 376 - cameraY, true);
        drawArrowTip(g, 433 - cameraX, 461 - cameraY, true);
        drawArrowTip(g, 596 - cameraX, 543 - cameraY, true);
        drawArrowTip(g, 659 - cameraX, 576 - cameraY, true);
        drawArrowTip(g, 757 - cameraX, 625 - cameraY, true);
        drawLevelLayout(g, 2, 364 - cameraX, 0 - cameraY);
        drawLevelLayout(g, 1, 182 - cameraX, 58 - cameraY);
        drawImageIfVisible(g, buildingImages[17], 545 - cameraX, 110 - cameraY);
        drawLevelLayout(g, 1, 691 - cameraX, 132 - cameraY);
        drawLevelLayout(g, 1, 844 - cameraX, 208 - cameraY);
        drawLevelLayout(g, 1, 990 - cameraX, 281 - cameraY);
        drawImageIfVisible(g, carImages[6], 288 - cameraX, 226 - cameraY);
        drawLevelLayout(g, 4, 0 - cameraX, 156 - cameraY);
        drawImageIfVisible(g, carImages[4], carX[0] - cameraX, carY[0] - cameraY);
        drawImageIfVisible(g, carImages[5], carX[1] - cameraX, carY[1] - cameraY);
        // Only carX is tested, so these two cars move until x falls to 180, then jump 500 right
        // and 250 up; carY has no limit in this scene.
        for(int i = 0; i < 2; i++)
            if(carX[i] > 180) {
                carX[i] -= 2;
                carY[i]++;
            } else {
                carX[i] += 500;
                carY[i] -= 250;
            }

        drawImageIfVisible(g, carImages[2], 626 - cameraX, 197 - cameraY);
        drawImageIfVisible(g, carImages[6], 970 - cameraX, 390 - cameraY);
        // Board for mode 2: eight block images around a tile grid at offset (309, 32) from the
        // board origin.
        drawGridScene(g, game.cover, 209 - cameraX, 182 - cameraY);
        drawImageIfVisible(g, carImages[6], 244 - cameraX, 360 - cameraY);
        drawImageIfVisible(g, carImages[6], 507 - cameraX, 493 - cameraY);
        drawImageIfVisible(g, carImages[2], 612 - cameraX, 528 - cameraY);
        drawImageIfVisible(g, carImages[3], 842 - cameraX, 622 - cameraY);
        drawImageIfVisible(g, carImages[0], 904 - cameraX, 598 - cameraY);
        drawLevelLayout(g, 3, 29 - cameraX, 337 - cameraY);
        drawImageIfVisible(g, carImages[1], 304 - cameraX, 410 - cameraY);
        drawLevelLayout(g, 1, 210 - cameraX, 409 - cameraY);
        drawLevelLayout(g, 1, 382 - cameraX, 497 - cameraY);
        drawLevelLayout(g, 5, 1045 - cameraX, 482 - cameraY);
        drawLevelLayout(g, 6, 891 - cameraX, 547 - cameraY);
        drawLevelLayout(g, 1, 536 - cameraX, 574 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 294 - cameraX, 194 - cameraY);
        drawImageIfVisible(g, peopleImages[3], 281 - cameraX, 241 - cameraY);
        drawImageIfVisible(g, peopleImages[11], 281 - cameraX, 302 - cameraY);
        drawImageIfVisible(g, peopleImages[9], 304 - cameraX, 306 - cameraY);
        drawImageIfVisible(g, peopleImages[7], 315 - cameraX, 360 - cameraY);
        drawImageIfVisible(g, peopleImages[13], 276 - cameraX, 432 - cameraY);
        drawImageIfVisible(g, peopleImages[3], 353 - cameraX, 378 - cameraY);
        drawImageIfVisible(g, peopleImages[7], 432 - cameraX, 420 - cameraY);
        drawImageIfVisible(g, peopleImages[6], 338 - cameraX, 281 - cameraY);
        drawImageIfVisible(g, peopleImages[5], 360 - cameraX, 261 - cameraY);
        drawImageIfVisible(g, peopleImages[13], 380 - cameraX, 253 - cameraY);
        drawImageIfVisible(g, peopleImages[7], 409 - cameraX, 226 - cameraY);
        drawImageIfVisible(g, peopleImages[8], 439 - cameraX, 235 - cameraY);
        drawImageIfVisible(g, peopleImages[10], 482 - cameraX, 216 - cameraY);
        drawImageIfVisible(g, peopleImages[15], 484 - cameraX, 188 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 524 - cameraX, 194 - cameraY);
        drawImageIfVisible(g, peopleImages[10], 612 - cameraX, 235 - cameraY);
        drawImageIfVisible(g, peopleImages[5], 641 - cameraX, 239 - cameraY);
        drawImageIfVisible(g, peopleImages[9], 675 - cameraX, 198 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 700 - cameraX, 210 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 684 - cameraX, 261 - cameraY);
        drawImageIfVisible(g, peopleImages[11], 712 - cameraX, 282 - cameraY);
        drawImageIfVisible(g, peopleImages[6], 746 - cameraX, 296 - cameraY);
        drawImageIfVisible(g, peopleImages[8], 792 - cameraX, 264 - cameraY);
        drawImageIfVisible(g, peopleImages[10], 807 - cameraX, 331 - cameraY);
        drawImageIfVisible(g, peopleImages[15], 837 - cameraX, 345 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 917 - cameraX, 382 - cameraY);
        drawImageIfVisible(g, peopleImages[8], 1006 - cameraX, 376 - cameraY);
        drawImageIfVisible(g, peopleImages[7], 972 - cameraX, 403 - cameraY);
        drawImageIfVisible(g, peopleImages[12], 1024 - cameraX, 432 - cameraY);
        drawImageIfVisible(g, peopleImages[11], 1024 - cameraX, 486 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 993 - cameraX, 498 - cameraY);
        drawImageIfVisible(g, peopleImages[9], 964 - cameraX, 517 - cameraY);
        drawImageIfVisible(g, peopleImages[5], 937 - cameraX, 540 - cameraY);
        drawImageIfVisible(g, peopleImages[6], 945 - cameraX, 639 - cameraY);
        drawImageIfVisible(g, peopleImages[3], 834 - cameraX, 604 - cameraY);
        drawImageIfVisible(g, peopleImages[14], 837 - cameraX, 586 - cameraY);
        drawImageIfVisible(g, peopleImages[3], 684 - cameraX, 547 - cameraY);
        drawImageIfVisible(g, peopleImages[4], 557 - cameraX, 487 - cameraY);

        if((frameCounter >> 2 & 7) <= 3) {
            g.drawImage(peopleImages[(frameCounter >> 2) % 3], 888 - cameraX, 570 - cameraY, 36);
            g.drawImage(peopleImages[(frameCounter + 5 >> 2) % 3], 530 - cameraX, 488 - cameraY, 36);
            g.drawImage(peopleImages[(frameCounter + 5 >> 2) % 3], 295 - cameraX, 368 - cameraY, 36);
        } else {
            g.drawImage(peopleImages[2], 888 - cameraX, 570 - cameraY, 36);
            g.drawImage(peopleImages[2], 530 - cameraX, 488 - cameraY, 36);
            g.drawImage(peopleImages[2], 295 - cameraX, 368 - cameraY, 36);
        }
        frameCounter = frameCounter < 999 ? frameCounter + 1 : 0;
    }

    private void drawGridScene(Graphics g, int b[][], int l, int t) {
        drawImageIfVisible(g, blockImage, 170 + l, 19 + t);
        drawImageIfVisible(g, blockImage, 37 + l, 86 + t);
        drawImageIfVisible(g, blockImage, 190 + l, 162 + t);
        drawImageIfVisible(g, blockImage, 323 + l, 95 + t);
        drawImageIfVisible(g, blockImage, 476 + l, 171 + t);
        drawImageIfVisible(g, blockImage, 343 + l, 238 + t);
        drawImageIfVisible(g, blockImage, 566 + l, 216 + t);
        drawImageIfVisible(g, blockImage, 433 + l, 283 + t);
        if(game.state == 8)
            drawGridTilesRevealed(g, b, l + 309, t + 32);
        else
            drawGridTiles(g, b, l + 309, t + 32);
    }

    // Isometric grid: each tile is 32x16, drawn row by row.
    private void drawGridTiles(Graphics g, int b[][], int l, int t) {
        // Rows with smaller y are drawn first, so later tiles can overlap earlier ones. The grid
        // is b.length columns by b[0].length rows, so b needs at least one column. Cell (2, 1)
        // lands at l + 16, t + 24.
        for(int y = 0; y < b[0].length; y++) {
            for(int x = 0; x < b.length; x++) {
                int _x = l + (x - y) * 16;
                int _y = t + (x + y) * 8;
                // Tile codes: 0, 1 and 2 are drawn, and any other value draws nothing. Drawing the
                // cursor tile also stores its screen position in game.cursorScreenX/Y. Those
                // fields are only updated on frames where the cursor tile is drawn.
                switch(b[x][y]) {
                default:
                    break;

                case 1:
                    // For code 1 the cursor goes under marker 1, which is lifted 9 px; for codes 0
                    // and 2 the cursor is drawn over the tile.
                    if(x == game.cursorX && y == game.cursorY) {
                        game.cursorScreenX = _x;
                        game.cursorScreenY = _y;
                        drawMarker(g, _x, _y, 4);
                    }
                    drawMarker(g, _x, _y - 9, 1);
                    break;

                case 2:
                    drawMarker(g, _x, _y + 5, 2);
                    if(x == game.cursorX && y == game.cursorY) {
                        game.cursorScreenX = _x;
                        game.cursorScreenY = _y;
                        drawMarker(g, _x, _y, 4);
                    }
                    // Numbers go at the tile centre, 16 px right and 15 px down, and only the
                    // values 1 to 6 produce an image.
                    drawSmallNumber(g, game.mines[x][y], _x + 16, _y + 15);
                    break;

                case 0:
                    drawMarker(g, _x, _y, 0);
                    if(x == game.cursorX && y == game.cursorY) {
                        game.cursorScreenX = _x;
                        game.cursorScreenY = _y;
                        drawMarker(g, _x, _y, 4);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Grid drawing used while game.state is 8. A mines value of 9 or more marks a mine cell. Code
     * 1 tiles show only on such cells, and code 0 tiles over one show the open marker with
     * mineImage on top. Code 2 tiles draw as in drawGridTiles. The method ends with the blast at
     * the hit cell.
     */
    private void drawGridTilesRevealed(Graphics g, int b[][], int l, int t) {
        for(int y = 0; y < b[0].length; y++) {
            for(int x = 0; x < b.length; x++) {
                int _x = l + (x - y) * 16;
                int _y = t + (x + y) * 8;
                switch(b[x][y]) {
                default:
                    break;

                case 1:
                    // A code 1 tile over a cell below 9 draws nothing at all, not even the cursor.
                    if(game.mines[x][y] >= 9) {
                        if(x == game.cursorX && y == game.cursorY) {
                            game.cursorScreenX = _x;
                            game.cursorScreenY = _y;
                            drawMarker(g, _x, _y, 4);
                        }
                        drawMarker(g, _x, _y - 9, 1);
                    }
                    break;

                case 2:
                    drawMarker(g, _x, _y + 5, 2);
                    if(x == game.cursorX && y == game.cursorY) {
                        game.cursorScreenX = _x;
                        game.cursorScreenY = _y;
                        drawMarker(g, _x, _y, 4);
                    }
                    drawSmallNumber(g, game.mines[x][y], _x + 16, _y + 15);
                    break;

                case 0:
                    if(game.mines[x][y] >= 9) {
                        drawMarker(g, _x, _y + 5, 2);
                        // A mine cell under code 0 never gets the cursor overlay or a
                        // cursorScreenX/Y update.
                        g.drawImage(mineImage, _x + 6, _y + 4, 20);
                    } else {
                        drawMarker(g, _x, _y, 0);
                        if(x == game.cursorX && y == game.cursorY) {
                            game.cursorScreenX = _x;
                            game.cursorScreenY = _y;
                            drawMarker(g, _x, _y, 4);
                        }
                    }
                    break;
                }
            }
        }
        // Places the blast at the hit cell by the tile formula, offset 16 px right and 12 px down
        // to the tile centre. timer>>1 holds each blast frame for 2 ticks.
        drawBlast(g, l + (game.hitX - game.hitY) * 16 + 16, t + (game.hitX + game.hitY) * 8 + 12, game.timer >> 1);
    }

    /**
     * Only icons 0..2 draw a status icon. minesLeft is the mine counter and frames the frame count
     * shown as time.
     */
    private void drawHud(Graphics graphics, int icon, int minesLeft, int frames) {
        // The panel goes first at the top-left, then the icon at (81, 3) and the digits over it.
        graphics.drawImage(panelBackground, 0, 0, 20);
        switch(icon) {
        case 0:
        case 1:
        case 2:
            graphics.drawImage(panelIcons[icon], 81, 3, 20);
            break;
        }
        
        // Only the last two digits are shown. For example, 37 draws 7 at x 50 and 3 at x 43; 137
        // also shows as 37.
        if(minesLeft >= 0) {
          drawDigit(graphics, minesLeft % 10, 50, 6);
          drawDigit(graphics, minesLeft / 10 % 10, 43, 6);
        } else {
          // minus sign before the two digits
          graphics.setColor(0);
          graphics.fillRect(43, 9, 6, 1);
          // The digits shift 7 px right to make room: -3 draws 3 at x 57 and 0 at x 50.
          drawDigit(graphics, (-minesLeft) % 10, 57, 6);
          drawDigit(graphics, (-minesLeft) / 10 % 10, 50, 6);
        }
        // Time is frames divided by 25, showing three digits. For example, 1300 gives 52, drawn
        // as 2, 5 and 0 at x 150, 143 and 136. Values of 25000 frames or more wrap past 999.
        if(frames >= 0) {
          drawDigit(graphics, frames / 25 % 10, 150, 6);
          drawDigit(graphics, frames / 250 % 10, 143, 6);
          drawDigit(graphics, frames / 2500 % 10, 136, 6);
        }
    }

    /**
     * digit must be 0..9, since it indexes nosImages directly.
     */
    private void drawDigit(Graphics g, int digit, int x, int y) {
        g.drawImage(nosImages[digit], x, y, 20);
    }

    /**
     * Culls with a fixed 33 px margin instead of the image size: x = -32 still draws, x = -33 does
     * not. Anchor 20 places the image by its top-left corner.
     */
    private void drawMarker(Graphics g, int x, int y, int marker) {
        if(x <= -33 || x >= screenWidth || y >= screenHeight || y <= -33)
        return;
        g.drawImage(markerImages[marker], x, y, 20);
    }

    /**
     * Anchor 33 is BOTTOM|HCENTER, so (x, y) is the bottom centre of the number. A value of 0, or
     * anything above 6, including the 9 or more of a mine cell, draws nothing.
     */
    private void drawSmallNumber(Graphics g, int n, int x, int y) {
        switch(n) {
        default:
            break;

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            g.drawImage(numberImages[n - 1], x, y, 33);
            break;
        }
    }

    /**
     * Rows are 18 px apart from y 65. The selected row gets the title background and mineImage at
     * x 142, 5 px above its text row.
     */
    private void drawMenuItems(Graphics g, String menuItems[]) {
        drawMenuBackground(g);
        for(int i = 0; i < menuItems.length; i++) {
            if(i == input.selected) {
                font.setBackground(menuTitleImage, 1);
                g.drawImage(mineImage, 142, 60 + i * 18, 20);
            } else {
                font.setBackground(menuSubtitleImage, 1);
            }
            font.drawText(g, menuItems[i], screenWidth / 2, 65 + i * 18);
        }
    }

    /**
     * progress is the fill width in pixels inside a 100 by 9 outline at (38, 189). Values 0 to 99
     * stay inside it; 99 reaches x 137.
     */
    private void drawLoading(Graphics g, int progress) {
      g.setColor(16777215);
      g.fillRect(0, 0, screenWidth, screenHeight);
      // Anchor 3 is HCENTER|VCENTER, which centres the image on the screen.
      if(loadingImage != null)
      g.drawImage(loadingImage, screenWidth >> 1, screenHeight >> 1, 3);
      g.setColor(0, 0, 0);
      g.drawRect(38, 189, 100, 9);
      g.setColor(0, 0, 0);
      g.fillRect(39, 190, progress, 8);
    }

    private void drawIntro(Graphics g) {
        if(introImage != null)
        g.drawImage(introImage, 0, 0, 20);
    }

    private void drawMenuBackground(Graphics g) {
        if(menuBackground != null)
        g.drawImage(menuBackground, 0, 0, 20);
    }

    /**
     * The score is game.frameCount / 25, as on the HUD clock, drawn as three digits right-aligned
     * by anchor 24, TOP|RIGHT, at x 118, 97 and 76. For 1300 frames this draws 2, 5 and 0.
     */
    private void drawWinScreen(Graphics g) {
        drawMenuBackground(g);
        font.setBackground(helpImage1, 2);
        font.drawText(g, "Well Done!", screenWidth / 2, 70);
        font.drawText(g, "You deactivated all", screenWidth / 2, 82);
        font.drawText(g, "the bombs and have", screenWidth / 2, 94);
        font.drawText(g, "saved the day!", screenWidth / 2, 106);
        font.drawText(g, "Total Score", screenWidth / 2, 122);
        g.setColor(16777215);
        g.drawRect(40, 140, 94, 40);
        g.drawImage(scoreDigitImages[game.frameCount / 25 % 10], 118, 145, 24);
        g.drawImage(scoreDigitImages[game.frameCount / 250 % 10], 97, 145, 24);
        g.drawImage(scoreDigitImages[game.frameCount / 2500 % 10], 76, 145, 24);
    }

    /**
     * Frames 0 to 6 draw blastImages[frame] by its bottom centre, rising 2 px per frame, so frame
     * 6 sits 12 px above y. Other values draw nothing.
     */
    private void drawBlast(Graphics g, int x, int y, int frame) {
        switch(frame) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            g.drawImage(blastImages[frame], x, y - frame * 2, 33);
            break;
        default:
            break;
        }
    }

    /**
     * Three level images 30 px apart, centred at x 88 by anchor 17; the selected one also gets
     * mineImage at x 130.
     */
    private void drawLevelSelect(Graphics g) {
        drawMenuBackground(g);
        for(int i = 0; i < 3; i++) {
            if(i == input.selected) {
                font.setBackground(menuTitleImage, 1);
                g.drawImage(mineImage, 130, 88 + i * 30, 20);
            }
            g.drawImage(levelImages[i], 88, 85 + i * 30, 17);
        }
    }

    /**
     * Five rows 16 px apart from y 110: names at x 60 and scores at x 120, with a score of 999
     * printed as xxx. Concatenating with an empty string prints a null name as the text null.
     */
    private void drawHighScores(Graphics g) {
        drawMenuBackground(g);
        font.setBackground(helpImage2, 2);
        for(int i = 0; i < 5; i++)
            if(game.scoreBoard.scores[i] == 999)
                font.drawText(g, "xxx", 160 - 40, 110 + 16 * i);
            else
                font.drawText(g, game.scoreBoard.scores[i] + "", 160 - 40, 110 + 16 * i);

        for(int j = 0; j < 5; j++)
            font.drawText(g, game.scoreBoard.names[j] + "", 160 - 100, 110 + 16 * j);

        font.setBackground(menuSubtitleImage, 1);
        font.drawText(g, "Name", 160 - 100, 95);
        font.drawText(g, "Score", 160 - 40, 95);
        font.setBackground(menuTitleImage, 1);
        font.drawText(g, "TOP 5", screenWidth / 2, 82);
    }

    /**
     * Keeps a player only for the most recent sound. Creating one sound's player closes and drops
     * the other two, so switching sounds builds a new player each time. Any failure,
     * including a null player from createPlayer, is caught and printed.
     */
    final void playSound(int soundId) {
        try {
        switch(soundId) {
        case 0:
            if(introMusic == null) {
            if(blastMusic != null)
            blastMusic.close();
            blastMusic = null;
            if(correctMusic != null)
            correctMusic.close();
            correctMusic = null;
            introMusic = createPlayer("/sound/intro.mid");
            introMusic.prefetch();
            introMusic.realize();
            // A loop count of -1 repeats the intro without end until stopSound or a switch to
            // another sound.
            introMusic.setLoopCount(-1);
            }
            // Runs on every call, reusing the intro player if an earlier call created it.
            introMusic.start();
            break;

        case 1:
            if(blastMusic == null) {
            if(introMusic != null)
            introMusic.close();
            introMusic = null;
            if(correctMusic != null)
            correctMusic.close();
            correctMusic = null;
            // If this returns null, the prefetch below throws and the catch prints it. The other
            // two players are already closed and blastMusic stays null, so the next call tries
            // again.
            blastMusic = createPlayer("/sound/blast.mid");
            blastMusic.prefetch();
            blastMusic.realize();
            }
            // Unlike the correct sound, this calls start whatever the player's state.
            blastMusic.start();
            break;

        case 2:
            if(correctMusic == null) {
            if(introMusic != null)
            introMusic.close();
            introMusic = null;
            if(blastMusic != null)
            blastMusic.close();
            blastMusic = null;
            correctMusic = createPlayer("/sound/correct.mid");
            correctMusic.prefetch();
            correctMusic.realize();
            }
            // Starting only in the PREFETCHED state skips a start while the sound is already
            // playing.
            if(correctMusic.getState() == Player.PREFETCHED)
            correctMusic.start();
            break;
        }
        } catch(Exception exception) {
        exception.printStackTrace();
        }
    }

    /**
     * Stops without closing, so the next playSound with the same id reuses the player; no player
     * is released here.
     */
    final void stopSound(int soundId) {
        try {
        switch(soundId) {
        case 0:
            if(introMusic != null)
            introMusic.stop();
            break;

        case 1:
            if(blastMusic != null)
            blastMusic.stop();
            break;

        case 2:
            if(correctMusic != null)
            correctMusic.stop();
            break;
        }
        } catch(Exception exception) {
        exception.printStackTrace();
        }
    }

    /**
     * Any exception, such as one from a resource that cannot be read, becomes null, which
     * playSound then reaches when it calls prefetch.
     */
    private Player createPlayer(String s) {
        try {
          // The type string tells the Manager that the stream holds MIDI data.
          return Manager.createPlayer(getClass().getResourceAsStream(s), "audio/midi");
        } catch(Exception exception) {
          return null;
        }
    }
}
