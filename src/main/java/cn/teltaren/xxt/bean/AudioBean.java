/*
 * Carries an audio reference string with its duration; both are read-only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class AudioBean implements Serializable {
    private int duration;
    private String audio;

    public int getDuration() {
        return duration;
    }

    public String getAudio() {
        return audio;
    }
}
