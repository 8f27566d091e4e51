// Stand-in for the SmoothRefreshLayout library (old API): the app's refresh callbacks, empty by default.
package me.dkzwm.widget.srl;

public abstract class RefreshingListenerAdapter {
    public void onRefreshBegin(boolean isRefresh) {
    }

    public void onRefreshComplete(boolean isSuccessful) {
    }
}
