package cn.teltaren.xxt.ui;

/**
 * 应用内浏览器：与 BrowserActivity 相同（按 "url"、"title" 等参数打开网页），
 * 供 BusinessDetailActivity 等按业务继承。
 */
public class XXTBrowserActivity extends BrowserActivity {
}
