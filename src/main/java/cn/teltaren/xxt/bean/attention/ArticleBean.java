/*
 * Maps the ORMLite table "articlebean" with a generated key and a long articleId column, neither
 * exposed through accessors.
 */
package cn.teltaren.xxt.bean.attention;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "articlebean")
public class ArticleBean implements Serializable {
    @DatabaseField(generatedId = true)
    private int articlebeanid;
    @DatabaseField
    private long articleId;
}
