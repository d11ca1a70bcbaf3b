/*
 * Shows a character-selection screen on a SurfaceView. The constructor picks four distinct random
 * characters into engine.randomSeats, then starts initTask on a new thread while loading is true.
 * While loading is true, onDraw paints only the application's shared background and touches are
 * ignored. Once loading is cleared, onDraw paints the centred background, the table, four
 * character images and the button row. Positions are written for an 800x480 design and scaled to
 * the real screen by changePix_X and changePix_Y. A draw thread lives from surfaceCreated to
 * surfaceDestroyed; the prev and next buttons change seat 0, and two other buttons post messages
 * to engine.uiHandler.
 */
package net.melsalia.daltezo;

import util.LayoutUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import app.daltezo.callback.InputDrawThread;
import app.daltezo.callback.InputInitRunnable;

import java.util.Random;

public class InputView extends SurfaceView implements SurfaceHolder.Callback {
    
    // 游戏引擎的引用
    public final GameEngine engine;
    
    /**
     * Null until initBitmap runs; onDraw and onTouchEvent only use it once loading is false.
     */
    public BitButtonArray buttons;
    
    // 需要对surface的生命周期进行跟踪，以及需要做一个专门绘图的线程
    public InputDrawThread drawThread;
    
    /**
     * Drawn at (nLeft, nTop); initBitmap computes both offsets once, from this bitmap's size.
     */
    public Bitmap gameBackground;
    
    public Bitmap tableBitmap;
    
    public int nLeft = 0;
    
    /**
     * Half the vertical space left over by gameBackground. It is negative when the bitmap is
     * taller than the screen, which shifts the image up so it stays centred.
     */
    public int nTop = 0;
    
    /**
     * Index 0 is the player's own character, a portrait from InitRole; indexes 1 to 3 are avatars
     * from InitAvatar. Each index matches the same index in engine.randomSeats.
     */
    public Bitmap playerBitmaps[];
    
    public Bitmap extraBitmap;
    
    /**
     * Maps an x in the 800-wide design space to screen pixels with integer division. For example,
     * 673 on a 1280-wide screen gives 673*1280/800 = 1076 (1076.8 truncated).
     */
    public int changePix_X(int x) {
        return (x * engine.screenWidth / 800);
    }
    
    /**
     * Same scaling for y against 480 rows: 408 on a 720-high screen gives 408*720/480 = 612.
     */
    public int changePix_Y(int y) {
        return (y * engine.screenHeight / 480);
    }
    
    /**
     * Variant that scales against a given extent h instead of engine.screenWidth.
     */
    public int changePix_X(int x, int h) {
        return (x * h / 800);
    }
    
    public int changePix_Y(int y, int h) {
        return (y * h / 480);
    }
    
    public InputView(Context context, GameEngine e) {
        super(context);
        this.engine = e;
        // 取得句柄
        getHolder().addCallback(this);
        
        Random random = new Random();
        
        // 为四个座位随机分配不重复的人物，最多尝试1000次
        for (int i = 0; i < 4; i++) {
            int nCount = 0;
            while (true) {
                nCount++;
                // nextInt(12) yields 0 to 11, one value per character image; the inner loop
                // rejects a value already held by an earlier seat.
                engine.randomSeats[i] = random.nextInt(12);
                
                boolean bfound = false;
                for (int j = 0; j < i; j++) {
                    if (engine.randomSeats[i] == engine.randomSeats[j]) {
                        bfound = true;
                        break;
                    }
                }
                
                // The 1000-attempt cap ends the loop even if the last draw still matches an
                // earlier seat, in which case that duplicate is kept.
                if (!bfound || nCount >= 1000) {
                    break;
                }
            }
        }
        
        // Set before the loader thread starts, so onDraw and onTouchEvent stay in their loading
        // branch. initTask runs off the UI thread.
        loading = true;
        new Thread(initTask).start();
    }
    
    /**
     * Chooses the decoder by screen size: exactly 1280x720 uses decodeBgResource123, and any other
     * size uses decode1280. The size is read from MelsaliaApplication, not from engine.
     */
    public Bitmap From1280(Resources r, int id) {
        int w = MelsaliaApplication.getInstance().screenWidth;
        int h = MelsaliaApplication.getInstance().screenHeight;
        if (w == 1280 && h == 720) {
            return Utils.decodeBgResource123(r, id);
        } else {
            return Utils.decode1280(r, id);
        }
    }
    
