/*
 * Backs a list of notice attachments, one row per SchoolNoticeDocListBean, each with a type icon,
 * name, size and two actions. getView treats a row as downloaded when Utils reports a download
 * status for the item's foreign id and the file exists at its share-doc path; in that case the
 * preview action is hidden and the second action is relabelled to open the file. The preview
 * action, and the second action while the file is not downloaded, start
 * SchoolNoticeDocPreviewActivity with the bean and an "atcion" code. A downloaded file instead
 * goes to handlerDownLoadEvent, which picks a viewer from the item's type string.
 */
package cn.teltaren.xxt.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.notice.util.Utils;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.notice.PPtViewerActivity;
import cn.teltaren.xxt.ui.notice.SchoolNoticeDocPreviewActivity;
import cn.teltaren.xxt.ui.notice.TXTViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import notice.cn.qtone.xxt.R;

public class ChildAdapter extends BaseAdapter {
	   /**
	    * Starts as an empty list; addAll stores the caller's list itself rather than a copy, so
	    * clearAll then empties the caller's list too.
	    */
	   private List<SchoolNoticeDocListBean> docList = new ArrayList<SchoolNoticeDocListBean>();
	   private  LayoutInflater inflater;
	   Context context;
		public ChildAdapter(Context context){
			this.context = context;
        }
       /**
        * Replaces the current list instead of appending to it, then refreshes the view; passing
        * null makes getCount return 0 and getItem return null.
        */
       public void addAll(ArrayList<SchoolNoticeDocListBean> docList){
    	   this.docList =docList;
   		this.notifyDataSetChanged();
		}
       public void clearAll(){
   		// The null check covers a null list given to addAll.
   		if(docList!=null){
   			this.docList.clear();
   			this.notifyDataSetChanged();	
   		}
   	}
   	@Override
   	public int getCount() {
   		return docList!=null?docList.size():0;
   	}

   	@Override
   	public Object getItem(int position) {
   		// A position outside the list throws, as List.get does.
   		return docList!=null?docList.get(position):null;
   	}

