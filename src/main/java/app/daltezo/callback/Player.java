/*
 * Holds one seat's hand, discards, melds and per-round flags as public arrays and counters that
 * other code reads and writes directly. The constructor allocates every array and fills each Tile
 * slot with a Tile(0), then calls InitBeforeNewPlay to reset round state. InitBeforeNewPlay leaves
 * score, name, sex, language, userid and m_bWantBig untouched. The hand helpers look only at the
 * first CardNum slots of Mj.
 */
package app.daltezo.callback;

/**
 * Represents one player's full game state.
 */
public final class Player {

    /**
     * Mj is already a 15-slot array from its field initializer, which runs before this body, so
     * the loop can fill it; every other array is created here.
     */
    public Player() {
        for (int i = 0; i < 15; i++) {
            Mj[i] = new Tile(0);
        }
        IsTingYong = new boolean[15];
        // GivedMj has 52 slots, and GivedMjNum counts the used ones and is reset to 0 each round.
        GivedMj = new Tile[52];
        for (int i = 0; i < 52; i++) {
            GivedMj[i] = new Tile(0);
        }
        gMj = new SlotBuffer[5];
        gMjPos = new int[5];
        gMjMing = new Tile[5];
        for (int i = 0; i < 5; i++) {
            gMj[i] = new SlotBuffer();
            gMjMing[i] = new Tile(0);
            gMjPos[i] = 0;
        }
        m_MaxGetMj = new SlotBuffer[5];
        for (int i = 0; i < 5; i++) {
            m_MaxGetMj[i] = new SlotBuffer();
        }
        m_nUseTy = new int[5];
        m_nGangType = new int[5];
        Wan = new char[MAX_MJ_NUM];
        Tiao = new char[MAX_MJ_NUM];
        Tong = new char[MAX_MJ_NUM];
        Num = new int[3];
        raintype = new int[4];
        rainpay = new boolean[4][4];
        hutype = new boolean[8];
        m_bSelected = new boolean[15];
        m_bEnabled = new boolean[15];
        HandMj = new Tile(0);
        PlayedMj = new Tile(0);
        humj = new Tile(0);
        shownMj = new Tile[5];
        for (int i = 0; i < 5; i++) {
            shownMj[i] = new Tile(0);
        }
        sortedHand = new Tile[15];
        for (int i = 0; i < 15; i++) {
            sortedHand[i] = new Tile(0);
        }
        sideMj = new Tile[4];
        for (int i = 0; i < 4; i++) {
            sideMj[i] = new Tile(0);
        }
        sex = 1;
        language = 1;
        score = 0;
        // InitBeforeNewPlay writes into m_nUseTy, m_bEnabled, IsTingYong and m_bSelected, so it
        // must run after those arrays are allocated above, or it throws NullPointerException.
        InitBeforeNewPlay();
        m_bWantBig = true;
        userid = 0;
        huFanFlags = new boolean[90];
        hunFanFlags = new boolean[10];
        mHandGang = new Tile(0);
        hustring = "";
        tempMj = new Tile(0);
    }

    public static final int PS = 0;
    public static final int PE = 1;
    public static final int PN = 2;
    public static final int PW = 3;

    public static final int MAX_NUM = 108;
    /**
     * Wan, Tiao and Tong are sized by this value (14), one less than the 15 slots of Mj.
     */
    public static final int MAX_MJ_NUM = 14;

    public static final int TIAO = 1;
    public static final int TONG = 2;
    /**
     * Sort orders suits by their numeric code, so suits coded with these values come out WAN,
     * TIAO, TONG, ZI.
     */
    public static final int WAN = 0;
    public static final int ZI = 3;
    public boolean m_bEnabled[], IsTingYong[], m_bSelected[];

    /**
     * Hand tiles; only indices below CardNum count as held.
     */
    public Tile Mj[] = new Tile[15];
    public int GivedMjNum;
    public Tile GivedMj[];

    public int CardNum;

    public boolean bHand;
    public int twoTerminalChowsCount = 0, terminalPungCount = 0;

    public boolean bReady = false;
    // seat occupied at the net table
    public boolean netActive = false;
    public int nColor = 0;
    public boolean bDrawPlay;
    public int SelectIndex;

    public int m_nBuhua = 0;
    public int m_MaxGetMjNum = 0;
    public int m_nQuanFeng = 1, m_nMenFeng = 1;

    public static final int common = 1;
    public static final int sichuan = 0;
    public static final int tiaowu = 2;
    public static final int singleroom = 3;
    public static final int song = 1;
    public static final int man = 1;
    public static final int woman = 0;

    public static final int untingpai = 0;

    public static final int atpeng = 1;
    public static final int atgang = 2;
    public static final int athu = 3;
    public static final int atdianpao = 4;
    public static final int atchi = 5;
    public static final int atnothing = 0;

    public static final int actplay1 = 1;
    public static final int actplay2 = 2;
    public static final int actpeng1 = 3;
    public static final int actpeng2 = 4;
    public static final int actgang1 = 5;
    public static final int actgang2 = 6;
    public static final int acthu1 = 7;
    public static final int acthu2 = 8;
    public static final int actcry1 = 9;
    public static final int actcry2 = 10;
    public static final int actcry3 = 11;
    public static final int actcommon = 0;
    public static final int actlook1 = 12;
    public static final int actlook2 = 13;
    public static final int actlook3 = 14;

    public static final int ITEM_HIDE_MJ = 1;
    public static final int ITEM_CHANGEMJ = 2;
    public char useitem;
    public boolean bhuazhu;
    public int DrawGivedMjNum;
    public int gen;
    public boolean bting = false;

