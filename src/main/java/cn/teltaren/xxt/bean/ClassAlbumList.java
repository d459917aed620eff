/*
 * Holds a class album list response as an ORMLite row in table classalbumlist. It extends
 * AlbumBaseResponse and adds a database id plus the albums that belong to that row.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * 班级空间列表
 */
@DatabaseTable(tableName = "classalbumlist")
public class ClassAlbumList extends AlbumBaseResponse {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The database assigns this id on insert, so an object that has not been saved keeps 0.
	 */
	@DatabaseField(generatedId = true)
	private int     classaAlbumlistId;
	/**
	 * When the row is read through an ORMLite DAO, this is filled from ClassAlbum rows whose
	 * foreign field refers to this row; setItems replaces it directly.
	 */
	@ForeignCollectionField
	private Collection<ClassAlbum> items;
	

	public int getClassaAlbumlistId() {
		return classaAlbumlistId;
	}

	public void setClassaAlbumlistId(int classaAlbumlistId) {
		this.classaAlbumlistId = classaAlbumlistId;
	}

	public Collection<ClassAlbum> getItems() {
		return items;
	}

	public void setItems(Collection<ClassAlbum> items) {
		this.items = items;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
}
