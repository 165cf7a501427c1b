package com.obbedex.services.external.hex;

/**
 * Channel extras of an order: a JSON ext info (e.g. the QR width and height) and the QR picture
 * size.
 */
public class ExtraParams {
    private final String extInfo;
    private final int picSize;

    public ExtraParams(String extInfo, int picSize) {
        this.extInfo = extInfo;
        this.picSize = picSize;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public int getPicSize() {
        return picSize;
    }
}
