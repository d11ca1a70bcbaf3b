/*
 * Holds process-wide state: a static instance, the screen size and density that other classes
 * read, a shared splash background bitmap, and the game's sound pool. Each constructed instance
 * records itself as the static one, and getInstance constructs one only when none exists yet.
 * Sound is loaded by initGameSound and released by destroySound, and bsoundOk tells whether
 * loading finished.
 */
package net.melsalia.daltezo;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.melsalia.sounds.DalteZoSound;
import com.melsalia.sounds.DalteZoSoundPool;
import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class MelsaliaApplication extends Application {
    
    public static MelsaliaApplication instance;
    
    /**
     * These are -1 until assigned; From1280 compares them against 1280x720, so an unset size takes
     * the non-1280 decoder.
     */
    public int screenWidth = -1;
    public int screenHeight = -1;
    public int density = 160;
    
    public DalteZoSoundPool soundPool = null;
    public boolean bsoundOk = false;
    
    public synchronized static MelsaliaApplication getInstance() {
        if (instance == null) {
            instance = new MelsaliaApplication();
        }
        return instance;
    }
    public MelsaliaApplication() {
        instance = this;
    }
    
    public Bitmap From1280(Resources r, int id) {
        int w = MelsaliaApplication.getInstance().screenWidth;
        int h = MelsaliaApplication.getInstance().screenHeight;
        if (w == 1280 && h == 720) {
            return Utils.decodeBgResource123(r, id);
        } else {
            return Utils.decode1280(r, id);
        }
    }
    
    public Bitmap From1280strech(Resources r, int id) {
        int w = MelsaliaApplication.getInstance().screenWidth;
        int h = MelsaliaApplication.getInstance().screenHeight;
        if (w == 1280 && h == 720) {
            return Utils.decodeBgResource123(r, id);
        } else {
            return Utils.decodestrechxy1280(r, id);
        }
    }
    
    public Bitmap background = null;
    
    /**
     * Recycles and clears the bitmap, so a later InitBmp decodes it again.
     */
    public void FreeBmp() {
        if (background != null) {
            background.recycle();
            background = null;
        }
    }
    
    /**
     * Decodes the splash background only when none is held, so repeated calls reuse one bitmap.
     */
    public void InitBmp() {
        if (background == null) {
            background = From1280strech(getResources(), R.drawable.splash_bg);
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(MelsaliaApplication.this);
    }
    
    public void destroySound() {
        if (soundPool != null) {
            // soundPool stays referenced after destroy; only bsoundOk is cleared.
            soundPool.destroy();
            bsoundOk = false;
        }
    }
    
    public void initGameSound() {
        try {
            soundPool = new DalteZoSoundPool();
            soundPool.initSounds(this);
            soundPool.loadSfxs(DalteZoSound.soundMap);
            // mx3 设备不加载女声
            String BRAND = Build.BRAND;
            String DEVICE = Build.DEVICE;
            String BOARD = Build.BOARD;
            TLog.e("IORY", "BRAND:" + BRAND + ",DEVICE" + DEVICE + ",Model" + BOARD);
            
            // The woman voice effects are skipped when Build.DEVICE contains "mx3"; the general
            // and man maps load on every device.
            if (!DEVICE.contains("mx3")) {
                soundPool.loadSfxs(DalteZoSound.womanSoundMap);
            }
            soundPool.loadSfxs(DalteZoSound.manSoundMap);
            // Reached only if every load above finished without throwing; an exception leaves
            // bsoundOk unchanged and is only printed.
            bsoundOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("123", "initGameSound ok");
        
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
