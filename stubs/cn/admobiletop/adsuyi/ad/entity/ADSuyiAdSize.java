// Stand-in for the ad SDK the ADSuyi plugin calls: an ad size in pixels; height 0 means automatic.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiAdSize {
    public final int width;
    public final int height;

    public ADSuyiAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ADSuyiAdSize(int width) {
        this(width, 0);
    }
}
