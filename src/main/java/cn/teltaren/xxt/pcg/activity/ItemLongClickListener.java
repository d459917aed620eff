/*
 * Turns a long press on a chat row into a call to showOperationPanle with the adapter index, which
 * is the list position minus one.
 */
package cn.teltaren.xxt.pcg.activity;

/**
 * 列表长按监听器
 */
class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    private final CommunicationActivity activity;

    ItemLongClickListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> adapterView, android.view.View view, int position, long id) {
        activity.showOperationPanle(view, position - 1);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
