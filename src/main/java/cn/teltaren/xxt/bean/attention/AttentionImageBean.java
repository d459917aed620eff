/*
 * Maps the ORMLite table "attentionimagebean" with a generated key and a long articleId column.
 * articleId is a plain column, not an ORMLite foreign link.
 */
package cn.teltaren.xxt.bean.attention;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "attentionimagebean")
public class AttentionImageBean implements Serializable {
    @DatabaseField(generatedId = true)
    private int attentionimagebeanid;
    @DatabaseField
    private long articleId;
}
