// Stand-in for Amazon Publisher Services' slot size (com.amazon.device.ads.DTBAdSize) and its video slot DTBVideo.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int mWidth;
    private final int mHeight;
    private final String mSlotUuid;

    /**
     * Package-private in this stub, whereas Amazon's DTBAdSize constructor is public.
     */
    DTBAdSize(int width, int height, String slotUuid) {
        mWidth = width;
        mHeight = height;
        mSlotUuid = slotUuid;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight + " " + mSlotUuid;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int playerWidth, int playerHeight, String slotUuid) {
            super(playerWidth, playerHeight, slotUuid);
        }
    }
}
