/*
 * Holds one named sticker page and its relative image paths; source stays "server", since nothing
 * here changes it.
 */
package app.ads;

public class StickerGroup {
    private String name = "";
    private String[] paths;
    private String source = "server";
    public String getSource(){
        return source;
    }
    public void setName(String pName){
        this.name = pName;
    }
    public void setPaths(String[] pPath){
        this.paths = pPath;
    }
    public String getName(){
        return this.name;
    }
    public String[] getPaths(){
        return this.paths;
    }
}
