/*
 * Plays one AnimationSet on a sprite node by advancing a clock with update and firing each action
 * once its start time is reached. Actions are copied from the set into a pending list. Started
 * animations move into a map keyed by target and class, where each update feeds them progress
 * until it reaches 1 and they end. The state goes from READY to PLAYING with start, back to READY
 * with pause, and to FINISHED with stop or once the clock reaches the set's duration.
 */
package com.zennetro.DemonGame.suit.anim;

import com.zennetro.DemonGame.suit.SpriteNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnimationExecutor {
    
    private final SpriteNode node;
    
    private AnimationSet animationSet;
    
    private final List<Action> animations = new ArrayList<>();
    
    private final Map<String, Animation> playingAnimations = new HashMap<>();
    
    private float currentTime;
    
    private State state;
    
    public AnimationExecutor(SpriteNode node) {
        this.node = node;
        this.reset();
    }
    
    public void reset() {
        this.currentTime = 0;
        this.animations.clear();
        this.playingAnimations.clear();
        state = State.READY; 
        animationSet = null;
    }
    
    public void setAnimation(AnimationSet set) {
        reset();
        animationSet = set;
        if (set != null) {
            for (Action act : set.getAnis()) {
                // Cloning means state that actions change while playing, such as a filled-in from
                // value, stays off the set's own instances.
                animations.add(act.clone());
            }
        }
    }

    public void play(AnimationSet set) {
        setAnimation(set);
        if (set != null) {
            start();
        }
    }

    public void start() {
        if (state == State.READY) {
            state = State.PLAYING;
        }
    }

    public void pause() {
        if (state == State.PLAYING) {
            state = State.READY;
        }
    }

    public void stop() {
        if (state == State.PLAYING) {
            state = State.FINISHED;
        }
    }
       
    public void update(float delta) {
        if (state == State.PLAYING) {
            currentTime += delta;
            this.doUpdate(currentTime);
        }
    }
    
    private void doUpdate(float currentTime) {
        if (state == State.PLAYING) {
            // check start animations
            Iterator<Action> it = animations.iterator();
            while (it.hasNext()) {
                Action act = it.next();
                // Actions still in the future stay pending. Reached ones are removed through the
                // iterator, so each one starts exactly once.
                if (currentTime < act.startTime) {
                    
                } else {
                    it.remove();
                    act.start(node);
                    if (act instanceof Animation) {
                        Animation ani = (Animation) act;
                        // A second animation of the same class on the same target replaces the
                        // first in this map, so the first stops receiving updates.
                        playingAnimations.put(act.target + "." + ani.getClass().getName(), ani);
                    }
                }
            }
            // update playing animations
            for (Animation ani : new ArrayList<>(playingAnimations.values())) {
                // For example, start 1.0, duration 2.0 and clock 2.0 give 0.5. Clamping to 1 makes
                // the last update land exactly on the end value before end is called.
                float progress = (currentTime - ani.startTime) / ani.duration();
                progress = Math.min(1f, progress);
                ani.update(node, progress);
                if (progress >= 1f) {
                    ani.end(node);
                    playingAnimations.remove(ani.target + "." + ani.getClass().getName());
                }
            }
            // check end
            if (currentTime >= animationSet.getDuration()) {
                this.stop();
            }
        }
    }
    
    public State getState() {
        return this.state;
    }
    
    public static enum State {
        READY,
        PLAYING,
        FINISHED,
    }
    
}
