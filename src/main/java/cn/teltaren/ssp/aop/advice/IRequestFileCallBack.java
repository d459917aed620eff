package cn.teltaren.ssp.aop.advice;

import java.io.File;
import java.util.List;

/**
 * Delivers a compressed file name, its type code and the files to download.
 */
public interface IRequestFileCallBack {
	//List<File> files 需要下载的文件列表
	//compressFile 压缩文件名称
	//typeId  压缩文件类型代码
	void onGetResult(String compressFile, List<File> files,int typeId);
}
