/*
 * Listens for screen changes on an XxtScrollLayout while holding a DataLoading reference;
 * onScreenChange has an empty body, so a change does nothing here.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.view.XxtScrollLayout;

class GuangdongHuDongMsgActivityDataLoadingScreenListener implements XxtScrollLayout.OnScreenChangeListenerDataLoad {
    final GuangdongHuDongMsgActivity.DataLoading loading;

    GuangdongHuDongMsgActivityDataLoadingScreenListener(final GuangdongHuDongMsgActivity.DataLoading dataLoading) {
        this.loading = dataLoading;
    }

    public void onScreenChange(int screen) {
    }
}
