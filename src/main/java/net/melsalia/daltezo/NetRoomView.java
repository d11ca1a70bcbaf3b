/*
 * Draws a network game lobby on a SurfaceView and turns the player's taps into commands for the
 * game engine. The lobby shows up to six room buttons with names and head counts, the player's
 * avatar and score, and waiting popups. Two modal panels can open over it: a daily-games prize
 * panel with a progress bar and a seven-day login calendar with digit bitmaps. There is also a
 * falling-coin animation. The button visibility flags act as the screen mode that onDraw and
 * onTouchEvent share: button 15 visible means the prize panel is open, and button 13 visible means
 * the calendar is open. Commands go to engine.sendmsg as zeroed 129-char arrays whose first char
 * selects the command. The constructor starts NetRoomInitTask on its own thread, surfaceCreated
 * starts a RoomDrawThread, and surfaceDestroyed stops that thread and waits for it to end.
 */
package net.melsalia.daltezo;

import util.LayoutUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import app.daltezo.callback.NetRoomInitTask;
import app.daltezo.callback.PrizeConfirmListener;
import app.daltezo.callback.PrizeDeclineListener;
import app.daltezo.callback.RoomDrawThread;
import app.daltezo.callback.IntPair;

import java.util.Random;

public class NetRoomView extends SurfaceView implements SurfaceHolder.Callback {
    public final Context context;
    public final GameEngine engine;
    public RoomDrawThread drawThread;

    /**
     * Maps an x coordinate from an 800-wide layout to engine.screenWidth, multiplying before
     * dividing so integer precision is kept. For example, with screenWidth 1600, x 100 gives 200.
     */
    public int changePix_X(int x){
        return  engine.screenWidth * x / 800;
    }
    /**
     * Maps a y coordinate from a 480-high layout to engine.screenHeight. For example, with
     * screenHeight 720, y 120 gives 180.
     */
    public int changePix_Y(int y){
        return engine.screenHeight * y / 480;

    }
    /**
     * Twelve display names, indexed 0 to 11, filled in initBitmap.
     */
    public String RoleName[];
    public Random random;

    /**
     * Fifty coin positions for the falling-coin animation. initBitmap seeds them, and onDraw moves
     * them down while goldenShowing is set.
     */
    public IntPair[] particles;

    public Bitmap background;

    public Bitmap trayBitmap;
    public Bitmap trayHighlight;
    public Bitmap infoPanel;          // background of the waiting popups
    public Bitmap clockPanel = null;
    public Bitmap prizePanel = null;
    public Bitmap[] digitBitmaps;
    public Bitmap goldenCoin = null;
    public Bitmap loginDoneIcon = null;
    public Bitmap loginPendingIcon = null;
    public Bitmap loginStamp  = null;   // drawn over claimed days except the latest one
    public Bitmap progressFrame = null;
    public Bitmap progressFill = null;
    public Bitmap maleAvatar;
    public Bitmap femaleAvatar;
    /**
     * Offsets that centre the background on screen. The room buttons, panel buttons and
     * prize-claim button are placed relative to them.
     */
    public int nLeft=0,nTop=0;

    /**
     * Buttons are looked up by creation order in initBitmap. The roles are: 0–5 rooms, 6
     * back/exit, 7 change room, 8 a notice, 9 open the prize panel, 10 rewarded video, 11 and 12
     * cycle roomidx, 13 calendar action, 14 close the calendar, 15 prize panel and its close, 16
     * claim the prize, 17 shown instead of 16 until enough games are played.
     */
    public BitButtonArray buttons;

    /**
     * While true, onDraw advances and draws the coin particles, and it clears this flag once every
     * coin has passed the bottom limit.
     */
    public boolean goldenShowing = false;
    public int ndensity;

