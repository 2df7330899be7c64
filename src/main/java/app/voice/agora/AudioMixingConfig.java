/*
 * Holds the arguments for starting audio mixing: a file path and play count set by the
 * constructor, plus replace and loopback flags that default to false.
 */
package app.voice.agora;

public class AudioMixingConfig {
    public String filePath;
    public boolean replace = false;
    public boolean loopback = false;

    /**
     * Number of times the music file plays.
     */
    public int cycle = 1;

    public AudioMixingConfig(String filePath, int cycle){
        this.filePath = filePath;
        this.cycle = cycle;
    }

    public boolean isReplace() {
        return replace;
    }

    public boolean isLoopback() {
        return loopback;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getCycle(){
        return cycle;
    }

}