    /**
     * Same choice as From1280, but other sizes go through decodestrechxy1280; only the full-screen
     * background is loaded this way here.
     */
    public Bitmap From1280strech(Resources r, int id) {
        int w = MelsaliaApplication.getInstance().screenWidth;
        int h = MelsaliaApplication.getInstance().screenHeight;
        if (w == 1280 && h == 720) {
            return Utils.decodeBgResource123(r, id);
        } else {
            return Utils.decodestrechxy1280(r, id);
        }
    }
    
    /**
     * Seat values 0..11 become image ids 1..12. Seat 0 gets the role image and the others get
     * avatars. language 2 swaps the table and first-button images.
     */
    public void initBitmap() {
        playerBitmaps = new Bitmap[4];
        gameBackground = From1280strech(getResources(), R.drawable.seat_bg);
        
        if (engine.language == 2) {
            tableBitmap = From1280(getResources(), R.drawable.seat_table_en);
        } else {
            tableBitmap = From1280(getResources(), R.drawable.seat_table_zh);
        }
        
        extraBitmap = From1280(getResources(), R.drawable.seat_extra);
        
        playerBitmaps[0] = InitRole(engine.randomSeats[0] + 1);
        playerBitmaps[1] = InitAvatar(engine.randomSeats[1] + 1);
        playerBitmaps[2] = InitAvatar(engine.randomSeats[2] + 1);
        playerBitmaps[3] = InitAvatar(engine.randomSeats[3] + 1);
        
        // 背景水平居中
        nLeft = LayoutUtil.centerOffset(gameBackground, engine.screenWidth, 2);
        nTop = (engine.screenHeight - gameBackground.getHeight()) / 2;
        
        TLog.v("123", "gameBgrnd.getWidth():" + gameBackground.getWidth() + ",gameBgrnd.getHeight():"
                + gameBackground.getHeight());
        TLog.v("123", "nLeft:" + nLeft + ",nTop:" + nTop);
        
        // 初始化按钮位图
        buttons = new BitButtonArray();
        
        // GetButton, SetButtonPos and the indexes returned in onTouchEvent all address buttons 0
        // to 5 in the order of these NewButton1280 calls, so that order must stay fixed.
        if (engine.language == 2) {
            buttons.NewButton1280(getResources(), R.drawable.in_start_en, "");
        } else {
            buttons.NewButton1280(getResources(), R.drawable.in_start_zh, "");
        }
        buttons.NewButton1280(getResources(), R.drawable.in_prev, "");
        buttons.NewButton1280(getResources(), R.drawable.in_next, "");
        buttons.NewButton1280(getResources(), R.drawable.in_plate, "");
        buttons.NewButton1280(getResources(), R.drawable.in_plate, "");
        buttons.NewButton1280(getResources(), R.drawable.g_back, "");
        
        // Only buttons 0, 1, 2 and 5 get a pressed image; the two plate buttons, 3 and 4, get
        // none.
        if (engine.language == 2) {
            buttons.GetButton(0).bitButtonDown = From1280(getResources(),
                    R.drawable.in_start_en_down);
        } else {
            buttons.GetButton(0).bitButtonDown = From1280(getResources(),
                    R.drawable.in_start_zh_down);
        }
        
        buttons.GetButton(1).bitButtonDown = From1280(getResources(),
                R.drawable.in_prev_down);
        buttons.GetButton(2).bitButtonDown = From1280(getResources(),
                R.drawable.in_next_down);
        buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.g_back_down);
        
