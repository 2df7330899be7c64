// Stand-in for the FaceUnity beauty SDK's beauty implementation handed to the router.
package com.faceunity;

public class BeautyImp {
    public boolean isEnabled() {
        return FURenderer.isInitialized();
    }
}
