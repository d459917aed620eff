/*
 * A photo list for one class that ORMLite stores in table photoslist. It inherits its response
 * fields from AlbumBaseResponse and adds a generated row id, a classId column and a foreign
 * collection of PhotosItem rows.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName="photoslist")
public class PhotosList extends AlbumBaseResponse {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId=true)
	private int photosListId;//自增Id
	
	@DatabaseField
	private long classId;//班级ID
	
	/**
	 * ORMLite fills this with its own foreign collection when the row is read, which requires
	 * PhotosItem to have a foreign field pointing back to PhotosList.
	 */
	@ForeignCollectionField
    private Collection<PhotosItem> items;

    public int getPhotosListId() {
		return photosListId;
	}

	public void setPhotosListId(int photosListId) {
		this.photosListId = photosListId;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}
	

	/**
	 * Static accessor that only returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Collection<PhotosItem> getItems() {
		return items;
	}

	public void setItems(Collection<PhotosItem> items) {
		this.items = items;
	}

	
    
    
	
}
