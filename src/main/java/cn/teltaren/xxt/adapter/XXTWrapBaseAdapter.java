/*
 * Base adapter that owns a private item list and offers methods to read items, append at either
 * end, clear and remove; subclasses supply getView. The append methods ignore null and do not call
 * notifyDataSetChanged, so callers must do that themselves. clear notifies the view, while
 * clearNoRefresh does not.
 */
package cn.teltaren.xxt.adapter;

import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class XXTWrapBaseAdapter<T> extends BaseAdapter{
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final List<T> dataList = new ArrayList<T>();

    public T getFirstItem(){
        if(dataList.size() > 0){
            return dataList.get(0);
        }else {
            return null;
        }
    }

    public T getLastItem(){
        if(dataList.size() > 0){
            return dataList.get(dataList.size() - 1);
        }else {
            return null;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it act on the adapter directly.
     */
    public List<T> getList(){
        return dataList;
    }

    public void appendToList(T obj){
        if(obj != null){
            dataList.add(obj);
        }
    }

    public void appendToTopList(T obj){
        if(obj != null){
            dataList.add(0,obj);
        }
    }

    public void appendToList(List<T> list){
        if(list != null){
            dataList.addAll(list);
        }
    }

    public void appendToTopList(List<T> list){
        if(list != null){
            dataList.addAll(0,list);
        }
    }

    public void clear(){
        dataList.clear();
        notifyDataSetChanged();
    }

    public void clearNoRefresh(){
        dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Positions out of range, negative ones included, give null instead of throwing.
        return (position >= 0 && position < getCount()) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void remove(int position){
    	// Positions at or beyond getCount are ignored, and a removal does not notify the view.
    	if(position<getCount())
    		dataList.remove(position);
    }
    
}