    /**
     * Loads the names, particles, buttons and bitmaps, and sets the layout. Past the splash check,
     * onDraw and onTouchEvent dereference buttons, background and infoPanel without null checks,
     * so this method must have run before showingSplash is cleared.
     */
    public void initBitmap(){
        RoleName = new String[12];
        RoleName[0] = "小静";
        RoleName[1] = "兔兔";
        RoleName[2] = "甜甜";
        RoleName[3] = "阿花";
        RoleName[4] = "阿梅";
        RoleName[5] = "胡小美";
        RoleName[6] = "小白";
        RoleName[7] = "滑板小子";
        RoleName[8] = "小金";
        RoleName[9] = "怪叔叔";
        RoleName[10] = "阿酷";
        RoleName[11] = "Boy";
        random = new Random();
        particles = new IntPair[50];

        // Each coin gets its own column that is changePix_X(16) wide, with random jitter inside
        // it. For example, if that width is 32, coin 3 lands at x 96 to 127. Random.nextInt needs
        // a positive bound, so the three scaled bounds here must be at least 1, or an
        // IllegalArgumentException is thrown.
        for (int i = 0; i < (50); i++) {
            particles[i] = new IntPair(0);
            particles[i].x = 0;
            particles[i].y = 0;
            int seed = random.nextInt(Utils.changePix_X(16));
            particles[i].x = Utils.changePix_X(16) * i + seed;
            int seed1 = random.nextInt(Utils.changePix_Y(100));
            // The start height is the sum of two random terms, so it ranges from 0 up to
            // changePix_Y(160) + changePix_Y(100) − 2.
            particles[i].y = random.nextInt(Utils.changePix_Y(160)) + seed1;
        }


        goldenShowing = false;
        // The order of the NewButton1280 calls fixes the index of each button, and every
        // GetButton(n) in this file relies on it. Adding or reordering calls shifts those indices.
        buttons = new BitButtonArray();
        buttons.NewButton1280(getResources(), R.drawable.djyw_ql, "");
        buttons.NewButton1280(getResources(), R.drawable.djyw_ql, "");
        buttons.NewButton1280(getResources(), R.drawable.djyw_ql, "");
        buttons.NewButton1280(getResources(), R.drawable.djyw_ql, "");
        buttons.NewButton1280(getResources(), R.drawable.djyw_ql, "");
        buttons.NewButton1280(getResources(), R.drawable.djyw_ql, "");
        buttons.NewButton1280(getResources(), R.drawable.jbdz1, "");
        buttons.NewButton1280(getResources(), R.drawable.dj_btn1280, ""); //7
        buttons.NewButton1280(getResources(), R.drawable.dm_btn1280, ""); //8
        buttons.NewButton1280(getResources(), R.drawable.pm_btn1280, ""); //9
        buttons.NewButton1280(getResources(), R.drawable.yjdl_btn1280, ""); //10
        buttons.NewButton1280(getResources(), R.drawable.tzb_ql, ""); //11
        buttons.NewButton1280(getResources(), R.drawable.sgt_btn1280, ""); //12
        buttons.NewButton1280(getResources(), R.drawable.clock_ql, ""); //13
        buttons.NewButton1280(getResources(), R.drawable.jbdz1, ""); //14
        buttons.NewButton1280(getResources(), R.drawable.jbdz1, ""); //15
        buttons.NewButton1280(getResources(), R.drawable.rw_btn, ""); //16

        buttons.NewButton1280(getResources(), R.drawable.rwwc_btn, ""); //17


        buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.djyw_qh);
        buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.djyw_qh);
        buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.djyw_qh);
        buttons.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.djyw_qh);
        buttons.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.djyw_qh);
        buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.djyw_qh);
        buttons.GetButton(6).bitButtonDown = From1280(getResources(), R.drawable.jbdz);

        buttons.GetButton(7).bitButtonDown = From1280(getResources(), R.drawable.dj_btn1280);
        buttons.GetButton(8).bitButtonDown = From1280(getResources(), R.drawable.dm_btn_down1280);
        buttons.GetButton(9).bitButtonDown = From1280(getResources(), R.drawable.pm_btn_down1280);
        buttons.GetButton(10).bitButtonDown = From1280(getResources(), R.drawable.yjdl_btn_down1280);

        buttons.GetButton(13).bitButtonDown = From1280(getResources(), R.drawable.clock_ql_down);
        buttons.GetButton(14).bitButtonDown = From1280(getResources(), R.drawable.jbdz);
        buttons.GetButton(15).bitButtonDown = From1280(getResources(), R.drawable.jbdz);
        buttons.GetButton(16).bitButtonDown = From1280(getResources(), R.drawable.rw_btn);

        buttons.GetButton(17).bitButtonDown = From1280(getResources(), R.drawable.rwwc_btn);

        // Button 10 gets a gray bitmap for its disabled state. onDraw disables the button while
        // engine.nNetVideo is above 0.
        buttons.GetButton(10).bitButtonGray = From1280(getResources(), R.drawable.gift_btn_disable);
        buttons.GetButton(10).grayWhenDisabled = true;

        maleAvatar = From1280(getResources(), R.drawable.tubiao_gz_gj);
        femaleAvatar = From1280(getResources(), R.drawable.tubiao_midsy);
        trayBitmap = From1280(getResources(), R.drawable.anniusm);
        trayHighlight = From1280(getResources(), R.drawable.anniusy);
        progressFrame = From1280(getResources(), R.drawable.jinduk);
        progressFill = From1280(getResources(), R.drawable.jindu1);
        clockPanel = null;
        prizePanel = null;
        goldenCoin = From1280(getResources(), R.drawable.huangguan);
        loginStamp  = From1280(getResources(), R.drawable.dayun);
        loginDoneIcon = From1280(getResources(), R.drawable.nanren_yld);
        loginPendingIcon = From1280(getResources(), R.drawable.nanren_wld);
        // Button 16 gets the same gray handling, and it is disabled once today's prize has been
        // claimed.
        buttons.GetButton(16).bitButtonGray = From1280(getResources(), R.drawable.rw_btn_disbale);
        buttons.GetButton(16).grayWhenDisabled = true;

        // The panel and navigation buttons start hidden. onDraw later sets 0–5 from roomCount once
        // lobbyReady is set, and it sets 10 again on every frame.
        buttons.GetButton(7).Visibled = false;
        buttons.GetButton(8).Visibled = false;
        buttons.GetButton(11).Visibled = false;
        buttons.GetButton(12).Visibled = false;
        buttons.GetButton(13).Visibled = false;
        buttons.GetButton(14).Visibled = false;
        buttons.GetButton(15).Visibled = false;
        buttons.GetButton(16).Visibled = false;
        buttons.GetButton(17).Visibled = false;


        background = From1280strech(getResources(), R.drawable.bjjm);
        infoPanel = From1280(getResources(), R.drawable.djdl);
        // Centres the background. nTop becomes negative when the background is taller than the
        // screen, which pushes it up.
        nLeft = LayoutUtil.centerOffset(background, engine.screenWidth, 2);
        nTop = (engine.screenHeight - background.getHeight()) / 2;
        {
            // For buttons 0–10, the calls in the second group below run later, so their positions
            // are the ones in effect when this method returns.
            buttons.SetButtonPos(0, changePix_X(80), changePix_Y(120));
            buttons.SetButtonPos(1, changePix_X(300), changePix_Y(120));
            buttons.SetButtonPos(2, changePix_X(520), changePix_Y(120));
            buttons.SetButtonPos(3, changePix_X(80), changePix_Y(120));
            buttons.SetButtonPos(4, changePix_X(300), changePix_Y(120));
            buttons.SetButtonPos(5, changePix_X(520), changePix_Y(120));
            buttons.SetButtonPos(6, changePix_X(694), changePix_Y(400));
            buttons.SetButtonPos(7, changePix_X(614), changePix_Y(397));
            buttons.SetButtonPos(8, changePix_X(544), changePix_Y(380));
            buttons.SetButtonPos(9, changePix_X(394), changePix_Y(380));
            buttons.SetButtonPos(10, changePix_X(244), changePix_Y(380));

            buttons.SetButtonPos(11, changePix_X(0), changePix_Y(200));
            buttons.SetButtonPos(12, changePix_X(800) - buttons.GetButton(12).GetWidth(), changePix_Y(200));


            // The room buttons form a three-by-two grid relative to the background. The columns
            // sit at 50, 300 and 550, and the rows at 138 and 267, in Utils.changePix units.
            buttons.SetButtonPos(0, nLeft + Utils.changePix_X(50), nTop + Utils.changePix_Y(138));
            buttons.SetButtonPos(1, nLeft + Utils.changePix_X(300), nTop + Utils.changePix_Y(138));
            buttons.SetButtonPos(2, nLeft + Utils.changePix_X(550), nTop + Utils.changePix_Y(138));
            buttons.SetButtonPos(3, nLeft + Utils.changePix_X(50), nTop + Utils.changePix_Y(267));
            buttons.SetButtonPos(4, nLeft + Utils.changePix_X(300), nTop + Utils.changePix_Y(267));
            buttons.SetButtonPos(5, nLeft + Utils.changePix_X(550), nTop + Utils.changePix_Y(267));

            buttons.SetButtonPos(7, changePix_X(614), changePix_Y(397));
            // Right-aligns button 6 against the 800-unit width at the top edge by subtracting the
            // button's own width.
            buttons.SetButtonPos(6, changePix_X(800) - buttons.GetButton(6).GetWidth(), changePix_Y(0));
            buttons.SetButtonPos(8, changePix_X(380), changePix_Y(410));
            buttons.SetButtonPos(9, changePix_X(300), changePix_Y(408));
            buttons.SetButtonPos(10, changePix_X(420), changePix_Y(408));

            buttons.SetButtonPos(13, nLeft + Utils.changePix_X(340), nTop + Utils.changePix_Y(380));
            buttons.SetButtonPos(14, MelsaliaApplication.getInstance().screenWidth - buttons.GetButton(12).GetWidth(), 0);
            buttons.SetButtonPos(15, nLeft + Utils.changePix_X(720), nTop + Utils.changePix_Y(0));
            buttons.SetButtonPos(16, nLeft + Utils.changePix_X(630), nTop + Utils.changePix_Y(195));
            buttons.SetButtonPos(17, nLeft + Utils.changePix_X(630), nTop + Utils.changePix_Y(195));
        }
        // The digit bitmaps start as null. They are loaded only when onDraw first shows the
        // calendar panel.
        digitBitmaps = new Bitmap[10];
        for (int i = 0; i < 10; i++)
            digitBitmaps[i] = null;

    }


    /**
     * The init task is started last, after engine and context are assigned, because it receives
     * this view. The draw thread is not started here but in surfaceCreated.
     */
    public NetRoomView(Context context, GameEngine engine_)
    {

        super(context);
        engine = engine_;
        getHolder().addCallback(this);
        this.context = context;

        roomidx = 0;
        bneedredraw = true;
        ndrawscore = 0;
        this.showingSplash = true;


        NetRoomInitTask initTask = new NetRoomInitTask(this);
        Thread t = new Thread(initTask);
        t.start();
    }

    public boolean dirty = false;
    public boolean showingSplash = true;
    public int roomidx;
    public boolean bneedredraw;    // Need to redraw the view ?
    public int ndrawscore;


    /**
     * Same scaling as changePix_X, but against a base passed in by the caller instead of the
     * screen width.
     */
    public int changePix_X(int x, int ndensity) {
        return ndensity * x / 800;
    }

    /**
     * Same as changePix_Y, but against a base passed in by the caller instead of the screen
     * height.
     */
    public int changePix_Y(int y, int ndensity) {
        return ndensity * y / 480;

    }


    /**
     * Decodes a bitmap drawn for 1280×720. It uses decodeBgResource123 only when the application
     * screen is exactly 1280×720, and decode1280 on any other size. For example, 1280×800 takes
     * the decode1280 path.
     */
    public Bitmap From1280(Resources res, int r) {
        Bitmap bmp;
        if(MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720)
        {
            bmp = Utils.decodeBgResource123(res, r);
        }
        else{
            bmp = Utils.decode1280(res, r);
        }
        return bmp;
    }

    /**
     * Uses the same exact-size test as From1280, but any other screen size uses the stretching
     * decoder. It loads the full-screen background and both panel backdrops.
     */
    public Bitmap From1280strech(Resources res, int r) {
        Bitmap bmp;
        if(MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720)
        {
            bmp = Utils.decodeBgResource123(res, r);
        }
        else{
            bmp = Utils.decodestrechxy1280(res, r);
        }
        return bmp;
    }

    /**
     * Skips a null canvas, a null bitmap or a recycled bitmap, so drawing before lazy loading or
     * after destroyBitmap draws nothing instead of throwing. The paint argument is not passed on,
     * and the bitmap is drawn with a null Paint.
     */
    public void JoyDraw(Canvas canvas, Bitmap image, float x, float y, Paint paint) {
        if  (canvas == null || image == null || image.isRecycled())
            return;
        canvas.drawBitmap(image, x, y, null);
    }

    /**
     * Scales from a 1280×720 layout with one factor. It uses height/720 unless the screen is
     * taller than 16:9, where height/width is above 0.5625, in which case it uses width/1280. For
     * example, 1280×800 has a ratio of 0.625, so the factor is 1.0 and 90 stays 90. At 1920×1080
     * the ratio is exactly 0.5625, so height is used and the factor is 1.5.
     */
    public int changePix_X_1280(int i) {
        int width = MelsaliaApplication.getInstance().screenWidth;
        int height = MelsaliaApplication.getInstance().screenHeight;

        float fwidth = width / 1280.0f;
        float fheight = height / 720.0f;
        float f = fheight;
        if((float)height/width  > 0.5625)
        {
            f = fwidth;
        }
        return (int)(f * i );

    }


    /**
     * Computes the same factor as changePix_X_1280, so x and y scale equally and the aspect ratio
     * is kept.
     */
    public int changePix_Y_1280(int i) {
        int width = MelsaliaApplication.getInstance().screenWidth;
        int height = MelsaliaApplication.getInstance().screenHeight;

        float fwidth = width / 1280.0f;
        float fheight = height / 720.0f;
        float f = fheight;
        if((float)height/width  > 0.5625)
        {
            f = fwidth;
        }
        return (int)(f * i );

    }

    @Override
    public void onDraw(Canvas canvas) {

        // While the splash is showing, only the application background is drawn, and the relogin
        // message below is not sent.
        if (canvas == null)
            return;

        if (showingSplash) {
            Bitmap bmp = MelsaliaApplication.getInstance().background;
            if ( bmp != null)
                JoyDraw(canvas, bmp, 0, 0, null);

            return;
        }
        // The flag is cleared before sending, so the 'k' message for nreloginidx goes out once. It
        // is sent only when the index is in [0, roomCount).
        if (engine.brelogin && engine.nreloginidx >= 0 && engine.nreloginidx < engine.roomCount) {
            engine.brelogin = false;


            // The message carries the relogin room index as its second char.
            char[] msgs = new char[129];
            // Clear the message buffer
            for (int i = 0; i < 129; i++)
                msgs[i] = (char) 0;

            msgs[0] = 'k';
            msgs[1] = (char) (engine.nreloginidx);

            engine.sendmsg(msgs);
        }

        // Clears to black first, so no earlier frame shows where the background does not cover the
        // surface.
        canvas.drawColor(Color.BLACK);

        // draw background image
        JoyDraw(canvas, background, 0, 0, null);

        // Six is the fixed number of room buttons, and it caps how many rooms can be shown.
        int roomButtons = 6;
        if (engine.lobbyReady) {
            // Only the first roomCount room buttons, capped at six, are made visible.
            for (int i = 0; i < roomButtons; i++) {
                if (i >= 0 && i < engine.roomCount)
                    buttons.GetButton(i).Visibled = true;
                else
                    buttons.GetButton(i).Visibled = false;
            }
        }

        {
            // Copies the engine score on every frame.
            ndrawscore = engine.myscore;

            {
                buttons.GetButton(10).Visibled = false;
                buttons.GetButton(10).Enabled = true;
                // Button 10 is recomputed on every frame and starts hidden. It is shown while a
                // rewarded ad is loaded, none is loading and adVideoCount is below 5. With
                // nNetVideo above 0 it is shown but disabled, which uses the gray bitmap set up in
                // initBitmap.
                if ((engine.nNetVideo == 0) && engine.rewardedAdLoaded && !engine.rewardedAdLoading && engine.adVideoCount < 5) {
                    buttons.GetButton(10).Visibled = true;

                }
                if(engine.nNetVideo > 0){
                    buttons.GetButton(10).Visibled = true;
                    buttons.GetButton(10).Enabled = false;
                }


            }

            // Draws every visible button before the text and popups, so those layer on top. The
            // open panel then redraws its own buttons over its backdrop.
            buttons.Draw(canvas);

            // A new Paint is built on each frame, so the text size changed later inside the prize
            // panel does not carry over to the next frame.
            Paint paint = new Paint();
            paint.setTextSize(Utils.changePix_X_1280(30));
            paint.setAntiAlias(true);//去掉锯齿
            paint.setColor(Color.rgb(82, 34, 0));
            paint.setTextAlign(Paint.Align.LEFT);//left algined

            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            paint.setColor(Color.WHITE);
            // The name and score go at the bottom left, beside the avatar that is drawn further
            // down.
            canvas.drawText(engine.loginName, Utils.changePix_X(100), Utils.changePix_Y(433), paint);
            canvas.drawText(String.valueOf(engine.myscore), Utils.changePix_X(100), Utils.changePix_Y(460), paint);
            paint.setColor(Color.WHITE);

            paint.setTextAlign(Paint.Align.CENTER);
            String strTmp = "歡迎來到TileTown，祝您玩的愉快";
            canvas.drawText(strTmp, Utils.changePix_X(400), Utils.changePix_Y(105), paint);
            paint.setTextAlign(Paint.Align.CENTER);

            strTmp = Integer.toString(engine.onlineCount);


            // If in the lobby
            if (buttons.GetButton(0).Visibled) {
                for (int i = 0; i < roomButtons; i++) {
                    if (buttons.GetButton(i).Visibled) {
                        paint.setColor(Color.BLACK);

                        strTmp = Integer.toString(i + 1);

                        // roomNames and roomOnline are indexed by button index, so both arrays
                        // need an entry for every visible room button.
                        strTmp = engine.roomNames[i];
                        canvas.drawText(strTmp, buttons.GetButton(i).left + Utils.changePix_X(90), buttons.GetButton(i).top + Utils.changePix_Y(28), paint);

                        paint.setColor(Color.rgb(96, 13, 4));
                        StringBuilder builder = new StringBuilder("連線");
                        // The online label is built from the prefix, roomOnline[i] and the suffix
                        // by LayoutUtil.appendWithSuffix.
                        strTmp = LayoutUtil.appendWithSuffix(builder, engine.roomOnline[i], "人");
                        canvas.drawText(strTmp, buttons.GetButton(i).left + Utils.changePix_X(90), buttons.GetButton(i).top + changePix_Y_1280(90), paint);
                    }
                }
            }

            {
                Bitmap bp;
                int nx = 0;
                int ny = 0;
                // A mysex of 0 picks the male avatar, and any other value picks the female one.
                if ((engine.mysex == 0)) {
                    bp = maleAvatar;
                } else {
                    bp = femaleAvatar;
                }
                JoyDraw(canvas, bp, Utils.changePix_X(10), Utils.changePix_Y(410), null);
                paint.setTextAlign(Paint.Align.LEFT);
                // Not yet having the room list takes priority over matching a table. Both popups
                // centre infoPanel, using centerOffset horizontally and half the leftover height
                // vertically, with the caption offset by 50 and 66 units.
                if (!engine.gotRoomList) {
                    String caption = "正在獲取房間信息...";
                    nx = LayoutUtil.centerOffset(infoPanel, engine.screenWidth, 2);
                    ny = (engine.screenHeight - infoPanel.getHeight()) / 2;
                    paint.setColor(Color.WHITE);
                    JoyDraw(canvas, infoPanel, nx, ny, null);
                    canvas.drawText(caption, nx + Utils.changePix_X(50), ny + Utils.changePix_Y(66), paint);
                } else if (engine.matchingTable) {
                    String strMsg = "正在為您配桌，請稍候...";
                    nx = LayoutUtil.centerOffset(infoPanel, engine.screenWidth, 2);
                    ny = (engine.screenHeight - infoPanel.getHeight()) / 2;
                    paint.setColor(Color.WHITE);
                    JoyDraw(canvas, infoPanel, nx, ny, null);
                    canvas.drawText(strMsg, nx + Utils.changePix_X(50), ny + Utils.changePix_Y(66), paint);
                }
            }

            if (buttons.GetButton(15).Visibled) {
                // The prize backdrop is decoded on first use and kept until destroyBitmap.
                if (prizePanel == null) {
                    prizePanel = From1280strech(getResources(), R.drawable.rw_bg);
                }
                JoyDraw(canvas, prizePanel, 0, 0, null);


                // Once today's game count reaches GameRound, button 16 replaces 17. After
                // nGetTadayPrize becomes 1, button 16 is disabled and moved down to y 195. Until
                // then it is enabled at y 178.
                if (engine.nTadayGameCount >= engine.GameRound) {
                    buttons.GetButton(16).Visibled = true;
                    buttons.GetButton(17).Visibled = false;
                    if (engine.nGetTadayPrize == 1) {
                        buttons.GetButton(16).Enabled = false;
                        buttons.SetButtonPos(16, nLeft + Utils.changePix_X(630), nTop + Utils.changePix_Y(195));
                    } else {
                        buttons.GetButton(16).Enabled = true;
                        buttons.SetButtonPos(16, nLeft + Utils.changePix_X(630), nTop + Utils.changePix_Y(178));
                    }
                } else {
                    buttons.GetButton(16).Visibled = false;
                    buttons.GetButton(17).Visibled = true;
                }


                buttons.GetButton(15).Draw(canvas);

                buttons.GetButton(16).Draw(canvas);
                buttons.GetButton(17).Draw(canvas);


                strTmp = "今日打滿" + Integer.toString(engine.GameRound) + "局，獲得" + Integer.toString(engine.PrizeCount) + "金幣贈送(" + Integer.toString(engine.nTadayGameCount) + "/" + Integer.toString(engine.GameRound) + ")";
                paint.setColor(Color.WHITE);

                // The smaller text size stays in effect for the rest of this frame's drawing.
                paint.setTextSize(Utils.changePix_Y(22));
                canvas.drawText(strTmp, Utils.changePix_X(100), Utils.changePix_Y(210), paint);


                int progressX = Utils.changePix_X(530);
                int progressY = Utils.changePix_Y(195);
                JoyDraw(canvas, progressFrame, progressX, progressY, null);

                {
                    int max;
                    // The fill width is the bar width divided by GameRound, then multiplied by the
                    // games played. For example, a 300-pixel bar with GameRound 7 gives 42 per
                    // game, so 3 games give 126. At 7 or more games, the full 300 is used instead
                    // of 294. Zero games, or a GameRound of 0, skips the fill and avoids dividing
                    // by zero.
                    if (engine.nTadayGameCount > 0 && engine.GameRound > 0) {
                        max = progressFill.getWidth() / engine.GameRound;
                        max *= engine.nTadayGameCount;
                        if (engine.nTadayGameCount >= engine.GameRound) {
                            max = progressFill.getWidth();
                        }
                        // Saving and restoring the canvas limits the clip to the fill bitmap, so
                        // later drawing is not cut off.
                        canvas.save();
                        canvas.clipRect(progressX, progressY, progressX + max, progressY + progressFill.getHeight());
                        JoyDraw(canvas, progressFill, progressX, progressY, null);
                        canvas.restore();
                    }
                }

            }
            else
            {
                // Closing the panel any other way also keeps its claim buttons hidden on every
                // frame.
                buttons.GetButton(15).Visibled = false;
                buttons.GetButton(16).Visibled = false;
                buttons.GetButton(17).Visibled = false;
            }


            if (buttons.GetButton(13).Visibled) {
                // The calendar backdrop and all ten digits are loaded together the first time.
                // DrawClockNum reads digitBitmaps[0].getWidth(), so it is only reached after this
                // load.
                if (clockPanel == null) {
                    clockPanel = From1280strech(getResources(), R.drawable.sgt_bj);

                    digitBitmaps[0] = From1280(getResources(), R.drawable.clock0);
                    digitBitmaps[1] = From1280(getResources(), R.drawable.clock1);
                    digitBitmaps[2] = From1280(getResources(), R.drawable.clock2);
                    digitBitmaps[3] = From1280(getResources(), R.drawable.clock3);
                    digitBitmaps[4] = From1280(getResources(), R.drawable.clock4);
                    digitBitmaps[5] = From1280(getResources(), R.drawable.clock5);
                    digitBitmaps[6] = From1280(getResources(), R.drawable.clock6);
                    digitBitmaps[7] = From1280(getResources(), R.drawable.clock7);
                    digitBitmaps[8] = From1280(getResources(), R.drawable.clock8);
                    digitBitmaps[9] = From1280(getResources(), R.drawable.clock9);

                }

                JoyDraw(canvas, clockPanel, 0, 0, null);

                // Seven day slots are spaced changePix_X(104) apart, so nPrize needs at least
                // seven entries. For example, with logincount 3, days 0 and 1 get the done icon
                // and a stamp, day 2 gets the done icon only, and days 3–6 get the pending icon.
                for (int i = 0; i < 7; i++) {
                    int val = engine.nPrize[i];
                    DrawClockNum(canvas, val, Utils.changePix_X(60) + Utils.changePix_X(104) * i, Utils.changePix_Y(290));

                    if (i < engine.logincount) {
                        JoyDraw(canvas, loginDoneIcon, Utils.changePix_X(60) + Utils.changePix_X(104) * i, Utils.changePix_Y(220), null);
                        if (i != engine.logincount - 1)
                            JoyDraw(canvas, loginStamp, Utils.changePix_X(55) + Utils.changePix_X(104) * i, Utils.changePix_Y(240), null);
                    } else
                        JoyDraw(canvas, loginPendingIcon, Utils.changePix_X(60) + Utils.changePix_X(104) * i, Utils.changePix_Y(220), null);


                }

                buttons.GetButton(13).Draw(canvas);
                buttons.GetButton(14).Draw(canvas);
            }

            // Each frame moves every coin down by Utils.changePix_Y(55) and draws only those above
            // changePix_Y(480). For example, with unscaled values, a coin starting at y 200 is
            // drawn at 255, 310, 365, 420 and 475, and then passes the limit at 530.
            if (goldenShowing) {
                boolean bfinish = true;
                int waitlen = Utils.changePix_Y(480);
                for (int i = 0; i < 50; i++) {
                    particles[i].y += Utils.changePix_Y(55);
                    // coins that have fallen off the screen are no longer drawn
                    if (particles[i].y < waitlen) {
                        JoyDraw(canvas, goldenCoin, particles[i].x, particles[i].y, null);
                        bfinish = false;
                    }
                }

                if (bfinish) {
                    goldenShowing = false;
                    Log.v("123", "stop show golden");
                }
            }

        }
    }


    // Draw a number found on the clock
    public void DrawClockNum(Canvas canvas, int num, int nx, int ny) {
        // Splits num into six decimal digits, so values from 0 to 999999 are drawn and anything
        // from 1000000 up draws nothing. Leading zeros are skipped until a nonzero digit appears,
        // but the ones digit is always drawn, so 0 shows as "0". For example, 3050 gives the
        // digits 0,5,0,3,0,0 from ones upward and draws 3, 0, 5, 0. A negative num yields negative
        // digits, which the range check skips. Each digit advances by the width of the zero bitmap
        // and is raised by changePix_Y(6).
        int[] datas = new int[10];
        for (int i = 0; i < 10; i++)
            datas[i] = 0;

        if (num >= 1000000)
            return;

        datas[5] = num / 100000;
        int temp = num - datas[5] * 100000;
        datas[4] = temp / 10000;
        temp = temp - datas[4] * 10000;
        datas[3] = temp / 1000;
        temp = temp - datas[3] * 1000;
        datas[2] = temp / 100;
        temp = temp - datas[2] * 100;
        datas[1] = temp / 10;
        temp = temp - datas[1] * 10;
        datas[0] = temp % 10;
        int drawit = 0;
        int offx = 0;
        for (int i = 5; i >= 0; i--) {
            drawit = datas[i];
            if ((drawit >= 0) && (drawit <= 9)) {
                if ((offx > 0) || ((drawit > 0) || (i == 0))) {
                    JoyDraw(canvas, digitBitmaps[drawit], nx + offx * digitBitmaps[0].getWidth(), ny - Utils.changePix_Y(6), null);
                    offx++;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Touches are ignored while the splash is showing.
        if (showingSplash) {
            return false;
        }
        int touchX, touchY;
        char[] msgs;
        touchX = (int) me.getX();
        touchY = (int) me.getY();
        int ret = -1;
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // The open panel makes input modal. With the prize panel open, only 15 and 16 are
            // tested, and with the calendar open, only 13 and 14. Otherwise every button is
            // tested. Button 17 is never hit-tested.
            if(buttons.GetButton(15).Visibled){
                if (buttons.GetButton(15).OnClick(touchX, touchY))
                    ret = 15;
                else if (buttons.GetButton(16).OnClick(touchX, touchY))
                    ret = 16;


            }
            else if (buttons.GetButton(13).Visibled) {
                if (buttons.GetButton(13).OnClick(touchX, touchY))
                    ret = 13;
                else if (buttons.GetButton(14).OnClick(touchX, touchY))
                    ret = 14;
            }
            else
                ret = buttons.OnClick(touchX, touchY);


            // Returning true on a hit keeps the rest of the gesture coming to this view, so the
            // later move and up events arrive.
            if (ret >= 0) {
                bneedredraw = true;
                return true;
            }
        } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
            buttons.OnMove(touchX, touchY);
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            bneedredraw = true;
            if(buttons.GetButton(15).Visibled){
                if (buttons.GetButton(15).OnMouseUp(touchX, touchY))
                    ret = 15;
                else if (buttons.GetButton(16).OnMouseUp(touchX, touchY))
                    ret = 16;


            }
            else if (buttons.GetButton(13).Visibled) {
                if (buttons.GetButton(13).OnMouseUp(touchX, touchY))
                    ret = 13;
                else if (buttons.GetButton(14).OnMouseUp(touchX, touchY))
                    ret = 14;
            }
            else
                ret = buttons.OnMouseUp(touchX, touchY);

            // Indices 0–5 are the room buttons, and ret is the room index sent in the 'k' message.
            if (ret >= 0 && ret <= 5) {

                // Joining a room sends two messages in order: 'k' with the room index, then a 'q'
                // request. Setting matchingTable selects the "matching a table" popup in onDraw,
                // which is drawn only while gotRoomList is set.
                msgs = new char[129];
                // Clear the message buffer
                for (int i = 0; i < 129; i++)
                    msgs[i] = (char) 0;

                msgs[0] = 'k';
                msgs[1] = (char) ret;

                engine.sendmsg(msgs);

                msgs = new char[129];
                // Clear the message buffer
                for (int i = 0; i < 129; i++)
                    msgs[i] = (char) 0;
                msgs[0] = 'q';
                msgs[1] = '\u0013';
                msgs[2] = 1;
                engine.sendmsg(msgs);
                engine.matchingTable = true;
            }

            else if (ret == 6) {
                {
                    // When button 7 is visible, button 6 brings back the room grid and hides 7.
                    // Otherwise it leaves the lobby by clearing stayOnline, disconnecting and
                    // posting message 1 to uiHandler.
                    if (buttons.GetButton(7).Visibled) {
                        for (int i = 0; i < 6; i++)
                            buttons.GetButton(i).Visibled = true;
                        buttons.GetButton(7).Visibled = false;
                    } else {
                        {
                            engine.stayOnline = false;
                            engine.disconnectsvr();
                            engine.uiHandler.sendEmptyMessage(1);
                        }
                    }
                }

            }

            // Change room
            else if (ret == 7) {

                msgs = new char[129];
                // Clear the message buffer
                for (int i = 0; i < 129; i++)
                    msgs[i] = (char) 0;
                // Changing room sends the same 'q' request as joining, but without the 'k' room
                // selection.
                msgs[0] = 'q';
                msgs[1] = '\u0013';
                msgs[2] = 1;
                engine.sendmsg(msgs);
                engine.matchingTable = true;
            }
            else if (ret == 9) {
                {
                    // The prize panel does not open while either panel is already showing. That
                    // path returns false before the redraw flag below is set. Button 6 stays
                    // hidden until button 15 closes the panel.
                    if(buttons.GetButton(13).Visibled || buttons.GetButton(15).Visibled)
                        return false;
                    buttons.GetButton(15).Visibled = true;
                    buttons.GetButton(6).Visibled = false;
                }
            } else if (ret == 8) {
                // Hands the notice text to uiHandler under what 111.
                Message msg = Message.obtain();
                msg.what = 111;
                msg.obj = "暫未開放";
                engine.uiHandler.sendMessage(msg);
            }
            else if (ret == 10) {
                // Opens a confirmation dialog for the rewarded video. The confirm listener
                // receives this view, and the decline listener gets nothing.
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.about)
                        .setTitle(R.string.about)
                        .setMessage("觀看視頻廣告，領取" + Integer.toString(engine.nNetVideoCount) + "遊戲幣獎勵！每日限領1次")
                        .setNegativeButton("不用了", new PrizeDeclineListener())
                        .setPositiveButton("領取", new PrizeConfirmListener(this))
                        .show();
            }

            else if (ret == 11) {
                // Buttons 11 and 12 cycle roomidx between 0 and 1. Incrementing past 1 wraps to 0,
                // and decrementing below 0 wraps to 1.
                roomidx++;
                if (roomidx >= 2)
                    roomidx = 0;
            }

            else if (ret == 12) {
                roomidx--;
                if (roomidx < 0)
                    roomidx = 1;
            }

            else if (ret == 13) {
                msgs = new char[129];
                // Clear the message buffer
                for (int i = 0; i < 129; i++)
                    msgs[i] = (char) 0;

                // A '\b' command with all other chars zero.
                msgs[0] = '\b';

                engine.sendmsg(msgs);
            }

            else if (ret == 14) {
                // Closing the calendar shows button 6 again.
                buttons.GetButton(13).Visibled = false;
                buttons.GetButton(14).Visibled = false;
                buttons.GetButton(6).Visibled = true;
            }

            else if (ret == 15) {
                buttons.GetButton(15).Visibled = false;
                buttons.GetButton(16).Visibled = false;
                buttons.GetButton(17).Visibled = false;
                buttons.GetButton(6).Visibled = true;
            }

            else if (ret == 16) {
                Log.e("123", "duiju jiangli");
                msgs = new char[129];
                // Clear the message buffer
                for (int i = 0; i < 129; i++)
                    msgs[i] = (char) 0;

                // The same '\b' command with the fourth char set to 1. Button 16 is disabled right
                // away, but onDraw resets Enabled from nGetTadayPrize on every frame while the
                // panel is open.
                msgs[0] = '\b';
                msgs[3] = 1;
                engine.sendmsg(msgs);
                buttons.GetButton(16).Enabled = false;


            }



            bneedredraw = true;
        }
        // Move events, up events and downs that hit no button fall through to the SurfaceView
        // handling.
        return super.onTouchEvent(me);

    }

    /**
     * Releases the buttons and every loaded bitmap, and the panels only if they were ever decoded.
     * The fields keep their references, so later drawing relies on JoyDraw skipping recycled
     * bitmaps.
     */
    public void destroyBitmap() {
        buttons.destroy();
// First release all bitmap objects
        Utils.recycle(background);
        Utils.recycle(trayBitmap);

        Utils.recycle(trayHighlight);
        Utils.recycle(infoPanel);

        Utils.recycle(digitBitmaps);
        Utils.recycle(goldenCoin);
        Utils.recycle(loginDoneIcon);
        Utils.recycle(loginPendingIcon);
        Utils.recycle(progressFrame);
        Utils.recycle(progressFill);
        Utils.recycle(maleAvatar);
        Utils.recycle(femaleAvatar);
        Utils.recycle(loginStamp);
        if(clockPanel != null)
            Utils.recycle(clockPanel);
        if(prizePanel != null) {
            Utils.recycle(prizePanel);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Only logs before the normal detach.
        TLog.e("NetRoomView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Only marks the view for redraw. The button positions from initBitmap are not recomputed
        // for the new size.
        bneedredraw = true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new draw thread is made each time the surface is created. Its run flag is set before
        // it starts.
        drawThread = new RoomDrawThread(this, this.getHolder(), this);
        drawThread.setFlag(true);
        drawThread.start();//线程开始工作
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the run flag, then waits for the thread to end. An interrupted join is swallowed
        // and retried, so this callback returns only after the draw thread has finished and can no
        // longer touch the surface.
        drawThread.setFlag(false);
        boolean retry = true;
        while (retry) {
            try {
                drawThread.join();//等待线程执行完毕
                retry = false;
            } catch (InterruptedException e) {
            }

        }
    }

}
