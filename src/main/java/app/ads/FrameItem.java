/*
 * Plain holder for one grid cell: a frame path or the "nativeads" marker.
 */
package app.ads;

public class FrameItem {
    public String fileName = "";
}
