/*
 * Holds the state of one mahjong game as public fields that other classes read and write directly,
 * such as the four players, the 72-entry tile wall with its position, the dice and the banker. The
 * constructor fills every player slot.
 */
package net.melsalia.daltezo;

import app.daltezo.callback.Player;
import app.daltezo.callback.Tile;

public class Game {

	// 游戏状态
	public static final int gsNoStart = 0;
	public static final int gsPlay = 1;
	public static final int gsScore= 2;
	public static final int gssezi = 3;

	// 庄家
	public int WhoIsBanker = 0;
	public boolean m_bFapaiAni=false;
	public int m_nFapaiAni=0;
	
	public int roundNo=0;
	public int dealCount=0;
	public int m_nMiniFan=0;
	public boolean g_bUseCaiShen = false; // 使用财神
	public boolean bReady;
	public int drawCount=0;
	public int discardCount=0;
	public boolean bCaiShenFound=false;
	public int lastDiscard=0;
	public boolean bGameOver=false;
	public boolean bHuaDone=false;
	
	/**
	 * The array reference is final, and the constructor fills each of the four slots, so no entry
	 * is null after construction.
	 */
	public final Player[] players = new Player[4];
	public int wallPos= 0;
	/**
	 * wallPos indexes into this array, so it must stay within 0 to 71 while it is used to read
	 * tiles.
	 */
	public final char[] tileWall= new char[72];
	public Tile m_CaiShen= new Tile(0);
	
	public int[] sezipoint=new int[2];
	public final Tile lastPlayedMj = new Tile(0);
	public int[] rankidx= new int[4];
	public int[] rank= new int[4]; // 四家排名
	// getgameinfo header and tail (GameView.GetGameInfo)
	public int phase=0;
	public boolean bDealt=false;
	public boolean bOption=false;
	public int optionValue=0;
	public boolean bFirstTurn=false;
	public int curPlayer=0;
	public int dicePoint1=0;
	public int dicePoint2=0;
	public boolean bDiscarding=false;
	public int turnSeat=0;
	public boolean canSave=false;
	public boolean turnHidden=false;
	public Game(){
		for(int i=0;i<4;i++)
		{
			players[i]=new Player();
		}

		// Java already creates int arrays filled with zeros, so this loop leaves rankidx and rank
		// unchanged.
		for(int i=0;i<4;i++){
			rankidx[i]=0;
			rank[i]=0;
		}
	}
}
