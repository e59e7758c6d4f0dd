/*
 * Builds named lists of actions from parsed data and tracks how long each list runs. loadAll loads
 * every entry of the data map. An entry may name another entry by string to include its actions,
 * shifted to start after everything added so far. add keeps duration as the greatest end time of
 * the animations and start time of the other actions.
 */
package com.zennetro.DemonGame.suit.anim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationSet {

    public static Map<String, AnimationSet> loadAll(Map<String, Object> data) {
        Map<String, AnimationSet> animations = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            animations.put(entry.getKey(), load((List<Object>) entry.getValue(), data));
        }
        return animations;
    }

    public static AnimationSet load(List<Object> dataList, Map<String, Object> parentNode) {
        AnimationSet set = new AnimationSet();
        for (Object data : dataList) {
            if (data instanceof String) {
                String key = data.toString();
                List<Object> node = (List<Object>) parentNode.get(key);
                if (node == null) {
                    System.err.println("SUIT: Invaild Animaiton: " + key);
                } else {
                    // Inclusion is sequential: if the set so far lasts 2.0, an included action at
                    // 0.5 is moved to 2.5. Included sets are loaded anew for each reference, so
                    // shifting their start times leaves other sets unchanged.
                    float duration = set.getDuration();
                    AnimationSet includeSet = load(node, parentNode);
                    for (Action act : includeSet.getAnis()) {
                        act.startTime += duration;
                        set.add(act);
                    }
                }
            } else {
                Map<String, Object> map = (Map<String, Object>) data;
                Action act = Action.load(map);
                if (act != null) {
                    set.add(act);
                }
            }
        }
        return set;
    }
    
    private List<Action> anis ;
    
    private float duration;
    
    public AnimationSet() {
        anis = new ArrayList<>();
        duration = 0;
    }

    /**
     * Actions without a duration count only by their start time; for example, a Play at 3.0 makes
     * the set last at least 3.0.
     */
    public void add(Action act) {
        this.anis.add(act);
        if (act instanceof Animation) {
            Animation ani = (Animation) act;
            if (ani.endTime() > duration) {
                duration = ani.endTime();
            }
        } else {
            if (act.startTime > duration) {
                duration = act.startTime;
            }
        }
    }
    
    public List<Action> getAnis() {
        return Collections.unmodifiableList(anis);
    }

    public float getDuration() {
        return this.duration;
    }
    
}
