package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.daltezo.callback.Player;
import util.LayoutUtil;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public Bitmap frontBitmap;
    public Bitmap caiShenBitmap;
    public Bitmap noMiniFanBitmap;
    public Bitmap miniFanBitmap;
    public Bitmap[] quanFengBitmaps;
    public BitButtonArray buttons;
    public final int[] seatValues = new int[4];

    public int nWidth = 480;
    public int nHeight = 320;

    public boolean activeFlag;
    public boolean pendingFlag;
    public boolean readyFlag;

    public final GameEngine engine;
    public final Game game;
    public final char[] charBuffer;
    public final int[] intBuffer;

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
        JoyDraw(canvas, frontBitmap, pos[0][0] - changePix_X_1280(3), pos[0][1], null);
        DrawNum(canvas, game.players[0].m_nBuhua, pos[1][0] - changePix_X_1280(19),
                pos[1][1] + changePix_Y_1280(4));
        JoyDraw(canvas, frontBitmap, pos[2][0], pos[2][1], null);
        DrawNum(canvas, game.players[2].m_nBuhua, pos[3][0] - changePix_X_1280(16),
                pos[3][1] + changePix_Y_1280(4));
        JoyDraw(canvas, frontBitmap, pos[4][0], pos[4][1], null);
        DrawNum(canvas, game.players[1].m_nBuhua, pos[5][0] - changePix_X_1280(16),
                pos[5][1] + changePix_Y_1280(4));
        JoyDraw(canvas, frontBitmap, pos[6][0], pos[6][1], null);
        DrawNum(canvas, game.players[3].m_nBuhua, pos[7][0] - changePix_X_1280(16),
                pos[7][1] + changePix_Y_1280(4));

        if (game.m_nMiniFan == 0) {
            JoyDraw(canvas, noMiniFanBitmap, LayoutUtil.center(noMiniFanBitmap, nWidth, 2),
                    nHeight / 2 - changePix_Y_1280(80), null);
            if (game.g_bUseCaiShen) {
                JoyDraw(canvas, caiShenBitmap, pos[9][0], pos[9][1], null);
                // && binds tighter than ||, so the CaiShen tile shows in phase 1 once the dealing
                // animation is over, and always in phase 2.
                if (game.phase == 1 && !game.m_bFapaiAni || game.phase == 2)
                    DrawCaiShenMj(canvas, game.m_CaiShen, pos[10][0], pos[10][1], 0);
            }
        } else {
            JoyDraw(canvas, miniFanBitmap, LayoutUtil.center(miniFanBitmap, nWidth, 2),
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

            // Fan flags are indexed 1 to 88, so fanFlags needs at least 89 entries; index 0 is
            // never written here.
            for (j = 1; j <= 88; ++j) {
                if (scoreBuffer[n++] == '\1')
                    game.players[i].fanFlags[j] = true;
                else
                    game.players[i].fanFlags[j] = false;
            }

            for (k = 0; k <= 6; ++k) {
                if (scoreBuffer[n++] == '\1')
                    game.players[i].extraFanFlags[k] = true;
                else
                    game.players[i].extraFanFlags[k] = false;
            }

            Player p0 = game.players[i];
            p0.scoreDetailFirst = scoreBuffer[n++];
            p0.scoreDetailSecond = scoreBuffer[n++];
            p0.scoreDetailThird = scoreBuffer[n++];
            p0.scoreDetailFourth = scoreBuffer[n++];
            p0.scoreDetailFifth = scoreBuffer[n++];
            p0.scoreDetailSixth = scoreBuffer[n++];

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
            Player p1 = game.players[i];
            p1.CardNum = charBuffer[cp++];
            for (j = 0; j < p1.CardNum; ++j) {
                p1.Mj[j].value = charBuffer[cp++];
                p1.Mj[j].suit = charBuffer[cp++];
            }
            if (charBuffer[cp++] == '\1')
                p1.bHand = true;
            else
                p1.bHand = false;
            p1.HandMj.value = charBuffer[cp++];
            p1.HandMj.suit = charBuffer[cp++];

            p1.gMjNum = charBuffer[cp++];
            for (j = 0; j < p1.gMjNum; ++j) {
                p1.gMj[j].meldType = charBuffer[cp++];
                p1.gMj[j].meldKind = charBuffer[cp++];
                // Each meld takes 26 slots: type and kind, five per tile for four tiles, then gang
                // type, source position and the claimed tile.
                for (k = 0; k < 4; ++k) {
                    p1.gMj[j].tiles[k].value = charBuffer[cp++];
                    p1.gMj[j].tiles[k].suit = charBuffer[cp++];
                    p1.gMj[j].tileFlags[k] = charBuffer[cp++];
                    p1.gMj[j].extraTiles[k].value = charBuffer[cp++];
                    p1.gMj[j].extraTiles[k].suit = charBuffer[cp++];
                }

                p1.m_nGangType[j] = charBuffer[cp++];
                p1.gMjPos[j] = charBuffer[cp++];
                p1.gMjMing[j].value = charBuffer[cp++];
                p1.gMjMing[j].suit = charBuffer[cp++];

                // turn the seat the meld came from into a position relative to this player
                if (i == 0) {
                    // Each source seat becomes 0, 1 or 2 by where it sits from player i. For
                    // player 0, seat 3 gives 0, seat 2 gives 1 and seat 1 gives 2. Any other
                    // value, including i's own seat, gives 3.
                    if (p1.gMjPos[j] == '\2')
                        ma = '\1';
                    else if (p1.gMjPos[j] == '\3')
                        ma = '\0';
                    else if (p1.gMjPos[j] == '\1')
                        ma = '\2';
                    else
                        ma = '\3';

                } else if (i == 2) {
                    if (p1.gMjPos[j] == '\0')
                        ma = '\1';
                    else if (p1.gMjPos[j] == '\1')
                        ma = '\2';
                    else if (p1.gMjPos[j] == '\3')
                        ma = '\0';
                    else
                        ma = '\3';

                } else if (i == 3) {
                    if (p1.gMjPos[j] == '\0')
                        ma = '\2';
                    else if (p1.gMjPos[j] == '\2')
                        ma = '\0';
                    else if (p1.gMjPos[j] == '\1')
                        ma = '\1';
                    else
                        ma = '\3';

                } else if (i == 1) {
                    if (p1.gMjPos[j] == '\0')
                        ma = '\2';
                    else if (p1.gMjPos[j] == '\2')
                        ma = '\0';
                    else if (p1.gMjPos[j] == '\3')
                        ma = '\1';
                    else
                        ma = '\3';

                } else {
                    ma = '\3';
                }
                // Only positions 0 to 2 are kept; a result of 3 stores 5.
                if (j >= 0 && j < p1.gMjNum)
                    if (ma >= 0 && ma < 3) {
                        // For meld kind 2 the position becomes the index, among the first three
                        // tiles, of the first tile equal to gMjMing. If none matches, the loop
                        // leaves k at 3 and the seat position is stored instead.
                        if (p1.gMj[j].meldKind == 2) {
                            for (k = 0; k < 3; ++k) {
                                if (p1.gMjMing[j].value == p1.gMj[j].tiles[k].value &&
                                        p1.gMjMing[j].suit == p1.gMj[j].tiles[k].suit) {
                                    p1.gMjPos[j] = k;
                                    break;
                                }
                            }
                            if (k == 3)
                                p1.gMjPos[j] = ma;
                        } else
                            p1.gMjPos[j] = ma;
                    } else
                        p1.gMjPos[j] = 5;

            }
            p1.GivedMjNum = charBuffer[cp++];
            for (j = 0; j < p1.GivedMjNum; ++j) {
                p1.GivedMj[j].value = charBuffer[cp++];
                p1.GivedMj[j].suit = charBuffer[cp++];
            }

            if (charBuffer[cp++] == '\1')
                p1.bDrawPlay = true;
            else
                p1.bDrawPlay = false;
            p1.PlayedMj.value = charBuffer[cp++];
            p1.PlayedMj.suit = charBuffer[cp++];
            // Players are read in seat order, so if several have bDrawPlay set, the last one read
            // sets lastPlayedMj.
            if (p1.bDrawPlay) {
                game.lastPlayedMj.suit = p1.PlayedMj.suit;
                game.lastPlayedMj.value = p1.PlayedMj.value;
            }

            p1.action = charBuffer[cp++];

            if (charBuffer[cp++] == '\1')
                p1.bting = true;
            else
                p1.bting = false;
            if (charBuffer[cp++] == '\1')
                p1.extraFlag = true;
            else
                p1.extraFlag = false;
            if (charBuffer[cp++] == '\1')
                p1.canChi = true;
            else
                p1.canChi = false;
            // Enabled flags have CardNum + 1 entries. The extra one at index CardNum belongs to
            // HandMj, as the CaiShen check below relies on.
            for (j = 0; j <= p1.CardNum; ++j) {
                if (charBuffer[cp++] == '\1')
                    p1.m_bEnabled[j] = true;
                else
                    p1.m_bEnabled[j] = false;
            }

            if (charBuffer[cp++] == '\1')
                p1.bhu = true;
            else
                p1.bhu = false;

            p1.winTile.value = charBuffer[cp++];
            p1.winTile.suit = charBuffer[cp++];
            p1.humj.value = p1.winTile.value;
            p1.humj.suit = p1.winTile.suit;
            p1.maxGetMjNum = charBuffer[cp++];

            for (j = 0; j < p1.maxGetMjNum; ++j) {
                p1.m_MaxGetMj[j].meldType = charBuffer[cp++];
                p1.m_MaxGetMj[j].meldKind = charBuffer[cp++];
                for (k = 0; k < 4; ++k) {
                    p1.m_MaxGetMj[j].tiles[k].value = charBuffer[cp++];
                    p1.m_MaxGetMj[j].tiles[k].suit = charBuffer[cp++];
                    p1.m_MaxGetMj[j].tileFlags[k] = charBuffer[cp++];
                    p1.m_MaxGetMj[j].extraTiles[k].value = charBuffer[cp++];
                    p1.m_MaxGetMj[j].extraTiles[k].suit = charBuffer[cp++];
                }
            }

            p1.m_nBuhua = charBuffer[cp++];
            p1.m_nQuanFeng = charBuffer[cp++];
            p1.m_nMenFeng = charBuffer[cp++];
            // When a hand is won in phase 2, the first copy of the winning tile is taken out of
            // Mj. Later tiles and their enabled flags shift left and CardNum drops by one. Only
            // one copy is removed.
            if (p1.bhu && game.phase == 2)
                for (j = 0; j < p1.CardNum; ++j) {
                    if (p1.Mj[j].value == p1.winTile.value &&
                            p1.Mj[j].suit == p1.winTile.suit) {
                        for (k = j; k < p1.CardNum - 1; ++k) {
                            p1.Mj[k].value = p1.Mj[k + 1].value;
                            p1.Mj[k].suit = p1.Mj[k + 1].suit;
                            p1.m_bEnabled[k] = p1.m_bEnabled[k + 1];
                        }
                        p1.CardNum -= 1;
                        break;
                    }
                }
            // The banker is the player whose m_nMenFeng is 1. If none matches, WhoIsBanker keeps
            // its old value.
            if (p1.m_nMenFeng == 1)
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
        if (game.players[0].canChi && buttons.GetButton(3).Visibled &&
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

        if (engine.gameStarted) {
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
        engine.bannerShown = true;

    }

}
