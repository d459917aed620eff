package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class NotFinishedComments implements Serializable {
}
