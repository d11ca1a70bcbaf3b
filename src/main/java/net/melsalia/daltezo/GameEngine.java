/*
 * Holds the shared state of the game as public fields (screen size, ad and prize counters, lobby
 * and login flags, seat and chat arrays) and declares the native methods that the game, network
 * and registration logic run through. The constructor reads the screen size from the application,
 * draws four distinct seat values and fills the room, prize and chat tables. LoginGame resets the
 * lobby state and calls the native login. If that succeeds, it starts a one-second timer task and
 * a background thread that runs netLoopTask. OnTimer1 does nothing until LoginGame has set
 * netGame, and save skips saving while it is set. QuickReg and NormalRegInfo each finish their
 * registration on a new thread.
 */
package net.melsalia.daltezo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melsalia.utils.TLog;

import app.daltezo.callback.QuickRegRunnable;
import app.daltezo.callback.NormalRegRunnable;
import app.daltezo.callback.OnTimerTask;
import app.daltezo.callback.SocketReceiveRunnable;

import java.util.Random;
import java.util.Timer;

// Game engine class

public class GameEngine {
	//constant definition
	 public final int fastSpeed = 25;
	 public final int slowSpeed = 1;
	 public final int normalSpeed = 16;
	
	 public String errorMessage;
	 public String playerName;
	 public boolean m_bShowBanner  = false;
	 public   int nLoseCount = 0;
	 public   int nNoWinCount = 0;
	 
	// data
	public boolean soundEffects = true;
	public int screenWidth = 800;
	public int screenHeight = 480;
	public boolean inGame =false;

	public boolean continueSaved = false;
	public boolean doubleClick = true;
	public boolean huHints = true;
	
	/**
	 * Starts at 1, the same value as slowSpeed.
	 */
	public int gameSpeed = 1;	
	
	public int adType = 34;
	
	public int mysex = 0;
	public int myid = 0;
	public int nItemCount = 2;
	public int nShowMenu = 0;
	public long lastAdVideoTime = 0;
	public boolean rewardedAdLoading = false;
	public boolean rewardedAdLoaded = false;
	public boolean rewardEarned = false;
	public String adDay = "";
	public int adVideoCount = 0;
	public long adVideoWait = 0;
	public final int adVideoItems = 3;
	public boolean hasCustomName = false;
	public String customName = "";
	public int language =1;
	public boolean languageChosen =false;
	
	public int PrizeCount = 1000;
	public int GameRound = 20;
	public int nTadayGameCount = 0;
	public int nShouChong = 1;
	public int nGetTadayPrize= 0;
	public int nGetTadayMoney= 800;
	public int logincount = 1;
	public boolean showprize = false;
	public int nNetVideo = 1;
	public int nNetVideoCount = 1000;
	public boolean isShowAd = false;
	public boolean adLoaded = false;
	public boolean m_bNoShowNativeAd = false;
	public int m_nPrizeType  = 1;
	public String m_sHideDaojuDay ="";
	public int nNativeType = 1;
	public boolean bottomBannerLoaded = false;
	public boolean topBannerLoaded = false;
	public   int nNewBannerAllowHeight = 0;
	public boolean netGame = false;
	public int roomCount = 0;
	public int onlineCount = 0;
	public boolean lobbyReady = false;
	public boolean gotRoomList = false;
	public boolean stayOnline = false;
	public boolean matchingTable = false;
	public boolean netUpdated = false;
	public int myscore = 0;
	public boolean loginOk = false;
	public GameView gameView = null;
	public boolean inited = false;
	public boolean getroominfook = false;
	// GameView redraw request
	public volatile boolean needRedraw = false;
	public boolean active = true;
	/**
	 * Fixed sizes: ten rooms, four player names and four seat values; the constructor fills
	 * randomSeats and roomNames.
	 */
	public final int[] roomOnline = new int[10];
	public final String[] roomNames = new String[10];
	public final String[] playerNames = new String[4];
	public final int[] randomSeats = new int[4];
	public int[] nPrize;
	public int[] nshuohuatime;
	public int[] nshuohua;
	public String[] shuohuastr;
	
