package net.melsalia.daltezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.daltezo.callback.GameRedrawThread;
import app.daltezo.callback.GameViewInitTask;
import app.daltezo.callback.IntPair;
import app.daltezo.callback.Tile;
import java.util.Timer;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int BUHUA = 4;
    public static final int PE = 1;
    public static final int PN = 2;
    public static final int PS = 0;
    public static final int PW = 3;
    public static final int TIAO = 1;
    public static final int TONG = 2;
    public static final int WAN = 0;
    public static final int ZI = 3;
    public static final int atchi = 5;
    public static final int atdianpao = 4;
    public static final int atgang = 2;
    public static final int athu = 3;
    public static final int atnothing = 0;
    public static final int atpeng = 1;
    public BitButton btnRestart;
    public BitButton btnUndo;
    public BitButtonArray talkButtons;
    public IntPair[] seatPoints;
    public Bitmap background;
    public Bitmap[] chooseBitmaps;
    public Bitmap[] backBitmaps;
    public Bitmap[] frontBitmap;
    public Bitmap bottomSeat;
    public Bitmap infoImage;
    public Bitmap bannerImage;
    public Bitmap flatBitmap;
    public GameRedrawThread thread_gameredraw;
    public Bitmap[] digitImages;
    public Bitmap[] blankImages;
    public Bitmap clockImage;
    public Bitmap adBitmap;
    public Bitmap cornerBitmap;
    public Bitmap arrowImage;
    public Bitmap[] dotBitmaps;
    public Bitmap lightImage;
    public Bitmap[] tipBitmaps;
    public Bitmap hiddenBitmap;
    public Bitmap seatBitmap;
    public Bitmap bankerBitmap;
    public Bitmap overlayBitmap;
    public Bitmap cursorBitmap;
    public Timer timer;
    public Bitmap contentImage;
    public Bitmap backTileImage;
    public Bitmap[] actionBitmaps;
    public Bitmap maskBitmap;
    public Bitmap[] avatarBitmaps;
    public Bitmap[] backgroundTiles;
    public Bitmap eastImage;
    public Bitmap discardBitmap;
    public Bitmap boardBitmap;
    public Bitmap chiBitmap;
    public Bitmap cursorImage;
    public Bitmap caiShenBitmap;
    public Bitmap[] rankImages;
    public Bitmap[] ccTileBitmaps;
    public BitButtonArray buttons;
    public BitButton btnOk;
    public boolean running = false;
    public final boolean[] playerFlags = new boolean[4];
    public final int[] buhuaCounts = new int[4];
    public final int[] releasePt = new int[4];
    public final int[] pressPt = new int[4];
    public final int[] liftPt = new int[4];
    public boolean navVertical = false;
    public final boolean[] huable = new boolean[20];
    public final int[] lastCcCounts = new int[4];
    public int currentSeat = 0;
    public final Tile[] allTiles = new Tile[40];
    public final int[] fanScores = new int[40];
    public final int[] fanTypes = new int[40];
    public final int[] fanFlags = new int[40];
    public boolean bquestion = false;
    public boolean linstener = true;
    public Bitmap poolBitmap = null;
    public Bitmap glowBitmap = null;
    public Bitmap itemBitmap = null;
    public Bitmap lightBitmap = null;
    public Bitmap shadeBitmap = null;
    public Bitmap frameBitmap = null;
    public Bitmap badgeBitmap = null;
    public Bitmap pointerImage = null;
    public Bitmap flameBitmap = null;
    public Bitmap taskEndBitmap = null;
    public boolean drawPending = false;
    public boolean hideItemActive = false;
    public boolean countdownActive = false;
    public int mjwidth = 45;
    public int mjheight = 71;
    public int nWidth = 480;
    public int nHeight = 320;
    public int nAllLeft = 0;
    public int nAllTop = 0;
    public int dragX = 0;
    public int dragY = 0;
    public final int maxPick = 9;
    public int dealerIndex = 0;
    public boolean inputLocked = false;
    public boolean startNotice = true;
    public final GameViewInitTask gameLoop = new GameViewInitTask(this);
    public boolean manualclick = false;
    public int cardsLeft = 0;
    public int zhuangWind = 0;
    public int pendingNum = 0;
    public int hxghtm = 0;
    public long speekTime = 0L;
    public int pendingAction = 0;
    public boolean bwaitingdraw = false;
    public int avatarLeft = 0;
    public int avatarTop = 329;
    public final int ccTopOffset = 50;
    public final int baseX = 8;
    public boolean showTalk = false;
    public boolean adPending = true;
    public boolean bshowbanner = false;
    public boolean animating = true;
    public boolean hintShown = false;
    public boolean dragging = false;
    public boolean allowClick = false;
    public boolean canSelect = false;
    public boolean drawnGame = false;
    public int showXC = -1;
    public final Context context;
    public final GameEngine engine;
    public final Game game;
    public final char[] charBuffer;
    public final Tile hoverTile;
    public final int[] handValues;
    public final int[] handFlags;
    public String[] RoleName;
    public String[] FanName;
    public String[] HunFanName;
    public String[] talkstr;
    public final Paint textPaint;

    public GameView(Context context, GameEngine engine) {
        super(context);
        this.context = context;
        this.engine = engine;
        if (engine != null) {
            engine.setGameView(this);
        }
        getHolder().addCallback(this);
        this.nWidth = engine.screenWidth;
        this.nHeight = engine.screenHeight;
        int resW = this.nWidth;
        if (resW >= 1280) {
            this.nAllLeft = (resW - 1280) / 2;
            this.nAllTop = (this.nHeight - 720) / 2;
        } else {
            if (resW >= 960) {
                this.nAllLeft = (resW - 960) / 2;
                this.nAllTop = (this.nHeight - 640) / 2;
            } else {
                if (resW >= 800) {
                    this.nAllLeft = (resW - 800) / 2;
                    this.nAllTop = (this.nHeight - 480) / 2;
                } else {
                    this.nAllLeft = (resW - 480) / 2;
                    this.nAllTop = (this.nHeight - 320) / 2;
                }
            }
        }
        if (this.nAllTop < 0) {
            this.nAllTop = 0;
        }
        if (this.nAllLeft < 0) {
            this.nAllLeft = 0;
        }
        this.game = new Game();
        this.charBuffer = new char[2000];
        this.hoverTile = new Tile(0);
        for (int i = 0; i < 40; i++) {
            this.allTiles[i] = new Tile(0);
        }
        this.handValues = new int[52];
        this.handFlags = new int[52];

        String[] strArr = new String[12];
        this.RoleName = strArr;
        // language 2 selects the English texts
        int language = this.engine.language;
        if (language == 2) {
            strArr[0] = "Jing";
            strArr[1] = "xiaomei";
            strArr[2] = "tiantian";
            strArr[3] = "flower";
            strArr[4] = "mei";
            strArr[5] = "tutu";
            strArr[6] = "luozhen";
            strArr[7] = "acool";
            strArr[8] = "glasses";
            strArr[9] = "xiaobai";
            strArr[10] = "afei";
            strArr[11] = "nangong";
        } else {
            strArr[0] = "\u5c0f\u975c";
            strArr[1] = "\u5c0f\u7f8e";
            strArr[2] = "\u751c\u751c";
            strArr[3] = "\u963f\u82b1";
            strArr[4] = "\u963f\u6885";
            strArr[5] = "\u5154\u5154";
            strArr[6] = "\u6d1b\u931a";
            strArr[7] = "\u963f\u9177";
            strArr[8] = "\u773c\u93e1\u4ed4";
            strArr[9] = "\u5c0f\u767d";
            strArr[10] = "\u963f\u98db";
            strArr[11] = "\u5357\u5bae";
        }
        strArr = new String[89];
        this.FanName = strArr;
        if (language == 2) {
            strArr[1] = "BIG FOUR WINDS";
            strArr[2] = "BIG THREE DRAGONS";
            strArr[3] = "ALL GREEN";
            strArr[4] = "NINE GATES";
            strArr[5] = "FOUR KONGS";
            strArr[6] = "SEVEN SHIFTED PAIRS";
            strArr[7] = "THIRTEEN ORPHANS";
            strArr[8] = "ALL TERMINALS";
            strArr[9] = "LITTLE FOUR WINDS";
            strArr[10] = "LITTLE THREE DRAGONS";
            strArr[11] = "ALL HONORS";
            strArr[12] = "FOUR CONCEALED PUNGS";
            strArr[13] = "PURE TERMINAL CHOWS";
            strArr[14] = "QUADRUPLE CHOW";
            strArr[15] = "FOUR PURE SHIFTED PUNGS";
            strArr[16] = "FOUR SHIFTED CHOWS";
            strArr[17] = "THREE KONGS";
            strArr[18] = "ALL TERMINALS AND HONORS";
            strArr[19] = "SEVEN PAIRS";
            strArr[20] = "GREATER HONORS AND KNITTED TILES";
            strArr[21] = "ALL EVEN";
            strArr[22] = "FULL FLUSH";
            strArr[23] = "PURE TRIPLE CHOW";
            strArr[24] = "PURE SHIFTED PUNGS";
            strArr[25] = "UPPER TILES";
            strArr[26] = "MIDDLE TILES";
            strArr[27] = "LOWER TILES";
            strArr[28] = "PURE STRAIGHT";
            strArr[29] = "THREE-SUITED TERMINAL CHOWS";
            strArr[30] = "PURE SHIFTED CHOWS";
            strArr[31] = "ALL FIVES";
            strArr[32] = "TRIPLE PUNG ";
            strArr[33] = "THREE CONCEALED PUNGS  ";
            strArr[34] = "LESSER HONORS AND KNITTED TILES";
            strArr[35] = "KNITTED STRAIGHT";
            strArr[36] = "UPPER FOUR";
            strArr[37] = "LOWER FOUR";
            strArr[38] = "BIG THREE WINDS";
            strArr[39] = "MIXED STRAIGHT";
            strArr[40] = "REVERSIBLE TILES";
            strArr[41] = "MIXED TRIPLE CHOW";
            strArr[42] = "MIXED SHIFTED PUNGS";
            strArr[43] = "CHICKEN HAND";
            strArr[44] = "LAST TILE DRAW";
            strArr[45] = "TILE CLAIM";
            strArr[46] = "OUT WITH REPLACEMENT TILE";
            strArr[47] = "ROBBING THE KONG ";
            strArr[48] = "ALL PUNGS";
            strArr[49] = "HALF FLUSH";
            strArr[50] = "MIXED SHIFTED CHOWS";
            strArr[51] = "ALL TYPES";
            strArr[52] = "MELDED HAND";
            strArr[53] = "Two Concealed Kongs ";
            strArr[54] = "TWO DRAGONS";
            strArr[55] = "OUTSIDE HAND";
            strArr[56] = "FULLY CONCEALED HAND";
            strArr[57] = "TWO MELDED KONGS";
            strArr[58] = "LAST TILE";
            strArr[59] = "DRAGON PUNG";
            strArr[60] = "PUNG OF PREVALENT WIND";
            strArr[61] = "PUNG OF SEAT WIND";
            strArr[62] = "CONCEALED HAND";
            strArr[63] = "ALL CHOWS";
            strArr[64] = "TILE HOG";
            strArr[65] = "DOUBLE PUNG";
            strArr[66] = "TWO CONCEALED PUNGS";
            strArr[67] = "CONCEALED KONG ";
            strArr[68] = "ALL SIMPLES";
            strArr[69] = "PURE DOUBLE CHOW";
            strArr[70] = "MIXED DOUBLE CHOW";
            strArr[71] = "SHORT STRAIGHT";
            strArr[72] = "TWO TERMINAL CHOWS";
            strArr[73] = "PUNG OF TEMINALS OR HONORS";
            strArr[74] = "MELDED KONG";
            strArr[75] = "ONE VOIDED SUIT";
            strArr[76] = "NO HONORS";
            strArr[77] = "EDGE WAIT";
            strArr[78] = "CLOSED WAIT";
            strArr[79] = "SINGLE WAIT";
            strArr[80] = "SELF-DRAWN";
            strArr[81] = "FLOWER TILES";
            strArr[82] = "FIRST SELF-DRAWN";
            strArr[83] = "FIRST WIN";
            strArr[84] = "PEOPLE WIN";
            strArr[85] = "FOUR POSITION WIN";
            strArr[86] = "258 PAIR";
            strArr[87] = "19 HEAD";
            strArr[88] = "WAITING";
        } else {
            strArr[0] = "";
            strArr[1] = "\u5927\u56db\u559c";
            strArr[2] = "\u5927\u4e09\u5143";
            strArr[3] = "\u7da0\u58f9\u8272";
            strArr[4] = "\u4e5d\u84ee\u5bf6\u71c8";
            strArr[5] = "\u56db\u6760";
            strArr[6] = "\u9023\u4e03\u5c0d";
            strArr[7] = "\u5341\u4e09\u5e7a";
            strArr[8] = "\u6e05\u5e7a\u4e5d";
            strArr[9] = "\u5c0f\u56db\u559c";
            strArr[10] = "\u5c0f\u4e09\u5143";
            strArr[11] = "\u5b57\u58f9\u8272";
            strArr[12] = "\u56db\u6697\u523b";
            strArr[13] = "\u58f9\u8272\u96d9\u9f8d\u6703";
            strArr[14] = "\u58f9\u8272\u56db\u540c\u9806";
            strArr[15] = "\u58f9\u8272\u56db\u7bc0\u9ad8";
            strArr[16] = "\u58f9\u8272\u56db\u6b65\u9ad8";
            strArr[17] = "\u4e09\u6760";
            strArr[18] = "\u6df7\u5e7a\u4e5d";
            strArr[19] = "\u4e03\u5c0d";
            strArr[20] = "\u4e03\u661f\u4e0d\u9760";
            strArr[21] = "\u5168\u96d9\u523b";
            strArr[22] = "\u6e05\u58f9\u8272";
            strArr[23] = "\u58f9\u8272\u4e09\u540c\u9806";
            strArr[24] = "\u58f9\u8272\u4e09\u7bc0\u9ad8";
            strArr[25] = "\u5168\u5927";
            strArr[26] = "\u5168\u4e2d";
            strArr[27] = "\u5168\u5c0f";
            strArr[28] = "\u6e05\u9f8d";
            strArr[29] = "\u4e09\u8272\u96d9\u9f8d\u6703";
            strArr[30] = "\u58f9\u8272\u4e09\u6b65\u9ad8";
            strArr[31] = "\u5168\u5e36\u4e94";
            strArr[32] = "\u4e09\u540c\u523b";
            strArr[33] = "\u4e09\u6697\u523b";
            strArr[34] = "\u5168\u4e0d\u9760";
            strArr[35] = "\u7d44\u5408\u9f8d";
            strArr[36] = "\u5927\u65bc\u4e94";
            strArr[37] = "\u5c0f\u65bc\u4e94";
            strArr[38] = "\u4e09\u98a8\u523b";
            strArr[39] = "\u82b1\u9f8d";
            strArr[40] = "\u63a8\u4e0d\u5012";
            strArr[41] = "\u4e09\u8272\u4e09\u540c\u9806";
            strArr[42] = "\u4e09\u8272\u4e09\u7bc0\u9ad8";
            strArr[43] = "\u7121\u756a\u548c";
            strArr[44] = "\u5999\u624b\u56de\u6625";
            strArr[45] = "\u6d77\u5e95\u6488\u6708";
            strArr[46] = "\u6760\u4e0a\u958b\u82b1";
            strArr[47] = "\u6436\u6760\u548c";
            strArr[48] = "\u78b0\u78b0\u548c";
            strArr[49] = "\u6df7\u58f9\u8272";
            strArr[50] = "\u4e09\u8272\u4e09\u6b65\u9ad8";
            strArr[51] = "\u4e94\u9580\u9f4a";
            strArr[52] = "\u5168\u6c42\u4eba";
            strArr[53] = "\u96d9\u6697\u6760";
            strArr[54] = "\u96d9\u7bad\u523b";
            strArr[55] = "\u5168\u5e36\u5e7a";
            strArr[56] = "\u4e0d\u6c42\u4eba";
            strArr[57] = "\u96d9\u660e\u6760";
            strArr[58] = "\u548c\u7d55\u5f35";
            strArr[59] = "\u7bad\u523b";
            strArr[60] = "\u5708\u98a8\u523b";
            strArr[61] = "\u9580\u98a8\u523b";
            strArr[62] = "\u9580\u524d\u6e05";
            strArr[63] = "\u5e73\u548c";
            strArr[64] = "\u56db\u6b78\u58f9";
            strArr[65] = "\u96d9\u540c\u523b";
            strArr[66] = "\u96d9\u6697\u523b";
            strArr[67] = "\u6697\u6760";
            strArr[68] = "\u65b7\u5e7a";
            strArr[69] = "\u58f9\u822c\u9ad8";
            strArr[70] = "\u559c\u76f8\u9022";
            strArr[71] = "\u9023\u516d";
            strArr[72] = "\u8001\u5c11\u526f";
            strArr[73] = "\u5e7a\u4e5d\u523b";
            strArr[74] = "\u660e\u6760";
            strArr[75] = "\u7f3a\u58f9\u9580";
            strArr[76] = "\u7121\u5b57";
            strArr[77] = "\u908a\u5f35";
            strArr[78] = "\u574e\u5f35";
            strArr[79] = "\u55ae\u91e3\u5c07";
            strArr[80] = "\u81ea\u6478";
            strArr[81] = "\u82b1\u724c";
            strArr[82] = "\u5929\u548c";
            strArr[83] = "\u5730\u548c";
            strArr[84] = "\u4eba\u548c";
            strArr[85] = "\u56db\u65b9\u5927\u767c\u8ca1";
            strArr[86] = "\u4e8c\u4e94\u516b\u5c07";
            strArr[87] = "\u5e7a\u4e5d\u982d";
            strArr[88] = "\u807d\u724c";
        }
        this.HunFanName = new String[10];
        this.HunFanName[0] = "";
        if (language == 2) {
            this.HunFanName[1] = "Hun 4 Jie";
            this.HunFanName[2] = "Hun 4 Bu";
            this.HunFanName[3] = "Hun 3 Jie";
            this.HunFanName[4] = "Hun 3 Bu";
            this.HunFanName[5] = "No Joker";
            this.HunFanName[6] = "Hun dragon";
            this.HunFanName[7] = "LIZHI";
        } else {
            this.HunFanName[1] = "\u6df7\u56db\u7bc0";
            this.HunFanName[2] = "\u6df7\u56db\u6b65";
            this.HunFanName[3] = "\u6df7\u4e09\u7bc0";
            this.HunFanName[4] = "\u6df7\u4e09\u6b65";
            this.HunFanName[5] = "\u7121\u6df7";
            this.HunFanName[6] = "\u6df7\u9f8d";
            this.HunFanName[7] = "\u7acb\u76f4";
        }
        strArr = new String[10];
        this.talkstr = strArr;
        strArr[0] = "\u5feb\u70b9\u5427\uff0c\u6211\u7b49\u5230\u82b1\u513f\u90fd\u8c22\u4e86";
        strArr[1] = "\u5927\u5bb6\u597d\uff0c\u5f88\u9ad8\u5174\u89c1\u5230\u5404\u4f4d";
        strArr[2] = "\u5b89\u9038\uff0c\u80e1\u4e86";
        strArr[3] = "\u5c0f\u5fc3\u4e0a\u78b0\u4e0b\u81ea\u6478\u54e6";
        for (int i = 0; i < 4; i++) {
            this.game.players[i].name = this.RoleName[engine.randomSeats[i]];
            this.playerFlags[i] = false;
            this.buhuaCounts[i] = 0;
        }
        this.textPaint = new Paint();
        this.textPaint.setColor(-16777216);
        this.textPaint.setTextSize((float) changePix_Y(20));
        this.textPaint.setAntiAlias(true);
        InitLast();
        InitButton();
        new Thread(this.gameLoop).start();
    }

    public void CopyMj(Tile target, Tile source) {
        target.value = source.value;
        target.suit = source.suit;
    }

    public void DrawCCMj(Canvas g, Tile mj, int x, int y, int position) {
        int yes = 0;
        boolean isMatch = false;
        if (mj.suit == '\u0000' && mj.value == '\u0000') {
            yes = 1;
        } else {
            switch (mj.suit) {
                case '\u0000':
                    yes = 0;
                    break;
                case '\u0001':
                    yes = 9;
                    break;
                case '\u0002':
                    yes = 18;
                    break;
                case '\u0003':
                    yes = 27;
                    break;
                case '\u0004':
                    yes = 34;
                    break;
                default:
                    yes = 0;
                    break;
            }
            yes = (mj.value - 1) + yes;
        }
        if (this.inputLocked && this.hoverTile.value == mj.value && this.hoverTile.suit == mj.suit) {
            isMatch = true;
        }
        if (yes >= 0 && yes < 34) {
            switch (position) {
                case 0:
                    drawHighlight(g, bottomSeat, x, y, isMatch);
                    drawByScale(g, chooseBitmaps[yes], (float) x, (float) (y - changePix_Y_1280(10)), 0.573f, isMatch, 0.0f);
                    return;
                case 1:
                    drawHighlight(g, flatBitmap, x, y, isMatch);
                    drawByScale(g, chooseBitmaps[yes], (float) (x + changePix_X_1280(12, this.nWidth)), (float) (y - changePix_Y_1280(50, this.nHeight)), 0.573f, isMatch, 270.0f);
                    return;
                case 2:
                    drawHighlight(g, bannerImage, x, y, isMatch);
                    drawByScale(g, chooseBitmaps[yes], (float) (x - changePix_X_1280(38)), (float) (y - changePix_Y_1280(56, this.nHeight)), 0.573f, isMatch, 180.0f);
                    return;
                case 3:
                    drawHighlight(g, infoImage, x, y, isMatch);
                    drawByScale(g, chooseBitmaps[yes], (float) (x - changePix_X_1280(35)), (float) (y - changePix_Y_1280(12, this.nHeight)), 0.573f, isMatch, 90.0f);
                    return;
                default:
                    return;
            }
        }
    }
}