   	@Override
   	public long getItemId(int position) {
   		return position;
   	}
       /**
        * Holds a row's views so that a recycled convertView skips the findViewById lookups; it is
        * stored as the row's tag.
        */
       public class ParentListItem{
			TextView  docName,docSize,docPreView,docDownLoad;
			ImageView docType;
		}
   	@Override
   	public View getView(final int position, View convertView, ViewGroup parent) {
       	   final ParentListItem holderView;
              // The item is fetched before the row is bound because both click listeners capture
              // it, so each row's listeners act on that row's bean.
              final SchoolNoticeDocListBean item = (SchoolNoticeDocListBean) getItem(position);
               if(convertView==null){
               	 holderView = new ParentListItem();
                    inflater =LayoutInflater.from(context);
            		// Inflated with no parent, so the layout params of the layout's root view are
            		// not applied.
            		convertView=	inflater.inflate(R.layout.childitem, null, false);
            		holderView.docName =(TextView)convertView.findViewById(R.id.school_notice_doc_title);
            		holderView.docSize = (TextView)convertView.findViewById(R.id.school_notice_doc_size);
            		holderView.docPreView = (TextView)convertView.findViewById(R.id.school_notice_doc_preview);
            		holderView.docDownLoad = (TextView)convertView.findViewById(R.id.school_notice_doc_download);
            		holderView.docType = (ImageView)convertView.findViewById(R.id.school_notice_doc_image);
            		convertView.setTag(holderView);
               }else{
               	holderView = (ParentListItem)convertView.getTag();
               }
           
              
                // setTypeImage maps the type string to a drawable id and falls back to the unknown
                // icon.
                holderView.docType.setImageDrawable(context.getResources().getDrawable(setTypeImage(item.getType())));
           	    holderView.docName.setText(item.getName());
           	    // The size is shown as the bean's raw value with a K suffix, e.g. 120 is shown as
           	    // "120K".
           	    holderView.docSize.setText(item.getSize()+"K");
           	    // Both checks must pass: the stored status for the foreign id, which the
           	    // empty-string prefix turns into a String, and a file at the share-doc path built
           	    // from the name and type.
           	    if(Utils.getDownLoasStatus(context, ""+item.getForeign_id()) && Utils.checkFileStatus(Utils.getShareDocPath(item.getName(), item.getType()))){
           	    	holderView.docPreView.setVisibility(View.INVISIBLE);
           	    	holderView.docDownLoad.setText("打开文件");
           	    }
           	    
           	    
           	    holderView.docPreView.setOnClickListener(
           	            new OnClickListener() {
           					@Override
           					public void onClick(View v) {
           							Intent profileIntent = new Intent(context,SchoolNoticeDocPreviewActivity.class);
           							Bundle bundle = new Bundle();
           							bundle.putSerializable("bean", item);
           							// Action 1 marks the preview path; the download button sends 2
           							// under the same key.
           							bundle.putInt("atcion", 1);
           							profileIntent.putExtras(bundle);
           							context.startActivity(profileIntent);
           					}
           				});

           	    
           	    holderView.docDownLoad.setOnClickListener(
           	            new OnClickListener() {
           					@Override
           					public void onClick(View v) {
           							// The download state is checked again at click time rather
           							// than taken from when the row was bound, so a file that has
           							// gone missing since then sends the user back to the preview
           							// activity with action 2.
           							if(!Utils.getDownLoasStatus(context, ""+item.getForeign_id()) || !Utils.checkFileStatus(Utils.getShareDocPath(item.getName(), item.getType()))){
           							Intent profileIntent = new Intent(context,SchoolNoticeDocPreviewActivity.class);
           							Bundle bundle = new Bundle();
           							bundle.putSerializable("bean", item);
           							bundle.putInt("atcion", 2);
           							profileIntent.putExtras(bundle);
           							context.startActivity(profileIntent);
           							}else{
           								handlerDownLoadEvent(item);
           							}
           					}
           				});
           	    
           	    
                 return convertView;
              }
   	 /**
   	  * Dispatches on the exact, case-sensitive type string. txt goes to the in-app text viewer and
   	  * ppt to the in-app slide viewer. docx, pptx and xlsx go to an external ACTION_VIEW intent,
   	  * while doc, xls and pdf go to the plugin. The four image types go to the system image
   	  * viewer, and any other type shows a toast.
   	  */
   	 final void handlerDownLoadEvent(SchoolNoticeDocListBean item){
     	   String type = item.getType();
     	   if(type.equals("txt")||type.equals("doc")||type.equals("docx")){
     		   if(type.equals("txt")){
     			   openShareDocTXT(item);
     		   }else{
     			   if(type.equals("docx")){
     				  openOfficeFileWithXml(item);
     			   }else{
     				  openShareDoc(item);
     			   }
     		   }
     	   }else if(type.equals("jpeg")||type.equals("jpg")||type.equals("png")||type.equals("gif")){
     		   // Images are opened from a fixed download directory joined with the bare file name,
     		   // not from the share-doc path that the other types use.
     		   openShareDocImage("/mnt/sdcard/teltarenDownloader/"+item.getName());
     	   }else if(type.equals("pdf")){
     		   openShareDoc(item);
     	   }else if(type.equals("ppt")||type.equals("pptx")){
     		  if(type.equals("pptx")){
     			 openOfficeFileWithXml(item);
     	      }else{
     			 openShareDocPPt(item);
     	      }
     	   }else if(type.equals("xls")||type.equals("xlsx")){
     		   if(type.equals("xlsx")){
     			openOfficeFileWithXml(item);
     		   }else{
     			  openShareDoc(item);
     		   }
     	   }else{
     		   ToastUtil.showToast(context, "此类型暂不支持打开");
     	   }
        }	
     private void openOfficeFileWithXml(SchoolNoticeDocListBean item){
    	 File pfile = new File(Utils.getShareDocPath(item.getName(), item.getType()));
    	 String type = item.getType();
    	 Intent intent = new Intent();
    	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	 intent.setAction(android.content.Intent.ACTION_VIEW);
    	 intent.addCategory("android.intent.category.DEFAULT");
    	 Uri uri = Uri.fromFile(pfile);
    	 if(type.equals("xlsx")){
    		 intent.setDataAndType(uri, "application/vnd.ms-excel");
    	 }else if(type.equals("docx")){
    		 intent.setDataAndType(uri, "application/msword");
    	 }else if(type.equals("pptx")){
    		 intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
    	 }
    	 context.startActivity(intent);
     }
     
