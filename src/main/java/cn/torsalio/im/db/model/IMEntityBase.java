package cn.torsalio.im.db.model;

/**
 * Row id shared by the IM tables; DbUtils takes a field named "id" as the auto-increment key.
 */
public abstract class IMEntityBase {

    /**
     * 0 on a new, unsaved object; the int key limits ids to the int range.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
