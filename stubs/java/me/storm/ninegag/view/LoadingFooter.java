// Stand-in for NineGag's list footer states.
package me.storm.ninegag.view;

public class LoadingFooter {
	public enum State {
		Idle, Loading
	}
}
