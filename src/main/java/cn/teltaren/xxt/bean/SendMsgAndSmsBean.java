/*
 * Maps the ORMLite table "sendmsgandsmsbean" with only a database-generated key column and no
 * accessors.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "sendmsgandsmsbean")
public class SendMsgAndSmsBean implements Serializable {
    @DatabaseField(generatedId = true)
    private int sendmsgandsmsbeanid;
}
