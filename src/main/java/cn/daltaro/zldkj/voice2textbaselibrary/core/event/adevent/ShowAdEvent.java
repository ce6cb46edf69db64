package cn.daltaro.zldkj.voice2textbaselibrary.core.event.adevent;

/**
 * Asks the main screen to show the ad of a location.
 */
public class ShowAdEvent {

    private int adLocation;

    public ShowAdEvent(int adLocation) {
        this.adLocation = adLocation;
    }

    public int getAdLocation() {
        return adLocation;
    }
}
