// A plain stand-in for AMap's map SDK (a renderer, com.amap.api.maps), written from the app's
// callers: keeps the gesture and compass switches the app sets; there are no gestures to apply
// them to.
package com.amap.api.maps;

public class UiSettings {

    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean scrollGestures = true;
    private boolean scaleByMapCenter;
    private boolean compass;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
