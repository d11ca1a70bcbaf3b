package net.melsalia.daltezo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melsalia.sounds.DalteZoSoundPool;
import com.melsalia.utils.TLog;

import app.daltezo.callback.ButtonHideClickListener;
import app.daltezo.callback.NameInputListener;
import app.daltezo.callback.NoOpClickListener;
import app.daltezo.callback.NoOpClickListener22;
import app.daltezo.callback.NoOpClickListener5;
import app.daltezo.callback.NoOpClickListener7;
import app.daltezo.callback.Player;
import app.daltezo.callback.PrizeTypeOneClickListener;
import app.daltezo.callback.PrizeTypeThreeClickListener;
import app.daltezo.callback.SaveGameClickListener;
import app.daltezo.callback.SilentClickListener;
import app.daltezo.callback.Tile;
import java.util.Calendar;
import java.util.Date;

public class GameView extends SurfaceView implements SurfaceHolder.Callback{

	public final Context context;
	public final GameEngine engine;
	public final Game game;
	public BitButtonArray buttons;
	public BitButton btnOk;
	public BitButtonArray talkButtons;
	public String[] talkstr;
	public Bitmap[] avatarBitmaps;
	public int avatarLeft, avatarTop, offsetY = 0;

	public boolean hintShown;
	public int selectedIndex;
	public int currentSeat = 0;
	public final Tile hoverTile;
	public boolean inputLocked;
	public boolean isTouching = false;
	public boolean allowClick;
	public boolean canSelect;
	public boolean hostMode;
	public final boolean huable[] = new boolean[20];
	public boolean dragging;
	public boolean animating2 = false;
	public boolean autoMode = true;
	public boolean autoRestart;
	public int dealerIndex;
	public boolean hideItemActive = false;
	public final boolean playerFlags[] = new boolean[4];
	public final int buhuaCounts[] = new int[4];
	public boolean drawnGame;
	public boolean countdownActive = false;
	public int adCountdown;
	public boolean autoPlay = false;
	public final int maxPick;
	public boolean animating;
	public boolean drawPending = false;
	public long startTime;
	public final char[] charBuffer;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While autoRestart is set, every touch is consumed and ignored.
		if(autoRestart){
			return true;
		}		
		//0表示用户按下屏幕，1表示用户从屏幕上抬起(down up),2表示想很快地移动(move)
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			canSelect = false;
			if(animating2){
				animating2 = false;
				currentSeat = 0;
				engine.bannerShown = true;	
			}
			if (engine.gameStarted) {
				// Index 0 toggles talk items 1..4. Items 1..4 send talkstr[idx-1], but only while
				// engine.nshuohuatime[0] is 0, then close the menu. Any hit on this bar consumes
				// the touch.
				int idxTalk = talkButtons.OnClick((int)event.getX(),(int)event.getY());
				if(idxTalk ==0){
					if(talkButtons.GetButton(1).Visibled){
						//已显示，隐藏菜单
						for (int i = 1;i <= 4; i++) {
							talkButtons.GetButton(i).Visibled = false;
						}
					}else{
						//显示按钮
						for (int i = 1;i <= 4; i++) {
							talkButtons.GetButton(i).Visibled = true;
						}
					}
				}else if(idxTalk >= 1 && idxTalk <= 4){
					if(engine.nshuohuatime[0] == 0){
						engine.sendtalk(talkstr[idxTalk-1]);	
					}
					//强制隐藏按钮
					for (int i = 1;i <= 4; i++) {
						talkButtons.GetButton(i).Visibled = false;
					}
				}
				if(idxTalk >= 0 ){
					engine.bannerShown = true;	
					return true;
				}
			}
			
			//强制隐藏按钮
			if(talkButtons.GetButton(1).Visibled){
				for (int i = 1;i <= 4; i++) {
					talkButtons.GetButton(i).Visibled = false;
				}			
			}			
			// While buttons 30 and 31 are showing, every other control is blocked. A DOWN on
			// either of them returns true so that the UP reaches OnMouseUp and cases 30/31. Any
			// other DOWN returns false, and under Android's touch rules the rest of that gesture
			// is then never delivered.
			if(buttons.GetButton(30).Visibled){
				if(buttons.GetButton(30).OnClick((int)event.getX(),(int)event.getY()) ||
				buttons.GetButton(31).OnClick((int)event.getX(),(int)event.getY())){
					engine.bannerShown = true;	
					return true;
				}
				engine.bannerShown = true;
				return false;
			}
			// Returning true on a button DOWN lets the matching UP reach OnMouseUp.
			int k = buttons.OnClick((int)event.getX(),(int)event.getY());
			if(k >= 0){
				engine.bannerShown = true;	
				return true;
			}
			// With drawPending open, a tap that misses every button closes it and ends the
			// gesture.
			if(drawPending){
				engine.bannerShown = true;	
				drawPending = false;
				return false;					
			}
			if(k == -1 && game.phase == 2){
				if(hostMode){
					//当前是房主					
					autoMode = false;
					engine.uiHandler.sendEmptyMessage(61);
					myDraw();
					engine.bannerShown = true;
					return true;
				}
			}					

