package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;
import java.util.Calendar;

/**
 * Game surface: holds every bitmap and both button arrays, draws through the helpers below and
 * advances the engine from OnTimer.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public int dealerIndex;
    public Bitmap background;
    public BitButtonArray buttons;
    public BitButtonArray talkButtons;

    public boolean inputLocked;
    public boolean autoRestart;
    // guards against re-entering engine.ontimer()
    public boolean dialogOpen;
    public final GameEngine engine;
    public final Game game;

    public Bitmap cursorBitmap;
    public Bitmap frontBitmap;
    public Bitmap frameBitmap;
    public Bitmap panelBitmap;
    public Bitmap boardBitmap;
    public Bitmap shadowBitmap;
    public Bitmap borderBitmap;
    public Bitmap cursorImage;
    public Bitmap eastImage;
    public Bitmap tipBitmap;
    public Bitmap markerBitmap;
    public Bitmap hiddenBitmap;
    public Bitmap[] chooseBitmaps;
    public Bitmap[] backBitmaps;
    public Bitmap bannerImage;
    public Bitmap infoImage;
    public Bitmap caiShenBitmap;
    public Bitmap bankerBitmap;
    public Bitmap[] avatarBitmaps;
    public Bitmap[] rankBitmaps;
    public Bitmap[] iconBitmaps;
    public Bitmap[] actionBitmaps;
    public Bitmap[] effectBitmaps;
    public Bitmap[] ccTileBitmaps;
    public Bitmap[] digitImages;
    public Bitmap flatBitmap;
    public Bitmap clockImage;
    public Bitmap chiBitmap;
    public Bitmap discardBitmap;
    public Bitmap arrowImage;
    public Bitmap bottomSeat;
    public Bitmap backTileImage;
    public Bitmap poolBitmap = null;
    public Bitmap glowBitmap = null;
    public Bitmap itemBitmap = null;
    public Bitmap adBitmap = null;
    public Bitmap lightBitmap = null;
    public Bitmap maskBitmap = null;

    public Bitmap overlayBitmap = null;
    public Bitmap cornerBitmap = null;
    public Bitmap badgeBitmap = null;
    public Bitmap pointerImage = null;

    public Bitmap[] blankImages;
    public boolean drawPending = false;
    public boolean bwaitingdraw;
    // whether the ting sound has already been played for each seat
    public final boolean[] playerFlags = new boolean[4];
    public final int[] releaseIndex = new int[4];
    public final int[] pressIndex = new int[4];
    public final int[] hoverIndex = new int[4];

    public boolean hintShown;
    public int pendingAction;
    public int slowTickCounter;
    public int fastTickCounter;
    public boolean animating;
    public final int[] lastCcCounts = new int[4];
    public boolean isTouching = false;
    public int selectedIndex;
    public int pendingNum;
    public long startTime;
    public boolean countdownActive = false;
    public int adCountdown;
    public int currentSeat = 0;
    public final char[] charBuffer;

    // init button and relate views
    public void InitButton() {
        // Button order fixes the index GetButton(n) returns, and OnTimer reads indices 2 and 3.
        // Both branches add 35 buttons so indices line up across modes; insert or remove in both
        // together.
        buttons = new BitButtonArray();
        if (engine.gameMode == 2) {
            buttons.NewButton1280(getResources(), 2131099828, "");
            buttons.NewButton1280(getResources(), 2131099816, "");
            buttons.NewButton1280(getResources(), 2131099819, "");
            buttons.NewButton1280(getResources(), 2131099831, "");
            buttons.NewButton1280(getResources(), 2131099682, "");
            buttons.NewButton1280(getResources(), 2131099834, "");
            buttons.NewButton1280(getResources(), 2131099813, "");
            buttons.NewButton1280(getResources(), 2131099836, "");
            buttons.NewButton1280(getResources(), 2131099690, "");
            buttons.NewButton1280(getResources(), 2131099740, "");
            buttons.NewButton1280(getResources(), 2131100142, "");
            buttons.NewButton1280(getResources(), 2131099840, "");
            buttons.NewButton1280(getResources(), 2131099983, "");
            buttons.NewButton1280(getResources(), 2131099774, "");
            buttons.NewButton1280(getResources(), 2131099774, "");
            buttons.NewButton1280(getResources(), 2131099774, "");
            buttons.NewButton1280(getResources(), 2131100130, "");
            buttons.NewButton1280(getResources(), 2131100169, "");
            buttons.NewButton1280(getResources(), 2131099825, "");
            buttons.NewButton1280(getResources(), 2131099852, "");
            buttons.NewButton1280(getResources(), 2131099854, "");
            buttons.NewButton1280(getResources(), 2131099856, "");
            buttons.NewButton1280(getResources(), 2131099720, "");
            buttons.NewButton1280(getResources(), 2131099726, "");
            buttons.NewButton1280(getResources(), 2131099822, "");
            buttons.NewButton1280(getResources(), 2131099797, "");
            buttons.NewButton1280(getResources(), 2131099799, "");
            buttons.NewButton1280(getResources(), 2131099672, "");
            buttons.NewButton1280(getResources(), 2131100097, "");
            buttons.NewButton1280(getResources(), 2131099676, "");
            buttons.NewButton1280(getResources(), 2131099808, "");
            buttons.NewButton1280(getResources(), 2131099806, "");
            buttons.NewButton1280(getResources(), 2131099692, "");
            buttons.NewButton1280(getResources(), 2131099874, "");
            buttons.NewButton1280(getResources(), 2131099873, "");
        } else {
            buttons.NewButton1280(getResources(), 2131099736, "");
            buttons.NewButton1280(getResources(), 2131099688, "");
            buttons.NewButton1280(getResources(), 2131099694, "");
            buttons.NewButton1280(getResources(), 2131099738, "");
            buttons.NewButton1280(getResources(), 2131099682, "");
            // This picks one of two images from gameStarted at build time only. A later change to
            // gameStarted does not swap it until InitButton runs again.
            if (engine.gameStarted)
                buttons.NewButton1280(getResources(), 2131099744, "");
            else
                buttons.NewButton1280(getResources(), 2131099742, "");
            buttons.NewButton1280(getResources(), 2131099680, "");
            buttons.NewButton1280(getResources(), 2131099748, "");
            buttons.NewButton1280(getResources(), 2131099690, "");
            buttons.NewButton1280(getResources(), 2131099740, "");
            buttons.NewButton1280(getResources(), 2131100142, "");
            buttons.NewButton1280(getResources(), 2131099770, "");
            buttons.NewButton1280(getResources(), 2131099983, "");
            buttons.NewButton1280(getResources(), 2131099774, "");
            buttons.NewButton1280(getResources(), 2131099774, "");
            buttons.NewButton1280(getResources(), 2131099774, "");
            buttons.NewButton1280(getResources(), 2131100130, "");
            buttons.NewButton1280(getResources(), 2131100169, "");
            buttons.NewButton1280(getResources(), 2131099723, "");
            buttons.NewButton1280(getResources(), 2131099955, "");
            buttons.NewButton1280(getResources(), 2131099957, "");
            buttons.NewButton1280(getResources(), 2131099959, "");
            buttons.NewButton1280(getResources(), 2131099720, "");
            buttons.NewButton1280(getResources(), 2131099726, "");
            buttons.NewButton1280(getResources(), 2131099698, "");
            buttons.NewButton1280(getResources(), 2131099797, "");
            buttons.NewButton1280(getResources(), 2131099799, "");
            buttons.NewButton1280(getResources(), 2131099672, "");
            buttons.NewButton1280(getResources(), 2131100097, "");
            buttons.NewButton1280(getResources(), 2131099676, "");
            buttons.NewButton1280(getResources(), 2131099746, "");
            buttons.NewButton1280(getResources(), 2131099696, "");
            buttons.NewButton1280(getResources(), 2131099692, "");
            buttons.NewButton1280(getResources(), 2131100021, "");
            buttons.NewButton1280(getResources(), 2131100020, "");
        }
        // Talk buttons are a separate array with their own indices 0 to 4.
        talkButtons = new BitButtonArray();
        talkButtons.NewButton1280(getResources(), 2131099901, "");
        talkButtons.NewButton1280(getResources(), 2131099752, "");
        talkButtons.NewButton1280(getResources(), 2131099752, "");
        talkButtons.NewButton1280(getResources(), 2131099752, "");
        talkButtons.NewButton1280(getResources(), 2131099752, "");
    }

    /**
     * -1 marks "none" in every per-seat index. For lastCcCounts it also makes the first comparison
     * in OnTimer see a change, unless GetCCCount itself returns -1, so GetRealHu runs on the first
     * pass.
     */
    public void InitLast() {
        for (int i = 0; i < 4; ++i) {
            hoverIndex[i] = -1;
            pressIndex[i] = -1;
            releaseIndex[i] = -1;
            lastCcCounts[i] = -1;
        }
        isTouching = false;
        inputLocked = false;
        currentSeat = 0;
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
        if (role == 1) bitmap = From1280(getResources(), 2131099653);
        else if (role == 2) bitmap = From1280(getResources(), 2131099657);
        else if (role == 3) bitmap = From1280(getResources(), 2131099658);
        else if (role == 4) bitmap = From1280(getResources(), 2131099659);
        else if (role == 5) bitmap = From1280(getResources(), 2131099660);
        else if (role == 6) bitmap = From1280(getResources(), 2131099661);
        else if (role == 7) bitmap = From1280(getResources(), 2131099662);
        else if (role == 8) bitmap = From1280(getResources(), 2131099663);
        else if (role == 9) bitmap = From1280(getResources(), 2131099664);
        else if (role == 10) bitmap = From1280(getResources(), 2131099654);
        else if (role == 11) bitmap = From1280(getResources(), 2131099655);
        else if (role == 12) bitmap = From1280(getResources(), 2131099656);
        else {// default
            bitmap = From1280(getResources(), 2131099653);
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
        int w = MelsaliaApplication.getInstance().screenWidth;
        int h = MelsaliaApplication.getInstance().screenHeight;
        int Cutx = 0;
        int Cuty = 0;
        canvas.drawBitmap(stm, x + Cutx, y + Cuty, null);
    }

    public void JoyDrawBlend(Canvas canvas, Bitmap stm, float x, float y, Paint paint) {
        if (canvas == null || stm == null) return;
        if (stm.isRecycled()) return;
        Paint p1 = new Paint();
        // Alpha 120 of 255 draws the bitmap at roughly 47% opacity.
        p1.setAlpha(120);
        canvas.drawBitmap(stm, x, y, p1);
    }

    /**
     * Logic center
     */
    public void OnTimer() {
        // Online game: onnettimer runs on every call, but ontime runs only once every 50 calls.
        // fastTickCounter wraps at 10 and slowTickCounter at 5, so 10 × 5 = 50.
        int _seat = 0;
        if (engine.gameStarted) {
            int connectStatus = engine.onnettimer();
            if (connectStatus == 1) {

            } else if (connectStatus == 2) {
                // The engine fills up to 10 chars; only the first four, one per seat, are read.
                char[] actions = new char[10];
                engine.getplayeraction(actions);
                for (int i = 0; i < 4; i++)
                    game.players[i].action = actions[i];
                engine.bannerShown = true;
            }
            fastTickCounter++;
            if (fastTickCounter < 10) return;
            fastTickCounter = 0;
            slowTickCounter++;
            if (slowTickCounter < 5) return;
            slowTickCounter = 0;
            // Only a zero result with state 1 sends an automatic move. Any other result just falls
            // through to set bannerShown.
            pendingNum = engine.ontime();
            if (pendingNum == 0)
                if (game.state == 1)
                    if (game.activeSeat == 0) {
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
                        } else if (game.canDiscard) {
                            // The held tile is copied into PlayedMj first because MjToChar encodes
                            // PlayedMj for the discard message.
                            game.players[0].PlayedMj.rank = game.players[0].HandMj.rank;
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
            engine.bannerShown = true;
        } else {
            if (dealerIndex > 0) {
                dealerIndex--;
                // bannerShown is set once, exactly on the call where the countdown reaches 0.
                if (dealerIndex == 0)
                    engine.bannerShown = true;
            }
            if (drawPending) {
                if (engine.startTime > 0) {
                    // pendingAction is shared with the countdown block below. When both
                    // drawPending and countdownActive are on, each call adds 2, so both thresholds
                    // are reached sooner.
                    pendingAction++;
                    if (pendingAction >= 50) {
                        pendingAction = 0;
                        // Seconds left out of ten minutes, whole-second division of milliseconds.
                        // Example: 125 999 ms since lastUpdateTime gives 600 - 125 = 475. Past ten
                        // minutes it drops to 0 or below, and the startTime > 0 check then stops
                        // further updates.
                        engine.startTime = 10 * 60 - (Calendar.getInstance().getTime().getTime() - engine.lastUpdateTime) / 1000;
                        engine.bannerShown = true;
                    }
                }
            }

            if (countdownActive) {
                pendingAction++;
                if (pendingAction >= 10) {
                    pendingAction = 0;
                    // Five-second countdown from startTime. Example: 2 300 ms elapsed gives 5 - 2
                    // = 3. It keeps going negative; nothing here clears countdownActive.
                    int t = (int) (5 - (Calendar.getInstance().getTime().getTime() - startTime) / 1000);

                    // Only a changed value sets bannerShown, so equal results on later checks cost
                    // nothing.
                    if (adCountdown != t) {
                        adCountdown = t;
                        engine.bannerShown = true;
                    }
                }
            }
            // There is no finally here. If ontimer throws, dialogOpen stays true and every later
            // call skips this block.
            if (!dialogOpen && !bwaitingdraw) {
                dialogOpen = true;
                int re = engine.ontimer();
                dialogOpen = false;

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
                    // This returns without setting bannerShown unless a touch is in progress.
                    if (!isTouching) return;
                } else if (re == 2) {
                    char[] actions = new char[10];
                    engine.getplayeraction(actions);
                    for (_seat = 0; _seat < 4; _seat++) {
                        game.players[_seat].action = actions[_seat];
                    }
                } else if (re == 3) {
                    GetGameInfo();
                    char[] actions = new char[10];
                    engine.getplayeraction(actions);

                    for (_seat = 0; _seat < 4; _seat++) {
                        game.players[_seat].action = actions[_seat];
                    }
                } else {
                    // Any other result changes nothing and leaves bannerShown as it was.
                    return;
                }
                engine.bannerShown = true;
            }
        }
    }

    // play effectives
    public void PlaySoundForNet1() {
        // Sounds are skipped entirely when autoRestart is set or there is no sound pool, and each
        // sound also waits for engine.ready.
        if (autoRestart || MelsaliaApplication.getInstance().soundPool == null) return;
        for (int i = 0; i < 4; i++) {
            int sex = 0;
            // A randomSeats value below 6 selects the first voice set; 6 and above select the
            // second.
            if (engine.randomSeats[i] < 6) sex = 0;
            else sex = 1;
            if (game.players[i].bDrawPlay) {
                char c = game.players[i].PlayedMj.suit;
                char c0 = game.players[i].PlayedMj.rank;
                if (sex == 1) zhenrenyuyin(c, c0, true);
                else zhenrenyuyin(c, c0, false);
            }
            if (game.players[i].action == 1)
                if (engine.ready)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 108 : 67);
            if (game.players[i].action == 2)
                if (engine.ready)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 110 : 69);
            if (game.players[i].bting)                            //ting
            {
                // The ting sound plays at most once per seat; this method sets playerFlags but
                // never clears it.
                if (!playerFlags[i] && engine.ready)             //1st
                {
                    playerFlags[i] = true;
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 109 : 68);
                }
            }

            if (game.players[i].action == 5)
                if (engine.ready)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 113 : 72);
            // A hu flag and action 3 share the same sound, so both being true in one pass plays it
            // once.
            if (game.players[i].bhu || game.players[i].action == 3)
                if (engine.ready)
                    MelsaliaApplication.getInstance().soundPool.play(sex == 1 ? 111 : 70);
            char hand = game.players[i].HandMj.suit;

            if (game.players[i].bHand && hand == 4)
                if (engine.ready)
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
        if (level == 1) stm = From1280(getResources(), 2131099932);
        else if (level == 2) stm = From1280(getResources(), 2131099936);
        else if (level == 3) stm = From1280(getResources(), 2131099937);
        else if (level == 4) stm = From1280(getResources(), 2131099938);
        else if (level == 5) stm = From1280(getResources(), 2131099939);
        else if (level == 6) stm = From1280(getResources(), 2131099940);
        else if (level == 7) stm = From1280(getResources(), 2131099941);
        else if (level == 8) stm = From1280(getResources(), 2131099942);
        else if (level == 9) stm = From1280(getResources(), 2131099943);
        else if (level == 10) stm = From1280(getResources(), 2131099933);
        else if (level == 11) stm = From1280(getResources(), 2131099934);
        else if (level == 12) stm = From1280(getResources(), 2131099935);
        else {
            stm = From1280(getResources(), 2131099934);
        }
        return stm;
    }

    public int changePix_X_800(int x, int y) {
        // Coordinates are authored for an 800×480 layout. When height/width is 0.5625 or less,
        // height decides the scale instead of width. Example: 1920×1080 gives 0.5625, so scale is
        // 1080/480 = 2.25 and x = 100 becomes 225. A 1280×960 screen gives 0.75, so scale is
        // 1280/800 = 1.6 and x = 100 becomes 160.
        float xx = MelsaliaApplication.getInstance().screenWidth / 800f;
        float yy = MelsaliaApplication.getInstance().screenHeight / 480f;
        float ppp = (float) MelsaliaApplication.getInstance().screenHeight / MelsaliaApplication.getInstance().screenWidth;
        if (!(ppp > 0.5625)) xx = yy;
        return (int) ((x) * xx);
    }

    public int changePix_Y_800(int x, int y) {
        float xx = MelsaliaApplication.getInstance().screenWidth / 800f;
        float yy = MelsaliaApplication.getInstance().screenHeight / 480f;
        float ppp = (float) MelsaliaApplication.getInstance().screenHeight / MelsaliaApplication.getInstance().screenWidth;
        if (!(ppp > 0.5625)) xx = yy;
        return (int) ((x) * xx);
    }

    /**
     * Bitmaps are recycled but the fields keep their references, so the isRecycled checks in the
     * draw helpers are what stop later draws from touching them.
     */
    public void destroyBitmap() {
        if (buttons != null) buttons.destroy();
        if (talkButtons != null) talkButtons.destroy();
        Utils.recycle(frontBitmap);
        Utils.recycle(caiShenBitmap);
        Utils.recycle(frameBitmap);
        Utils.recycle(panelBitmap);
        Utils.recycle(boardBitmap);
        Utils.recycle(cursorBitmap);
        Utils.recycle(shadowBitmap);
        Utils.recycle(borderBitmap);
        Utils.recycle(cursorImage);
        Utils.recycle(background);
        Utils.recycle(eastImage);
        Utils.recycle(tipBitmap);
        Utils.recycle(markerBitmap);
        Utils.recycle(hiddenBitmap);
        Utils.recycle(bankerBitmap);
        Utils.recycle(clockImage);
        Utils.recycle(chiBitmap);
        Utils.recycle(discardBitmap);
        Utils.recycle(arrowImage);
        Utils.recycle(backTileImage);
        Utils.recycle(itemBitmap);
        Utils.recycle(adBitmap);
        Utils.recycle(lightBitmap);
        Utils.recycle(maskBitmap);
        Utils.recycle(overlayBitmap);
        Utils.recycle(badgeBitmap);
        Utils.recycle(cornerBitmap);
        Utils.recycle(pointerImage);
        Utils.recycle(chooseBitmaps);
        Utils.recycle(backBitmaps);
        Utils.recycle(actionBitmaps);
        Utils.recycle(effectBitmaps);
        Utils.recycle(avatarBitmaps);
        Utils.recycle(rankBitmaps);
        Utils.recycle(ccTileBitmaps);
        Utils.recycle(iconBitmaps);
        Utils.recycle(digitImages);
        Utils.recycle(bannerImage);
        Utils.recycle(bottomSeat);
        Utils.recycle(flatBitmap);
        Utils.recycle(infoImage);
        Utils.recycle(poolBitmap);
        Utils.recycle(glowBitmap);
        Utils.recycle(blankImages);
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
}
