package cn.teltaren.widget.pulltorefresh;

/**
 * Labels that a pull-to-refresh header or footer shows while it is pulled, released and refreshing.
 */
public interface ILoadingLayout {
	/**
	 * In this file's implementation each setter also updates the label on screen, and null shows
	 * as empty text.
	 */
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
