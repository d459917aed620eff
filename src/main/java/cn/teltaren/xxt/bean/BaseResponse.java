package cn.teltaren.xxt.bean;

/**
 * 服务器返回消息基类。回复里的时间 dt 各子类按自己的类型读取（如 HomeworkDetailResponse 的 long dt），
 * 这里不保存。
 */
public class BaseResponse extends BaseResponseNoDt {
}
