/*
 * Plays a list of sounds one after another on one channel by making itself each member's
 * completion listener. Each finish starts the next member, and after the last one it notifies its
 * own listener. Members are played with null options, so the options passed to play are not used.
 */
package com.obmebex.babyutil;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sequential play a bunch of sound objects.
 */
public class SoundSequence implements Sound, MediaPlayer.OnCompletionListener {
    
    private List<Sound> mList;
    
    private Sound mCurrent;
    
    /**
     * Position of the next member to play. Only next() advances it and nothing resets it, so a
     * second play continues after the last member started.
     */
    private int mIndex;

    private int mChannel;
    
    private MediaPlayer mMediaPlayer;
    
    private MediaPlayer.OnCompletionListener mListener;
    
    public SoundSequence(){
        mList=new ArrayList<Sound>();
    }
    
    public SoundSequence(Sound sound){
        mList=new ArrayList<Sound>();
        mList.add(sound);
    }
    
    public SoundSequence(List<Sound> list) {
        mList=list;
    }
    
    public void add(Sound sound) {
        mList.add(sound);
    }
    
    public void remove(Sound sound) {
        mList.remove(sound);
    }
    
    @Override
    public void play(int channel,SoundOptions options) {
        mChannel=channel;
        mCurrent=next();
        if(mCurrent!=null){
            mCurrent.setOnCompletionListener(this);
            mCurrent.play(mChannel,null);
        }
    }

    @Override
    public void stop() {
        if(mCurrent!=null){
            mCurrent.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        // True from the first started member until the list runs out; stop() does not clear it.
        return mCurrent != null;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
       mListener=listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCurrent=next();
        if(mCurrent!=null){
            mCurrent.setOnCompletionListener(this);
            mCurrent.play(mChannel,null);
        }else{
            if (mListener != null) {
                mListener.onCompletion(mMediaPlayer);
            }
        }
    }

    private Sound next() {
        // Returns null once every member has been handed out, which ends the sequence.
        return (mIndex < mList.size()) ? mList.get(mIndex++) : null;
    }

}
