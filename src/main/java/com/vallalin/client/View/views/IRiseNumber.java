/*
 * Takes a target int or float, a duration and an end callback, then start runs it.
 */
package com.vallalin.client.View.views;

public interface IRiseNumber {
    public void withNumber(int number);

    public void withNumber(float number);

    public void setDuration(long duration);

    public void setOnEndListener(RiseNumberTextView.EndListener callback);

    public void start();
}