         /**
          * The text viewer gets the type and the full share-doc path as extras, not the bean.
          */
         private void openShareDocTXT(SchoolNoticeDocListBean item){
        	 Intent intent =new Intent(context,TXTViewerActivity.class);
        	 intent.putExtra("docType", item.getType());
        	 intent.putExtra("docPath", Utils.getShareDocPath(item.getName(), item.getType()));
        	 context.startActivity(intent);
         }
     /**
      * Sends the same extras as the text viewer, but for ppt files and to the slide viewer.
      */
     private void openShareDocPPt(SchoolNoticeDocListBean item){
    	 Intent intent = new Intent(context,PPtViewerActivity.class);
    	 intent.putExtra("docType", item.getType());
    	 intent.putExtra("docPath", Utils.getShareDocPath(item.getName(), item.getType()));
    	 context.startActivity(intent);
     }
     
     /**
      * The plugin's package name comes from the application's shared config. If the shared data is
      * missing, or the name is null or empty, the method returns without opening anything.
      * Otherwise initPlugin runs before callPlugin on every call, and the plugin receives the type
      * and name rather than a path.
      */
     private void openShareDoc(SchoolNoticeDocListBean item){
    	 String pkName = "";
    	 if(BaseApplication.getShareData()!=null){
    		 pkName = BaseApplication.getShareData().getConfigRead().getPkName();
    	 }
    	 if(pkName!=null && !pkName.equals("")){
    		 Utils.initPlugin(context, pkName);
    		 Utils.callPlugin(context, item.getType(),item.getName());
    	 }

     }
     private void openShareDocImage(String path){
	        Intent docIntent = new Intent(Intent.ACTION_VIEW);
	        docIntent.addCategory("android.intent.category.DEFAULT");
	        docIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        Uri doUri = Uri.fromFile(new File(path));
	        docIntent.setDataAndType(doUri, "image/*");
	        context.startActivity(docIntent);  
     }
     /**
      * Returns the word icon for txt, doc and docx, the picture icon for the four image types, and
      * the pdf, ppt or xls icon for those families. null or any other value gives the unknown
      * icon, and matching is case-sensitive, so "PDF" maps to unknown.
      */
     private int setTypeImage(String type){
   	  int typeStatus = R.drawable.share_doc_unknowed;
   	   if(type!=null){
   		   if(type.equals("txt")||type.equals("doc")||type.equals("docx")){
   			if(type.equals("txt")){
   				typeStatus =  R.drawable.share_doc_word;
   			}else if(type.equals("doc")||type.equals("docx")){
   				typeStatus = R.drawable.share_doc_word;
   			}
   		}else if(type.equals("jpeg")||type.equals("jpg")||type.equals("png")||type.equals("gif")){
   			typeStatus =  R.drawable.share_doc_picture;
   		}else if(type.equals("pdf")){
   			typeStatus = R.drawable.share_doc_pdf;
   		}else if(type.equals("ppt")||type.equals("pptx")){
   			typeStatus = R.drawable.share_doc_ppt;
   		}else if(type.equals("xls")||type.equals("xlsx")){
   			typeStatus = R.drawable.share_doc_xls;
   		}
   	   }
   	   return typeStatus;
     }
}
