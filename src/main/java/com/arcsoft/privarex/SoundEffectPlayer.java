/*
 * Plays short sound effects through one SoundPool of up to four streams, each sound keyed by an
 * index the caller chooses. All state lives in static fields behind the single instance from
 * getInstance. loadSound maps an index to a loaded sample, and playSound plays it at the current
 * music volume. release tears everything down and clears the instance, so the next getInstance
 * builds a fresh pool.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundEffectPlayer {
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundIdMap;
    private static Context context;
    private static AudioManager audioManager;
    private static SoundEffectPlayer instance;

    private SoundEffectPlayer(Context c) {
        context = c;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIdMap = new HashMap<Integer, Integer>();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized static SoundEffectPlayer getInstance(Context c) {
        if (instance == null) {
            // The application context is stored, so the static context field does not hold on to
            // an activity.
            instance = new SoundEffectPlayer(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the pool and the map with empty ones, so any sounds loaded before must be loaded
     * again. stopSound calls this after a release.
     */
    public void init(Context c) {
        context = c;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIdMap = new HashMap<Integer, Integer>();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void loadSound(int index, int soundID) {
        int lookup = soundPool.load(context, soundID, 1);
        // load returns 0 when it fails, and such indexes are left out of the map.
        if (lookup != 0) {
            soundIdMap.put(index, lookup);
        }
    }

    public int playSound(int index) {
        float streamVolumeCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is the music stream's share of its maximum. For example, 6 of 15 gives 0.4
        // for both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;
        int streamId = 0;
        // The bound treats indexes as counting up from 0: with three sounds loaded, only indexes
        // below 3 are played. When nothing plays, 0 is returned.
        if (soundIdMap != null && soundPool != null && index < soundIdMap.size())
            streamId = soundPool.play(soundIdMap.get(index), volume, volume, 1, 0, 1f);
        return streamId;
    }

    public void stopSound(int streamId) {
        if (null == soundPool) {
            init(IPCamApplication.getContext());
        }
        if (streamId != 0)
            soundPool.stop(streamId);
    }

    public void release() {
        // After this, get a new instance through getInstance before loading or playing again.
        soundPool.release();
        soundPool = null;
        soundIdMap.clear();
        audioManager.unloadSoundEffects();
        instance = null;
    }
}
