/*
 * ORMLite entity for the classalbuminformation table. It stores a class id, four photo counts and
 * a link to one PhotosList row. Because AlbumBaseResponse's fields are annotated too, each row
 * also keeps the response message, command, state and operation time.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @ClassName: ClassAlbumInformation
 * @Description: 班级相册信息，持久化到表 classalbuminformation
 */
@DatabaseTable(tableName = "classalbuminformation")
public class ClassAlbumInformation extends AlbumBaseResponse {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this on insert, so it stays 0 on objects that have not been saved.
     */
    @DatabaseField(generatedId = true)
    private int classAlbumInformationId;  //相册信息的id

    /**
     * Only PhotosList's id is stored in this row. foreignAutoRefresh loads the full PhotosList
     * whenever this row is queried, which adds one extra query per row read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private PhotosList mPhotosList;//相册下的图片列表，可能没有内容

    @DatabaseField
    private long classId;  //班级的id
    /**
     * Each count is stored and set on its own; nothing here checks that the other counts fit
     * within classCount.
     */
    @DatabaseField
    private int classCount;//班级的总的照片个数

    @DatabaseField
    private int studentCount; //与其他人共享的照片个数

    @DatabaseField
    private int mineCount;//个人照片的个数

    @DatabaseField
    private int activityCount; //活动照片的个数


    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public PhotosList getmPhotosList() {
        return mPhotosList;
    }

    public void setmPhotosList(PhotosList mPhotosList) {
        this.mPhotosList = mPhotosList;
    }

    public int getClassAlbumInformationId() {
        return classAlbumInformationId;
    }

    public void setClassAlbumInformationId(int classAlbumInformationId) {
        this.classAlbumInformationId = classAlbumInformationId;
    }


    public int getClassCount() {
        return classCount;
    }


    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }


    public int getStudentCount() {
        return studentCount;
    }


    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }


    public int getMineCount() {
        return mineCount;
    }


    public void setMineCount(int mineCount) {
        this.mineCount = mineCount;
    }


    public int getActivityCount() {
        return activityCount;
    }


    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    /**
     * Static accessor that returns the constant 1L; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
