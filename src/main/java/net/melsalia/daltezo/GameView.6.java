package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;
import java.util.Timer;
import app.daltezo.callback.Player;
import app.daltezo.callback.Tile;
import util.LayoutUtil;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public BitButtonArray talkButtons;
    public Bitmap background;
    public Bitmap bottomSeat;
    public Timer timer;
    public Bitmap[] tileBitmaps;
    public Bitmap talkBitmap;
    public Bitmap bubbleBitmap;
    public Bitmap hiddenBitmap;
    public Bitmap[] windBitmaps;
    public BitButtonArray buttons;
    public boolean autoPlay = false;
    public final int[] buhuaCounts = new int[4];
    public final int[] fanTypes = new int[40];
    public final int[] fanFlags = new int[40];
    public boolean autoMode = true;
    public Bitmap itemBitmap = null;
    public Bitmap adBitmap = null;
    public Bitmap lightBitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap overlayBitmap = null;
    public Bitmap cornerBitmap = null;
    public Bitmap badgeBitmap = null;
    public boolean drawPending = false;
    public boolean hideItemActive = false;
    public boolean countdownActive = false;
    public int nWidth = 480;
    public int nHeight = 320;
    public int nAllLeft = 0;
    public int nAllTop = 0;
    public boolean autoRestart;
    public int pendingNum;
    public int adCountdown;
    public boolean hostMode;
    public boolean bshowbanner;
    public boolean hintShown;
    public boolean drawnGame;
    public final GameEngine engine;
    public final Game game;
    public final char[] charBuffer;
    public String[] talkstr;

    @Override
    public void onDraw(Canvas canvas) {
        int xPos;
        int last;
        Player player;

        int k;
        int m;

        // With no canvas nothing can be drawn, so the frame is skipped.
        if (canvas == null) {  // 无法绘图直接返回
            return ;
        }
        // The offsets are reset each frame; the loading text below adds them to its position.
        nAllLeft = 0;
        nAllTop = 0;

        canvas.drawColor(Color.BLACK);

        // The waiting screen returns before any game state is read. Because autoPlay is checked
        // first, its message wins if autoRestart is also set.
        if( autoPlay)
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
        if ( autoRestart )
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
        if(!engine.isOnline){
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
            // The range check keeps game.current a valid players[] index. The player's m_nMenFeng
            // is then used as an index into windBitmaps. The turn rotation is 3 to 90, 2 to 180, 1
            // to 270 and 0 to 0.
            if(game.state == 1 && game.current>=0 && game.current < 4)
            {
                int nMen = game.current;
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
        if(engine.isOnline)
        {
            if(game.state == 1 || game.state == 2)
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
                if(game.state == 1 && game.current>=0 && game.current < 4 && !game.turnHidden)
                {
                    int nMen = game.current;
                    if(nMen==3)
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 90);
                    else if(nMen==2)
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 180);
                    else if(nMen==1)
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 270);
                    else
                        drawRotateBitmap(canvas, windBitmaps[game.players[nMen].m_nMenFeng], LayoutUtil.centerOffset(windBitmaps[1],nWidth,2), (nHeight-windBitmaps[1].getHeight())/2, 0);
                }
                // pendingNum is drawn over the wind disc only online, in state 1 or 2.
                int num = pendingNum;
                DrawNum(canvas, num, LayoutUtil.centerOffset(windBitmaps[1],nWidth,2)+Utils.changePix_X(27), (nHeight - windBitmaps[1].getHeight()) / 2 + Utils.changePix_Y(27));
            }
        }
        // Sums the per-slot counts of all 72 slots to get the tiles left in the wall.
        int nRemain = 0;
        //剩余牌
        for(int i=0; i<72; i++)
        {
            nRemain += game.tileCounts[i];
        }
        Paint lefttext = new Paint();
        lefttext.setColor(Color.WHITE);//设置颜色
        lefttext.setTextSize(changePix_X_1280(30));//设置字体大小
        lefttext.setAntiAlias(true);//是否抗矩齿
        lefttext.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        lefttext.setColor(Color.rgb(8, 50, 9));
        // Once state is 3 the full 144 is shown instead of the counted total.
        nRemain = game.state == 3? 144:nRemain;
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
        // An offline finished round with autoMode on returns here. Score, dice, overlays, chat and
        // the uiHandler messages at the end of the frame are all skipped.
        if(game.roundOver && !engine.isOnline && autoMode)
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
        if( engine.isOnline)
        {
            boolean pp = false;
            for (k = 0; k < 4; k++) {
                if (game.players[k].action > 0)
                    pp = true;
            }

            // While any seat has a pending action, or autoMode is off, button 5 is hidden. This
            // must run before the next check, because button 11 copies button 5's visibility.
            if (pp || !autoMode) {
                buttons.GetButton(5).Visibled = false;
            }

            if(buttons.GetButton(5).Visibled)
            {
                buttons.GetButton(11).Visibled = true;
            }
            // In state 0 or 2 with nothing pending, button 11 is forced visible. Button 5 shows
            // only while seat 0 is not ready.
            if((game.state==0 || game.state==2) && !pp && autoMode)
            {
                buttons.GetButton(11).Visibled = true;
                if(game.players[0].ready == false)
                    buttons.GetButton(5).Visibled = true;
            }
            if(hostMode || pp || !autoMode){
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

        boolean bHide = buttons.GetButton(3).Visibled;

        // Each overlay bitmap is loaded once, on first need, and kept in its field for later
        // frames.
        if (buttons.GetButton(22).Visibled) {
            if (maskBitmap == null) {
                maskBitmap = From1280(getResources(), 2131099962);
            }
            JoyDraw(canvas, maskBitmap, LayoutUtil.centerOffset(maskBitmap,engine.screenWidth,2), changePix_Y(260), null);
        }
        if( hideItemActive)
        {
            if (overlayBitmap == null) {
                overlayBitmap = From1280(getResources(), 2131099963);
            }
            JoyDraw(canvas, overlayBitmap, LayoutUtil.centerOffset(overlayBitmap,engine.screenWidth,2), changePix_Y(260), null);
        }
        // Button 18 is enabled only on seat 0's turn, in state 1, not in ting, with button 3
        // hidden, canDeclare set and a drawn tile in hand. Every other case leaves it disabled.
        buttons.GetButton(18).Enabled=false;
        if(game.current==0 && !buttons.GetButton(3).Visibled && game.state==1 &&!game.players[0].bting)
        {
            player = game.players[0];
            if(game.canDeclare && player.bHand)
            {
                buttons.GetButton(18).Enabled=true;
            }
        }else
            buttons.GetButton(18).Enabled=false;

        // 绘制按钮
        buttons.GetButton(9).Visibled = !hostMode;
        DrawJuShou(canvas);
        drawMayHu(canvas);
        // Buttons 19, 20, 21 and 24 are shown exactly while drawPending is set.
        buttons.GetButton(19).Visibled = drawPending;
        buttons.GetButton(20).Visibled = drawPending;
        buttons.GetButton(21).Visibled = drawPending;
        buttons.GetButton(24).Visibled = drawPending;
        // Buttons 26 to 29 always follow button 25's visibility.
        for(k=26;k<=29;k++){
            buttons.GetButton(k).Visibled=buttons.GetButton(25).Visibled;
        }

        // Button 32 is reset each frame. It then mirrors button 5 only for a language other than
        // 2, offline, after a drawn game that is not over. A finished round always hides it.
        buttons.GetButton(32).Visibled=false;
        if(engine.language != 2 )
            if( !engine.isOnline)
                if(drawnGame && !isGameOver())
                    buttons.GetButton(32).Visibled=buttons.GetButton(5).Visibled;
        if(game.roundOver)
            buttons.GetButton(32).Visibled=false;
        // Drawn only after every visibility and enable flag above has been set for this frame.
        buttons.Draw(canvas);
        if( engine.isOnline)
        {
            if(talkButtons.GetButton(1).Visibled)
            {
                JoyDraw(canvas, talkBitmap, Utils.changePix_X(255), Utils.changePix_Y(113), null);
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
                last = Utils.changePix_Y(252);
                JoyDraw(canvas, hiddenBitmap, xPos, last, null);
                canvas.drawText( engine.shuohuastr[0], xPos+Utils.changePix_X(8), last + Utils.changePix_Y(28), lefttext);
            }
            if( engine.nshuohuatime[1] > 0)
            {
                xPos = Utils.changePix_X(500);
                last = Utils.changePix_Y(130);
                JoyDraw(canvas, bubbleBitmap, xPos, last, null);
                canvas.drawText( engine.shuohuastr[1], xPos+Utils.changePix_X(8), last + Utils.changePix_Y(28), lefttext);
            }
            if( engine.nshuohuatime[2] > 0)
            {
                xPos = Utils.changePix_X(350);
                last = Utils.changePix_Y(55);
                JoyDraw(canvas, hiddenBitmap, xPos, last, null);
                canvas.drawText( engine.shuohuastr[2], xPos+Utils.changePix_X(8), last + Utils.changePix_Y(28), lefttext);
            }
            if( engine.nshuohuatime[3] > 0)
            {
                xPos = Utils.changePix_X(55);
                last = Utils.changePix_Y(130);
                JoyDraw(canvas, hiddenBitmap, xPos, last, null);
                canvas.drawText( engine.shuohuastr[3], xPos+Utils.changePix_X(8), last + Utils.changePix_Y(28), lefttext);
            }
        }

        // 绘制吃牌选项的三张牌
        int nLiPaiIndex=0;
        Tile tmpTile = new Tile();
        // Each visible chi option takes the next slot leftwards, 120 design units apart. The first
        // sits at 685 - 120 = 565, the second at 445, the third at 325, before scaling. The three
        // tiles of an option sit side by side, spaced by the width of bottomSeat.
        for(int i=13; i<=15; i++)
        {
            if(buttons.GetButton(i).Visibled)
            {
                nLiPaiIndex ++;
                // Button 13 shows lastTile-2..lastTile, button 14 shows lastTile-1..lastTile+1,
                // and button 15 shows lastTile..lastTile+2. The single tmpTile is reused, so each
                // value must be set just before its draw.
                if(i == 13)
                {
                    tmpTile.suit = game.lastTile.suit;
                    tmpTile.value = (char)(game.lastTile.value-2);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastTile.value-1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+bottomSeat.getWidth(), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastTile.value);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+bottomSeat.getWidth()*2, changePix_Y(302), 0);
                }
                else if(i == 14)
                {
                    tmpTile.suit = game.lastTile.suit;
                    tmpTile.value = (char)(game.lastTile.value-1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastTile.value);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+bottomSeat.getWidth(), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastTile.value+1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+bottomSeat.getWidth()*2, changePix_Y(302), 0);
                }
                else
                {
                    tmpTile.suit = game.lastTile.suit;
                    tmpTile.value = game.lastTile.value;
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastTile.value+1);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+bottomSeat.getWidth(), changePix_Y(302), 0);
                    tmpTile.value = (char)(game.lastTile.value+2);
                    DrawCCMj(canvas, tmpTile, changePix_X(685-nLiPaiIndex*120)+bottomSeat.getWidth()*2, changePix_Y(302), 0);
                }
            }
        }
        // 绘制观看视频界面
        String str1;
        int min;
        int sec;
        // The item overlay and the countdown overlay are exclusive. drawPending wins if both are
        // set.
        if(drawPending) {
            if( itemBitmap == null ) {
                if(engine.language == 2 )
                    itemBitmap = From1280strech(getResources(), 2131099875);
                else
                    itemBitmap = From1280strech(getResources(), 2131100024);
            }
            if( lightBitmap == null ) {
                lightBitmap = From1280strech(getResources(), 2131100166);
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
                if (engine.adLoading) {
                    canvas.drawText("wait for the ads... ", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                } else {
                    // At most 5 claims are allowed, counted by adWatchCount. The cooldown text
                    // appears only after at least one watch. Example: adCooldown 125 shows 2
                    // minutes 5 seconds; 45 shows only seconds.
                    if( engine.adWatchCount < 5){
                        if(engine.adReady){
                            if(engine.adCooldown > 0 && engine.adWatchCount > 0 ){
                                min = (int)(engine.adCooldown)/60;
                                sec = (int)(engine.adCooldown)%60;
                                if(min>0) {
                                    canvas.drawText("left"+Integer.toString(min)+"m"+Integer.toString(sec)+"s view the ad for rewards.", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                                else {
                                    canvas.drawText("left" + Integer.toString(sec) + "s view the ad for rewards", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                            }else{
                                buttons.GetButton(24).Enabled=true;
                                str1 = "Watch the advertisement get ";
                                str1 += Integer.toString(engine.adRewardCount);
                                str1 += "items(";
                                str1 += engine.adWatchCount;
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
                if (engine.adLoading) {
                    canvas.drawText("\u6b63\u5728\u83b7\u53d6\u5e7f\u544a\uff0c\u8bf7\u7a0d\u5019...", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                } else {
                    if( engine.adWatchCount < 5){//每天能最多领5次
                        if(engine.adReady){
                            if(engine.adCooldown > 0 && engine.adWatchCount > 0 ){
                                min = (int)(engine.adCooldown)/60;
                                sec = (int)(engine.adCooldown)%60;
                                if(min>0) {
                                    canvas.drawText("\u5269\u4f59"+Integer.toString(min)+"\u5206"+Integer.toString(sec)+"\u79d2\u53ef\u4ee5\u89c0\u770b\u5ee3\u544a\u9818\u53d6\u734e\u52f5.", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                                else {
                                    canvas.drawText("\u5269\u4f59"+Integer.toString(sec)+"\u79d2\u53ef\u4ee5\u89c0\u770b\u5ee3\u544a\u9818\u53d6\u734e\u52f5.", Utils.changePix_X(190), Utils.changePix_Y(365), lefttext);
                                }
                            }else{
                                buttons.GetButton(24).Enabled=true;
                                str1 = "\u89c0\u770b\u5b8c\u6210\u5ee3\u544a\uff0c\u7372\u53d6";
                                str1 += Integer.toString(engine.adRewardCount);
                                str1 += "\u500b\u9053\u5177(";
                                str1 += engine.adWatchCount;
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
                adBitmap = From1280strech(getResources(), 2131100019);
            }
            int nt;
            if( lightBitmap == null ) {
                lightBitmap = From1280strech(getResources(), 2131100166);
            }
            for (int i = 0; i <= engine.screenWidth / lightBitmap.getWidth(); i++) {
                for (int j = 0; j <= engine.screenHeight / lightBitmap.getHeight(); j++) {
                    JoyDraw(canvas, lightBitmap, lightBitmap.getWidth() * i, lightBitmap.getHeight() * j, null);
                }
            }
            nt = Utils.changePix_X(190);
            m = Utils.changePix_Y(120);
            JoyDraw(canvas, adBitmap, nt, m, null);
            JoyDraw(canvas, buttons.GetButton(26).bitButton, nt+Utils.changePix_X(20), m+Utils.changePix_Y(40), null);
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
        // The panel is shown while button 27 is visible. The corner image is added only when the
        // game was not a drawn game.
        if( buttons.GetButton(27).Visibled ) {
            if (badgeBitmap == null) {
                badgeBitmap = From1280strech(getResources(), 2131099801);
            }
            if (lightBitmap == null) {
                lightBitmap = From1280strech(getResources(), 2131100166);
            }
            if (cornerBitmap == null) {
                cornerBitmap = From1280(getResources(), 2131099803);
            }
            for (int i = 0; i <= engine.screenWidth / lightBitmap.getWidth(); i++) {
                for (int j = 0; j <= engine.screenHeight / lightBitmap.getHeight(); j++) {
                    JoyDraw(canvas, lightBitmap, lightBitmap.getWidth() * i, lightBitmap.getHeight() * j, null);
                }
            }
            JoyDraw(canvas, badgeBitmap, Utils.changePix_X(130), Utils.changePix_Y(100), null);
            if( !drawnGame)
                JoyDraw(canvas, cornerBitmap, Utils.changePix_X(517), Utils.changePix_Y(348), null);
            for (int k1 = 25; k1 <= 29; k1++) {
                buttons.GetButton(k1).Draw(canvas);
            }
        }
        if( buttons.GetButton(30).Visibled ) {
            if (lightBitmap == null) {
                lightBitmap = From1280strech(getResources(), 2131100166);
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
        // hostMode, roundOver and autoMode.
        if( hostMode && !game.roundOver){
            engine.uiHandler.sendEmptyMessage(60);
            engine.uiHandler.sendEmptyMessage(64);
        }else if( !game.roundOver){
            engine.uiHandler.sendEmptyMessage(61);
            if(autoMode)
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
}
