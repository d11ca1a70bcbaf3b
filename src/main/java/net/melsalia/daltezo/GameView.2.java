package net.melsalia.daltezo;

import util.LayoutUtil;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.daltezo.callback.Player;
import app.daltezo.callback.Tile;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public final GameEngine engine;
    public final Game game;
    public BitButtonArray buttons;

    public Bitmap[] avatarBitmaps;
    public Bitmap cursorBitmap;

    public final Paint textPaint;
    public final Tile[] allTiles = new Tile[40];
    public Bitmap poolBitmap = null;
    public Bitmap glowBitmap = null;
    public Bitmap lightBitmap = null;

    public int nWidth = 480;
    public int nHeight = 320;
    public int nAllTop = 0;
    public int mjheight = 71;
    public Bitmap[] chooseBitmaps;
    public Bitmap[] extraBitmaps;
    public boolean active = false;
    public boolean ready;
    public final char[] charBuffer;

    public void DrawCaiShenMj(Canvas canvas, Tile tile, int x, int y, int drawtype) {
        // map suit and number to the tile bitmap index
        int bitmapIndex;
        // Suit 0 with number 0 takes index 1. Otherwise the index is the suit base (suit 1 is 9,
        // suit 2 is 18, suit 3 is 27, suit 4 is 34) plus number minus 1, e.g. suit 2, number 5
        // gives 22.
        if(tile.suit==0&&tile.number==0){
            bitmapIndex=1;
        }else{
            bitmapIndex=0;
            switch(tile.suit){
                case 1:
                    bitmapIndex+=9;
                    break;
                case 2:
                    bitmapIndex+=18;
                    break;
                case 3:
                    bitmapIndex+=27;
                    break;
                case 4:
                    bitmapIndex+=34;
                    break;
            }
            bitmapIndex+=tile.number-1;
        }
        // Suit 4 maps to 34 and up, so this bound skips those tiles, as does any index that lands
        // below zero; only indexes 0 to 33 are drawn.
        if(bitmapIndex>=0&&bitmapIndex<34) {
            Bitmap curbmp=null;
            float r;
            float fx=0;
            float fy=0;
            // Each draw type pairs a shadow bitmap with a rotation: 0 gives 0, 1 gives 270, 2
            // gives 180 and 3 gives 90 degrees. Any other type returns without drawing.
            switch(drawtype){
                case 0:
                    drawShadow(canvas, bottomSeat, x, y, false);
                    curbmp = chooseBitmaps[bitmapIndex];
                    fy=y - changePix_Y_1280(10);
                    fx=x;
                    r = 0;
                    break;
                case 1:
                    drawShadow(canvas, flatBitmap, x, y, false);
                    curbmp = chooseBitmaps[bitmapIndex];
                    fx=x + changePix_X_1280(12, nWidth);
                    fy=y - changePix_Y_1280(50, nHeight);
                    r = 270;
                    break;
                case 2:
                    drawShadow(canvas, bannerImage, x, y, false);
                    curbmp = chooseBitmaps[bitmapIndex];
                    fx=x - changePix_X_1280(38);
                    fy=y - changePix_Y_1280(56, nHeight);
                    r = 180;
                    break;
                case 3:
                    drawShadow(canvas, infoImage, x, y, false);
                    curbmp = chooseBitmaps[bitmapIndex];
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
        if(!engine.gameStarted){
            return;
        }
        Bitmap pbmp;
        int joyx,joyy;

        // The cursor is shown for a seat only when that player has both soundOn and bFinished set,
        // and never while game.state is 1.
        if (game.players[0].soundOn && game.players[0].bFinished&&game.state!=1) {
            pbmp = cursorBitmap;
            joyx = LayoutUtil.centerX(pbmp, nWidth, 2);
            joyy = nHeight - cursorBitmap.getHeight() - mjheight - changePix_Y(10);
            JoyDraw(canvas, pbmp, joyx, joyy, null);
        }

        if (game.players[1].soundOn && game.players[1].bFinished&&game.state!=1) {
            pbmp = cursorBitmap;
            joyx = nWidth - cursorBitmap.getWidth() - changePix_X(85);
            joyy = changePix_Y(130);
            // The side seats 1 and 3 both offset by the height of avatar 1, placing the cursor
            // below that avatar height.
            JoyDraw(canvas, pbmp, joyx, joyy+avatarBitmaps[1].getHeight(), null);
        }

        if (game.players[2].soundOn && game.players[2].bFinished&&game.state!=1) {
            pbmp = cursorBitmap;
            joyx = LayoutUtil.centerX(pbmp, nWidth, 2);
            joyy = changePix_Y(80);
            JoyDraw(canvas, pbmp, joyx, joyy, null);
        }

        if (game.players[3].soundOn && game.players[3].bFinished && game.state!=1){
            pbmp = cursorBitmap;
            joyx =cursorBitmap.getWidth()+changePix_X(50);
            joyy = changePix_Y(130);
            JoyDraw(canvas, pbmp, joyx, joyy + avatarBitmaps[1].getHeight(), null);
        }
    }

    public void DrawMj(Canvas canvas, Tile tile, int x, int y, int drawtype) {
        // map suit and number to the tile bitmap index
        int bitmapIndex;
        if(tile.suit==0&&tile.number==0){
            bitmapIndex=1;
        }else{
            bitmapIndex=0;
            switch(tile.suit){
                case 1:
                    bitmapIndex+=9;
                    break;
                case 2:
                    bitmapIndex+=18;
                    break;
                case 3:
                    bitmapIndex+=27;
                    break;
                case 4:
                    bitmapIndex+=34;
                    break;
            }
            bitmapIndex+=tile.number-1;
        }

        // Unlike DrawCaiShenMj, suit 4 tiles at 34 to 41 pass here; chooseBitmaps[42] is outside
        // the range of any tile face.
        if(bitmapIndex>=0&&bitmapIndex<42) {
            Bitmap curbmp;
            // Index 42 is drawn first so the face drawn next lands on top of it.
            curbmp=chooseBitmaps[42];
            JoyDraw(canvas,curbmp,x,y,null);
            curbmp=chooseBitmaps[bitmapIndex];
            JoyDraw(canvas, curbmp, x, y, null);
            // In mode 2, suits below 3 also get their number drawn as text near the top-left
            // corner.
            if(engine.gameMode==2&&tile.suit<3){
                canvas.drawText(Integer.toString(tile.number),x + changePix_X(3, nWidth),
                        y + changePix_Y(26, nHeight), textPaint);
            }
        }
    }

    public void DrawPlayCurrMj(Canvas canvas) {
        int ppx = LayoutUtil.centerX(chooseBitmaps[0], nWidth, 2);
        int ppy = changePix_Y(280, nHeight);
        int px = changePix_X(615, nWidth);
        int py = changePix_Y(150, nHeight);

        int rx = LayoutUtil.centerX(chooseBitmaps[0], nWidth, 2);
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

    public String[] RoleName;
    public Bitmap bottomSeat;
    public Bitmap infoImage;
    public Bitmap bannerImage;
    public Bitmap flatBitmap;
    public Bitmap[] blankImages;

    public void DrawRanking(Canvas canvas){
        Resources resources;
        int resourceId;
        if(!game.showRank){
            return;
        }
        engine.handler.sendEmptyMessage(61);
        engine.handler.sendEmptyMessage(64);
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
        if (glowBitmap == null){
            // The rank image is picked by game mode only on first load. Later calls reuse the
            // cached bitmap even if the mode has changed.
            if (engine.gameMode == 2){
                resources=getResources();
                resourceId=R.drawable.waxrank;
            }else{
                resources=getResources();
                resourceId=R.drawable.rank;
            }
            glowBitmap =From1280(resources, resourceId);
        }
        // This runs before the loop below, which reads game.rankidx to order the four seats.
        GetRank();
        if (blankImages[0] == null) blankImages[0] = From1280(getResources(), R.drawable.rankmor1);
        if (blankImages[1] == null) blankImages[1] = From1280(getResources(), R.drawable.rankmor2);
        if (blankImages[2] == null) blankImages[2] = From1280(getResources(), R.drawable.rankmor3);
        if (blankImages[3] == null) blankImages[3] = From1280(getResources(), R.drawable.rankmor4);
        // After a disconnect, seat 0's name is replaced by the engine's last message.
        if(engine.hasDisconnected){
            game.players[0].name=engine.lastMessage;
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
        int count;
        int width;

        if (lightBitmap == null)lightBitmap=From1280strech(getResources(), R.drawable.whitelight);
        width = lightBitmap.getWidth();
        // The bounds use <=, so one extra column and row cover any remainder, and the light image
        // tiles the whole screen.
        for (idx = 0; idx <= engine.screenWidth / width; idx++)
            for (i = 0; i <= engine.screenHeight / lightBitmap.getHeight(); i++)
                JoyDraw(canvas, lightBitmap, idx * lightBitmap.getWidth(), i * lightBitmap.getHeight(), null);
        canvas.drawBitmap(glowBitmap, LayoutUtil.centerX(glowBitmap, nWidth, 2), nAllTop, null);
        // This is four pools plus three gaps of the 10-unit distance set below, so the row of
        // pools is centred on nWidth.
        width=4*poolBitmap.getWidth()+changePix_X_1280(30);
        count=(nWidth-width)/2;//岸边间距
        distance=changePix_X_1280(10);//战绩间距
        poolx=count;
        pooly=changePix_Y_1280(225)+ nAllTop;

        for (i = 0;i < 4;i++){
            canvas.drawBitmap(poolBitmap, poolx, pooly, null);
            canvas.drawBitmap(blankImages[i], poolx, pooly, null);
            JoyDraw(canvas, avatarBitmaps[game.rankidx[i]],
                    poolx + (poolBitmap.getWidth() - avatarBitmaps[0].getWidth()) / 2,
                    pooly + changePix_Y_1280(20), null);
            // The role name is looked up through the seat shuffle. Seat 0 then drops it in favour
            // of a fixed self label, and the other seats keep it behind a relative-position
            // prefix.
            str = RoleName[engine.randomSeats[game.rankidx[i]]];
            switch (game.rankidx[i]){
                case 0:
                    str=(engine.gameMode==2)?"me":("我");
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
}
