/*
 * Image bean that stores its valid pixel count and the area it covers alongside the buffer. The
 * org and end coordinates are the inclusive corners of that area, and getAreaWidth and
 * getAreaHeight derive its size from them. The count is fixed by a constructor and can afterwards
 * only be raised, by one per call to increaseValidPixelsCount.
 */
package com.mirovo.printer.bean;

public class PictureBean extends ImageBean{
    private long validPixelsCount;
    /**
     * A value of -1 marks a corner that has not been set. With all four corners at -1 the area
     * size works out as 1 by 1, not 0.
     */
    private int orgX = -1;
    private int orgY = -1;
    private int endX = -1;
    private int endY = -1;

    public PictureBean() {
    }

    public PictureBean(
            int orgX,int orgY,int endX,int endY,
            int width, int height, long validPixelsCount, byte[] image
    ) {
        super(image, width, height);
        this.validPixelsCount = validPixelsCount;
        this.orgX = orgX;
        this.orgY = orgY;
        this.endX = endX;
        this.endY = endY;
    }

    public PictureBean(
            int orgX,int orgY,int endX,int endY,
            int width, int height, long validPixelsCount, byte[] image, int[] realImage, int realWidth, int realHeight
    ) {
        super(image, width, height, realImage, realWidth, realHeight);
        this.validPixelsCount = validPixelsCount;
        this.orgX = orgX;
        this.orgY = orgY;
        this.endX = endX;
        this.endY = endY;
    }

    public void increaseValidPixelsCount(){
        this.validPixelsCount++;
    }
    @Override
    public long getValidPixelsCount() {
        return validPixelsCount;
    }

    public int getOrgX(){
        return orgX;
    }

    public void setOrgX(int x){
        this.orgX = x;
    }

    public int getOrgY(){
        return orgY;
    }

    public void setOrgY(int y){
        this.orgY = y;
    }

    /**
     * The end coordinate is inclusive, so orgX 10 and endX 19 give a width of 10.
     */
    public int getAreaWidth(){
        return endX - orgX +1;
    }

    public int getAreaHeight(){
        return endY - orgY +1;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    @Override
    public String toString() {
        // Needs a non-null image buffer because its length is read, so a bean made with the
        // no-argument constructor needs setImage first.
        return "PictureBean{" +
                "validPixelsCount=" + validPixelsCount +
                ", orgX=" + orgX +
                ", orgY=" + orgY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", imageSize=" + image.length +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
