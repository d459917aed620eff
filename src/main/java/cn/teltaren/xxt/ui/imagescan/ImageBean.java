/*
 * Serializable data holder with getter and setter pairs for most fields; imageCounts, id and
 * folderName can only be set, and isShow is a public field accessed directly. It holds two string
 * lists plus time values and has no logic of its own, so any consistency between its fields is up
 * to the code that fills it.
 */
package cn.teltaren.xxt.ui.imagescan;

import java.io.Serializable;
import java.util.List;

public class ImageBean implements Serializable {
    public int isShow;
    private long lastLongTime;
    private String lastTime;
    private String thumbPathId;
    private String imagePath;
    /**
     * Java serialization writes these lists along with the bean, so the List implementations
     * stored here must themselves be serializable for the bean to serialize.
     */
    private List<String> childList;
    private List<String> childPathList;
    private int imageCounts;
    private int id;
    private String folderName;
    private boolean check;

    public long getLastLongTime() {
        return lastLongTime;
    }

    public void setLastLongTime(long lastLongTime) {
        this.lastLongTime = lastLongTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getThumbPathId() {
        return thumbPathId;
    }

    public void setThumbPathId(String thumbPathId) {
        this.thumbPathId = thumbPathId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<String> getChildList() {
        return childList;
    }

    public void setChildList(List<String> childList) {
        this.childList = childList;
    }

    public List<String> getChildPathList() {
        return childPathList;
    }

    public void setChildPathList(List<String> childPathList) {
        this.childPathList = childPathList;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
