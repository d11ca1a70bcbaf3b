package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;
import app.daltezo.callback.IntPair;

/**
 * Surface view that owns the game's bitmaps and button layouts. InitBitmap fills the fields for
 * the current game mode.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public final GameEngine gameEngine;

    public BitButtonArray talkButtons;

    public IntPair[] seatPoints;
    public Bitmap pointerImage = null;
    /**
     * Overwritten by InitBitmap with the size of the first tile face.
     */
    public int mjwidth = 45;
    public int mjheight = 71;


    /**
     * Width used for right-aligning and centring buttons. It should match the view width before
     * InitBitmap runs.
     */
    public int nWidth = 480;


    public Bitmap background;
    public Bitmap[] backgroundTiles;

    public Bitmap[] rankImages;

    public Bitmap[] clockBitmaps;

    public Bitmap clockImage;

    public Bitmap[] chooseBitmaps;

    public Bitmap[] ccTileBitmaps;

    public Bitmap[] backBitmaps;

    public Bitmap bottomSeat;

    public Bitmap infoImage;

    public Bitmap bannerImage;

    public Bitmap flatBitmap;

    public Bitmap[] actionBitmaps;

    public Bitmap boardBitmap;

    public Bitmap caiShenBitmap;

    public Bitmap chiBitmap;

    public Bitmap discardBitmap;

    public Bitmap arrowImage;

    public Bitmap backTileImage;

    public Bitmap frontBitmap;



    public Bitmap cursorImage;
    public Bitmap modeLabelBitmap;
    public Bitmap modeSubLabelBitmap;

    public Bitmap bankerBitmap;


    public Bitmap[] seatLabelBitmaps;

    public Bitmap panelBitmap;
    public Bitmap subPanelBitmap;


    public Bitmap cursorBitmap;


    public Bitmap eastImage;


    public Bitmap activeAvatarRing;
    public Bitmap avatarRing;

    public Bitmap hiddenBitmap;



    public Bitmap[] blankImages;

    public Bitmap[] digitImages;

    public Bitmap[] hintBitmaps;

    public BitButton btnOk,  btnUndo, btnRestart;
    public BitButtonArray buttons;

    public final char[] textChars;


    /**
     * Loads every bitmap and lays out both button arrays for the current mode. gameEngine, buttons
     * and talkButtons must already exist. buttons needs indexes 0 to 34 and talkButtons needs 0 to
     * 4. gameMode, gameStarted, nNativeType and screenHeight must be set first, because they pick
     * the artwork and positions. A second call reloads every image and resets visibility.
     */
    public void InitBitmap() {
        // anchor points of the four seats
        seatPoints = new IntPair[4];
        // new IntPair[4] holds only nulls, so each entry is created before its x and y are set.
        for (int i = 0; i < 4; i++) {
            seatPoints[i] = new IntPair();

        }

        // Seat anchors are given in reference-layout units and scaled by Utils to the actual
        // screen. Index 0 sits lowest on screen, and 1 and 3 mirror each other left and right.
        seatPoints[0].x = Utils.changePix_X(350);
        seatPoints[0].y = Utils.changePix_Y(280);

        seatPoints[1].x = Utils.changePix_X(615);
        seatPoints[1].y = Utils.changePix_Y(150);

        seatPoints[2].x = Utils.changePix_X(350);
        seatPoints[2].y = Utils.changePix_Y(75);

        seatPoints[3].x = Utils.changePix_X(130);
        seatPoints[3].y = Utils.changePix_Y(150);


        rankImages = new Bitmap[10];
        backgroundTiles = new Bitmap[6];

        rankImages[0] = From1280(getResources(), 2131100121);
        rankImages[1] = From1280(getResources(), 2131100122);
        rankImages[2] = From1280(getResources(), 2131100123);
        rankImages[3] = From1280(getResources(), 2131100124);
        rankImages[4] = From1280(getResources(), 2131100125);
        rankImages[5] = From1280(getResources(), 2131100126);
        rankImages[6] = From1280(getResources(), 2131100127);
        rankImages[7] = From1280(getResources(), 2131100128);
        rankImages[8] = From1280(getResources(), 2131100129);
        // Index 9 takes a resource that is out of sequence with indexes 0 to 8. Keep this pairing
        // when reordering the list.
        rankImages[9] = From1280(getResources(), 2131100120);


        backgroundTiles[0] = From1280(getResources(), 2131100114);
        backgroundTiles[1] = From1280(getResources(), 2131100115);
        backgroundTiles[2] = From1280(getResources(), 2131100116);
        backgroundTiles[3] = From1280(getResources(), 2131100117);
        backgroundTiles[4] = From1280(getResources(), 2131100118);
        backgroundTiles[5] = From1280(getResources(), 2131100119);

        clockBitmaps = new Bitmap[7];
        clockBitmaps[0] = From1280(getResources(), 2131099919);
        clockBitmaps[1] = From1280(getResources(), 2131099920);
        clockBitmaps[2] = From1280(getResources(), 2131099921);
        clockBitmaps[3] = From1280(getResources(), 2131099922);
        clockBitmaps[4] = From1280(getResources(), 2131099923);
        clockBitmaps[5] = From1280(getResources(), 2131099924);
        clockBitmaps[6] = From1280(getResources(), 2131099925);
        clockImage = From1280(getResources(), 2131099918);

        buttons.GetButton(7).Visibled = false;
        buttons.GetButton(8).Visibled = true;
        if (gameEngine.toggleOn) {
            buttons.GetButton(9).Visibled = true;
            buttons.GetButton(10).Visibled = false;
        } else {
            buttons.GetButton(9).Visibled = false;
            buttons.GetButton(10).Visibled = true;
        }
        buttons.GetButton(9).Visibled = true;
        buttons.GetButton(10).Visibled = false;

        buttons.GetButton(0);
        buttons.GetButton(1);
        buttons.GetButton(2);
        btnOk = buttons.GetButton(3);
        buttons.GetButton(4);
        btnRestart = buttons.GetButton(6);

        btnUndo = buttons.GetButton(7);

        // Allocated here but filled only at the end of the method, indexes 0 to 5.
        hintBitmaps = new Bitmap[6];

        // Buttons 0 to 4, restart (6) and undo (7) all start hidden.
        for (int i = 0; i < 5; i++)
            buttons.GetButton(i).Visibled = false;
        btnRestart.Visibled = false;
        btnUndo.Visibled = false;

        // mode 2 uses its own button artwork
        if (gameEngine.gameMode == 2) {
            buttons.GetButton(0).bitButtonDown = From1280(getResources(), 2131099829);
            buttons.GetButton(1).bitButtonDown = From1280(getResources(), 2131099817);
            buttons.GetButton(2).bitButtonDown = From1280(getResources(), 2131099820);
            buttons.GetButton(3).bitButtonDown = From1280(getResources(), 2131099832);
            buttons.GetButton(4).bitButtonDown = From1280(getResources(), 2131099683);
            buttons.GetButton(5).bitButtonDown = From1280(getResources(), 2131099835);
            buttons.GetButton(6).bitButtonDown = From1280(getResources(), 2131099814);
            buttons.GetButton(7).bitButtonDown = From1280(getResources(), 2131099837);
            buttons.GetButton(8).bitButtonDown = From1280(getResources(), 2131099691);
            buttons.GetButton(9).bitButtonDown = From1280(getResources(), 2131099741);
            buttons.GetButton(10).bitButtonDown = From1280(getResources(), 2131100143);
            buttons.GetButton(11).bitButtonDown = From1280(getResources(), 2131099841);
            buttons.GetButton(12).bitButtonDown = From1280(getResources(), 2131099984);
            buttons.GetButton(13).bitButtonDown = From1280(getResources(), 2131099775);
            // Buttons 13 to 15 share one image.
            buttons.GetButton(14).bitButtonDown = From1280(getResources(), 2131099775);
            buttons.GetButton(15).bitButtonDown = From1280(getResources(), 2131099775);
            buttons.GetButton(16).bitButtonDown = From1280(getResources(), 2131100131);
            buttons.GetButton(17).bitButtonDown = From1280(getResources(), 2131100170);
            buttons.GetButton(18).bitButtonDown = From1280(getResources(), 2131099826);
            buttons.GetButton(19).bitButtonDown = From1280(getResources(), 2131099853);
            buttons.GetButton(20).bitButtonDown = From1280(getResources(), 2131099855);
            buttons.GetButton(21).bitButtonDown = From1280(getResources(), 2131099857);
            buttons.GetButton(22).bitButtonDown = From1280(getResources(), 2131099721);
            buttons.GetButton(23).bitButtonDown = From1280(getResources(), 2131099727);
            buttons.GetButton(24).bitButtonDown = From1280(getResources(), 2131099823);

            // Gray images for 18 and 24, drawn because useGray is set for them below.
            buttons.GetButton(18).bitButtonGray = From1280(getResources(), 2131099827);
            buttons.GetButton(24).bitButtonGray = From1280(getResources(), 2131099824);

            buttons.GetButton(25).bitButtonDown = From1280(getResources(), 2131099798);
            buttons.GetButton(26).bitButtonDown = From1280(getResources(), 2131099800);
            buttons.GetButton(27).bitButtonDown = From1280(getResources(), 2131099673);
            buttons.GetButton(29).bitButtonDown = From1280(getResources(), 2131099677);
            buttons.GetButton(30).bitButtonDown = From1280(getResources(), 2131099807);
            buttons.GetButton(31).bitButtonDown = From1280(getResources(), 2131099808);
            buttons.GetButton(32).bitButtonDown = From1280(getResources(), 2131099693);

            buttons.GetButton(7).bitButtonGray = From1280(getResources(), 2131099838);
        } else
        {

            buttons.GetButton(0).bitButtonDown = From1280(getResources(), 2131099737);
            buttons.GetButton(1).bitButtonDown = From1280(getResources(), 2131099689);
            buttons.GetButton(2).bitButtonDown = From1280(getResources(), 2131099695);
            buttons.GetButton(3).bitButtonDown = From1280(getResources(), 2131099739);
            buttons.GetButton(4).bitButtonDown = From1280(getResources(), 2131099683);
            // Button 5's image is chosen once, from gameStarted at load time. A later change to
            // gameStarted does not change the image unless this method runs again.
            if (gameEngine.gameStarted)
                buttons.GetButton(5).bitButtonDown = From1280(getResources(), 2131099745);
            else
                buttons.GetButton(5).bitButtonDown = From1280(getResources(), 2131099743);
            buttons.GetButton(6).bitButtonDown = From1280(getResources(), 2131099681);
            buttons.GetButton(7).bitButtonDown = From1280(getResources(), 2131099749);
            buttons.GetButton(8).bitButtonDown = From1280(getResources(), 2131099691);
            buttons.GetButton(9).bitButtonDown = From1280(getResources(), 2131099741);
            buttons.GetButton(10).bitButtonDown = From1280(getResources(), 2131100143);
            buttons.GetButton(11).bitButtonDown = From1280(getResources(), 2131099771);
            buttons.GetButton(12).bitButtonDown = From1280(getResources(), 2131099984);
            buttons.GetButton(13).bitButtonDown = From1280(getResources(), 2131099775);
            buttons.GetButton(14).bitButtonDown = From1280(getResources(), 2131099775);
            buttons.GetButton(15).bitButtonDown = From1280(getResources(), 2131099775);
            buttons.GetButton(16).bitButtonDown = From1280(getResources(), 2131100131);
            buttons.GetButton(17).bitButtonDown = From1280(getResources(), 2131100170);
            buttons.GetButton(18).bitButtonDown = From1280(getResources(), 2131099724);
            buttons.GetButton(19).bitButtonDown = From1280(getResources(), 2131099956);
            buttons.GetButton(20).bitButtonDown = From1280(getResources(), 2131099958);
            buttons.GetButton(21).bitButtonDown = From1280(getResources(), 2131099960);
            buttons.GetButton(22).bitButtonDown = From1280(getResources(), 2131099721);
            buttons.GetButton(23).bitButtonDown = From1280(getResources(), 2131099727);
            buttons.GetButton(24).bitButtonDown = From1280(getResources(), 2131099699);

            buttons.GetButton(18).bitButtonGray = From1280(getResources(), 2131099725);
            buttons.GetButton(24).bitButtonGray = From1280(getResources(), 2131099700);

            buttons.GetButton(25).bitButtonDown = From1280(getResources(), 2131099798);
            buttons.GetButton(26).bitButtonDown = From1280(getResources(), 2131099800);
            buttons.GetButton(27).bitButtonDown = From1280(getResources(), 2131099673);
            buttons.GetButton(29).bitButtonDown = From1280(getResources(), 2131099677);
            buttons.GetButton(30).bitButtonDown = From1280(getResources(), 2131099697);
            buttons.GetButton(31).bitButtonDown = From1280(getResources(), 2131099747);
            buttons.GetButton(32).bitButtonDown = From1280(getResources(), 2131099693);

            buttons.GetButton(7).bitButtonGray = From1280(getResources(), 2131099749);

        }

        // Buttons 18 and 24 switch to the gray images set in both branches above. A new mode
        // branch must also give these two a bitButtonGray.
        buttons.GetButton(18).useGray = true;

        buttons.GetButton(24).useGray = true;

        // A row of buttons at reference Y 247, about 76 units apart, in the order 3, 6, 0, 1, 7, 2
        // from left to right.
        buttons.SetButtonPos(3, changePix_X(176), changePix_Y(247));
        buttons.SetButtonPos(6, changePix_X(252), changePix_Y(247));

        buttons.SetButtonPos(0, changePix_X(326), changePix_Y(247));
        buttons.SetButtonPos(1, changePix_X(403), changePix_Y(247));

        buttons.SetButtonPos(7, changePix_X(479), changePix_Y(247));
        buttons.SetButtonPos(2, changePix_X(555), changePix_Y(247));

       if( gameEngine.nNativeType==1&&gameEngine.gameMode != 2&&!gameEngine.gameStarted)
       {
           buttons.SetButtonPos(5, changePix_X(600), changePix_Y(380));
       }
        else{
           buttons.SetButtonPos(5, changePix_X(600), changePix_Y_1280(400));
       }

        buttons.SetButtonPos(5, changePix_X_1280(960), changePix_Y(330));
        // This is the final placement of button 5. Once the game has started it is centred:
        // (nWidth - width) / 2, so with nWidth 480 and a 120 px button it sits at X 180. nWidth
        // must hold the real view width by this point, or the centring and the right-aligned
        // buttons are placed for a 480 px width.
        if(gameEngine.gameStarted)
            buttons.SetButtonPos(5, (nWidth-buttons.GetButton(5).GetWidth())/2, changePix_Y_1280(600));
        else
            buttons.SetButtonPos(5, changePix_X_1280(960), changePix_Y_1280(430));

        // Space left for the banner below button 5: screen height minus the scaled Y of 430, minus
        // button 5's height, minus a scaled 50 margin. This must run after button 5's image is
        // assigned, because the height comes from that image. It always measures from Y 430, the
        // not-started position, and can go negative on short screens. For example, if the scaling
        // leaves values unchanged on a 720 px screen and button 5 is 80 px tall, the result is 720
        // - 430 - 80 - 50 = 160.
        gameEngine.nNewBannerAllowHeight=gameEngine.screenHeight- changePix_Y_1280(430)-buttons.GetButton(5).GetHeight()- changePix_Y_1280(50);
        Log.v("123","gameEngine.nNewBannerAllowHeight="+Integer.toString(gameEngine.nNewBannerAllowHeight)+" height"+Integer.toString(gameEngine.screenHeight));

        buttons.SetButtonPos(32, changePix_X_1280(700), changePix_Y_1280(430));
        // Button 4 is centred within a scaled 800-unit width.
        buttons.SetButtonPos(4, (changePix_X(800) - buttons.GetButton(4).GetWidth()) / 2, changePix_Y(329));
        // Button 8 sits flush with the top-right corner of the nWidth-wide view.
        buttons.SetButtonPos(8, nWidth - buttons.GetButton(8).GetWidth(), 0);

        // Buttons 9 and 10 share one slot, a scaled 12 px gap to the left of button 8. The slot is
        // computed from button 8's width, so 8, 9 and 10 need equal widths for it to line up.
        buttons.SetButtonPos(9, nWidth - buttons.GetButton(8).GetWidth()*2-
                changePix_X_1280(12), 0);
        buttons.SetButtonPos(10, nWidth - buttons.GetButton(8).GetWidth()*2-
                changePix_X_1280(12), 0);

        buttons.SetButtonPos(11, changePix_X_1280(700), changePix_Y_1280(430));
        buttons.SetButtonPos(12, changePix_X(200), changePix_Y(380));
        if (gameEngine.gameMode == 2) {
            buttons.SetButtonPos(16, changePix_X(360), changePix_Y(177));
            buttons.SetButtonPos(17, changePix_X(360), changePix_Y(407));
        } else {
            buttons.SetButtonPos(16, changePix_X(242), changePix_Y(177));
            buttons.SetButtonPos(17, changePix_X(242), changePix_Y(407));
        }

        // Button 18 is right-aligned so that its right edge lands at reference X 792.
        buttons.SetButtonPos(18, changePix_X(792) - buttons.GetButton(18).GetWidth() - changePix_X(0), changePix_Y(270));

        buttons.SetButtonPos(19, Utils.changePix_X(207), Utils.changePix_Y(185));
        buttons.SetButtonPos(20, Utils.changePix_X(345), Utils.changePix_Y(185));
        buttons.SetButtonPos(21, Utils.changePix_X(480), Utils.changePix_Y(185));

        buttons.SetButtonPos(24, Utils.changePix_X(525), Utils.changePix_Y(330));
        buttons.SetButtonPos(22, Utils.changePix_X(300), Utils.changePix_Y(300));
        buttons.SetButtonPos(23, Utils.changePix_X(430), Utils.changePix_Y(300));


        buttons.SetButtonPos(25, Utils.changePix_X(257), Utils.changePix_Y(165));
        buttons.SetButtonPos(26, Utils.changePix_X(425), Utils.changePix_Y(165));
        buttons.SetButtonPos(27, Utils.changePix_X(610), Utils.changePix_Y(120));

        buttons.SetButtonPos(28, Utils.changePix_X(490), Utils.changePix_Y(340));

        buttons.SetButtonPos(29, changePix_X(340), changePix_Y(400));

        if (gameEngine.gameMode != 2) {
            buttons.SetButtonPos(30, Utils.changePix_X(180), Utils.changePix_Y(420));
            buttons.SetButtonPos(31, Utils.changePix_X(430), Utils.changePix_Y(420));
        } else {
            buttons.SetButtonPos(30, Utils.changePix_X(260), Utils.changePix_Y(420));
            buttons.SetButtonPos(31, Utils.changePix_X(470), Utils.changePix_Y(420));
        }
        buttons.SetButtonPos(34, Utils.changePix_X(480), Utils.changePix_Y(300));
        buttons.SetButtonPos(33, Utils.changePix_X(360), Utils.changePix_Y(300));

        buttons.GetButton(11).Visibled = false;
        buttons.GetButton(12).Visibled = false;
        buttons.GetButton(19).Visibled = false;
        buttons.GetButton(20).Visibled = false;
        buttons.GetButton(21).Visibled = false;
        buttons.GetButton(22).Visibled = false;
        buttons.GetButton(23).Visibled = false;
        buttons.GetButton(24).Visibled = false;
        buttons.GetButton(18).Visibled = false;
        // Button 18 ends up visible only when the game has not started.
        if (gameEngine.gameStarted) {
            buttons.GetButton(18).Visibled = false;
        } else {
            buttons.GetButton(18).Visibled = true;
        }
        for (int i = 25; i <= 29; i++) {
            buttons.GetButton(i).Visibled = false;
        }

        for (int i = 30; i <= 31; i++) {
            buttons.GetButton(i).Visibled = false;
        }
        buttons.GetButton(32).Visibled = false;
        buttons.GetButton(33).Visibled = false;
        buttons.GetButton(34).Visibled = false;


        // Talk button 0 is right-aligned at reference X 792. Buttons 1 to 4 form a column 32
        // reference units apart.
        talkButtons.SetButtonPos(0, changePix_X(792) - talkButtons.GetButton(0).GetWidth(), Utils.changePix_Y(260));
        talkButtons.SetButtonPos(1, Utils.changePix_X(268), Utils.changePix_Y(183));
        talkButtons.SetButtonPos(2, Utils.changePix_X(268), Utils.changePix_Y(215));
        talkButtons.SetButtonPos(3, Utils.changePix_X(268), Utils.changePix_Y(247));
        talkButtons.SetButtonPos(4, Utils.changePix_X(268), Utils.changePix_Y(279));


        for (int i = 1; i < 5; i++) {
            talkButtons.GetButton(i).Visibled = false;
        }
        // Talk button 0 is hidden before the game starts. When the game has started, this method
        // leaves its visibility unchanged.
        if (!gameEngine.gameStarted)
            talkButtons.GetButton(0).Visibled = false;


        // Loaded with From1280strech, unlike most images here, which use From1280.
        background = From1280strech(getResources(), 2131100146);

        // tile faces
        chooseBitmaps = new Bitmap[43];

        chooseBitmaps[0] = From1280(getResources(), 2131100026);
        chooseBitmaps[1] = From1280(getResources(), 2131100037);
        chooseBitmaps[2] = From1280(getResources(), 2131100048);
        chooseBitmaps[3] = From1280(getResources(), 2131100059);
        chooseBitmaps[4] = From1280(getResources(), 2131100063);
        chooseBitmaps[5] = From1280(getResources(), 2131100064);
        chooseBitmaps[6] = From1280(getResources(), 2131100065);
        chooseBitmaps[7] = From1280(getResources(), 2131100066);
        chooseBitmaps[8] = From1280(getResources(), 2131100067);
        chooseBitmaps[9] = From1280(getResources(), 2131100027);

        chooseBitmaps[10] = From1280(getResources(), 2131100028);
        chooseBitmaps[11] = From1280(getResources(), 2131100029);
        chooseBitmaps[12] = From1280(getResources(), 2131100030);
        chooseBitmaps[13] = From1280(getResources(), 2131100031);
        chooseBitmaps[14] = From1280(getResources(), 2131100032);
        chooseBitmaps[15] = From1280(getResources(), 2131100033);
        chooseBitmaps[16] = From1280(getResources(), 2131100034);
        chooseBitmaps[17] = From1280(getResources(), 2131100035);
        chooseBitmaps[18] = From1280(getResources(), 2131100036);

        chooseBitmaps[19] = From1280(getResources(), 2131100038);
        chooseBitmaps[20] = From1280(getResources(), 2131100039);
        chooseBitmaps[21] = From1280(getResources(), 2131100040);
        chooseBitmaps[22] = From1280(getResources(), 2131100041);
        chooseBitmaps[23] = From1280(getResources(), 2131100042);
        chooseBitmaps[24] = From1280(getResources(), 2131100043);
        chooseBitmaps[25] = From1280(getResources(), 2131100044);
        chooseBitmaps[26] = From1280(getResources(), 2131100045);
        chooseBitmaps[27] = From1280(getResources(), 2131100046);
        chooseBitmaps[28] = From1280(getResources(), 2131100047);

        chooseBitmaps[29] = From1280(getResources(), 2131100049);
        chooseBitmaps[30] = From1280(getResources(), 2131100050);
        chooseBitmaps[31] = From1280(getResources(), 2131100051);
        chooseBitmaps[32] = From1280(getResources(), 2131100052);
        chooseBitmaps[33] = From1280(getResources(), 2131100053);
        chooseBitmaps[34] = From1280(getResources(), 2131100054);
        chooseBitmaps[35] = From1280(getResources(), 2131100055);
        chooseBitmaps[36] = From1280(getResources(), 2131100056);
        chooseBitmaps[37] = From1280(getResources(), 2131100057);
        chooseBitmaps[38] = From1280(getResources(), 2131100058);


        chooseBitmaps[39] = From1280(getResources(), 2131100060);
        chooseBitmaps[40] = From1280(getResources(), 2131100061);
        chooseBitmaps[41] = From1280(getResources(), 2131100062);
        chooseBitmaps[42] = From1280(getResources(), 2131100025);


        // Tile size is taken from the first tile face, so all faces are expected to share its
        // size. Code that reads mjwidth or mjheight before this line gets the 45 by 71 defaults.
        mjwidth = chooseBitmaps[0].getWidth();
        mjheight = chooseBitmaps[0].getHeight();


        ccTileBitmaps = new Bitmap[2];
        ccTileBitmaps[0] = From1280(getResources(), 2131099762);
        ccTileBitmaps[1] = From1280(getResources(), 2131099761);

        // Entries 0 and 1 use the same image.
        backBitmaps = new Bitmap[4];
        backBitmaps[0] = From1280(getResources(), 2131099764);
        backBitmaps[1] = From1280(getResources(), 2131099764);
        backBitmaps[2] = From1280(getResources(), 2131099765);
        backBitmaps[3] = From1280(getResources(), 2131099766);

        bottomSeat = From1280(getResources(), 2131100148);
        infoImage = From1280(getResources(), 2131100147);
        bannerImage = From1280(getResources(), 2131100149);
        flatBitmap = From1280(getResources(), 2131100150);

        // Seven action images, with a separate set for mode 2. Both branches fill all seven
        // entries.
        actionBitmaps = new Bitmap[7];
        if (gameEngine.gameMode != 2) {
            actionBitmaps[0] = From1280(getResources(), 2131100014);
            actionBitmaps[1] = From1280(getResources(), 2131099911);
            actionBitmaps[2] = From1280(getResources(), 2131099928);
            actionBitmaps[3] = From1280(getResources(), 2131099802);
            actionBitmaps[4] = From1280(getResources(), 2131099773);
            actionBitmaps[5] = From1280(getResources(), 2131100165);
            actionBitmaps[6] = From1280(getResources(), 2131099929);
            // The board is the other image loaded with From1280strech, in both modes.
            boardBitmap = From1280strech(getResources(), 2131099930);
            caiShenBitmap = From1280(getResources(), 2131099758);

        } else {

            actionBitmaps[0] = From1280(getResources(), 2131099870);
            actionBitmaps[1] = From1280(getResources(), 2131099846);
            actionBitmaps[2] = From1280(getResources(), 2131099848);
            actionBitmaps[3] = From1280(getResources(), 2131099843);
            actionBitmaps[4] = From1280(getResources(), 2131099842);
            actionBitmaps[5] = From1280(getResources(), 2131099885);
            actionBitmaps[6] = From1280(getResources(), 2131099849);
            boardBitmap = From1280strech(getResources(), 2131099850);
            caiShenBitmap = From1280(getResources(), 2131099839);
        }


        chiBitmap = From1280(getResources(), 2131100107);
        discardBitmap = From1280(getResources(), 2131100108);
        arrowImage = From1280(getResources(), 2131100109);
        backTileImage = From1280(getResources(), 2131099909);
        frontBitmap = From1280(getResources(), 2131099757);
        cursorImage = From1280(getResources(), 2131100164);
        pointerImage = From1280(getResources(), 2131099652);
        if (gameEngine.gameMode == 2)
            modeLabelBitmap = From1280(getResources(), 2131099845);
        else
            modeLabelBitmap = From1280(getResources(), 2131099805);
        if (gameEngine.gameMode == 2)
            modeSubLabelBitmap = From1280(getResources(), 2131099847);
        else
            modeSubLabelBitmap = From1280(getResources(), 2131099912);
        bankerBitmap = From1280(getResources(), 2131100111);

        // One label per seat, in the same 0 to 3 order as seatPoints.
        seatLabelBitmaps = new Bitmap[4];
        if (gameEngine.gameMode == 2) {
            seatLabelBitmaps[0] = From1280(getResources(), 2131099877);
            seatLabelBitmaps[1] = From1280(getResources(), 2131099878);
            seatLabelBitmaps[2] = From1280(getResources(), 2131099879);
            seatLabelBitmaps[3] = From1280(getResources(), 2131099876);

        } else {
            seatLabelBitmaps[0] = From1280(getResources(), 2131100069);
            seatLabelBitmaps[1] = From1280(getResources(), 2131100070);
            seatLabelBitmaps[2] = From1280(getResources(), 2131100071);
            seatLabelBitmaps[3] = From1280(getResources(), 2131100068);

        }

        panelBitmap = From1280(getResources(), 2131099971);
        subPanelBitmap = From1280(getResources(), 2131099970);
        cursorBitmap = From1280(getResources(), 2131099985);
        eastImage = From1280(getResources(), 2131100106);

        activeAvatarRing = From1280(getResources(), 2131100153);
        avatarRing = From1280(getResources(), 2131100152);
        hiddenBitmap = From1280(getResources(), 2131100151);
        // All four entries are left null here.
        blankImages = new Bitmap[4];

        blankImages[0] = null;
        blankImages[1] = null;
        blankImages[2] = null;
        blankImages[3] = null;
        // One image per index 0 to 9.
        digitImages = new Bitmap[10];

        digitImages[0] = From1280(getResources(), 2131100132);
        digitImages[1] = From1280(getResources(), 2131100133);
        digitImages[2] = From1280(getResources(), 2131100134);
        digitImages[3] = From1280(getResources(), 2131100135);
        digitImages[4] = From1280(getResources(), 2131100136);
        digitImages[5] = From1280(getResources(), 2131100137);
        digitImages[6] = From1280(getResources(), 2131100138);
        digitImages[7] = From1280(getResources(), 2131100139);
        digitImages[8] = From1280(getResources(), 2131100140);
        digitImages[9] = From1280(getResources(), 2131100141);


        // Index 0 is shared by both modes; indexes 1 to 5 depend on the mode.
        hintBitmaps[0] = From1280(getResources(), 2131099769);
        if (gameEngine.gameMode == 2) {
            hintBitmaps[1] = From1280(getResources(), 2131099844);
            hintBitmaps[2] = From1280(getResources(), 2131099867);
            hintBitmaps[3] = From1280(getResources(), 2131099886);
            hintBitmaps[4] = From1280(getResources(), 2131099812);
            hintBitmaps[5] = From1280(getResources(), 2131099768);
        } else {
            hintBitmaps[1] = From1280(getResources(), 2131099804);
            hintBitmaps[2] = From1280(getResources(), 2131099982);
            hintBitmaps[3] = From1280(getResources(), 2131100168);
            hintBitmaps[4] = From1280(getResources(), 2131099665);
            hintBitmaps[5] = From1280(getResources(), 2131099767);
        }

    }


}