    public char Wan[], Tiao[], Tong[];
    public int Num[];
    public boolean bpeng;
    public boolean bFlag;

    public int gMjNum;
    public int score;
    public int language;
    public SlotBuffer gMj[];
    public int gMjPos[];
    public Tile gMjMing[];

    public boolean hutype[];
    public boolean bWaitingAction = false;
    public int nTimer = 0;
    public int nTimerMax = 1;

    public boolean m_bChi = false;
    public int m_nTingPai;
    public SlotBuffer m_MaxGetMj[];
    public int m_nUseTy[];
    public int m_nGangType[];
    public String hustring;

    public int mixedDoubleChowCount = 0;
    public int shortStraightCount = 0;
    public int pureDoubleChowCount = 0;

    public Tile HandMj, PlayedMj, humj;
    public final Tile[] shownMj;
    public final Tile[] sortedHand;
    public final Tile[] sideMj;
    public int action, userid, sex;
    public boolean m_bStartSameColor;
    public boolean m_bWantBig;
    public boolean bzimo;

    public int currscore, prevfan, fan, humoney;
    public boolean prevhu;
    public char DefaultColor;
    public char DingZhangColor;
    public boolean bThinkDefaultColor;

    public boolean bhu;
    public int gangpos, act, tileHogCount = 0;
    public boolean bgang;
    public int rainnum;
    public int raintype[];
    public boolean rainpay[][];
    public boolean m_bDecideSameColor;
    public boolean m_bWantSameColor, m_bWantBigPair, m_bWant7Pair;
    public char m_chSameColor;
    public int m_nHandTurn;

    public final boolean[] huFanFlags;
    public final boolean[] hunFanFlags;
    public Tile mHandGang;
    public String name = "";

    public final Tile tempMj;

    /**
     * Linear search of the held tiles for a matching suit and rank. It returns the first match,
     * and returns 0 when none matches, the same value as a match in slot 0.
     */
    public int GetMjIdx(int color, int value) {
        int i;
        for (i = 0; i < CardNum; i++)
            if (Mj[i].value == value && Mj[i].suit == color)
                return i;
        return 0;
    }

    /**
     * Resets per-round state: counters and flags go to zero or false, SelectIndex to -1 and
     * DefaultColor to ZI. All 15 slots become enabled, not ting-use and not selected. Tile
     * contents in Mj and GivedMj are left as they were.
     */
    public void InitBeforeNewPlay() {
        int i;
        GivedMjNum = 0;
        CardNum = 0;
        bDrawPlay = false;
        SelectIndex = -1;
        gMjNum = 0;
        for (i = 0; i < 5; i++)
            m_nUseTy[i] = 0;

        bHand = false;
        bThinkDefaultColor = false;
        bhu = false;
        currscore = 0;

        action = 0;
        bgang = false;
        prevfan = 0;
        bzimo = false;
        bting = false;
        bhuazhu = false;
        useitem = 0;
        m_nHandTurn = 0;
        m_bDecideSameColor = false;
        m_bWantSameColor = false;
        m_bWantBigPair = false;
        m_bWant7Pair = false;

        DefaultColor = ZI;
        act = 0;
        prevhu = false;
        rainnum = 0;
        m_nTingPai = 0;

        for (i = 0; i < 15; i++) {
            m_bEnabled[i] = true;
            IsTingYong[i] = false;
            m_bSelected[i] = false;
        }
        GivedMjNum = 0;
        humoney = 0;
        fan = 0;
        bWaitingAction = false;
        m_bStartSameColor = false;
    }

    // Tiles flagged in IsTingYong go to the front; the rest are ordered by suit, then rank.
    public void Sort() {
        int i, j;
        for (i = 0; i < CardNum - 1; i++) {
            for (j = i; j < CardNum; j++) {
                // && binds tighter than ||, so the test reads IsTingYong[j] || (!IsTingYong[i] &&
                // slot i sorts after slot j). Example: slot i holds suit 1 rank 3 and slot j holds
                // suit 0 rank 5, neither flagged; since suit 1 > 0, they swap. A flagged j swaps
                // even when i is flagged too.
                if (IsTingYong[j] || !IsTingYong[i] && (Mj[i].suit > Mj[j].suit
                        || Mj[i].suit == Mj[j].suit && Mj[i].value > Mj[j].value))
                    Swap(i, j);
            }
        }

    }

    /**
     * Exchanges only value, suit and the IsTingYong flag between slots; the Tile objects stay in
     * place, and m_bEnabled and m_bSelected do not move with their tiles.
     */
    public void Swap(int a, int b) {
        char temp;
        temp = Mj[a].value;
        Mj[a].value = Mj[b].value;
        Mj[b].value = temp;
        temp = Mj[a].suit;
        Mj[a].suit = Mj[b].suit;
        Mj[b].suit = temp;
        boolean tmpE = IsTingYong[a];
        IsTingYong[a] = IsTingYong[b];
        IsTingYong[b] = tmpE;
    }

    /**
     * Counts held tiles of the given suit and rank and skips slots whose m_bEnabled is false; for
     * example, two enabled 5s of suit 2 plus one disabled one give 2.
     */
    public int TheMjCount(int theColor, int theNum) {
        int i, j;
        j = 0;
        for (i = 0; i < CardNum; i++)
            if (m_bEnabled[i] && Mj[i].value == theNum && Mj[i].suit == theColor)
                j++;
        return j;
    }

}
