/*
 * Builds three static lookup tables, once at class load, from sound index to raw resource id, for
 * DalteZoSoundPool.loadSfxs.
 */
package com.melsalia.sounds;

import net.melsalia.daltezo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sound index (as passed to DalteZoSoundPool.play) to raw resource: effects 0-32, first voice
 * 33-73, second voice 74-114.
 */
public class DalteZoSound {
    /**
     * Only the indices 3, 10, 18, 20, 21 and 25 are filled; any other index in 0-32 stays unmapped
     * and so never loads or plays.
     */
    public static final Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    public static final Map<Integer, Integer> manSoundMap = new HashMap<Integer, Integer>();
    public static final Map<Integer, Integer> womanSoundMap = new HashMap<Integer, Integer>();

    static {
        // effects and effectIds are parallel arrays: entry i of one pairs with entry i of the
        // other, for example 18 with snd_18.
        int[] effects = {3, 10, 18, 20, 21, 25};
        int[] effectIds = {R.raw.snd_3, R.raw.snd_10, R.raw.snd_18, R.raw.snd_20, R.raw.snd_21, R.raw.snd_25};
        for (int i = 0; i < effects.length; i++) {
            soundMap.put(effects[i], effectIds[i]);
        }
        // Both voice arrays hold 41 resources in index order, matching the fixed loop count below.
        int[] man = {
            R.raw.snd_33, R.raw.snd_34, R.raw.snd_35, R.raw.snd_36, R.raw.snd_37, R.raw.snd_38,
            R.raw.snd_39, R.raw.snd_40, R.raw.snd_41, R.raw.snd_42, R.raw.snd_43, R.raw.snd_44,
            R.raw.snd_45, R.raw.snd_46, R.raw.snd_47, R.raw.snd_48, R.raw.snd_49, R.raw.snd_50,
            R.raw.snd_51, R.raw.snd_52, R.raw.snd_53, R.raw.snd_54, R.raw.snd_55, R.raw.snd_56,
            R.raw.snd_57, R.raw.snd_58, R.raw.snd_59, R.raw.snd_60, R.raw.snd_61, R.raw.snd_62,
            R.raw.snd_63, R.raw.snd_64, R.raw.snd_65, R.raw.snd_66, R.raw.snd_67, R.raw.snd_68,
            R.raw.snd_69, R.raw.snd_70, R.raw.snd_71, R.raw.snd_72, R.raw.snd_73
        };
        int[] woman = {
            R.raw.snd_74, R.raw.snd_75, R.raw.snd_76, R.raw.snd_77, R.raw.snd_78, R.raw.snd_79,
            R.raw.snd_80, R.raw.snd_81, R.raw.snd_82, R.raw.snd_83, R.raw.snd_84, R.raw.snd_85,
            R.raw.snd_86, R.raw.snd_87, R.raw.snd_88, R.raw.snd_89, R.raw.snd_90, R.raw.snd_91,
            R.raw.snd_92, R.raw.snd_93, R.raw.snd_94, R.raw.snd_95, R.raw.snd_96, R.raw.snd_97,
            R.raw.snd_98, R.raw.snd_99, R.raw.snd_100, R.raw.snd_101, R.raw.snd_102, R.raw.snd_103,
            R.raw.snd_104, R.raw.snd_105, R.raw.snd_106, R.raw.snd_107, R.raw.snd_108, R.raw.snd_109,
            R.raw.snd_110, R.raw.snd_111, R.raw.snd_112, R.raw.snd_113, R.raw.snd_114
        };
        // i runs from 0 to 40, giving keys 33-73 and 74-114; for i = 0, key 33 maps to snd_33 and
        // key 74 to snd_74.
        for (int i = 0; i < 41; i++) {
            manSoundMap.put(33 + i, man[i]);
            womanSoundMap.put(74 + i, woman[i]);
        }
    }
}
