// Stand-in for the Baidu location SDK: the options of a LocationClient. The stand-in always
// reports one network fix, so none of them changes anything.
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setAddrType(String type) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }
}
