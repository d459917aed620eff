package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class PhotosItem implements Serializable {
    private int pageindex;
    private List<Photos> photos;
    private long dt;
    private int count;

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public List<Photos> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photos> photos) {
        this.photos = photos;
    }

    public long getDt() {
        return dt;
    }

    public int getCount() {
        return count;
    }
}
