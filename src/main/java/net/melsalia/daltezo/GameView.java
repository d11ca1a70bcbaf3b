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
import util.LayoutUtil;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import app.daltezo.callback.Player;
import com.melsalia.utils.Utils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import strings.TextUtil;
import android.graphics.Matrix;
import android.os.Message;
import android.util.Log;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import com.melsalia.sounds.DalteZoSoundPool;
import com.melsalia.utils.TLog;
import app.daltezo.callback.ButtonHideClickListener;
import app.daltezo.callback.NameInputListener;
import app.daltezo.callback.NoOpClickListener;
import app.daltezo.callback.PrizeUseCancelListener;
import app.daltezo.callback.NameCancelListener;
import app.daltezo.callback.LeaveGameCancelListener;
import app.daltezo.callback.PrizeTypeOneClickListener;
import app.daltezo.callback.PrizeTypeThreeClickListener;
import app.daltezo.callback.SaveGameClickListener;
import app.daltezo.callback.SilentClickListener;
import java.util.Calendar;
import java.util.Date;
import app.daltezo.callback.GameViewTimerTask;

/**
 * Surface view that draws the mahjong table and hit-tests taps on the local player's hand.
 * It holds every bitmap and both button arrays (InitBitmap fills them for the current game
 * mode), lays out each seat's hand and melds in its own direction (the DrawFlat methods) and
 * advances the engine from OnTimer. Coordinates are screen pixels scaled from fixed design sizes.
 */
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
    public BitButton btnChi;
    public BitButton btnPass;
    public BitButtonArray talkButtons;
    public IntPair[] seatPoints;
    public Bitmap background;
    public Bitmap[] tileFaces;
    public Bitmap[] backBitmaps;
    public Bitmap flowerBadge;
    public Bitmap frameBottom;
    public Bitmap frameLeft;
    public Bitmap frameTop;
    public Bitmap frameRight;
    public GameRedrawThread redrawThread;
    public Bitmap[] digitImages;
    public Bitmap[] rankBadgeImages;
    public Bitmap clockImage;
    public Bitmap adBitmap;
    public Bitmap cornerBitmap;
    public Bitmap resultColumnBitmap;
    public Bitmap[] dotBitmaps;
    public Bitmap lightImage;
    public Bitmap[] tipBitmaps;
    public Bitmap chatBubble;
    public Bitmap seatBitmap;
    public Bitmap bankerBitmap;
    public Bitmap hideBanner;
    public Bitmap handMarker;
    public Timer timer;
    public Bitmap contentImage;
    public Bitmap backTileImage;
    public Bitmap[] actionBitmaps;
    public Bitmap swapBanner;
    public Bitmap[] avatarBitmaps;
    public Bitmap[] diceFaceImages;
    public Bitmap scorePlate;
    public Bitmap resultOwnColumnBitmap;
    public Bitmap drawnGameBitmap;
    public Bitmap resultHeadBitmap;
    public Bitmap tingMarker;
    public Bitmap caiShenBitmap;
    public Bitmap[] diceRollImages;
    public Bitmap[] ccTileBitmaps;
    public BitButtonArray buttons;
    public BitButton btnTing;
    public boolean running = false;
    // whether the ting sound has already been played for each seat
    public final boolean[] tingSoundPlayed = new boolean[4];
    public final int[] buhuaCounts = new int[4];
    public final int[] tingCcCounts = new int[4];
    public final int[] tingMeldCounts = new int[4];
    public final int[] fanCcCounts = new int[4];
    public boolean navVertical = false;
    /**
     * Indexed by hand slot, including the drawn-tile slot at CardNum, so CardNum must stay
     * below 20.
     */
    public final boolean[] huable = new boolean[20];
    public final int[] lastCcCounts = new int[4];
    public int mayHuCount = 0;
    public final Tile[] huTiles = new Tile[40];
    public final int[] huLeft = new int[40];   // tiles left per hu tile
    public final int[] huFans = new int[40];   // fan value per hu tile
    public final int[] huWays = new int[40];   // 1 self-drawn, 2 by discard, per hu tile
    public boolean bquestion = false;
    public boolean linstener = true;
    public Bitmap poolBitmap = null;
    public Bitmap rankTitleBitmap = null;
    public Bitmap itemBitmap = null;
    public Bitmap lightBitmap = null;
    public Bitmap shadeBitmap = null;
    public Bitmap frameBitmap = null;
    public Bitmap prizePanel = null;
    public Bitmap pointerImage = null;
    public Bitmap flameBitmap = null;
    public Bitmap taskEndBitmap = null;
    public boolean itemPanelOpen = false;
    public boolean hideItemActive = false;
    public boolean countdownActive = false;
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
    public int nHeight = 320;
    public int nAllLeft = 0;
    public int nAllTop = 0;
    public int dragX = 0;
    public int dragY = 0;
    public final int maxPick = 9;
    public int peekTicks = 0;
    public boolean tileRaised = false;
    public boolean startNotice = true;
    public final GameViewInitTask initTask = new GameViewInitTask(this);
    public boolean manualclick = false;
    public int cardsLeft = 0;
    public int zhuangWind = 0;
    public int turnTime = 0;
    public int hxghtm = 0;
    public long speekTime = 0L;
    public int panelTicks = 0;
    public boolean bwaitingdraw = false;
    public int avatarLeft = 0;
    public int avatarTop = 329;
    public final int ccTopOffset = 50;
    public final int baseX = 8;
    public boolean showTalk = false;
    public boolean adPending = true;
    public boolean bshowbanner = false;
    public boolean animating = true;
    public boolean seat0DiceSound = false;
    public boolean seat1DiceSound = false;
    public boolean onlyTing = false;
    public boolean canSelect = false;
    public boolean dailyOffer = false;
    public int showXC = -1;
    public final Context context;
    public final GameEngine engine;
    public final Game game;
    public final char[] charBuffer;
    public final Tile hoverTile;
    public final int[] givedX;
    public final int[] givedY;
    public String[] RoleName;
    public String[] FanName;
    public String[] HunFanName;
    public String[] talkstr;
    public final Paint textPaint;
    public Bitmap[] extraBitmaps;
    public boolean active = false;
    public boolean ready;
    public boolean changingTable = false;
    public Bitmap markBitmap;
    public boolean panelsVisible = true;
    public boolean scorePanelDrawn;
    public int fanTypeCount = 0;
    public Bitmap noMiniFanBitmap;
    public Bitmap miniFanBitmap;
    public Bitmap[] quanFengBitmaps;
    public final int[] seatValues = new int[4];
    public boolean activeFlag;
    public boolean pendingFlag;
    public boolean readyFlag;
    public boolean loading = true;
    // guards against re-entering engine.ontimer()
    public boolean engineBusy;
    public boolean showHuHint = false;
    public Bitmap[] tileBitmaps;
    public Bitmap talkPanel;
    public Bitmap rightChatBubble;
    public Bitmap[] windBitmaps;
    public int adCountdown;
    public int offsetY = 0;
    public int selectedIndex;
    public boolean realHuShown = false;
    public long startTime;
    public Bitmap[] clockBitmaps;
    public Bitmap disabledMask;
    public Bitmap[] faceBitmaps;
    public Bitmap shadowBitmap;
    public Bitmap borderBitmap;
    public Bitmap tipBitmap;
    public Bitmap[] iconBitmaps;
    public Bitmap[] effectBitmaps;
    public int slowTickCounter;
    public int fastTickCounter;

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
            this.huTiles[i] = new Tile(0);
        }
        this.givedX = new int[52];
        this.givedY = new int[52];

        this.RoleName = new String[12];
        // language 2 selects the English texts
        int language = this.engine.language;
        if (language == 2) {
            this.RoleName[0] = "Jing";
            this.RoleName[1] = "xiaomei";
            this.RoleName[2] = "tiantian";
            this.RoleName[3] = "flower";
            this.RoleName[4] = "mei";
            this.RoleName[5] = "tutu";
            this.RoleName[6] = "luozhen";
            this.RoleName[7] = "acool";
            this.RoleName[8] = "glasses";
            this.RoleName[9] = "xiaobai";
            this.RoleName[10] = "afei";
            this.RoleName[11] = "nangong";
        } else {
            this.RoleName[0] = "\u5c0f\u975c";
            this.RoleName[1] = "\u5c0f\u7f8e";
            this.RoleName[2] = "\u751c\u751c";
            this.RoleName[3] = "\u963f\u82b1";
            this.RoleName[4] = "\u963f\u6885";
            this.RoleName[5] = "\u5154\u5154";
            this.RoleName[6] = "\u6d1b\u931a";
            this.RoleName[7] = "\u963f\u9177";
            this.RoleName[8] = "\u773c\u93e1\u4ed4";
            this.RoleName[9] = "\u5c0f\u767d";
            this.RoleName[10] = "\u963f\u98db";
            this.RoleName[11] = "\u5357\u5bae";
        }
        this.FanName = new String[89];
        if (language == 2) {
            this.FanName[1] = "BIG FOUR WINDS";
            this.FanName[2] = "BIG THREE DRAGONS";
            this.FanName[3] = "ALL GREEN";
            this.FanName[4] = "NINE GATES";
            this.FanName[5] = "FOUR KONGS";
            this.FanName[6] = "SEVEN SHIFTED PAIRS";
            this.FanName[7] = "THIRTEEN ORPHANS";
            this.FanName[8] = "ALL TERMINALS";
            this.FanName[9] = "LITTLE FOUR WINDS";
            this.FanName[10] = "LITTLE THREE DRAGONS";
            this.FanName[11] = "ALL HONORS";
            this.FanName[12] = "FOUR CONCEALED PUNGS";
            this.FanName[13] = "PURE TERMINAL CHOWS";
            this.FanName[14] = "QUADRUPLE CHOW";
            this.FanName[15] = "FOUR PURE SHIFTED PUNGS";
            this.FanName[16] = "FOUR SHIFTED CHOWS";
            this.FanName[17] = "THREE KONGS";
            this.FanName[18] = "ALL TERMINALS AND HONORS";
            this.FanName[19] = "SEVEN PAIRS";
            this.FanName[20] = "GREATER HONORS AND KNITTED TILES";
            this.FanName[21] = "ALL EVEN";
            this.FanName[22] = "FULL FLUSH";
            this.FanName[23] = "PURE TRIPLE CHOW";
            this.FanName[24] = "PURE SHIFTED PUNGS";
            this.FanName[25] = "UPPER TILES";
            this.FanName[26] = "MIDDLE TILES";
            this.FanName[27] = "LOWER TILES";
            this.FanName[28] = "PURE STRAIGHT";
            this.FanName[29] = "THREE-SUITED TERMINAL CHOWS";
            this.FanName[30] = "PURE SHIFTED CHOWS";
            this.FanName[31] = "ALL FIVES";
            this.FanName[32] = "TRIPLE PUNG ";
            this.FanName[33] = "THREE CONCEALED PUNGS  ";
            this.FanName[34] = "LESSER HONORS AND KNITTED TILES";
            this.FanName[35] = "KNITTED STRAIGHT";
            this.FanName[36] = "UPPER FOUR";
            this.FanName[37] = "LOWER FOUR";
            this.FanName[38] = "BIG THREE WINDS";
            this.FanName[39] = "MIXED STRAIGHT";
            this.FanName[40] = "REVERSIBLE TILES";
            this.FanName[41] = "MIXED TRIPLE CHOW";
            this.FanName[42] = "MIXED SHIFTED PUNGS";
            this.FanName[43] = "CHICKEN HAND";
            this.FanName[44] = "LAST TILE DRAW";
            this.FanName[45] = "TILE CLAIM";
            this.FanName[46] = "OUT WITH REPLACEMENT TILE";
            this.FanName[47] = "ROBBING THE KONG ";
            this.FanName[48] = "ALL PUNGS";
            this.FanName[49] = "HALF FLUSH";
            this.FanName[50] = "MIXED SHIFTED CHOWS";
            this.FanName[51] = "ALL TYPES";
            this.FanName[52] = "MELDED HAND";
            this.FanName[53] = "Two Concealed Kongs ";
            this.FanName[54] = "TWO DRAGONS";
            this.FanName[55] = "OUTSIDE HAND";
            this.FanName[56] = "FULLY CONCEALED HAND";
            this.FanName[57] = "TWO MELDED KONGS";
            this.FanName[58] = "LAST TILE";
            this.FanName[59] = "DRAGON PUNG";
            this.FanName[60] = "PUNG OF PREVALENT WIND";
            this.FanName[61] = "PUNG OF SEAT WIND";
            this.FanName[62] = "CONCEALED HAND";
            this.FanName[63] = "ALL CHOWS";
            this.FanName[64] = "TILE HOG";
            this.FanName[65] = "DOUBLE PUNG";
            this.FanName[66] = "TWO CONCEALED PUNGS";
            this.FanName[67] = "CONCEALED KONG ";
            this.FanName[68] = "ALL SIMPLES";
            this.FanName[69] = "PURE DOUBLE CHOW";
            this.FanName[70] = "MIXED DOUBLE CHOW";
            this.FanName[71] = "SHORT STRAIGHT";
            this.FanName[72] = "TWO TERMINAL CHOWS";
            this.FanName[73] = "PUNG OF TEMINALS OR HONORS";
            this.FanName[74] = "MELDED KONG";
            this.FanName[75] = "ONE VOIDED SUIT";
            this.FanName[76] = "NO HONORS";
            this.FanName[77] = "EDGE WAIT";
            this.FanName[78] = "CLOSED WAIT";
            this.FanName[79] = "SINGLE WAIT";
            this.FanName[80] = "SELF-DRAWN";
            this.FanName[81] = "FLOWER TILES";
            this.FanName[82] = "FIRST SELF-DRAWN";
            this.FanName[83] = "FIRST WIN";
            this.FanName[84] = "PEOPLE WIN";
            this.FanName[85] = "FOUR POSITION WIN";
            this.FanName[86] = "258 PAIR";
            this.FanName[87] = "19 HEAD";
            this.FanName[88] = "WAITING";
        } else {
            this.FanName[0] = "";
            this.FanName[1] = "\u5927\u56db\u559c";
            this.FanName[2] = "\u5927\u4e09\u5143";
            this.FanName[3] = "\u7da0\u58f9\u8272";
            this.FanName[4] = "\u4e5d\u84ee\u5bf6\u71c8";
            this.FanName[5] = "\u56db\u6760";
            this.FanName[6] = "\u9023\u4e03\u5c0d";
            this.FanName[7] = "\u5341\u4e09\u5e7a";
            this.FanName[8] = "\u6e05\u5e7a\u4e5d";
            this.FanName[9] = "\u5c0f\u56db\u559c";
            this.FanName[10] = "\u5c0f\u4e09\u5143";
            this.FanName[11] = "\u5b57\u58f9\u8272";
            this.FanName[12] = "\u56db\u6697\u523b";
            this.FanName[13] = "\u58f9\u8272\u96d9\u9f8d\u6703";
            this.FanName[14] = "\u58f9\u8272\u56db\u540c\u9806";
            this.FanName[15] = "\u58f9\u8272\u56db\u7bc0\u9ad8";
            this.FanName[16] = "\u58f9\u8272\u56db\u6b65\u9ad8";
            this.FanName[17] = "\u4e09\u6760";
            this.FanName[18] = "\u6df7\u5e7a\u4e5d";
            this.FanName[19] = "\u4e03\u5c0d";
            this.FanName[20] = "\u4e03\u661f\u4e0d\u9760";
            this.FanName[21] = "\u5168\u96d9\u523b";
            this.FanName[22] = "\u6e05\u58f9\u8272";
            this.FanName[23] = "\u58f9\u8272\u4e09\u540c\u9806";
            this.FanName[24] = "\u58f9\u8272\u4e09\u7bc0\u9ad8";
            this.FanName[25] = "\u5168\u5927";
            this.FanName[26] = "\u5168\u4e2d";
            this.FanName[27] = "\u5168\u5c0f";
            this.FanName[28] = "\u6e05\u9f8d";
            this.FanName[29] = "\u4e09\u8272\u96d9\u9f8d\u6703";
            this.FanName[30] = "\u58f9\u8272\u4e09\u6b65\u9ad8";
            this.FanName[31] = "\u5168\u5e36\u4e94";
            this.FanName[32] = "\u4e09\u540c\u523b";
            this.FanName[33] = "\u4e09\u6697\u523b";
            this.FanName[34] = "\u5168\u4e0d\u9760";
            this.FanName[35] = "\u7d44\u5408\u9f8d";
            this.FanName[36] = "\u5927\u65bc\u4e94";
            this.FanName[37] = "\u5c0f\u65bc\u4e94";
            this.FanName[38] = "\u4e09\u98a8\u523b";
            this.FanName[39] = "\u82b1\u9f8d";
            this.FanName[40] = "\u63a8\u4e0d\u5012";
            this.FanName[41] = "\u4e09\u8272\u4e09\u540c\u9806";
            this.FanName[42] = "\u4e09\u8272\u4e09\u7bc0\u9ad8";
            this.FanName[43] = "\u7121\u756a\u548c";
            this.FanName[44] = "\u5999\u624b\u56de\u6625";
            this.FanName[45] = "\u6d77\u5e95\u6488\u6708";
            this.FanName[46] = "\u6760\u4e0a\u958b\u82b1";
            this.FanName[47] = "\u6436\u6760\u548c";
            this.FanName[48] = "\u78b0\u78b0\u548c";
            this.FanName[49] = "\u6df7\u58f9\u8272";
            this.FanName[50] = "\u4e09\u8272\u4e09\u6b65\u9ad8";
            this.FanName[51] = "\u4e94\u9580\u9f4a";
            this.FanName[52] = "\u5168\u6c42\u4eba";
            this.FanName[53] = "\u96d9\u6697\u6760";
            this.FanName[54] = "\u96d9\u7bad\u523b";
            this.FanName[55] = "\u5168\u5e36\u5e7a";
            this.FanName[56] = "\u4e0d\u6c42\u4eba";
            this.FanName[57] = "\u96d9\u660e\u6760";
            this.FanName[58] = "\u548c\u7d55\u5f35";
            this.FanName[59] = "\u7bad\u523b";
            this.FanName[60] = "\u5708\u98a8\u523b";
            this.FanName[61] = "\u9580\u98a8\u523b";
            this.FanName[62] = "\u9580\u524d\u6e05";
            this.FanName[63] = "\u5e73\u548c";
            this.FanName[64] = "\u56db\u6b78\u58f9";
            this.FanName[65] = "\u96d9\u540c\u523b";
            this.FanName[66] = "\u96d9\u6697\u523b";
            this.FanName[67] = "\u6697\u6760";
            this.FanName[68] = "\u65b7\u5e7a";
            this.FanName[69] = "\u58f9\u822c\u9ad8";
            this.FanName[70] = "\u559c\u76f8\u9022";
            this.FanName[71] = "\u9023\u516d";
            this.FanName[72] = "\u8001\u5c11\u526f";
            this.FanName[73] = "\u5e7a\u4e5d\u523b";
            this.FanName[74] = "\u660e\u6760";
            this.FanName[75] = "\u7f3a\u58f9\u9580";
            this.FanName[76] = "\u7121\u5b57";
            this.FanName[77] = "\u908a\u5f35";
            this.FanName[78] = "\u574e\u5f35";
            this.FanName[79] = "\u55ae\u91e3\u5c07";
            this.FanName[80] = "\u81ea\u6478";
            this.FanName[81] = "\u82b1\u724c";
            this.FanName[82] = "\u5929\u548c";
            this.FanName[83] = "\u5730\u548c";
            this.FanName[84] = "\u4eba\u548c";
            this.FanName[85] = "\u56db\u65b9\u5927\u767c\u8ca1";
            this.FanName[86] = "\u4e8c\u4e94\u516b\u5c07";
            this.FanName[87] = "\u5e7a\u4e5d\u982d";
            this.FanName[88] = "\u807d\u724c";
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
        this.talkstr = new String[10];
        this.talkstr[0] = "\u5feb\u70b9\u5427\uff0c\u6211\u7b49\u5230\u82b1\u513f\u90fd\u8c22\u4e86";
        this.talkstr[1] = "\u5927\u5bb6\u597d\uff0c\u5f88\u9ad8\u5174\u89c1\u5230\u5404\u4f4d";
        this.talkstr[2] = "\u5b89\u9038\uff0c\u80e1\u4e86";
        this.talkstr[3] = "\u5c0f\u5fc3\u4e0a\u78b0\u4e0b\u81ea\u6478\u54e6";
        for (int i = 0; i < 4; i++) {
            this.game.players[i].name = this.RoleName[engine.randomSeats[i]];
            this.tingSoundPlayed[i] = false;
            this.buhuaCounts[i] = 0;
        }
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(changePix_Y(20));
        this.textPaint.setAntiAlias(true);
        InitLast();
        InitButton();
        new Thread(this.initTask).start();
    }

    public void CopyMj(Tile target, Tile source) {
        target.value = source.value;
        target.suit = source.suit;
    }

    public void DrawCCMj(Canvas g, Tile mj, int x, int y, int position) {
        int bitmapIndex = 0;
        boolean isMatch = false;
        if (mj.suit == '\u0000' && mj.value == '\u0000') {
            bitmapIndex = 1;
        } else {
            switch (mj.suit) {
                case WAN:
                    bitmapIndex = 0;
                    break;
                case TIAO:
                    bitmapIndex = 9;
                    break;
                case TONG:
                    bitmapIndex = 18;
                    break;
                case ZI:
                    bitmapIndex = 27;
                    break;
                case BUHUA:
                    bitmapIndex = 34;
                    break;
                default:
                    bitmapIndex = 0;
                    break;
            }
            bitmapIndex = (mj.value - 1) + bitmapIndex;
        }
        if (this.tileRaised && this.hoverTile.value == mj.value && this.hoverTile.suit == mj.suit) {
            isMatch = true;
        }
        if (bitmapIndex >= 0 && bitmapIndex < 34) {
            switch (position) {
                case 0:
                    drawBitmap(g, frameBottom, x, y, isMatch);
                    drawByScale(g, tileFaces[bitmapIndex], x, y - changePix_Y_1280(10), 0.573f, isMatch, 0.0f);
                    return;
                case 1:
                    drawBitmap(g, frameRight, x, y, isMatch);
                    drawByScale(g, tileFaces[bitmapIndex], x + changePix_X_1280(12, this.nWidth), y - changePix_Y_1280(50, this.nHeight), 0.573f, isMatch, 270.0f);
                    return;
                case 2:
                    drawBitmap(g, frameTop, x, y, isMatch);
                    drawByScale(g, tileFaces[bitmapIndex], x - changePix_X_1280(38), y - changePix_Y_1280(56, this.nHeight), 0.573f, isMatch, 180.0f);
                    return;
                case 3:
                    drawBitmap(g, frameLeft, x, y, isMatch);
                    drawByScale(g, tileFaces[bitmapIndex], x - changePix_X_1280(35), y - changePix_Y_1280(12, this.nHeight), 0.573f, isMatch, 90.0f);
                    return;
                default:
                    return;
            }
        }
    }

    public void DrawCaiShenMj(Canvas canvas, Tile tile, int x, int y, int drawtype) {
        // map suit and number to the tile bitmap index
        int bitmapIndex;
        // Suit 0 with number 0 takes index 1. Otherwise the index is the suit base (suit 1 is 9,
        // suit 2 is 18, suit 3 is 27, suit 4 is 34) plus number minus 1, e.g. suit 2, number 5
        // gives 22.
        if(tile.suit==0&&tile.value==0){
            bitmapIndex=1;
        }else{
            bitmapIndex=0;
            switch(tile.suit){
                case TIAO:
                    bitmapIndex+=9;
                    break;
                case TONG:
                    bitmapIndex+=18;
                    break;
                case ZI:
                    bitmapIndex+=27;
                    break;
                case BUHUA:
                    bitmapIndex+=34;
                    break;
            }
            bitmapIndex+=tile.value-1;
        }
        // Suit 4 maps to 34 and up, so this bound skips those tiles, as does any index that lands
        // below zero; only indexes 0 to 33 are drawn.
        if(bitmapIndex>=0&&bitmapIndex<34) {
            Bitmap curbmp=null;
            float r;
            float fx=0;
            float fy=0;
            // Each draw type pairs a frame bitmap with a rotation: 0 gives 0, 1 gives 270, 2
            // gives 180 and 3 gives 90 degrees. Any other type returns without drawing.
            switch(drawtype){
                case 0:
                    drawBitmap(canvas, frameBottom, x, y, false);
                    curbmp = tileFaces[bitmapIndex];
                    fy=y - changePix_Y_1280(10);
                    fx=x;
                    r = 0;
                    break;
                case 1:
                    drawBitmap(canvas, frameRight, x, y, false);
                    curbmp = tileFaces[bitmapIndex];
                    fx=x + changePix_X_1280(12, nWidth);
                    fy=y - changePix_Y_1280(50, nHeight);
                    r = 270;
                    break;
                case 2:
                    drawBitmap(canvas, frameTop, x, y, false);
                    curbmp = tileFaces[bitmapIndex];
                    fx=x - changePix_X_1280(38);
                    fy=y - changePix_Y_1280(56, nHeight);
                    r = 180;
                    break;
                case 3:
                    drawBitmap(canvas, frameLeft, x, y, false);
                    curbmp = tileFaces[bitmapIndex];
                    fx=x - changePix_X_1280(35);
                    fy=y - changePix_Y_1280(12, nHeight);
                    r = 90;
                    break;
                default:
                    return;
            }
            drawByScale(canvas, curbmp, fx, fy, 0.573f, false, r);
        }
    }

    public void DrawJuShou(Canvas canvas) {
        if(!engine.netGame){
            return;
        }
        Bitmap pbmp;
        int joyx,joyy;

        // The cursor is shown for a seat only when that player has both netActive and bReady set,
        // and never while game.phase is 1.
        if (game.players[0].netActive && game.players[0].bReady&&game.phase!=1) {
            pbmp = handMarker;
            joyx = LayoutUtil.centerOffset(pbmp, nWidth, 2);
            joyy = nHeight - handMarker.getHeight() - mjheight - changePix_Y(10);
            JoyDraw(canvas, pbmp, joyx, joyy, null);
        }

        if (game.players[1].netActive && game.players[1].bReady&&game.phase!=1) {
            pbmp = handMarker;
            joyx = nWidth - handMarker.getWidth() - changePix_X(85);
            joyy = changePix_Y(130);
            // The side seats 1 and 3 both offset by the height of avatar 1, placing the cursor
            // below that avatar height.
            JoyDraw(canvas, pbmp, joyx, joyy+avatarBitmaps[1].getHeight(), null);
        }

        if (game.players[2].netActive && game.players[2].bReady&&game.phase!=1) {
            pbmp = handMarker;
            joyx = LayoutUtil.centerOffset(pbmp, nWidth, 2);
            joyy = changePix_Y(80);
            JoyDraw(canvas, pbmp, joyx, joyy, null);
        }

        if (game.players[3].netActive && game.players[3].bReady && game.phase!=1){
            pbmp = handMarker;
            joyx =handMarker.getWidth()+changePix_X(50);
            joyy = changePix_Y(130);
            JoyDraw(canvas, pbmp, joyx, joyy + avatarBitmaps[1].getHeight(), null);
        }
    }

    public void DrawMj(Canvas canvas, Tile tile, int x, int y, int drawtype) {
        // map suit and number to the tile bitmap index
        int bitmapIndex;
        if(tile.suit==0&&tile.value==0){
            bitmapIndex=1;
        }else{
            bitmapIndex=0;
            switch(tile.suit){
                case TIAO:
                    bitmapIndex+=9;
                    break;
                case TONG:
                    bitmapIndex+=18;
                    break;
                case ZI:
                    bitmapIndex+=27;
                    break;
                case BUHUA:
                    bitmapIndex+=34;
                    break;
            }
            bitmapIndex+=tile.value-1;
        }

        // Unlike DrawCaiShenMj, suit 4 tiles at 34 to 41 pass here; tileFaces[42] is outside
        // the range of any tile face.
        if(bitmapIndex>=0&&bitmapIndex<42) {
            Bitmap curbmp;
            // Index 42 is drawn first so the face drawn next lands on top of it.
            curbmp=tileFaces[42];
            JoyDraw(canvas,curbmp,x,y,null);
            curbmp=tileFaces[bitmapIndex];
            JoyDraw(canvas, curbmp, x, y, null);
            // In mode 2, suits below 3 also get their number drawn as text near the top-left
            // corner.
            if(engine.language==2&&tile.suit<3){
                canvas.drawText(Integer.toString(tile.value),x + changePix_X(3, nWidth),
                        y + changePix_Y(26, nHeight), textPaint);
            }
        }
    }

    public void DrawPlayCurrMj(Canvas canvas) {
        int ppx = LayoutUtil.centerOffset(tileFaces[0], nWidth, 2);
        int ppy = changePix_Y(280, nHeight);
        int px = changePix_X(615, nWidth);
        int py = changePix_Y(150, nHeight);

        int rx = LayoutUtil.centerOffset(tileFaces[0], nWidth, 2);
        int ry = changePix_Y(88, nHeight);
        int lx = changePix_X(130, nWidth);
        int ly = changePix_Y(150, nHeight);
        Player player;
        // Only seats whose bDrawPlay is set show their played tile. Seats 0 and 2 are centred
        // horizontally, and seats 1 and 3 share the same height.
        for (int i = 0; i < 4; i++) {
            player=game.players[i];
            if (player.bDrawPlay){
                switch (i) {
                    case 0:
                        DrawMj(canvas, player.PlayedMj, ppx, ppy, 0);
                        break;
                    case 1:
                        DrawMj(canvas, player.PlayedMj, px, py, 0);
                        break;
                    case 2:
                        DrawMj(canvas, player.PlayedMj, rx, ry, 0);
                        break;
                    case 3:
                        DrawMj(canvas, player.PlayedMj, lx, ly, 0);
                        break;
                }
            }
        }
    }

    public void DrawRanking(Canvas canvas){
        Resources resources;
        int resourceId;
        if(!game.bOption){
            return;
        }
        engine.uiHandler.sendEmptyMessage(61);
        engine.uiHandler.sendEmptyMessage(64);
        buttons.GetButton(32).Visibled = false;
        buttons.GetButton(16).Visibled = false;
        buttons.GetButton(17).Visibled = false;
        buttons.GetButton(18).Visibled = false;
        buttons.GetButton(5).Visibled = false;
        buttons.GetButton(25).Visibled = false;
        // This reads back the value just set on the line above, so it is always false here and
        // buttons 26 to 29 are hidden along with 25.
        boolean btn = buttons.GetButton(25).Visibled;
        for (int t = 26; t <= 29; t++)
            buttons.GetButton(t).Visibled = btn;

        if(poolBitmap==null){
            poolBitmap=From1280strech(getResources(), R.drawable.rankpool);
        }
        if (rankTitleBitmap == null){
            // The rank image is picked by game mode only on first load. Later calls reuse the
            // cached bitmap even if the mode has changed.
            if (engine.language == 2){
                resources=getResources();
                resourceId=R.drawable.waxrank;
            }else{
                resources=getResources();
                resourceId=R.drawable.rank;
            }
            rankTitleBitmap =From1280(resources, resourceId);
        }
        // This runs before the loop below, which reads game.rankidx to order the four seats.
        GetRank();
        if (rankBadgeImages[0] == null) rankBadgeImages[0] = From1280(getResources(), R.drawable.rankmor1);
        if (rankBadgeImages[1] == null) rankBadgeImages[1] = From1280(getResources(), R.drawable.rankmor2);
        if (rankBadgeImages[2] == null) rankBadgeImages[2] = From1280(getResources(), R.drawable.rankmor3);
        if (rankBadgeImages[3] == null) rankBadgeImages[3] = From1280(getResources(), R.drawable.rankmor4);
        // After a disconnect, seat 0's name is replaced by the engine's last message.
        if(engine.hasCustomName){
            game.players[0].name=engine.customName;
        }

        // set up drawing tools
        Paint mTextPaint;
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(Utils.changePix_X_1280(28));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        int x = 0,y,idx;
        String str;
        int i,ix;
        int poolx,pooly;
        int distance;
        int margin;
        int width;

        if (lightBitmap == null)lightBitmap=From1280strech(getResources(), R.drawable.whitelight);
        width = lightBitmap.getWidth();
        // The bounds use <=, so one extra column and row cover any remainder, and the light image
        // tiles the whole screen.
        for (idx = 0; idx <= engine.screenWidth / width; idx++)
            for (i = 0; i <= engine.screenHeight / lightBitmap.getHeight(); i++)
                JoyDraw(canvas, lightBitmap, idx * lightBitmap.getWidth(), i * lightBitmap.getHeight(), null);
        canvas.drawBitmap(rankTitleBitmap, LayoutUtil.centerOffset(rankTitleBitmap, nWidth, 2), nAllTop, null);
        // This is four pools plus three gaps of the 10-unit distance set below, so the row of
        // pools is centred on nWidth.
        width=4*poolBitmap.getWidth()+changePix_X_1280(30);
        margin=(nWidth-width)/2;//岸边间距
        distance=changePix_X_1280(10);//战绩间距
        poolx=margin;
        pooly=changePix_Y_1280(225)+ nAllTop;

        for (i = 0;i < 4;i++){
            canvas.drawBitmap(poolBitmap, poolx, pooly, null);
            canvas.drawBitmap(rankBadgeImages[i], poolx, pooly, null);
            JoyDraw(canvas, avatarBitmaps[game.rankidx[i]],
                    poolx + (poolBitmap.getWidth() - avatarBitmaps[0].getWidth()) / 2,
                    pooly + changePix_Y_1280(20), null);
            // The role name is looked up through the seat shuffle. Seat 0 then drops it in favour
            // of a fixed self label, and the other seats keep it behind a relative-position
            // prefix.
            str = RoleName[engine.randomSeats[game.rankidx[i]]];
            switch (game.rankidx[i]){
                case 0:
                    str=(engine.language==2)?"me":("我");
                break;
                case 1:
                    str =LayoutUtil.concat("[下家]", str);
                break;
                case 2:
                    str =LayoutUtil.concat("[對家]", str);
                break;
                case 3:
                    str =LayoutUtil.concat("[上家]", str);
                break;
            }
            // The name and the score are each centred within the pool width by their measured text
            // width.
            x =getTextWidth(mTextPaint, str);
            ix=poolx + (poolBitmap.getWidth() - x) / 2;
            y=pooly + changePix_Y_1280(140);
            canvas.drawText(str, ix, y, mTextPaint);
            str=Integer.toString(game.players[game.rankidx[i]].score);
            x =getTextWidth(mTextPaint, str);
            ix=poolx + (poolBitmap.getWidth() - x) / 2;
            y=pooly + changePix_Y_1280(190);
            canvas.drawText(str, ix, y, mTextPaint);
            poolx+=poolBitmap.getWidth() + distance;
        }
    }

	/**
	 * Draws the end-of-round settlement panel and updates several button flags. It returns early
	 * when the game is over, when button 27 or 33 is showing, or before anything has been dealt.
	 */
	public void DrawScore(Canvas canvas) {
		// Cleared on every call and set again only once the panel is actually drawn below.
		scorePanelDrawn = false;
		if (game.bOption) {
			return;
		}
		// Runs whenever the round is not in state 2, or button 27 is up, while an ad is showing;
		// message 61 is sent and the banner flag is cleared.
		if ((game.phase != 2 || buttons.GetButton(27).Visibled) && engine.isShowAd) {
			engine.uiHandler.sendEmptyMessage(61);
			engine.m_bShowBanner = false;
		}

		buttons.GetButton(16).Visibled = false;
		buttons.GetButton(17).Visibled = false;
		if (!engine.netGame) {
			buttons.GetButton(5).Visibled = false;
		}
		if (engine.netGame) {
			buttons.GetButton(18).Visibled = false;
		} else {
			buttons.GetButton(18).Visibled = true;
		}

		if (buttons.GetButton(27).Visibled || buttons.GetButton(33).Visibled)
			return;

		if (!engine.netGame) {
			// Before a game has started, four empty hands mean there is nothing to settle.
			if (game.players[0].CardNum == 0 && game.players[1].CardNum == 0 && game.players[2].CardNum == 0
					&& game.players[3].CardNum == 0) {
				return;
			}
		}

		boolean haveAction = false;
		for (int i = 0; i < 4; i++) {
			if (game.players[i].action > 0) {
				haveAction = true;
			}
		}
		
		// Find the winner, if any.
		int winner = -1;
		// If several seats have bhu set, the highest seat index wins.
		for (int i = 0; i < 4; i++) {
			if (game.players[i].bhu) {
				winner = i;
			}
		}
		
		// Round over with no pending action: request the ad once
		if (game.phase == 2 && !haveAction) {
			if (winner != -1) {
				if (!haveAction && this.adPending) {
					this.HaveItems();
					engine.m_bNoShowNativeAd = false;
				}
			} else {
				if (this.adPending) {
					this.HaveItems();
					engine.m_bNoShowNativeAd = true;
				}
			}
			// adPending is cleared right after message 21 is sent, so the request goes out once
			// per pending flag, not once per frame.
			if (this.adPending) {
				engine.bshowingad = true;
				engine.uiHandler.sendEmptyMessage(21);
				this.adPending = false;
				engine.needRedraw = true;
			}
		}
		// The panel is drawn only in state 2, in auto mode, with no player action pending.
		if (game.phase == 2 && this.panelsVisible && !haveAction) {
			this.mayHuCount = 0;
			this.buttons.GetButton(18).Visibled = false;
			if (!engine.netGame) {
				this.buttons.GetButton(5).Visibled = true;
				if (engine.bshowingad) {
					this.buttons.GetButton(5).Visibled = false;
					return;
				}
			} else if (game.players[0].bReady) {
				return;
			}
			this.scorePanelDrawn = true;
			Paint pp = new Paint();
			pp.setColor(Color.WHITE);
			pp.setTextSize(this.changePix_X_1280(24));
			pp.setAntiAlias(true);
			// setTypeface
			Typeface font = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			pp.setTypeface(font);
			// Loaded lazily and then cached for later frames.
			if (this.lightBitmap == null) {
				this.lightBitmap = From1280strech(this.getResources(),
						R.drawable.whitelight);
			}
			// The <= bound adds one extra column and row so a partial tile covers the edge. For
			// example, a 1280 width with a 300-wide bitmap gives columns 0 to 4, covering 1500.
			for (int i = 0; i <= engine.screenWidth
					/ this.lightBitmap.getWidth(); i++) {
				for (int j = 0; j <= engine.screenHeight
						/ this.lightBitmap.getHeight(); j++) {

					this.JoyDraw(canvas, this.lightBitmap,
							this.lightBitmap.getWidth() * i, this.lightBitmap.getHeight() * j,
							null);
					
				}
			}
			int x = LayoutUtil.centerOffset(resultHeadBitmap, this.nWidth, 2);
			// Draw game: no winner
			if (winner == -1) {
				// A drawn game shows only the board bitmap and none of the scores.
				this.JoyDraw(canvas, drawnGameBitmap, LayoutUtil.centerOffset(drawnGameBitmap, this.nWidth, 2),
						this.changePix_Y_1280(150), null);
				return;
			}
			if (!this.buttons.GetButton(30).Visibled) {
				this.bshowbanner = true;
			}
			int y = changePix_Y_1280(5);
			// Drawing: Settlement Panel
			this.JoyDraw(canvas, resultHeadBitmap,
					x, y + this.changePix_Y_1280(20), null);
			this.JoyDraw(canvas, resultColumnBitmap,
					x, y + this.changePix_Y_1280(225), null);
			this.JoyDraw(canvas, resultOwnColumnBitmap, x + this.changePix_X_1280(266),
					y + this.changePix_Y_1280(225), null);
			this.JoyDraw(canvas, resultColumnBitmap, x + this.changePix_X_1280(532),
					y + this.changePix_Y_1280(225), null);
			this.JoyDraw(canvas, resultColumnBitmap, x + this.changePix_X_1280(798),
					y + this.changePix_Y_1280(225), null);
			
			pp.setColor(Color.rgb(235, 189, 10));
			String fan = Integer.toString(game.players[winner].fan);

			pp.setColor(Color.WHITE);
			if (engine.language == 2) {
				if (game.optionValue == 1 && !engine.netGame) {
					fan = "deals " + Integer.toString(engine.getround());
					canvas.drawText(fan,
							x,
							y + this.changePix_Y_1280(465), pp);
				}
			} else {
				if (!engine.netGame && game.optionValue == 1) {
					engine.getround();
					fan = "第" + Integer.toString(engine.getround()) + "盤";
					canvas.drawText(
							fan, 
							x + this.changePix_X_1280(0),
							y + this.changePix_Y_1280(455), pp);
				}
			}

			pp.setColor(Color.WHITE);
			// Go through 4 players and draw all the final scores
			for (int j = 0; j < 4; j++) {
				// Seat j goes in column (j+1)%4, so seat 3 sits at offset 0 and seat 0 (you) at
				// offset 266.
				int column = j + 1;
				if (column >= 4) {
					column = 0;
				}
				int xNameTag = x + this.changePix_X_1280(column * 266);
				int yNameTag = y + this.changePix_Y_1280(230);
				// The avatar is centred in a 264-wide cell. The first avatar's size is used for
				// every seat, so all avatars are expected to share it.
				this.JoyDraw(
						canvas,
						this.avatarBitmaps[j],

						xNameTag + (this.changePix_X_1280(264) - this.avatarBitmaps[0].getWidth())
								/ 2,
						yNameTag,

						null);

				// Draw dealer mark
				if (game.WhoIsBanker == j) {
					// Pins the banker mark to the avatar's bottom-right corner.
					this.JoyDraw(
							canvas,
							this.bankerBitmap,
							xNameTag + (this.changePix_X_1280(264) - this.avatarBitmaps[0].getWidth())
									/ 2 + this.avatarBitmaps[0].getWidth()
									- this.bankerBitmap.getWidth(),
							yNameTag + this.avatarBitmaps[0].getHeight()
									- this.bankerBitmap.getHeight(), null);
				}

				// Draw Player Name
				int yNameTagName = y + this.changePix_Y_1280(230);
				int yPlayerName = yNameTagName + this.changePix_Y_1280(125);
				String pname;
				// Player is you
				if (j == 0) {
					if (engine.language == 2) {
						pname = "me";
					} else {
						pname = "我";
					}
				} else {
					// Seat label relative to you
					if (engine.language == 2) {
						if (j == 1) {
							fan = "[right]";
						} else if (j == 2) {
							fan = "[face]";
						} else if (j == 3) {
							fan = "[left]";
						}
					} else {
						if (j == 1) {
							fan = "[下家]";
						} else if (j == 2) {
							fan = "[對家]";
						} else if (j == 3) {
							fan = "[上家]";
						}
					}

					if (engine.netGame) {
						pname = fan + engine.playerNames[j];
					} else {
						// Before a game starts, names come from RoleName, looked up through this
						// seat's randomSeats entry.
						pname = fan + this.RoleName[engine.randomSeats[j]];
					}
				}

				pp.setTextSize(this.changePix_X_1280(24));
				pp.setColor(Color.rgb(254, 255, 196));
				int tw = getTextWidth(pp, pname);
				canvas.drawText(
						pname,
						xNameTag
								+ (this.resultColumnBitmap.getWidth() - tw)
								/ 2,
						yPlayerName,
						pp);
				// Positive scores use the warm colour, while zero and negative scores use the pale
				// one.
				pp.setColor(((game.players[j].currscore > 0) ? Color.rgb(255, 219, 177)
						:Color.rgb(230, 252, 255)));
				pp.setTextSize(this.changePix_X_1280(36));
				fan = Integer.toString(game.players[j].currscore);
				// The width is estimated as text size times character count rather than measured.
				// For example, "-120" at size 36 counts as 144.
				int scoreWidth = this.changePix_X_1280(36) * fan.length();
				
				// Draw score
				canvas.drawText(
						fan, 
						xNameTag
								+ (this.resultColumnBitmap.getWidth() - scoreWidth)
								/ 2,
						yNameTag
								+ this.changePix_Y_1280(165), 
						pp);
			}
			if (this.engine.language == 2) {
				pp.setTextSize(this.changePix_Y(18));
			}
			this.changePix_Y(156);
			Player player = game.players[winner];
			// Panel origin, kept for the fan text below
			int panelX = x;
			int panelY = y;
			x = panelX + this.changePix_X_1280(70);
			y = panelY + this.changePix_X_1280(135);

			DrawCCMj(canvas, player.tempMj,
					panelX + this.changePix_X_1280(900),
					y, 0);
			
			if (player.m_MaxGetMjNum == 0) {
				for (int i = 0; i < player.gMjNum; i++) {
					// Melds of up to three tiles lie flat. For a four-tile meld, x has already
					// moved three widths, so x minus two widths puts the fourth tile over the
					// middle one, raised by 12.
					if (player.gMj[i].count <= 3) {
						for (int j = 0; j < player.gMj[i].count; j++) {
							DrawCCMj(canvas, player.gMj[i].slots[j], x,
									y, 0);
							x += this.frameBottom.getWidth();
						}
					} else {
						for (int j = 0; j < 3; j++) {
							DrawCCMj(canvas, player.gMj[i].slots[j], x,
									y, 0);
							x += this.frameBottom.getWidth();
						}	
						DrawCCMj(canvas, player.gMj[i].slots[3], x
								- this.frameBottom.getWidth() * 2,
								y - this.changePix_Y(12), 0);
					}
					// Leaves a small gap between melds.
					x += this.changePix_X(3);
				}
				for (int i = 0; i < player.CardNum; i++) {
					DrawCCMj(canvas, player.Mj[i], x, y, 0);
					x += this.frameBottom.getWidth();
				}
				x += this.changePix_X(10);
				DrawCCMj(canvas, player.tempMj, x, y, 0);
			} else {
				for (int i = 0; i < player.gMjNum; i++) {
					if (player.gMj[i].count <= 3) {
						for (int j = 0; j < player.gMj[i].count; j++) {
							DrawCCMj(canvas, player.gMj[i].slots[j], x,
									y, 0);
							x += this.frameBottom.getWidth();
						}
					} else {

						for (int j = 0; j < 3; j++) {
							DrawCCMj(canvas, player.gMj[i].slots[j], x,
									y, 0);
							x += this.frameBottom.getWidth();
						}

						// When the gang type is 0, ccTileBitmaps[0] is drawn instead of the fourth
						// tile's face.
						if (player.m_nGangType[i] == 0) {
							this.JoyDraw(canvas, this.ccTileBitmaps[0], x
									- this.frameBottom.getWidth()
									* 2,
									y - this.changePix_Y(12), null);
						} else {
							DrawCCMj(canvas, player.gMj[i].slots[3], x
									- this.frameBottom.getWidth()
									* 2,
									y - this.changePix_Y(12), 0);
						}
					}
					x += this.changePix_X(3);
				}

				for (int i = 0; i < player.m_MaxGetMjNum; i++) {
					if (player.m_MaxGetMj[i].count <= 3) {
						for (int j = 0; j < player.m_MaxGetMj[i].count; j++) {
							// Tiles flagged with tileFlags value 1 get markBitmap drawn on top.
							if (player.m_MaxGetMj[i].tileFlags[j] == 1) {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j],
										x, y, 0);

								// Overlay the mark on flagged tiles
								this.JoyDraw(canvas, this.markBitmap, x, y, null);
							} else {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j],
										x, y, 0);
							}
							x += this.frameBottom.getWidth();
						}
					} else {
						for (int j = 0; j < 3; j++) {
							if (player.m_MaxGetMj[i].tileFlags[j] != 1) {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j],
										x, y, 0);
							} else {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j],
										x, y, 0);
								this.JoyDraw(canvas, this.markBitmap, x, y, null);
							}
							x += this.frameBottom.getWidth();
						}
						if (player.m_MaxGetMj[i].tileFlags[3] == 1) {
							DrawCCMj(canvas,
									player.m_MaxGetMj[i].slots[3],
									x - this.frameBottom.getWidth()
											* 2,
									y - this.changePix_Y(12), 0);
							this.JoyDraw(
									canvas,
									this.markBitmap,
									x - this.frameBottom.getWidth()
											* 2,
									y - this.changePix_Y(12), null);
						} else {
							DrawCCMj(canvas,
									player.m_MaxGetMj[i].slots[3],
									x - this.frameBottom.getWidth()
											* 2,
									y - this.changePix_Y(12), 0);
						}
					}
					x += this.changePix_X(3);
				}
			} 

			// A nonzero m_nBuhua forces entry 81 into the list, with the count as its value.
			if (player.m_nBuhua > 0)
				player.huFanFlags[81] = true;
			// Counts only the entries from huFanFlags; the hun entries are not counted. The count
			// later picks the smaller font once it passes 12.
			fanTypeCount = 0;
			this.changePix_Y(196);
			String jingBaoName = "";
			for (int i = 1; i <= 88; i++) {
				if (player.huFanFlags[i]) {
					this.fanTypeCount++;
					String fanName = FanName[i];
					int fanVal = 0;
					// The value comes from index ranges: 1-7 give 88, 8-13 give 64, and so on down
					// to 59-68 giving 2, with 1 for the rest. For example, i=20 gives 24.
					if (i <= 7) {
						fanVal = 88;
					} else if (i <= 13) {
						fanVal = 64;
					} else if (i <= 15) {
						fanVal = 48;
					} else if (i <= 18) {
						fanVal = 32;
					} else if (i <= 27) {
						fanVal = 24;
					} else if (i <= 33) {
						fanVal = 16;
					} else if (i <= 38) {
						fanVal = 12;
					} else if (i <= 47) {
						fanVal = 8;
					} else if (i <= 54) {
						fanVal = 6;
					} else if (i <= 58) {
						fanVal = 4;
					} else if (i <= 68) {
						fanVal = 2;
					} else {
						fanVal = 1;
					}

					// These indices take their value from player fields instead of the range
					// table.
					if (i == 81) {
						fanVal = player.m_nBuhua;
					} else if (i == 69) {
						fanVal = player.pureDoubleChowCount;
					} else if (i == 70) {
						fanVal = player.mixedDoubleChowCount;
					} else if (i == 71) {
						fanVal = player.shortStraightCount;
					} else if (i == 72) {
						fanVal = player.twoTerminalChowsCount;
					} else if (i == 73) {
						fanVal = player.terminalPungCount;
					} else if (i == 64) {
						// Scores two per tileHogCount, with a floor of 2. For example, 3 gives 6 and
						// 0 gives 2.
						fanVal = player.tileHogCount * 2;
						if (fanVal == 0) {
							fanVal = 2;
						}
					}
					fan = LayoutUtil.appendWithSuffix(
							new StringBuilder().append(fanName).append(":"), fanVal, " ");
					if (engine.language == 2) {
						fan = TextUtil.append(fan,"  ");
					}
					jingBaoName += fan;
					this.changePix_Y(25);
				}
			} 
			
			// hun
			for (int hunCard = 0; hunCard <= 6; hunCard++) {
				if (player.hunFanFlags[hunCard]) {
					String fanName = HunFanName[hunCard + 1];
					int fanVal;
					if (hunCard == 0) {
						fanVal = 6;
					} else {
						if (hunCard < 3) {
							fanVal = 4;
						} else {
							fanVal = 2;
						}
					}
					fan = LayoutUtil.appendWithSuffix(
							new StringBuilder().append(fanName).append(":"), fanVal," ");
					if (this.engine.language == 2) {
						fan = TextUtil.append(fan," ");
					}
					jingBaoName += fan;
					this.changePix_Y(25);
				}
			} 
			String total;
			if (this.engine.language == 2) {
				total = jingBaoName + "  Total:" + Integer.toString(game.players[winner].fan);
			} else {
				total = LayoutUtil.appendWithSuffix(
						new StringBuilder().append(jingBaoName).append("  總計:"), game.players[winner].fan,"番");
			}
			// Save and restore keep the translate below from shifting anything drawn afterwards.
			canvas.save();
			TextPaint textPaint = new TextPaint();
			int newlineSpaceClearance;
			// Mode 2 and long lists use the 25 size with no extra top offset; otherwise text is 30
			// and bold, pushed down 5.
			if (this.engine.language == 2 || this.fanTypeCount > 12) {
				newlineSpaceClearance = 0;
				textPaint.setTextSize(this.changePix_X_1280(25));
			} else {
				int fontSize = this.changePix_X_1280(30);
				textPaint.setTextSize(fontSize);
				
				textPaint.setTypeface(font);
				newlineSpaceClearance = 5;
			}
			textPaint.setColor(Color.rgb(119, 71, 26));
			// Wraps the whole list at a scaled width of 980, with plain line spacing.
			StaticLayout layout = new StaticLayout(total,
					textPaint, this.changePix_X_1280(980),
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			int newY = this.changePix_Y_1280(newlineSpaceClearance + 18) + panelY;
			x = this.changePix_X_1280(40) + panelX;
			canvas.translate(x, newY);
			layout.draw(canvas);
			canvas.restore();
		}
	}

    public void DrawText(Canvas canvas) {
        // layout positions, scaled to the screen below
        int[][] pos = {
                {622, 366}, {658, 371}, {600, 49}, {636, 54},
                {728, 220}, {764, 225}, {0, 220}, {36, 225},
                {719, 254}, {0, 262}, {27, 257}, {719, 254},
                {544, 361}, {588, 362}, {730, 68}, {774, 69},
                {580, 75}, {624, 76}, {0, 80}, {44, 81},
                {0, 248}, {43, 280}
        };
        // In each pair the first value is x, scaled by width, and the second is y, scaled by
        // height. All 22 pairs are converted before any is used.
        for (int i = 0; i < 22; i++) {
            for (int j = 0; j < 2; j++) {
                if (j == 0)
                    pos[i][j] = changePix_X(pos[i][j], nWidth);
                else
                    pos[i][j] = changePix_Y(pos[i][j], nHeight);
            }
        }

        // Counts are drawn in screen order: pairs 0/1 show player 0, 2/3 player 2, 4/5 player 1
        // and 6/7 player 3.
        JoyDraw(canvas, flowerBadge, pos[0][0] - changePix_X_1280(3), pos[0][1], null);
        DrawNum(canvas, game.players[0].m_nBuhua, pos[1][0] - changePix_X_1280(19),
                pos[1][1] + changePix_Y_1280(4));
        JoyDraw(canvas, flowerBadge, pos[2][0], pos[2][1], null);
        DrawNum(canvas, game.players[2].m_nBuhua, pos[3][0] - changePix_X_1280(16),
                pos[3][1] + changePix_Y_1280(4));
        JoyDraw(canvas, flowerBadge, pos[4][0], pos[4][1], null);
        DrawNum(canvas, game.players[1].m_nBuhua, pos[5][0] - changePix_X_1280(16),
                pos[5][1] + changePix_Y_1280(4));
        JoyDraw(canvas, flowerBadge, pos[6][0], pos[6][1], null);
        DrawNum(canvas, game.players[3].m_nBuhua, pos[7][0] - changePix_X_1280(16),
                pos[7][1] + changePix_Y_1280(4));

        if (game.m_nMiniFan == 0) {
            JoyDraw(canvas, noMiniFanBitmap, LayoutUtil.centerOffset(noMiniFanBitmap, nWidth, 2),
                    nHeight / 2 - changePix_Y_1280(80), null);
            if (game.g_bUseCaiShen) {
                JoyDraw(canvas, caiShenBitmap, pos[9][0], pos[9][1], null);
                // && binds tighter than ||, so the CaiShen tile shows in phase 1 once the dealing
                // animation is over, and always in phase 2.
                if (game.phase == 1 && !game.m_bFapaiAni || game.phase == 2)
                    DrawCaiShenMj(canvas, game.m_CaiShen, pos[10][0], pos[10][1], 0);
            }
        } else {
            JoyDraw(canvas, miniFanBitmap, LayoutUtil.centerOffset(miniFanBitmap, nWidth, 2),
                    nHeight / 2 - changePix_Y_1280(80), null);
        }

        pos[18][1] = changePix_Y(80, nHeight);
        pos[18][0] = 0;
        // quanFengBitmaps is indexed by player 3's m_nQuanFeng minus 1, so a value of 0 or above
        // the array length throws.
        JoyDraw(canvas, quanFengBitmaps[game.players[3].m_nQuanFeng - 1], 0.0f, pos[18][1], null);
    }

    /**
     * Copies the engine's packed state into game and the button bar. charBuffer carries table and
     * player fields, and a separate int buffer carries the scores.
     */
    public void GetGameInfo() {
        int i, j, k, ma, nBtnCnt;
        engine.getgameinfo(charBuffer);
        int cp = 0;
        // charBuffer is read strictly in order from cp, so each read must match the engine's
        // layout. Adding or dropping a read shifts every field after it.
        game.phase = charBuffer[cp++];
        buttons.GetButton(5).Visibled = false;

        // Per player the score block holds 3 values, 88 fan flags, 7 extra flags and 6 details.
        // That is 104 ints, so 4 players use 416 of the 600 slots.
        int[] scoreBuffer = new int[600];
        engine.getgamepalyerscore(scoreBuffer);
        int n = 0;
        for (i = 0; i < 4; ++i) {
            game.players[i].currscore = scoreBuffer[n++];
            game.players[i].fan = scoreBuffer[n++];
            game.players[i].score = scoreBuffer[n++];

            // Fan flags are indexed 1 to 88, so huFanFlags needs at least 89 entries; index 0 is
            // never written here.
            for (j = 1; j <= 88; ++j) {
                if (scoreBuffer[n++] == '\1')
                    game.players[i].huFanFlags[j] = true;
                else
                    game.players[i].huFanFlags[j] = false;
            }

            for (k = 0; k <= 6; ++k) {
                if (scoreBuffer[n++] == '\1')
                    game.players[i].hunFanFlags[k] = true;
                else
                    game.players[i].hunFanFlags[k] = false;
            }

            Player player = game.players[i];
            player.tileHogCount = scoreBuffer[n++];
            player.pureDoubleChowCount = scoreBuffer[n++];
            player.mixedDoubleChowCount = scoreBuffer[n++];
            player.shortStraightCount = scoreBuffer[n++];
            player.twoTerminalChowsCount = scoreBuffer[n++];
            player.terminalPungCount = scoreBuffer[n++];

        }
        for (i = 0; i < 72; ++i) {
            game.tileWall[i] = charBuffer[cp++];
        }

        if (charBuffer[cp++] == '\1')
            game.bDealt = true;
        else
            game.bDealt = false;

        game.m_nMiniFan = charBuffer[cp++];
        if (charBuffer[cp++] == '\1')
            game.g_bUseCaiShen = true;
        else
            game.g_bUseCaiShen = false;

        // CaiShen is stored suit first, while the hand tiles below are stored value first.
        game.m_CaiShen.suit = charBuffer[cp++];
        game.m_CaiShen.value = charBuffer[cp++];

        if (charBuffer[cp++] == '\1')
            game.bOption = true;
        else
            game.bOption = false;
        game.optionValue = charBuffer[cp++];
        if (charBuffer[cp++] == '\1')
            game.m_bFapaiAni = true;
        else
            game.m_bFapaiAni = false;
        game.m_nFapaiAni = charBuffer[cp++];

        // the player records start at a fixed offset
        cp = 100;
        // Player records begin at slot 100. The phase sits at 0, the wall at 1 to 72 and the
        // header fields end at 81, so slots 82 to 99 are skipped.
        for (i = 0; i < 4; ++i) {
            Player player = game.players[i];
            player.CardNum = charBuffer[cp++];
            for (j = 0; j < player.CardNum; ++j) {
                player.Mj[j].value = charBuffer[cp++];
                player.Mj[j].suit = charBuffer[cp++];
            }
            if (charBuffer[cp++] == '\1')
                player.bHand = true;
            else
                player.bHand = false;
            player.HandMj.value = charBuffer[cp++];
            player.HandMj.suit = charBuffer[cp++];

            player.gMjNum = charBuffer[cp++];
            for (j = 0; j < player.gMjNum; ++j) {
                player.gMj[j].count = charBuffer[cp++];
                player.gMj[j].meldKind = charBuffer[cp++];
                // Each meld takes 26 slots: type and kind, five per tile for four tiles, then gang
                // type, source position and the claimed tile.
                for (k = 0; k < 4; ++k) {
                    player.gMj[j].slots[k].value = charBuffer[cp++];
                    player.gMj[j].slots[k].suit = charBuffer[cp++];
                    player.gMj[j].tileFlags[k] = charBuffer[cp++];
                    player.gMj[j].otherSlots[k].value = charBuffer[cp++];
                    player.gMj[j].otherSlots[k].suit = charBuffer[cp++];
                }

                player.m_nGangType[j] = charBuffer[cp++];
                player.gMjPos[j] = charBuffer[cp++];
                player.gMjMing[j].value = charBuffer[cp++];
                player.gMjMing[j].suit = charBuffer[cp++];

                // turn the seat the meld came from into a position relative to this player
                if (i == 0) {
                    // Each source seat becomes 0, 1 or 2 by where it sits from player i. For
                    // player 0, seat 3 gives 0, seat 2 gives 1 and seat 1 gives 2. Any other
                    // value, including i's own seat, gives 3.
                    if (player.gMjPos[j] == '\2')
                        ma = '\1';
                    else if (player.gMjPos[j] == '\3')
                        ma = '\0';
                    else if (player.gMjPos[j] == '\1')
                        ma = '\2';
                    else
                        ma = '\3';

                } else if (i == 2) {
                    if (player.gMjPos[j] == '\0')
                        ma = '\1';
                    else if (player.gMjPos[j] == '\1')
                        ma = '\2';
                    else if (player.gMjPos[j] == '\3')
                        ma = '\0';
                    else
                        ma = '\3';

                } else if (i == 3) {
                    if (player.gMjPos[j] == '\0')
                        ma = '\2';
                    else if (player.gMjPos[j] == '\2')
                        ma = '\0';
                    else if (player.gMjPos[j] == '\1')
                        ma = '\1';
                    else
                        ma = '\3';

                } else if (i == 1) {
                    if (player.gMjPos[j] == '\0')
                        ma = '\2';
                    else if (player.gMjPos[j] == '\2')
                        ma = '\0';
                    else if (player.gMjPos[j] == '\3')
                        ma = '\1';
                    else
                        ma = '\3';

                } else {
                    ma = '\3';
                }
                // Only positions 0 to 2 are kept; a result of 3 stores 5.
                if (j >= 0 && j < player.gMjNum)
                    if (ma >= 0 && ma < 3) {
                        // For meld kind 2 the position becomes the index, among the first three
                        // tiles, of the first tile equal to gMjMing. If none matches, the loop
                        // leaves k at 3 and the seat position is stored instead.
                        if (player.gMj[j].meldKind == 2) {
                            for (k = 0; k < 3; ++k) {
                                if (player.gMjMing[j].value == player.gMj[j].slots[k].value &&
                                        player.gMjMing[j].suit == player.gMj[j].slots[k].suit) {
                                    player.gMjPos[j] = k;
                                    break;
                                }
                            }
                            if (k == 3)
                                player.gMjPos[j] = ma;
                        } else
                            player.gMjPos[j] = ma;
                    } else
                        player.gMjPos[j] = 5;

            }
            player.GivedMjNum = charBuffer[cp++];
            for (j = 0; j < player.GivedMjNum; ++j) {
                player.GivedMj[j].value = charBuffer[cp++];
                player.GivedMj[j].suit = charBuffer[cp++];
            }

            if (charBuffer[cp++] == '\1')
                player.bDrawPlay = true;
            else
                player.bDrawPlay = false;
            player.PlayedMj.value = charBuffer[cp++];
            player.PlayedMj.suit = charBuffer[cp++];
            // Players are read in seat order, so if several have bDrawPlay set, the last one read
            // sets lastPlayedMj.
            if (player.bDrawPlay) {
                game.lastPlayedMj.suit = player.PlayedMj.suit;
                game.lastPlayedMj.value = player.PlayedMj.value;
            }

            player.action = charBuffer[cp++];

            if (charBuffer[cp++] == '\1')
                player.bting = true;
            else
                player.bting = false;
            if (charBuffer[cp++] == '\1')
                player.bWaitingAction = true;
            else
                player.bWaitingAction = false;
            if (charBuffer[cp++] == '\1')
                player.m_bChi = true;
            else
                player.m_bChi = false;
            // Enabled flags have CardNum + 1 entries. The extra one at index CardNum belongs to
            // HandMj, as the CaiShen check below relies on.
            for (j = 0; j <= player.CardNum; ++j) {
                if (charBuffer[cp++] == '\1')
                    player.m_bEnabled[j] = true;
                else
                    player.m_bEnabled[j] = false;
            }

            if (charBuffer[cp++] == '\1')
                player.bhu = true;
            else
                player.bhu = false;

            player.tempMj.value = charBuffer[cp++];
            player.tempMj.suit = charBuffer[cp++];
            player.humj.value = player.tempMj.value;
            player.humj.suit = player.tempMj.suit;
            player.m_MaxGetMjNum = charBuffer[cp++];

            for (j = 0; j < player.m_MaxGetMjNum; ++j) {
                player.m_MaxGetMj[j].count = charBuffer[cp++];
                player.m_MaxGetMj[j].meldKind = charBuffer[cp++];
                for (k = 0; k < 4; ++k) {
                    player.m_MaxGetMj[j].slots[k].value = charBuffer[cp++];
                    player.m_MaxGetMj[j].slots[k].suit = charBuffer[cp++];
                    player.m_MaxGetMj[j].tileFlags[k] = charBuffer[cp++];
                    player.m_MaxGetMj[j].otherSlots[k].value = charBuffer[cp++];
                    player.m_MaxGetMj[j].otherSlots[k].suit = charBuffer[cp++];
                }
            }

            player.m_nBuhua = charBuffer[cp++];
            player.m_nQuanFeng = charBuffer[cp++];
            player.m_nMenFeng = charBuffer[cp++];
            // When a hand is won in phase 2, the first copy of the winning tile is taken out of
            // Mj. Later tiles and their enabled flags shift left and CardNum drops by one. Only
            // one copy is removed.
            if (player.bhu && game.phase == 2)
                for (j = 0; j < player.CardNum; ++j) {
                    if (player.Mj[j].value == player.tempMj.value &&
                            player.Mj[j].suit == player.tempMj.suit) {
                        for (k = j; k < player.CardNum - 1; ++k) {
                            player.Mj[k].value = player.Mj[k + 1].value;
                            player.Mj[k].suit = player.Mj[k + 1].suit;
                            player.m_bEnabled[k] = player.m_bEnabled[k + 1];
                        }
                        player.CardNum -= 1;
                        break;
                    }
                }
            // The banker is the player whose m_nMenFeng is 1. If none matches, WhoIsBanker keeps
            // its old value.
            if (player.m_nMenFeng == 1)
                game.WhoIsBanker = i;
        }
        // Buttons 0 to 7 each take two slots, visible then enabled.
        for (int b = 0; b <= 7; ++b) {
            if (charBuffer[cp++] == '\1')
                buttons.GetButton(b).Visibled = true;
            else
                buttons.GetButton(b).Visibled = false;
            if (charBuffer[cp++] == '\1')
                buttons.GetButton(b).Enabled = true;
            else
                buttons.GetButton(b).Enabled = false;
        }
        // Button 4 stays hidden whatever the engine sends.
        buttons.GetButton(4).Visibled = false;

        // While button 3 is shown, buttons 0, 1, 2 and 6 show only if enabled. Button 7 shows only
        // if one of them shows and it is enabled. They are laid out right to left, 80 apart, from
        // button 3 at 680. With only 2 and 0 visible, 2 sits at 600 and 0 at 520.
        if (buttons.GetButton(3).Visibled) {
            buttons.GetButton(6).Visibled = buttons.GetButton(6).Enabled;
            buttons.GetButton(0).Visibled = buttons.GetButton(0).Enabled;
            buttons.GetButton(1).Visibled = buttons.GetButton(1).Enabled;
            buttons.GetButton(2).Visibled = buttons.GetButton(2).Enabled;

            if (buttons.GetButton(0).Visibled || buttons.GetButton(1).Visibled ||
                    buttons.GetButton(2).Visibled || buttons.GetButton(6).Visibled)
                buttons.GetButton(7).Visibled = buttons.GetButton(7).Enabled;
            nBtnCnt = 1;
            buttons.SetButtonPos(3, changePix_X(680),
                    changePix_Y(300) + changePix_Y_1280(23));
            if (buttons.GetButton(2).Visibled) {
                buttons.SetButtonPos(2, changePix_X(600),
                        changePix_Y(300));
                nBtnCnt = 2;
            }
            if (buttons.GetButton(7).Visibled) {
                buttons.SetButtonPos(7, changePix_X(680 - nBtnCnt * 80),
                        changePix_Y(300));
                nBtnCnt++;
            }
            if (buttons.GetButton(1).Visibled) {
                buttons.SetButtonPos(1, changePix_X(680 - nBtnCnt * 80),
                        changePix_Y(300));
                nBtnCnt++;
            }
            if (buttons.GetButton(0).Visibled) {
                buttons.SetButtonPos(0, changePix_X(680 - nBtnCnt * 80),
                        changePix_Y(300));
                nBtnCnt++;
            }
            if (buttons.GetButton(6).Visibled)
                buttons.SetButtonPos(6, changePix_X(680 - nBtnCnt * 80),
                        changePix_Y(300));
        }

        if (game.g_bUseCaiShen) {
            for (i = 0; i <= game.players[0].CardNum; ++i) {
            }
            // Player 0 cannot select a CaiShen tile. Each matching tile in Mj is disabled, and the
            // drawn HandMj through slot CardNum.
            for (i = 0; i < game.players[0].CardNum; ++i) {
                if (game.players[0].Mj[i].suit == game.m_CaiShen.suit && game.players[0].Mj[i].value == game.m_CaiShen.value)
                    game.players[0].m_bEnabled[i] = false;
            }
            if (game.players[0].bHand) {
                if (game.players[0].HandMj.suit == game.m_CaiShen.suit && game.players[0].HandMj.value == game.m_CaiShen.value)
                    game.players[0].m_bEnabled[game.players[0].CardNum] = false;
            }
        }
        // the slot right after the button states is not read
        cp++;
        // This compares with the int 1, the same value as the '\1' used elsewhere.
        if (charBuffer[cp++] == 1)
            game.bFirstTurn = true;
        else
            game.bFirstTurn = false;
        game.curPlayer = charBuffer[cp++];
        game.sezipoint[0] = charBuffer[cp++];
        game.sezipoint[1] = charBuffer[cp++];
        game.dicePoint1 = charBuffer[cp++];
        game.dicePoint2 = charBuffer[cp++];
        if (charBuffer[cp++] == '\1')
            game.bDiscarding = true;
        else
            game.bDiscarding = false;
        game.turnSeat = charBuffer[cp++];
        int b = charBuffer[cp];
        buttons.GetButton(13).Visibled = false;
        buttons.GetButton(14).Visibled = false;
        buttons.GetButton(15).Visibled = false;

        // Chi choices appear only when player 0 can chi, button 3 is shown and button 6 is hidden.
        // Button 13 pairs v with v-2 and v-1, 14 with v-1 and v+1, and 15 with v+1 and v+2. The
        // value limits keep each neighbour within 1 to 9.
        if (game.players[0].m_bChi && buttons.GetButton(3).Visibled &&
                !buttons.GetButton(6).Visibled) {
            if (game.lastPlayedMj.value >= 3 && game.players[0].TheMjCount(game.lastPlayedMj.suit, game.lastPlayedMj.value - 2) >= 1 &&
                    game.players[0].TheMjCount(game.lastPlayedMj.suit, game.lastPlayedMj.value - 1) >= 1)
                buttons.GetButton(13).Visibled = true;
            if (game.lastPlayedMj.value >= 2 && game.lastPlayedMj.value <= 8 && game.players[0].TheMjCount(game.lastPlayedMj.suit, game.lastPlayedMj.value - 1) >= 1 &&
                    game.players[0].TheMjCount(game.lastPlayedMj.suit, game.lastPlayedMj.value + 1) >= 1)
                buttons.GetButton(14).Visibled = true;
            if (game.lastPlayedMj.value <= 7 && game.players[0].TheMjCount(game.lastPlayedMj.suit, game.lastPlayedMj.value + 1) >= 1 &&
                    game.players[0].TheMjCount(game.lastPlayedMj.suit, game.lastPlayedMj.value + 2) >= 1)
                buttons.GetButton(15).Visibled = true;
            nBtnCnt = 1;
            // Shown chi buttons are placed 120 apart from 560, e.g. 560, 440, 320.
            for (b = 13; b <= 15; ++b)
                if (buttons.GetButton(b).Visibled) {
                    buttons.SetButtonPos(b, changePix_X(680 - nBtnCnt * 120),
                            changePix_Y(300));
                    nBtnCnt++;
                }
        }

        if (engine.netGame) {
            GetNetGameInfo();
        }
        int c = 0;
        // Sounds are played until PlaySoundList returns 0, with at most 20 calls per update, so a
        // list that keeps returning nonzero cannot stall here.
        while (true) {
            int rtn = PlaySoundList();
            if (rtn != 0)
                c++;
            else
                break;
            if (c >= 20)
                break;
        }
        engine.needRedraw = true;

    }

    /**
     * Suit 4 is offset from 135, and other suits use 36 per suit. For example, suit 1 rank 5 gives
     * 36 + 5 - 1 = 40, and suit 4 rank 1 gives 136.
     */
    public int MjToChar(Tile tile) {
        if(tile.suit == BUHUA)
        {
            return (135 + tile.value);
        }
        return (36 * tile.suit + tile.value) - 1;
    }

    public int PlaySoundList(){
        int minBehume;
        char sound[] = new char[10];
        int nSound = engine.getsoundlist(sound);
        if(!loading) {
            if(MelsaliaApplication.getInstance().soundPool!=null){
                int who = sound[1];
                // Sounds play only for a single queued entry whose seat in sound[1] is 0..3.
                // nSound is still returned when muted, auto-restarting or without a sound pool.
                if(nSound == 1) {
                    if(who < 0 || who >= 4)
                        return 0;
                    boolean woman =false;
                    // A character id of 6 or more selects the second voice set for every case
                    // below.
                    if(engine.randomSeats[who]>=6)
                        woman = true;
                    switch (sound[0]){
                        case 0:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(108);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(67);
                                }
                            }
                            break;
                        case 4:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(111);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(70);
                                }
                            }
                            break;
                        // Case 17 is deliberately silent.
                        case 17:
                            break;
                        case 3:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(114);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(73);
                                }
                            }
                            break;
                        case 1:
                        case 2:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(110);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(69);
                                }
                            }
                            break;
                        case 5:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(113);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(72);
                                }
                            }
                            break;
                        case 6:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(109);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(68);
                                }
                            }
                            break;
                        case 19:
                            if(engine.soundEffects) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(112);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(71);
                                }
                            }
                            break;
                        case 18:
                            zhenrenyuyin(sound[2], sound[3], woman);
                            // For a seat other than 0, with a minimum fan set, this posts message
                            // 111 to the UI handler whenever behuother minus the player's buhua
                            // count is zero or more.
                            if (sound[1] != 0 && game.m_nMiniFan > 0) {
                                minBehume =  engine.behuother();
                                int behume = minBehume - game.players[0].m_nBuhua;
                                if (behume >= 0) {
                                    String temp = "番数(" + Integer.toString(behume) + ")不足" + Integer.toString(game.m_nMiniFan) + "番，不能胡牌";
                                    if(engine.language==2) {
                                        temp = Integer.toString(behume) + " points is not enough " + Integer.toString(game.m_nMiniFan) ;
                                    }
                                    Message message = Message.obtain();
                                    message.what = 111;
                                    message.obj = temp;
                                    engine.uiHandler.sendMessage(message);
                                }
                            }
                            break;
                    }
                }
            }
        }
        return nSound;
    }

    public void PoressTing(){
        int minBehume;
        if(engineBusy){
            return;
        }
        if(!game.bDealt){
            return;
        }
        // engineBusy guards against re-entry and is cleared on every path past the started check.
        engineBusy =true;
        if(game.curPlayer==0&&game.players[0].bHand){

            // recompute the ting flags when the hand has changed
            if(GetgMjCount(0)!=tingMeldCounts[0]||tingCcCounts[0]!=GetCCCount()||!engine.huHints)
                if(engine.huHints){
                    showHuHint =false;
                    if(!game.players[0].bting) {
                        tingMeldCounts[0] = GetgMjCount(0);
                        tingCcCounts[0] = GetCCCount();
                        Log.e("123", "enable gettingmj" + tingMeldCounts[0]+" "+tingCcCounts[0]);
                        char flag[] = new char[20];
                        int nGet = engine.gettingmj(flag);
                        if(nGet>0){
                            Log.e("123", "poressting ok" + nGet);
                            // The loop is inclusive of CardNum, so CardNum must stay at or below
                            // 19 to fit flag and huable.
                            for(int ii = 0;ii<=game.players[0].CardNum;ii++)
                            {
                                if(flag[ii]==1)
                                {
                                    huable[ii] = true;
                                }
                                else
                                    huable[ii] = false;

                            }
                            // showHuHint is set only when gettingmj reported at least one entry.
                            showHuHint = true;
                        }
                    }else{
                        showHuHint = false;
                    }

                }
            // fanCcCounts[0] caches the CC count, so the fan message below is posted once per
            // change, not on every call.
            if(fanCcCounts[0]!=GetCCCount()){
                fanCcCounts[0] = GetCCCount();
                if (game.m_nMiniFan > 0) {
                    minBehume =  engine.behume();
                    int behume = minBehume - game.players[0].m_nBuhua;
                    if (behume >= 0) {
                        String temp = "番數(" + Integer.toString(behume) + ")不足" + Integer.toString(game.m_nMiniFan) + "番，不能胡牌";
                        if(engine.language==2) {
                            temp = Integer.toString(behume) + " points is not enough " + Integer.toString(game.m_nMiniFan) ;
                        }
                        Message message = Message.obtain();
                        message.what = 111;
                        message.obj = temp;
                        engine.uiHandler.sendMessage(message);
                    }
                }
            }
        }
        engineBusy =false;
    }

    /**
     * blend chooses JoyDrawBlend over the plain JoyDraw.
     */
    public final void drawBitmap(Canvas canvas, Bitmap bmp, int leftPadding, int topPadding, boolean blend) {
        if (blend) {
            JoyDrawBlend(canvas, bmp, leftPadding, topPadding, null);
        } else {
            JoyDraw(canvas, bmp, leftPadding, topPadding, null);
        }
    }

    /**
     * Scales from an 800-wide layout, multiplying before dividing to keep precision. At 480 wide,
     * 76 becomes 76*480/800 = 45.
     */
    public int changePix_X(int i)
    {
        return i * nWidth/800;
    }

    public int changePix_X_1280(int x)
    {
        return changePix_X_1280(x, nWidth);
    }

    /**
     * Scales from a 480-high layout. At 320 high, 68 becomes 68*320/480 = 45.
     */
    public int changePix_Y(int i)
    {
        return i * nHeight/480;
    }

    public int changePix_Y_1280(int y) {
        return changePix_Y_1280(y, nHeight);
    }

    public void drawMayHu(Canvas canvas){
        // A zero count means there is nothing to show.
        if(mayHuCount==0){
            return;
        }
        int Mwidth = changePix_X(76)  ;
        int MhalfWidth = changePix_X(100) ;
        int top = changePix_Y(232);
        int interval = changePix_Y(68) ;
        // Each full row of 10 raises the panel by one interval. A count of 3 or less, or of 20 or
        // more, starts from the 300 baseline instead of 232.
        top = top-mayHuCount/10* interval;
        if(mayHuCount>=20||mayHuCount<=3){
            top = changePix_Y(300);
            top = top-mayHuCount/10* interval;
        }
        int left  = 0;
        int width = changePix_X(800);
        // Fewer than 10 entries are centred. With 5 entries at 800 wide, width = 5*76 + 40 = 420
        // and left = (800 - 380)/2 - 20 = 190.
        if(mayHuCount<10) {
            left =  (changePix_X(800) - changePix_X(76)* mayHuCount) / 2 - changePix_X(20);
            width = changePix_X(76)* mayHuCount+ changePix_X(40);
        }
        // The backdrop is loaded once and reused; the scaled copy below is recycled after each
        // draw.
        if(lightBitmap==null){
            lightBitmap = From1280strech(getResources(), R.drawable.shuan);
        }
        interval = changePix_Y(68) ;
        float proportionY = (float) interval*( (mayHuCount-1)/10+1)/lightBitmap.getHeight();
        Matrix ma=new Matrix();
        float proportionX = (float) width/lightBitmap.getWidth();
        ma.postScale(proportionX,proportionY);
        Bitmap result=Bitmap.createBitmap(lightBitmap,0,0,lightBitmap.getWidth(),lightBitmap.getHeight(),ma,true);
        JoyDraw(canvas, result, left, top, null);
        // createBitmap hands back the backdrop itself when both scales are 1
        if (result != lightBitmap) result.recycle();
        top= top+changePix_Y(10);
        if(mayHuCount>=10)
            left =changePix_X(20);
        else
            left =  (changePix_X(800) - changePix_X(76)* mayHuCount) / 2 ;
        Paint pnt = new Paint();
        pnt.setTextSize(changePix_X_1280(24));
        pnt.setAntiAlias(true);
        pnt.setColor(Color.WHITE);
        String printfstring;
        int tLeft = left;
        // mayHuCount counts the used entries of huTiles, huWays, huFans and huLeft, so it
        // must not exceed 40. tLeft resets at the start of each row of 10.
        for(int i=0;i<mayHuCount;i++){
            int ttop  = top+i/10*Utils.changePix_Y(60);
            if(i%10==0)
                tLeft = left;
            DrawCaiShenMj(canvas, huTiles[i],tLeft,ttop,0);
            if(engine.language==2){
                pnt.setTextSize(Utils.changePix_Y(12));
                // In English a flag of 1 or 2 replaces the points text. In Chinese the flag text
                // is prefixed to the fan count.
                if(huWays[i]==1){
                    printfstring = "SELF-DRAWN";
                }else if(huWays[i]==2) {
                    printfstring = "by discard";
                }else{
                    printfstring = "";
                    printfstring +=huFans[i];
                    printfstring +="Points";
                }
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(35)+ttop, pnt);


                printfstring = "";
                printfstring +=this.huLeft[i];
                printfstring +="Left";
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(65)+ttop, pnt);
                tLeft+=Mwidth;
            }else{
                if(huWays[i]==1){
                    printfstring = "自摸";
                }else if(huWays[i]==2){
                    printfstring = "點炮";
                }else{
                    printfstring = "";
                }
                printfstring +=huFans[i];
                printfstring +="番";
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(35)+ttop, pnt);


                printfstring = "";
                printfstring +=huLeft[i];
                printfstring +="張";
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(65)+ttop, pnt);
                tLeft+=Mwidth;
            }
        }

    }

    public void drawSmallMj(Canvas canvas, Tile gameTile, int x, int y, int seat)
    {
        int location;
        location = 0;
        // Maps the tile to a tileFaces slot, which must fall in 0..33 or nothing is drawn.
        // Suits 0 to 3 start at 0, 9, 18 and 27, so suit 2 rank 5 gives 4 + 18 = 22. Suit 0 with
        // rank 0 uses slot 1.
        if(gameTile.suit == '\0'&&gameTile.value=='\0'){
            location = 1;
        }else {
            if(gameTile.suit == WAN)
                location = gameTile.value - '\001' + 0;
            else if(gameTile.suit == TIAO)
                location = (gameTile.value - '\001') + 9;
            else if(gameTile.suit == TONG)
                location = (gameTile.value - '\001') + 9 * 2;
            else if(gameTile.suit == ZI)
                location = (gameTile.value - '\001')  + 9 * 3;
            else if(gameTile.suit == BUHUA)
                location = (gameTile.value - '\001')  + 9 * 3 + 7;
            else
                location = gameTile.value - '\001';
        }
        boolean high = false;
        // Tiles matching hoverTile are highlighted only while input is locked.
        if(tileRaised&&hoverTile.value==gameTile.value&&hoverTile.suit==gameTile.suit)
            high = true;
        // Skips drawing for any index outside tileFaces' 34 slots rather than reading past the
        // array.
        if(location < 0 || location >= 34)
            return;
        // The seat picks the backing bitmap and the face rotation: 0 degrees for seat 0, 270 for
        // seat 1, 180 for seat 2 and 90 for seat 3. The face is drawn at 0.4584 scale over a 0.8
        // backing.
        switch(seat)
        {
        default:
            break;
        case 0:
            drawByScale(canvas, frameBottom,  x, y, 0.8f,high,0f);
            drawByScale(canvas, tileFaces[location], x, y- changePix_Y_1280(4), 0.4584f,high,0f);
            break;
        case 1:
            drawByScale(canvas, frameRight, x, y, 0.8f,high,0f);
            drawByScale(canvas, tileFaces[location], x + changePix_X_1280(14,nWidth), y- changePix_Y_1280(62,nHeight), 0.4584f,high,270f);
            break;
        case 2:
            drawByScale(canvas, frameTop, x, y, 0.8f,high,0f);
            drawByScale(canvas, tileFaces[location], x - changePix_X_1280(47),y- changePix_Y_1280(68,nHeight), 0.4584f,high,180f);
            break;
        case 3:
            drawByScale(canvas, frameLeft, x, y, 0.8f,high,0f);
            drawByScale(canvas, tileFaces[location], x - changePix_X_1280(50,nWidth), y- changePix_Y_1280(14,nHeight), 0.4584f,high,90f);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int xPos;
        int yPos;
        Player player;

        int k;
        int panelY;

        // With no canvas nothing can be drawn, so the frame is skipped.
        if (canvas == null) {  // 无法绘图直接返回
            return ;
        }
        // The offsets are reset each frame; the loading text below adds them to its position.
        nAllLeft = 0;
        nAllTop = 0;

        canvas.drawColor(Color.BLACK);

        // The waiting screen returns before any game state is read. Because changingTable is checked
        // first, its message wins if loading is also set.
        if( changingTable)
        {
            if ( MelsaliaApplication.getInstance().background != null ) {
                JoyDraw(canvas, MelsaliaApplication.getInstance().background, 0, 0, null);
            }
            Paint p = new Paint();
            p.setColor(Color.GRAY);
            p.setTextSize(Utils.changePix_Y(22));
            p.setAntiAlias(true);
            p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("\u6b63\u5728\u91cd\u65b0\u5206\u914d\u5ea7\u4f4d\uff0c\u8bf7\u7a0d\u540e...", Utils.changePix_X(400), Utils.changePix_Y(430), p);
            return;
        }

        // The loading screen also returns early, so none of the table, buttons or handler messages
        // run.
        if ( loading )
        {
            if ( MelsaliaApplication.getInstance().background != null ) {
                JoyDraw(canvas, MelsaliaApplication.getInstance().background, 0, 0, null);
            }
            Paint p = new Paint();
            p.setColor(Color.GRAY);
            p.setTextSize(Utils.changePix_Y(22));
            p.setAntiAlias(true);
            p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("\u6b63\u5728\u52a0\u8f7d\u8d44\u6e90\u6587\u4ef6\uff0c\u8bf7\u7a0d\u540e...", nAllLeft+Utils.changePix_X(400), nAllTop+Utils.changePix_Y(430), p);
            return;
        }
        JoyDraw(canvas, background, 0, 0, null);
        JoyDraw(canvas, windBitmaps[0], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, null);
        if(!engine.netGame){
            // Finds the seat whose m_nMenFeng is 1. If no seat matches, k ends at 4 and falls back
            // to seat 0.
            for(k=0;k<4;k++){
                if(game.players[k].m_nMenFeng == 1){
                    break;
                }
            }
            if(k>=4)
                k=0;
            // Maps that seat to a rotation: 0 turns 90, 2 turns 270, 3 turns 180, and 1 draws
            // unrotated.
            if(k==0)
                drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 90);
            else if(k==2)
                drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 270);
            else if(k==3)
                drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 180);
            else
                drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 0);
            // The range check keeps game.curPlayer a valid players[] index. The player's m_nMenFeng
            // is then used as an index into windBitmaps. The turn rotation is 3 to 90, 2 to 180, 1
            // to 270 and 0 to 0.
            if(game.phase == 1 && game.curPlayer>=0 && game.curPlayer < 4)
            {
                int nMen = game.curPlayer;
                if(nMen==3)
                    drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 90);
                else if(nMen==2)
                    drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 180);
                else if(nMen==1)
                    drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 270);
                else
                    drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 0);
            }
        }
        if(engine.netGame)
        {
            if(game.phase == 1 || game.phase == 2)
            {
                for(k=0;k<4;k++){
                    if(game.players[k].m_nMenFeng == 1){
                        break;
                    }
                }
                if(k>=4)
                    k=0;
                if(k==0)
                    drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 90);
                else if(k==2)
                    drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 270);
                else if(k==3)
                    drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 180);
                else
                    drawRotateBitmap(canvas, windBitmaps[5], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 0);
                // Same turn indicator as the offline branch, but it is also suppressed while
                // game.turnHidden is set.
                if(game.phase == 1 && game.curPlayer>=0 && game.curPlayer < 4 && !game.turnHidden)
                {
                    int nMen = game.curPlayer;
                    if(nMen==3)
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 90);
                    else if(nMen==2)
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 180);
                    else if(nMen==1)
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 270);
                    else
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 0);
                }
                // turnTime is drawn over the wind disc only online, in state 1 or 2.
                DrawNum(canvas, turnTime, LayoutUtil.centerOffset(windBitmaps[1],nWidth,2)+Utils.changePix_X(27), (nHeight - windBitmaps[1].getHeight()) / 2 + Utils.changePix_Y(27));
            }
        }
        // Sums the per-slot counts of all 72 slots to get the tiles left in the wall.
        int nRemain = 0;
        //剩余牌
        for(int i=0; i<72; i++)
        {
            nRemain += game.tileWall[i];
        }
        Paint lefttext = new Paint();
        lefttext.setColor(Color.WHITE);//设置颜色
        lefttext.setTextSize(changePix_X_1280(30));//设置字体大小
        lefttext.setAntiAlias(true);//是否抗矩齿
        lefttext.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        lefttext.setColor(Color.rgb(8, 50, 9));
        // Once state is 3 the full 144 is shown instead of the counted total.
        nRemain = game.phase == 3? 144:nRemain;
        // During the deal animation the counted total is not used. The count is 144 minus every
        // tile already in a hand, minus flower replacements, minus one for each drawn tile held.
        // Example: four hands of 13, no flowers, one player holding a drawn tile gives 144 - 52 -
        // 1 = 91.
        if(game.m_bFapaiAni)
        {
            nRemain = 144;
            for(int i=0; i<4; i++)
            {
                player = game.players[i];
                nRemain = nRemain-player.CardNum-player.m_nBuhua;
                if(player.bHand)
                    nRemain--;
            }
        }
        // Language 2 gets an English label. It uses a smaller left shift because the text is
        // shorter.
        if(engine.language == 2)
            canvas.drawText("LEFT:"+String.valueOf(nRemain), nWidth / 2-changePix_X_1280(60), nHeight / 2+changePix_Y_1280(75), lefttext);
        else
            canvas.drawText("\u5269\u9918\u5f35\u6578:"+String.valueOf(nRemain), nWidth / 2-changePix_X_1280(85), nHeight / 2+changePix_Y_1280(75), lefttext);

        // 绘制头像
        DrawFlatAvatar(canvas);

        DrawText(canvas);
        // 四家绘制
        DrawFlatPE(canvas);//东家手牌
        DrawFlatPN(canvas);//北家手牌
        DrawFlatPW(canvas);//西家手牌
        DrawFlatGived(canvas);//牌河
        DrawFlatPS(canvas);//南家手牌
        DrawFlatAction(canvas);

        DrawPlayCurrMj(canvas);//显示待出牌
        DrawTing(canvas);       // 绘制听牌信息
        // An offline finished round with panelsVisible on returns here. Score, dice, overlays, chat and
        // the uiHandler messages at the end of the frame are all skipped.
        if(game.bOption && !engine.netGame && panelsVisible)
        {
            // 排名
            DrawRanking(canvas);
            // 绘制按钮
            buttons.Draw(canvas);
            return;
        }
        // Cleared each frame past the ranking return. The button-30 panel also clears it.
        bshowbanner = false;
        // 绘制分数信息
        DrawScore(canvas);

        // 骰子动画
        drawSezi(canvas);

        // Button 11 is hidden first and then re-derived below. Without this reset it would keep
        // last frame's visibility when offline.
        buttons.GetButton(11).Visibled = false;
        if( engine.netGame)
        {
            boolean haveAction = false;
            for (k = 0; k < 4; k++) {
                if (game.players[k].action > 0)
                    haveAction = true;
            }

            // While any seat has a pending action, or panelsVisible is off, button 5 is hidden. This
            // must run before the next check, because button 11 copies button 5's visibility.
            if (haveAction || !panelsVisible) {
                buttons.GetButton(5).Visibled = false;
            }

            if(buttons.GetButton(5).Visibled)
            {
                buttons.GetButton(11).Visibled = true;
            }
            // In state 0 or 2 with nothing pending, button 11 is forced visible. Button 5 shows
            // only while seat 0 is not ready.
            if((game.phase==0 || game.phase==2) && !haveAction && panelsVisible)
            {
                buttons.GetButton(11).Visibled = true;
                if(game.players[0].bReady == false)
                    buttons.GetButton(5).Visibled = true;
            }
            if(scorePanelDrawn || haveAction || !panelsVisible){
                buttons.SetButtonPos(5, changePix_X_1280(960), changePix_Y_1280(430));
                buttons.SetButtonPos(11, changePix_X_1280(700), changePix_Y_1280(430));
            }
            else {
                buttons.SetButtonPos(5, (nWidth - buttons.GetButton(5).GetWidth())/2, changePix_Y_1280(600));
                // Button 11 goes left of the centred button 5, by one button-5 width plus a
                // 50-unit gap. Button 5's width is used for both.
                buttons.SetButtonPos(11, (nWidth - buttons.GetButton(5).GetWidth())/2-buttons.GetButton(5).GetWidth()-changePix_X_1280(50), changePix_Y_1280(600));
            }
        }else
            buttons.SetButtonPos(5, changePix_X_1280(960), changePix_Y_1280(430));


        // Each overlay bitmap is loaded once, on first need, and kept in its field for later
        // frames.
        if (buttons.GetButton(22).Visibled) {
            if (swapBanner == null) {
                swapBanner = From1280(getResources(), R.drawable.swap_banner);
            }
            JoyDraw(canvas, swapBanner, LayoutUtil.centerOffset(swapBanner,engine.screenWidth,2), changePix_Y(260), null);
        }
        if( hideItemActive)
        {
            if (hideBanner == null) {
                hideBanner = From1280(getResources(), R.drawable.hide_banner);
            }
            JoyDraw(canvas, hideBanner, LayoutUtil.centerOffset(hideBanner,engine.screenWidth,2), changePix_Y(260), null);
        }
        // Button 18 is enabled only on seat 0's turn, in state 1, not in ting, with button 3
        // hidden, bDiscarding set and a drawn tile in hand. Every other case leaves it disabled.
        buttons.GetButton(18).Enabled=false;
        if(game.curPlayer==0 && !buttons.GetButton(3).Visibled && game.phase==1 &&!game.players[0].bting)
        {
            player = game.players[0];
            if(game.bDiscarding && player.bHand)
            {
                buttons.GetButton(18).Enabled=true;
            }
        }else
            buttons.GetButton(18).Enabled=false;

        // 绘制按钮
        buttons.GetButton(9).Visibled = !scorePanelDrawn;
        DrawJuShou(canvas);
        drawMayHu(canvas);
        // Buttons 19, 20, 21 and 24 are shown exactly while itemPanelOpen is set.
        buttons.GetButton(19).Visibled = itemPanelOpen;
        buttons.GetButton(20).Visibled = itemPanelOpen;
        buttons.GetButton(21).Visibled = itemPanelOpen;
        buttons.GetButton(24).Visibled = itemPanelOpen;
        // Buttons 26 to 29 always follow button 25's visibility.
        for(k=26;k<=29;k++){
            buttons.GetButton(k).Visibled=buttons.GetButton(25).Visibled;
        }

        // Button 32 is reset each frame. It then mirrors button 5 only for a language other than
        // 2, offline, while the daily offer is on and the game is not over. A finished round
        // always hides it.
        buttons.GetButton(32).Visibled=false;
        if(engine.language != 2 )
            if( !engine.netGame)
                if(dailyOffer && !isGameOver())
                    buttons.GetButton(32).Visibled=buttons.GetButton(5).Visibled;
        if(game.bOption)
            buttons.GetButton(32).Visibled=false;
        // Drawn only after every visibility and enable flag above has been set for this frame.
        buttons.Draw(canvas);
        if( engine.netGame)
        {
            if(talkButtons.GetButton(1).Visibled)
            {
                JoyDraw(canvas, talkPanel, Utils.changePix_X(255), Utils.changePix_Y(113), null);
            }
            talkButtons.Draw(canvas);
            lefttext.setColor(Color.rgb(255, 244, 216));
            lefttext.setTextSize(Utils.changePix_Y(18));
            lefttext.setTextAlign(Paint.Align.LEFT);
            if(talkButtons.GetButton(1).Visibled)
            {
                // Talk buttons 1 to 4 label themselves from talkstr[0..3], so talkstr needs at
                // least four entries.
                for( k= 1; k<=4; k++ ) {
                    canvas.drawText(talkstr[k-1], Utils.changePix_X(3)+talkButtons.GetButton(k).left, Utils.changePix_Y(23)+talkButtons.GetButton(k).top, lefttext);
                }
            }
            lefttext.setColor(Color.rgb(143, 92, 32));
            // 说话框
            if( engine.nshuohuatime[0] > 0)
            {
                xPos = Utils.changePix_X(0);
                yPos = Utils.changePix_Y(252);
                JoyDraw(canvas, chatBubble, xPos, yPos, null);
                canvas.drawText( engine.shuohuastr[0], xPos+Utils.changePix_X(8), yPos + Utils.changePix_Y(28), lefttext);
            }
            if( engine.nshuohuatime[1] > 0)
            {
                xPos = Utils.changePix_X(500);
                yPos = Utils.changePix_Y(130);
                JoyDraw(canvas, rightChatBubble, xPos, yPos, null);
                canvas.drawText( engine.shuohuastr[1], xPos+Utils.changePix_X(8), yPos + Utils.changePix_Y(28), lefttext);
            }
            if( engine.nshuohuatime[2] > 0)
            {
                xPos = Utils.changePix_X(350);
                yPos = Utils.changePix_Y(55);
                JoyDraw(canvas, chatBubble, xPos, yPos, null);
                canvas.drawText( engine.shuohuastr[2], xPos+Utils.changePix_X(8), yPos + Utils.changePix_Y(28), lefttext);
            }
            if( engine.nshuohuatime[3] > 0)
            {
                xPos = Utils.changePix_X(55);
                yPos = Utils.changePix_Y(130);
                JoyDraw(canvas, chatBubble, xPos, yPos, null);
                canvas.drawText( engine.shuohuastr[3], xPos+Utils.changePix_X(8), yPos + Utils.changePix_Y(28), lefttext);
            }
        }

        // 绘制吃牌选项的三张牌
        int nLiPaiIndex=0;
        Tile tmpTile = new Tile();
        // Each visible chi option takes the next slot leftwards, 120 design units apart. The first
        // sits at 685 - 120 = 565, the second at 445, the third at 325, before scaling. The three
        // tiles of an option sit side by side, spaced by the width of frameBottom.
        for(int i=13; i<=15; i++)
        {
            if(buttons.GetButton(i).Visibled)
            {
                nLiPaiIndex ++;
                // Button 13 shows v-2..v, button 14 shows v-1..v+1 and button 15 shows v..v+2, v
                // being the value of lastPlayedMj. The single tmpTile is reused, so each value
                // must be set just before its draw.
                if(i == 13)
                {
                    tmpTile.suit = game.lastPlayedMj.suit;
                    tmpTile.value = (char)(game.lastPlayedMj.value-2);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastPlayedMj.value-1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+frameBottom.getWidth(), changePix_Y(302), 0);
                    tmpTile.value = game.lastPlayedMj.value;
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+frameBottom.getWidth()*2, changePix_Y(302), 0);
                }
                else if(i == 14)
                {
                    tmpTile.suit = game.lastPlayedMj.suit;
                    tmpTile.value = (char)(game.lastPlayedMj.value-1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120), changePix_Y(302), 0);
                    tmpTile.value = game.lastPlayedMj.value;
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+frameBottom.getWidth(), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastPlayedMj.value+1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+frameBottom.getWidth()*2, changePix_Y(302), 0);
                }
                else
                {
                    tmpTile.suit = game.lastPlayedMj.suit;
                    tmpTile.value = game.lastPlayedMj.value;
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastPlayedMj.value+1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+frameBottom.getWidth(), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastPlayedMj.value+2);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+frameBottom.getWidth()*2, changePix_Y(302), 0);
                }
            }
        }
        // 绘制观看视频界面
        String str1;
        int min;
        int sec;
        // The item overlay and the countdown overlay are exclusive. itemPanelOpen wins if both are
        // set.
        if(itemPanelOpen) {
            if( itemBitmap == null ) {
                if(engine.language == 2 )
                    itemBitmap = From1280strech(getResources(), R.drawable.item_panel_en);
                else
                    itemBitmap = From1280strech(getResources(), R.drawable.item_panel_zh);
            }
            if( lightBitmap == null ) {
                lightBitmap = From1280strech(getResources(), R.drawable.whitelight);
            }
            // 平铺遮罩背景
            for (int i = 0; i <= engine.screenWidth / lightBitmap.getWidth(); i++) {
                for (int j = 0; j <= engine.screenHeight / lightBitmap.getHeight(); j++) {
                    JoyDraw(canvas, lightBitmap, lightBitmap.getWidth() * i, lightBitmap.getHeight() * j, null);
                }
            }
            JoyDraw(canvas, itemBitmap, Utils.changePix_X(170), Utils.changePix_Y(120), null);
            lefttext.setColor(Color.BLACK);
            lefttext.setTextSize(Utils.changePix_Y(20));
            lefttext.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Integer.toString(engine.nItemCount), Utils.changePix_X(267), Utils.changePix_Y(158), lefttext);
            lefttext.setTextAlign(Paint.Align.LEFT);
            // Button 24 stays disabled unless a reward can actually be claimed in the branch
            // below.
            buttons.GetButton(24).Enabled=false;
            if(engine.language == 2 ){
                if (engine.rewardedAdLoading) {
                    canvas.drawText("wait for the ads... ", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                } else {
                    // At most 5 claims are allowed, counted by adWatchCount. The cooldown text
                    // appears only after at least one watch. Example: adCooldown 125 shows 2
                    // minutes 5 seconds; 45 shows only seconds.
                    if( engine.adVideoCount < 5){
                        if(engine.rewardedAdLoaded){
                            if(engine.adVideoWait > 0 && engine.adVideoCount > 0 ){
                                min = (int)(engine.adVideoWait)/60;
                                sec = (int)(engine.adVideoWait)%60;
                                if(min>0) {
                                    canvas.drawText("left"+Integer.toString(min)+"m"+Integer.toString(sec)+"s view the ad for rewards.", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                                else {
                                    canvas.drawText("left" + Integer.toString(sec) + "s view the ad for rewards", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                            }else{
                                buttons.GetButton(24).Enabled=true;
                                str1 = "Watch the advertisement get ";
                                str1 += Integer.toString(engine.adVideoItems);
                                str1 += "items(";
                                str1 += engine.adVideoCount;
                                str1 += "/5)";
                                canvas.drawText(str1, Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                            }
                        }else{
                            canvas.drawText("no ads,please wait..", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                        }
                    }else{
                        canvas.drawText("only get items 5 times a day", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                    }
                }
            }else{
                if (engine.rewardedAdLoading) {
                    canvas.drawText("\u6b63\u5728\u83b7\u53d6\u5e7f\u544a\uff0c\u8bf7\u7a0d\u5019...", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                } else {
                    if( engine.adVideoCount < 5){//每天能最多领5次
                        if(engine.rewardedAdLoaded){
                            if(engine.adVideoWait > 0 && engine.adVideoCount > 0 ){
                                min = (int)(engine.adVideoWait)/60;
                                sec = (int)(engine.adVideoWait)%60;
                                if(min>0) {
                                    canvas.drawText("\u5269\u4f59"+Integer.toString(min)+"\u5206"+Integer.toString(sec)+"\u79d2\u53ef\u4ee5\u89c0\u770b\u5ee3\u544a\u9818\u53d6\u734e\u52f5.", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                                else {
                                    canvas.drawText("\u5269\u4f59"+Integer.toString(sec)+"\u79d2\u53ef\u4ee5\u89c0\u770b\u5ee3\u544a\u9818\u53d6\u734e\u52f5.", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                            }else{
                                buttons.GetButton(24).Enabled=true;
                                str1 = "\u89c0\u770b\u5b8c\u6210\u5ee3\u544a\uff0c\u7372\u53d6";
                                str1 += Integer.toString(engine.adVideoItems);
                                str1 += "\u500b\u9053\u5177(";
                                str1 += engine.adVideoCount;
                                str1 += "/5)";
                                canvas.drawText(str1, Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                            }
                        }else{
                            canvas.drawText("\u66ab\u6642\u7121\u6cd5\u7372\u53d6\u5ee3\u544a\uff0c\u8acb\u7a0d\u5f8c\u91cd\u8a66..", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                        }
                    }else{
                        canvas.drawText("\u6bcf\u5929\u53ea\u80fd\u9818\u53d65\u6b21\u9053\u5177.\u8acb\u660e\u65e5\u9818\u53d6", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                    }
                }
            }
            // Only these buttons are drawn again, so they appear above the overlay tiles painted
            // after the main button pass.
            for (int k1 = 19; k1 <= 21; k1++)
                buttons.GetButton(k1).Draw(canvas);
            buttons.GetButton(24).Draw(canvas);
        } else if(countdownActive)
        {
            if( adBitmap == null ) {
                adBitmap = From1280strech(getResources(), R.drawable.ad_panel);
            }
            int panelX;
            if( lightBitmap == null ) {
                lightBitmap = From1280strech(getResources(), R.drawable.whitelight);
            }
            for (int i = 0; i <= engine.screenWidth / lightBitmap.getWidth(); i++) {
                for (int j = 0; j <= engine.screenHeight / lightBitmap.getHeight(); j++) {
                    JoyDraw(canvas, lightBitmap, lightBitmap.getWidth() * i, lightBitmap.getHeight() * j, null);
                }
            }
            panelX = Utils.changePix_X(190);
            panelY = Utils.changePix_Y(120);
            JoyDraw(canvas, adBitmap, panelX, panelY, null);
            JoyDraw(canvas, buttons.GetButton(26).bitButton, panelX+Utils.changePix_X(20), panelY+Utils.changePix_Y(40), null);
            lefttext.setColor(Color.BLACK);
            lefttext.setTextSize(Utils.changePix_Y(16));
            lefttext.setTextAlign(Paint.Align.CENTER);
            lefttext.setTextAlign(Paint.Align.LEFT);
            if( engine.language == 2 )
                canvas.drawText("left"+Integer.toString(adCountdown)+"s view the ad for rewards.", Utils.changePix_X(335), Utils.changePix_Y(250), lefttext);
            else
                canvas.drawText("\u5269\u4f59"+Integer.toString(adCountdown)+"\u79d2\u53ef\u4ee5\u89c0\u770b\u5ee3\u544a\u9818\u53d6\u734e\u52f5.", Utils.changePix_X(335), Utils.changePix_Y(250), lefttext);
            if( engine.language == 2 ){
                lefttext.setTextSize(Utils.changePix_Y(16));
                canvas.drawText("watch ads to get props\uff1f", Utils.changePix_X(335), Utils.changePix_Y(200), lefttext);
            }else{
                lefttext.setTextSize(Utils.changePix_Y(20));
                canvas.drawText("\u770b\u5ee3\u544a\u4f7f\u7528\u6e05\u4e00\u8272\u9053\u5177\u5427\uff1f", Utils.changePix_X(335), Utils.changePix_Y(200), lefttext);
            }
            buttons.GetButton(33).Draw(canvas);
            buttons.GetButton(34).Draw(canvas);
        }
        // The panel is shown while button 27 is visible. The corner stamp is added only when the
        // daily offer is off.
        if( buttons.GetButton(27).Visibled ) {
            if (prizePanel == null) {
                prizePanel = From1280strech(getResources(), R.drawable.prize_panel);
            }
            if (lightBitmap == null) {
                lightBitmap = From1280strech(getResources(), R.drawable.whitelight);
            }
            if (cornerBitmap == null) {
                cornerBitmap = From1280(getResources(), R.drawable.prize_stamp);
            }
            for (int i = 0; i <= engine.screenWidth / lightBitmap.getWidth(); i++) {
                for (int j = 0; j <= engine.screenHeight / lightBitmap.getHeight(); j++) {
                    JoyDraw(canvas, lightBitmap, lightBitmap.getWidth() * i, lightBitmap.getHeight() * j, null);
                }
            }
            JoyDraw(canvas, prizePanel, Utils.changePix_X(130), Utils.changePix_Y(100), null);
            if( !dailyOffer)
                JoyDraw(canvas, cornerBitmap, Utils.changePix_X(517), Utils.changePix_Y(348), null);
            for (int k1 = 25; k1 <= 29; k1++) {
                buttons.GetButton(k1).Draw(canvas);
            }
        }
        if( buttons.GetButton(30).Visibled ) {
            if (lightBitmap == null) {
                lightBitmap = From1280strech(getResources(), R.drawable.whitelight);
            }
            for (int i = 0; i <= engine.screenWidth / lightBitmap.getWidth(); i++) {
                for (int j = 0; j <= engine.screenHeight / lightBitmap.getHeight(); j++) {
                    JoyDraw(canvas, lightBitmap, lightBitmap.getWidth() * i, lightBitmap.getHeight() * j, null);
                }
            }
            buttons.GetButton(30).Draw(canvas);
            buttons.GetButton(31).Draw(canvas);

            bshowbanner = false;
        }

        // Posted on every frame that gets past the ranking return. Which codes are sent depends on
        // scorePanelDrawn, game.bOption and panelsVisible.
        if( scorePanelDrawn && !game.bOption){
            engine.uiHandler.sendEmptyMessage(60);
            engine.uiHandler.sendEmptyMessage(64);
        }else if( !game.bOption){
            engine.uiHandler.sendEmptyMessage(61);
            if(panelsVisible)
            {
                engine.uiHandler.sendEmptyMessage(63);
            }
        }else{
            engine.uiHandler.sendEmptyMessage(61);
            engine.uiHandler.sendEmptyMessage(64);
        }

        // Runs after drawing, so the last countdown frame still shows 0. The countdown closes and
        // hides buttons 33 and 34, sets m_nPrizeType to 3 and posts message 58.
        if( countdownActive && adCountdown==0)
        {
            countdownActive = false;
            buttons.GetButton(33).Visibled = countdownActive;
            buttons.GetButton(34).Visibled = countdownActive;
            engine.m_nPrizeType = 3;
            engine.uiHandler.sendEmptyMessage(58);
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While loading is set, every touch is consumed and ignored.
		if(loading){
			return true;
		}		
		//0表示用户按下屏幕，1表示用户从屏幕上抬起(down up),2表示想很快地移动(move)
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			canSelect = false;
			if(realHuShown){
				realHuShown = false;
				mayHuCount = 0;
				engine.needRedraw = true;	
			}
			if (engine.netGame) {
				// Index 0 toggles talk items 1..4. Items 1..4 send talkstr[idx-1], but only while
				// engine.nshuohuatime[0] is 0, then close the menu. Any hit on this bar consumes
				// the touch.
				int idxTalk = talkButtons.OnClick((int)event.getX(),(int)event.getY());
				if(idxTalk ==0){
					if(talkButtons.GetButton(1).Visibled){
						//已显示，隐藏菜单
						for (int i = 1;i <= 4; i++) {
							talkButtons.GetButton(i).Visibled = false;
						}
					}else{
						//显示按钮
						for (int i = 1;i <= 4; i++) {
							talkButtons.GetButton(i).Visibled = true;
						}
					}
				}else if(idxTalk >= 1 && idxTalk <= 4){
					if(engine.nshuohuatime[0] == 0){
						engine.sendtalk(talkstr[idxTalk-1]);	
					}
					//强制隐藏按钮
					for (int i = 1;i <= 4; i++) {
						talkButtons.GetButton(i).Visibled = false;
					}
				}
				if(idxTalk >= 0 ){
					engine.needRedraw = true;	
					return true;
				}
			}
			
			//强制隐藏按钮
			if(talkButtons.GetButton(1).Visibled){
				for (int i = 1;i <= 4; i++) {
					talkButtons.GetButton(i).Visibled = false;
				}			
			}			
			// While buttons 30 and 31 are showing, every other control is blocked. A DOWN on
			// either of them returns true so that the UP reaches OnMouseUp and cases 30/31. Any
			// other DOWN returns false, and under Android's touch rules the rest of that gesture
			// is then never delivered.
			if(buttons.GetButton(30).Visibled){
				if(buttons.GetButton(30).OnClick((int)event.getX(),(int)event.getY()) ||
				buttons.GetButton(31).OnClick((int)event.getX(),(int)event.getY())){
					engine.needRedraw = true;	
					return true;
				}
				engine.needRedraw = true;
				return false;
			}
			// Returning true on a button DOWN lets the matching UP reach OnMouseUp.
			int k = buttons.OnClick((int)event.getX(),(int)event.getY());
			if(k >= 0){
				engine.needRedraw = true;	
				return true;
			}
			// With itemPanelOpen open, a tap that misses every button closes it and ends the
			// gesture.
			if(itemPanelOpen){
				engine.needRedraw = true;	
				itemPanelOpen = false;
				return false;					
			}
			if(k == -1 && game.phase == 2){
				if(scorePanelDrawn){
					//当前是房主					
					panelsVisible = false;
					engine.uiHandler.sendEmptyMessage(61);
					myDraw();
					engine.needRedraw = true;
					return true;
				}
			}					

			//点击自己的头像更换名称
			if(!engine.netGame && (int)event.getX() >= avatarLeft && (int)event.getX()<=(avatarLeft+avatarBitmaps[0].getWidth())
					&& (int)event.getY() >= avatarTop && (int)event.getY()<=(avatarTop+avatarBitmaps[0].getHeight())){
				//点击了自己的头像
				String chname;
				String strfirst;
				String strsecond;
				if(engine.language == 2){
					chname = "your name";
					strfirst = "cancel";
					strsecond = "confirm";
				}else{
					chname = "我的名字";
					strfirst = "取消";
					strsecond = "確定";
				}				
				LayoutInflater factory = LayoutInflater.from(this.getContext());
				final View textEntryView = factory.inflate(R.layout.alert_dialog_login, null);
				AlertDialog dialog = new AlertDialog.Builder(this.getContext())
						.setTitle(chname)
						.setView(textEntryView)
						.setNegativeButton(strfirst, new NameCancelListener())
						.setPositiveButton(strsecond, new NameInputListener(this, textEntryView)).create();
				dialog.show();		
				return false;
			}

				
			if (k < 0) {

				game.players[0].SelectIndex = -1;
				
				// Swap-three selection mode. Indices 0..CardNum are valid, CardNum being the drawn
				// tile. A tap toggles a tile, and a fourth selection is silently ignored with no
				// sound.
				if(buttons.GetButton(22).Visibled == true){
					//点击了选牌换牌的按钮
					game.players[0].SelectIndex = GetChoose((int)event.getX(),(int)event.getY());
					if (game.players[0].SelectIndex >= 0 
						&& game.players[0].SelectIndex <= game.players[0].CardNum) {
						if(game.players[0].m_bSelected[game.players[0].SelectIndex] == true){
							//说明已经选中了
							game.players[0].m_bSelected[game.players[0].SelectIndex] = false;
							if(loading == false && MelsaliaApplication.getInstance().soundPool != null && engine.soundEffects){
								MelsaliaApplication.getInstance().soundPool.play(18);
							}
						}else{
							int nCount = 0;
							for(int i = 0 ;i <= game.players[0].CardNum;i ++){
								if(game.players[0].m_bSelected[i]){
									nCount++;
								}
							}
							if(nCount < 3){
								if(loading == false && MelsaliaApplication.getInstance().soundPool != null && engine.soundEffects){
									MelsaliaApplication.getInstance().soundPool.play(18);
								}
								game.players[0].m_bSelected[game.players[0].SelectIndex] = true;
							}
						}						
					}
					engine.needRedraw = true;		
					return false;	
				}else if((game.players[0].m_bChi || game.players[0].bWaitingAction) && 
						!game.players[0].bting && game.phase != 2){
					
					game.players[0].SelectIndex = GetChoose((int)event.getX(),(int)event.getY());

					if (game.players[0].SelectIndex < 0 
						|| game.players[0].SelectIndex > game.players[0].CardNum
						|| !game.players[0].m_bEnabled[game.players[0].SelectIndex]) {
						game.players[0].SelectIndex = -1;
					}
					if (game.players[0].bWaitingAction) {// 若处于等待用户选择动作阶段
						if (engine.netGame) {
							if (engine.chimj(game.players[0].SelectIndex) == 2) {
								char message[] = new char[129];
								for(int i = 0;i< 129;i++){
									message[i] = 0;
								}
								// Online, the gang choice is sent as message[0]=1 with code 3 in
								// message[3]. That is the same code case 1 derives from k+2.
								message[0] = 1;
								message[3] = 3;
								engine.sendmsg(message);
								GetGameInfo();
							}
						} else {
							char action[] = new char[10];
	
							// Offline, action[0] reuses the button index for the action (1 for 杠,
							// 6 for 吃), and action[2] carries the chosen tile index.
							action[0] = 1;
							action[1] = 1;
							action[2] = (char) game.players[0].SelectIndex;
							engine.chooseaction(action);
							GetGameInfo();
						}
						
						engine.needRedraw = true;
						
						return false;
					}else if (game.players[0].m_bChi) {
						TLog.v("onTouchEvent", "m_bChi access");
						if (engine.netGame) {
							if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
								char message[] = new char[129];
								for(int i = 0;i< 129;i++){
									message[i] = 0;
								}
								message[0] = 1;
								message[3] = 5;
								engine.sendmsg(message);
								GetGameInfo();
							}
						} else {		
							char action[] = new char[10];
	
							action[0] = 6;
							action[1] = 1;
							action[2] = (char) game.players[0].SelectIndex;
							engine.chooseaction(action);
							GetGameInfo();
							PoressTing();
						}
						
						engine.needRedraw = true;	
					}		
					
					return false;		
				}
				// onlyTing is recomputed on every DOWN. It becomes true only when the ting
				// button is visible and ting is the only live choice: online, button 3 enabled, 7
				// visible and 0, 1, 2, 6 disabled; offline, our turn with button 2 disabled.
				onlyTing = false;
				if(buttons.GetButton(3).Visibled == true){//听牌显示
					if(engine.netGame){
						//是否只有听的操作
						if(buttons.GetButton(3).Enabled && 
							buttons.GetButton(7).Visibled == true && 
							!buttons.GetButton(0).Enabled &&
							!buttons.GetButton(1).Enabled &&
							!buttons.GetButton(2).Enabled &&
							!buttons.GetButton(6).Enabled){
							onlyTing = true;
							Log.v("123", "bonlyting = true");
						}
					}else{
						if(game.curPlayer == 0 && buttons.GetButton(2).Enabled == false){
							Log.v("123", "bonlyting = true");
							onlyTing = true;
							Log.v("123", buttons.GetButton(2).Enabled ? "bthu = true" : "bthu = false");
						}							
					}
				}
					
				// Discard input applies only in phase 1, while game.bDiscarding is set and player 0
				// holds a drawn tile. With engine.doubleClick set, a tile is played by tapping it
				// twice, and the DOWN returns false. Otherwise the DOWN returns true so MOVE can
				// track the finger and UP can play the tile under it.
				if (game.phase == 1 && game.bDiscarding && game.players[0].bHand) {
					if (ChooseMj((int)event.getX(), (int)event.getY())){
						canSelect = true;
						
						int nAct = GetChoose((int)event.getX(),(int)event.getY());
						game.players[0].SelectIndex = nAct;							
						if(engine.doubleClick){
							// A second tap on the tile already raised (tileRaised with the same
							// index) plays it. Any other tap only raises the new tile.
							if (tileRaised && selectedIndex == game.players[0].SelectIndex) {
								if (engine.netGame) {
									// If btnTing is showing, a discard goes through only when
									// onlyTing was set above. Otherwise the tap is ignored and
									// the selection state is kept.
									if(btnTing.Visibled == true && !onlyTing){
										return false;
									}
									char message[] = new char[129];
									for(int i = 0;i< 129;i++){
										message[i] = 0;
									}
									message[0] = 2;
									message[3] = (char)MjToChar(game.players[0].PlayedMj);
									engine.sendmsg(message);
									// bDiscarding is cleared right after sending, so further taps
									// cannot send a second discard before the next state arrives.
									game.bDiscarding = false;
									Log.v("123", "sendmsg");
									GetGameInfo();
									
								} else {
									if(btnTing.Visibled == true && !onlyTing){
										return false;
									}
									char action[] = new char[10];
									// action[0] holds the value and action[1] the kind. Case 22
									// packs its pairs the other way round, kind then value.
									action[0] = game.players[0].PlayedMj.value;
									action[1] = game.players[0].PlayedMj.suit;
									engine.playmj(action);		
									hideItemActive = false;
								}
	
								// Clears the selection so the next tap starts fresh. Offline state
								// is refreshed only here; the online path already refreshed it.
								tileRaised = false;
								showHuHint = false;
								mayHuCount = 0;
								selectedIndex = -1;
								game.players[0].SelectIndex = -1;
								if(!engine.netGame){
									GetGameInfo();
								}
								
								myDraw();
								engine.needRedraw = false;
								return false;
							}
						}
						
						tileRaised = true;
						selectedIndex = game.players[0].SelectIndex;						
						
						CopyMj(hoverTile, game.players[0].PlayedMj);

						if (tileRaised && showHuHint && game.players[0].SelectIndex >= 0
								&& game.players[0].SelectIndex <=game.players[0].CardNum 
								) {
							
							if(huable[game.players[0].SelectIndex])
							{
								//可以胡牌
								
								CopyMj(hoverTile, game.players[0].SelectIndex < game.players[0].CardNum ? game.players[0].Mj[game.players[0].SelectIndex] : game.players[0].HandMj);
								GetMayHu(hoverTile.suit, hoverTile.value);
							}else{
								mayHuCount = 0;
							}

						} else {
							mayHuCount = 0;
						}
						
						if(engine.doubleClick){
							
							myDraw();
							engine.needRedraw = false;
							return false;
						}else{
							myDraw();
							engine.needRedraw = false;
							return true;								
						}						
					}

					// A tap during our turn that misses every tile clears the selection and
					// returns true.
					game.players[0].SelectIndex = -1;
					tileRaised = false;
					selectedIndex = -1;
					mayHuCount = 0;
					myDraw();
					engine.needRedraw = false;
					return true;
				}					
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {			
			// Drag mode only. The hover tile and hint are recomputed only when the index under the
			// finger changes, which avoids a redraw on every MOVE event.
			if(canSelect && !engine.doubleClick){			
				int nOldAct = game.players[0].SelectIndex;		
				
				game.players[0].SelectIndex = GetChoose((int)event.getX(),(int)event.getY());	
				{
													
					selectedIndex = game.players[0].SelectIndex;			
					if(nOldAct!=game.players[0].SelectIndex){
						tileRaised = false;
						if(selectedIndex >= 0 && selectedIndex < game.players[0].CardNum){
							tileRaised = true;
							CopyMj(hoverTile, game.players[0].Mj[selectedIndex]);
						}else if(selectedIndex == game.players[0].CardNum){
							//选中了摸牌
							tileRaised = true;
							CopyMj(hoverTile, game.players[0].HandMj);						
						}
						
						if (tileRaised && showHuHint && game.players[0].SelectIndex >= 0
								&& game.players[0].SelectIndex <=game.players[0].CardNum 
								&& huable[game.players[0].SelectIndex]) {
							
							GetMayHu(hoverTile.suit, hoverTile.value);
						} else {
							mayHuCount = 0;
						}
						
						myDraw();
					}					
				}
			}
			buttons.OnMove((int)event.getX(),(int)event.getY());			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {	
		
			// In phase 2, panelsVisible is false only while a finger held off the buttons hides the
			// panels (set at the DOWN above). UP restores it and redraws without dispatching any button.
			if (game.phase == 2) {
				if (panelsVisible) {
					panelsVisible = true;
				} else {
					panelsVisible = true;
					myDraw();
					engine.needRedraw = true;
					return super.onTouchEvent(event);
				}
			}				
			engine.needRedraw = true;
			int k = buttons.OnMouseUp((int)event.getX(),(int)event.getY());
			//按下还有上来都是在按钮上，说明点了按钮
			switch(k){
			case 5:
				buttons.GetButton(5).Visibled=buttons.GetButton(32).Visibled=false;
				panelsVisible = true;
				seat0DiceSound = false;	
				seat1DiceSound = false;
				offsetY = 0;
				InitLast();
				if(scorePanelDrawn){
					engine.uiHandler.sendEmptyMessage(62);
				}					

				if(engine.netGame){
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					message[0] = 'g';
					engine.sendmsg(message);
					engine.needRedraw = true;
					return super.onTouchEvent(event);
				}
				
				String namescore = context.getPackageName();
				String strEng = "";
				if(engine.language == 2){
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng = "you";
							}else{
								if(bset){
									strEng += ("&" + game.players[i].name);
								}else{
									strEng = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}else{
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng = "你";
							}else{
								if(bset){
									strEng += ("和" + game.players[i].name);
								}else{
									strEng = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}	
				
				if(game.phase == 2){
					if(game.phase == 2){
						int nCube = game.players[0].currscore;
						// In quick-reg play, when setLoseCount returns 1 and the game is not over,
						// the round is only prepared with initgame. A 5-step countdown shows
						// buttons 33/34 and the method returns. Button 34 starts the round through
						// startbyitem(0); button 33 sets prize type 3 instead.
						nCube = setLoseCount(nCube);	  											
						engine.uiHandler.sendEmptyMessage(28);
						if(engine.rewardedAdLoaded){
							if(nCube == 1 && !isGameOver()){
								Date curDate = Calendar.getInstance().getTime();
								startTime = curDate.getTime();
								
								countdownActive = true;
								adCountdown = 5;
								buttons.GetButton(33).Visibled = countdownActive;
								buttons.GetButton(34).Visibled = countdownActive;		
								engine.initgame();
								GetGameInfo();
								return true;							
							}							
						}						

						engine.newplay(namescore.toCharArray());
					}else{
						game.players[0].score = game.players[1].score = game.players[2].score = game.players[3].score = 10000;
						engine.newgame(namescore.toCharArray());
					}
					// After a new round, tingSoundPlayed is cleared and every seat's m_nBuhua is
					// snapshotted into buhuaCounts.
					for(int i = 0; i < 4; i++)
					{
						tingSoundPlayed[i] = false;
						buhuaCounts[i] = game.players[i].m_nBuhua;
					}						
					GetGameInfo();
										
					//换座位
					if(game.optionValue == 1 && engine.getchangeface() == 1){
						// getplayerid fills charBuffer. Only its first 4 entries become the seat
						// order, and the avatars are reloaded to match.
						engine.getplayerid(charBuffer);
						for(int nIdx = 0;nIdx < 4;nIdx++){
							engine.randomSeats[nIdx] = charBuffer[nIdx];
						}
						reloadavatar();
						String chname;				
						if(engine.language == 2){
							chname = "Change seats";
						}else{
							chname = "換座位";
						}
						Message msg = Message.obtain();
						msg.what = 111;				
						msg.obj = chname;
						engine.uiHandler.sendMessage(msg);							
					}	
				}					
				break;
			case 6://吃
			case 7://过
			case 0://碰
			case 1://杠
			case 2://胡
			case 3://听
				if(!engine.netGame){
					//发送信息
					char action[] = new char[10];
					action[0] = (char)k;
					engine.chooseaction(action);
					GetGameInfo();
					// PoressTing runs after 碰, 吃, 过 and 听 offline, but not after 杠 or 胡.
					if(k == 0 || k == 6 || k == 7 || k == 3){
						PoressTing();
					}					
				}else{
					// 过 goes through chooseaction even in online play and sends nothing over
					// sendmsg.
					if(k == 7){
						//发送信息
						char action[] = new char[10];
						action[0] = (char)k;
						engine.chooseaction(action);
						GetGameInfo();
						return false;
					}
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					message[0] = 1;
					// message[3] is the action code: k+2 gives 2 for 碰, 3 for 杠 and 4 for 胡. 听 and
					// 吃 are overridden below.
					message[3] = (char)(k+2);
					if(k == 3){//听牌
						message[3] = 0;
					}
					//吃牌的时候，如果可以多个吃牌方案等待选择
					if(k == 6){
						// chicount: exactly 1 sends code 5 at once, 0 sends code 0. More than 1
						// returns without sending and waits for the tile pick handled in the
						// m_bChi branch of ACTION_DOWN.
						int nchoose = engine.chicount();
						if(nchoose == 1){
							message[3] = 5;
						}else if(nchoose == 0){
							message[3] = 0;
						}else{
							GetGameInfo();
							//等待选择
							return false;
						}						
					}
					//如果可以多个杠牌方案等待选择
					if(k == 1){
						// gangcount of 1 or 5 keeps code 3. A count of 2 waits for a tile pick.
						// Any other count sends code 0.
						int nchoose = engine.gangcount();
						if(nchoose != 1 && nchoose != 5){
							if(nchoose == 2){
								GetGameInfo();
								//等待选择
								return false;
							}
							message[3] = 0;
						}
					}
					
					engine.sendmsg(message);
					GetGameInfo();
				}
				break;
			case 8://保存游戏
				if(game.canSave && !engine.netGame){
					engine.save();
					engine.uiHandler.sendEmptyMessage(1);
					return false;
				}else{
					if(engine.netGame && 
						(game.phase == 0 || game.phase == 2)){
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 'f';
						engine.sendmsg(message);
						engine.uiHandler.sendEmptyMessage(4);	
						break;
					}
					String chname;
					String strfirst;
					String strsecond;
					if(engine.language == 2){
						chname = "exit game?";
						strfirst = "cancel";
						strsecond = "confirm";
					}else{
						chname = "要結束遊戲返回主菜單嗎?";
						strfirst = "取消";
						strsecond = "確定";
					}				
					//提示是否返回主菜单
					new AlertDialog.Builder(context)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.prompt)
					.setMessage(chname)
					.setNegativeButton(strfirst, new LeaveGameCancelListener())
					.setPositiveButton(strsecond, new SaveGameClickListener(this))
					.show();						
				}
 				break;
			case 9:
				engine.uiHandler.sendEmptyMessage(105);					
				break;
			case 10:
				// Setting engine.soundEffects also enables the sound effects gated on it elsewhere in
				// this method.
				buttons.GetButton(10).Visibled = false;
				buttons.GetButton(9).Visibled = true;
				engine.soundEffects = true;
				break;
			case 11:
				{
					changingTable = true;
					
					Message msg = Message.obtain();
					msg.what = 111;				
					msg.obj = "正在重新配桌...";
					engine.uiHandler.sendMessage(msg);		
					
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					
					message[0] = 'f';
					engine.sendmsg(message);
					
					// The buffer is zeroed again before reuse so nothing from the 'f' message
					// carries into the 'q' message.
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}	

					message[0] = 'q';
					message[1] = 19;
					message[2] = 1;
					engine.sendmsg(message);
					
					if(scorePanelDrawn)
					{
						engine.uiHandler.sendEmptyMessage(62);
					}
				}
				break;
			case 13:
				if(!engine.netGame){
					char action[] = new char[10];
					// Cases 13, 14 and 15 pick the lowest hand tile of the run that includes
					// lastPlayedMj. For a last tile of 5: case 13 builds 3-4-5 and picks 3, case 14
					// builds 4-5-6 and picks 4, case 15 builds 5-6-7 and picks 6.
					action[0] = 6;
					action[1] = 1;									
					action[2] = (char)game.players[0].GetMjIdx(game.lastPlayedMj.suit, game.lastPlayedMj.value-2);
					
					engine.chooseaction(action);
					GetGameInfo();
					PoressTing();
				}else{
					game.players[0].SelectIndex = game.players[0].GetMjIdx(game.lastPlayedMj.suit, game.lastPlayedMj.value-2);
					if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 1;
						message[3] = 5;
						engine.sendmsg(message);
						GetGameInfo();
					}
				}								
				break;
			case 14:
				if(!engine.netGame){
					char action[] = new char[10];
					action[0] = 6;
					action[1] = 1;				
					action[2] = (char)game.players[0].GetMjIdx(game.lastPlayedMj.suit, game.lastPlayedMj.value-1);
					
					engine.chooseaction(action);
					GetGameInfo();
					PoressTing();
				}else{
					game.players[0].SelectIndex = game.players[0].GetMjIdx(game.lastPlayedMj.suit, game.lastPlayedMj.value-1);
					if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 1;
						message[3] = 5;
						engine.sendmsg(message);
						GetGameInfo();
					}
				}								
				break;
			case 15:
				if(!engine.netGame){
					char action[] = new char[10];
					action[0] = 6;
					action[1] = 1;				
					action[2] = (char)game.players[0].GetMjIdx(game.lastPlayedMj.suit, game.lastPlayedMj.value+1);
					
					engine.chooseaction(action);
					GetGameInfo();
					PoressTing();
				}else{
					game.players[0].SelectIndex = game.players[0].GetMjIdx(game.lastPlayedMj.suit, game.lastPlayedMj.value+1);
					if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 1;
						message[3] = 5;
						engine.sendmsg(message);
						GetGameInfo();
					}
				}								
				break;	
			case 16://向上滚动
				if(offsetY>0){
					offsetY--;
				}
				return false;
			case 17://向下滚动
				{
					int nchoose = -1;
					for(int i=0;i<4;i++){
						if(game.players[i].bhu){
							nchoose = i;
							break;
						}
					}
					
					Player huPlayer = nchoose >= 0 ? game.players[nchoose] : null;
					if(huPlayer != null){
						int count =0;
						for (int i = 0; i <= 88; i++) {
							if (huPlayer.huFanFlags[i]) {
								count++;
							}
						}
						
						for (int i = 0; i <= 8; i++) {
							if (huPlayer.hunFanFlags[i]) {
								count++;
							}
						}
						// offsetY stops at count - maxPick, leaving the last maxPick rows visible.
						// For example, 12 flagged entries with maxPick 8 allow offsetY 0..4. Only
						// the lowest-numbered seat with bhu is counted; if none has bhu, nothing
						// scrolls.
						if (count-offsetY >= (maxPick+1)) {
							offsetY++;
						}
		
					}
				}
				return false;
			case 18:
				itemPanelOpen ^= true;
				if(itemPanelOpen){
					engine.adVideoWait = 0L;
					Calendar cal = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence +1. The parts are not zero-padded, so
					// the string only serves for the equality test, which resets adVideoCount once
					// per calendar day.
					String strDate = Integer.toString(cal.get(Calendar.YEAR)) + "-" + Integer.toString(cal.get(Calendar.MONTH)+1)
							+"-" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
					if(!strDate.equals(engine.adDay)){
						engine.adDay = strDate;
						engine.adVideoCount = 0;
					}

					if(!engine.rewardedAdLoaded && !engine.rewardedAdLoading){
						engine.uiHandler.sendEmptyMessage(23);
					}else if (engine.rewardedAdLoaded) {
						// Seconds left of a 600 s window since lastAdVideoTime. For example, 150 s
						// elapsed gives 450. The value goes negative once more than 600 s have
						// passed.
						engine.adVideoWait = 600L - 
						(cal.getTime().getTime() - engine.lastAdVideoTime)/1000L;
					}
					
				}
				return false;
			case 19:
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.adVideoItems +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}
				//检查剩余麻将
				int nAllCard = 0;
				// Sums the 72 tileWall slots. Swapping is refused unless more than 44 remain.
				for(int nIdx = 0;nIdx < 72;nIdx++){
					nAllCard += game.tileWall[nIdx];
				}			
				if(nAllCard <= 44){
					String strtext = "剩下的麻將太少，不能使用換三張道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;
				}else{						
					buttons.GetButton(22).Visibled = true;
					buttons.GetButton(23).Visibled = true;
					for (int i = 0; i <= game.players[0].CardNum; i++) {
						game.players[0].m_bSelected[i] = false;
					}	
					itemPanelOpen = false;
					engine.needRedraw = true;
				}																
				break;	
			case 20:
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.adVideoItems +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}		
				// The item is deducted before its effect, with no further check.
				engine.nItemCount--;
				engine.uiHandler.sendEmptyMessage(25);
				if(loading == false && MelsaliaApplication.getInstance().soundPool != null && engine.soundEffects){
					MelsaliaApplication.getInstance().soundPool.play(21);
				}
				itemPanelOpen = false;
				peekTicks = 500;
				engine.needRedraw = true;
				return false;
			case 21:
				if(game.curPlayer != 0 || buttons.GetButton(3).Visibled){
					String strtext = "請在輪到你出牌的時候使用道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;	
				}
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.adVideoItems +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}						
				// Items 21 and 22 are usable only on our turn while the ting button is hidden.
				// That check comes before the item count.
				engine.nItemCount--;
				engine.uiHandler.sendEmptyMessage(25);
				engine.sethideitem();
				if(loading == false && MelsaliaApplication.getInstance().soundPool != null && engine.soundEffects){
					MelsaliaApplication.getInstance().soundPool.play(10);
				}
				hideItemActive = true;
				itemPanelOpen = false;
				engine.needRedraw = true;
				break;				
			case 22:
				if(game.curPlayer != 0 || buttons.GetButton(3).Visibled){
					String strtext = "請在輪到你出牌的時候使用道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;	
				}
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.adVideoItems +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}
				//检查剩余麻将
				int nAllCard22 = 0;
				for(int nIdx = 0;nIdx < 72;nIdx++){
					nAllCard22 += game.tileWall[nIdx];
				}			
				if(nAllCard22 <= 44){
					String strtext = "剩下的麻將太少，不能使用換三張道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;						
				}				
				{
					char message[] = new char[10];
					int nAdd = 0;
					for (int i = 0; i < game.players[0].CardNum; i++) {
						if(game.players[0].m_bSelected[i] == true){
							message[nAdd++] = game.players[0].Mj[i].suit;
							message[nAdd++] = game.players[0].Mj[i].value;								
						}
					}
					//有手牌
					if(nAdd <= 4 && game.players[0].bHand && game.players[0].m_bSelected[game.players[0].CardNum] == true){
						//加上手里的牌
						message[nAdd++] = game.players[0].HandMj.suit;
						message[nAdd++] = game.players[0].HandMj.value;	
					}
					
					//换牌
					if (engine.huanpaiitem(message) > 0) {
						engine.nItemCount--;
						engine.uiHandler.sendEmptyMessage(25);
						if(loading == false && MelsaliaApplication.getInstance().soundPool != null && engine.soundEffects){
							MelsaliaApplication.getInstance().soundPool.play(3);
						}						
						GetGameInfo();	
					}else{
						String strtext = "使用道具失败。";
						Message msg = Message.obtain();
				        msg.what = 103; 
						msg.obj = strtext;
						engine.uiHandler.sendMessage(msg);						
					}	
					
					buttons.GetButton(22).Visibled = false;
					buttons.GetButton(23).Visibled = false;	
					engine.needRedraw = true;
				}
					
				break;	
			case 23:
				buttons.GetButton(22).Visibled = false;
				buttons.GetButton(23).Visibled = false;	
				engine.needRedraw = true;
				break;
			case 24:
				//观看视频领取游戏道具
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.prompt)
				.setMessage("觀看視頻獲取遊戲道具嗎?").setNegativeButton("取消", new SilentClickListener())
				.setPositiveButton("確定", new PrizeTypeOneClickListener(this)).show();	
				break;
			case 26:
				//观看视频使用此道具
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.prompt)
				.setMessage("觀看視頻使用此道具嗎?").setNegativeButton("取消", new NoOpClickListener())
				.setPositiveButton("確定", new PrizeTypeThreeClickListener(this)).show();
				engine.needRedraw = true;
				break;
			case 25:
				//观看视频使用此道具
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.prompt)
				.setMessage("觀看視頻使用此道具嗎?").setNegativeButton("取消", new PrizeUseCancelListener())
				.setPositiveButton("確定", new ButtonHideClickListener(this)).show();	
				engine.needRedraw = true;
				break;					
			case 28:
				dailyOffer ^= true;
				engine.needRedraw = true;
				break;	
			case 27:
			case 29:
				//隐藏按钮，然后开始游戏
				buttons.GetButton(25).Visibled = false;
				// Message 54 is sent only when dailyOffer is off; startbyitem(0) runs in both
				// cases.
				if(!dailyOffer){
					engine.uiHandler.sendEmptyMessage(54);													
				}
				
				startbyitem(0);

				engine.needRedraw = true;
				break;
			case 30:
				engine.needRedraw = true;	
				buttons.GetButton(30).Visibled = false;
				buttons.GetButton(31).Visibled = false;
				if(!engine.netGame){
					engine.save();
					engine.uiHandler.sendEmptyMessage(1);	
				}else{
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}						
					message[0] = 'f';
					engine.sendmsg(message);
					engine.uiHandler.sendEmptyMessage(4);
				}				
				break;	
			case 31:
				engine.needRedraw = true;
				buttons.GetButton(30).Visibled = false;
				buttons.GetButton(31).Visibled = false;
				break;					
			case 32:
				buttons.GetButton(5).Visibled = false;
				panelsVisible = true;
				seat0DiceSound = false;	
				seat1DiceSound = false;
				offsetY = 0;
				InitLast();
				if(scorePanelDrawn){
					engine.uiHandler.sendEmptyMessage(62);
				}					

				if(engine.netGame){
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					message[0] = 'g';
					engine.sendmsg(message);
					engine.needRedraw = true;
					return super.onTouchEvent(event);
				}
				
				String namescore2 = context.getPackageName();
				String strEng2 = "";
				if(engine.language == 2){
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng2 = "you";
							}else{
								if(bset){
									strEng2 += ("&" + game.players[i].name);
								}else{
									strEng2 = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}else{
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng2 = "你";
							}else{
								if(bset){
									strEng2 += ("和" + game.players[i].name);
								}else{
									strEng2 = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}	
				
				if(game.phase == 2){
					if(game.phase == 2){
						dailyOffer = false;
						
						Calendar cal = Calendar.getInstance();
						String strDate = Integer.toString(cal.get(Calendar.YEAR)) + "-" + Integer.toString(cal.get(Calendar.MONTH)+1)
								+"-" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
						// Compared against the stored day. On a new day, quick-reg players get
						// dailyOffer set, unless language 2 clears it. The round is then prepared
						// with initgame and button 25 shown instead of calling newplay.
						if(!strDate.equals(engine.m_sHideDaojuDay)){
							if(!engine.rewardedAdLoaded && !engine.rewardedAdLoading){
								engine.uiHandler.sendEmptyMessage(23);
							}else if (engine.rewardedAdLoaded) {
								dailyOffer = true;
							}		
						}
						
						if(engine.language == 2){
							dailyOffer = false;
						}						
						if(dailyOffer){
							engine.initgame();
							buttons.GetButton(25).Visibled = true;
						}else{
							engine.newplay(namescore2.toCharArray());
						}
						
					}else{
						game.players[0].score = game.players[1].score = game.players[2].score = game.players[3].score = 10000;
						engine.newgame(namescore2.toCharArray());
					}
					for(int i = 0; i < 4; i++)
					{
						tingSoundPlayed[i] = false;
						buhuaCounts[i] = game.players[i].m_nBuhua;
					}						
					GetGameInfo();
										
					//换座位
					if(game.optionValue == 1 && engine.getchangeface() == 1){
						engine.getplayerid(charBuffer);
						for(int nIdx = 0;nIdx < 4;nIdx++){
							engine.randomSeats[nIdx] = charBuffer[nIdx];
						}
						reloadavatar();
						String chname;				
						if(engine.language == 2){
							chname = "Change seats";
						}else{
							chname = "換座位";
						}
						Message msg = Message.obtain();
						msg.what = 111;				
						msg.obj = chname;
						engine.uiHandler.sendMessage(msg);							
					}	
				}					
				break;	
			case 33:
				countdownActive = false;
				buttons.GetButton(33).Visibled = countdownActive;
				buttons.GetButton(34).Visibled = countdownActive;
				engine.m_nPrizeType = 3;
				engine.uiHandler.sendEmptyMessage(58);
				break;
			case 34:
				countdownActive = false;
				buttons.GetButton(33).Visibled = countdownActive;
				buttons.GetButton(34).Visibled = countdownActive;
				startbyitem(0);
				break;
			}			
		
			// Release-to-play in drag mode. canSelect was set by the DOWN on a tile, and the tile
			// under the release point is the one played.
			if(canSelect){
				canSelect = false;
				if(ChooseMj((int)event.getX(), (int)event.getY())){
					if (engine.netGame) {
						if(btnTing.Visibled == true && !onlyTing){
							return false;
						}					
						char message[] = new char[129];
						for (int i = 0; i < 129; i++) {
							message[i] = 0;
						}
						message[0] = 2;
						message[3] = (char) MjToChar(game.players[0].PlayedMj);
						engine.sendmsg(message);
						game.bDiscarding = false;
						Log.v("123", "sendmsg");
						GetGameInfo();

					} else {
						if(btnTing.Visibled == true && !onlyTing){
							return false;
						}					
						char action[] = new char[10];
						action[0] = game.players[0].PlayedMj.value;
						action[1] = game.players[0].PlayedMj.suit;

						engine.playmj(action);
						hideItemActive = false;
					}

					tileRaised = false;
					showHuHint = false;
					mayHuCount = 0;
					selectedIndex = -1;
					game.players[0].SelectIndex = -1;
					if(!engine.netGame){
						GetGameInfo();
					}
				}
			}			
			// canSelect never outlives a gesture. It is also cleared on every DOWN.
			canSelect = false;
		}
		
		return super.onTouchEvent(event);
	}

	
  /**
   * Maps an x from an 800-wide design to relaWidth. It multiplies before dividing so integer
   * division loses less, e.g. x=400, relaWidth=480 gives 240.
   */
  public int changePix_X(int x,int relaWidth) 
  { 
  		return relaWidth*x/800; 
    }

  /**
   * Uniform scale from a 1280x720 design. Screens taller than 16:9 (height/width above 720/1280 =
   * 0.5625) scale by width, others by height, so the layout always fits, e.g. on 1280x800, x=51
   * stays 51.
   */
  public int changePix_X_1280(int x,int relaWidth) 
  { 

  	  float scaleX = (float) MelsaliaApplication.getInstance().screenWidth / 1280;
		  float scaleY = (float) MelsaliaApplication.getInstance().screenHeight / 720;
		  float scale = 0;
		  scale = scaleY;
		  if(MelsaliaApplication.getInstance().screenHeight /(float) MelsaliaApplication.getInstance().screenWidth>0.5625)
			  scale = scaleX;

		  return (int)(x*scale);
  }

  /**
   * Maps a y from a 480-high design to relaHeight, e.g. y=240, relaHeight=320 gives 160.
   */
  public int changePix_Y(int x,int relaHeight) 
  { 
  		return  relaHeight*x/480; 
    }

    /**
     * Uses the same factor as changePix_X_1280, so shapes keep their aspect ratio.
     */
    public int changePix_Y_1280(int x,int relaHeight)
    {

        float scaleX = ((float)MelsaliaApplication.getInstance().screenWidth) / 1280;
        float scaleY = ((float)MelsaliaApplication.getInstance().screenHeight / 720);
        float scale = 0;
        scale = scaleY;
        if(MelsaliaApplication.getInstance().screenHeight /(float) MelsaliaApplication.getInstance().screenWidth>0.5625)
            scale = scaleX;

        return (int)(x*scale);
    }

	
	/**
	 * Sums per-character widths, each rounded up, so the result can be a few pixels wider than the
	 * true text width. Null or empty text gives 0.
	 */
	public static int getTextWidth(Paint paint, String s) 
	{
		if (s == null || s.length() <= 0) 
		{
			return 0;
		}
		int count = s.length();
		float widths[] = new float[count];
		paint.getTextWidths(s, widths);
		int textWidth = 0;
		for (int i = 0; i < count; ++i) 
		{
			textWidth += (int) Math.ceil(widths[i]);
		}

		return textWidth;

	}

	/**
	 * True when (px, py) hits an enabled tile of player 0's hand or the separately held drawn
	 * tile. It writes the tile under px into PlayedMj before the enabled and vertical checks, so
	 * PlayedMj can change even when this returns false.
	 */
	public boolean ChooseMj(int px, int py)
	{
        int width = tileFaces[0].getWidth();
	      int height = tileFaces[0].getHeight();
	      // Left edge of a centred row of 14 tile slots plus a 34-unit gap before the drawn tile.
	      int rowLeft = (nWidth - width*13-width-changePix_X_1280(34,nWidth))/2;
	      Player you = game.players[0];
	      int count = you.CardNum;
	      // The hand is right-aligned within 13 slots, e.g. 10 cards start 3 widths right of rowLeft.
	      int handLeft = rowLeft+width*(13-count);
	  

	      int raise = 0;
	      int tileTop = nHeight-height;
	      
	      
		// Taps are ignored while the ting button shows without onlyTing, outside player 0's turn,
		// or when play is not allowed.
		if (btnTing.Visibled && !onlyTing)
			return false;
		if (game.curPlayer != 0)
			return false;
		if (!game.bDiscarding)
			return false;
		if (px < handLeft)
			return false;
		if (px < handLeft + count * mjwidth) 
		{
			// Slot index from the horizontal offset; the right edge itself belongs to the gap
			// before the drawn tile.
			int number = (px - handLeft) / mjwidth;
			CopyMj(game.players[0].PlayedMj, game.players[0].Mj[number]);
			if(game.players[0].m_bEnabled[number]==false)
				return false;
			
			if ((number >= 0) && (number < you.CardNum))
			{
				// a raised tile reaches higher, so its hit area grows upwards
				if ((number == selectedIndex) && tileRaised 
					|| buttons.GetButton(22).Visibled && you.m_bSelected[number])
				{
					tileTop = nHeight - mjheight - changePix_Y(25);
					raise = changePix_Y(25);
				}

				// Both ends are inclusive. A raised tile accepts taps from its lifted top down to
				// its resting bottom.
				if ((py < tileTop) || (py > tileTop + mjheight + raise))
					return false;
			} 
			
			
			return true;
		}
		else
		{
			
			// x of the drawn tile, one 34-unit gap after the last hand slot.
			int drawnLeft = handLeft + count*width+changePix_X_1280(34,nWidth);


            if (you.bHand) {
              if ( px >= drawnLeft  && px <= drawnLeft+mjwidth) {
     	      			count = you.CardNum;
             		 	CopyMj(game.players[0].PlayedMj, game.players[0].HandMj); 
                // The drawn tile's enabled and selected flags live at index CardNum, one past the
                // hand tiles.
                if(game.players[0].m_bEnabled[game.players[0].CardNum]==false)
                	return false;
                if ((count == selectedIndex) && tileRaised || buttons.GetButton(22).Visibled && game.players[0].m_bSelected[count])
               {
   	                    tileTop = nHeight - mjheight - changePix_Y(25);
   	                		raise = changePix_Y(25);
               }

                if(py < tileTop || py > tileTop+mjheight+raise)
                	return false;
                
                return true;
              }
            }
 
		}
				
		return false;
	}

	/**
	 * Action code n (1 to 7) draws actionBitmaps[n-1] at that seat's point. Any other code draws
	 * nothing.
	 */
	public void DrawFlatAction(Canvas canvas) {
		for (int i = 0; i < 4; i++) {
			switch (game.players[i].action) {
			default:
				break;
			case atpeng:
				JoyDraw(canvas, this.actionBitmaps[0], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case atgang:
				JoyDraw(canvas, this.actionBitmaps[1], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case athu:
				JoyDraw(canvas, this.actionBitmaps[2], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case atchi:
				JoyDraw(canvas, this.actionBitmaps[4], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case atdianpao:
				JoyDraw(canvas, this.actionBitmaps[3], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 7:
				JoyDraw(canvas, this.actionBitmaps[6], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 6:
				JoyDraw(canvas, this.actionBitmaps[5], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			}
		}
	}

	/**
	 * Draws seat avatars, names, score plates and the banker mark. Before the game starts all four
	 * seats show RoleName entries picked by randomSeats. After that, only seats whose netActive is
	 * set are drawn, labelled with playerNames.
	 */
	public void DrawFlatAvatar(Canvas canvas) {
		avatarLeft = 0;
		avatarTop = 329;
		
		
		 avatarLeft = changePix_X(0,nWidth);
		 avatarTop= changePix_Y(329,nHeight);
		        		        
		         
		int seat1X = changePix_X(740,nWidth);
		int seat1Y = changePix_Y(110,nHeight);
		        		        
		        		         
		int seat2X = changePix_X(542,nWidth);
		int seat2Y = changePix_Y(0,nHeight);
		        		       
		        		         
		int seat3X = changePix_X(0,nWidth);
		int seat3Y = changePix_Y(110,nHeight);
		        		        
		        		        
		int name0X = changePix_X(55,nWidth);
		int name0Y = changePix_Y(339,nHeight);
		        		        
		        		        
		int name1X = changePix_X(725,nWidth);
		int name1Y = changePix_Y(170,nHeight);
		
		int name2X = changePix_X(600,nWidth);
		int name2Y = changePix_Y(0,nHeight);
                        
	              
	    int name3X = changePix_X(0,nWidth);
		int name3Y = changePix_Y(170,nHeight);
	              
	           
	     int plate0X = changePix_X(55,nWidth);
		int plate0Y = changePix_Y(364,nHeight);
	   
			 // Right-aligns the plate to the 800-unit design edge.
			 int plate1X = changePix_X(800,nWidth)-scorePlate.getWidth();
		int plate1Y = changePix_Y(195,nHeight); 
		        		          
        int plate2X = changePix_X(600,nWidth);
		int plate2Y = changePix_Y(25,nHeight);
	              
	              
	    int plate3X = changePix_X(0,nWidth);
		int plate3Y = changePix_Y(195,nHeight);
	    
		if (engine.netGame == false ) {
		     
		    
			JoyDraw(canvas, this.avatarBitmaps[0], avatarLeft, avatarTop, null);
			JoyDraw(canvas, this.avatarBitmaps[1], seat1X, seat1Y, null); 
			JoyDraw(canvas, this.avatarBitmaps[2], seat2X, seat2Y, null);
			JoyDraw(canvas, this.avatarBitmaps[3], seat3X, seat3Y, null);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(changePix_Y_1280(26));
			paint.setAntiAlias(true);
			String name = null;
			// While disconnected, seat 0's label shows the engine's last message instead of a
			// name.
			if (engine.hasCustomName) {
				name = this.engine.customName;
				canvas.drawText(name, name0X , name0Y  + Utils.changePix_Y(20), paint);
		
			} else {
				
				name=this.RoleName[this.engine.randomSeats[0]] ;
				canvas.drawText(name, name0X , name0Y  + Utils.changePix_Y(20), paint);
			}

			canvas.drawText(this.RoleName[this.engine.randomSeats[1]], name1X, name1Y + Utils.changePix_Y(20), paint);
			canvas.drawText(this.RoleName[this.engine.randomSeats[2]], name2X, name2Y + Utils.changePix_Y(20), paint);
			canvas.drawText(this.RoleName[this.engine.randomSeats[3]], name3X, name3Y + Utils.changePix_Y(20), paint);

			JoyDraw(canvas, this.scorePlate, plate0X, plate0Y, null);
			JoyDraw(canvas, this.scorePlate, plate1X, plate1Y, null);
			JoyDraw(canvas, this.scorePlate, plate2X, plate2Y, null);
		 	JoyDraw(canvas, this.scorePlate, plate3X, plate3Y, null); 

			DrawNum(canvas, game.players[0].score, plate0X + (Utils.changePix_X(25)), plate0Y + (Utils.changePix_Y(5)));
			DrawNum(canvas, game.players[1].score, plate1X + (Utils.changePix_X(25)), plate1Y + (Utils.changePix_Y(5)));
			DrawNum(canvas, game.players[2].score, plate2X + (Utils.changePix_X(25)), plate2Y + (Utils.changePix_Y(5)));
			DrawNum(canvas, game.players[3].score, plate3X + (Utils.changePix_X(25)), plate3Y + (Utils.changePix_Y(5)));

		} else {
                        
			Paint paint = new Paint();
			paint.setTextSize(changePix_Y_1280(26));
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			if (game.players[0].netActive) {

				// randomSeats value 0 picks avatarBitmaps[0]; any other value picks
				// avatarBitmaps[1].
				if( engine.randomSeats[0] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], avatarLeft, avatarTop, null);
				else
					JoyDraw(canvas, this.avatarBitmaps[1], avatarLeft, avatarTop, null);
				
				canvas.drawText(this.engine.playerNames[0], name0X , name0Y  + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.scorePlate, plate0X, plate0Y, null);
				DrawNum(canvas, game.players[0].score, plate0X + (Utils.changePix_X(25)), plate0Y + (Utils.changePix_Y(5)));
				// Drawing also refreshes engine.myscore, and only while seat 0 is shown.
				engine.myscore = game.players[0].score;
			}

			if (game.players[1].netActive) {
				if( engine.randomSeats[1] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], seat1X, seat1Y, null); 
				else
					JoyDraw(canvas, this.avatarBitmaps[1], seat1X, seat1Y, null);
				
				canvas.drawText(this.engine.playerNames[1], name1X, name1Y + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.scorePlate, plate1X, plate1Y, null);
				DrawNum(canvas, game.players[1].score, plate1X + (Utils.changePix_X(25)), plate1Y + (Utils.changePix_Y(5)));
			}

			if (game.players[2].netActive) {
				if( engine.randomSeats[2] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], seat2X, seat2Y, null);
				else
					JoyDraw(canvas, this.avatarBitmaps[1], seat2X, seat2Y, null);
				
				canvas.drawText(this.engine.playerNames[2], name2X, name2Y + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.scorePlate, plate2X, plate2Y, null);

				DrawNum(canvas, game.players[2].score, plate2X + (Utils.changePix_X(25)), plate2Y + (Utils.changePix_Y(5)));
			}

			if (game.players[3].netActive) {
				if( engine.randomSeats[3] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], seat3X, seat3Y, null);
				else
					JoyDraw(canvas, this.avatarBitmaps[1], seat3X, seat3Y, null);

				canvas.drawText(this.engine.playerNames[3], name3X, name3Y + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.scorePlate, plate3X, plate3Y, null); 
				
				DrawNum(canvas, game.players[3].score, plate3X + (Utils.changePix_X(25)), plate3Y + (Utils.changePix_Y(5)));

			}
		}
		// The banker mark appears only in stages 1 to 3 or while m_bFapaiAni is set.
		if ((game.phase == 1) || (game.phase == 2) || (game.m_bFapaiAni) || (game.phase == 3)) 
		{
			// banker mark at the bottom right corner of the banker's avatar
			switch (game.WhoIsBanker) {
			default:
				break;
			case 0:
				// Every seat uses avatarBitmaps[0]'s size, so all avatars are expected to share
				// one size.
				JoyDraw(canvas, this.bankerBitmap, (avatarLeft + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (avatarTop + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			case 1:
				JoyDraw(canvas, this.bankerBitmap, (seat1X + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (seat1Y + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			case 2:
				JoyDraw(canvas, this.bankerBitmap, (seat2X + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (seat2Y + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			case 3:
				JoyDraw(canvas, this.bankerBitmap, (seat3X + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (seat3Y + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			}
		}
	}

	/**
	 * byArr holds 72 wall stacks, 18 per side. The top row reads 36..53 left to right and the
	 * bottom row reads 17 down to 0. The left column uses 35 down to 18 and the right column uses
	 * 54..71. A value of 2 draws two tiles, 1 draws one, and anything else draws none.
	 */
	public void DrawFlatCC(Canvas canvas, char[] byArr) {
		// Centres 18 stack widths horizontally.
		int left = (nWidth - 18 * ccTileBitmaps[0].getWidth()) / 2;
		for (int i = 0; i < 18; i++) {
			if (byArr[36 + i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 62, null);
				// The upper tile of a pair goes on after the lower one so it covers it, 5 px
				// higher.
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ),nAllTop + ccTopOffset + 57, null);
			} else if (byArr[36 + i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i), nAllTop + ccTopOffset + 62, null);
			}
		}
		for (int i = 0; i < 18; i++) {
			if (byArr[17 - i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 300, null);
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 295, null);
			} else if (byArr[17 - i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 300, null);
			}
		}
		int pyy = 0;
		for (int i = 0; i < 18; i++) {
			if (byArr[35 - i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[1], nAllLeft + 142, nAllTop + ccTopOffset + 50 + pyy, null);
				JoyDraw(canvas, this.ccTileBitmaps[1], nAllLeft + 142, nAllTop + ccTopOffset + (50 + pyy) - 8,null);
			} else if (byArr[35 - i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 142), (nAllTop + ccTopOffset + 50 + pyy), null);
			}
			// Side columns step 15 px per stack, so neighbouring stacks overlap.
			pyy += 15;
		}
		pyy = 0;
		for (int i = 0; i < 18; i++) {
			if (byArr[54 + i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 620), (nAllTop + ccTopOffset+ 50 + pyy ), null);
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 620), (nAllTop + ccTopOffset + (50 + pyy) - 8), null);
			} else if (byArr[54 + i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 620),  (nAllTop + ccTopOffset + 50 + pyy), null);
			}
			pyy += 15;
		}
	}

	/**
	 * Lays out discards per seat in rows of 11, 9, 7, 5, 3, 1 for seats 0 and 2 and 9, 7, 5, 3, 1
	 * for seats 1 and 3, then one tile per row. For seat 0, new rows start at indices 11, 20, 27,
	 * 32, 35, 36, 37 and so on.
	 */
	public void DrawFlatGived(Canvas canvas)
	{
		int seat0Left = baseX + 215 ;
		int seat0Y = changePix_Y(333,nHeight);
		
		changePix_X(seat0Left,nWidth);
		changePix_X(seat0Left,nWidth);
		changePix_X_800(32,nWidth);
		changePix_Y_800(48,nHeight);
	
		int seat0TileW = changePix_X_1280(51,nWidth);
		int seat0TileH = changePix_Y_1280(76,nHeight);

		// discards are laid out in rows that shrink by two tiles, each row shifted by one tile
		int seat0Row = 11;
		int seat0X = (this.nWidth - seat0TileW * 11) / 2;
		int seat0RowStart = seat0X;
		int seat0State = 11;
		for (int i = 0; i < this.game.players[0].GivedMjNum; i++) {
			if (i == seat0State) {
				seat0Row -= 2;
				if (seat0Row <= 0) {
					++seat0State;
				} else {
					seat0State += seat0Row;
				}
				// Rows overlap by 10 units of height.
				seat0Y -= (seat0TileH - changePix_Y(10,nHeight));
				if (seat0Row > 0) {
					// Once the row length drops to zero or below, the x stays put and single tiles
					// stack straight up.
					seat0X = seat0RowStart + seat0TileW;
				}
				seat0RowStart = seat0X;
			} else if (i != 0) {
				seat0X += seat0TileW;
			}
			// givedX/givedY must hold at least as many entries as the largest discard count. Seat
			// 1 reuses them below.
			givedX[i] = seat0X;
			givedY[i] = seat0Y;
		}
		// drawn back to front so that later rows lie beneath earlier ones
		for (int i = this.game.players[0].GivedMjNum - 1; i >= 0; i--) {
			DrawCCMj(canvas, this.game.players[0].GivedMj[i], givedX[i], givedY[i], 0);
		}

		int seat2Top = changePix_Y(121,nHeight);
		changePix_X(baseX+535,nWidth);
		changePix_X(baseX+535,nWidth);
		changePix_X_800(32,nWidth);
		changePix_Y_800(48,nHeight);
		int seat2TileW = changePix_X_1280(51,nWidth);
		int seat2TileH = changePix_Y_1280(76,nHeight);

		int seat2Count = this.game.players[2].GivedMjNum;
		int seat2Row = 11;
		// Seat 2 mirrors seat 0: it starts at the rightmost of 11 centred slots, runs leftwards,
		// and new rows go downwards.
		int seat2X = seat2TileW * 10 + (this.nWidth - seat2TileW * 11) / 2;
		int seat2RowStart = seat2X;
		int seat2State = 11;
		int seat2Y = seat2Top;
		for (int i = 0; i < seat2Count; i++) {
			if (i == seat2State) {
				seat2Row -= 2;
				if (seat2Row <= 0) {
					++seat2State;
				} else {
					seat2State += seat2Row;
				}
				seat2Y += seat2TileH - changePix_Y(10,nHeight);
				seat2RowStart -= seat2TileW;
				seat2X = seat2RowStart;
			} else if (i != 0) {
				seat2X -= seat2TileW;
			}
			DrawCCMj(canvas,  this.game.players[2].GivedMj[i], seat2X, seat2Y, 2);
		}

		int seat3Y = changePix_Y(ccTopOffset+60,nHeight);
		int seat3ColumnTop = changePix_Y(ccTopOffset+60,nHeight);
		int seat3X = changePix_X(baseX + 125,nWidth);
		changePix_X(baseX + 125,nWidth);
		changePix_X_1280(51,nWidth);
		int sideTileH = changePix_Y_1280(76,nHeight);

		// Seat 3 fills columns downward, each new column one frameRight width to the right. Tiles
		// step by tile height minus 36 units.
		int seat3Row = 9;
		int seat3State = 9;
		for (int i = 0; i < this.game.players[3].GivedMjNum; i++) {
			if (i == seat3State) {
				seat3Row -= 2;
				if (seat3Row <= 0) {
					++seat3State;
				} else {
					seat3State += seat3Row;
				}
				seat3X = frameRight.getWidth() + seat3X;
				seat3Y = (sideTileH - changePix_Y_1280(36,nHeight)) + seat3ColumnTop;
				seat3ColumnTop = seat3Y;
			} else if (i != 0) {
				seat3Y = (sideTileH - changePix_Y_1280(36,nHeight)) + seat3Y;
			}
			DrawCCMj(canvas, this.game.players[3].GivedMj[i], seat3X, seat3Y, 3);
		}

		int seat1Left = baseX + 620;
		int seat1X = changePix_X(seat1Left);
		changePix_X(seat1Left);
		int seat1Y = changePix_Y(ccTopOffset + 265);
		int seat1RowStart = changePix_Y(ccTopOffset + 265);
		int seat1Row = 9;
		int seat1State= 9;
		int seat1Count;
		// The count is read in the loop condition, so it is set even when seat 1 has no discards.
		// Its columns run upward, each new one an frameLeft width further left.
		for (int i = 0; i < (seat1Count = this.game.players[1].GivedMjNum); i++) {
			if (i == seat1State) {
				seat1Row -= 2;
				if (seat1Row <= 0) {
					++seat1State;
				} else {
					seat1State += seat1Row;
				}
				seat1X -= frameLeft.getWidth();
				seat1RowStart -= (sideTileH - changePix_Y_1280(36,nHeight));
				seat1Y = seat1RowStart;
			} else if (i != 0) {
				seat1Y -= (sideTileH - changePix_Y_1280(36,nHeight));
			}
			givedX[i] = seat1X;
			givedY[i] = seat1Y;
		}
		// Reverse order paints the lower, earlier tiles last, so they cover the ones above.
		for (int i = seat1Count - 1; i >= 0; i--) {
			DrawCCMj(canvas, this.game.players[1].GivedMj[i], givedX[i], givedY[i], 1);
		}

	}

	    /**
	     * Draws player 1 as a vertical column: hand tiles first, then melds, each tile yd below
	     * the previous one.
	     */
	    public void DrawFlatPE(Canvas canvas)
	    {
	        int yd;
	        int w = 80;
	        int x, y;
	        int nCount, i;
	        int wPos, hPos;
	        if (game.phase != 2 && peekTicks <= 0) {
	            wPos = 702;
	            hPos = w;
	        }
	        else {
	            wPos = 682;
	            hPos = w - 20;
	        }
	        
	        hPos = changePix_Y(hPos,nHeight);
	        changePix_Y(23,nHeight);
	        yd = changePix_Y_1280(30,nHeight);
	        changePix_Y(25 + 18,nHeight);
	        changePix_Y(40,nHeight);
	        wPos = changePix_X(wPos,nWidth) ;
	        x = wPos;
	        if (game.players[1].bhu) {
	            hPos += Utils.changePix_Y(20);
	            drawSmallMj(canvas, game.players[1].humj, x, hPos - yd - Utils.changePix_Y(5), 1);
	            
	        }
	        else if (game.players[1].bHand)
	        {
	            JoyDraw(canvas, backBitmaps[1], x, hPos - Utils.changePix_Y(21), null);
	        }

	        y = hPos;

	        // In this mode and seat, player 1's hand is drawn with backBitmaps[1] at a fixed
	        // 22-unit step instead of tile faces at yd.
	        if (game.phase == 1 && peekTicks == 0)
	        {
	            for (i = 0; i < game.players[1].CardNum; i++)
	            {
	                JoyDraw(canvas, backBitmaps[1], x, y + i * changePix_Y_1280(22), null);
	                
	            }
	            // This lands on the last tile's top edge. With CardNum 0 it moves y up one step
	            // instead.
	            y += (game.players[1].CardNum - 1) * changePix_Y_1280(22);
	            y += Utils.changePix_Y(26);
	        }
	        else
	        {
	            for (i = 0; i < game.players[1].CardNum; i++)
	            {
	                drawSmallMj(canvas, game.players[1].Mj[i], x, y + i * yd, 1);
	                
	            }
	            y += (game.players[1].CardNum - 1) * yd;
	            y += Utils.changePix_Y(22);
	            y += Utils.changePix_Y(5);
	        }
	        hPos = y;
	        if (game.phase == 1 && peekTicks == 0)
	        {
	            // Matches the narrower back images, so the melds line up under them.
	            wPos = x - changePix_X_1280(28,nWidth);
	        }
	        else
	        {
	            wPos = x;
	        }
	        for (nCount = 0; nCount < game.players[1].gMjNum; nCount++)
	        {
	            // kong with gang type 0
	            if (game.players[1].gMj[nCount].count == 4 && game.players[1].m_nGangType[nCount] == 0)
	            {
	                if (game.phase == 1)
	                {
	                    drawByScale(canvas, ccTileBitmaps[1], wPos, hPos, 0.9f, false, 0.0f);
	                    drawByScale(canvas, ccTileBitmaps[1], wPos, hPos + yd, 0.9f, false, 0.0f);
	                    drawByScale(canvas, ccTileBitmaps[1], wPos, hPos + yd * 2, 0.9f, false, 0.0f);
	                }
	                else
	                {
	                    drawSmallMj(canvas, game.players[1].gMj[nCount].slots[0], wPos, hPos, 1);
	                    drawSmallMj(canvas, game.players[1].gMj[nCount].slots[1], wPos, hPos + yd, 1);
	                    drawSmallMj(canvas, game.players[1].gMj[nCount].slots[2], wPos, hPos + yd * 2, 1);

	                }
	                // The fourth tile of a kong with gang type 0 is drawn last, over the middle
	                // tile and raised 15 units.
	                drawByScale(canvas, ccTileBitmaps[1], wPos, hPos + yd - changePix_Y_1280(15), 0.9f, false, 0.0f);
	                hPos += yd * 3;
	                hPos += Utils.changePix_Y(5);
	            }
	            else
	            {
	                // y position of the middle tile, where a kong's fourth tile goes
	                int middleY = 0;

					// middleY ends up at the middle tile's y. It is taken again after the 6-unit gap
					// when the middle tile is the sideways one, so the fourth tile sits on it.
					for(int j=0;j<3;j++) {
	                    if (j == 1)
	                    {
	                        middleY = hPos;
	                    }

	                    // gMjPos marks the tile of the meld drawn sideways (style 0). That tile
	                    // takes 40 units of height instead of yd.
	                    if (game.players[1].gMjPos[nCount] == j)
	                    {
	                        if (j > 0) {
	                            hPos += Utils.changePix_Y(6);
	                        }
	                        if (j == 1)
	                        {
	                            middleY = hPos;
	                        }
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].slots[j], wPos, hPos, 0);

	                        hPos += changePix_Y_1280(40,nHeight);
	                    }
	                    else
	                    {
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].slots[j], wPos, hPos, 1);
	                        hPos += yd;
	                    }
	                    
	                }

	                // For other four-tile melds the fourth tile goes over the middle tile. It is
	                // nudged 8 units up when that tile is sideways, otherwise 7.
	                if (game.players[1].gMj[nCount].count == 4)
	                {
	                    if (game.players[1].gMjPos[nCount] == 1)
	                    {
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].slots[3], wPos, middleY - Utils.changePix_Y(8), 0);
	                    }
	                    else
	                    {
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].slots[3], wPos, middleY - Utils.changePix_Y(7), 1);
	                    }
	                    
	                }

	                hPos += Utils.changePix_Y(5);
	            }

	        }
	    }

	    public void DrawFlatPN(Canvas canvas)
	    {
	        int x, y;
	        int nCount;
	        int wPos,hPos;
	        int tileStep;

	        y = changePix_Y(78,nHeight);
	        changePix_X(32,nWidth);
	        changePix_X(32,nWidth);
	        changePix_Y(48,nHeight);
	        x = 200;
	        x = changePix_X(x,nWidth);
	        changePix_X(15,nWidth);
	        changePix_Y(43,nHeight);
	        changePix_X_1280(51,nHeight);
	        // Horizontal step for player 2's upright tiles.
	        tileStep = frameTop.getWidth();
	        if (game.players[2].bhu) {
	            DrawCCMj(canvas, game.players[2].humj, x, y, 2);
	            x += tileStep + changePix_X_1280(10,nWidth);
	        }
	        else if (game.players[2].bHand)
	        {
	            JoyDraw(canvas, backBitmaps[2], x-changePix_X_1280(45,nWidth), y, null);
	        }

	        // In this mode and seat the hand is drawn with backBitmaps[2], each advancing by its
	        // own width.
	        if (game.phase == 1 && peekTicks == 0)
	        {
	            for (nCount = 0; nCount < game.players[2].CardNum; nCount++)
	            {
	                JoyDraw(canvas, backBitmaps[2], x, y, null);
					x = x + backBitmaps[2].getWidth();
	            }
	            x = x + Utils.changePix_X(10);
	        }
	        else
	        {
	            for (nCount = 0; nCount < game.players[2].CardNum; nCount++)
	            {
	                DrawCCMj(canvas, game.players[2].Mj[nCount], x, y, 2);
	                x += tileStep;
	            }
	            x += Utils.changePix_X(10);
	        }
	        wPos = x;
	        hPos = y;
	        for (nCount = 0; nCount < game.players[2].gMjNum; nCount++)
	        {
	            // kong with gang type 0
	            if (game.players[2].gMj[nCount].count == 4 && game.players[2].m_nGangType[nCount] == 0)
	            {
	                if (game.phase == 1)
	                {
	                    JoyDraw(canvas, ccTileBitmaps[0], x, y, null);
						x = x + ccTileBitmaps[0].getWidth();
	                    JoyDraw(canvas, ccTileBitmaps[0], x, y, null);
						x = x + ccTileBitmaps[0].getWidth();
						JoyDraw(canvas, ccTileBitmaps[0], x, y, null);
						x = x + ccTileBitmaps[0].getWidth();
	                }
	                else
	                {
	                    DrawCCMj(canvas, game.players[2].gMj[nCount].slots[0], x, y, 2);
	                    x += tileStep;
	                    DrawCCMj(canvas, game.players[2].gMj[nCount].slots[1], x, y, 2);
	                    x += tileStep;
	                    DrawCCMj(canvas, game.players[2].gMj[nCount].slots[2], x, y, 2);
	                    x += tileStep;

	                }
	                // x is now past three tiles, so x minus two widths is the second tile's left
	                // edge. For example, start 100 and width 30 give 190 - 60 = 130.
	                JoyDraw(canvas, ccTileBitmaps[0], x - ccTileBitmaps[0].getWidth()*2, y-changePix_Y_1280(12), null);
	            }
	            else
	            {
					for (int j=0;j<3;j++) {
	                    if (j == 1)
	                    {
	                        // Records the middle tile's position for a fourth tile.
	                        wPos = x;
	                        hPos = y;
	                    }

	                    if (game.players[2].gMjPos[nCount] == j)
	                    {
	                        // A sideways tile uses style 3, sits 11 units higher and advances by
	                        // frameRight's width instead of frameTop's.
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].slots[j], x, y - changePix_Y_1280(11,nHeight), 3);
	                        x += frameRight.getWidth();
	                    }
	                    else
	                    {
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].slots[j], x, y, 2);
	                        x += frameTop.getWidth();
	                    }
	                }
	                if (game.players[2].gMj[nCount].count == 4)
	                {
	                    if (game.players[2].gMjPos[nCount] == 1)
	                    {
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].slots[3], wPos, hPos - changePix_Y_1280(22,nHeight), 3);
	                    }
	                    else
	                    {
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].slots[3], wPos, hPos - changePix_Y_1280(12,nHeight), 2);
	                    }

	                }
				}
	            x += changePix_X_1280(10,nWidth);
	        }
	    }

	    public void DrawFlatPS(Canvas canvas)
	    {
	        int nCount;
	        int xpos, ypos;
	        int handleft;
	        int nBitmapWidth,nBitmapheight;
	        int flatHeight;
	        int lift;
			int tileX;
			int handStart = 1157 - game.players[0].CardNum * 89;

			changePix_Y_1280(597,nHeight);
			changePix_X_1280(89,nWidth);
			changePix_Y_1280(123,nHeight);
			changePix_X_1280(handStart,nWidth);
			changePix_X(32,nWidth);
			changePix_Y(48,nHeight);
			flatHeight =  frameBottom.getHeight();
			nBitmapWidth = tileFaces[0].getWidth();
			nBitmapheight = tileFaces[0].getHeight();
			ypos = nHeight - nBitmapheight;
			// left edge of the hand
			xpos       = (nWidth - nBitmapWidth * 13 - nBitmapWidth - changePix_X_1280(34,nWidth)) / 2;
			if((game.m_bFapaiAni == false ))
			{
				// Outside the deal animation a shorter hand shifts right by the missing tiles, so
				// its right end stays next to the drawn-tile slot. For example, CardNum 10 moves
				// it 3 widths.
				xpos += (13-game.players[0].CardNum) * nBitmapWidth;
			}
			boolean canHint = game.phase == 1;
			// From animation step 20 the whole hand, and the drawn tile if any, is shown as
			// backTileImage. Melds are skipped by the early return.
			if (game.m_bFapaiAni && game.m_nFapaiAni >= 20)
			{
				for (nCount = 0; nCount < game.players[0].CardNum; nCount++)
				{
					JoyDraw(canvas, backTileImage, xpos + nCount * nBitmapWidth, ypos, null);

				}
				if (game.players[0].bHand)
				{
					xpos = xpos + nBitmapWidth * game.players[0].CardNum + changePix_X_1280(34,nWidth);
					JoyDraw(canvas, backTileImage, xpos, ypos, null);
				}
				return;
			}
			// how far the selected tile is raised
			lift = engine.doubleClick ? changePix_Y(25) : changePix_Y(40);
			// While button 22 is visible, m_bSelected marks tiles. Each marked tile is raised a
			// fixed 25 units, with no disabled overlay or hu pointer.
			if (buttons.GetButton(22).Visibled == true)
			{
				for (nCount = 0; nCount < game.players[0].CardNum; nCount++)
				{
					tileX = xpos + nCount * nBitmapWidth;
					if (game.players[0].m_bSelected[nCount] == true)
					{
						DrawMj(canvas, game.players[0].Mj[nCount], tileX, ypos - changePix_Y(25), 0);
					}
					else
					{
						DrawMj(canvas, game.players[0].Mj[nCount], tileX, ypos, 0);
					}
				}
			}
			else
			{
				// draw hand tiles
				for (nCount = 0; nCount < game.players[0].CardNum; nCount++)
				{
					tileX = xpos+nCount * nBitmapWidth;
					// The touched tile is raised only while the touch lasts.
					if (nCount == game.players[0].SelectIndex && tileRaised)
					{
						DrawMj(canvas, game.players[0].Mj[nCount], tileX, ypos - lift, 0);
						// hu hint pointer
						if (showHuHint && huable[nCount] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + tileX, ypos - changePix_Y(22) - lift, null);
						}

					}
					else
					{
						DrawMj(canvas, game.players[0].Mj[nCount], tileX, ypos, 0);
						if (game.players[0].m_bEnabled[nCount] == false)
						{
							JoyDraw(canvas, disabledMask, tileX, ypos, null);
						}
						// hu hint pointer
						if (showHuHint && huable[nCount] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + tileX, ypos - changePix_Y(22), null);
						}
					}
				}
			}
			xpos += nBitmapWidth* game.players[0].CardNum;
			handleft = xpos + changePix_X_1280(34,nWidth);
	        int meldX = 0;
	        int middleX = 0;
	        // Melds start at the left screen edge, independent of where the hand was placed.
	        for (nCount = 0; nCount < game.players[0].gMjNum; nCount++)
	        {
	        	for (int j = 0; j < 3; j++) {
				        	if (j == 1)
				        	{
				        		// middleX keeps the middle tile's x for a fourth tile.
				        		middleX = meldX;
				        	}

				        	// A kong with gang type 0 is never drawn sideways, even when gMjPos
				        	// points at a slot.
				        	if (game.players[0].gMjPos[nCount] == j && !(game.players[0].m_nGangType[nCount] == 0 && game.players[0].gMj[nCount].count == 4))
				        	{
				        		DrawCCMj(canvas, game.players[0].gMj[nCount].slots[j], meldX, nHeight - frameRight.getHeight(), 3);
			        			meldX += frameRight.getWidth();
				        	}
				        	else
				        	{
				        		DrawCCMj(canvas, game.players[0].gMj[nCount].slots[j], meldX, nHeight - flatHeight, 0);
				        		meldX += frameBottom.getWidth();
				        	}
		        }
	        		
	        	if (game.players[0].gMj[nCount].count == 4)
	        	{
					if (game.players[0].m_nGangType[nCount] == 0) {
	        			// Its fourth tile is ccTileBitmaps[0] rather than slots[3].
	        			JoyDraw(canvas, ccTileBitmaps[0], middleX, nHeight - flatHeight - changePix_Y_1280(10,nHeight), null);
					}
					else if (game.players[0].gMjPos[nCount] == 1) {
						DrawCCMj(canvas, game.players[0].gMj[nCount].slots[3], middleX, nHeight - flatHeight - changePix_Y_1280(3,nHeight), 3);
					}
					else {
						DrawCCMj(canvas, game.players[0].gMj[nCount].slots[3], middleX, nHeight - flatHeight - changePix_Y_1280(10,nHeight), 0);
					}
	        	}

				meldX +=  changePix_X(10,nWidth);
	        }
	        if (buttons.GetButton(22).Visibled == true)
	        {
	        	if (game.players[0].bHand == true)
	        	{
	        		int handTop = ypos;
	        		// Slot CardNum is the drawn tile, so m_bSelected, m_bEnabled and huable need
	        		// CardNum + 1 entries.
	        		if (game.players[0].m_bSelected[game.players[0].CardNum])
	        		{
	        			handTop -= changePix_Y(25);
	        		}
	        		DrawMj(canvas, game.players[0].HandMj, handleft, handTop, 0);
	        	}
	        }
			else if (game.players[0].bhu)
			{
				DrawMj(canvas, game.players[0].tempMj, handleft, ypos, 0);
			}else
			{
				if (game.players[0].bHand==true) {

					if (game.bFirstTurn) {
						JoyDraw(canvas, clockImage, handleft - changePix_X_1280(40,nWidth), ypos - changePix_Y_1280(80), null);
					}

					// The drawn tile is raised only when it is the touched slot during a touch.
					if (!(game.players[0].SelectIndex == game.players[0].CardNum    && tileRaised)) {
				        DrawMj(canvas, game.players[0].HandMj, handleft, ypos , 0);
				        if (!game.players[0].m_bEnabled[game.players[0].CardNum]) {
							JoyDraw(canvas, disabledMask, handleft, ypos,null);
						}

						if (showHuHint && huable[game.players[0].CardNum] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + handleft, ypos - changePix_Y(22), null);
						}
					}
					else {
						DrawMj(canvas, game.players[0].HandMj, handleft, ypos - lift, 0);
						if (showHuHint && huable[game.players[0].CardNum] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + handleft, ypos - changePix_Y(22) - lift, null);
						}
					}
					if (game.bFirstTurn) {
						// An index outside 0..6 is written back to game as 6, so clockBitmaps
						// needs at least 7 images.
						if (game.turnSeat < 0 || game.turnSeat >= 7) {
							game.turnSeat = 6;
						}
					        JoyDraw(canvas, clockBitmaps[game.turnSeat], handleft-changePix_X_1280(40,nWidth), ypos-changePix_Y_1280(160), null);
					}
				}
			}
        }

	/**
	 * Draws seat 3's melds, hand and winning or drawn tile as a vertical column, advancing y after
	 * each group.
	 */
	public void DrawFlatPW(Canvas canvas) {
        int top = 78;
        int gap = 23;
        int left = 86;
        int y = changePix_Y(top, this.nHeight);
        changePix_Y(gap, this.nHeight);
        int step = changePix_Y_1280(30, this.nHeight);
        changePix_X(40, this.nWidth);
        changePix_Y(40, this.nHeight);
        int x = changePix_X(left, this.nWidth);
        int meld = 0;
        int seat = 3;
        while (meld < this.game.players[seat].gMjNum) {
            // A four-tile meld with gang type 0 draws three tiles plus a fourth on the middle one,
            // raised 15 units; in mode 1 all four use ccTileBitmaps[1] instead of tile faces.
            if (this.game.players[seat].gMj[meld].count == 4 && this.game.players[seat].m_nGangType[meld] == 0) {
                if (this.game.phase == 1)
                {
                    drawByScale(canvas, this.ccTileBitmaps[1], x, y, 0.9F, false, 0.0F);
                    drawByScale(canvas, this.ccTileBitmaps[1], x, y + step, 0.9F, false, 0.0F);
                    drawByScale(canvas, this.ccTileBitmaps[1], x, y + 2 * step, 0.9F, false, 0.0F);
                }
                else
                {
                    drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[0], x, y, 3);
                    drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[1], x, y + step, 3);
                    drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[2], x, y + 2 * step, 3);
                }
                drawByScale(canvas, this.ccTileBitmaps[1], x, y + step - changePix_Y_1280(15), 0.9F, false, 0.0F);
                y += step * 3 + Utils.changePix_Y(5);
            }
            else {
                // fourthY keeps the y of the middle slot so a fourth tile of a kong is drawn over
                // it, shifted up.
                int fourthY = y;
                for (int slot = 0; slot < 3; slot++) {
                    if (slot == 1) {
                        fourthY = y;
                    }
                    // gMjPos gives the slot drawn with orientation 0 and its own 40-unit advance;
                    // a gap of 6 goes before it unless it is first.
                    if (this.game.players[seat].gMjPos[meld] == slot) {
                        if (slot > 0) {
                            y += Utils.changePix_Y(6);
                        }
                        if (slot == 1) {
                            fourthY = y;
                        }
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[slot], x, y, 0);
                        y += changePix_Y_1280(40, this.nHeight);
                    } else {
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[slot], x, y, 3);
                        y += step;
                    }
                }
                if (this.game.players[seat].gMj[meld].count == 4) {
                    if (this.game.players[seat].gMjPos[meld] == 1) {
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[3], x, fourthY - Utils.changePix_Y(8), 0);
                    } else {
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[3], x, fourthY - Utils.changePix_Y(7), 3);
                    }
                }
                y += Utils.changePix_Y(5);
            }
            meld++;
        }
        int handTop = y;
        // In mode 1 with peekTicks 0 the hand shows as backs at a 22-unit spacing instead of
        // faces.
        if (this.game.phase == 1 && this.peekTicks == 0) {
            for (int card = 0; card < this.game.players[seat].CardNum; card++) {
                JoyDraw(canvas, this.backBitmaps[3], x, changePix_Y_1280(22) * card + handTop, null);
            }
            y = handTop + changePix_Y_1280(22) * this.game.players[seat].CardNum + Utils.changePix_Y(5);
        }
        else {
            handTop += Utils.changePix_Y(5);
            for (int card = 0; card < this.game.players[seat].CardNum; card++) {
                drawSmallMj(canvas, this.game.players[seat].Mj[card], x, handTop + card * step, 3);
            }
            y = handTop + step * (this.game.players[seat].CardNum - 2) + this.frameRight.getHeight() + Utils.changePix_Y(5);
        }
        if (this.game.players[seat].bhu) {
            drawSmallMj(canvas, this.game.players[seat].humj, x, y + Utils.changePix_Y(5), 3);
        } else if (this.game.players[seat].bHand) {
            JoyDraw(canvas, this.backBitmaps[3], x, y, null);
        }
    }

	/**
	 * Values 0 to 999999 use digit bitmaps from x rightward; anything else falls back to white
	 * text.
	 */
	public void DrawNum(Canvas canvas, int num, int x, int y) {
        if (((0 <= num)) && ((num <= 999999))) {
            int[] digits = new int[10];
            int digit;
            for (digit = 0; digit < 10; digit++)
                digits[digit] = 0;
            if (num >= 1000000) {
                return;
            } else {
                int drawn = 0;
                digit = num / 100000;
                digits[5] = digit;
                num -= digit * 100000;
                digit = num / 10000;
                digits[4] = digit;
                num -= digit * 10000;
                digit = num / 1000;
                digits[3] = digit;
                num -= digit * 1000;
                digit = num / 100;
                digits[2] = digit;
                num -= digit * 100;
                digit = num / 10;
                digits[1] = digit;
                digits[0] = ((num - digit * 10) % 10);
                // skip leading zeros, but always draw the last digit
                for (digit = 5; digit >= 0; digit--) {
                    num = digits[digit];
                    if ((((0 <= num)) && ((num <= 9))) && ((((drawn > 0)) || (num > 0) || (digit == 0)))) {
                        JoyDraw(canvas, this.digitImages[num], x + drawn * this.digitImages[0].getWidth(), y, null);
                        drawn++;
                    }
                }
            }
            return;
        } else {
	        Paint paint = new Paint();
	        paint.setTextSize(changePix_X_1280(28));
	        paint.setAntiAlias(true);
	        paint.setColor(Color.WHITE);
	        canvas.drawText(Integer.toString(num), x, y + changePix_X_1280(22), paint);
            return;
        }
    }

	/**
	 * Draws only the selected tile, one tile height above the hand row; index CardNum means the
	 * drawn tile.
	 */
	public void DrawPSSelect(Canvas canvas) {
        int screenH = 480;
        int mjw = this.mjwidth;
        int mjh = this.mjheight;
        if (this.nWidth >= 800) {
            int startX = changePix_X(800) - this.game.players[0].CardNum * mjw - mjw - changePix_X(20);
            if (this.game.players[0].bhu) {
                startX = this.nAllLeft + changePix_X(800) - mjw * this.game.players[0].CardNum;
            }
            int startY = changePix_Y(screenH) - mjh;
            for (int j = 0; j < this.game.players[0].CardNum; j++) {
                if ((this.canSelect) && (this.game.players[0].SelectIndex == j))
                    DrawMj(canvas, this.game.players[0].Mj[j], startX + j * mjw, startY - mjh, 0);
            }
            if ((this.game.players[0].bHand) && (this.canSelect) && (this.game.players[0].SelectIndex == this.game.players[0].CardNum)) {
                DrawMj(canvas, this.game.players[0].HandMj, changePix_X(800) - mjw, startY - mjh, 0);
            }
        } else {
            // Coordinates here are in the 800-wide layout and scaled afterwards; each extra tile
            // moves the start 56 units left.
            int startX = 724 - this.game.players[0].CardNum * 56;
            int startY = changePix_Y(399, this.nHeight);
            int mjw_scaled = changePix_X(56, this.nWidth);
            int mjh_scaled = changePix_Y(81, this.nHeight);
            startX = changePix_X(startX, this.nWidth);
            changePix_X(32, this.nWidth);
            changePix_Y(48, this.nHeight);
            for (int j = 0; j < this.game.players[0].CardNum; j++) {
                if ((this.canSelect) && (this.game.players[0].SelectIndex == j))
                    DrawMj(canvas, this.game.players[0].Mj[j], j * mjw_scaled + startX, startY - mjh_scaled, 0);
            }
            if ((this.game.players[0].bHand) && (this.canSelect) && (this.game.players[0].SelectIndex == this.game.players[0].CardNum)) {
                DrawMj(canvas, this.game.players[0].HandMj, changePix_X(800) - mjw_scaled, startY - mjh_scaled, 0);
            }
        }
    }

	/**
	 * Seat 1's marker uses the site2 position and seat 2's the site1 position.
	 */
	public void DrawTing(Canvas canvas) {
        int site00 = changePix_X(744, this.nWidth);
        int site01 = changePix_Y(340, this.nHeight);
        int site10 = changePix_X(498, this.nWidth);
        int site11 = changePix_Y(30, this.nHeight);
        int site20 = changePix_X(718, this.nWidth);
        int site21 = changePix_Y(117, this.nHeight);
        int site30 = changePix_X(55, this.nWidth);
        int site31 = changePix_Y(117, this.nHeight);
        if (this.game.players[0].bting)
            JoyDraw(canvas, this.tingMarker, site00, site01, null);
        if (this.game.players[1].bting)
            JoyDraw(canvas, this.tingMarker, site20, site21, null);
        if (this.game.players[2].bting)
            JoyDraw(canvas, this.tingMarker, site10, site11, null);
        if (this.game.players[3].bting)
            JoyDraw(canvas, this.tingMarker, site30, site31, null);
    }

	
	public Bitmap From1280(Resources resources, int resId) {
		// Only an exact 1280x720 screen takes the decodeBgResource123 path.
		return (((MelsaliaApplication.getInstance().screenWidth == 1280) && (MelsaliaApplication.getInstance().screenHeight == 720))) ? Utils.decodeBgResource123(resources, resId) : Utils.decode1280(resources, resId);
	}

	public Bitmap From1280strech(Resources resources, int resId) {
		return (((MelsaliaApplication.getInstance().screenWidth == 1280) && (MelsaliaApplication.getInstance().screenHeight == 720))) ? Utils.decodeBgResource123(resources, resId) : Utils.decodestrechxy1280(resources, resId);
	}

	
	public void GameAdClose() {
		// Button 30's visibility guards the change, so repeat calls do nothing.
		if (this.buttons.GetButton(30).Visibled != true) {
			this.buttons.GetButton(30).Visibled = true;
			this.buttons.GetButton(31).Visibled = true;
			this.engine.needRedraw = true;
		}
	}

	/**
	 * Kongs add 4 here, so this is a tile count, not a meld count.
	 */
	public int GetAllgMjCount() {
		int count = 0;
		int i;
		for (i = 0; i < 4; i++) {
			for (int j = 0; j < this.game.players[i].gMjNum; j++) {
				count += this.game.players[i].gMj[j].count;
			}
		}
		return count;
	}

	public int GetCCCount() {
		int count = 0;
		for (int i = 0; i < 72; i++)
			count += this.game.tileWall[i];
		return count;
	}

	/**
	 * Hit-tests the player's row: returns a hand index, CardNum for the drawn tile, or -1. Hand
	 * slots are placed with the tile-face width but indexed with mjwidth, so the two widths
	 * must match.
	 */
	public int GetChoose(int x, int y) {
		int mjw = this.tileFaces[0].getWidth();
		int mjh = this.tileFaces[0].getHeight();
		int selectH = 0, startY = this.nHeight - mjh;
		int startX = (this.nWidth - 13 * mjw - mjw - changePix_X_1280(34, this.nWidth)) / 2;
		int mjCount = this.game.players[0].CardNum;
		// The hand is right-aligned inside a 13-slot row, so fewer tiles start further right; with
		// 10 tiles, handStart is startX plus 3 tile widths.
		int handStart = (13 - mjCount) * mjw + startX;
		if (x < handStart)
			return -1;
		if (x <= handStart + this.mjwidth * mjCount) {
			int idx = (x - handStart) / this.mjwidth;
			if (!this.game.players[0].m_bEnabled[idx])
				return -1;
			if (idx >= 0 && idx < mjCount) {
				// && binds tighter than ||, so this reads (idx is the locked selection) or (button
				// 22 is visible and idx is marked selected); either way the tile is drawn raised
				// and its hit area extends 25 units upward.
				if ((idx == this.selectedIndex && this.tileRaised)
						|| (this.buttons.GetButton(22).Visibled)
						&& (this.game.players[0].m_bSelected[idx])) {
					startY = this.nHeight - this.mjheight - changePix_Y(25);
					selectH = changePix_Y(25);
				}
				return (y >= startY) && (y <= this.mjheight + startY + selectH) ? idx : -1;
			}
		}
		int handX = handStart + mjw * mjCount + changePix_X_1280(34, this.nWidth);
		if (this.game.players[0].bHand && x >= handX && x <= handX + mjw) {
			// Index CardNum stands for the drawn tile, so m_bEnabled and m_bSelected need at least
			// CardNum + 1 entries.
			int idx = this.game.players[0].CardNum;
			if (!this.game.players[0].m_bEnabled[idx])
				return -1;
			if ((idx == this.selectedIndex && this.tileRaised)
					|| (this.buttons.GetButton(22).Visibled)
					&& (this.game.players[0].m_bSelected[idx])) {
				startY = this.nHeight - this.mjheight - changePix_Y(25);
				selectH = changePix_Y(25);
			}
			return (y >= startY) && (y <= this.mjheight + startY + selectH) ? idx : -1;
		}
		return -1;
	}

	public void GetMayHu(int kind, int value) {
		// No query is made while a real result from GetRealHu is shown.
		if (this.realHuShown)
			return;
		// Slots 0 and 1 carry the queried tile into the engine; the same buffer returns the
		// results.
		int[] tmpArray = new int[200];
		tmpArray[0] = kind;
		tmpArray[1] = value;
		if (this.engine.netGame)
			this.engine.setmjnum();
		this.mayHuCount = this.engine.gettingfannum(tmpArray);
		if (this.mayHuCount == 0)
			return;
		// results come in records of five ints
		int n = 0;
		for (int i = 0; i < this.mayHuCount; i++) {
			this.huTiles[i].suit = (char)tmpArray[n];
			this.huTiles[i].value = (char)tmpArray[(n + 1)];
			this.huFans[i] = tmpArray[(n + 2)];
			this.huLeft[i] = tmpArray[(n + 3)];
			this.huWays[i] = tmpArray[(n + 4)];
			n += 5;
		}
	}

	public void GetNetGameInfo() {
		char[] tmpgetinfo = new char[1000];
		this.engine.netgetgameinfo(tmpgetinfo);
		// three flags per player, starting at offset 3
		int pos = 3;
		for (int seat = 0; seat < 4; seat++) {
			if (tmpgetinfo[pos] == '\001')
				this.game.players[seat].netActive = true;
			else
				this.game.players[seat].netActive = false;
			pos++;
			if (tmpgetinfo[pos] == '\001')
				this.game.players[seat].bReady = true;
			else
				this.game.players[seat].bReady = false;
			pos++;
			if (tmpgetinfo[pos] == '\001')
				this.engine.randomSeats[seat] = 6;
			else
				this.engine.randomSeats[seat] = 0;
			pos++;
		}
	}

	/**
	 * Sorts seats by score, highest first: rank[k] is the k-th score and rankidx[k] its seat. Only
	 * strictly lower scores are swapped.
	 */
	public void GetRank() {
		for (int i = 0; i < 4; i++) {
			this.game.rankidx[i] = i;
			this.game.rank[i] = this.game.players[i].score;
		}
		for (int i = 0; i < 3; i++) {
			for (int j = i + 1; j < 4; j++) {
				if (this.game.rank[i] < this.game.rank[j]) {
					int tmp = this.game.rankidx[i];
					this.game.rankidx[i] = this.game.rankidx[j];
					this.game.rankidx[j] = tmp;
					tmp = this.game.rank[i];
					this.game.rank[i] = this.game.rank[j];
					this.game.rank[j] = tmp;
				}
			}
		}
	}

	public void GetRealHu() {
		// Clearing the flag first means an empty result leaves GetMayHu unblocked; it is set again
		// only when records come back.
		this.realHuShown = false;
		Log.v("123", "GetRealHu");
		if (!this.engine.huHints)
			return;
		int[] tmpfanscore = new int[200];
		if (this.engine.netGame)
			this.engine.setmjnum();
		this.mayHuCount = this.engine.getrealtingfannum(tmpfanscore);
		Log.v("123", "getRealhu ok" + this.mayHuCount);
		if (this.mayHuCount == 0)
			return;
		this.realHuShown = true;
		int n = 0;
		for (int i = 0; i < this.mayHuCount; i++) {
			this.huTiles[i].suit = (char)tmpfanscore[n];
			this.huTiles[i].value = (char)tmpfanscore[(n + 1)];
			this.huFans[i] = tmpfanscore[(n + 2)];
			this.huLeft[i] = tmpfanscore[(n + 3)];
			this.huWays[i] = tmpfanscore[(n + 4)];
			n += 5;
		}
	}

	public int GetgMjCount(int seat) {
		int count = 0;
		for (int j = 0; j < this.game.players[seat].gMjNum; j++)
			count += this.game.players[seat].gMj[j].count;
		return count;
	}

	public boolean HaveItems() {
		this.dailyOffer = false;
		// Calendar.MONTH is zero-based; the string is year-month-day with no zero padding and
		// months 1 to 12.
		Calendar calendar = Calendar.getInstance();
		String str = Integer.toString(calendar.get(Calendar.YEAR)) + "-"
				+ Integer.toString(1 + calendar.get(Calendar.MONTH)) + "-"
				+ Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		// Returns true only for a quick-registered user when today differs from the stored hide
		// day; with neither quick registration nor login, message 23 is sent and false returned.
		if (str.equals(this.engine.m_sHideDaojuDay))
			this.dailyOffer = false;
		else if ((this.engine.rewardedAdLoaded) || (this.engine.rewardedAdLoading)) {
			if (this.engine.rewardedAdLoaded)
				this.dailyOffer = true;
		} else {
			this.engine.uiHandler.sendEmptyMessage(23);
		}
		return this.dailyOffer;
	}

    /**
     * Loads every bitmap and lays out both button arrays for the current mode. engine, buttons
     * and talkButtons must already exist. buttons needs indexes 0 to 34 and talkButtons needs 0 to
     * 4. language, netGame, nNativeType and screenHeight must be set first, because they pick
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


        diceRollImages = new Bitmap[10];
        diceFaceImages = new Bitmap[6];

        diceRollImages[0] = From1280(getResources(), R.drawable.dice_roll0);
        diceRollImages[1] = From1280(getResources(), R.drawable.dice_roll1);
        diceRollImages[2] = From1280(getResources(), R.drawable.dice_roll2);
        diceRollImages[3] = From1280(getResources(), R.drawable.dice_roll3);
        diceRollImages[4] = From1280(getResources(), R.drawable.dice_roll4);
        diceRollImages[5] = From1280(getResources(), R.drawable.dice_roll5);
        diceRollImages[6] = From1280(getResources(), R.drawable.dice_roll6);
        diceRollImages[7] = From1280(getResources(), R.drawable.dice_roll7);
        diceRollImages[8] = From1280(getResources(), R.drawable.dice_roll8);
        // Index 9 takes a resource that is out of sequence with indexes 0 to 8. Keep this pairing
        // when reordering the list.
        diceRollImages[9] = From1280(getResources(), R.drawable.dice_roll9);


        diceFaceImages[0] = From1280(getResources(), R.drawable.dice1);
        diceFaceImages[1] = From1280(getResources(), R.drawable.dice2);
        diceFaceImages[2] = From1280(getResources(), R.drawable.dice3);
        diceFaceImages[3] = From1280(getResources(), R.drawable.dice4);
        diceFaceImages[4] = From1280(getResources(), R.drawable.dice5);
        diceFaceImages[5] = From1280(getResources(), R.drawable.dice6);

        clockBitmaps = new Bitmap[7];
        clockBitmaps[0] = From1280(getResources(), R.drawable.timer0);
        clockBitmaps[1] = From1280(getResources(), R.drawable.timer1);
        clockBitmaps[2] = From1280(getResources(), R.drawable.timer2);
        clockBitmaps[3] = From1280(getResources(), R.drawable.timer3);
        clockBitmaps[4] = From1280(getResources(), R.drawable.timer4);
        clockBitmaps[5] = From1280(getResources(), R.drawable.timer5);
        clockBitmaps[6] = From1280(getResources(), R.drawable.timer6);
        clockImage = From1280(getResources(), R.drawable.turn_clock);

        buttons.GetButton(7).Visibled = false;
        buttons.GetButton(8).Visibled = true;
        if (engine.soundEffects) {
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
        btnTing = buttons.GetButton(3);
        buttons.GetButton(4);
        btnChi = buttons.GetButton(6);

        btnPass = buttons.GetButton(7);

        // Allocated here but filled only at the end of the method, indexes 0 to 5.
        windBitmaps = new Bitmap[6];

        // Buttons 0 to 4, chi (6) and pass (7) all start hidden.
        for (int i = 0; i < 5; i++)
            buttons.GetButton(i).Visibled = false;
        btnChi.Visibled = false;
        btnPass.Visibled = false;

        // mode 2 uses its own button artwork
        if (engine.language == 2) {
            buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.g_pong_en_down);
            buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.g_kong_en_down);
            buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.g_hu_en_down);
            buttons.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.g_ting_en_down);
            buttons.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.g_btn4_down);
            buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.g_start_en_down);
            buttons.GetButton(6).bitButtonDown = From1280(getResources(), R.drawable.g_chow_en_down);
            buttons.GetButton(7).bitButtonDown = From1280(getResources(), R.drawable.g_pass_en_down);
            buttons.GetButton(8).bitButtonDown = From1280(getResources(), R.drawable.g_back_down);
            buttons.GetButton(9).bitButtonDown = From1280(getResources(), R.drawable.g_sound_on_down);
            buttons.GetButton(10).bitButtonDown = From1280(getResources(), R.drawable.g_sound_off_down);
            buttons.GetButton(11).bitButtonDown = From1280(getResources(), R.drawable.g_rematch_en_down);
            buttons.GetButton(12).bitButtonDown = From1280(getResources(), R.drawable.g_btn12_down);
            buttons.GetButton(13).bitButtonDown = From1280(getResources(), R.drawable.g_chow_opt_down);
            // Buttons 13 to 15 share one image.
            buttons.GetButton(14).bitButtonDown = From1280(getResources(), R.drawable.g_chow_opt_down);
            buttons.GetButton(15).bitButtonDown = From1280(getResources(), R.drawable.g_chow_opt_down);
            buttons.GetButton(16).bitButtonDown = From1280(getResources(), R.drawable.g_scroll_up_down);
            buttons.GetButton(17).bitButtonDown = From1280(getResources(), R.drawable.g_scroll_dn_down);
            buttons.GetButton(18).bitButtonDown = From1280(getResources(), R.drawable.g_items_en_down);
            buttons.GetButton(19).bitButtonDown = From1280(getResources(), R.drawable.g_item1_en_down);
            buttons.GetButton(20).bitButtonDown = From1280(getResources(), R.drawable.g_item2_en_down);
            buttons.GetButton(21).bitButtonDown = From1280(getResources(), R.drawable.g_item3_en_down);
            buttons.GetButton(22).bitButtonDown = From1280(getResources(), R.drawable.g_swap_ok_down);
            buttons.GetButton(23).bitButtonDown = From1280(getResources(), R.drawable.g_swap_cancel_down);
            buttons.GetButton(24).bitButtonDown = From1280(getResources(), R.drawable.g_video_en_down);

            // Gray images for 18 and 24, drawn because useGray is set for them below.
            buttons.GetButton(18).bitButtonGray = From1280(getResources(), R.drawable.g_items_en_gray);
            buttons.GetButton(24).bitButtonGray = From1280(getResources(), R.drawable.g_video_en_gray);

            buttons.GetButton(25).bitButtonDown = From1280(getResources(), R.drawable.g_prize_use_down);
            buttons.GetButton(26).bitButtonDown = From1280(getResources(), R.drawable.g_prize_video_down);
            buttons.GetButton(27).bitButtonDown = From1280(getResources(), R.drawable.g_prize_close_down);
            buttons.GetButton(29).bitButtonDown = From1280(getResources(), R.drawable.g_prize_start_down);
            buttons.GetButton(30).bitButtonDown = From1280(getResources(), R.drawable.g_yes_en_down);
            buttons.GetButton(31).bitButtonDown = From1280(getResources(), R.drawable.g_yes_en);
            buttons.GetButton(32).bitButtonDown = From1280(getResources(), R.drawable.g_start2_down);

            buttons.GetButton(7).bitButtonGray = From1280(getResources(), R.drawable.g_pass_en_gray);
        } else
        {

            buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.g_pong_zh_down);
            buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.g_kong_zh_down);
            buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.g_hu_zh_down);
            buttons.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.g_ting_zh_down);
            buttons.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.g_btn4_down);
            // Button 5's image is chosen once, from netGame at load time. A later change to
            // netGame does not change the image unless this method runs again.
            if (engine.netGame)
                buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.g_start_net_zh_down);
            else
                buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.g_start_zh_down);
            buttons.GetButton(6).bitButtonDown = From1280(getResources(), R.drawable.g_chow_zh_down);
            buttons.GetButton(7).bitButtonDown = From1280(getResources(), R.drawable.g_pass_zh_down);
            buttons.GetButton(8).bitButtonDown = From1280(getResources(), R.drawable.g_back_down);
            buttons.GetButton(9).bitButtonDown = From1280(getResources(), R.drawable.g_sound_on_down);
            buttons.GetButton(10).bitButtonDown = From1280(getResources(), R.drawable.g_sound_off_down);
            buttons.GetButton(11).bitButtonDown = From1280(getResources(), R.drawable.g_rematch_zh_down);
            buttons.GetButton(12).bitButtonDown = From1280(getResources(), R.drawable.g_btn12_down);
            buttons.GetButton(13).bitButtonDown = From1280(getResources(), R.drawable.g_chow_opt_down);
            buttons.GetButton(14).bitButtonDown = From1280(getResources(), R.drawable.g_chow_opt_down);
            buttons.GetButton(15).bitButtonDown = From1280(getResources(), R.drawable.g_chow_opt_down);
            buttons.GetButton(16).bitButtonDown = From1280(getResources(), R.drawable.g_scroll_up_down);
            buttons.GetButton(17).bitButtonDown = From1280(getResources(), R.drawable.g_scroll_dn_down);
            buttons.GetButton(18).bitButtonDown = From1280(getResources(), R.drawable.g_items_zh_down);
            buttons.GetButton(19).bitButtonDown = From1280(getResources(), R.drawable.g_item1_zh_down);
            buttons.GetButton(20).bitButtonDown = From1280(getResources(), R.drawable.g_item2_zh_down);
            buttons.GetButton(21).bitButtonDown = From1280(getResources(), R.drawable.g_item3_zh_down);
            buttons.GetButton(22).bitButtonDown = From1280(getResources(), R.drawable.g_swap_ok_down);
            buttons.GetButton(23).bitButtonDown = From1280(getResources(), R.drawable.g_swap_cancel_down);
            buttons.GetButton(24).bitButtonDown = From1280(getResources(), R.drawable.g_video_zh_down);

            buttons.GetButton(18).bitButtonGray = From1280(getResources(), R.drawable.g_items_zh_gray);
            buttons.GetButton(24).bitButtonGray = From1280(getResources(), R.drawable.g_video_zh_gray);

            buttons.GetButton(25).bitButtonDown = From1280(getResources(), R.drawable.g_prize_use_down);
            buttons.GetButton(26).bitButtonDown = From1280(getResources(), R.drawable.g_prize_video_down);
            buttons.GetButton(27).bitButtonDown = From1280(getResources(), R.drawable.g_prize_close_down);
            buttons.GetButton(29).bitButtonDown = From1280(getResources(), R.drawable.g_prize_start_down);
            buttons.GetButton(30).bitButtonDown = From1280(getResources(), R.drawable.g_yes_zh_down);
            buttons.GetButton(31).bitButtonDown = From1280(getResources(), R.drawable.g_no_zh_down);
            buttons.GetButton(32).bitButtonDown = From1280(getResources(), R.drawable.g_start2_down);

            buttons.GetButton(7).bitButtonGray = From1280(getResources(), R.drawable.g_pass_zh_down);

        }

        // Buttons 18 and 24 switch to the gray images set in both branches above. A new mode
        // branch must also give these two a bitButtonGray.
        buttons.GetButton(18).grayWhenDisabled = true;

        buttons.GetButton(24).grayWhenDisabled = true;

        // A row of buttons at reference Y 247, about 76 units apart, in the order 3, 6, 0, 1, 7, 2
        // from left to right.
        buttons.SetButtonPos(3, changePix_X(176), changePix_Y(247));
        buttons.SetButtonPos(6, changePix_X(252), changePix_Y(247));

        buttons.SetButtonPos(0, changePix_X(326), changePix_Y(247));
        buttons.SetButtonPos(1, changePix_X(403), changePix_Y(247));

        buttons.SetButtonPos(7, changePix_X(479), changePix_Y(247));
        buttons.SetButtonPos(2, changePix_X(555), changePix_Y(247));

       if( engine.nNativeType==1&&engine.language != 2&&!engine.netGame)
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
        if(engine.netGame)
            buttons.SetButtonPos(5, (nWidth-buttons.GetButton(5).GetWidth())/2, changePix_Y_1280(600));
        else
            buttons.SetButtonPos(5, changePix_X_1280(960), changePix_Y_1280(430));

        // Space left for the banner below button 5: screen height minus the scaled Y of 430, minus
        // button 5's height, minus a scaled 50 margin. This must run after button 5's image is
        // assigned, because the height comes from that image. It always measures from Y 430, the
        // not-started position, and can go negative on short screens. For example, if the scaling
        // leaves values unchanged on a 720 px screen and button 5 is 80 px tall, the result is 720
        // - 430 - 80 - 50 = 160.
        engine.nNewBannerAllowHeight=engine.screenHeight- changePix_Y_1280(430)-buttons.GetButton(5).GetHeight()- changePix_Y_1280(50);
        Log.v("123","gameEngine.nNewBannerAllowHeight="+Integer.toString(engine.nNewBannerAllowHeight)+" height"+Integer.toString(engine.screenHeight));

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
        if (engine.language == 2) {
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

        if (engine.language != 2) {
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
        if (engine.netGame) {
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
        if (!engine.netGame)
            talkButtons.GetButton(0).Visibled = false;


        // Loaded with From1280strech, unlike most images here, which use From1280.
        background = From1280strech(getResources(), R.drawable.table_bg);

        // tile faces
        tileFaces = new Bitmap[43];

        tileFaces[0] = From1280(getResources(), R.drawable.tile_w1);
        tileFaces[1] = From1280(getResources(), R.drawable.tile_w2);
        tileFaces[2] = From1280(getResources(), R.drawable.tile_w3);
        tileFaces[3] = From1280(getResources(), R.drawable.tile_w4);
        tileFaces[4] = From1280(getResources(), R.drawable.tile_w5);
        tileFaces[5] = From1280(getResources(), R.drawable.tile_w6);
        tileFaces[6] = From1280(getResources(), R.drawable.tile_w7);
        tileFaces[7] = From1280(getResources(), R.drawable.tile_w8);
        tileFaces[8] = From1280(getResources(), R.drawable.tile_w9);
        tileFaces[9] = From1280(getResources(), R.drawable.tile_t1);

        tileFaces[10] = From1280(getResources(), R.drawable.tile_t2);
        tileFaces[11] = From1280(getResources(), R.drawable.tile_t3);
        tileFaces[12] = From1280(getResources(), R.drawable.tile_t4);
        tileFaces[13] = From1280(getResources(), R.drawable.tile_t5);
        tileFaces[14] = From1280(getResources(), R.drawable.tile_t6);
        tileFaces[15] = From1280(getResources(), R.drawable.tile_t7);
        tileFaces[16] = From1280(getResources(), R.drawable.tile_t8);
        tileFaces[17] = From1280(getResources(), R.drawable.tile_t9);
        tileFaces[18] = From1280(getResources(), R.drawable.tile_d1);

        tileFaces[19] = From1280(getResources(), R.drawable.tile_d2);
        tileFaces[20] = From1280(getResources(), R.drawable.tile_d3);
        tileFaces[21] = From1280(getResources(), R.drawable.tile_d4);
        tileFaces[22] = From1280(getResources(), R.drawable.tile_d5);
        tileFaces[23] = From1280(getResources(), R.drawable.tile_d6);
        tileFaces[24] = From1280(getResources(), R.drawable.tile_d7);
        tileFaces[25] = From1280(getResources(), R.drawable.tile_d8);
        tileFaces[26] = From1280(getResources(), R.drawable.tile_d9);
        tileFaces[27] = From1280(getResources(), R.drawable.tile_h1);
        tileFaces[28] = From1280(getResources(), R.drawable.tile_h2);

        tileFaces[29] = From1280(getResources(), R.drawable.tile_h3);
        tileFaces[30] = From1280(getResources(), R.drawable.tile_h4);
        tileFaces[31] = From1280(getResources(), R.drawable.tile_h5);
        tileFaces[32] = From1280(getResources(), R.drawable.tile_h6);
        tileFaces[33] = From1280(getResources(), R.drawable.tile_h7);
        tileFaces[34] = From1280(getResources(), R.drawable.tile_f1);
        tileFaces[35] = From1280(getResources(), R.drawable.tile_f2);
        tileFaces[36] = From1280(getResources(), R.drawable.tile_f3);
        tileFaces[37] = From1280(getResources(), R.drawable.tile_f4);
        tileFaces[38] = From1280(getResources(), R.drawable.tile_f5);


        tileFaces[39] = From1280(getResources(), R.drawable.tile_f6);
        tileFaces[40] = From1280(getResources(), R.drawable.tile_f7);
        tileFaces[41] = From1280(getResources(), R.drawable.tile_f8);
        tileFaces[42] = From1280(getResources(), R.drawable.tile_blank);


        // Tile size is taken from the first tile face, so all faces are expected to share its
        // size. Code that reads mjwidth or mjheight before this line gets the 45 by 71 defaults.
        mjwidth = tileFaces[0].getWidth();
        mjheight = tileFaces[0].getHeight();


        ccTileBitmaps = new Bitmap[2];
        ccTileBitmaps[0] = From1280(getResources(), R.drawable.wall_row);
        ccTileBitmaps[1] = From1280(getResources(), R.drawable.wall_side);

        // Entries 0 and 1 use the same image.
        backBitmaps = new Bitmap[4];
        backBitmaps[0] = From1280(getResources(), R.drawable.back_right);
        backBitmaps[1] = From1280(getResources(), R.drawable.back_right);
        backBitmaps[2] = From1280(getResources(), R.drawable.back_top);
        backBitmaps[3] = From1280(getResources(), R.drawable.back_left);

        frameBottom = From1280(getResources(), R.drawable.frame_bottom);
        frameLeft = From1280(getResources(), R.drawable.frame_left);
        frameTop = From1280(getResources(), R.drawable.frame_top);
        frameRight = From1280(getResources(), R.drawable.frame_right);

        // Seven action images, with a separate set for mode 2. Both branches fill all seven
        // entries.
        actionBitmaps = new Bitmap[7];
        if (engine.language != 2) {
            actionBitmaps[0] = From1280(getResources(), R.drawable.call_pong_zh);
            actionBitmaps[1] = From1280(getResources(), R.drawable.call_kong_zh);
            actionBitmaps[2] = From1280(getResources(), R.drawable.call_hu_zh);
            actionBitmaps[3] = From1280(getResources(), R.drawable.call_dealin_zh);
            actionBitmaps[4] = From1280(getResources(), R.drawable.call_chow_zh);
            actionBitmaps[5] = From1280(getResources(), R.drawable.call_ting_zh);
            actionBitmaps[6] = From1280(getResources(), R.drawable.call_flower_zh);
            // The board is the other image loaded with From1280strech, in both modes.
            drawnGameBitmap = From1280strech(getResources(), R.drawable.board_draw_zh);
            caiShenBitmap = From1280(getResources(), R.drawable.wild_label_zh);

        } else {

            actionBitmaps[0] = From1280(getResources(), R.drawable.call_pong_en);
            actionBitmaps[1] = From1280(getResources(), R.drawable.call_kong_en);
            actionBitmaps[2] = From1280(getResources(), R.drawable.call_hu_en);
            actionBitmaps[3] = From1280(getResources(), R.drawable.call_dealin_en);
            actionBitmaps[4] = From1280(getResources(), R.drawable.call_chow_en);
            actionBitmaps[5] = From1280(getResources(), R.drawable.call_ting_en);
            actionBitmaps[6] = From1280(getResources(), R.drawable.call_flower_en);
            drawnGameBitmap = From1280strech(getResources(), R.drawable.board_draw_en);
            caiShenBitmap = From1280(getResources(), R.drawable.wild_label_en);
        }


        resultHeadBitmap = From1280(getResources(), R.drawable.result_head);
        resultOwnColumnBitmap = From1280(getResources(), R.drawable.result_col2);
        resultColumnBitmap = From1280(getResources(), R.drawable.result_col);
        backTileImage = From1280(getResources(), R.drawable.back_own);
        flowerBadge = From1280(getResources(), R.drawable.flower_badge);
        tingMarker = From1280(getResources(), R.drawable.ting_marker);
        pointerImage = From1280(getResources(), R.drawable.win_pointer);
        if (engine.language == 2)
            noMiniFanBitmap = From1280(getResources(), R.drawable.mode_label_en);
        else
            noMiniFanBitmap = From1280(getResources(), R.drawable.mode_label_zh);
        if (engine.language == 2)
            miniFanBitmap = From1280(getResources(), R.drawable.mode_sub_en);
        else
            miniFanBitmap = From1280(getResources(), R.drawable.mode_sub_zh);
        bankerBitmap = From1280(getResources(), R.drawable.dealer_badge);

        // One label per seat, in the same 0 to 3 order as seatPoints.
        quanFengBitmaps = new Bitmap[4];
        if (engine.language == 2) {
            quanFengBitmaps[0] = From1280(getResources(), R.drawable.seat_label0_en);
            quanFengBitmaps[1] = From1280(getResources(), R.drawable.seat_label1_en);
            quanFengBitmaps[2] = From1280(getResources(), R.drawable.seat_label2_en);
            quanFengBitmaps[3] = From1280(getResources(), R.drawable.seat_label3_en);

        } else {
            quanFengBitmaps[0] = From1280(getResources(), R.drawable.seat_label0_zh);
            quanFengBitmaps[1] = From1280(getResources(), R.drawable.seat_label1_zh);
            quanFengBitmaps[2] = From1280(getResources(), R.drawable.seat_label2_zh);
            quanFengBitmaps[3] = From1280(getResources(), R.drawable.seat_label3_zh);

        }

        talkPanel = From1280(getResources(), R.drawable.panel);
        rightChatBubble = From1280(getResources(), R.drawable.sub_panel);
        handMarker = From1280(getResources(), R.drawable.hand_marker);
        scorePlate = From1280(getResources(), R.drawable.score_plate);

        markBitmap = From1280(getResources(), R.drawable.avatar_ring_active);
        disabledMask = From1280(getResources(), R.drawable.avatar_ring);
        chatBubble = From1280(getResources(), R.drawable.chat_bubble);
        // All four entries are left null here.
        rankBadgeImages = new Bitmap[4];

        rankBadgeImages[0] = null;
        rankBadgeImages[1] = null;
        rankBadgeImages[2] = null;
        rankBadgeImages[3] = null;
        // One image per index 0 to 9.
        digitImages = new Bitmap[10];

        digitImages[0] = From1280(getResources(), R.drawable.num0);
        digitImages[1] = From1280(getResources(), R.drawable.num1);
        digitImages[2] = From1280(getResources(), R.drawable.num2);
        digitImages[3] = From1280(getResources(), R.drawable.num3);
        digitImages[4] = From1280(getResources(), R.drawable.num4);
        digitImages[5] = From1280(getResources(), R.drawable.num5);
        digitImages[6] = From1280(getResources(), R.drawable.num6);
        digitImages[7] = From1280(getResources(), R.drawable.num7);
        digitImages[8] = From1280(getResources(), R.drawable.num8);
        digitImages[9] = From1280(getResources(), R.drawable.num9);


        // Index 0 is shared by both modes; indexes 1 to 5 depend on the mode.
        windBitmaps[0] = From1280(getResources(), R.drawable.hint0);
        if (engine.language == 2) {
            windBitmaps[1] = From1280(getResources(), R.drawable.hint1_en);
            windBitmaps[2] = From1280(getResources(), R.drawable.hint2_en);
            windBitmaps[3] = From1280(getResources(), R.drawable.hint3_en);
            windBitmaps[4] = From1280(getResources(), R.drawable.hint4_en);
            windBitmaps[5] = From1280(getResources(), R.drawable.hint5_en);
        } else {
            windBitmaps[1] = From1280(getResources(), R.drawable.hint1_zh);
            windBitmaps[2] = From1280(getResources(), R.drawable.hint2_zh);
            windBitmaps[3] = From1280(getResources(), R.drawable.hint3_zh);
            windBitmaps[4] = From1280(getResources(), R.drawable.hint4_zh);
            windBitmaps[5] = From1280(getResources(), R.drawable.hint5_zh);
        }

    }

    // init button and relate views
    public void InitButton() {
        // Button order fixes the index GetButton(n) returns, and OnTimer reads indices 2 and 3.
        // Both branches add 35 buttons so indices line up across modes; insert or remove in both
        // together.
        buttons = new BitButtonArray();
        if (engine.language == 2) {
            buttons.NewButton1280(getResources(), R.drawable.g_pong_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_kong_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_hu_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_ting_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_btn4, "");
            buttons.NewButton1280(getResources(), R.drawable.g_start_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_pass_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_back, "");
            buttons.NewButton1280(getResources(), R.drawable.g_sound_on, "");
            buttons.NewButton1280(getResources(), R.drawable.g_sound_off, "");
            buttons.NewButton1280(getResources(), R.drawable.g_rematch_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_btn12, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_opt, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_opt, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_opt, "");
            buttons.NewButton1280(getResources(), R.drawable.g_scroll_up, "");
            buttons.NewButton1280(getResources(), R.drawable.g_scroll_dn, "");
            buttons.NewButton1280(getResources(), R.drawable.g_items_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_item1_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_item2_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_item3_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_swap_ok, "");
            buttons.NewButton1280(getResources(), R.drawable.g_swap_cancel, "");
            buttons.NewButton1280(getResources(), R.drawable.g_video_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_use, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_video, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_close, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_check, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_start, "");
            buttons.NewButton1280(getResources(), R.drawable.g_yes_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_no_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_start2, "");
            buttons.NewButton1280(getResources(), R.drawable.g_ad_yes_en, "");
            buttons.NewButton1280(getResources(), R.drawable.g_ad_no_en, "");
        } else {
            buttons.NewButton1280(getResources(), R.drawable.g_pong_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_kong_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_hu_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_ting_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_btn4, "");
            // This picks one of two images from netGame at build time only. A later change to
            // netGame does not swap it until InitButton runs again.
            if (engine.netGame)
                buttons.NewButton1280(getResources(), R.drawable.g_start_net_zh, "");
            else
                buttons.NewButton1280(getResources(), R.drawable.g_start_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_pass_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_back, "");
            buttons.NewButton1280(getResources(), R.drawable.g_sound_on, "");
            buttons.NewButton1280(getResources(), R.drawable.g_sound_off, "");
            buttons.NewButton1280(getResources(), R.drawable.g_rematch_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_btn12, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_opt, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_opt, "");
            buttons.NewButton1280(getResources(), R.drawable.g_chow_opt, "");
            buttons.NewButton1280(getResources(), R.drawable.g_scroll_up, "");
            buttons.NewButton1280(getResources(), R.drawable.g_scroll_dn, "");
            buttons.NewButton1280(getResources(), R.drawable.g_items_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_item1_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_item2_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_item3_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_swap_ok, "");
            buttons.NewButton1280(getResources(), R.drawable.g_swap_cancel, "");
            buttons.NewButton1280(getResources(), R.drawable.g_video_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_use, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_video, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_close, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_check, "");
            buttons.NewButton1280(getResources(), R.drawable.g_prize_start, "");
            buttons.NewButton1280(getResources(), R.drawable.g_yes_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_no_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_start2, "");
            buttons.NewButton1280(getResources(), R.drawable.g_ad_yes_zh, "");
            buttons.NewButton1280(getResources(), R.drawable.g_ad_no_zh, "");
        }
        // Talk buttons are a separate array with their own indices 0 to 4.
        talkButtons = new BitButtonArray();
        talkButtons.NewButton1280(getResources(), R.drawable.g_talk, "");
        talkButtons.NewButton1280(getResources(), R.drawable.g_phrase, "");
        talkButtons.NewButton1280(getResources(), R.drawable.g_phrase, "");
        talkButtons.NewButton1280(getResources(), R.drawable.g_phrase, "");
        talkButtons.NewButton1280(getResources(), R.drawable.g_phrase, "");
    }

    /**
     * -1 marks "none" in every per-seat index. For lastCcCounts it also makes the first comparison
     * in OnTimer see a change, unless GetCCCount itself returns -1, so GetRealHu runs on the first
     * pass.
     */
    public void InitLast() {
        for (int i = 0; i < 4; ++i) {
            fanCcCounts[i] = -1;
            tingMeldCounts[i] = -1;
            tingCcCounts[i] = -1;
            lastCcCounts[i] = -1;
        }
        showHuHint = false;
        tileRaised = false;
        mayHuCount = 0;
        selectedIndex = -1;
        game.players[0].SelectIndex = -1;
    }

    /**
     * read img and translate them to Bitmap
     *
     * @param role index
     * @return Bitmap
     */
    public Bitmap InitRole(int role) {
        // Roles 1 to 12 each map to an image; any other value, including 0 and negatives, reuses
        // the role 1 image.
        Bitmap bitmap;
        if (role == 1) bitmap = From1280(getResources(), R.drawable.role1);
        else if (role == 2) bitmap = From1280(getResources(), R.drawable.role2);
        else if (role == 3) bitmap = From1280(getResources(), R.drawable.role3);
        else if (role == 4) bitmap = From1280(getResources(), R.drawable.role4);
        else if (role == 5) bitmap = From1280(getResources(), R.drawable.role5);
        else if (role == 6) bitmap = From1280(getResources(), R.drawable.role6);
        else if (role == 7) bitmap = From1280(getResources(), R.drawable.role7);
        else if (role == 8) bitmap = From1280(getResources(), R.drawable.role8);
        else if (role == 9) bitmap = From1280(getResources(), R.drawable.role9);
        else if (role == 10) bitmap = From1280(getResources(), R.drawable.role10);
        else if (role == 11) bitmap = From1280(getResources(), R.drawable.role11);
        else if (role == 12) bitmap = From1280(getResources(), R.drawable.role12);
        else {// default
            bitmap = From1280(getResources(), R.drawable.role1);
        }
        return bitmap;
    }

    /**
     * draw source image
     *
     * @param canvas Canvas
     * @param stm    image
     * @param x      x
     * @param y      y
     * @param paint  paint
     */
    public void JoyDraw(Canvas canvas, Bitmap stm, float x, float y, Paint paint) {
        // Null or recycled bitmaps are skipped silently, so callers may draw after destroyBitmap
        // without checks.
        if (canvas == null || stm == null) return;
        if (stm.isRecycled()) return;
        canvas.drawBitmap(stm, x, y, null);
    }

    public void JoyDrawBlend(Canvas canvas, Bitmap stm, float x, float y, Paint paint) {
        if (canvas == null || stm == null) return;
        if (stm.isRecycled()) return;
        Paint alphaPaint = new Paint();
        // Alpha 120 of 255 draws the bitmap at roughly 47% opacity.
        alphaPaint.setAlpha(120);
        canvas.drawBitmap(stm, x, y, alphaPaint);
    }

    /**
     * Logic center
     */
    public void OnTimer() {
        // Online game: onnettimer runs on every call, but ontime runs only once every 50 calls.
        // fastTickCounter wraps at 10 and slowTickCounter at 5, so 10 × 5 = 50.
        int seat = 0;
        if (engine.netGame) {
            int connectStatus = engine.onnettimer();
            if (connectStatus == 1) {

            } else if (connectStatus == 2) {
                // The engine fills up to 10 chars; only the first four, one per seat, are read.
                char[] actions = new char[10];
                engine.getplayeraction(actions);
                for (int i = 0; i < 4; i++)
                    game.players[i].action = actions[i];
                engine.needRedraw = true;
            }
            fastTickCounter++;
            if (fastTickCounter < 10) return;
            fastTickCounter = 0;
            slowTickCounter++;
            if (slowTickCounter < 5) return;
            slowTickCounter = 0;
            // Only a zero result with state 1 sends an automatic move. Any other result just falls
            // through to set needRedraw.
            turnTime = engine.ontime();
            if (turnTime == 0)
                if (game.phase == 1)
                    if (game.curPlayer == 0) {
                        // Button 3 being visible triggers the same "draw play" message whether or
                        // not seat 0 is active.
                        if (buttons.GetButton(3).Visibled) {
                            // Every outgoing message is 129 chars with only index 0 (type) and
                            // index 3 (tile) set; all other slots stay zero.
                            char[] msg = new char[129];
                            for (int i = 0; i < 129; i++) msg[i] = 0;
                            msg[0] = 1; // identifier of draw play
                            msg[3] = 0;
                            engine.sendmsg(msg);
                            GetGameInfo();
                        } else if (game.bDiscarding) {
                            // The held tile is copied into PlayedMj first because MjToChar encodes
                            // PlayedMj for the discard message.
                            game.players[0].PlayedMj.value = game.players[0].HandMj.value;
                            game.players[0].PlayedMj.suit = game.players[0].HandMj.suit;
                            char[] msg = new char[129];
                            for (int i = 0; i < 129; i++) msg[i] = 0;
                            msg[0] = 2; // identifier of discard
                            msg[3] = (char) MjToChar(game.players[0].PlayedMj);
                            engine.sendmsg(msg);
                            GetGameInfo();
                        }
                    } else {
                        if (buttons.GetButton(3).Visibled) {
                            char[] msg = new char[129];
                            for (int i = 0; i < 129; i++) msg[i] = 0;
                            msg[0] = 1; // identifier of draw play
                            msg[3] = 0;
                            engine.sendmsg(msg);
                            GetGameInfo();
                        }
                    }
            // Set on every 50th call in online mode, even when no message was sent.
            engine.needRedraw = true;
        } else {
            if (peekTicks > 0) {
                peekTicks--;
                // needRedraw is set once, exactly on the call where the countdown reaches 0.
                if (peekTicks == 0)
                    engine.needRedraw = true;
            }
            if (itemPanelOpen) {
                if (engine.adVideoWait > 0) {
                    // panelTicks is shared with the countdown block below. When both
                    // itemPanelOpen and countdownActive are on, each call adds 2, so both thresholds
                    // are reached sooner.
                    panelTicks++;
                    if (panelTicks >= 50) {
                        panelTicks = 0;
                        // Seconds left out of ten minutes, whole-second division of milliseconds.
                        // Example: 125 999 ms since lastAdVideoTime gives 600 - 125 = 475. Past ten
                        // minutes it drops to 0 or below, and the adVideoWait > 0 check then stops
                        // further updates.
                        engine.adVideoWait = 10 * 60 - (Calendar.getInstance().getTime().getTime() - engine.lastAdVideoTime) / 1000;
                        engine.needRedraw = true;
                    }
                }
            }

            if (countdownActive) {
                panelTicks++;
                if (panelTicks >= 10) {
                    panelTicks = 0;
                    // Five-second countdown from startTime. Example: 2 300 ms elapsed gives 5 - 2
                    // = 3. It keeps going negative; nothing here clears countdownActive.
                    int secondsLeft = (int) (5 - (Calendar.getInstance().getTime().getTime() - startTime) / 1000);

                    // Only a changed value sets needRedraw, so equal results on later checks cost
                    // nothing.
                    if (adCountdown != secondsLeft) {
                        adCountdown = secondsLeft;
                        engine.needRedraw = true;
                    }
                }
            }
            // There is no finally here. If ontimer throws, engineBusy stays true and every later
            // call skips this block.
            if (!engineBusy && !bwaitingdraw) {
                engineBusy = true;
                int re = engine.ontimer();
                engineBusy = false;

                // Result 1 refreshes game info. GetRealHu is recomputed only when buttons 2 and 3
                // show that state and the count from GetCCCount differs from the last one stored
                // for seat 0.
                if (re == 1) {// 1 : need get state of game.
                    GetGameInfo();
                    if (buttons.GetButton(2).Visibled && buttons.GetButton(2).Enabled && buttons.GetButton(3).Visibled) {
                        if (lastCcCounts[0] != GetCCCount()) {
                            lastCcCounts[0] = GetCCCount();
                            GetRealHu();
                        }
                    }
                    PoressTing();
                    // This returns without setting needRedraw unless hu hints are shown.
                    if (!showHuHint) return;
                } else if (re == 2) {
                    char[] actions = new char[10];
                    engine.getplayeraction(actions);
                    for (seat = 0; seat < 4; seat++) {
                        game.players[seat].action = actions[seat];
                    }
                } else if (re == 3) {
                    GetGameInfo();
                    char[] actions = new char[10];
                    engine.getplayeraction(actions);

                    for (seat = 0; seat < 4; seat++) {
                        game.players[seat].action = actions[seat];
                    }
                } else {
                    // Any other result changes nothing and leaves needRedraw as it was.
                    return;
                }
                engine.needRedraw = true;
            }
        }
    }

    // play effectives
    public void PlaySoundForNet1() {
        // Sounds are skipped entirely when loading is set or there is no sound pool, and each
        // sound also waits for engine.soundEffects.
        if (loading || MelsaliaApplication.getInstance().soundPool == null) return;
        for (int i = 0; i < 4; i++) {
            int sex = 0;
            // A randomSeats value below 6 selects the first voice set; 6 and above select the
            // second.
            if (engine.randomSeats[i] < 6) sex = 0;
            else sex = 1;
            if (game.players[i].bDrawPlay) {
                char suit = game.players[i].PlayedMj.suit;
                char value = game.players[i].PlayedMj.value;
                if (sex == 1) zhenrenyuyin(suit, value, true);
                else zhenrenyuyin(suit, value, false);
            }
            if (game.players[i].action == atpeng)
                if (engine.soundEffects)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 108 : 67);
            if (game.players[i].action == atgang)
                if (engine.soundEffects)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 110 : 69);
            if (game.players[i].bting)                            //ting
            {
                // The ting sound plays at most once per seat; this method sets tingSoundPlayed but
                // never clears it.
                if (!tingSoundPlayed[i] && engine.soundEffects)             //1st
                {
                    tingSoundPlayed[i] = true;
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 109 : 68);
                }
            }

            if (game.players[i].action == atchi)
                if (engine.soundEffects)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 113 : 72);
            // A hu flag and action 3 share the same sound, so both being true in one pass plays it
            // once.
            if (game.players[i].bhu || game.players[i].action == athu)
                if (engine.soundEffects)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 111 : 70);
            char handSuit = game.players[i].HandMj.suit;

            if (game.players[i].bHand && handSuit == BUHUA)
                if (engine.soundEffects)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 112 : 71);
        }
    }

    /**
     * level is zero-based; the increment maps input 0 to the first image. Inputs outside 0 to 11
     * reuse the image of input 10.
     */
    public Bitmap SetRankModel(int level) {
        level++;
        Bitmap stm;
        if (level == 1) stm = From1280(getResources(), R.drawable.face1);
        else if (level == 2) stm = From1280(getResources(), R.drawable.face2);
        else if (level == 3) stm = From1280(getResources(), R.drawable.face3);
        else if (level == 4) stm = From1280(getResources(), R.drawable.face4);
        else if (level == 5) stm = From1280(getResources(), R.drawable.face5);
        else if (level == 6) stm = From1280(getResources(), R.drawable.face6);
        else if (level == 7) stm = From1280(getResources(), R.drawable.face7);
        else if (level == 8) stm = From1280(getResources(), R.drawable.face8);
        else if (level == 9) stm = From1280(getResources(), R.drawable.face9);
        else if (level == 10) stm = From1280(getResources(), R.drawable.face10);
        else if (level == 11) stm = From1280(getResources(), R.drawable.face11);
        else if (level == 12) stm = From1280(getResources(), R.drawable.face12);
        else {
            stm = From1280(getResources(), R.drawable.face11);
        }
        return stm;
    }

    public int changePix_X_800(int x, int y) {
        // Coordinates are authored for an 800×480 layout. When height/width is 0.5625 or less,
        // height decides the scale instead of width. Example: 1920×1080 gives 0.5625, so scale is
        // 1080/480 = 2.25 and x = 100 becomes 225. A 1280×960 screen gives 0.75, so scale is
        // 1280/800 = 1.6 and x = 100 becomes 160.
        float scale = MelsaliaApplication.getInstance().screenWidth / 800f;
        float scaleY = MelsaliaApplication.getInstance().screenHeight / 480f;
        float ratio = (float) MelsaliaApplication.getInstance().screenHeight / MelsaliaApplication.getInstance().screenWidth;
        if (!(ratio > 0.5625)) scale = scaleY;
        return (int) ((x) * scale);
    }

    public int changePix_Y_800(int x, int y) {
        float scale = MelsaliaApplication.getInstance().screenWidth / 800f;
        float scaleY = MelsaliaApplication.getInstance().screenHeight / 480f;
        float ratio = (float) MelsaliaApplication.getInstance().screenHeight / MelsaliaApplication.getInstance().screenWidth;
        if (!(ratio > 0.5625)) scale = scaleY;
        return (int) ((x) * scale);
    }

    /**
     * Bitmaps are recycled but the fields keep their references, so the isRecycled checks in the
     * draw helpers are what stop later draws from touching them.
     */
    public void destroyBitmap() {
        if (buttons != null) buttons.destroy();
        if (talkButtons != null) talkButtons.destroy();
        Utils.recycle(flowerBadge);
        Utils.recycle(caiShenBitmap);
        Utils.recycle(frameBitmap);
        Utils.recycle(talkPanel);
        Utils.recycle(drawnGameBitmap);
        Utils.recycle(handMarker);
        Utils.recycle(shadowBitmap);
        Utils.recycle(borderBitmap);
        Utils.recycle(tingMarker);
        Utils.recycle(background);
        Utils.recycle(scorePlate);
        Utils.recycle(tipBitmap);
        Utils.recycle(markBitmap);
        Utils.recycle(chatBubble);
        Utils.recycle(bankerBitmap);
        Utils.recycle(clockImage);
        Utils.recycle(resultHeadBitmap);
        Utils.recycle(resultOwnColumnBitmap);
        Utils.recycle(resultColumnBitmap);
        Utils.recycle(backTileImage);
        Utils.recycle(itemBitmap);
        Utils.recycle(adBitmap);
        Utils.recycle(lightBitmap);
        Utils.recycle(swapBanner);
        Utils.recycle(hideBanner);
        Utils.recycle(prizePanel);
        Utils.recycle(cornerBitmap);
        Utils.recycle(pointerImage);
        Utils.recycle(tileFaces);
        Utils.recycle(backBitmaps);
        Utils.recycle(actionBitmaps);
        Utils.recycle(effectBitmaps);
        Utils.recycle(avatarBitmaps);
        Utils.recycle(diceRollImages);
        Utils.recycle(ccTileBitmaps);
        Utils.recycle(iconBitmaps);
        Utils.recycle(digitImages);
        Utils.recycle(frameTop);
        Utils.recycle(frameBottom);
        Utils.recycle(frameRight);
        Utils.recycle(frameLeft);
        Utils.recycle(poolBitmap);
        Utils.recycle(rankTitleBitmap);
        Utils.recycle(rankBadgeImages);
    }

    /**
     * draw a scaled copy of an image, rotated around its center when degree is not 0
     *
     * @param canvas  canvas
     * @param img_pic bitmap
     * @param x       x
     * @param y       y
     * @param scale   scale factor
     * @param use_gl  draw semi-transparent
     * @param degree  rotate degree
     */
    public void drawByScale(Canvas canvas, Bitmap img_pic, float x, float y, float scale, boolean use_gl, float degree) {
        if (canvas == null || img_pic == null)
            return;
        if (img_pic.isRecycled()) return;
        Matrix mtx = new Matrix();
        mtx.postScale(scale, scale);
        // A fresh scaled copy is allocated on every call. Example: a 100×60 image at scale 1.5
        // becomes 150×90, and it is freed below after drawing.
        Bitmap bitmap = Bitmap.createBitmap(img_pic, 0, 0, img_pic.getWidth(), img_pic.getHeight(), mtx, true);
        Matrix mdrawtem = new Matrix();
        mdrawtem.postTranslate(-(img_pic.getWidth() / 2), -(img_pic.getHeight() / 2));
        mdrawtem.postRotate(degree);
        mdrawtem.postTranslate((x + (img_pic.getWidth() / 2)), (y + (img_pic.getHeight() / 2)));
        Paint p = null;
        if (use_gl) {
            p = new Paint();
            p.setAlpha(120);
            // With degree 0 the matrix is not used and the copy is drawn at (x, y) directly.
            if (degree == 0) canvas.drawBitmap(bitmap, x, y, p);
            else canvas.drawBitmap(bitmap, mdrawtem, p);
        } else if (degree == 0) canvas.drawBitmap(bitmap, x, y, p);
        else canvas.drawBitmap(bitmap, mdrawtem, p);
        // createBitmap may hand back the source itself when nothing changes
        if (bitmap != img_pic) bitmap.recycle();
    }

    /**
     * rotate of bitmap
     *
     * @param canvas  Canvas
     * @param img_pic Bitmap
     * @param x       x
     * @param y       y
     * @param degree  degree
     */
    public void drawRotateBitmap(Canvas canvas, Bitmap img_pic, float x, float y, float degree) {
        if (canvas == null || img_pic == null)
            return;
        if (img_pic.isRecycled()) return;
        Matrix matrix = new Matrix();
        int w = img_pic.getWidth() / 2;
        int h = img_pic.getHeight() / 2;
        // The image is moved so its centre sits at the origin, rotated, then moved to (x + w, y +
        // h). At 0 degrees the top-left corner therefore lands exactly on (x, y). Halves are
        // integer: a 65-pixel width gives w = 32.
        matrix.postTranslate(-w, -h);
        matrix.postRotate(degree);
        matrix.postTranslate((x + w), (y + h));
        canvas.drawBitmap(img_pic, matrix, null);
    }

    /**
     * rotate of bitmap, drawn semi-transparent
     *
     * @param canvas  Canvas
     * @param img_pic Bitmap
     * @param x       x
     * @param y       y
     * @param degree  degree
     */
    public void drawRotateBitmapBlend(Canvas canvas, Bitmap img_pic, float x, float y, float degree) {
        if (canvas == null || img_pic == null)
            return;
        if (img_pic.isRecycled()) return;
        Matrix matrix = new Matrix();
        int w = img_pic.getWidth() / 2;
        int h = img_pic.getHeight() / 2;
        matrix.postTranslate(-w, -h);
        matrix.postRotate(degree);
        matrix.postTranslate((x + w), (y + h));
        Paint paint = new Paint();
        // Same rotation as drawRotateBitmap, drawn at alpha 120 of 255.
        paint.setAlpha(120);
        canvas.drawBitmap(img_pic, matrix, paint);
    }

	public void drawSezi(Canvas canvas) {
		// Outside phase 3 the animating latch is armed, so the first phase-3 frame afterwards sets
		// adPending and bshowingad exactly once.
		if (game.phase != 3) {
			animating = true;
			return;
		}

		if (animating) {
			this.animating = false;
			this.adPending = true;
			this.engine.bshowingad = true;
		}
		if (engine.soundEffects) {
			// seat0DiceSound and seat1DiceSound latch, so sound 20 plays only once for turn 0 and once for
			// turn 1.
			if (game.curPlayer == 0 && !seat0DiceSound) {
				this.seat0DiceSound = true;
				if (!loading
						&& MelsaliaApplication.getInstance().soundPool != null) {
					MelsaliaApplication.getInstance()
							.soundPool.play(20);
				}

			} else if (game.curPlayer == 1 && !seat1DiceSound) {
				this.seat1DiceSound = true;
				if (!loading
						&& MelsaliaApplication.getInstance().soundPool != null) {
					MelsaliaApplication.getInstance()
							.soundPool.play(20);
				}

			}
		}

		if (game.dicePoint1 == 1)
			if (engine.soundEffects) {
			}

		if (game.phase != 3 || game.dicePoint1 < 0) {
			return;
		}

		// Base-layout coordinates for the ten dice-roll frames. Each is scaled to the screen below and
		// indexed by game.dicePoint1 0..9, just like diceRollImages.
		int rollX[] = { 92, 114, 126, 141, 186, 212, 233, 258, 287, 325 };
		int rollY[] = { 76, 86, 94, 130, 174, 202, 220, 238, 254, 255 };

		rollX[0] = Utils.changePix_X(rollX[0]);
		rollX[1] = Utils.changePix_X(rollX[1]);
		rollX[2] = Utils.changePix_X(rollX[2]);
		rollX[3] = Utils.changePix_X(rollX[3]);
		rollX[4] = Utils.changePix_X(rollX[4]);
		rollX[5] = Utils.changePix_X(rollX[5]);
		rollX[6] = Utils.changePix_X(rollX[6]);
		rollX[7] = Utils.changePix_X(rollX[7]);
		rollX[8] = Utils.changePix_X(rollX[8]);
		rollX[9] = Utils.changePix_X(rollX[9]);

		rollY[0] = Utils.changePix_Y(rollY[0]);
		rollY[1] = Utils.changePix_Y(rollY[1]);
		rollY[2] = Utils.changePix_Y(rollY[2]);
		rollY[3] = Utils.changePix_Y(rollY[3]);
		rollY[4] = Utils.changePix_Y(rollY[4]);
		rollY[5] = Utils.changePix_Y(rollY[5]);
		rollY[6] = Utils.changePix_Y(rollY[6]);
		rollY[7] = Utils.changePix_Y(rollY[7]);
		rollY[8] = Utils.changePix_Y(rollY[8]);
		rollY[9] = Utils.changePix_Y(rollY[9]);

		int diceLeft = Utils.changePix_X(120);
		Bitmap rollImage;
		float x;
		int y;
		if (game.dicePoint1 < 10) {
			rollImage = diceRollImages[game.dicePoint1];
			x = rollX[game.dicePoint1];
			y = rollY[game.dicePoint1];
			JoyDraw(canvas, rollImage, x, y, null);
		} else if (game.dicePoint1 >= 10 && game.dicePoint1 < 15) {
			int firstDie = game.sezipoint[0];
			int firstImageIndex;
			float firstX;
			int firstY;
			if (firstDie >= 1 && firstDie <= 6) {
				firstImageIndex = firstDie - 1;
				firstX = Utils.changePix_X(218) + diceLeft;
				firstY = Utils.changePix_Y(221);
				JoyDraw(canvas, diceFaceImages[firstImageIndex], firstX,
						firstY, null);
			}
			int secondDie = game.sezipoint[1];
			int secondImageIndex;
			float secondX;
			int secondY;
			if (secondDie < 1 || secondDie > 6) {
				return;
			}

			secondImageIndex = secondDie - 1;
			secondX = Utils.changePix_X(215) + diceLeft;
			secondY = Utils.changePix_Y(278);
			JoyDraw(canvas, diceFaceImages[secondImageIndex], secondX,
					secondY, null);
		}
	}

	public int getCurrentScreenPix(int pix, boolean bX) {
		if (bX) {
			pix = changePix_X(pix, nWidth);
		} else {
			pix = changePix_Y(pix, nHeight);
		}
		return pix;
	}

	/**
	 * Match type 1 ends after round 16. Any other type ends once any of the four scores is zero or
	 * below.
	 */
	public boolean isGameOver() {
		if (game.optionValue == 1 ? engine.getround() >= 16
				: (game.players[0].score <= 0 || game.players[1].score <= 0
						|| game.players[2].score <= 0 || game.players[3].score <= 0)) {
			return true;
		}
		return false;
	}

	public void myDraw() {
		Canvas canvas = null;
		// The finally block posts the canvas even if onDraw throws, and it is unlocked only when
		// lockCanvas returned one.
		try {
			canvas = getHolder().lockCanvas(null);
			synchronized (getHolder()) {
				onDraw(canvas);
			}
		} finally {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Before a game starts, seat ids are offset by one to match InitRole's role numbering.
	 */
	public void newavatar() {
		if (engine.netGame) {
			this.avatarBitmaps[0] = From1280(getResources(),
					R.drawable.avatar_add);
			this.avatarBitmaps[1] = From1280(getResources(),
					R.drawable.avatar_locked);
			this.avatarBitmaps[2] = InitRole(3);
			this.avatarBitmaps[3] = InitRole(4);
		} else {

			this.avatarBitmaps[0] = InitRole(engine.randomSeats[0] + 1);
			this.avatarBitmaps[1] = InitRole(engine.randomSeats[1] + 1);
			this.avatarBitmaps[2] = InitRole(engine.randomSeats[2] + 1);
			this.avatarBitmaps[3] = InitRole(engine.randomSeats[3] + 1);

		}
	}

	@Override
	public final void onDetachedFromWindow() {
		engine.releaseGameView();
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Seat 0 is not reloaded here; only the other three seats follow randomSeats.
	 */
	public void reloadavatar() {
		if (!engine.netGame) {
			this.avatarBitmaps[1] = InitRole(engine.randomSeats[1] + 1);
			this.avatarBitmaps[2] = InitRole(engine.randomSeats[2] + 1);
			this.avatarBitmaps[3] = InitRole(engine.randomSeats[3] + 1);
		}
	}

	/**
	 * Returns 1 when a losing streak hits its limit, otherwise 0. A loss counts toward both
	 * counters and a draw only toward nNoWinCount; any win resets both. Example: draw, draw, draw,
	 * then a loss gives nNoWinCount 4 and returns 1. Three straight losses also return 1. Both
	 * counters reset whenever 1 is returned.
	 */
	public int setLoseCount(int point) {
		int bIsCloseOneGame = 1;
		if (point < 0) {
			this.engine.nLoseCount += bIsCloseOneGame;
			this.engine.nNoWinCount += bIsCloseOneGame;

			if (this.engine.nLoseCount >= 3) {
				this.engine.nLoseCount = 0;
				this.engine.nNoWinCount = 0;
				Log.v("123", "beclosemore nlose>=2");

			} else if (this.engine.nNoWinCount >= 4) {
				this.engine.nLoseCount = 0;
				this.engine.nNoWinCount = 0;
				Log.v("123", "beclosemore nowin>=4");

			} else {
				bIsCloseOneGame = 0;
			}

		} else if (point == 0) {
			this.engine.nNoWinCount += bIsCloseOneGame;
			if (this.engine.nNoWinCount >= 4) {
				this.engine.nLoseCount = 0;
				this.engine.nNoWinCount = 0;
				Log.v("123", "beclosemore nowin>=4");

			} else {
				bIsCloseOneGame = 0;
			}

		} else {
			this.engine.nLoseCount = 0;
			this.engine.nNoWinCount = 0;
			bIsCloseOneGame = 0;
		}

		Log.v("123", "beclosemore nlosecount=" + Integer.toString(this.engine.nLoseCount)
				+ "nnowincount=" + Integer.toString(this.engine.nNoWinCount));
		return bIsCloseOneGame;
	}

	public void startbyitem(int num) {

		// Any nonzero num other than 2 is treated as 1. With 0, setdaoju is not called.
		if (num != 0) {
			if (num == 2) {

			} else {
				num = 1;
			}

			this.engine.setdaoju(num);

		}

		this.engine.newplay(context.getPackageName().toCharArray());
		int i = 0;
		while (i < 4) {
			this.tingSoundPlayed[i] = false;
			this.buhuaCounts[i] = game.players[i].m_nBuhua;
			i++;
		}

		GetGameInfo();
		if (game.optionValue == 1 && engine.getchangeface() == 1) {
			// The first four chars from getplayerid become the new seat ids, which reloadavatar
			// then uses.
			engine.getplayerid(this.charBuffer);
			int j = 0;
			while (j < 4) {
				this.engine.randomSeats[j] = this.charBuffer[j];
				j++;
			}
			reloadavatar();
			String changefacename = "";
			if (this.engine.language == 2) {
				changefacename = "Change seats";
			} else {
				changefacename = "\u63db\u5ea7\u4f4d";
			}
			Message msg = Message.obtain();
			msg.what = 111;
			msg.obj = changefacename;
			this.engine.uiHandler.sendMessage(msg);
		}
		this.engine.needRedraw = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		engine.needRedraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		redrawThread = new GameRedrawThread(getHolder(), this);
		redrawThread.setFlag(true);
		redrawThread.start();
		timer = new Timer();
		GameViewTimerTask gameViewTimerTask = new GameViewTimerTask(this);
		// Schedules the tick to start at once and repeat every 20 ms until surfaceDestroyed
		// cancels it.
		timer.schedule(gameViewTimerTask, 0, 20);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Teardown order: stop the timer ticks first, then signal the redraw thread and wait for
		// it, so nothing draws while the game is saved.
		this.timer.cancel();
		redrawThread.setFlag(false);
		boolean retry = true;
		// join() is retried until it returns normally, and interrupts are swallowed, so the redraw
		// thread has always ended before save() runs.
		while (retry) {
			try {
				redrawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		if (!this.engine.netGame) {
			// The deal-animation flag is read before save(), so the refresh afterwards follows the
			// state from before saving.
			boolean dealing = this.game.m_bFapaiAni;
			this.engine.save();
			if (dealing) {
				Log.v("123", "fapai reload");
				GetGameInfo();
			}
		}

	}

	public void zhenrenyuyin(
		int type,
		int typenumber,
		boolean woman) {
		DalteZoSoundPool soundPool = null;
		int soundIndex = 0;

		if (!loading
				&& MelsaliaApplication.getInstance().soundPool != null) {
			if (!engine.soundEffects) {
				return;
			}

			switch(type) {
			case WAN:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				// The woman's set always sits 41 slots above the other set for every type.
				// Example: type 0 with typenumber 3 plays 94, or 53 for a man.
				soundIndex = woman ? 91 + typenumber : 50 + typenumber;
				break;
			case TIAO:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = woman ? 82 + typenumber : 41 + typenumber;
				break;
			case TONG:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = woman ? 73 + typenumber : 32 + typenumber;
				break;
			case ZI:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = woman ? 100 + typenumber : 59 + typenumber;
				break;
			case BUHUA:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = woman ? 112 : 71;
				break;
			// An unknown type plays nothing.
			default:
				return;
			}
			soundPool.play(soundIndex);
		}
	}
}
