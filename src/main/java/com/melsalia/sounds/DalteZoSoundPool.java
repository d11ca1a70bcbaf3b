/*
 * Wraps one SoundPool: initSounds creates it, loadSfxs loads a map such as DalteZoSound's tables
 * and records each index's sample id, play looks the index up, and destroy releases everything.
 */
package com.melsalia.sounds;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the game's sounds by index over android.media.SoundPool.
 */
public class DalteZoSoundPool {
    public SoundPool soundPool;
    public Context context;
    // sound index -> SoundPool sample id
    public final Map<Integer, Integer> loaded = new HashMap<Integer, Integer>();

    /**
     * Must run before loadSfxs, which uses soundPool and context directly.
     */
    public void initSounds(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
    }

    public void loadSfxs(Map<Integer, Integer> map) {
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            // Loading is asynchronous, so a play right after it may be silent; a repeated index
            // replaces the earlier sample id.
            loaded.put(e.getKey(), soundPool.load(context, e.getValue(), 1));
        }
    }

    /**
     * An index never loaded plays nothing.
     */
    public void play(int index) {
        Integer id = loaded.get(index);
        if (id != null && soundPool != null) {
            soundPool.play(id, 1f, 1f, 1, 0, 1f);
        }
    }

    public void destroy() {
        if (soundPool != null) {
            soundPool.release();
            // Nulling the pool makes later play calls no-ops until initSounds runs again.
            soundPool = null;
        }
        loaded.clear();
    }
}
