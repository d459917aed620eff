package cn.teltaren.xxt.bean;

/**
 * 首页模块广告实体类
 */

public class ModuleAdvertising extends BaseResponse{

}