        // Design coordinates are scaled to the screen; for example, button 0 at (673,408) lands at
        // (1076,612) on a 1280x720 screen.
        buttons.SetButtonPos(0, changePix_X(673), changePix_Y(408));
        buttons.SetButtonPos(1, changePix_X(170), changePix_Y(320));
        buttons.SetButtonPos(2, changePix_X(530), changePix_Y(320));
        buttons.SetButtonPos(3, changePix_X(8), changePix_Y(420));
        buttons.SetButtonPos(4, changePix_X(250), changePix_Y(420));
        // Right-aligns the back button at the top: changePix_X(800) is the full screen width, so
        // subtracting the button's own width puts its right edge on the screen edge.
        buttons.SetButtonPos(5, changePix_X(800) - buttons.GetButton(5).GetWidth(),
                0);
    }
    
    public Bitmap InitAvatar(int id) {
        // Ids 1 to 12 pick face1 to face12; any other id falls back to face11.
        switch (id) {
            case 1:
                return From1280(getResources(), R.drawable.face1);
            case 2:
                return From1280(getResources(), R.drawable.face2);
            case 3:
                return From1280(getResources(), R.drawable.face3);
            case 4:
                return From1280(getResources(), R.drawable.face4);
            case 5:
                return From1280(getResources(), R.drawable.face5);
            case 6:
                return From1280(getResources(), R.drawable.face6);
            case 7:
                return From1280(getResources(), R.drawable.face7);
            case 8:
                return From1280(getResources(), R.drawable.face8);
            case 9:
                return From1280(getResources(), R.drawable.face9);
            case 10:
                return From1280(getResources(), R.drawable.face10);
            case 11:
                return From1280(getResources(), R.drawable.face11);
            case 12:
                return From1280(getResources(), R.drawable.face12);
            default:
                return From1280(getResources(), R.drawable.face11);
        }
    }
    
    public Bitmap InitRole(int id) {
        // Same mapping onto the portrait set, used only for seat 0; out-of-range ids fall back to
        // portrait11.
        switch (id) {
            case 1:
                return From1280(getResources(), R.drawable.portrait1);
            case 2:
                return From1280(getResources(), R.drawable.portrait2);
            case 3:
                return From1280(getResources(), R.drawable.portrait3);
            case 4:
                return From1280(getResources(), R.drawable.portrait4);
            case 5:
                return From1280(getResources(), R.drawable.portrait5);
            case 6:
                return From1280(getResources(), R.drawable.portrait6);
            case 7:
                return From1280(getResources(), R.drawable.portrait7);
            case 8:
                return From1280(getResources(), R.drawable.portrait8);
            case 9:
                return From1280(getResources(), R.drawable.portrait9);
            case 10:
                return From1280(getResources(), R.drawable.portrait10);
            case 11:
                return From1280(getResources(), R.drawable.portrait11);
            case 12:
                return From1280(getResources(), R.drawable.portrait12);
            default:
                return From1280(getResources(), R.drawable.portrait11);
        }
    }
    
    public void JoyDraw(Canvas c, Bitmap bmp, float xp, float yp, Paint p) {
        if (c == null || bmp == null) {
            return;
        }
        
        // Recycled bitmaps are skipped because Android throws when a recycled bitmap is drawn.
        if (bmp.isRecycled()) {
            return;
        }
        
        c.drawBitmap(bmp, xp, yp, null);
    }
    
    /**
     * May run before the loading thread has created buttons, when the view leaves the window
     * first.
     */
    public void destroyBitmap() {
        // Only buttons is null-checked here; the bitmap fields go to Utils.recycle as they are, so
        // they are null if initBitmap has not run yet.
        if (buttons != null) buttons.destroy();
        Utils.recycle(gameBackground);
        Utils.recycle(extraBitmap);
        Utils.recycle(tableBitmap);
        Utils.recycle(playerBitmaps);
    }
    
    /**
     * onDraw and onTouchEvent check this before touching buttons or playerBitmaps, which only
     * exist after initBitmap.
     */
    public boolean loading = true;
    
    /**
     * Field initialisers run before the constructor body, so this task already exists when the
     * constructor starts it on a new thread.
     */
    public final InputInitRunnable initTask = new InputInitRunnable(this);
    
    /**
     * Suppresses the lint warning for calling onDraw directly; this method does so to render into
     * the locked surface canvas.
     */
    @SuppressLint("WrongCall")
    public void myDraw() {
        Canvas canvas = null;
        try {
            // 锁定整个Canvas,在内存中获得Canvas
            canvas = getHolder().lockCanvas(null);
            // Holding the holder's monitor serialises frame drawing with any other code that
            // synchronises on the same holder.
            synchronized (getHolder()) {
                // 更新屏幕显示内容
                this.onDraw(canvas);
            }
        } catch (Exception e) {
            // the draw thread draws the frame again
            bneedredraw = true;
        } finally {
            // Every successful lockCanvas needs a matching unlockCanvasAndPost, or the surface
            // stays locked.
            if (null != canvas) {
                // 显示内存中的画面
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
    
    @Override
    public void onDraw(Canvas c) {
        if (c == null)
            return;
        
        // While loading, only the application's splash background is drawn, and only if it is
        // non-null; buttons and player bitmaps are not touched.
        if (loading) {
            if (MelsaliaApplication.getInstance().background != null) {
                JoyDraw(c, MelsaliaApplication.getInstance().background, 0, 0, null);
            }
            return;
        }
        
        // The black fill clears the margins around a background that is narrower or shorter than
        // the screen.
        c.drawColor(Color.BLACK);
        JoyDraw(c, gameBackground, nLeft, nTop, null);
        // The table is centred horizontally with the same helper as the background and pinned to
        // the top, since changePix_Y(0) is 0.
        JoyDraw(c, tableBitmap, LayoutUtil.centerOffset(tableBitmap, engine.screenWidth, 2), changePix_Y(0), null);
        JoyDraw(c, playerBitmaps[1], changePix_X(535), changePix_Y(168), null);
        JoyDraw(c, playerBitmaps[2], changePix_X(340), changePix_Y(100), null);
        JoyDraw(c, playerBitmaps[3], changePix_X(150), changePix_Y(168), null);
        // Seat 0's portrait is drawn after the three avatars, so it covers any of them it
        // overlaps.
        JoyDraw(c, playerBitmaps[0], changePix_X(275), changePix_Y(270), null);
        buttons.Draw(c);
    }
    
    // 视图从窗口移除时释放位图
    @Override
    public final void onDetachedFromWindow() {
        TLog.e("GameView", "onDetachedFromWindow");
        destroyBitmap();
        super.onDetachedFromWindow();
    }
    
    public boolean bneedredraw = true;
    
    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event declines the whole gesture, so later events of that
        // touch do not reach this view.
        if (loading) {
            return false;
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // OnClick returns a button index, or a negative value on a miss. Consuming the down
            // event on a hit keeps that gesture's move and up events coming to this view.
            if (buttons.OnClick((int) event.getX(), (int) event.getY()) >= 0) {
                bneedredraw = true;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            buttons.OnMove((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            bneedredraw = true;
            
            boolean ret = false;
            // OnMouseUp gives the index of the button released over, negative for none; that index
            // alone selects the action below.
            int result = buttons.OnMouseUp((int) event.getX(), (int) event.getY());
            if (result >= 0) {
                ret = true;
            }
            
            if (result == 0) {
                // Index 0 posts message 6 and index 5 posts message 1 to the engine's UI handler.
                engine.uiHandler.sendEmptyMessage(6);
            } else if (result == 1) {
                // Prev steps the player's character backwards with wrap-around: 0 becomes -1, is
                // reset to 11, and InitRole(12) loads portrait12.
                engine.randomSeats[0]--;
                if (engine.randomSeats[0] < 0) {
                    engine.randomSeats[0] = 11;
                }
                playerBitmaps[0] = InitRole(engine.randomSeats[0] + 1);
            } else if (result == 2) {
                // Next steps forwards with wrap-around: 11 becomes 12, is reset to 0, and
                // InitRole(1) loads portrait1.
                engine.randomSeats[0]++;
                if (engine.randomSeats[0] > 11) {
                    engine.randomSeats[0] = 0;
                }
                playerBitmaps[0] = InitRole(engine.randomSeats[0] + 1);
            } else if (result == 3) {
                // 无操作
            } else if (result == 4) {
                // 无操作
            } else if (result == 5) {
                engine.uiHandler.sendEmptyMessage(1);
            }
            
            if (ret)
                bneedredraw = true;
        }
        // Every event that does not return early above ends in the default SurfaceView handling.
        return super.onTouchEvent(event);
    }
    
    // SurfaceHolder变化时标记重绘
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size or format change leaves the last frame out of date, so a full redraw is
        // requested.
        bneedredraw = true;
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 当surface被创建的时候
        // 启动绘图线程
        drawThread = new InputDrawThread(this, getHolder(), this);
        drawThread.setFlag(true);
        drawThread.start();
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 当surface被摧毁的时候
        
        drawThread.setFlag(false);
        // 等待drawThread安全退出
        boolean retry = true;
        // join is retried after an interruption, so this callback does not return while the draw
        // thread is still alive.
        while (retry) {
            try {
                drawThread.join(); // 等待
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