			//点击自己的头像更换名称
			if(!engine.gameStarted && (int)event.getX() >= avatarLeft && (int)event.getX()<=(avatarLeft+avatarBitmaps[0].getWidth())
					&& (int)event.getY() >= avatarTop && (int)event.getY()<=(avatarTop+avatarBitmaps[0].getHeight())){
				//点击了自己的头像
				String chname;
				String strfirst;
				String strsecond;
				if(engine.gameMode == 2){
					chname = "your name";
					strfirst = "cancel";
					strsecond = "confirm";
				}else{
					chname = "我的名字";
					strfirst = "取消";
					strsecond = "確定";
				}				
				LayoutInflater factory = LayoutInflater.from(this.getContext());
				final View textEntryView = factory.inflate(R.layout.alert_dialog_login, null);
				AlertDialog dialog = new AlertDialog.Builder(this.getContext())
						.setTitle(chname)
						.setView(textEntryView)
						.setNegativeButton(strfirst, new NoOpClickListener5())
						.setPositiveButton(strsecond, new NameInputListener(this, textEntryView)).create();
				dialog.show();		
				return false;
			}

				
			if (k < 0) {

				game.players[0].SelectIndex = -1;
				
				// Swap-three selection mode. Indices 0..CardNum are valid, CardNum being the drawn
				// tile. A tap toggles a tile, and a fourth selection is silently ignored with no
				// sound.
				if(buttons.GetButton(22).Visibled == true){
					//点击了选牌换牌的按钮
					game.players[0].SelectIndex = GetChoose((int)event.getX(),(int)event.getY());
					if (game.players[0].SelectIndex >= 0 
						&& game.players[0].SelectIndex <= game.players[0].CardNum) {
						if(game.players[0].m_bSelected[game.players[0].SelectIndex] == true){
							//说明已经选中了
							game.players[0].m_bSelected[game.players[0].SelectIndex] = false;
							if(autoRestart == false && MelsaliaApplication.getInstance().soundPool != null && engine.ready){
								MelsaliaApplication.getInstance().soundPool.play(18);
							}
						}else{
							int nCount = 0;
							for(int i = 0 ;i <= game.players[0].CardNum;i ++){
								if(game.players[0].m_bSelected[i]){
									nCount++;
								}
							}
							if(nCount < 3){
								if(autoRestart == false && MelsaliaApplication.getInstance().soundPool != null && engine.ready){
									MelsaliaApplication.getInstance().soundPool.play(18);
								}
								game.players[0].m_bSelected[game.players[0].SelectIndex] = true;
							}
						}						
					}
					engine.bannerShown = true;		
					return false;	
				}else if((game.players[0].bRecorded || game.players[0].bWaitingAction) && 
						!game.players[0].bting && game.phase != 2){
					
					game.players[0].SelectIndex = GetChoose((int)event.getX(),(int)event.getY());

					if (game.players[0].SelectIndex < 0 
						|| game.players[0].SelectIndex > game.players[0].CardNum
						|| !game.players[0].m_bEnabled[game.players[0].SelectIndex]) {
						game.players[0].SelectIndex = -1;
					}
					if (game.players[0].bWaitingAction) {// 若处于等待用户选择动作阶段
						if (engine.gameStarted) {
							if (engine.chimj(game.players[0].SelectIndex) == 2) {
								char message[] = new char[129];
								for(int i = 0;i< 129;i++){
									message[i] = 0;
								}
								// Online, the gang choice is sent as message[0]=1 with code 3 in
								// message[3]. That is the same code case 1 derives from k+2.
								message[0] = 1;
								message[3] = 3;
								engine.sendmsg(message);
								GetGameInfo();
							}
						} else {
							char action[] = new char[10];
	
							// Offline, action[0] reuses the button index for the action (1 for 杠,
							// 6 for 吃), and action[2] carries the chosen tile index.
							action[0] = 1;
							action[1] = 1;
							action[2] = (char) game.players[0].SelectIndex;
							engine.chooseaction(action);
							GetGameInfo();
						}
						
						engine.bannerShown = true;
						
						return false;
					}else if (game.players[0].bRecorded) {
						TLog.v("onTouchEvent", "m_bChi access");
						if (engine.gameStarted) {
							if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
								char message[] = new char[129];
								for(int i = 0;i< 129;i++){
									message[i] = 0;
								}
								message[0] = 1;
								message[3] = 5;
								engine.sendmsg(message);
								GetGameInfo();
							}
						} else {		
							char action[] = new char[10];
	
							action[0] = 6;
							action[1] = 1;
							action[2] = (char) game.players[0].SelectIndex;
							engine.chooseaction(action);
							GetGameInfo();
							PoressTing();
						}
						
						engine.bannerShown = true;	
					}		
					
					return false;		
				}
				// allowClick is recomputed on every DOWN. It becomes true only when the ting
				// button is visible and ting is the only live choice: online, button 3 enabled, 7
				// visible and 0, 1, 2, 6 disabled; offline, our turn with button 2 disabled.
				allowClick = false;
				if(buttons.GetButton(3).Visibled == true){//听牌显示
					if(engine.gameStarted){
						//是否只有听的操作
						if(buttons.GetButton(3).Enabled && 
							buttons.GetButton(7).Visibled == true && 
							!buttons.GetButton(0).Enabled &&
							!buttons.GetButton(1).Enabled &&
							!buttons.GetButton(2).Enabled &&
							!buttons.GetButton(6).Enabled){
							allowClick = true;
							Log.v("123", "bonlyting = true");
						}
					}else{
						if(game.turn == 0 && buttons.GetButton(2).Enabled == false){
							Log.v("123", "bonlyting = true");
							allowClick = true;
							Log.v("123", buttons.GetButton(2).Enabled ? "bthu = true" : "bthu = false");
						}							
					}
				}
					
