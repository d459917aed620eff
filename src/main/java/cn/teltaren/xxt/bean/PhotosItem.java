/*
 * Groups a page of Photos with pageindex, dt and count, and links to a PhotosList through an
 * ORMLite foreign field. Only photosList is annotated, so pageindex, photos, dt and count are not
 * stored by ORMLite. pageindex can only be written and count only read here.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.util.List;

public class PhotosItem implements Serializable {
    /** The list row this item belongs to, for PhotosList's foreign collection. */
    @DatabaseField(foreign = true)
    private PhotosList photosList;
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
