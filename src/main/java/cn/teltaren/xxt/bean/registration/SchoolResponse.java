/*
 * Extends BaseResponse with one read-only schoolId string and is serializable.
 */
package cn.teltaren.xxt.bean.registration;

import cn.teltaren.xxt.bean.BaseResponse;
import java.io.Serializable;

public class SchoolResponse extends BaseResponse implements Serializable {
    private String schoolId;

    public String getSchoolId() {
        return schoolId;
    }
}