				// Discard input applies only in phase 1, while game.canAct is set and player 0
				// holds a drawn tile. With engine.soundEnabled set, a tile is played by tapping it
				// twice, and the DOWN returns false. Otherwise the DOWN returns true so MOVE can
				// track the finger and UP can play the tile under it.
				if (game.phase == 1 && game.canAct && game.players[0].bHand) {
					if (ChooseMj((int)event.getX(), (int)event.getY())){
						canSelect = true;
						
						int nAct = GetChoose((int)event.getX(),(int)event.getY());
						game.players[0].SelectIndex = nAct;							
						if(engine.soundEnabled){
							// A second tap on the tile already raised (inputLocked with the same
							// index) plays it. Any other tap only raises the new tile.
							if (inputLocked && selectedIndex == game.players[0].SelectIndex) {
								if (engine.gameStarted) {
									// If btnOk is showing, a discard goes through only when
									// allowClick was set above. Otherwise the tap is ignored and
									// the selection state is kept.
									if(btnOk.Visibled == true && !allowClick){
										return false;
									}
									char message[] = new char[129];
									for(int i = 0;i< 129;i++){
										message[i] = 0;
									}
									message[0] = 2;
									message[3] = (char)MjToChar(game.players[0].PlayedMj);
									engine.sendmsg(message);
									// canAct is cleared right after sending, so further taps
									// cannot send a second discard before the next state arrives.
									game.canAct = false;
									Log.v("123", "sendmsg");
									GetGameInfo();
									
								} else {
									if(btnOk.Visibled == true && !allowClick){
										return false;
									}
									char action[] = new char[10];
									// action[0] holds the value and action[1] the kind. Case 22
									// packs its pairs the other way round, kind then value.
									action[0] = game.players[0].PlayedMj.value;
									action[1] = game.players[0].PlayedMj.kind;
									engine.playmj(action);		
									hideItemActive = false;
								}
	
								// Clears the selection so the next tap starts fresh. Offline state
								// is refreshed only here; the online path already refreshed it.
								inputLocked = false;
								isTouching = false;
								currentSeat = 0;
								selectedIndex = -1;
								game.players[0].SelectIndex = -1;
								if(!engine.gameStarted){
									GetGameInfo();
								}
								if(autoRestart == false){
									DalteZoSoundPool soundPool = MelsaliaApplication.getInstance().soundPool;
								}			
								
								myDraw();
								engine.bannerShown = false;
								return false;
							}
						}
						
						inputLocked = true;
						selectedIndex = game.players[0].SelectIndex;						
						
						CopyMj(hoverTile, game.players[0].PlayedMj);

						if (inputLocked && isTouching && game.players[0].SelectIndex >= 0
								&& game.players[0].SelectIndex <=game.players[0].CardNum 
								) {
							
							if(huable[game.players[0].SelectIndex])
							{
								//可以胡牌
								
								CopyMj(hoverTile, game.players[0].SelectIndex < game.players[0].CardNum ? game.players[0].Mj[game.players[0].SelectIndex] : game.players[0].HandMj);
								GetMayHu(hoverTile.kind, hoverTile.value);
							}else{
								currentSeat = 0;
							}

						} else {
							currentSeat = 0;
						}
						
						if(engine.soundEnabled){
							if(autoRestart == false){
								DalteZoSoundPool soundPool = MelsaliaApplication.getInstance().soundPool;
							}
							
							myDraw();
							engine.bannerShown = false;
							return false;
						}else{
							myDraw();
							engine.bannerShown = false;
							return true;								
						}						
					}

					// A tap during our turn that misses every tile clears the selection and
					// returns true.
					game.players[0].SelectIndex = -1;
					inputLocked = false;
					selectedIndex = -1;
					currentSeat = 0;
					myDraw();
					engine.bannerShown = false;
					return true;
				}					
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {			
			// Drag mode only. The hover tile and hint are recomputed only when the index under the
			// finger changes, which avoids a redraw on every MOVE event.
			if(canSelect && !engine.soundEnabled){			
				int nOldAct = game.players[0].SelectIndex;		
				
				game.players[0].SelectIndex = GetChoose((int)event.getX(),(int)event.getY());	
				{
													
					selectedIndex = game.players[0].SelectIndex;			
					if(nOldAct!=game.players[0].SelectIndex){
						inputLocked = false;
						if(selectedIndex >= 0 && selectedIndex < game.players[0].CardNum){
							inputLocked = true;
							CopyMj(hoverTile, game.players[0].Mj[selectedIndex]);
						}else if(selectedIndex == game.players[0].CardNum){
							//选中了摸牌
							inputLocked = true;
							CopyMj(hoverTile, game.players[0].HandMj);						
						}
						
						if (inputLocked && isTouching && game.players[0].SelectIndex >= 0
								&& game.players[0].SelectIndex <=game.players[0].CardNum 
								&& huable[game.players[0].SelectIndex]) {
							
							GetMayHu(hoverTile.kind, hoverTile.value);
						} else {
							currentSeat = 0;
						}
						
						myDraw();
					}					
				}
			}
			buttons.OnMove((int)event.getX(),(int)event.getY());			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {	
		
			// In phase 2, autoMode is false only while a host's finger is down (set at the DOWN
			// above). UP restores it and redraws without dispatching any button.
			if (game.phase == 2) {
				if (autoMode) {
					autoMode = true;
				} else {
					autoMode = true;
					myDraw();
					engine.bannerShown = true;
					return super.onTouchEvent(event);
				}
			}				
			engine.bannerShown = true;
			int k = buttons.OnMouseUp((int)event.getX(),(int)event.getY());
			//按下还有上来都是在按钮上，说明点了按钮
			switch(k){
			case 5:
				buttons.GetButton(5).Visibled=buttons.GetButton(32).Visibled=false;
				autoMode = true;
				hintShown = false;	
				dragging = false;
				offsetY = 0;
				InitLast();
				if(hostMode){
					engine.uiHandler.sendEmptyMessage(62);
				}					

				if(engine.gameStarted){
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					message[0] = 'g';
					engine.sendmsg(message);
					engine.bannerShown = true;
					return super.onTouchEvent(event);
				}
				
				String namescore = context.getPackageName();
				String strEng = "";
				if(engine.gameMode == 2){
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng = "you";
							}else{
								if(bset){
									strEng += ("&" + game.players[i].name);
								}else{
									strEng = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}else{
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng = "你";
							}else{
								if(bset){
									strEng += ("和" + game.players[i].name);
								}else{
									strEng = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}	
				
				if(game.phase == 2){
					if(game.phase == 2){
						int nCube = game.players[0].currscore;
						// In quick-reg play, when setLoseCount returns 1 and the game is not over,
						// the round is only prepared with initgame. A 5-step countdown shows
						// buttons 33/34 and the method returns. Button 34 starts the round through
						// startbyitem(0); button 33 sets prize type 3 instead.
						nCube = setLoseCount(nCube);	  											
						engine.uiHandler.sendEmptyMessage(28);
						if(engine.isQuickReg){
							if(nCube == 1 && !isGameOver()){
								Date curDate = Calendar.getInstance().getTime();
								startTime = curDate.getTime();
								
								countdownActive = true;
								adCountdown = 5;
								buttons.GetButton(33).Visibled = countdownActive;
								buttons.GetButton(34).Visibled = countdownActive;		
								engine.initgame();
								GetGameInfo();
								return true;							
							}							
						}						

						engine.newplay(namescore.toCharArray());
					}else{
						game.players[0].score = game.players[1].score = game.players[2].score = game.players[3].score = 10000;
						engine.newgame(namescore.toCharArray());
					}
					// After a new round, playerFlags are cleared and every seat's m_nBuhua is
					// snapshotted into buhuaCounts.
					for(int i = 0; i < 4; i++)
					{
						playerFlags[i] = false;
						buhuaCounts[i] = game.players[i].m_nBuhua;
					}						
					GetGameInfo();
										
					//换座位
					if(game.faceMode == 1 && engine.getchangeface() == 1){
						// getplayerid fills charBuffer. Only its first 4 entries become the seat
						// order, and the avatars are reloaded to match.
						engine.getplayerid(charBuffer);
						for(int nIdx = 0;nIdx < 4;nIdx++){
							engine.randomSeats[nIdx] = charBuffer[nIdx];
						}
						reloadavatar();
						String chname;				
						if(engine.gameMode == 2){
							chname = "Change seats";
						}else{
							chname = "換座位";
						}
						Message msg = Message.obtain();
						msg.what = 111;				
						msg.obj = chname;
						engine.uiHandler.sendMessage(msg);							
					}	
				}					
				break;
			case 6://吃
			case 7://过
			case 0://碰
			case 1://杠
			case 2://胡
			case 3://听
				if(!engine.gameStarted){
					//发送信息
					char action[] = new char[10];
					action[0] = (char)k;
					engine.chooseaction(action);
					GetGameInfo();
					// PoressTing runs after 碰, 吃, 过 and 听 offline, but not after 杠 or 胡.
					if(k == 0 || k == 6 || k == 7 || k == 3){
						PoressTing();
					}					
				}else{
					// 过 goes through chooseaction even in online play and sends nothing over
					// sendmsg.
					if(k == 7){
						//发送信息
						char action[] = new char[10];
						action[0] = (char)k;
						engine.chooseaction(action);
						GetGameInfo();
						return false;
					}
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					message[0] = 1;
					// message[3] is the action code: k+2 gives 2 for 碰, 3 for 杠 and 4 for 胡. 听 and
					// 吃 are overridden below.
					message[3] = (char)(k+2);
					if(k == 3){//听牌
						message[3] = 0;
					}
					//吃牌的时候，如果可以多个吃牌方案等待选择
					if(k == 6){
						// chicount: exactly 1 sends code 5 at once, 0 sends code 0. More than 1
						// returns without sending and waits for the tile pick handled in the
						// bRecorded branch of ACTION_DOWN.
						int nchoose = engine.chicount();
						if(nchoose == 1){
							message[3] = 5;
						}else if(nchoose == 0){
							message[3] = 0;
						}else{
							GetGameInfo();
							//等待选择
							return false;
						}						
					}
					//如果可以多个杠牌方案等待选择
					if(k == 1){
						// gangcount of 1 or 5 keeps code 3. A count of 2 waits for a tile pick.
						// Any other count sends code 0.
						int nchoose = engine.gangcount();
						if(nchoose != 1 && nchoose != 5){
							if(nchoose == 2){
								GetGameInfo();
								//等待选择
								return false;
							}
							message[3] = 0;
						}
					}
					
					engine.sendmsg(message);
					GetGameInfo();
				}
				break;
			case 8://保存游戏
				if(game.canSave && !engine.gameStarted){
					engine.save();
					engine.uiHandler.sendEmptyMessage(1);
					return false;
				}else{
					if(engine.gameStarted && 
						(game.phase == 0 || game.phase == 2)){
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 'f';
						engine.sendmsg(message);
						engine.uiHandler.sendEmptyMessage(4);	
						break;
					}
					String chname;
					String strfirst;
					String strsecond;
					if(engine.gameMode == 2){
						chname = "exit game?";
						strfirst = "cancel";
						strsecond = "confirm";
					}else{
						chname = "要結束遊戲返回主菜單嗎?";
						strfirst = "取消";
						strsecond = "確定";
					}				
					//提示是否返回主菜单
					new AlertDialog.Builder(context)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.prompt)
					.setMessage(chname)
					.setNegativeButton(strfirst, new NoOpClickListener7())
					.setPositiveButton(strsecond, new SaveGameClickListener(this))
					.show();						
				}
 				break;
			case 9:
				engine.uiHandler.sendEmptyMessage(105);					
				break;
			case 10:
				// Setting engine.ready also enables the sound effects gated on it elsewhere in
				// this method.
				buttons.GetButton(10).Visibled = false;
				buttons.GetButton(9).Visibled = true;
				engine.ready = true;
				break;
			case 11:
				{
					autoPlay = true;
					
					Message msg = Message.obtain();
					msg.what = 111;				
					msg.obj = "正在重新配桌...";
					engine.uiHandler.sendMessage(msg);		
					
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					
					message[0] = 'f';
					engine.sendmsg(message);
					
					// The buffer is zeroed again before reuse so nothing from the 'f' message
					// carries into the 'q' message.
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}	

					message[0] = 'q';
					message[1] = 19;
					message[2] = 1;
					engine.sendmsg(message);
					
					if(hostMode)
					{
						engine.uiHandler.sendEmptyMessage(62);
					}
				}
				break;
			case 13:
				if(!engine.gameStarted){
					char action[] = new char[10];
					// Cases 13, 14 and 15 pick the lowest hand tile of the run that includes
					// lastTile. For a last tile of 5: case 13 builds 3-4-5 and picks 3, case 14
					// builds 4-5-6 and picks 4, case 15 builds 5-6-7 and picks 6.
					action[0] = 6;
					action[1] = 1;									
					action[2] = (char)game.players[0].GetMjIdx(game.lastTile.kind, game.lastTile.value-2);
					
					engine.chooseaction(action);
					GetGameInfo();
					PoressTing();
				}else{
					game.players[0].SelectIndex = game.players[0].GetMjIdx(game.lastTile.kind, game.lastTile.value-2);
					if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 1;
						message[3] = 5;
						engine.sendmsg(message);
						GetGameInfo();
					}
				}								
				break;
			case 14:
				if(!engine.gameStarted){
					char action[] = new char[10];
					action[0] = 6;
					action[1] = 1;				
					action[2] = (char)game.players[0].GetMjIdx(game.lastTile.kind, game.lastTile.value-1);
					
					engine.chooseaction(action);
					GetGameInfo();
					PoressTing();
				}else{
					game.players[0].SelectIndex = game.players[0].GetMjIdx(game.lastTile.kind, game.lastTile.value-1);
					if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 1;
						message[3] = 5;
						engine.sendmsg(message);
						GetGameInfo();
					}
				}								
				break;
			case 15:
				if(!engine.gameStarted){
					char action[] = new char[10];
					action[0] = 6;
					action[1] = 1;				
					action[2] = (char)game.players[0].GetMjIdx(game.lastTile.kind, game.lastTile.value+1);
					
					engine.chooseaction(action);
					GetGameInfo();
					PoressTing();
				}else{
					game.players[0].SelectIndex = game.players[0].GetMjIdx(game.lastTile.kind, game.lastTile.value+1);
					if (engine.chimj(game.players[0].SelectIndex) == 1) {// 是吃牌,发送吃牌消息
						char message[] = new char[129];
						for(int i = 0;i< 129;i++){
							message[i] = 0;
						}
						message[0] = 1;
						message[3] = 5;
						engine.sendmsg(message);
						GetGameInfo();
					}
				}								
				break;	
			case 16://向上滚动
				if(offsetY>0){
					offsetY--;
				}
				return false;
			case 17://向下滚动
				{
					int nchoose = -1;
					for(int i=0;i<4;i++){
						if(game.players[i].bhu){
							nchoose = i;
							break;
						}
					}
					
					Player huPlayer = nchoose >= 0 ? game.players[nchoose] : null;
					if(huPlayer != null){
						int count =0;
						for (int i = 0; i <= 88; i++) {
							if (huPlayer.tingFlags[i]) {
								count++;
							}
						}
						
						for (int i = 0; i <= 8; i++) {
							if (huPlayer.tingDoneFlags[i]) {
								count++;
							}
						}
						// offsetY stops at count - maxPick, leaving the last maxPick rows visible.
						// For example, 12 flagged entries with maxPick 8 allow offsetY 0..4. Only
						// the lowest-numbered seat with bhu is counted; if none has bhu, nothing
						// scrolls.
						if (count-offsetY >= (maxPick+1)) {
							offsetY++;
						}
		
					}
				}
				return false;
			case 18:
				drawPending ^= true;
				if(drawPending){
					engine.startTime = 0L;
					Calendar cal = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence +1. The parts are not zero-padded, so
					// the string only serves for the equality test, which resets sceneIndex once
					// per calendar day.
					String strDate = Integer.toString(cal.get(Calendar.YEAR)) + "-" + Integer.toString(cal.get(Calendar.MONTH)+1)
							+"-" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
					if(!strDate.equals(engine.chatText)){
						engine.chatText = strDate;
						engine.sceneIndex = 0;
					}

					if(!engine.isQuickReg && !engine.isLoggedIn){
						engine.uiHandler.sendEmptyMessage(23);
					}else if (engine.isQuickReg) {
						// Seconds left of a 600 s window since lastUpdateTime. For example, 150 s
						// elapsed gives 450. The value goes negative once more than 600 s have
						// passed.
						engine.startTime = 600L - 
						(cal.getTime().getTime() - engine.lastUpdateTime)/1000L;
					}
					
				}
				return false;
			case 19:
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.maxRetry +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}
				//检查剩余麻将
				int nAllCard = 0;
				// Sums the 72 tileCounts slots. Swapping is refused unless more than 44 remain.
				for(int nIdx = 0;nIdx < 72;nIdx++){
					nAllCard += game.tileCounts[nIdx];
				}			
				if(nAllCard <= 44){
					String strtext = "剩下的麻將太少，不能使用換三張道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;
				}else{						
					buttons.GetButton(22).Visibled = true;
					buttons.GetButton(23).Visibled = true;
					for (int i = 0; i <= game.players[0].CardNum; i++) {
						game.players[0].m_bSelected[i] = false;
					}	
					drawPending = false;
					engine.bannerShown = true;
				}																
				break;	
			case 20:
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.maxRetry +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}		
				// The item is deducted before its effect, with no further check.
				engine.nItemCount--;
				engine.uiHandler.sendEmptyMessage(25);
				if(autoRestart == false && MelsaliaApplication.getInstance().soundPool != null && engine.ready){
					MelsaliaApplication.getInstance().soundPool.play(21);
				}
				drawPending = false;
				dealerIndex = 500;
				engine.bannerShown = true;
				return false;
			case 21:
				if(game.turn != 0 || buttons.GetButton(3).Visibled){
					String strtext = "請在輪到你出牌的時候使用道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;	
				}
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.maxRetry +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}						
				// Items 21 and 22 are usable only on our turn while the ting button is hidden.
				// That check comes before the item count.
				engine.nItemCount--;
				engine.uiHandler.sendEmptyMessage(25);
				engine.sethideitem();
				if(autoRestart == false && MelsaliaApplication.getInstance().soundPool != null && engine.ready){
					MelsaliaApplication.getInstance().soundPool.play(10);
				}
				hideItemActive = true;
				drawPending = false;
				engine.bannerShown = true;
				break;				
			case 22:
				if(game.turn != 0 || buttons.GetButton(3).Visibled){
					String strtext = "請在輪到你出牌的時候使用道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;	
				}
				if(engine.nItemCount <= 0){
					String strtext = "沒有道具啦！觀看視頻廣告，免費獲取"+ engine.maxRetry +"個遊戲道具！";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;																			
				}
				//检查剩余麻将
				int nAllCard22 = 0;
				for(int nIdx = 0;nIdx < 72;nIdx++){
					nAllCard22 += game.tileCounts[nIdx];
				}			
				if(nAllCard22 <= 44){
					String strtext = "剩下的麻將太少，不能使用換三張道具。";
					Message msg = Message.obtain();
			        msg.what = 103; 
					msg.obj = strtext;
					engine.uiHandler.sendMessage(msg);
					return false;						
				}				
				{
					char message[] = new char[10];
					int nAdd = 0;
					for (int i = 0; i < game.players[0].CardNum; i++) {
						if(game.players[0].m_bSelected[i] == true){
							message[nAdd++] = game.players[0].Mj[i].kind;
							message[nAdd++] = game.players[0].Mj[i].value;								
						}
					}
					//有手牌
					if(nAdd <= 4 && game.players[0].bHand && game.players[0].m_bSelected[game.players[0].CardNum] == true){
						//加上手里的牌
						message[nAdd++] = game.players[0].HandMj.kind;
						message[nAdd++] = game.players[0].HandMj.value;	
					}
					
					//换牌
					if (engine.huanpaiitem(message) > 0) {
						engine.nItemCount--;
						engine.uiHandler.sendEmptyMessage(25);
						if(autoRestart == false && MelsaliaApplication.getInstance().soundPool != null && engine.ready){
							MelsaliaApplication.getInstance().soundPool.play(3);
						}						
						GetGameInfo();	
					}else{
						String strtext = "使用道具失败。";
						Message msg = Message.obtain();
				        msg.what = 103; 
						msg.obj = strtext;
						engine.uiHandler.sendMessage(msg);						
					}	
					
					buttons.GetButton(22).Visibled = false;
					buttons.GetButton(23).Visibled = false;	
					engine.bannerShown = true;
				}
					
				break;	
			case 23:
				buttons.GetButton(22).Visibled = false;
				buttons.GetButton(23).Visibled = false;	
				engine.bannerShown = true;
				break;
			case 24:
				//观看视频领取游戏道具
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.prompt)
				.setMessage("觀看視頻獲取遊戲道具嗎?").setNegativeButton("取消", new SilentClickListener())
				.setPositiveButton("確定", new PrizeTypeOneClickListener(this)).show();	
				break;
			case 26:
				//观看视频使用此道具
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.prompt)
				.setMessage("觀看視頻使用此道具嗎?").setNegativeButton("取消", new NoOpClickListener())
				.setPositiveButton("確定", new PrizeTypeThreeClickListener(this)).show();
				engine.bannerShown = true;
				break;
			case 25:
				//观看视频使用此道具
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(R.string.prompt)
				.setMessage("觀看視頻使用此道具嗎?").setNegativeButton("取消", new NoOpClickListener22())
				.setPositiveButton("確定", new ButtonHideClickListener(this)).show();	
				engine.bannerShown = true;
				break;					
			case 28:
				drawnGame ^= true;
				engine.bannerShown = true;
				break;	
			case 27:
			case 29:
				//隐藏按钮，然后开始游戏
				buttons.GetButton(25).Visibled = false;
				// Message 54 is sent only when drawnGame is off; startbyitem(0) runs in both
				// cases.
				if(!drawnGame){
					engine.uiHandler.sendEmptyMessage(54);													
				}
				
				startbyitem(0);

				engine.bannerShown = true;
				break;
			case 30:
				engine.bannerShown = true;	
				buttons.GetButton(30).Visibled = false;
				buttons.GetButton(31).Visibled = false;
				if(!engine.gameStarted){
					engine.save();
					engine.uiHandler.sendEmptyMessage(1);	
				}else{
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}						
					message[0] = 'f';
					engine.sendmsg(message);
					engine.uiHandler.sendEmptyMessage(4);
				}				
				break;	
			case 31:
				engine.bannerShown = true;
				buttons.GetButton(30).Visibled = false;
				buttons.GetButton(31).Visibled = false;
				break;					
			case 32:
				buttons.GetButton(5).Visibled = false;
				autoMode = true;
				hintShown = false;	
				dragging = false;
				offsetY = 0;
				InitLast();
				if(hostMode){
					engine.uiHandler.sendEmptyMessage(62);
				}					

				if(engine.gameStarted){
					char message[] = new char[129];
					for(int i = 0;i< 129;i++){
						message[i] = 0;
					}
					message[0] = 'g';
					engine.sendmsg(message);
					engine.bannerShown = true;
					return super.onTouchEvent(event);
				}
				
				String namescore2 = context.getPackageName();
				String strEng2 = "";
				if(engine.gameMode == 2){
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng2 = "you";
							}else{
								if(bset){
									strEng2 += ("&" + game.players[i].name);
								}else{
									strEng2 = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}else{
					boolean bset = false;
					for(int i = 0;i< 4;i++){
						if(game.players[i].score < 0){
							if(i == 0){
								strEng2 = "你";
							}else{
								if(bset){
									strEng2 += ("和" + game.players[i].name);
								}else{
									strEng2 = game.players[i].name;
								}								
							}
							bset = true;
						}					
					}
				}	
				
				if(game.phase == 2){
					if(game.phase == 2){
						drawnGame = false;
						
						Calendar cal = Calendar.getInstance();
						String strDate = Integer.toString(cal.get(Calendar.YEAR)) + "-" + Integer.toString(cal.get(Calendar.MONTH)+1)
								+"-" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
						// Compared against the stored day. On a new day, quick-reg players get
						// drawnGame set, unless gameMode 2 clears it. The round is then prepared
						// with initgame and button 25 shown instead of calling newplay.
						if(!strDate.equals(engine.m_sHideDaojuDay)){
							if(!engine.isQuickReg && !engine.isLoggedIn){
								engine.uiHandler.sendEmptyMessage(23);
							}else if (engine.isQuickReg) {
								drawnGame = true;
							}		
						}
						
						if(engine.gameMode == 2){
							drawnGame = false;
						}						
						if(drawnGame){
							engine.initgame();
							buttons.GetButton(25).Visibled = true;
						}else{
							engine.newplay(namescore2.toCharArray());
						}
						
					}else{
						game.players[0].score = game.players[1].score = game.players[2].score = game.players[3].score = 10000;
						engine.newgame(namescore2.toCharArray());
					}
					for(int i = 0; i < 4; i++)
					{
						playerFlags[i] = false;
						buhuaCounts[i] = game.players[i].m_nBuhua;
					}						
					GetGameInfo();
										
					//换座位
					if(game.faceMode == 1 && engine.getchangeface() == 1){
						engine.getplayerid(charBuffer);
						for(int nIdx = 0;nIdx < 4;nIdx++){
							engine.randomSeats[nIdx] = charBuffer[nIdx];
						}
						reloadavatar();
						String chname2;				
						if(engine.gameMode == 2){
							chname2 = "Change seats";
						}else{
							chname2 = "換座位";
						}
						Message msg = Message.obtain();
						msg.what = 111;				
						msg.obj = chname2;
						engine.uiHandler.sendMessage(msg);							
					}	
				}					
				break;	
			case 33:
				countdownActive = false;
				buttons.GetButton(33).Visibled = countdownActive;
				buttons.GetButton(34).Visibled = countdownActive;
				engine.m_nPrizeType = 3;
				engine.uiHandler.sendEmptyMessage(58);
				break;
			case 34:
				countdownActive = false;
				buttons.GetButton(33).Visibled = countdownActive;
				buttons.GetButton(34).Visibled = countdownActive;
				startbyitem(0);
				break;
			}			
		
			// Release-to-play in drag mode. canSelect was set by the DOWN on a tile, and the tile
			// under the release point is the one played.
			if(canSelect){
				canSelect = false;
				if(ChooseMj((int)event.getX(), (int)event.getY())){
					if (engine.gameStarted) {
						if(btnOk.Visibled == true && !allowClick){
							return false;
						}					
						char message[] = new char[129];
						for (int i = 0; i < 129; i++) {
							message[i] = 0;
						}
						message[0] = 2;
						message[3] = (char) MjToChar(game.players[0].PlayedMj);
						engine.sendmsg(message);
						game.canAct = false;
						Log.v("123", "sendmsg");
						GetGameInfo();

					} else {
						if(btnOk.Visibled == true && !allowClick){
							return false;
						}					
						char action[] = new char[10];
						action[0] = game.players[0].PlayedMj.value;
						action[1] = game.players[0].PlayedMj.kind;

						engine.playmj(action);
						hideItemActive = false;
					}

					inputLocked = false;
					isTouching = false;
					currentSeat = 0;
					selectedIndex = -1;
					game.players[0].SelectIndex = -1;
					if(!engine.gameStarted){
						GetGameInfo();
					}
				}
			}			
			// canSelect never outlives a gesture. It is also cleared on every DOWN.
			canSelect = false;
		}
		
		return super.onTouchEvent(event);
	}
	
}
