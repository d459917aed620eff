/*
 * Holds two static, mutable lists of SquareBean that the whole process shares, so every reader and
 * writer works on the same instances.
 */
package cn.teltaren.xxt.ui.circle.fjcircle;

import cn.teltaren.xxt.bean.SquareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 福建圈子共用的两组圈子：已关注的 allSquare 和推荐的 recommendSquare，关注/取消关注时在两组间移动。
 */
public class FJCircleFragment {
	public static List<SquareBean> allSquare = new ArrayList<SquareBean>();
	public static List<SquareBean> recommendSquare = new ArrayList<SquareBean>();
}
