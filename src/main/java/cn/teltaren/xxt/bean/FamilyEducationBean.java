package cn.teltaren.xxt.bean;

/*
 * 家教咨询
 * */
public class FamilyEducationBean extends BaseResponse{

}