	static {
		 // Runs once, when the class is first loaded, so the native methods below are bound before
		 // any instance can call them; a missing library makes the load throw
		 // UnsatisfiedLinkError.
		 System.loadLibrary("daltezo");
	}
	
	/**
	 * Receives messages for the UI thread; QuickReg posts what=103 with the error text here when
	 * it cannot connect.
	 */
	public final Handler uiHandler;
	
	public GameEngine(Context ctx, Handler h) {
		uiHandler = h;
		
		// Replaces the 800x480 defaults with the size stored in the application singleton.
		screenWidth = MelsaliaApplication.getInstance().screenWidth;
		screenHeight = MelsaliaApplication.getInstance().screenHeight;
		Log.v("123","width="+Integer.toString(screenWidth)+" height="+Integer.toString(screenHeight));
		
		 // pick four distinct random values in 0..11, giving up after 1000 tries
		 Random rand = new Random();
		 for (int i = 0; i < 4; i++) {
			 int loop = 0;
			 while (true) {
				 // Each draw is checked against the earlier slots only; for example, if slot 0
				 // holds 5 and slot 1 draws 5, slot 1 draws again.
				 randomSeats[i] = rand.nextInt(12);
				 boolean dup = false;
				 for (int j = 0; j < i; j++) {
					 if (randomSeats[i] == randomSeats[j]) {
						 dup = true;
						 break;
					 }
				 }
				 loop++;
				 // The cap ends the retry loop; if it is reached, the last value drawn stays even
				 // when it repeats an earlier one.
				 if (!dup || loop >= 1000) break;
			 }
		 }
		 
		 for (int i = 0; i < 10; i++) {
			 // The room index goes after a fixed prefix, counting from 1, so entries 0..9 get the
			 // numbers 1..10.
			 roomNames[i] = "房间" + Integer.toString(i + 1);
		 }
		 
		 // Ten slots are allocated but only 0..6 get values here; slots 7..9 stay 0.
		 nPrize = new int[10];
		 nPrize[0] = 1000;
		 nPrize[1] = 1200;
		 nPrize[2] = 1500;
		 nPrize[3] = 1800;
		 nPrize[4] = 2200;
		 nPrize[5] = 2500;
		 nPrize[6] = 3000;
		 
		 nshuohuatime = new int[7];
		 nshuohua = new int[7];
		 shuohuastr = new String[7];
		 nshuohua[0] = nshuohua[1] = nshuohua[2] = 0;
		 nshuohuatime[0] = nshuohuatime[1] = nshuohuatime[2] = 0;
		 // Sets all seven entries, including the three set on the lines above, so every chat text
		 // starts as a single space and every countdown starts at 0.
		 for (int i = 0; i < 7; i++) {
			 nshuohua[i] = 0;
			 nshuohuatime[i] = 0;
			 shuohuastr[i] = " ";
		 }
	}
	public int nreloginidx = 0;
	/**
	 * Field initializers run before the constructor body even though this one is declared after
	 * it, so the runnable receives the engine before the constructor has filled its fields.
	 */
	public final QuickRegRunnable quickRegTask = new QuickRegRunnable(this);
	public int timerTicks = 0;
	public Timer loginTimer;
	
