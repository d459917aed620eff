/*
 * Reuses XXTBrowserActivity unchanged: it declares no members, so all of its behavior comes from
 * the parent class.
 */
package cn.teltaren.xxt.ui.login.open;

import cn.teltaren.xxt.ui.XXTBrowserActivity;

public class BusinessDetailActivity extends XXTBrowserActivity{
	
}
