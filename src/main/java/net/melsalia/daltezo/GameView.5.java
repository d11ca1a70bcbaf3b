package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.Utils;
import app.daltezo.callback.Tile;
import java.util.Timer;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    public final GameEngine engine;
    public final Game game;
    public boolean inputLocked;
    public boolean autoRestart;
    public boolean drawnGame;
    public boolean dialogOpen;
    public Timer timer;
    public boolean dragging;
    public Bitmap flatBitmap;
    public Bitmap infoImage;
    public Bitmap bottomSeat;
    public Bitmap bannerImage;
    public Bitmap[] backgroundTiles;
    public Bitmap[] chooseBitmaps;
    public BitButton btnOk;

    public final int releaseIndex[] = new int[4];
    public final int pressIndex[] = new int[4];
    public final int hoverIndex[] = new int[4];
    public boolean isTouching = false;
    public Bitmap lightBitmap = null;
    public final Tile hoverTile;
    public final char charBuffer[];
    public final boolean huable[] = new boolean[20];
    public int currentSeat = 0;
    public final Tile allTiles[] = new Tile[40];
    public final int fanScores[] = new int[40];
    public final int fanTypes[] = new int[40];
    public final int fanFlags[] = new int[40];
    public int nWidth = 480;
    public int nHeight = 320;
    /**
     * Suit 4 is offset from 135, and other suits use 36 per suit. For example, suit 1 rank 5 gives
     * 36 + 5 - 1 = 40, and suit 4 rank 1 gives 136.
     */
    public int MjToChar(Tile tile) {
        if(tile.suit == 4)
        {
            return (135 + tile.rank);
        }
        return (36 * tile.suit + tile.rank) - 1;
    }

    public int PlaySoundList(){
        int minBehume;
        char sound[] = new char[10];
        int nSound = engine.getsoundlist(sound);
        if(!autoRestart) {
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
                    if(engine.characterIds[who]>=6)
                        woman = true;
                    switch (sound[0]){
                        case 0:
                            if(engine.ready) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(108);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(67);
                                }
                            }
                            break;
                        case 4:
                            if(engine.ready) {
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
                            if(engine.ready) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(114);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(73);
                                }
                            }
                            break;
                        case 1:
                        case 2:
                            if(engine.ready) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(110);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(69);
                                }
                            }
                            break;
                        case 5:
                            if(engine.ready) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(113);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(72);
                                }
                            }
                            break;
                        case 6:
                            if(engine.ready) {
                                if(woman) {
                                    MelsaliaApplication.getInstance().soundPool.play(109);
                                }else {
                                    MelsaliaApplication.getInstance().soundPool.play(68);
                                }
                            }
                            break;
                        case 19:
                            if(engine.ready) {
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
        if(dialogOpen){
            return;
        }
        if(!game.started){
            return;
        }
        // dialogOpen guards against re-entry and is cleared on every path past the started check.
        dialogOpen =true;
        if(game.currentPlayer==0&&game.players[0].bHand){

            // recompute the ting flags when the hand has changed
            if(GetgMjCount(0)!=pressIndex[0]||releaseIndex[0]!=GetCCCount()||!engine.tingEnabled)
                if(engine.tingEnabled){
                    isTouching =false;
                    if(!game.players[0].bting) {
                        pressIndex[0] = GetgMjCount(0);
                        releaseIndex[0] = GetCCCount();
                        Log.e("123", "enable gettingmj" + pressIndex[0]+" "+releaseIndex[0]);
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
                            // isTouching is set only when gettingmj reported at least one entry.
                            isTouching = true;
                        }
                    }else{
                        isTouching = false;
                    }

                }
            // hoverIndex[0] caches the CC count, so the fan message below is posted once per
            // change, not on every call.
            if(hoverIndex[0]!=GetCCCount()){
                hoverIndex[0] = GetCCCount();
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
        dialogOpen =false;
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
        if(currentSeat==0){
            return;
        }
        int Mwidth = changePix_X(76)  ;
        int MhalfWidth = changePix_X(100) ;
        int top = changePix_Y(232);
        int interval = changePix_Y(68) ;
        // Each full row of 10 raises the panel by one interval. A count of 3 or less, or of 20 or
        // more, starts from the 300 baseline instead of 232.
        top = top-currentSeat/10* interval;
        if(currentSeat>=20||currentSeat<=3){
            top = changePix_Y(300);
            top = top-currentSeat/10* interval;
        }
        int left  = 0;
        int width = changePix_X(800);
        // Fewer than 10 entries are centred. With 5 entries at 800 wide, width = 5*76 + 40 = 420
        // and left = (800 - 380)/2 - 20 = 190.
        if(currentSeat<10) {
            left =  (changePix_X(800) - changePix_X(76)* currentSeat) / 2 - changePix_X(20);
            width = changePix_X(76)* currentSeat+ changePix_X(40);
        }
        // The backdrop is loaded once and reused; the scaled copy below is recycled after each
        // draw.
        if(lightBitmap==null){
            lightBitmap = From1280strech(getResources(), R.drawable.shuan);
        }
        interval = changePix_Y(68) ;
        int proportionY = interval*( (currentSeat-1)/10+1)/lightBitmap.getHeight();
        Matrix ma=new Matrix();
        float proportionX = width/lightBitmap.getWidth();
        ma.postScale(proportionX,interval*( (currentSeat-1)/10+1)/lightBitmap.getHeight());
        Bitmap result=Bitmap.createBitmap(lightBitmap,0,0,lightBitmap.getWidth(),lightBitmap.getHeight(),ma,true);
        JoyDraw(canvas, result, left, top, null);
        result.recycle();
        top= top+changePix_Y(10);
        if(currentSeat>=10)
            left =changePix_X(20);
        else
            left =  (changePix_X(800) - changePix_X(76)* currentSeat) / 2 ;
        Paint pnt = new Paint();
        pnt.setTextSize(changePix_X_1280(24));
        pnt.setAntiAlias(true);
        pnt.setColor(Color.WHITE);
        String printfstring;
        int tLeft = left;
        // currentSeat counts the used entries of allTiles, fanFlags, fanTypes and fanScores, so it
        // must not exceed 40. tLeft resets at the start of each row of 10.
        for(int i=0;i<currentSeat;i++){
            int ttop  = top+i/10*Utils.changePix_Y(60);
            if(i%10==0)
                tLeft = left;
            DrawCaiShenMj(canvas, allTiles[i],tLeft,ttop,0);
            if(engine.language==2){
                pnt.setTextSize(Utils.changePix_Y(12));
                // In English a flag of 1 or 2 replaces the points text. In Chinese the flag text
                // is prefixed to the fan count.
                if(fanFlags[i]==1){
                    printfstring = "SELF-DRAWN";
                }else if(fanFlags[i]==2) {
                    printfstring = "by discard";
                }else{
                    printfstring = "";
                    printfstring +=fanTypes[i];
                    printfstring +="Points";
                }
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(35)+ttop, pnt);


                printfstring = "";
                printfstring +=this.fanScores[i];
                printfstring +="Left";
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(65)+ttop, pnt);
                tLeft+=Mwidth;
            }else{
                if(fanFlags[i]==1){
                    printfstring = "自摸";
                }else if(fanFlags[i]==2){
                    printfstring = "點炮";
                }else{
                    printfstring = "";
                }
                printfstring +=fanTypes[i];
                printfstring +="番";
                canvas.drawText(printfstring, Utils.changePix_X(35)+tLeft, changePix_Y_1280(35)+ttop, pnt);


                printfstring = "";
                printfstring +=fanScores[i];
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
        // Maps the tile to a chooseBitmaps slot, which must fall in 0..33 or nothing is drawn.
        // Suits 0 to 3 start at 0, 9, 18 and 27, so suit 2 rank 5 gives 4 + 18 = 22. Suit 0 with
        // rank 0 uses slot 1.
        if(gameTile.suit == '\0'&&gameTile.rank=='\0'){
            location = 1;
        }else {
            if(gameTile.suit == '\0')
                location = gameTile.rank - '\001' + 0;
            else if(gameTile.suit == '\001')
                location = (gameTile.rank - '\001') + 9;
            else if(gameTile.suit == '\002')
                location = (gameTile.rank - '\001') + 9 * 2;
            else if(gameTile.suit == '\003')
                location = (gameTile.rank - '\001')  + 9 * 3;
            else if(gameTile.suit == 4)
                location = (gameTile.rank - '\001')  + 9 * 3 + 7;
            else
                location = gameTile.rank - '\001';
        }
        boolean high = false;
        // Tiles matching hoverTile are highlighted only while input is locked.
        if(inputLocked&&hoverTile.rank==gameTile.rank&&hoverTile.suit==gameTile.suit)
            high = true;
        // Skips drawing for any index outside chooseBitmaps' 34 slots rather than reading past the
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
            drawByScale(canvas, bottomSeat,  x, y, 0.8f,high,0f);
            drawByScale(canvas, chooseBitmaps[location], x, y- changePix_Y_1280(4), 0.4584f,high,0f);
            break;
        case 1:
            drawByScale(canvas, flatBitmap, x, y, 0.8f,high,0f);
            drawByScale(canvas, chooseBitmaps[location], x + changePix_X_1280(14,nWidth), y- changePix_Y_1280(62,nHeight), 0.4584f,high,270f);
            break;
        case 2:
            drawByScale(canvas, bannerImage, x, y, 0.8f,high,0f);
            drawByScale(canvas, chooseBitmaps[location], x - changePix_X_1280(47),y- changePix_Y_1280(68,nHeight), 0.4584f,high,180f);
            break;
        case 3:
            drawByScale(canvas, infoImage, x, y, 0.8f,high,0f);
            drawByScale(canvas, chooseBitmaps[location], x - changePix_X_1280(50,nWidth), y- changePix_Y_1280(14,nHeight), 0.4584f,high,90f);
        }
    }

}
