/*
 * Singleton that plays background music through a single MediaPlayer and short effects through a
 * SoundPool, reading each sound from an absolute file path when the path starts with "/" and from
 * the app assets otherwise. Effect plays are handed to a cached thread pool: the worker loads the
 * sound if its id is not cached, parks its playback settings in mPlayWhenLoadedEffects under the
 * new sound id, and waits up to LOAD_TIME_OUT ms while the SoundPool load callback plays it and
 * wakes the worker. Every started stream is recorded under its path, and the pause, resume, stop
 * and volume calls for all effects walk that record under mLockPathStreamIdsMap. setContext must
 * be called before any asset is loaded.
 */
package com.aliyun.damo.adlab.nasa.base.hardware;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioEngine {
    private final static String TAG = "AudioEngine";

    public static final String AUDIO_FOLDER = "audio/";

    private static final int INVALID_SOUND_ID = -1;
    private static final int INVALID_STREAM_ID = -1;
    /**
     * Milliseconds a worker waits for a sound to finish loading before it gives up on playing it.
     */
    private static final int LOAD_TIME_OUT = 3000;

    private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 50;

    private static final float SOUND_RATE = 1.0f;
    private static final int SOUND_PRIORITY = 1;
    private static final int SOUND_QUALITY = 5;

    /**
     * Created eagerly with the class, so the SoundPool and default volumes exist before any caller
     * reaches getInstance.
     */
    private static final AudioEngine INSTANCE = new AudioEngine();

    private Context mContext;

    /**
     * Runs effect loads and plays off the caller's thread; a cached pool starts a new thread
     * whenever none is idle, so several waiting loads do not queue behind each other.
     */
    private final ExecutorService mThreadPoolExecutor = Executors.newCachedThreadPool();

    private SoundPool mSoundPool;
    private MediaPlayer mBackgroundMediaPlayer;

    /**
     * Path of the track held by mBackgroundMediaPlayer, null after stopBackgroundMusic; mIsPaused
     * is true only between pauseBackgroundMusic and the next resume, rewind, play or stop.
     */
    private String mCurrentPath;
    private boolean mIsPaused;

    private float mMusicLeftVolume;
    private float mMusicRightVolume;
    private float mEffectLeftVolume;
    private float mEffectRightVolume;

    /**
     * Stream id last returned by the private playEffect, possibly INVALID_STREAM_ID; playEffect
     * with stopLastEffect stops it.
     */
    private int mLastStreamId;

    /**
     * Stream ids started for each path, as recorded by doPlayEffect; read and changed only while
     * holding mLockPathStreamIdsMap.
     */
    private final HashMap<String, ArrayList<Integer>> mPathStreamIdsMap = new HashMap<String, ArrayList<Integer>>();
    private final Object mLockPathStreamIdsMap = new Object();
    /**
     * Sound id cache keyed by the exact path string loaded; only successful load requests are
     * stored, so a failed path is tried again next time.
     */
    private final Map<String, Integer> mPathSoundIdMap = new ConcurrentHashMap<String, Integer>();
    /**
     * Playback settings of a worker waiting for a load, keyed by the sound id that load returned;
     * the load callback takes them from here.
     */
    private ConcurrentHashMap<Integer, SoundInfoForLoadComplete> mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadComplete>();

    /**
     * Index i - 1 holds "/hint/" + i + "Package.mp3" for i from 1 to 9, filled in initData.
     */
    private ArrayList<String> packageNumSound;

    private AudioEngine() {
        packageNumSound = new ArrayList<>();

        initData();
    }

    public static AudioEngine getInstance() {
        return INSTANCE;
    }

    private void initData() {
        // Up to MAX_SIMULTANEOUS_STREAMS_DEFAULT streams play at once on the music stream; the
        // listener is set before any load so no load completion is missed.
        this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
        this.mSoundPool.setOnLoadCompleteListener(new OnLoadCompleteListener());

        mMusicLeftVolume = 1.0f;
        mMusicRightVolume = 1.0f;
        mEffectLeftVolume = 1.0f;
        mEffectRightVolume = 1.0f;

        mLastStreamId = INVALID_STREAM_ID;

        // Builds the nine number clips, e.g. i = 3 gives "/hint/3Package.mp3" at index 2.
        for (int i = 1; i < 10; ++i) {
            packageNumSound.add("/hint/" + i + "Package.mp3");
        }
    }

    /**
     * Must be set before any asset path is played or loaded; without it the asset branches throw
     * and the error is only logged as a failed load.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    private boolean mIsOnline = false;

    /**
     * Created lazily, so after stopBackgroundMusic releases and nulls the player, the next call
     * yields a fresh one in its idle state, ready for setDataSource.
     */
    private MediaPlayer getBackgroundMediaPlayer() {
        if (mBackgroundMediaPlayer == null) {
            mBackgroundMediaPlayer = new MediaPlayer();
        }
        return mBackgroundMediaPlayer;
    }

    /**
     * Prepares the track without starting it, in place of any current track. A leading "/" means a
     * file path; anything else is an asset. A later playBackgroundMusic with the same path starts
     * it, since a prepared track neither plays nor is paused.
     */
    public void preloadBackgroundMusic(String path) {

        if (path == null || path.length() == 0) {
            return;
        }

        AssetFileDescriptor fd = null;
        try {
            // Releases the old player first, as playBackgroundMusic does, so the player used below
            // is new and accepts setDataSource.
            stopBackgroundMusic();
            MediaPlayer mp = getBackgroundMediaPlayer();

            if (path.startsWith("/")) {
                mp.setDataSource(path);
            } else {
                fd = mContext.getAssets().openFd(path);
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }

            mp.setVolume(mMusicLeftVolume, mMusicRightVolume);
            // prepare blocks the calling thread until the track can play.
            mp.prepare();
            mp.seekTo(0);

            mCurrentPath = path;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void playBackgroundMusic(String path) {
        playBackgroundMusic(path, false);
    }

    public void playBackgroundMusic(String path, boolean loop) {
        playBackgroundMusic(path, loop, null);
    }

    public void playBackgroundMusic(String path, final boolean loop, final OnCompletionListener listener) {
        if (path == null || path.length() == 0) {
            return;
        }

        // The same path as the current track does nothing while that track plays or is paused.
        if (path.equals(mCurrentPath) && (mIsPaused || isBackgroundMusicPlaying())) {
            return;
        }

        AssetFileDescriptor fd = null;
        try {
            // Releases any earlier player so the one set up below is fresh; this also clears
            // mCurrentPath and mIsPaused until the new track starts.
            stopBackgroundMusic();

            MediaPlayer mp = getBackgroundMediaPlayer();

            if (path.startsWith("/")) {
                mp.setDataSource(path);
            } else {

                fd = mContext.getAssets().openFd(path);

                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }


            mp.setLooping(loop);
            mp.setVolume(mMusicLeftVolume, mMusicRightVolume);
            // The optional listener is wrapped here so callers need not deal with MediaPlayer; a
            // null listener makes completion a no-op.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
            mp.prepare();
            mp.seekTo(0);
            mp.start();

            // Recorded only after start succeeds, so a failure after the old player is released
            // leaves mCurrentPath null and the same path can be tried again.
            mCurrentPath = path;
            mIsPaused = false;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void playBackgroundMusic(ArrayList<String> paths) {
    }

    /**
     * Builds the spoken hint from clips: a side prefix, the number for actionType, and a suffix
     * chosen by isTribute; values outside 1 to 19 are ignored.
     */
    public void playEffect(boolean isLeft, int actionType, boolean isTribute) {
        if (actionType < 1 || actionType > 19) {
            return;
        }

        ArrayList<String> paths = new ArrayList<>();
        if (isLeft) {
            paths.add("/hint/open_left_prefix.mp3");
        } else {
            paths.add("/hint/open_right_prefix.mp3");
        }

        // 1 to 9 take one number clip, 10 takes the "10" clip, and 11 to 19 take the "10" clip
        // plus the clip for actionType - 10, e.g. 13 adds "/hint/10Package.mp3" then index 2,
        // "/hint/3Package.mp3".
        if (actionType < 10) {
            paths.add(packageNumSound.get(actionType - 1));
        } else if (actionType == 10) {
            paths.add("/hint/10Package.mp3");
        } else {
            paths.add("/hint/10Package.mp3");
            paths.add(packageNumSound.get(actionType - 11));
        }

        if (!isTribute) {
            paths.add("/hint/suffix.mp3");
        } else {
            paths.add("/hint/suffixwithhint.mp3");
        }

        playEffect(paths, true);
    }

    /**
     * Same number sequence as the sided variant, but with the neutral prefix and the hint suffix
     * in every case, passed with playRightHere false.
     */
    public void playEffect(int actionType) {
        if (actionType < 1 || actionType > 19) {
            return;
        }

        ArrayList<String> paths = new ArrayList<>();
        paths.add("/hint/prefix.mp3");


        if (actionType < 10) {
            paths.add(packageNumSound.get(actionType - 1));
        } else if (actionType == 10) {
            paths.add("/hint/10Package.mp3");
        } else {
            paths.add("/hint/10Package.mp3");
            paths.add(packageNumSound.get(actionType - 11));
        }

        paths.add("/hint/suffixwithhint.mp3");

        playEffect(paths, false);
    }

    private void playEffect(ArrayList<String> paths, boolean playRightHere) {
    }

    /**
     * Clearing mCurrentPath and mIsPaused here keeps playBackgroundMusic from treating the next
     * request for the same path as already playing.
     */
    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer == null) {
            return;
        }

        mBackgroundMediaPlayer.stop();
        mBackgroundMediaPlayer.release();

        mBackgroundMediaPlayer = null;
        mCurrentPath = null;
        mIsPaused = false;
    }

    /**
     * Only a playing track is paused, so calling this on a prepared but unstarted track leaves
     * mIsPaused false and resumeBackgroundMusic will not start it.
     */
    public void pauseBackgroundMusic() {
        if (mBackgroundMediaPlayer == null) {
            return;
        }

        if (mBackgroundMediaPlayer.isPlaying()) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    public void resumeBackgroundMusic() {
        if (mBackgroundMediaPlayer == null) {
            return;
        }

        if (mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can start, hence stop, prepare, seek
     * and start in that order; the track then plays from the beginning even if it was paused.
     */
    public void rewindBackgroundMusic() {
        if (mBackgroundMediaPlayer == null) {
            return;
        }

        try {
            mBackgroundMediaPlayer.stop();
            mBackgroundMediaPlayer.prepare();
            mBackgroundMediaPlayer.seekTo(0);
            mBackgroundMediaPlayer.start();

            mIsPaused = false;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public boolean isBackgroundMusicPlaying() {
        if (mBackgroundMediaPlayer == null) {
            return false;
        }

        return mBackgroundMediaPlayer.isPlaying();
    }

    /**
     * Left and right are only ever set together, so the mean equals the last value set, e.g. 0.4
     * and 0.4 give 0.4.
     */
    public float getBackgroundMusicVolume() {
        return (mMusicLeftVolume + mMusicRightVolume) / 2.0f;
    }

    /**
     * Values are clamped to 0 to 1, e.g. 1.5 becomes 1.0, and the stored value also applies to
     * tracks started later.
     */
    public void setBackgroundMusicVolume(float volume) {
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }

        mMusicLeftVolume = volume;
        mMusicRightVolume = volume;

        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Returns the cached sound id for this exact path or starts a load and caches its id; the id
     * comes back before the SoundPool has finished loading, and a failure gives INVALID_SOUND_ID.
     * The private playEffect caches under "audio/zh" + path, so preloading for it needs that full
     * asset path.
     */
    public int preloadEffect(String path) {
        Integer soundId = mPathSoundIdMap.get(path);

        if (soundId == null) {
            soundId = loadSoundEffect(path);
            if (soundId != INVALID_SOUND_ID) {
                mPathSoundIdMap.put(path, soundId);
            }
        }

        return soundId;
    }

    /**
     * Same lookup and load on a pool thread; the listener gets the id or INVALID_SOUND_ID on that
     * thread.
     */
    public void preloadEffect(final String path, final OnPreloadEffectCompleteListener listener) {
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Integer soundId = mPathSoundIdMap.get(path);
                if (soundId == null) {
                    soundId = loadSoundEffect(path);
                    if (soundId != INVALID_SOUND_ID) {
                        mPathSoundIdMap.put(path, soundId);
                    }
                }
                if (listener != null) {
                    listener.onPreloadEffectComplete(soundId);
                }
            }
        });
    }

    /**
     * Stops every stream recorded for the path, forgets them, then unloads and forgets its sound
     * id; the path must match the cache key exactly.
     */
    public void unloadEffect(String path) {
        synchronized (mLockPathStreamIdsMap) {
            ArrayList<Integer> streamIds = mPathStreamIdsMap.get(path);
            if (streamIds != null) {
                for (Integer streamId : streamIds) {
                    mSoundPool.stop(streamId);
                }
            }
            mPathStreamIdsMap.remove(path);
        }

        Integer soundId = mPathSoundIdMap.get(path);
        if (soundId != null) {
            mSoundPool.unload(soundId);
            mPathSoundIdMap.remove(path);
        }
    }

    /**
     * Records the isOnline flag, then plays the effect as playEffect(String) does.
     */
    public void playEffectOnline(String audio, boolean isOnline) {
        mIsOnline = isOnline;
        playEffect(audio);
    }

    /**
     * Stops the last effect stream before starting this one, without looping.
     */
    public void playEffect(String path) {
        playEffect(path, true);
    }

    public void playEffect(String path, boolean stopLastEffect) {
        playEffect(path, stopLastEffect, false);
    }

    /**
     * The stop runs on the caller's thread before the play is queued; mLastStreamId only changes
     * once the worker has played.
     */
    public void playEffect(String path, boolean stopLastEffect,
                           boolean loop) {
        if (stopLastEffect) {
            stopEffect(mLastStreamId);
        }

        playEffect(path, loop, null);
    }

    /**
     * Returns at once; the worker may block up to LOAD_TIME_OUT ms for an unloaded sound, then
     * passes the stream id, or INVALID_STREAM_ID, to the listener on its own thread. Pan 0 and
     * gain 1 play both sides at the effect volume.
     */
    public void playEffect(final String path, final boolean loop, final OnLoadEffectCompleteListener listener) {

       mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int streamId = playEffect(path, loop, AudioEngine.SOUND_RATE, 0.0f, 1.0f);
                if (listener != null) {
                    listener.onLoadEffectComplete(streamId);
                }
            }
        });
    }


    private int playEffect(String path, boolean loop, float pitch, float pan, float gain) {
        int streamId = INVALID_STREAM_ID;

        // only the Chinese audio set is used
        path = AUDIO_FOLDER + "zh" + path;

        // The prefixed path is the key for the sound id cache and the stream record, e.g.
        // "/hint/prefix.mp3" becomes "audio/zh/hint/prefix.mp3", which has no leading "/" and so
        // is loaded from the assets.
        Integer soundId = mPathSoundIdMap.get(path);
        // sound file is loaded
        if (soundId != null) {

            // An already cached id plays at once on this worker thread.
            streamId = doPlayEffect(path, soundId, loop, pitch, pan, gain);

        } else {

            // load sound file and play it when loaded
            SoundInfoForLoadComplete soundInfoForLoadComplete = new SoundInfoForLoadComplete(path, loop, pitch, pan, gain);
            synchronized (soundInfoForLoadComplete) {
                // The load callback looks its id up under the same lock, so even a load that ends
                // at once finds this entry; its notifyAll then waits until the wait below begins.
                synchronized (mPlayWhenLoadedEffects) {
                    soundId = preloadEffect(path);

                    // A load that cannot even start returns here without waiting, leaving
                    // mLastStreamId unchanged.
                    if (soundId == INVALID_SOUND_ID) {
                        return INVALID_STREAM_ID;
                    }
                    mPlayWhenLoadedEffects.putIfAbsent(soundId, soundInfoForLoadComplete);
                }
                try {
                    // Returns when the callback notifies or after LOAD_TIME_OUT ms; on timeout
                    // streamId is still INVALID_STREAM_ID.
                    soundInfoForLoadComplete.wait(LOAD_TIME_OUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            streamId = soundInfoForLoadComplete.streamId;
            // Dropped once the wait ends, whether the worker was woken or timed out.
            mPlayWhenLoadedEffects.remove(soundId);
        }

        mLastStreamId = streamId;
        return streamId;
    }

    /**
     * Stops the stream, then removes its id from the first path list that holds it; indexOf is
     * used because remove with an int on an ArrayList<Integer> removes by position, not by value.
     */
    public void stopEffect(int streamId) {
        mSoundPool.stop(streamId);

        synchronized (mLockPathStreamIdsMap) {
            Iterator<String> pathIterator = mPathStreamIdsMap.keySet().iterator();
            while (pathIterator.hasNext()) {
                String path = pathIterator.next();
                if (mPathStreamIdsMap.get(path).contains(streamId)) {
                    mPathStreamIdsMap.get(path).remove(mPathStreamIdsMap.get(path).indexOf(streamId));
                    break;
                }
            }
        }
    }

    /**
     * Acts on the SoundPool only; the stream stays in the record, so resumeAllEffects and
     * stopAllEffects still reach it.
     */
    public void pauseEffect(int streamId) {
        mSoundPool.pause(streamId);
    }

    public void resumeEffect(int streamId) {
        mSoundPool.resume(streamId);
    }

    /**
     * Pauses each stream in the record and leaves the record unchanged.
     */
    public void pauseAllEffects() {
        synchronized (mLockPathStreamIdsMap) {
            if (!mPathStreamIdsMap.isEmpty()) {
                Set<Map.Entry<String, ArrayList<Integer>>> entrySet = mPathStreamIdsMap.entrySet();
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = entrySet.iterator();
                while (it.hasNext()) {
                    for (int streamId : it.next().getValue()) {
                        mSoundPool.pause(streamId);
                    }
                }
            }
        }
    }

    public void resumeAllEffects() {
        synchronized (mLockPathStreamIdsMap) {
            if (!mPathStreamIdsMap.isEmpty()) {
                Set<Map.Entry<String, ArrayList<Integer>>> entrySet = mPathStreamIdsMap.entrySet();
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = entrySet.iterator();
                while (it.hasNext()) {
                    for (int streamId : it.next().getValue()) {
                        mSoundPool.resume(streamId);
                    }
                }
            }
        }
    }

    /**
     * Stops each recorded stream and then empties the record, so later pause, resume and volume
     * calls reach nothing until new plays.
     */
    public void stopAllEffects() {
        synchronized (mLockPathStreamIdsMap) {
            if (!mPathStreamIdsMap.isEmpty()) {
                Iterator<Map.Entry<String, ArrayList<Integer>>> entrySetIterator = mPathStreamIdsMap.entrySet().iterator();
                while (entrySetIterator.hasNext()) {
                    for (int streamId : entrySetIterator.next().getValue()) {
                        mSoundPool.stop(streamId);
                    }
                }
            }

            mPathStreamIdsMap.clear();
        }
    }

    public float getEffectsVolume() {
        return (mEffectLeftVolume + mEffectRightVolume) / 2.0f;
    }

    /**
     * Clamped to 0 to 1 like the music volume, then applied at once to each recorded stream and,
     * through doPlayEffect, to later plays.
     */
    public void setEffectsVolume(float volume) {
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }

        mEffectLeftVolume = volume;
        mEffectRightVolume = volume;

        synchronized (mLockPathStreamIdsMap) {
            if (!mPathStreamIdsMap.isEmpty()) {
                Set<Map.Entry<String, ArrayList<Integer>>> entrySet = mPathStreamIdsMap.entrySet();
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = entrySet.iterator();
                while (it.hasNext()) {
                    for (int streamId : it.next().getValue()) {
                        mSoundPool.setVolume(streamId, mEffectLeftVolume, mEffectRightVolume);
                    }
                }
            }
        }
    }

    /**
     * Runs for each load the SoundPool finishes; status 0 means success, and only loads that a
     * waiting worker registered are played.
     */
    public class OnLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
            if (status == 0) {
                SoundInfoForLoadComplete soundInfoForLoadComplete;
                synchronized (mPlayWhenLoadedEffects) {
                    soundInfoForLoadComplete = mPlayWhenLoadedEffects.get(soundId);
                }
                if (soundInfoForLoadComplete != null) {
                    // Plays on the callback thread and stores the stream id before notifying, so
                    // the waiter reads it after waking.
                    soundInfoForLoadComplete.streamId = doPlayEffect(soundInfoForLoadComplete.path,
                            soundId,
                            soundInfoForLoadComplete.looping,
                            soundInfoForLoadComplete.pitch,
                            soundInfoForLoadComplete.pan,
                            soundInfoForLoadComplete.gain);

                    // notifyAll needs the same monitor the worker waits on, which the worker only
                    // gives up once its wait begins.
                    synchronized (soundInfoForLoadComplete) {
                        soundInfoForLoadComplete.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Load requests start with priority 0; a 0 id or an exception becomes INVALID_SOUND_ID, so
     * callers only test for -1. The descriptor is closed right after load is called.
     */
    private int loadSoundEffect(String path) {
        int soundId = 0;
        if (path == null || path.length() == 0) {
            return INVALID_SOUND_ID;
        }
        AssetFileDescriptor fd = null;
        try {
            if (path.startsWith("/")) {
                soundId = mSoundPool.load(path, 0);
            } else {
                fd = mContext.getAssets().openFd(path);
                soundId = mSoundPool.load(fd, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();

            soundId = INVALID_SOUND_ID;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return soundId != 0 ? soundId : INVALID_SOUND_ID;
    }


    /**
     * Limits value to min..max, e.g. clamp(3.0f, 0.5f, 2.0f) is 2.0f.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Synchronized so plays from workers and the load callback thread go through one at a time.
     * Positive pan lowers the left side and negative pan the right: pan 0.5 with gain 1 and effect
     * volume 1 gives left 1 * 1 * (1 - 0.5) = 0.5 and right 1 * 1 * (1 - 0) = 1. Pitch is held to
     * 0.5 to 2 as the rate, and loop true passes -1 so the sound repeats until stopped.
     */
    private synchronized int doPlayEffect(String path, int soundId, boolean loop, float pitch, float pan, float gain) {
        float leftVolume = mEffectLeftVolume * gain * (1.0f - clamp(pan, 0.0f, 1.0f));
        float rightVolume = mEffectRightVolume * gain * (1.0f - clamp(-pan, 0.0f, 1.0f));
        float rate = SOUND_RATE * clamp(pitch, 0.5f, 2.0f);

        int streamId = mSoundPool.play(soundId, clamp(leftVolume, 0.0f, 1.0f), clamp(rightVolume, 0.0f, 1.0f), SOUND_PRIORITY, loop ? -1 : 0, rate);

        synchronized (mLockPathStreamIdsMap) {
            ArrayList<Integer> streamIds = mPathStreamIdsMap.get(path);
            if (streamIds == null) {
                streamIds = new ArrayList<>();
                mPathStreamIdsMap.put(path, streamIds);
            }
            streamIds.add(streamId);
        }
        return streamId;
    }

    /* Playback parameters kept in mPlayWhenLoadedEffects under the soundId from preloadEffect
     * until the sound finishes loading. */
    private class SoundInfoForLoadComplete {
        String path;
        boolean looping;
        float pitch;
        float pan;
        float gain;
        /**
         * Written by the load callback before notifyAll; stays INVALID_STREAM_ID if the load fails
         * or the wait times out first.
         */
        int streamId;

        SoundInfoForLoadComplete(String path, boolean looping, float pitch, float pan, float gain) {
            this.path = path;
            this.looping = looping;
            this.pitch = pitch;
            this.pan = pan;
            this.gain = gain;

            this.streamId = INVALID_STREAM_ID;
        }
    }


    /**
     * Called on the pool thread with the sound id or INVALID_SOUND_ID.
     */
    public interface OnPreloadEffectCompleteListener {
        void onPreloadEffectComplete(int soundId);
    }

    /**
     * Called on the pool thread with the stream id or INVALID_STREAM_ID.
     */
    public interface OnLoadEffectCompleteListener {
        void onLoadEffectComplete(int streamId);
    }

    /**
     * Called from the MediaPlayer completion callback when a track started by playBackgroundMusic
     * ends.
     */
    public interface OnCompletionListener {
        void onCompletion();
    }


}
