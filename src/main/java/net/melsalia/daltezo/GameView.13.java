package net.melsalia.daltezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.daltezo.callback.Player;
import app.daltezo.callback.GameViewTimerTask;
import app.daltezo.callback.GameRedrawThread;
import app.daltezo.callback.Tile;
import com.melsalia.sounds.DalteZoSoundPool;
import com.melsalia.utils.Utils;
import java.util.Timer;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	public final Game game;
	public final GameEngine engine;
	public GameRedrawThread menuDialog;
	public Timer timer;
	public final Context context;
	public Bitmap[] backgroundTiles;
	public final int[] givedX;
	public Bitmap[] avatarBitmaps;
	public Bitmap[] rankImages;

	public int nWidth = 480;
	public int nHeight = 320;
	public final boolean[] playerFlags = new boolean[4];
	public final int[] buhuaCounts = new int[4];
	public final Tile[] allTiles = new Tile[40];
	public boolean dragging;
	public boolean hintShown;
	public boolean animating;
	public boolean adPending;
	public boolean autoRestart;
	public final char[] charBuffer;
	public boolean drawnGame;

	public void drawSezi(Canvas canvas) {
		// Outside phase 3 the animating latch is armed, so the first phase-3 frame afterwards sets
		// adPending and bshowingad exactly once.
		if (game.phase != 3) {
			animating = true;
			return;
		}

		if (animating) {
			this.animating = false;
			this.adPending = true;
			this.engine.bshowingad = true;
		}
		if (engine.ready) {
			// hintShown and dragging latch, so sound 20 plays only once for turn 0 and once for
			// turn 1.
			if (game.turn == 0 && !hintShown) {
				this.hintShown = true;
				if (!autoRestart
						&& MelsaliaApplication.getInstance().soundPool != null) {
					MelsaliaApplication.getInstance()
							.soundPool.play(20);
				}

			} else if (game.turn == 1 && !dragging) {
				this.dragging = true;
				if (!autoRestart
						&& MelsaliaApplication.getInstance().soundPool != null) {
					MelsaliaApplication.getInstance()
							.soundPool.play(20);
				}

			}
		}

		if (game.seziStep == 1)
			if (engine.ready) {
			}

		if (game.phase != 3 || game.seziStep < 0) {
			return;
		}

		// Base-layout coordinates for the ten rank frames. Each is scaled to the screen below and
		// indexed by seziStep 0..9, just like rankImages.
		int sezi_rank_x1[] = { 92, 114, 126, 141, 186, 212, 233, 258, 287, 325 };
		int sezi_rank_y1[] = { 76, 86, 94, 130, 174, 202, 220, 238, 254, 255 };

		sezi_rank_x1[0] = Utils.changePix_X(sezi_rank_x1[0]);
		sezi_rank_x1[1] = Utils.changePix_X(sezi_rank_x1[1]);
		sezi_rank_x1[2] = Utils.changePix_X(sezi_rank_x1[2]);
		sezi_rank_x1[3] = Utils.changePix_X(sezi_rank_x1[3]);
		sezi_rank_x1[4] = Utils.changePix_X(sezi_rank_x1[4]);
		sezi_rank_x1[5] = Utils.changePix_X(sezi_rank_x1[5]);
		sezi_rank_x1[6] = Utils.changePix_X(sezi_rank_x1[6]);
		sezi_rank_x1[7] = Utils.changePix_X(sezi_rank_x1[7]);
		sezi_rank_x1[8] = Utils.changePix_X(sezi_rank_x1[8]);
		sezi_rank_x1[9] = Utils.changePix_X(sezi_rank_x1[9]);

		sezi_rank_y1[0] = Utils.changePix_Y(sezi_rank_y1[0]);
		sezi_rank_y1[1] = Utils.changePix_Y(sezi_rank_y1[1]);
		sezi_rank_y1[2] = Utils.changePix_Y(sezi_rank_y1[2]);
		sezi_rank_y1[3] = Utils.changePix_Y(sezi_rank_y1[3]);
		sezi_rank_y1[4] = Utils.changePix_Y(sezi_rank_y1[4]);
		sezi_rank_y1[5] = Utils.changePix_Y(sezi_rank_y1[5]);
		sezi_rank_y1[6] = Utils.changePix_Y(sezi_rank_y1[6]);
		sezi_rank_y1[7] = Utils.changePix_Y(sezi_rank_y1[7]);
		sezi_rank_y1[8] = Utils.changePix_Y(sezi_rank_y1[8]);
		sezi_rank_y1[9] = Utils.changePix_Y(sezi_rank_y1[9]);

		int sezi_x1 = Utils.changePix_X(120);
		Bitmap rankBitmap;
		float x;
		int y;
		if (game.seziStep < 10) {
			rankBitmap = rankImages[game.seziStep];
			x = sezi_rank_x1[game.seziStep];
			y = sezi_rank_y1[game.seziStep];
			JoyDraw(canvas, rankBitmap, x, y, null);
		} else if (game.seziStep >= 10 && game.seziStep < 15) {
			int firstRank = game.sezipoint[0];
			int firstImageIndex;
			float firstX;
			int firstY;
			if (firstRank >= 1 && firstRank <= 6) {
				firstImageIndex = firstRank - 1;
				firstX = Utils.changePix_X(218) + sezi_x1;
				firstY = Utils.changePix_Y(221);
				JoyDraw(canvas, backgroundTiles[firstImageIndex], firstX,
						firstY, null);
			}
			int secondRank = game.sezipoint[1];
			int secondImageIndex;
			float secondX;
			int secondY;
			if (secondRank < 1 || secondRank > 6) {
				return;
			}

			secondImageIndex = secondRank - 1;
			secondX = Utils.changePix_X(215) + sezi_x1;
			secondY = Utils.changePix_Y(278);
			JoyDraw(canvas, backgroundTiles[secondImageIndex], secondX,
					secondY, null);
		}
	}

	public int getCurrentScreenPix(int pix, boolean bX) {
		if (!bX) {
			pix = changePix_X(pix, nWidth);
		} else {
			pix = changePix_Y(pix, nHeight);
		}
		return pix;
	}

	/**
	 * Match type 1 ends after round 16. Any other type ends once any of the four scores is zero or
	 * below.
	 */
	public boolean isGameOver() {
		if (game.matchType == 1 ? engine.getround() >= 16
				: (game.players[0].score <= 0 || game.players[1].score <= 0
						|| game.players[2].score <= 0 || game.players[3].score <= 0)) {
			return true;
		}
		return false;
	}

	public void myDraw() {
		Canvas canvas = null;
		// The finally block posts the canvas even if onDraw throws, and it is unlocked only when
		// lockCanvas returned one.
		try {
			canvas = getHolder().lockCanvas(null);
			synchronized (getHolder()) {
				onDraw(canvas);
			}
		} finally {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Before a game starts, seat ids are offset by one to match InitRole's role numbering.
	 */
	public void newavatar() {
		if (engine.gameStarted) {
			this.avatarBitmaps[0] = From1280(getResources(),
					R.drawable.avatar_add);
			this.avatarBitmaps[1] = From1280(getResources(),
					R.drawable.avatar_locked);
			this.avatarBitmaps[2] = InitRole(3);
			this.avatarBitmaps[3] = InitRole(4);
		} else {

			this.avatarBitmaps[0] = InitRole(engine.randomSeats[0] + 1);
			this.avatarBitmaps[1] = InitRole(engine.randomSeats[1] + 1);
			this.avatarBitmaps[2] = InitRole(engine.randomSeats[2] + 1);
			this.avatarBitmaps[3] = InitRole(engine.randomSeats[3] + 1);

		}
	}

	@Override
	public final void onDetachedFromWindow() {
		boolean  temp = this.engine.m_bShowBanner;
		engine.releaseGameView();
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Seat 0 is not reloaded here; only the other three seats follow randomSeats.
	 */
	public void reloadavatar() {
		if (!engine.gameStarted) {
			this.avatarBitmaps[1] = InitRole(engine.randomSeats[1] + 1);
			this.avatarBitmaps[2] = InitRole(engine.randomSeats[2] + 1);
			this.avatarBitmaps[3] = InitRole(engine.randomSeats[3] + 1);
		}
	}

	/**
	 * Returns 1 when a losing streak hits its limit, otherwise 0. A loss counts toward both
	 * counters and a draw only toward nNoWinCount; any win resets both. Example: draw, draw, draw,
	 * then a loss gives nNoWinCount 4 and returns 1. Three straight losses also return 1. Both
	 * counters reset whenever 1 is returned.
	 */
	public int setLoseCount(int point) {
		int bIsCloseOneGame = 1;
		if (point < 0) {
			GameEngine bridgeEngine = this.engine;
			bridgeEngine.nLoseCount += bIsCloseOneGame;
			GameEngine gameEngine = this.engine;
			gameEngine.nNoWinCount += bIsCloseOneGame;

			if (this.engine.nLoseCount >= 3) {
				this.engine.nLoseCount = 0;
				this.engine.nNoWinCount = 0;
				Log.v("123", "beclosemore nlose>=2");

			} else if (this.engine.nNoWinCount >= 4) {
				this.engine.nLoseCount = 0;
				this.engine.nNoWinCount = 0;
				Log.v("123", "beclosemore nowin>=4");

			} else {
				bIsCloseOneGame = 0;
			}

		} else if (point == 0) {
			GameEngine gameEngine = this.engine;
			gameEngine.nNoWinCount += bIsCloseOneGame;
			if (this.engine.nNoWinCount >= 4) {
				this.engine.nLoseCount = 0;
				this.engine.nNoWinCount = 0;
				Log.v("123", "beclosemore nowin>=4");

			} else {
				bIsCloseOneGame = 0;
			}

		} else {
			this.engine.nLoseCount = 0;
			this.engine.nNoWinCount = 0;
			bIsCloseOneGame = 0;
		}

		Log.v("123", "beclosemore nlosecount=" + Integer.toString(this.engine.nLoseCount)
				+ "nnowincount=" + Integer.toString(this.engine.nNoWinCount));
		return bIsCloseOneGame;
	}

	public void startbyitem(int num) {

		// Any nonzero num other than 2 is treated as 1. With 0, setdaoju is not called.
		if (num != 0) {
			if (num == 2) {

			} else {
				num = 1;
			}

			this.engine.setdaoju(num);

		}

		this.engine.newplay(context.getPackageName().toCharArray());
		int i2 = 0;
		while (i2 < 4) {
			this.playerFlags[i2] = false;
			this.buhuaCounts[i2] = game.players[i2].m_nBuhua;
			i2++;
		}

		GetGameInfo();
		if (game.matchType == 1 && engine.getchangeface() == 1) {
			// The first four chars from getplayerid become the new seat ids, which reloadavatar
			// then uses.
			engine.getplayerid(this.charBuffer);
			int j2 = 0;
			while (j2 < 4) {
				this.engine.randomSeats[j2] = (char) this.charBuffer[j2];
				j2++;
			}
			reloadavatar();
			String changefacename = "";
			if (this.engine.gameMode == 2) {
				changefacename = "Change seats";
			} else {
				changefacename = "\u63db\u5ea7\u4f4d";
			}
			Message msg = Message.obtain();
			msg.what = 111;
			msg.obj = changefacename;
			this.engine.uiHandler.sendMessage(msg);
		}
		this.engine.bannerShown = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		engine.bannerShown = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		menuDialog = new GameRedrawThread(getHolder(), this);
		menuDialog.setFlag(true);
		menuDialog.start();
		timer = new Timer();
		GameViewTimerTask gameViewTimerTask = new GameViewTimerTask(this);
		// Schedules the tick to start at once and repeat every 20 ms until surfaceDestroyed
		// cancels it.
		timer.schedule(gameViewTimerTask, 0, 20);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Teardown order: stop the timer ticks first, then signal the redraw thread and wait for
		// it, so nothing draws while the game is saved.
		this.timer.cancel();
		menuDialog.setFlag(false);
		boolean retry = true;
		// join() is retried until it returns normally, and interrupts are swallowed, so the redraw
		// thread has always ended before save() runs.
		while (retry) {
			try {
				menuDialog.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		if (!this.engine.gameStarted) {
			// The deal-animation flag is read before save(), so the refresh afterwards follows the
			// state from before saving.
			boolean newavatar = this.game.m_bFapaiAni;
			this.engine.save();
			if (newavatar) {
				Log.v("123", "fapai reload");
				GetGameInfo();
			}
		}

	}

	public void zhenrenyuyin(
		int type,
		int typenumber,
		boolean nomalvoice) {
		DalteZoSoundPool soundPool = null;
		int soundIndex = 0;

		if (!autoRestart
				&& MelsaliaApplication.getInstance().soundPool != null) {
			if (!engine.ready) {
				return;
			}

			switch(type) {
			case 0:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				// The "nomalvoice" set always sits 41 slots above the other set for every type.
				// Example: type 0 with typenumber 3 plays 94, or 53 without nomalvoice.
				soundIndex = nomalvoice ? 91 + typenumber : 50 + typenumber;
				break;
			case 1:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = nomalvoice ? 82 + typenumber : 41 + typenumber;
				break;
			case 2:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = nomalvoice ? 73 + typenumber : 32 + typenumber;
				break;
			case 3:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = nomalvoice ? 100 + typenumber : 59 + typenumber;
				break;
			case 4:
				soundPool = MelsaliaApplication.getInstance()
						.soundPool;
				soundIndex = nomalvoice ? 112 : 71;
				break;
			// An unknown type plays nothing.
			default:
				return;
			}
			soundPool.play(soundIndex);
		}
	}
}