	/**
	 * Clears the lobby state from any earlier session, then logs in through the native loginsvr.
	 * On status 1 it starts the timer and the receive thread and returns 1; on any other status it
	 * returns 0 and starts nothing.
	 */
	public int LoginGame(String user, String pwd) {
		 loginName = user;
		 playerName = user;

		 roomCount = 0;
		 for (int i = 0; i < 10; i++) roomOnline[i] = 0;
		 onlineCount = 0;
		 matchingTable = false;
		 loginOk = false;
		 // Setting netGame turns on OnTimer1 and makes save skip saving.
		 netGame = true;
		 stayOnline = true;
		 gotRoomList = false;
		 lobbyReady = false;
		 
		char[]  Name =new char[20];
		char[] Pwd = new char[20];
		for(int i=0;i<20;i++)
		{
			Name[i]=0;
			Pwd[i]=0;
		}
		
		// getChars copies into 20-slot arrays, so a user name or password longer than 20
		// characters throws IndexOutOfBoundsException here.
		user.getChars(0,user.length(), Name, 0);
		pwd.getChars(0, pwd.length(), Pwd, 0);
		
		TLog.v("123","user"+String.valueOf(Name));
		
		char[] buf = new char[1000];
		
		for(int i = 0; i<1000;i++)
		{
			buf[i]=0x0;
		}
		
		// Lays out the name in slots 0..19 and the password from slot 20 onward; every other slot
		// stays 0.
		for(int i=0;i<user.length();i++)
		{
			buf[i]=Name[i];
		}
		for(int i=0;i<pwd.length();i++)
		{
			buf[i+20]=Pwd[i];
		}
		
		nreloginidx = 0;
		brelogin = false;
		 
		int iStatus = loginsvr(user,pwd);
		 if (iStatus == 1) {
			 // The first tick fires at once and the rest follow every 1000 ms; each successful
			 // login creates a new Timer.
			 loginTimer = new Timer();
			 loginTimer.schedule(new OnTimerTask(this), 0, 1000);
			 Thread  netThread=new Thread(netLoopTask);
			 // A daemon thread does not keep the process alive when only daemon threads remain.
			 netThread.setDaemon(true);
			 netThread.start();
			 
			 return 1;
		 } else {
			 return 0;
		 }
	 }	
		

	public boolean brelogin =false; 
	
	public final SocketReceiveRunnable netLoopTask = new SocketReceiveRunnable(this);
	
	/**
	 * Lays out the name, password and recommend flag in a fixed-width buffer, then does the actual
	 * registration on a NormalRegRunnable thread. It returns 0 at once, before that thread has any
	 * result.
	 */
	public int NormalRegInfo(String RegName, String RegPassword, String RegEmail, boolean bAllowRecommand) {
		char[] buf = new char[100];
		char[] cName = new char[100];
		char[] cPwd = new char[100];

		cName = RegName.toCharArray();
		cPwd= RegPassword.toCharArray();

		// 用户名
		for (int i = 0; i < RegName.toCharArray().length; i++) {
			// Truncates silently: only the first 20 name characters go into slots 0..19 and the
			// first 12 password characters into slots 20..31.
			if (i <= 19) {
				buf[i] = cName[i];
			}
		}
		// 密码
		for (int i = 0; i < RegPassword.toCharArray().length; i++) {
			if (i <= 11) {
				buf[20 + i] = cPwd[i];
			}
		}
		
		if (bAllowRecommand) {
			// The recommend choice is stored as the character '1' or '0' at slot 62, and as 1 or 0
			// in regFlag.
			buf[62] = '1';
		} else {
			buf[62] = '0';
		}
		regFlag = 0;
        if (bAllowRecommand) {
            regFlag = 1;
        }
        Thread  netThread=new Thread(new NormalRegRunnable(this,RegName,RegPassword,RegEmail));
        netThread.start();

		return 0;
	}		 
public  char regFlag  = 0;

	/**
	 * Does nothing until LoginGame has set netGame.
	 */
	public  void OnTimer1() {
		if (!netGame) return;

		// With one call per second, the counter goes 1, 2, 3, 4; on the fifth call it resets to 0
		// and a heartbeat is sent, so one heartbeat goes out every five calls.
		timerTicks++;
		// send a heartbeat every fifth tick
		if (timerTicks >= 5) {
			timerTicks = 0;
			char[] buf = new char[129];
			for (int i = 0; i < 129; i++) buf[i] = 0;
			// The heartbeat is a 129-slot buffer of zeros with 'h' in slot 0.
			buf[0] = 'h';
			sendmsg(buf);
		}

		int p;
		// Counts down only the first four of the seven slots and stops at 0, never going negative.
		for (p = 0; p < 4; p++) {
			if (nshuohuatime[p] > 0) nshuohuatime[p]--;
		}

		// Refreshes myscore from the native side on every active call.
		myscore = getmyinfo();
	}
	
