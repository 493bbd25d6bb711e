// Stand-in for NineGag's load-next-page listener.
package me.storm.ninegag.view;

public interface OnLoadNextListener {
	void onLoadNext();
}
