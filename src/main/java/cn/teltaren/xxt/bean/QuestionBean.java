package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
}
