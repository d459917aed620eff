/*
 * Response adding className, businessName, classId and businessId strings to BaseResponse. All are
 * read-only, so they arrive with the response data rather than through setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OpenBusinessGetSmsModelResponse extends BaseResponse implements Serializable {
    private String className;
    private String businessName;
    private String classId;
    private String businessId;

    public String getClassName() {
        return className;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getClassId() {
        return classId;
    }

    public String getBusinessId() {
        return businessId;
    }
}