	 /**
	  * Asks the native quickreg to connect with a zeroed 100-slot buffer. On status 1 the rest
	  * runs on a new thread and it returns 1. Otherwise it stores the error text, posts it to
	  * uiHandler and returns 0.
	  */
	 public int QuickReg() {
		 
		 char[] buf = new char[100];
		 for (int i = 0; i < 100; i++) buf[i] = 0;
		 TLog.v("123","quickreg start");
		 int iStatus = quickreg(buf);
		 TLog.v("123","quickreg end");
		 if (iStatus == 1) {
			 TLog.v("123","快速注册连接服务器成功");
			 // The same quickRegTask instance is handed to a new Thread on each successful call.
			 Thread  netThread=new Thread(quickRegTask);
			 netThread.start();
			 return 1;
		 } else {
			 TLog.v("123","快速注册连接服务器失败");
		 }
		 
		 errorMessage = "连接到服务器失败，可能是网络故障或者服务器维护";
		 Message msg = Message.obtain();
		 // The UI side tells this failure apart from other messages by what=103.
		 msg.what = 103;
		 msg.obj = errorMessage;
		 uiHandler.sendMessage(msg);
		 
		 return 0;
	 }

	public native int loadgame();
	public native int reginfo(String user, String pwd, char flag);
	public native int reginfo1(String user, String pwd,String nickname, char flag);
	public native int loginsvr(String user, String pass);
	public native int quickreg(char[] buf);
	public native int quickreginfo(char[] buf);
	public native int recvregmsg(char[] buf);
	public native int recvreginfomsg(char[] buf);
	public native int onnettimer();
	public native int sendmsg(char[] buf);
	public native int sethideitem();
	
	public native int sendtalk(String msg);
	public native int savegame(char[] buf);
	public native int chicount();
	public native int gangcount();
	public native int behume();
	public native int behuother();
	public native int chimj(int idx);
	public native int setdaoju(int nGiven);
	
	
	public native int recvmsg(char[] buf);
	public native int newgame(char[] buf);
	public native int newplay(char[] buf);
	public native int getgamepalyerscore(int[] arr);
	public native int getrealtingfannum(int[] arr);
	public native int haverec();
	public native int getroominfo(char[] buf);
	public native String getroomname(int idx);
	public native int getonline(int[] arr);
	public native int netgetgameinfo(char[] buf);
	public native int getgameinfo(char[] buf);
	public native int setgamemode(int m);
	public native int getdhcount(char[] buf);
	public native int getplayeraction(char[] buf);
	public native int getplayerid(char[] buf);
	public native int setplayerid(char[] buf);
	public native int playmj(char[] buf);
	public native int gettingmj(char[] buf);

	 public native int initgame();  
	 public native int connectsvr(char[] buf);
	 public native int disconnectsvr();
	public native int setspeed(int sp);
	 public native int getchangeface();
	 public native int setmjnum();
	 public native int chooseaction(char[] buf);
	public native int getsoundlist(char[] buf);
	public native int getmysex();
	public native String getnetusername();
	public native String getnetuserpwd();
	public native int getmyid();  
	public native int getround();  
    public native int setcancleting();
	public native String getplayername(int pos);
	public native int setrull(int rulegroup,int rule);
	public native int ontime();
	public native int ontimer();
	public native int ontimer1();
	public  native int getmyinfo();
	public native int gettask(int[] arr);
	public native int huanpaiitem(char[] buf);  
	
	public native int getmsgbuf(char[] buf); 
	public native String getteststring();
	
	public native int gettingfannum(int[] arr);
	
	public native String getmessage();
	
	
	/**
	 * Saves only outside a network game. The four seat values go into slots 0..3 as chars; slots
	 * 4..9 stay 0.
	 */
	public void save() {
		 if (netGame) return;

		 char[] buf = new char[10];
		 for (int i = 0; i < 4; i++) buf[i] = (char)randomSeats[i];
		 savegame(buf);
	 }
	
	public final char[] msgBuffer = new char[10000];
	public final char[] recordBuffer = new char[2000];
	
	public void setGameView(GameView view) {
		gameView = view;
	}

	public void releaseGameView() {
		gameView = null;
	}
	
	public void destroy() {
        
	}
	
	public boolean bshowingad = false;
	/**
	 * volatile, so a write from a registration or network thread is seen by other threads without
	 * locking.
	 */
	public volatile boolean regDone = true;
	public  String loginName = "google123";
}
