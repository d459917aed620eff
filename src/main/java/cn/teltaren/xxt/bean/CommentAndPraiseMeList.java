package cn.teltaren.xxt.bean;

import java.util.Collection;

/**
 * Extends AlbumBaseResponse with a collection of CommentAndPraiseMe items, which stays null until
 * setItems assigns one.
 */
public class CommentAndPraiseMeList  extends AlbumBaseResponse{
	
	private Collection<CommentAndPraiseMe> items;

	public Collection<CommentAndPraiseMe> getItems() {
		return items;
	}

	public void setItems(Collection<CommentAndPraiseMe> items) {
		this.items = items;
	}
	
	
	

}
